/*
 * A fragment that fetches a video list from a server endpoint and shows it in a RecyclerView, or
 * shows a "no result" label when nothing is left after filtering. The fields sortOrder, searchText
 * and isFavorite hold the current query, and callURL sends them with the stored login email.
 * callURL runs on resume, when the page becomes visible, when the sort is toggled, when a search
 * is submitted and when the search is cleared. Public item handlers open the player, delete a
 * video after a confirmation dialog and then reload the list, or toggle a favourite and update
 * that one row in place.
 */
package com.garrovia.cateringcircle.mytube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.garrovia.cateringcircle.VideoFragments.SearchResultRecyclerViewAdapter;
import com.garrovia.cateringcircle.models.MainVideoDetail;
import com.garrovia.cateringcircle.models.SignUpModel;
import com.garrovia.cateringcircle.network.NetworkUtility;
import com.garrovia.cateringcircle.network.VolleyCallBack;
import com.garrovia.cateringcircle.util.Constants;
import com.garrovia.cateringcircle.util.Utils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTubePublicVideoFragment extends Fragment {

    TextView tv_no_result_found;
    ProgressBar progressBar;
    EditText et_search_offers;
    RecyclerView recyclerViewMain;
    SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;
    private LinearLayoutManager layoutManager;
    ImageView iv_clear_search_txt;
    ImageView imageSort;
    /**
     * Holds the latest response after filtering; each successful list response replaces it
     * completely.
     */
    List<MainVideoDetail> list=new ArrayList<>();
    /**
     * Stays 0 everywhere in this class and is sent as the IsFavourite query parameter on every
     * list request.
     */
    int isFavorite=0;
    /**
     * Alternates between 0 and 1 through the sort icon and is sent as SortOrder.
     */
    int sortOrder=0;
    /**
     * The active filter, where an empty string means no filter; it changes only on a submitted
     * search of 3 or more characters or when the box is cleared.
     */
    String searchText="";


    public static MyTubePublicVideoFragment newInstance() {
        return new MyTubePublicVideoFragment();
    }


    public MyTubePublicVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can arrive before onCreateView, while the views are still null, so
        // the refresh runs only when the fragment is actually showing its view.
        if (this.isVisible()) {
            if (isVisibleToUser) {
                try {
                    if (Utils.checkAppInternet()) {
                        callURL(sortOrder,searchText,isFavorite);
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
        View view = inflater.inflate(R.layout.fragment_sponsors_video, container, false);

        iv_clear_search_txt= view.findViewById(R.id.iv_clear_search_txt);
        et_search_offers= view.findViewById(R.id.et_search_offers);
        imageSort= view.findViewById(R.id.imageSort);
        recyclerViewMain= view.findViewById(R.id.recyclerViewMain);
        tv_no_result_found= view.findViewById(R.id.tv_no_result_found);
        progressBar= view.findViewById(R.id.progress_sponsor_video_frag);

        try
        {
            // Tints the spinner black; the try keeps a tinting failure from stopping the rest of
            // the view setup.
            if (progressBar != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.BLACK),
                        PorterDuff.Mode.SRC_IN);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips 0 to 1 or 1 to 0, then reloads at once with the current search text.
                if (sortOrder==0)
                {
                    sortOrder=1;
                }
                else
                {
                    sortOrder=0;
                }
                callURL(sortOrder,searchText,isFavorite);
            }
        });



        et_search_offers.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Reacts only when the box becomes empty, for example by backspacing everything,
                // and restores the unfiltered list; typed text is not searched until Done.
                if ("".equals(s.toString())) {

                    searchText ="";
                    callURL(sortOrder,searchText,isFavorite);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        et_search_offers.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits and returns true to consume it; other actions
                // return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try
                    {
                        // Requires at least 3 characters after trimming. For example " ab " trims
                        // to "ab" (length 2), so it shows the toast and keeps the previous
                        // searchText.
                        if (et_search_offers.getText().toString().trim().length()>=3)
                        {

                            searchText =et_search_offers.getText().toString().trim();

                            callURL(sortOrder,searchText,isFavorite);

                            // Hides the soft keyboard once a valid search has been sent.
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        }
                        else
                        {
                            Toast.makeText(getContext(), "Please enter 3 or more characters.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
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
                    // Acts only if the box has text. setText("") also fires afterTextChanged
                    // above, which resets searchText and calls callURL itself, so this path sends
                    // the list request twice.
                    if (!"".equalsIgnoreCase(et_search_offers.getText().toString()))
                    {
                        et_search_offers.setText("");
                        et_search_offers.clearFocus();
                        searchText ="";
                        callURL(sortOrder,searchText,isFavorite);
                    }


                }
            });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("CalledURLMAin","calledOnce");
        // Reloads the list every time the fragment resumes, but only when the device is online.
        if (Utils.checkAppInternet()) {
            callURL(sortOrder,searchText,isFavorite);
        }
    }


    /**
     * The parameters shadow the fields of the same name, so encoding searchText here leaves the
     * field holding the raw text. The spinner is shown before the request and hidden in the
     * success callback.
     */
    private void callURL(int sortOrder, String searchText, int isFavorite) {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        Type signUpType = new TypeToken<SignUpModel>() {
        }.getType();
        SignUpModel signUpModel=Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), signUpType);
            String email="";
            // "".equalsIgnoreCase(null) returns false, so a null Email does not throw here. With
            // no stored login, or a null or empty Email, UserName is sent as an empty value.
            if (signUpModel!=null&&!"".equalsIgnoreCase(signUpModel.Email)&& signUpModel.Email!=null)
            {
                email=signUpModel.Email;
            }

            // Encodes the values so spaces and '&' do not break the query string; for example
            // "fish & chips" becomes "fish+%26+chips".
            searchText= URLEncoder.encode(searchText,"utf-8");
            email= URLEncoder.encode(email,"utf-8");

            String url= Constants.URL_MYTUBE_PUBLIC_VIDEO+"?UserName="+email+"&SortOrder="+sortOrder+"&SearchText="+searchText+"&IsFavourite="+isFavorite;
            NetworkUtility.makeJsonObjReqWithoutCache(url, "", new VolleyCallBack() {
                @Override
                public void onSuccess(String data) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (data != null) {


                        Type itemsListType = new TypeToken<List<MainVideoDetail>>() {
                        }.getType();

                        list =Application.getGson().fromJson(data, itemsListType);
                        // keep only YouTube videos
                        List<MainVideoDetail> youTubeList=new ArrayList<>();
                        // The list != null test guards a null parse result, so the loop simply
                        // adds nothing in that case.
                        for (int i=0;list!=null&&i<list.size();i++)
                        {
                            if (list.get(i).YouTubeLink.contains("you"))

                            {
                                youTubeList.add(list.get(i));
                            }
                        }
                        // Swaps in the filtered list, which is never null, so the size check below
                        // is safe even when the parse gave null.
                        list=youTubeList;
                        if (list.size()>0)
                        {
                            recyclerViewMain.setVisibility(View.VISIBLE);
                            tv_no_result_found.setVisibility(View.GONE);

                            // Creates a new layout manager and adapter on each response, so the
                            // list is rebuilt from scratch and the scroll position returns to the
                            // top.
                            layoutManager = new LinearLayoutManager(getActivity());
                            recyclerViewMain.setLayoutManager(layoutManager);
                            searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(MyTubePublicVideoFragment.this,"Main");

                            recyclerViewMain.setAdapter(searchResultRecyclerViewAdapter);
                            searchResultRecyclerViewAdapter.addArticles(list);
                            Log.e("CalledURLMAin","::ListSize"+list.size());
                        }
                        else
                        {
                            // When nothing survives the filter, the label replaces the list.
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
 * The id is passed as is to the player under VIDEO_ID. Nothing happens when offline.
 */
public void onVideoItemViewClick(String videoId)
{
    if (Utils.checkAppInternet())
    {
        Intent intent=new Intent(getActivity(),YouTubePlayerMainActivity.class);
        intent.putExtra(Constants.VIDEO_ID,videoId);
        startActivity(intent);
    }
}

    /**
     * Does nothing when offline. Otherwise it asks for confirmation, and Yes dismisses the dialog
     * before starting the delete request for the same link.
     */
    public void onVideoItemDeleteViewClick(String videoLink)
    {
        if (Utils.checkAppInternet())
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Are you sure you want to delete video.");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            deleteVideoAPICall(videoLink);

                        }
                    });
            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();

        }
    }

    /**
     * Sends the stored login email and the video link, both URL-encoded, to the delete endpoint;
     * no request is made when the email is empty. A response whose "Id" is "1" counts as success
     * and reloads the list with the current sort, search and favourite values; any other value
     * shows a failure toast.
     */
    private void deleteVideoAPICall(String videoLink) {

        try {
            Type signUpType = new TypeToken<SignUpModel>() {
            }.getType();
            SignUpModel signUpModel=Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), signUpType);
            if (!"".equalsIgnoreCase(signUpModel.Email)&&signUpModel.Email!=null) {
                String  url = Constants.URL_MYTUBE_DELETE_VIDEO+"?UserName="+URLEncoder.encode(signUpModel.Email,"utf-8")+"&YouTubeLink="+URLEncoder.encode(videoLink,"utf-8");
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                NetworkUtility.makeJsonObjReqWithoutCache(url, "", new VolleyCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (data != null) {



                            JSONObject jsonObject=new JSONObject(data);
                            // getString throws JSONException when "Id" is absent. The catch below
                            // only logs it, so no toast is shown in that case.
                            String value=jsonObject.getString("Id");
                            if ("1".equalsIgnoreCase(value))
                            {
                                Toast.makeText(getContext(), "Youtube Video deleted successfully", Toast.LENGTH_SHORT).show();
                                callURL(sortOrder,searchText,isFavorite);
                            }
                            else
                            {
                                Toast.makeText(getContext(), "Youtube Video deletion failed", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("ONSIGNDATA-UP", "::" + data.toString());
                        }}
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for a like tap, where position is the row index in the adapter. Offline taps are
     * ignored.
     */
    public void onVideoItemLikeViewClick(MainVideoDetail videoDetail,final int position)
    {
        if (Utils.checkAppInternet())
        {
likeVideoAPICall(videoDetail,position);
        }
    }

    private void likeVideoAPICall(MainVideoDetail videoDetail, final int position) {
        try {


            // Requests the opposite of the current state: an item with IsFavourite true sends 0,
            // and one with false sends 1.
            int isFavourite=0;
            if (videoDetail.IsFavourite)

            {
                isFavourite=0;
            }
            else
            {
                isFavourite=1;
            }
            // Uses the item's own Username field rather than the stored login email.
            String url = Constants.URL_ADD_FAVOURITE_CCAPPVIDEO_MYTUBE+"?UserName="+URLEncoder.encode(videoDetail.Username,"utf-8")+"&YouTubeLink="+URLEncoder.encode(videoDetail.YouTubeLink,"utf-8")+"&IsFavourite="+isFavourite;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            NetworkUtility.makeJsonObjReqWithoutCache(url, "", new VolleyCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (data != null) {


                            JSONObject jsonObject=new JSONObject(data);
                            String value=jsonObject.getString("Id");

                            // On success it flips the flag locally and redraws only that row
                            // instead of reloading the list. position is read from the adapter
                            // when the response arrives, so it refers to whatever item sits at
                            // that index at that time.
                            if ("1".equalsIgnoreCase(value))
                            {
                                // This local shadows the method parameter and reads the item held
                                // by the adapter, not the object that was passed in.
                                MainVideoDetail videoDetail=searchResultRecyclerViewAdapter.getAllItems().get(position);
                                if (videoDetail.IsFavourite)
                                {
                                    searchResultRecyclerViewAdapter.getAllItems().get(position).IsFavourite=false;
                                    searchResultRecyclerViewAdapter.notifyItemChanged(position);
                                }
                                else
                                {
                                    searchResultRecyclerViewAdapter.getAllItems().get(position).IsFavourite=true;
                                    searchResultRecyclerViewAdapter.notifyItemChanged(position);

                                }
                            }

                            Log.e("ONSIGNDATA-UP", "::" + data.toString());
                        }
                    }

                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
