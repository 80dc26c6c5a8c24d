package com.garrovia.cateringcircle.VideoFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrovia.cateringcircle.MainActivity;
import com.garrovia.cateringcircle.MainActivityTest;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;
import com.garrovia.cateringcircle.mytube.YouTubePlayerMainActivity;
import com.garrovia.cateringcircle.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The four video lists, each on its page of MainActivity, against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    MainActivity activity;
    View page;

    @Before
    public void logIn() {
        StandIn.start();
        MainActivityTest.logIn("chef@example.com");
    }

    /** Opens MainActivity on a page and waits for that page's first rows. */
    void open(int position) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
        StandIn.await(() -> !rows().isEmpty());
    }

    RecyclerView list() {
        return page.findViewById(R.id.recyclerViewMain);
    }

    /** The rows on screen, each as its category and description. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list().getVisibility() == View.VISIBLE && i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_CategoryName)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.tv_VideoDesc)).getText());
        }
        return rows;
    }

    /** Does an action and waits for the list to be loaded again. */
    void reload(Runnable action) {
        RecyclerView.Adapter before = list().getAdapter();
        action.run();
        StandIn.await(() -> list().getAdapter() != before && !rows().isEmpty());
    }

    void search(String text) {
        EditText search = page.findViewById(R.id.et_search_offers);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void mainShowsItsRowsAndTheSortReversesThem() {
        open(0);
        assertEquals("[Welcome / Welcome to Catering Circle, Street Food / Hot dog stand tips, Baking / Perfect pie pastry]", rows().toString());
        reload(() -> page.findViewById(R.id.imageSort).performClick());
        assertEquals("[Baking / Perfect pie pastry, Street Food / Hot dog stand tips, Welcome / Welcome to Catering Circle]", rows().toString());
    }

    @Test
    public void sponsorsSearchShowsTheMatchesAndClearBringsAllBack() {
        open(1);
        reload(() -> search(" KNI "));
        assertEquals("[Knives / Knife care for chefs]", rows().toString());
        reload(() -> page.findViewById(R.id.iv_clear_search_txt).performClick());
        assertEquals(3, rows().size());
    }

    @Test
    public void conferenceShortSearchKeepsTheListAndNoMatchShowsNoResult() {
        open(2);
        search("ab");
        assertEquals("Please enter 3 or more characters.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());
        search("sushi");
        StandIn.await(() -> page.findViewById(R.id.tv_no_result_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void clipsRowOpensThePlayerOnItsVideo() {
        open(3);
        reload(() -> page.findViewById(R.id.imageSort).performClick());
        assertEquals("Behind the Scenes / Wedding buffet prep", rows().get(0));
        list().getChildAt(0).findViewById(R.id.store_item_image).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerMainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("clipVid0003", play.getStringExtra(Constants.VIDEO_ID));

        YouTubePlayerMainActivity player = Robolectric.buildActivity(YouTubePlayerMainActivity.class, play).setup().get();
        WebView web = player.findViewById(R.id.web_view_player);
        assertEquals("https://www.youtube.com/embed/clipVid0003", shadowOf(web).getLastLoadedUrl());

        list().getChildAt(1).findViewById(R.id.store_item_image).performClick();
        assertEquals("clipVid0002", shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.VIDEO_ID));
    }
}
