/*
 * Loads the signed-in user's private video list from a server, keeps only entries whose link
 * contains "you", and shows them in a list with search, a sort toggle, delete and favourite
 * actions. The fields sortOrder, searchText and isFavorite hold the current query, and every
 * reload passes them to callURL, which rebuilds the list and adapter when the response arrives.
 * Each request reads the stored login JSON again through Gson and sends nothing unless it yields
 * an email. The views are bound in onCreateView, and the load, delete and favourite callbacks all
 * use them.
 */
package com.garrovia.cateringcircle.mytube;

import android.app.AlertDialog;
import android.content.Context;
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

/**
 * The adapter is built with this fragment, and the public onVideoItem methods below start
 * item-level actions; nothing in this class calls them itself.
 */
public class MyTubePrivateVideoFragment extends Fragment {

    RecyclerView recyclerViewMain;


    ProgressBar progressBar;
    ImageView iv_clear_search_txt, imageSort;
    EditText et_search_offers;
    TextView tv_no_result_found;
    private LinearLayoutManager layoutManager;
    SearchResultRecyclerViewAdapter searchResultRecyclerViewAdapter;
    /**
     * Replaced on each successful load and then holds only the entries that passed the "you" link
     * filter.
     */
    List<MainVideoDetail> list = new ArrayList();

    /**
     * Sent as the IsFavourite query value on every load.
     */
    int isFavorite = 0; // 1 == true; 0 == false
    /**
     * Flipped between 0 and 1 by the sort icon and sent as SortOrder.
     */
    int sortOrder = 0;
    /**
     * Empty means no search filter; it is set only when Done is pressed with at least 3 trimmed
     * characters, and it goes back to empty when the field is cleared.
     */
    String searchText = "";

    public static MyTubePrivateVideoFragment newInstance() {

        return new MyTubePrivateVideoFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the fragment is added and its view is attached and shown, so
        // this reload runs only once the views that callURL touches are bound.
        if (isVisible() && isVisibleToUser) {
            try {
                if (Utils.checkAppInternet()) {
                    callURL(sortOrder, searchText, isFavorite);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sponsors_video, container, false);

        iv_clear_search_txt = rootView.findViewById(R.id.iv_clear_search_txt);
        et_search_offers = rootView.findViewById(R.id.et_search_offers);
        imageSort = rootView.findViewById(R.id.imageSort);
        recyclerViewMain = rootView.findViewById(R.id.recyclerViewMain);
        tv_no_result_found = rootView.findViewById(R.id.tv_no_result_found);

        progressBar = rootView.findViewById(R.id.progress_sponsor_video_frag);
        try {
            if (progressBar != null) {
                // Tints the spinner black; the catch keeps a failure here, such as getContext()
                // returning null, from stopping the layout setup.
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                        R.color.BLACK), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }


        imageSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the order, 0 to 1 then 1 back to 0, and reloads with the current
                // search text.
                if (sortOrder == 0) {
                    sortOrder = 1;
                } else {
                    sortOrder = 0;
                }
                callURL(sortOrder,searchText, isFavorite);
            }
        });



