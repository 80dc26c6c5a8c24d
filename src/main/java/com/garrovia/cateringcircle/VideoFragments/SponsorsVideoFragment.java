/*
 * Shows a list of sponsor videos from the server and lets the user sort and search it. Every fetch
 * goes through callURL, which sends the shared sortOrder and searchText fields as query values. On
 * a non-null reply it parses the reply into MainVideoDetail objects and either binds a new adapter
 * or shows the no-result text. Fetches start on resume, when the fragment becomes visible to the
 * user, on a sort toggle, on a Done search of three or more characters and when the search box is
 * emptied. onVideoItemViewClick opens the player for a given video id.
 */
package com.garrovia.cateringcircle.VideoFragments;

import android.content.Context;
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

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its view references, the last fetched list and the current sort and search state across
 * refetches; newInstance returns an instance with no arguments.
 */
public class SponsorsVideoFragment extends Fragment {

    RecyclerView recyclerViewMain;
    private LinearLayoutManager layoutManager;
    SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;
    TextView tv_no_result_found;
    ProgressBar progressBar;
    /**
     * Toggled between 0 and 1 by the sort icon and sent as SortOrder; callURL's parameters shadow
     * both this field and searchText.
     */
    int sortOrder = 0;
    /**
     * Last submitted search, empty for no filter; typing alone never changes it, only a valid Done
     * submit or emptying the box does.
     */
    String searchText = "";
    EditText et_search_offers;
    ImageView iv_clear_search_txt, imageSort;
    /**
     * Replaced by each parsed reply; Gson can yield null here, which is why onSuccess checks it
     * before use.
     */
    List<MainVideoDetail> list = new ArrayList<>();
    public static SponsorsVideoFragment newInstance() {
        return new SponsorsVideoFragment();
    }


    /**
     * isVisible is false until the fragment is added and its view attached, so this refetch only
     * runs for an already shown fragment; without a connection nothing is requested.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser) {
                try {
                    if (Utils.checkAppInternet()) {
                        callURL(sortOrder, searchText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsors_video, container, false);
        recyclerViewMain = rootView.findViewById(R.id.recyclerViewMain);
        tv_no_result_found = rootView.findViewById(R.id.tv_no_result_found);

        progressBar = rootView.findViewById(R.id.progress_sponsor_video_frag);
        // Tints the spinner black; a failure is only logged so the rest of the view still gets
        // built.
        try {
            if (progressBar != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                        R.color.BLACK), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_clear_search_txt = rootView.findViewById(R.id.iv_clear_search_txt);
        et_search_offers = rootView.findViewById(R.id.et_search_offers);
        imageSort = rootView.findViewById(R.id.imageSort);
        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 0 to 1 and any other value to 0, then refetches keeping the current search
                // text.
                if (sortOrder == 0) {
                    sortOrder = 1;
                } else {
                    sortOrder = 0;
                }
                callURL(sortOrder, searchText);
            }
        });
        et_search_offers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box triggers a fetch, e.g. deleting the last letter of "pasta"
                // reloads the unfiltered list; other edits wait for Done.
                if ("".equals(s.toString())) {
                    searchText = "";
                    callURL(sortOrder, searchText);
                }
            }
        });

        et_search_offers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is handled and consumed with true; any other action returns false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    try {
                        // Trimmed text under three characters gets a toast and leaves searchText
                        // unchanged, e.g. "ab " trims to 2 and is refused while "abc" is sent.
                        if (et_search_offers.getText().toString().trim().length() >= 3) {
                            searchText = et_search_offers.getText().toString().trim();
                            callURL(sortOrder, searchText);
                            // The keyboard is hidden only after an accepted search, so a refused
                            // one leaves it open for correction.
                            InputMethodManager imm =
                                    (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } else {
                            Toast.makeText(getContext(), "Please enter 3 or more characters.", Toast
                                    .LENGTH_SHORT).show();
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
            public void onClick(View v) {
                // An already empty box is skipped; setText("") also reaches afterTextChanged
                // above, which clears searchText and calls callURL as well.
                if (!"".equalsIgnoreCase(et_search_offers.getText().toString())) {
                    et_search_offers.setText("");
                    et_search_offers.clearFocus();
                    searchText = "";
                    callURL(sortOrder, searchText);
                }
            }
        });

        return rootView;
    }



    /**
     * Runs on every resume, so coming back from the player reloads the list with the kept sort and
     * search values.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("CalledURLMAin", "calledOnce");
        if (Utils.checkAppInternet()) {
            callURL(sortOrder, searchText);
        }
    }

    /**
     * searchText is encoded into the local parameter only, so the field keeps raw text, e.g. "fish
     * & chips" is sent as fish+%26+chips. The spinner is shown here and hidden only in onSuccess.
     */
    private void callURL(int sortOrder, String searchText) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        try {
            searchText = URLEncoder.encode(searchText, "utf-8");

            NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_VIDEO_SPONSORS + "?SortOrder=" + sortOrder +
                    "&SearchText=" + searchText, "", new VolleyCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (result != null) {
                        // The TypeToken keeps the generic List<MainVideoDetail> type for Gson,
                        // which a plain List.class would lose.
                        final Type type = new TypeToken<List<MainVideoDetail>>() {
                        }.getType();
                        list = Application.getGson().fromJson(result, type);
                        // A null or empty list shows the no-result text and hides the list; a null
                        // reply only hides the spinner.
                        if (list != null && list.size() > 0) {
                            recyclerViewMain.setVisibility(View.VISIBLE);
                            tv_no_result_found.setVisibility(View.GONE);
                            // A new layout manager and adapter are made per reply, so earlier
                            // results are replaced rather than added to.
                            layoutManager = new LinearLayoutManager(getActivity());
                            recyclerViewMain.setLayoutManager(layoutManager);
                            searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(SponsorsVideoFragment
                                    .this, "Main");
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the player with the id under Constants.VIDEO_ID; without a connection the tap is
     * silently ignored.
     */
    void onVideoItemViewClick(String ytId) {
        if (Utils.checkAppInternet()) {
            Intent intent = new Intent(getActivity(), YouTubePlayerMainActivity.class);
            intent.putExtra(Constants.VIDEO_ID, ytId);
            startActivity(intent);
        }
    }
}
