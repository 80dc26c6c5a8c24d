/*
 * Drives the Main, Sponsors, Conference and Clips pages through MainActivityPage, against the rows
 * that StandIn's local server returns. Each test logs in, opens a page by pager position and
 * compares rows as "category / description" strings. Actions that refetch the list go through
 * reload, which waits for a new adapter with rows. Checks that leave the list alone, such as the
 * short search, call search directly.
 */
package com.garrovia.cateringcircle.VideoFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrovia.cateringcircle.MainActivityPage;
import com.garrovia.cateringcircle.MainActivityTest;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;
import com.garrovia.cateringcircle.models.MainVideoDetail;
import com.garrovia.cateringcircle.mytube.YouTubePlayerMainActivity;
import com.garrovia.cateringcircle.util.Constants;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The four video lists, each on its page of MainActivity, against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest extends MainActivityPage {

    @Before
    public void logIn() {
        MainActivityTest.logIn("chef@example.com");
    }

    @Test
    public void mainShowsItsRowsAndTheSortReversesThem() {
        // Position 0 is the Main page, and its rows arrive in the server's default order.
        open(0);
        assertEquals("[Welcome / Welcome to Catering Circle, Street Food / Hot dog stand tips, Baking / Perfect pie pastry]", rows().toString());
        // The sort icon refetches the list, and the same three rows come back in reverse order.
        reload(() -> page.findViewById(R.id.imageSort).performClick());
        assertEquals("[Baking / Perfect pie pastry, Street Food / Hot dog stand tips, Welcome / Welcome to Catering Circle]", rows().toString());
    }

    @Test
    public void anEmptyAnswerShowsNoResult() throws Exception {
        // GetCCAppVideoMain answers with an empty body only while this open runs; closing the
        // handle removes that context before the asserts.
        try (AutoCloseable empty = StandIn.answer("GetCCAppVideoMain", "", new ArrayList<>())) {
            open(0);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_result_found).getVisibility());
    }

    @Test
    public void aRowBoundAgainToAnEmptyDescriptionAndCategoryShowsThemEmpty() {
        open(0);
        // The adapter is taken from the live list, so the added item follows the three loaded rows
        // at index 3.
        SearchResultRecyclerViewAdapter adapter = (SearchResultRecyclerViewAdapter) list().getAdapter();
        MainVideoDetail bare = new MainVideoDetail();
        bare.YouTubeLink = "https://youtu.be/bareVid0001";
        bare.CategoryName = "";
        bare.VideoDesc = "";
        adapter.getAllItems().add(bare);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list(), 0);
        // A filled row is bound first and then the bare one on the same holder, so this checks
        // that empty fields overwrite the old text instead of leaving it behind.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 3);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_CategoryName)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_VideoDesc)).getText().toString());
    }

    @Test
    public void sponsorsSearchShowsTheMatchesAndClearBringsAllBack() {
        open(1);
        // Padded, upper-case input still matches only the knives row, so the search trims the text
        // and ignores case.
        reload(() -> search(" KNI "));
        assertEquals("[Knives / Knife care for chefs]", rows().toString());
        // Clearing the search refetches the full list of three rows.
        reload(() -> page.findViewById(R.id.iv_clear_search_txt).performClick());
        assertEquals(3, rows().size());
    }

    @Test
    public void conferenceShortSearchKeepsTheListAndNoMatchShowsNoResult() {
        open(2);
        // Two characters are below the minimum of three, so only a toast appears and the list is
        // not reloaded.
        search("ab");
        assertEquals("Please enter 3 or more characters.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());
        search("sushi");
        // A search with no match hides the list and shows the no-result text; the test waits for
        // that text, because reload waits for rows.
        StandIn.await(() -> page.findViewById(R.id.tv_no_result_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void clipsRowOpensThePlayerOnItsVideo() {
        open(3);
        // After the reverse sort clipVid0003's row is first, so the tap below targets a known id.
        reload(() -> page.findViewById(R.id.imageSort).performClick());
        assertEquals("Behind the Scenes / Wedding buffet prep", rows().get(0));
        list().getChildAt(0).findViewById(R.id.store_item_image).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerMainActivity.class.getName(), play.getComponent().getClassName());
        // The extra carries the bare video id, not the row's whole link.
        assertEquals("clipVid0003", play.getStringExtra(Constants.VIDEO_ID));

        YouTubePlayerMainActivity player = Robolectric.buildActivity(YouTubePlayerMainActivity.class, play).setup().get();
        WebView web = player.findViewById(R.id.web_view_player);
        // The player is built from the captured intent, so this checks the embed URL it actually
        // loads.
        assertEquals("https://www.youtube.com/embed/clipVid0003", shadowOf(web).getLastLoadedUrl());

        // The second row yields its own id, which shows each row's tap uses that row's item.
        list().getChildAt(1).findViewById(R.id.store_item_image).performClick();
        assertEquals("clipVid0002", shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.VIDEO_ID));
    }
}
