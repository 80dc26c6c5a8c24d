package com.garrovia.cateringcircle.signup;

import static org.junit.Assert.assertEquals;

import com.garrovia.cateringcircle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldsAskForAValidEmail() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("Enter Valid Email ID.", ShadowToast.getTextOfLatestToast());
    }
}
