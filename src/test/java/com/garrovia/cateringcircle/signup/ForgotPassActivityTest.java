package com.garrovia.cateringcircle.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassActivityTest {

    ForgotPassActivity activity;

    @Before
    public void open() {
        StandIn.start();
        activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
    }

    void send(String email) {
        ((EditText) activity.findViewById(R.id.et_email_id_forgot)).setText(email);
        activity.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aMemberGetsThePasswordAndTheScreenCloses() {
        send("chef@example.com");
        StandIn.await(() -> activity.isFinishing());
        assertEquals("Password has been sent to your e-mail address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownOrInvalidEmailFails() {
        send("chef@example");
        assertEquals("Enter Valid Email ID.", ShadowToast.getTextOfLatestToast());
        send("nobody@example.com");
        StandIn.await(() -> "Something Went Wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
