/*
 * Shows a searchable, sortable list of clip videos fetched from the clips endpoint, and opens a
 * chosen video in the YouTube player activity. The fields sortOrder and searchText hold the
 * current query. The sort button, the search box's Done action, its clear button and the
 * emptied-text watcher each update that query and call callURL, which builds the URL and passes it
 * to NetworkUtility. The success callback parses the JSON into MainVideoDetail items and either
 * fills the RecyclerView through a fresh adapter or shows the no-result label. onResume and
 * setUserVisibleHint fetch again with the stored query whenever the screen comes back into view.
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ClipsVideoFragment extends Fragment {

    /**
     * Sort flag sent as the SortOrder parameter; it is only ever 0 or 1, and the sort button flips
     * it.
     */
    int sortOrder = 0;
    /**
     * Last submitted search term, sent URL-encoded as SearchText; empty means no filter. Text that
     * is typed but not yet submitted with Done is not stored here.
     */
    String searchText = "";
    EditText et_search_offers;
    ImageView iv_clear_search_txt;
    RecyclerView recyclerViewMain;
    ImageView imageSort;
    TextView tv_no_result_found;
    ProgressBar progressBar;
    /**
     * Each parsed response replaces this list instead of adding to it, and it can become null if
     * Gson returns null.
     */
    List<MainVideoDetail> list = new ArrayList<>();
    SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;

    private LinearLayoutManager layoutManager;

    public ClipsVideoFragment() {
        // Required empty public constructor
    }


    public static ClipsVideoFragment newInstance() {
        return new ClipsVideoFragment();
    }

    /**
     * This hint can arrive before onCreateView, so the isVisible() check only lets the fetch run
     * once the fragment is attached and shown. The fetch uses the stored sort and search, so
     * coming back to this page restores the last query.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser) {
                try{
                    if(Utils.checkAppInternet()){
                        callURL(sortOrder,searchText);
                    }
                }catch(Exception e) { e.printStackTrace(); }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // progressBar is null-checked here and in callURL, so the layout may leave it out; the
        // other views are used without checks and must exist.
        View view = inflater.inflate(R.layout.fragment_sponsors_video, container, false);

        recyclerViewMain = view.findViewById(R.id.recyclerViewMain);
        tv_no_result_found = view.findViewById(R.id.tv_no_result_found);
        progressBar = view.findViewById(R.id.progress_sponsor_video_frag);
        try{
            if(progressBar != null){
                // Tints the spinner black. A failure is only logged, so the rest of the view still
                // gets built.
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.BLACK), PorterDuff.Mode.SRC_IN);
            }
        }catch (Exception e){e.printStackTrace();}
        iv_clear_search_txt = view.findViewById(R.id.iv_clear_search_txt);
        et_search_offers = view.findViewById(R.id.et_search_offers);
        imageSort = view.findViewById(R.id.imageSort);

        // Each tap toggles 0 to 1 or 1 to 0 and fetches again with the current search text.
        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sortOrder == 0) {
                    sortOrder = 1;
                }else{
                    sortOrder = 0;
                }

                callURL(sortOrder,searchText);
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

                // Runs when the box becomes empty, whether by backspacing or through the clear
                // button's setText. It resets the filter and reloads the full list. Non-empty
                // edits do nothing until Done is pressed.
                if("".equals(s.toString())){

                    searchText = "";
                    callURL(sortOrder, searchText);
                }
            }
        });

        et_search_offers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    try {

                        // Length is measured after trimming. "ab " counts as 2 and is rejected
                        // with a toast, while " abc" is sent as "abc".
                        if(et_search_offers.getText().toString().trim().length() >= 3) {

                            searchText = et_search_offers.getText().toString().trim();
                            callURL(sortOrder, searchText);

                            // The keyboard is hidden only after a search is accepted.
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        }else{
                            Toast.makeText(getContext(), "Please enter 3 or more characters.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning true consumes Done whether the search was accepted or rejected.
                    // Other actions return false and fall through to default handling.
                    return true;
                } else {
                    return false;
                }
            }
        });

        iv_clear_search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing when the box is already empty, so it causes no extra reload.
                if(!"".equalsIgnoreCase(et_search_offers.getText().toString())) {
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

        Log.e("CalledURLMAin","calledOnce");

        // Fetches again on every resume with the stored query, so the list is current after
        // returning from the player activity.
        if(Utils.checkAppInternet()){
            callURL(sortOrder,searchText);
        }
    }

    /**
     * Shows the spinner, then requests URL_VIDEO_CLIPS with both query parameters; the result
     * arrives later in onSuccess. The parameters shadow the fields, so the request uses the values
     * passed at call time.
     */
    private void callURL(int sortOrder, String searchText){

        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }

        try {
            // URLEncoder applies form encoding: "chef tips" becomes "chef+tips" and "a&b" becomes
            // "a%26b", so the term stays inside one parameter.
            String encodedValueSearchText = URLEncoder.encode(searchText, "utf-8");

            // Example: sort 1 with the term "cake" gives URL_VIDEO_CLIPS +
            // "?SortOrder=1&SearchText=cake". An empty term leaves "SearchText=" with no value.
            NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_VIDEO_CLIPS + "?SortOrder=" + sortOrder + "&SearchText=" + encodedValueSearchText, "", new VolleyCallBack() {

                @Override
                public void onSuccess(final String response) {

                    // The spinner is hidden only here, in the success path.
                    if(progressBar != null){
                        progressBar.setVisibility(View.GONE);
                    }

                    if (response != null) {

                        // The TypeToken keeps the generic element type, so Gson can read a JSON
                        // array into MainVideoDetail objects.
                        Type type = new TypeToken<List<MainVideoDetail>>() {
                        }.getType();
                        list = Application.getGson().fromJson(response, type);

                        //only fill the list once the view has been created
                        if (recyclerViewMain != null) {

                            if (list != null && list.size() > 0) {

                                recyclerViewMain.setVisibility(View.VISIBLE);
                                tv_no_result_found.setVisibility(View.GONE);

                                // Every success sets a new layout manager and adapter, so earlier
                                // results are dropped rather than merged.
                                layoutManager = new LinearLayoutManager(getActivity());
                                recyclerViewMain.setLayoutManager(layoutManager);
                                searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(ClipsVideoFragment.this, "Main");
                                recyclerViewMain.setAdapter(searchResultRecyclerViewAdapter);

                                searchResultRecyclerViewAdapter.addArticles(list);


                                Log.e("CalledURLMAin","::ListSize"+list.size());
                            } else {
                                // A null or empty list shows the no-result label and hides the
                                // list.
                                tv_no_result_found.setVisibility(View.VISIBLE);
                                recyclerViewMain.setVisibility(View.GONE);

                            }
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
     * Package-private, so only code in this package can call it. It starts the player with the ID
     * stored under Constants.VIDEO_ID, and does nothing when Utils.checkAppInternet() returns
     * false.
     */
    void onVideoItemViewClick(String mainVideoID){

        if(Utils.checkAppInternet()) {

            Intent intent = new Intent(getActivity(), YouTubePlayerMainActivity.class);
            intent.putExtra(Constants.VIDEO_ID,mainVideoID);
            startActivity(intent);
        }
    }

}
