package com.garrovia.cateringcircle.mytube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.garrovia.cateringcircle.MainActivityTest;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;
import com.garrovia.cateringcircle.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AddYouTubeLinkActivityTest {

    AddYouTubeLinkActivity activity;

    @Before
    public void open() {
        // StandIn comes first so that Constants already points at the local server when the
        // activity reads it.
        StandIn.start();
        MainActivityTest.logIn("adder@example.com");
        // open is also called partway through a test to get a fresh screen; the preferences
        // persist, so the same user adds again.
        activity = Robolectric.buildActivity(AddYouTubeLinkActivity.class).setup().get();
    }

    EditText field(int id) {
        return activity.findViewById(id);
    }

    /** Types a link and leaves the field, as a user moving on to the next one. */
    void enterLink(String link) {
        // Focus is given to the link field and then moved to the category field, as leaving the
        // field does.
        field(R.id.et_youtube_link).setText(link);
        field(R.id.et_youtube_link).requestFocus();
        field(R.id.et_cat_name).requestFocus();
    }

    String list(String url) throws Exception {
        try (InputStream in = new URL(url + "?UserName=adder%40example.com&SortOrder=0&SearchText=&IsFavourite=0").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void addsPrivateAndPublicLinksWithTheirTitlesOnce() throws Exception {
        // The short youtu.be form of link; once the lookup returns, the description is filled with
        // the video's title.
        enterLink("https://youtu.be/tubeVid0001");
        StandIn.await(() -> field(R.id.et_video_desc).length() > 0);
        assertEquals("Vegan Canapes for Parties", field(R.id.et_video_desc).getText().toString());
        field(R.id.et_cat_name).setText("Party Food");
        activity.findViewById(R.id.radio_private).performClick();
        activity.findViewById(R.id.btn_add_video).performClick();
        // Waiting for isFinishing waits for the add to complete before the toast is checked.
        StandIn.await(() -> activity.isFinishing());
        assertEquals("Added Youtube video successfully", ShadowToast.getTextOfLatestToast());

        open();
        field(R.id.et_youtube_link).setText("https://www.youtube.com/watch?v=tubeVid0002");
        // The done key on the link field also starts the title lookup, here for the watch?v= form
        // of link.
        field(R.id.et_youtube_link).onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.await(() -> field(R.id.et_video_desc).length() > 0);
        assertEquals("Barbecue for a Hundred", field(R.id.et_video_desc).getText().toString());
        field(R.id.et_cat_name).setText("Barbecue");
        activity.findViewById(R.id.radio_public).performClick();
        activity.findViewById(R.id.btn_add_video).performClick();
        StandIn.await(() -> activity.isFinishing());

        // Each video appears only in the list that matches the radio button chosen for it.
        assertTrue(list(Constants.URL_MYTUBE_PRIVATE_VIDEO).contains("Vegan Canapes for Parties"));
        assertFalse(list(Constants.URL_MYTUBE_PRIVATE_VIDEO).contains("Barbecue for a Hundred"));
        assertTrue(list(Constants.URL_MYTUBE_PUBLIC_VIDEO).contains("Barbecue for a Hundred"));

        open();
        field(R.id.et_cat_name).setText("Again");
        field(R.id.et_video_desc).setText("The same link");
        // The link is set without any focus change, so the description stays as typed.
        field(R.id.et_youtube_link).setText("https://youtu.be/tubeVid0001");
        activity.findViewById(R.id.btn_add_video).performClick();
        // The duplicate is refused with a toast, and the screen stays open so the user can change
        // the link.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast().startsWith("This video Already added"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fieldChecksInFormOrderAndALinkThatIsNotYouTube() {
        // A link that is not from YouTube is rejected as soon as the field is left.
        enterLink("https://vimeo.com/123");
        assertEquals("Enter Valid Youtube Link", ShadowToast.getTextOfLatestToast());
        // The field is cleared so that the button checks below find an empty link.
        field(R.id.et_youtube_link).setText("");

        // Each press reports only the first empty field, in the order category, description and
        // link, and then the link's format.
        activity.findViewById(R.id.btn_add_video).performClick();
        assertEquals("Enter Category name", ShadowToast.getTextOfLatestToast());
        field(R.id.et_cat_name).setText("Soups");
        activity.findViewById(R.id.btn_add_video).performClick();
        assertEquals("Enter Video Description", ShadowToast.getTextOfLatestToast());
        field(R.id.et_video_desc).setText("Leek soup");
        activity.findViewById(R.id.btn_add_video).performClick();
        assertEquals("Enter Youtube Link", ShadowToast.getTextOfLatestToast());
        field(R.id.et_youtube_link).setText("https://vimeo.com/123");
        activity.findViewById(R.id.btn_add_video).performClick();
        assertEquals("Enter Valid Youtube Link", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