        /*TXT Changed*/
        et_search_offers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only an emptied field triggers a load, for example when the user deletes every
                // character; typing does not query, because searches wait for the Done key.
                if ("".equals(editable.toString())) {
                    searchText = "";
                    callURL(sortOrder,searchText, isFavorite);
                }
            }
        });

        /*Done key from keypad*/
        et_search_offers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {

                        // The length is checked after trimming: "  ab " becomes "ab" (2
                        // characters) and shows the toast, while " abc" becomes "abc" and is
                        // searched.
                        if (et_search_offers.getText().toString().trim().length() >= 3) {
                            searchText = et_search_offers.getText().toString().trim();
                            callURL(sortOrder,searchText, isFavorite);
                            InputMethodManager imm = (InputMethodManager) v
                                    .getContext()
                                    .getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden only after a search that was accepted.
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } else {
                            Toast.makeText(getContext(), "Please enter 3 or more characters.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Done is consumed even when the text is too short or an exception was caught;
                    // other actions return false so the default editor handling still runs.
                    return true;
                }
                return false;
            }
        });

        iv_clear_search_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the field is already empty; setText("") below also fires
                // the watcher above, which resets searchText and issues its own reload.
                if (!"".equalsIgnoreCase(et_search_offers.getText().toString())) {
                    et_search_offers.setText("");
                    et_search_offers.clearFocus();
                    searchText = "";
                    callURL(sortOrder,searchText, isFavorite);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("CalledURLMAin", "calledOnce");
        // Each resume reloads with the sort and search state the fields already hold.
        if (Utils.checkAppInternet()) {
            callURL(sortOrder,searchText, isFavorite);
        }
    }

    /**
     * The parameters shadow the fields of the same names, and every caller passes those fields.
     * With sortOrder 1 and searchText "pasta salad", the query ends
     * "&SortOrder=1&SearchText=pasta+salad&IsFavourite=0", because URLEncoder turns a space into
     * '+'.
     */
    private void callURL(int sortOrder, String searchText, int isFavorite) {
        try {


            // The spinner is hidden again in onSuccess or in the no-login branch below.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            Type typeSignUp = new TypeToken<SignUpModel>() {
            }.getType();
            SignUpModel signUPData = Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), typeSignUp);
            // A null model, an empty email or a null email falls to the else branch.
            // "".equalsIgnoreCase(null) is false, so a null email reaches the != null test and
            // fails there.
            if (signUPData != null && !"".equalsIgnoreCase(signUPData.Email) && signUPData.Email != null) {
                String encodedSearchText = URLEncoder.encode(searchText, "utf-8");
                NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_MYTUBE_PRIVATE_VIDEO + "?UserName=" + URLEncoder.encode(signUPData.Email, "utf-8") + "&SortOrder=" + sortOrder + "&SearchText=" + encodedSearchText + "&IsFavourite=" + isFavorite, "", new VolleyCallBack() {
                    @Override
                    public void onSuccess(String response) {

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (response != null) {
                            Type videoDetailListType = new TypeToken<List<MainVideoDetail>>() {
                            }.getType();
                            // Gson maps the JSON array onto MainVideoDetail objects; a null result
                            // skips the loop and leaves youTubeList empty, so list.size() below is
                            // never called on null.
                            list = Application.getGson().fromJson(response, videoDetailListType);

                            /*Filter Youtube Data*/
                            List<MainVideoDetail> youTubeList = new ArrayList<>();
                            for (int i = 0; list != null && i < list.size(); i++) {

                                if (list.get(i).YouTubeLink.contains("you")) {
                                    youTubeList.add(list.get(i));
                                }
                            }
                            list = youTubeList;
                            if (list.size() > 0) {
                                recyclerViewMain.setVisibility(View.VISIBLE);
                                tv_no_result_found.setVisibility(View.GONE);
                                // A new layout manager and adapter are made on every non-empty
                                // load, so the previous adapter's items are discarded rather than
                                // merged.
                                layoutManager = new LinearLayoutManager(getActivity());
                                recyclerViewMain.setLayoutManager(layoutManager);
                                searchResultRecyclerViewAdapter = new SearchResultRecyclerViewAdapter(MyTubePrivateVideoFragment.this, "Main");
                                recyclerViewMain.setAdapter(searchResultRecyclerViewAdapter);
                                searchResultRecyclerViewAdapter.addArticles(list);
                                Log.e("CalledURLMAin", "::ListSize" + list.size());
                            } else {
                                // An empty filtered result shows the no-result text in place of
                                // the list.
                                tv_no_result_found.setVisibility(View.VISIBLE);
                                recyclerViewMain.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            else
            {
                // Without a stored email the list is hidden and no request is made.
                tv_no_result_found.setVisibility(View.VISIBLE);
                recyclerViewMain.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the player screen with the given id under Constants.VIDEO_ID; without connectivity the
     * tap does nothing.
     */
    public void onVideoItemViewClick(String videoId) {
        if (Utils.checkAppInternet()) {
            Intent intent = new Intent(getActivity(), YouTubePlayerMainActivity.class);
            intent.putExtra(Constants.VIDEO_ID, videoId);
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation first; only "Yes" calls deleteVideoAPICall. Because the dialog is
     * cancelable, back or an outside tap closes it the same way "No" does.
     */
    public void onVideoItemDeleteViewClick(final String videoLink) {
        if (Utils.checkAppInternet()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getContext());
            alertDialogBuilder.setMessage("Are you sure you want to delete video.");
            alertDialogBuilder.setCancelable(true);

            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            deleteVideoAPICall(videoLink);
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // Create an alert dialog
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }


    }

    /**
     * Sends the user's email and the video link to the delete endpoint; a reply whose Id is "1"
     * shows a success toast and reloads the list with the current sort and search, and any other
     * Id shows a failure toast.
     */
    private void deleteVideoAPICall(String videoLink) {
        try {

            Type typeSignUpNew = new TypeToken<SignUpModel>() {
            }.getType();
            SignUpModel signUPDataNew = Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), typeSignUpNew);
            // An empty or null email sends nothing, and the spinner is not shown, since it is only
            // made visible after this check.
            if (!"".equalsIgnoreCase(signUPDataNew.Email) && signUPDataNew.Email != null) {
                // The email and the link are encoded, so a '+' or the link's own query stays whole.
                String url = Constants.URL_MYTUBE_DELETE_VIDEO + "?UserName=" + URLEncoder.encode(signUPDataNew.Email, "utf-8") + "&YouTubeLink=" + URLEncoder.encode(videoLink, "utf-8");
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                NetworkUtility.makeJsonObjReqWithoutCache(url, "", new VolleyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            if (response != null) {
                                JSONObject responseDataObj = new JSONObject(response);
                                // getString throws JSONException when Id is absent, which the
                                // catch below takes; it also returns a numeric 1 as the text "1",
                                // so both forms count as success.
                                if ("1".equalsIgnoreCase(responseDataObj.getString("Id"))) {

                                    /*Reload RecyclerView*/
                                    Toast.makeText(getContext(), "Youtube Video deleted successfully", Toast.LENGTH_SHORT).show();
                                    // The list is fetched again instead of removing the row
                                    // locally, so what is shown matches the server.
                                    callURL(sortOrder,searchText, isFavorite);
                                } else {
                                    Toast.makeText(getContext(), "Youtube Video deletion failed", Toast.LENGTH_SHORT).show();
                                }
                                Log.e("ONSIGNDATA-UP", "::" + response.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without connectivity the tap is ignored and the favourite state stays as it was.
     */
    public void onVideoItemLikeViewClick(final MainVideoDetail obj, final int adapterPosition) {

        if (Utils.checkAppInternet()) {
            likeVideoAPICall(obj, adapterPosition);
        }
    }

    /**
     * Asks the server to set the opposite favourite state, then flips the flag of the row at
     * adapterPosition in place instead of reloading the whole list.
     */
    private void likeVideoAPICall(final MainVideoDetail obj, final int adapterPosition) {
        try {

            Type typeSignUpNew = new TypeToken<SignUpModel>() {
            }.getType();
            SignUpModel signUPDataNew = Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), typeSignUpNew);
            if (!"".equalsIgnoreCase(signUPDataNew.Email) && signUPDataNew.Email != null) {
                // The requested value is the opposite of the current one: a favourite (true) sends
                // 0 and a non-favourite sends 1.
                int fav = 0;
                if (obj.IsFavourite.booleanValue()) {
                    fav = 0;
                } else {
                    fav = 1;
                }
                String url = Constants.URL_ADD_FAVOURITE_CCAPPVIDEO_MYTUBE + "?UserName=" + URLEncoder.encode(signUPDataNew.Email, "utf-8") + "&YouTubeLink=" + URLEncoder.encode(obj.YouTubeLink, "utf-8") + "&IsFavourite=" + fav;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                NetworkUtility.makeJsonObjReqWithoutCache(url, "", new VolleyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (response != null) {
                                JSONObject responseDataObj = new JSONObject(response);
                                if ("1".equalsIgnoreCase(responseDataObj.getString("Id"))) {
                                    // Only an Id of "1" changes the row, and any other Id leaves
                                    // it unchanged with no message. adapterPosition must still
                                    // point to the same item in the adapter when the reply
                                    // arrives, and notifyItemChanged redraws just that row.
                                    if (searchResultRecyclerViewAdapter.getAllItems().get(adapterPosition).IsFavourite) {
                                        searchResultRecyclerViewAdapter.getAllItems().get(adapterPosition).IsFavourite = false;
                                        searchResultRecyclerViewAdapter.notifyItemChanged(adapterPosition);
                                    } else {
                                        searchResultRecyclerViewAdapter.getAllItems().get(adapterPosition).IsFavourite = true;
                                        searchResultRecyclerViewAdapter.notifyItemChanged(adapterPosition);
                                    }

                                }
                                Log.e("ONSIGNDATA-UP", "::" + response.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
