package com.garrovia.cateringcircle.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;
import com.garrovia.cateringcircle.util.Constants;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    LoginActivity activity;

    @Before
    public void open() {
        StandIn.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.tv_email_id_login)).setText(email);
        ((EditText) activity.findViewById(R.id.tv_pwd_login)).setText(password);
        activity.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void emptyFieldsAskForAValidEmail() {
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("Enter Valid Email ID.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldChecksAndTheForgotPasswordLink() {
        logIn("chef@", "secret");
        assertEquals("Enter Valid Email ID.", ShadowToast.getTextOfLatestToast());
        logIn("chef@example.com", " ");
        assertEquals("Enter Valid Password", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_forgot_pass).performClick();
        assertEquals(ForgotPassActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordFails() {
        logIn("chef@example.com", "wrong");
        StandIn.await(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Application.getPrefranceData(Constants.LOGIN_COMPLETE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anEmptyAnswerOrNoConnectionFails() throws Exception {
        try (AutoCloseable empty = StandIn.answer("CCLoginApp", "", new ArrayList<>())) {
            logIn("chef@example.com", "secret");
            StandIn.await(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        shadowOf((ConnectivityManager) Application.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn("chef@example.com", "secret");
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.signin_progress).getVisibility());
        assertNull(Application.getPrefranceData(Constants.LOGIN_COMPLETE));
    }
}
