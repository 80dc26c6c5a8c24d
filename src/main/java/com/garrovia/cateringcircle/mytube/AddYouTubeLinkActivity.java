/*
 * Lets the user submit a YouTube video to the app's server with a category name, a description and
 * a public or private flag. Leaving the link box or pressing Done checks that the text mentions
 * youtu.be or youtube.com and, if so, requests the video's snippet and copies its title into the
 * description box. The add button needs all three boxes filled, reads the email from the stored
 * login JSON, URL-encodes the values and sends them as query parameters. A reply Id of 1 closes
 * the screen. The isPrivate field is shared by the radio buttons and the request.
 */
package com.garrovia.cateringcircle.mytube;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.models.SignUpModel;
import com.garrovia.cateringcircle.network.NetworkUtility;
import com.garrovia.cateringcircle.network.VolleyCallBack;
import com.garrovia.cateringcircle.util.Constants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddYouTubeLinkActivity extends AppCompatActivity {

    EditText et_youtube_link, et_cat_name, et_video_desc;
    /**
     * 1 means private and 0 public; sent unchanged as IsPrivate and mirrored onto the radio
     * buttons by setRadiobuttons.
     */
    int isPrivate = 1;
    Button btn_add_video;
    RadioButton radio_private, radio_public;
    ProgressBar signUp_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_you_tube_link);
        signUp_progress = findViewById(R.id.signUp_progress);
        et_cat_name = findViewById(R.id.et_cat_name);
        et_video_desc = findViewById(R.id.et_video_desc);
        et_youtube_link = findViewById(R.id.et_youtube_link);
        radio_private = findViewById(R.id.radio_private);
        radio_public = findViewById(R.id.radio_public);
        btn_add_video = findViewById(R.id.btn_add_video);

        // Acts only on focus loss; an empty box also gets the invalid-link toast, so moving past
        // it without typing shows the message.
        et_youtube_link.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // A plain substring test, so "m.youtube.com/watch?v=x" passes while text
                    // naming neither host is refused; nothing else in the link is checked.
                    if (!"".equals(et_youtube_link.getText().toString().trim()) &&
                            (et_youtube_link.getText().toString().trim().contains("youtu.be")
                                    || et_youtube_link.getText().toString().trim().contains("youtube.com"))) {
                        callYouTubeAPI(et_youtube_link.getText().toString().trim());
                    } else {
                        Toast.makeText(AddYouTubeLinkActivity.this, "Enter Valid Youtube Link", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });


        et_youtube_link.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
                // Same test as on focus loss; Done is consumed whether or not the link passes, and
                // other actions return false.
                if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    if (!"".equals(et_youtube_link.getText().toString().trim()) &&
                            (et_youtube_link.getText().toString().trim().contains("youtu.be")
                                    || et_youtube_link.getText().toString().trim().contains("youtube.com"))) {
                        callYouTubeAPI(et_youtube_link.getText().toString().trim());
                    } else {
                        Toast.makeText(AddYouTubeLinkActivity.this, "Enter Valid Youtube Link", Toast.LENGTH_SHORT)
                                .show();
                    }
                    return true;
                }
                return false;
            }
        });


        // Each radio click sets isPrivate and then rewrites both checked states, keeping exactly
        // one of the pair checked.
        radio_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPrivate = 0;
                setRadiobuttons();
            }
        });

        radio_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPrivate = 1;
                setRadiobuttons();
            }
        });

        // Applies the starting value 1, so Private shows as checked when the screen opens.
        setRadiobuttons();

        btn_add_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All three trimmed boxes must be non-empty; otherwise the else-if chain shows one
                // toast for the first empty box, in the order category, description, link.
                if (!"".equalsIgnoreCase(et_cat_name.getText().toString().trim()) &&
                        !"".equalsIgnoreCase(et_video_desc.getText().toString().trim()) &&
                        !"".equalsIgnoreCase(et_youtube_link.getText().toString().trim())
                        ) {

                    // Gson rebuilds the SignUpModel saved under Constants.LOGIN_DETAIL so its
                    // email can be sent as Username.
                    Type type = new TypeToken<SignUpModel>() {
                    }.getType();
                    SignUpModel loginDetail = Application.getGson().fromJson(Application
                            .getPrefranceData(Constants.LOGIN_DETAIL), type);

                    // A null or empty email skips the upload with no message;
                    // "".equalsIgnoreCase(null) is false, so the null test after it decides that
                    // case.
                    if (!"".equalsIgnoreCase(loginDetail.Email) && loginDetail.Email != null) {

                        // The host test runs again because the button can be pressed after a
                        // failed focus or Done check.
                        if (et_youtube_link.getText().toString().trim().contains("youtu.be")
                                || et_youtube_link.getText().toString().trim().contains("youtube.com")) {
                            try {
                                // Each value is encoded before going into the query, e.g. "Wedding
                                // Cakes" becomes Wedding+Cakes and a link's "://" becomes
                                // %3A%2F%2F.
                                String catName = URLEncoder.encode(et_cat_name.getText().toString().trim(), "utf-8");
                                String videoDesc = URLEncoder.encode(et_video_desc.getText().toString().trim(), "utf-8");
                                String youLink = URLEncoder.encode(et_youtube_link.getText().toString().trim(), "utf-8");
                                String userName = URLEncoder.encode(loginDetail.Email, "utf-8");
                                callAddVideoURL(catName, videoDesc, youLink, userName, isPrivate);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(AddYouTubeLinkActivity.this, "Enter Valid Youtube Link", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else if ("".equalsIgnoreCase(et_cat_name.getText().toString().trim())) {
                    Toast.makeText(AddYouTubeLinkActivity.this, "Enter Category name", Toast.LENGTH_SHORT)
                            .show();
                } else if ("".equalsIgnoreCase(et_video_desc.getText().toString().trim())) {
                    Toast.makeText(AddYouTubeLinkActivity.this, "Enter Video Description", Toast.LENGTH_SHORT)
                            .show();
                } else if ("".equalsIgnoreCase(et_youtube_link.getText().toString().trim())) {
                    Toast.makeText(AddYouTubeLinkActivity.this, "Enter Youtube Link", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }


    /**
     * Maps 1 to Private checked and any other value to Public checked; both branches also enable
     * the add button.
     */
    public void setRadiobuttons() {
        if (isPrivate == 1) {
            btn_add_video.setEnabled(true);
            radio_private.setChecked(true);
            radio_public.setChecked(false);
        } else {
            btn_add_video.setEnabled(true);
            radio_private.setChecked(false);
            radio_public.setChecked(true);
        }
    }


    /**
     * Arguments must already be URL-encoded. VideoTitle goes out empty, the category name fills
     * both CategoryName and CategoryDesc, and SortCategory and SortVideo are fixed at 1. The
     * button stays disabled and the spinner visible until onSuccess runs.
     */
    private void callAddVideoURL(String cat, String video_desc, String youLink, String userName, int IsPrivate) {
        btn_add_video.setEnabled(false);
        signUp_progress.setVisibility(View.VISIBLE);
        NetworkUtility.makeJsonObjReqWithoutCache(
                Constants.URL_SERVICE + "InsertCCAppVideoMyTube?VideoTitle=&VideoDesc=" + video_desc
                        + "&YouTubeLink=" + youLink + "&CategoryName=" + cat + "&CategoryDesc=" + cat
                        + "&SortCategory=" + 1 + "&SortVideo=" + 1 + "&Username=" + userName
                        + "&IsPrivate=" + IsPrivate, "", new VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            btn_add_video.setEnabled(true);
                            if (result != null) {
                                JSONObject jobj = new JSONObject(result);

                                // Id "1" shows success and closes the screen; "-1" reports a
                                // duplicate link and keeps it open; any other Id shows nothing. A
                                // reply without Id throws JSONException, whose handler re-enables
                                // the button and hides the spinner.
                                if ("1".equalsIgnoreCase(jobj.getString("Id"))) {
                                    Toast.makeText(AddYouTubeLinkActivity.this, "Added Youtube video successfully", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if ("-1".equalsIgnoreCase(jobj.getString("Id"))) {
                                    Toast.makeText(AddYouTubeLinkActivity.this, "This video " +
                                            "Already added. Please try with another Youtube Link", Toast.LENGTH_SHORT).show();
                                }

                                Log.e("ONSIGNDATA-UP", "::" + result.toString());
                            }
                            // Also runs after finish(), which only schedules the close, so the
                            // spinner is hidden either way.
                            signUp_progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            btn_add_video.setEnabled(true);
                            signUp_progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fills the description with the title from the first entry of "items". The add button stays
     * disabled until a response arrives. The id is read from the link as the list adapter reads it.
     */
    private void callYouTubeAPI(String youtube) {
        String videoId = youtube.contains("youtu.be") ? youtube.substring(youtube.lastIndexOf('/') + 1) : Uri.parse(youtube).getQueryParameter("v");
        btn_add_video.setEnabled(false);
        signUp_progress.setVisibility(View.VISIBLE);
        NetworkUtility.makeJsonObjReqWithoutCache(
                Constants.URL_YOUTUBE_API + "videos?part=snippet&id=" + videoId + "&key=YOUR_API_KEY", "",
                new VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            btn_add_video.setEnabled(true);
                            if (result != null) {
                                JSONObject jobj = new JSONObject(result);
                                // Only the first entry is read; an empty items array makes get(0)
                                // throw, which the catch handles, leaving the description
                                // unchanged.
                                String itemsMessage = jobj.getJSONArray("items").get(0).toString();
                                JSONObject jobjSnippet = new JSONObject(itemsMessage);
                                JSONObject jobjSnippetTitle = jobjSnippet.getJSONObject("snippet");
                                String title = jobjSnippetTitle.getString("title");
                                et_video_desc.setText(title);
                            }
                            // This log line sits outside the null check, so a null result throws
                            // here and the catch block is what hides the spinner.
                            Log.e("ONSIGNDATA-YOUPINEW", "::" + result.toString());
                            signUp_progress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            btn_add_video.setEnabled(true);
                            signUp_progress.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
    }

}
