/*
 * Registers a new member. The button requires four non-blank fields and a valid email, then POSTs
 * them as a form. The callback parses the reply into SignUpModel and treats a non-empty Email as
 * success, clearing the fields and moving to LoginActivity. Any other reply, a failed request or
 * no connection shows "Sign Up Failed" and keeps the form filled. A link sends users who already
 * have an account to the login screen.
 */
package com.garrovia.cateringcircle.signup;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.models.SignUpModel;
import com.garrovia.cateringcircle.network.NetworkUtility;
import com.garrovia.cateringcircle.network.VolleyCallBack;
import com.garrovia.cateringcircle.util.Constants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class SignUpActivity extends AppCompatActivity {

    TextView tv_already_registered,tv_signUp;
    Button btn_register;
    EditText tv_name,tv_mobile_no,tv_email_id,tv_pwd;
    ProgressBar signUp_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        tv_already_registered= findViewById(R.id.tv_already_registered);
        signUp_progress= findViewById(R.id.signUp_progress);
        btn_register= findViewById(R.id.btn_register);

        tv_name= findViewById(R.id.tv_name);
        tv_mobile_no= findViewById(R.id.tv_mobile_no);
        tv_email_id= findViewById(R.id.tv_email_id);
        tv_pwd= findViewById(R.id.tv_pwd);
        tv_already_registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes the sign-up screen, so Back from the login screen does not
                // return here.
                startActivity(new Intent(SignUpActivity.this,LoginActivity.class));
                finish();
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // All four trimmed fields must be non-blank; otherwise the else-if chain
                    // reports the first blank one in the order name, mobile, email, password.
                    if (!"".equalsIgnoreCase(tv_name.getText().toString().trim())
                            && !"".equalsIgnoreCase(tv_mobile_no.getText().toString().trim())
                            && !"".equalsIgnoreCase(tv_email_id.getText().toString().trim())
                            && !"".equalsIgnoreCase(tv_pwd.getText().toString().trim())
                            ) {
                        if (isValidEmail(tv_email_id.getText().toString().trim())) {
                            // Only the name is form-encoded here, spaces becoming '+'; the other
                            // three are passed raw and encoded in callSignUpURL, so encoding the
                            // name there again would turn its '%' escapes into "%25".
                            callSignUpURL(URLEncoder.encode(tv_name.getText().toString().trim(),"utf-8"), tv_mobile_no.getText().toString().trim()
                            ,tv_email_id.getText().toString().trim(),tv_pwd.getText().toString().trim());
                        }else {
                            Toast.makeText(SignUpActivity.this, "Enter Valid Email ID.", Toast.LENGTH_SHORT).show();
                        }
                    }else if("".equalsIgnoreCase(tv_name.getText().toString().trim())){
                        Toast.makeText(SignUpActivity.this,  "Enter Valid Name", Toast.LENGTH_SHORT).show();
                    }else if("".equalsIgnoreCase(tv_mobile_no.getText().toString().trim())){
                        Toast.makeText(SignUpActivity.this,  "Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    }else if("".equalsIgnoreCase(tv_email_id.getText().toString().trim())){
                        Toast.makeText(SignUpActivity.this,  "Enter Valid Email ID.", Toast.LENGTH_SHORT).show();
                    }else if("".equalsIgnoreCase(tv_pwd.getText().toString().trim())){
                        Toast.makeText(SignUpActivity.this,  "Enter Valid Password", Toast.LENGTH_SHORT).show();
                    }
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void callSignUpURL(String name, String mobileno, String userid, String password) {
        if(signUp_progress!=null)
            signUp_progress.setVisibility(View.VISIBLE);
        String signUpUrl = Constants.URL_SERVICE + "CCAddNewMembershipForCC";
        // FirstName goes in as already encoded, while Uri.encode escapes '&', '=' and '@' in the
        // rest so each value stays within its own field. Example: mobile "555 01" becomes
        // "555%2001".
        String signUpForm = "FirstName="+name+"&Mobile="+Uri.encode(mobileno)+"&email="+Uri.encode(userid)+"&password="+Uri.encode(password);
        try {
            // The four-argument overload sends signUpForm as a POST body; this try only catches
            // exceptions thrown while building or queuing the request, not failures reported later
            // through the callback.
            NetworkUtility.makeJsonObjReqWithoutCache(signUpUrl, signUpForm, "", new VolleyCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (signUp_progress != null)
                        signUp_progress.setVisibility(View.GONE);
                    if (result != null) {
                        Type type = new TypeToken<SignUpModel>() {
                        }.getType();
                        SignUpModel signUpModel = null;
                        try {
                            // A reply Gson cannot parse leaves signUpModel null and ends in the
                            // failure toast below.
                            signUpModel = Application.getGson().fromJson(result, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        Log.e("ONSIGNDATA-UP", "::" + result.toString());
                        // As in login, "".equalsIgnoreCase(null) is false, so the explicit null
                        // test is what rejects a missing Email.
                        if (signUpModel != null && !"".equalsIgnoreCase(signUpModel.Email) && signUpModel.Email != null) {
                            Toast.makeText(SignUpActivity.this, "Sign Up Successful", Toast.LENGTH_SHORT).show();
                            // The fields, the password among them, are emptied before the screen
                            // moves to login and finishes.
                            tv_name.setText("");
                            tv_mobile_no.setText("");
                            tv_email_id.setText("");
                            tv_pwd.setText("");
                            startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(SignUpActivity.this, "Sign Up Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SignUpActivity.this, "Sign Up Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as in ForgotPassActivity: non-empty text matching Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
}
