package com.garrovia.cateringcircle.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.MainActivity;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.StandIn;
import com.garrovia.cateringcircle.models.SignUpModel;
import com.garrovia.cateringcircle.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    SignUpActivity activity;

    @Before
    public void open() {
        StandIn.start();
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    void signUp(String name, String mobile, String email, String password) {
        ((EditText) activity.findViewById(R.id.tv_name)).setText(name);
        ((EditText) activity.findViewById(R.id.tv_mobile_no)).setText(mobile);
        ((EditText) activity.findViewById(R.id.tv_email_id)).setText(email);
        ((EditText) activity.findViewById(R.id.tv_pwd)).setText(password);
        activity.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() {
        signUp("Nia Baker", "07700 900123", "nia@example.com", "p&ss word");
        StandIn.await(() -> activity.isFinishing());
        assertEquals("Sign Up Successful", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.tv_email_id_login)).setText("nia@example.com");
        ((EditText) login.findViewById(R.id.tv_pwd_login)).setText("p&ss word");
        login.findViewById(R.id.btn_register).performClick();
        StandIn.await(() -> login.isFinishing());
        assertEquals("1", Application.getPrefranceData(Constants.LOGIN_COMPLETE));
        SignUpModel detail = Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), SignUpModel.class);
        assertEquals("Nia Baker", detail.FirstName);
        assertEquals("nia@example.com", detail.Email);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePasswordGoesInTheBodyNotTheAddress() throws Exception {
        List<String> requests = new ArrayList<>();
        try (AutoCloseable answer = StandIn.answer("CCAddNewMembershipForCC", "{\"Email\":\"ola@example.com\"}", requests)) {
            signUp("Ola Cook", "1", "ola@example.com", "p&ss");
            StandIn.await(() -> activity.isFinishing());
        }
        assertEquals(Arrays.asList(null, "FirstName=Ola+Cook&Mobile=1&email=ola%40example.com&password=p%26ss"), requests);
    }

    @Test
    public void fieldChecksAnEmailAlreadyTakenAndTheLoginLink() {
        signUp("", "1", "a@b.com", "x");
        assertEquals("Enter Valid Name", ShadowToast.getTextOfLatestToast());
        signUp("Ann", "", "a@b.com", "x");
        assertEquals("Enter Valid Mobile No.", ShadowToast.getTextOfLatestToast());
        signUp("Ann", "1", "a@b", "x");
        assertEquals("Enter Valid Email ID.", ShadowToast.getTextOfLatestToast());
        signUp("Ann", "1", "a@b.com", "");
        assertEquals("Enter Valid Password", ShadowToast.getTextOfLatestToast());

        signUp("Ann", "1", "chef@example.com", "x");
        StandIn.await(() -> activity.findViewById(R.id.signUp_progress).getVisibility() == View.GONE);
        assertEquals("Sign Up Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_already_registered).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
