/*
 * Lets a user ask for a password reset by email. A click validates the trimmed address, shows the
 * progress bar and sends a GET with the address as the UserName query value. The callback hides
 * the bar, parses the reply as JSON and closes the screen only when its Id is "1". Any other
 * outcome, including no connection, a failed request or a malformed reply, shows a generic error
 * toast and keeps the screen open.
 */
package com.garrovia.cateringcircle.signup;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.network.NetworkUtility;
import com.garrovia.cateringcircle.network.VolleyCallBack;
import com.garrovia.cateringcircle.util.Constants;

import org.json.JSONObject;

public class ForgotPassActivity extends AppCompatActivity {

    Button btn_send;
    EditText et_email_id_forgot;
    ProgressBar send_progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        btn_send= findViewById(R.id.btn_send);
        et_email_id_forgot= findViewById(R.id.et_email_id_forgot);
        send_progress= findViewById(R.id.send_progress);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The same trimmed text is read to validate and again to send, so surrounding
                 // spaces never reach the server.
                 if (isValidEmail(et_email_id_forgot.getText().toString().trim())) {
                     callForgotPasswordURL(et_email_id_forgot.getText().toString().trim());
                 }else {
                    Toast.makeText(ForgotPassActivity.this, "Enter Valid Email ID.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void callForgotPasswordURL(String userid) {
        if(send_progress!=null)
            send_progress.setVisibility(View.VISIBLE);
        // The three-argument overload makes the empty string the tag and the request a GET;
        // Uri.encode escapes characters such as '@' and '+' so the address stays one query value.
        NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_FORGOTPASSWORD+"?UserName="+Uri.encode(userid), "", new VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    if(send_progress!=null)
                        send_progress.setVisibility(View.GONE);
                    if (result != null) {
                        if (result != null) {
                            // JSONObject throws if the reply is not a JSON object or has no Id,
                            // which lands in the catch below with the generic toast.
                            JSONObject jo = new JSONObject(result);
                            // getString coerces a numeric Id to text, so both "1" and the number 1
                            // count as success.
                            if("1".equalsIgnoreCase(jo.getString("Id"))){
                                Toast.makeText(ForgotPassActivity.this, "Password has been sent to your e-mail address", Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(ForgotPassActivity.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("ONSIGNDATA-UP", "::" + result.toString());
                        } else {
                            Toast.makeText(ForgotPassActivity.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ForgotPassActivity.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(ForgotPassActivity.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True only for non-empty text matching Patterns.EMAIL_ADDRESS; null and "" give false.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
}
