/*
 * Shows a searchable, sortable list of videos from the main video endpoint and opens a tapped one
 * in the YouTube player screen. Every refresh goes through callURL, which sends the current
 * sortOrder and searchText as query parameters. On success it parses the JSON array into
 * MainVideoDetail objects and hands them to a new SearchResultRecyclerViewAdapter. A fetch starts
 * on resume, when setUserVisibleHint reports the fragment visible, on a sort toggle, on a
 * submitted search and when the search box is emptied. The adapter calls back into
 * onVideoItemViewClick when a thumbnail is tapped.
 */
package com.garrovia.cateringcircle.VideoFragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.models.MainVideoDetail;
import com.garrovia.cateringcircle.mytube.YouTubePlayerMainActivity;
import com.garrovia.cateringcircle.network.NetworkUtility;
import com.garrovia.cateringcircle.network.VolleyCallBack;
import com.garrovia.cateringcircle.util.Constants;
import com.garrovia.cateringcircle.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MainVideoFragment extends Fragment {

    RecyclerView recyclerViewMain;
    private LinearLayoutManager layoutManager;
    SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;
    TextView tv_no_result_found;
    ProgressBar progressBar;
    EditText et_search_offers;
    ImageView iv_clear_search_txt, imageSort;
    /**
     * Either 0 or 1. The sort button flips it, and every request sends it as the SortOrder
     * parameter.
     */
    int sortOrder = 0;
    /**
     * Last search committed with the Done key, or empty. Typing alone does not change it, so sort
     * toggles and reloads reuse the committed text.
     */
    String searchText = "";
    /**
     * Replaced, not merged, by each successful parse.
     */
    List<MainVideoDetail> list = new ArrayList<>();

    public static MainVideoFragment newInstance() {
        return new MainVideoFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is false until the fragment is added and its view is showing, so a hint that
        // arrives before onCreateView does nothing and onResume does the first load.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser) {
                try {
                    // Reloads only when the connectivity check passes, and any exception is
                    // printed and swallowed.
                    if (Utils.checkAppInternet())
                        callURL(sortOrder, searchText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsors_video, container, false);
        recyclerViewMain = view.findViewById(R.id.recyclerViewMain);
        tv_no_result_found = view.findViewById(R.id.tv_no_result_found);
        progressBar = view.findViewById(R.id.progress_sponsor_video_frag);

        try {
            if (progressBar != null) {
                // The try keeps any failure while tinting the spinner from aborting view creation.
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.BLACK), PorterDuff.Mode.SRC_IN);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_clear_search_txt = view.findViewById(R.id.iv_clear_search_txt);
        et_search_offers = view.findViewById(R.id.et_search_offers);

        imageSort = view.findViewById(R.id.imageSort);

        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the two sort orders and reloads at once with the current
                // searchText.
                if (sortOrder == 0) {
                    sortOrder = 1;
                } else {
                    sortOrder = 0;
                }
                callURL(sortOrder, searchText);
            }
        });
        // Handle the text change here.
        et_search_offers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit but acts only when the box becomes empty, for example after
                // the last character is deleted. It then resets the search and reloads with an
                // empty SearchText.
                if ("".equals(s.toString())) {
                    searchText = "";
                    callURL(sortOrder, searchText);
                }

            }
        });
        et_search_offers.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed by returning true. Other actions
                // return false, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // The trimmed text needs at least 3 characters. "  ab " trims to "ab",
                        // which has length 2, so the toast shows and no request is sent.
                        if (et_search_offers.getText().toString().trim().length() >= 3) {
                            searchText = et_search_offers.getText().toString().trim();

                            callURL(sortOrder, searchText);

                            /*For hide Keyboard*/
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Application.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } else {
                            Toast.makeText(getContext(), "Please enter 3 or more characters.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                return false;
            }
        });

        iv_clear_search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the box is already empty. Setting the text to "" here also
                // reaches afterTextChanged above.
                if (!"".equalsIgnoreCase(et_search_offers.getText().toString())) {
                    et_search_offers.setText("");
                    et_search_offers.clearFocus();
                    searchText = "";
                    callURL(sortOrder, searchText);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("CalledURLMAin", "calledOnce");
        // Loads on every resume, including the first display, but only when the connectivity check
        // passes. Otherwise the screen keeps what it showed before.
        if (Utils.checkAppInternet()) {
            callURL(sortOrder, searchText);
        }
    }

    /**
     * Shows the spinner and requests the list without cache. The spinner is hidden only inside
     * onSuccess.
     */
    private void callURL(int sortOrder, String searchText) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        try {
            // Encoding keeps spaces and symbols valid in the query string. "veg curry" becomes
            // "veg+curry", and an empty search stays empty, giving "?SortOrder=0&SearchText=".
            String encodeSearchText = URLEncoder.encode(searchText, "utf-8");
            NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_VIDEO_MAIN + "?SortOrder=" + sortOrder + "&SearchText=" + encodeSearchText, "", new VolleyCallBack() {
                @Override
                public void onSuccess(String response) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (response != null) {
                        Type videoDetailList = new TypeToken<List<MainVideoDetail>>() {
                        }.getType();
                        list = Application.getGson().fromJson(response, videoDetailList);
                        // Gson returns null for an empty body. Both null and an empty list show
                        // the no-result message and hide the list.
                        if (list != null && list.size() > 0) {
                            recyclerViewMain.setVisibility(View.VISIBLE);
                            tv_no_result_found.setVisibility(View.GONE);
                            // A new layout manager and adapter are built for every non-empty
                            // result. Because addArticles appends, this keeps earlier results from
                            // piling up.
                            layoutManager = new LinearLayoutManager(getActivity());
                            recyclerViewMain.setLayoutManager(layoutManager);
                            searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(MainVideoFragment.this, "Main");
                            recyclerViewMain.setAdapter(searchResultRecyclerViewAdapter);
                            searchResultRecyclerViewAdapter.addArticles(list);
                            Log.e("CalledURLMAin", "::ListSize" + list.size());

                        } else {
                            tv_no_result_found.setVisibility(View.VISIBLE);
                            recyclerViewMain.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter with the id extracted from the tapped item's link. The tap is ignored
     * when the connectivity check fails.
     */
    void onVideoItemViewClick(String videoId) {
        if (Utils.checkAppInternet()) {
            // Open the player for the selected video
            Intent intent = new Intent(getActivity(), YouTubePlayerMainActivity.class);
            intent.putExtra(Constants.VIDEO_ID, videoId);
            startActivity(intent);
        }
    }

}
