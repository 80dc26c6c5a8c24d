/*
 * Checks MainActivity's login gate under Robolectric. Without the flag it sends the user to
 * sign-up; with it the pager shows six titled pages and the add button starts
 * AddYouTubeLinkActivity. Other test classes reuse the static logIn helper to put the preferences
 * into the state a login leaves.
 */
package com.garrovia.cateringcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.garrovia.cateringcircle.mytube.AddYouTubeLinkActivity;
import com.garrovia.cateringcircle.signup.SignUpActivity;
import com.garrovia.cateringcircle.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startStandIn() {
        // Starting StandIn before any activity is built means its system properties are set before
        // Constants is first read.
        StandIn.start();
    }

    /** Stores a login as LoginActivity does after a successful CCLoginApp. */
    public static void logIn(String email) {
        // Both keys are written: MainActivity looks only at LOGIN_COMPLETE, while the email in
        // LOGIN_DETAIL decides whose videos the MyTube pages and the add screen use.
        Application.setPreferences(Constants.LOGIN_DETAIL, "{\"FirstName\":\"Demo Chef\",\"Email\":\"" + email + "\"}");
        Application.setPreferences(Constants.LOGIN_COMPLETE, "1");
    }

    @Test
    public void withoutALoginItOpensSignUp() {
        // No logIn call here, so this relies on Robolectric giving each test empty preferences.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing is true because onCreate called finish before returning.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInItShowsTheSixPagesAndAddsALink() {
        logIn("chef@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The titles are read through the adapter, so one assert checks both the page count and
        // the page order.
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        assertEquals("[Main, Sponsors, Conference, Clips, MyTube Public, MyTube Private]", java.util.Arrays.toString(titles));

        activity.findViewById(R.id.btn_add_youtube_link).performClick();
        assertEquals(AddYouTubeLinkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
