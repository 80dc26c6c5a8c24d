/*
 * Signs a user in with email and password. The button checks both fields, validates the email and
 * POSTs them as a form. The callback parses the reply into SignUpModel and counts the login as
 * done only when its Email is non-empty. On success it saves the raw reply under LOGIN_DETAIL,
 * sends a local broadcast, opens MainActivity on a fresh task and sets LOGIN_COMPLETE to "1";
 * otherwise it shows "Login Failed".
 */
package com.garrovia.cateringcircle.signup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.MainActivity;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.models.SignUpModel;
import com.garrovia.cateringcircle.network.NetworkUtility;
import com.garrovia.cateringcircle.network.VolleyCallBack;
import com.garrovia.cateringcircle.util.Constants;

import java.lang.reflect.Type;

public class LoginActivity extends AppCompatActivity {

    TextView tv_forgot_pass;
    Button btn_register;
    EditText tv_email_id_login,tv_pwd_login;
    ProgressBar signin_progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tv_forgot_pass= findViewById(R.id.tv_forgot_pass);
        btn_register= findViewById(R.id.btn_register);
        tv_email_id_login= findViewById(R.id.tv_email_id_login);
        tv_pwd_login= findViewById(R.id.tv_pwd_login);
        signin_progress= findViewById(R.id.signin_progress);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank before the email format is checked; with both
                // blank, the email branch below comes first, so only its toast shows.
                if (!"".equalsIgnoreCase(tv_email_id_login.getText().toString().trim()) && !"".equalsIgnoreCase(tv_pwd_login.getText().toString().trim())) {
                    if (isValidEmail(tv_email_id_login.getText().toString().trim())) {
                        callLoginURL(tv_email_id_login.getText().toString().trim(), tv_pwd_login.getText().toString().trim());
                    }else {
                        Toast.makeText(LoginActivity.this, "Enter Valid Email ID.", Toast.LENGTH_SHORT).show();
                    }
                }else if("".equalsIgnoreCase(tv_email_id_login.getText().toString().trim())){
                    Toast.makeText(LoginActivity.this,  "Enter Valid Email ID.", Toast.LENGTH_SHORT).show();
                }else if("".equalsIgnoreCase(tv_pwd_login.getText().toString().trim())){
                    Toast.makeText(LoginActivity.this,  "Enter Valid Password", Toast.LENGTH_SHORT).show();
                }

                // Runs after every branch, so the keyboard closes whether or not a request was
                // sent.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        tv_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,ForgotPassActivity.class));
            }
        });
    }

    private void callLoginURL(String userid, String password) {
        if(signin_progress!=null)
            signin_progress.setVisibility(View.VISIBLE);
        // Credentials go as a URL-encoded form body in a POST, with the empty string as the tag;
        // both values are trimmed, so a password's leading or trailing spaces are dropped before
        // sending.
        NetworkUtility.makeJsonObjReqWithoutCache(Constants.URL_SERVICE + "CCLoginApp", "email="+Uri.encode(userid)+"&password="+Uri.encode(password), "", new VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                if(signin_progress!=null)
                    signin_progress.setVisibility(View.GONE);
                if (result != null) {
                    Type type = new TypeToken<SignUpModel>() {}.getType();
                    SignUpModel signUpModel = null;
                    try {
                        // A reply that Gson cannot parse leaves signUpModel null, which the check
                        // below treats as a failed login.
                        signUpModel = Application.getGson().fromJson(result,type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    Log.e("ONSIGNDATA-UP", "::" + result.toString());
                    // "".equalsIgnoreCase(null) is false, so a null Email passes the first test
                    // and is rejected by the second; only a non-null, non-empty Email succeeds.
                    if (signUpModel != null && !"".equalsIgnoreCase(signUpModel.Email) && signUpModel.Email!=null) {
                        Toast.makeText(LoginActivity.this, "Login Successful",Toast.LENGTH_SHORT).show();
                        // The whole reply text is stored, not the parsed model, so LOGIN_DETAIL
                        // holds the server's JSON as received.
                        Application.setPreferences(Constants.LOGIN_DETAIL,result);
                        try {
                            // The broadcast stays inside the app process; if sending it throws,
                            // the error is printed and the login still goes on.
                            Intent intent = new Intent();
                            intent.setAction("com.garrovia.cateringcircle.broadcast.string");
                            LocalBroadcastManager.getInstance(Application.get()).sendBroadcast(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK discards this screen and the rest of the task,
                        // so Back from MainActivity does not return to login.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        Application.setPreferences(Constants.LOGIN_COMPLETE,"1");
                        finish();
                    }else{
                        Toast.makeText(LoginActivity.this, "Login Failed",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(LoginActivity.this, "Login Failed",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same rule as in ForgotPassActivity: non-empty text matching Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
}
