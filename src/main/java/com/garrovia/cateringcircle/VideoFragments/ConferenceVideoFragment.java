/*
 * Lists conference videos from the conference endpoint with a sort toggle and a text search, and
 * opens a tapped video in the YouTube player activity. The query lives in the fields sortOrder and
 * searchText. The sort button, the Done key, the clear button and a watcher on the search box each
 * change the query and call callURL. callURL encodes the term, sends the request through
 * NetworkUtility, and in its success callback parses the JSON array into MainVideoDetail items. It
 * then shows them in the RecyclerView through a new adapter, or shows the no-result label. Resume
 * and visibility changes fetch again with the stored query.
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

public class ConferenceVideoFragment extends Fragment {


    /**
     * SortOrder value, kept at 0 or 1; the sort button toggles it.
     */
    int sortOrder = 0;
    /**
     * The search term last accepted from the Done key, or empty for no filter; it is sent
     * URL-encoded as SearchText.
     */
    String searchText = "";
    EditText et_search_offers;
    ImageView iv_clear_search_txt;
    RecyclerView recyclerViewMain;
    ImageView imageSort;
    TextView tv_no_result_found;
    ProgressBar progressBar;
    /**
     * Overwritten by each parsed response and never added to; it can be null when Gson returns
     * null.
     */
    List<MainVideoDetail> list = new ArrayList<>();
    SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;

    private LinearLayoutManager layoutManager;

    public ConferenceVideoFragment() {
        // Required empty public constructor
    }


    public static ConferenceVideoFragment newInstance() {
        return new ConferenceVideoFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false until the fragment is attached and shown, so an early hint does not
        // fetch. A later one fetches again with the stored sort and term.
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

        View view = inflater.inflate(R.layout.fragment_sponsors_video, container, false);

        recyclerViewMain = view.findViewById(R.id.recyclerViewMain);
        tv_no_result_found = view.findViewById(R.id.tv_no_result_found);
        progressBar = view.findViewById(R.id.progress_sponsor_video_frag);
        try{
            if(progressBar != null){
                // Colors the spinner black. An exception here is only logged, so the view is still
                // returned.
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.BLACK), PorterDuff.Mode.SRC_IN);
            }
        }catch (Exception e){e.printStackTrace();}
        iv_clear_search_txt = view.findViewById(R.id.iv_clear_search_txt);
        et_search_offers = view.findViewById(R.id.et_search_offers);
        imageSort = view.findViewById(R.id.imageSort);

        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag between 0 and 1, then fetches again with the current term.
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

                // Reacts only when the text becomes empty, by deleting or through the clear
                // button. It drops the filter and reloads everything; other edits wait for Done.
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

                        // The trimmed term must be at least 3 characters: "ab" shows a toast, "
                        // pie " is sent as "pie".
                        if(et_search_offers.getText().toString().trim().length() >= 3) {

                            searchText = et_search_offers.getText().toString().trim();
                            callURL(sortOrder, searchText);

                            // The keyboard closes only when the search is accepted.
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        }else{
                            Toast.makeText(getContext(), "Please enter 3 or more characters.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Done is consumed even when rejected; any other action returns false and is
                    // left to default handling.
                    return true;
                } else {
                    return false;
                }
            }
        });

        iv_clear_search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only clears and reloads when there is text, so an empty box causes no extra
                // request.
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

        // Each resume fetches again with the saved sort and term, so returning from the player
        // shows current data for the same query.
        if(Utils.checkAppInternet()){
            callURL(sortOrder,searchText);
        }
    }

    /**
     * Shows the spinner and requests URL_VIDEO_CONFERENCE; the response is handled later in
     * onSuccess. The parameters shadow the fields, so the arguments passed in decide the query.
     */
    private void callURL(int sortOrder, String searchText){

        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }

        try {
            // Form encoding: a space becomes "+" and "&" becomes "%26", so "a & b" is sent as
            // "a+%26+b".
            String encodedValueSearchText = URLEncoder.encode(searchText, "utf-8");

            // Example: sort 0 with an empty term requests URL_VIDEO_CONFERENCE +
            // "?SortOrder=0&SearchText=".
            NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_VIDEO_CONFERENCE + "?SortOrder=" + sortOrder + "&SearchText=" + encodedValueSearchText, "", new VolleyCallBack() {

                @Override
                public void onSuccess(final String response) {

                    // Only the success path hides the spinner.
                    if(progressBar != null){
                        progressBar.setVisibility(View.GONE);
                    }

                    if (response != null) {

                        // The TypeToken carries the List element type, so Gson builds
                        // MainVideoDetail objects from the JSON array.
                        Type type = new TypeToken<List<MainVideoDetail>>() {
                        }.getType();
                        list = Application.getGson().fromJson(response, type);

                        if (list != null && list.size() > 0) {

                            recyclerViewMain.setVisibility(View.VISIBLE);
                            tv_no_result_found.setVisibility(View.GONE);

                            // Each success installs a fresh layout manager and adapter, so the new
                            // list replaces the old one completely.
                            layoutManager = new LinearLayoutManager(getActivity());
                            recyclerViewMain.setLayoutManager(layoutManager);
                            searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(ConferenceVideoFragment.this,"Main");
                            recyclerViewMain.setAdapter(searchResultRecyclerViewAdapter);

                            searchResultRecyclerViewAdapter.addArticles(list);

                            Log.e("CalledURLMAin","::ListSize"+list.size());
                        } else {
                            // A null or empty result hides the list and shows the no-result label.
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
     * Package-private, so only code in this package can call it. It opens the player with the ID
     * under Constants.VIDEO_ID when Utils.checkAppInternet() returns true. Any exception is caught
     * and logged.
     */
    void onVideoItemViewClick(String mainVideoID){

        try {
            if (Utils.checkAppInternet()) {

                Intent intent = new Intent(getActivity(), YouTubePlayerMainActivity.class);
                intent.putExtra(Constants.VIDEO_ID,mainVideoID);
                startActivity(intent);
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
