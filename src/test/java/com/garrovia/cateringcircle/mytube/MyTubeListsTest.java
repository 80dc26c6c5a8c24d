/*
 * Covers the MyTube public and private pages for listing, liking and deleting, logged in under
 * different emails. A like is read back from the drawable resource the heart image was created
 * from, and each toggle waits for that resource to change after the server answers. A delete taps
 * the row's close icon and then confirms or cancels the dialog; only a confirm refetches the list.
 */
package com.garrovia.cateringcircle.mytube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.MainActivityPage;
import com.garrovia.cateringcircle.MainActivityTest;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;
import com.garrovia.cateringcircle.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The MyTube public and private pages of MainActivity, logged in as the stand-in's chef. */
@RunWith(RobolectricTestRunner.class)
public class MyTubeListsTest extends MainActivityPage {

    /**
     * Pager positions of the two MyTube pages, the last two entries of MainActivity's titles.
     */
    static final int PUBLIC = 4, PRIVATE = 5;

    int heart(String description) {
        // Robolectric records the resource id an image drawable was created from, so the heart's
        // state can be compared as R.drawable ids.
        return shadowOf(((ImageView) row(description).findViewById(R.id.iv_like_btn)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the heart and waits for the server's answer to turn it. */
    void toggleHeart(String description) {
        int before = heart(description);
        row(description).findViewById(R.id.iv_like_btn).performClick();
        // Comparing against the id read before the tap works in both directions, for a like or an
        // unlike.
        StandIn.await(() -> heart(description) != before);
    }

    void delete(String description, int button) {
        row(description).findViewById(R.id.iv_close_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message text confirms that the delete dialog opened and not some other dialog.
        assertEquals("Are you sure you want to delete video.", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
    }

    /** Likes a row, checks the like holds after a reload, then takes it back. */
    void likeAndUnlike(String description) {
        assertEquals(R.drawable.ic_white_like, heart(description));
        toggleHeart(description);
        assertEquals(R.drawable.ic_red_like, heart(description));
        // Sorting refetches the rows from the server, so a red heart afterwards shows the like was
        // stored, not just drawn.
        reload(() -> page.findViewById(R.id.imageSort).performClick());
        assertEquals(R.drawable.ic_red_like, heart(description));
        toggleHeart(description);
        assertEquals(R.drawable.ic_white_like, heart(description));
    }

    @Test
    public void publicShowsEveryonesVideosAndDeletesOnlyYourOwn() {
        MainActivityTest.logIn("chef@example.com");
        open(PUBLIC);
        assertTrue(rows().contains("Canapes / Chef's party canapes"));
        assertTrue(rows().contains("Soups / Cook's winter soup"));
        // The same user's private videos, such as the trifle, do not show on the public page.
        assertFalse(rows().toString().contains("trifle"));
        // The close icon shows only on rows the logged-in chef owns; another cook's row hides it.
        assertEquals(View.VISIBLE, row("Chef's party canapes").findViewById(R.id.iv_close_btn).getVisibility());
        assertEquals(View.GONE, row("Cook's winter soup").findViewById(R.id.iv_close_btn).getVisibility());

        likeAndUnlike("Cook's winter soup");

        // Cancelling leaves the row in place without a reload, so the check can follow at once.
        delete("Chef's party canapes", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rows().contains("Canapes / Chef's party canapes"));
        reload(() -> delete("Chef's party canapes", DialogInterface.BUTTON_POSITIVE));
        assertEquals("Youtube Video deleted successfully", ShadowToast.getTextOfLatestToast());
        // Only the deleted row goes; the other user's row stays.
        assertFalse(rows().contains("Canapes / Chef's party canapes"));
        assertTrue(rows().contains("Soups / Cook's winter soup"));
    }

    @Test
    public void privateShowsYourPrivateVideosWithLikeAndDelete() {
        MainActivityTest.logIn("chef@example.com");
        open(PRIVATE);
        // The private page lists only this user's private videos, in the server's order.
        assertEquals("[Desserts / Chef's secret trifle, Desserts / Chef's lemon tart]", rows().toString());

        likeAndUnlike("Chef's secret trifle");

        delete("Chef's lemon tart", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        reload(() -> delete("Chef's lemon tart", DialogInterface.BUTTON_POSITIVE));
        assertEquals("[Desserts / Chef's secret trifle]", rows().toString());
    }

    @Test
    public void privateForAnEmailWithAPlusLikesAndDeletesALinkWithItsOwnQuery() {
        // An email with a plus sign sees only its own private row, so this checks that the email
        // reaches the server unchanged through the listing, the like and the delete.
        MainActivityTest.logIn("chef+tv@example.com");
        open(PRIVATE);
        assertEquals("[Pies / Plus's pork pie]", rows().toString());

        likeAndUnlike("Plus's pork pie");

        delete("Plus's pork pie", DialogInterface.BUTTON_POSITIVE);
        // Deleting the only row leaves nothing to show, so the test waits for the no-result text;
        // reload would wait for rows that never come.
        StandIn.await(() -> page.findViewById(R.id.tv_no_result_found).getVisibility() == View.VISIBLE);
        assertEquals("Youtube Video deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateWithoutALoginShowsNoResult() {
        // Only the login flag is set, with no LOGIN_DETAIL, so the page opens but has no user to
        // list videos for.
        Application.setPreferences(Constants.LOGIN_COMPLETE, "1");
        open(PRIVATE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_result_found).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }
}
