/*
 * Completes sign-up by collecting a password, its confirmation and an OTP, and sending them with
 * the user ID taken from the starting Intent. Submit validates the input locally, then calls
 * savePassword. A success flag of "1" stores the returned user ID and a logged-in flag in
 * SessionManager, opens HomeActivity and finishes this screen together with the same-affinity
 * activities beneath it in the task. The resend button asks the server for a new OTP for the same
 * user. A permission callback for request code 12 registers a receiver for incoming SMS when both
 * requested permissions are granted.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.a.a.b_2;
import com.a.a.c;
import com.goodiebag.pinview.Pinview;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.StatusResponse;
import com.it.voucherplus.ModelClasses.UserIdResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

public class SecondSignUpScreen extends Activity implements View.OnClickListener, Pinview.PinViewEventListener {

    Context context = this;
    private Intent intent;
    private Button submitButton;
    private Button resendButton;
    private ShowHidePasswordEditText passwordInput;
    private ShowHidePasswordEditText reenterPasswordInput;
    private VoucherApi apiService;
    private c smsHelper;
    ProgressBar progressBar;
    Pinview otpView;
    /**
     * userId and token are set in onCreate from the Intent. They stay null when the Intent lacks a
     * "userID" extra, and are sent as null.
     */
    String userId;
    String token;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:

                // Checks run in order and only the first failure is reported: empty password,
                // empty confirmation, empty OTP, then mismatch. The empty checks trim, so a
                // password of only spaces counts as empty.
                if (passwordInput.getText().toString().trim().isEmpty()) {
                    passwordInput.setError("Please Enter Password");
                } else if (reenterPasswordInput.getText().toString().trim().isEmpty()) {
                    reenterPasswordInput.setError("Please Enter Confirm Password");
                } else if (otpView.getValue().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.enter_otp, Toast.LENGTH_SHORT).show();
                } else if (!passwordInput.getText().toString().equals(reenterPasswordInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.match, Toast.LENGTH_SHORT).show();
                } else {
                    if (!AppUtils.isNetworkAvailable(context)) {
                        Toast.makeText(getApplicationContext(), R.string.connection, Toast.LENGTH_SHORT).show();
                    } else {

                        // The spinner stays visible until either callback hides it.
                        progressBar.setVisibility(View.VISIBLE);
                        String userID = userId;
                        String otpValue = otpView.getValue();
                        String password = passwordInput.getText().toString();
                        Log.e("value", String.valueOf(userID));
                        apiService.savePassword(
                                userID,
                                otpValue,
                                password
                        ).enqueue(new Callback<UserIdResponse>() {
                            @Override
                            public void onResponse(Call<UserIdResponse> call, Response<UserIdResponse> response) {

                                if (response.isSuccessful()) {
                                    assert response.body() != null;
                                    if (response.body().success.equals("1")) {
                                        SessionManager sessionManager = new SessionManager(context);
                                        // Stores the user ID the server returned, while
                                        // HomeActivity receives the one from this screen's Intent.
                                        sessionManager.put("userID", response.body().userId);
                                        sessionManager.put(AppUtils.LOGGED_IN_PARAM,"true");
                                        startActivity(new Intent(context, HomeActivity.class)
                                                .putExtra("userID", userId)
                                                .putExtra("tokenUpdated", token));

                                        progressBar.setVisibility(View.GONE);

                                        // Finishes this screen and the same-affinity activities
                                        // beneath it, so pressing back from the home screen does
                                        // not return into sign-up.
                                        finishAffinity();
                                    } else {
                                        // A rejected submit moves focus back to the OTP field, so
                                        // a wrong code can be typed again.
                                        AppUtils.toggleKeyboard(context);
                                        otpView.setFocusable(true);
                                        otpView.requestFocus();
                                        progressBar.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else onFailure(call, new HttpException(response));
                            }

                            // A failed request hides the spinner and says the connection failed.
                            @Override
                            public void onFailure(Call<UserIdResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();

                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                break;
            case R.id.resend_otp:
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(getApplicationContext(), R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    String user_id = userId;
                    apiService.resendOtp(
                            user_id
                    ).enqueue(new Callback<StatusResponse>() {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                            if (response.isSuccessful()) {
                                assert response.body() != null;
                                // Both success values hide the spinner and show the server's
                                // message. The message text is what tells the user whether a new
                                // OTP was sent.
                                if (response.body().success.equals("1")) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else onFailure(call, new HttpException(response));
                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_sign_up_screen);
        intent = getIntent();
        intent.getExtras();
        // Both values are read only when the "userID" extra is present; a token-only Intent leaves
        // both null.
        if (intent.hasExtra("userID")) {
            token = intent.getStringExtra("tokenUpdated");
            userId = intent.getStringExtra("userID");
        }
        otpView = findViewById(R.id.otp);
        progressBar = findViewById(R.id.progressBar);
        submitButton = findViewById(R.id.submitButton);
        resendButton = findViewById(R.id.resend_otp);
        passwordInput = findViewById(R.id.password_editext);
        reenterPasswordInput = findViewById(R.id.reenter_password);
        apiService = AppUtils.buildService();
        submitButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        otpView.setPinViewEventListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        c helper = smsHelper;
        // Only results for request code 12 are handled here; results for any other request code
        // are ignored.
        int MY_PERMISSION_CODE = 12;
        if (requestCode == MY_PERMISSION_CODE) {

            // At least two results are needed, and indexes 0 and 1 must both be granted. For
            // example, [GRANTED, DENIED] registers nothing.
            if (grantResults.length > 1) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        // both SMS permissions granted: register the incoming SMS receiver
                        helper.c = new b_2();
                        // Three fields of the helper are copied into the new object before it is
                        // registered, so they are set before any broadcast can reach it.
                        helper.c.a = helper.b;
                        helper.c.b = helper.d;
                        helper.c.c = helper.e;
                        final IntentFilter filter = new IntentFilter();
                        // The filter matches only the SMS-received broadcast.
                        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
                        helper.a.registerReceiver(helper.c, filter);
                    }
                }
            }
        }
    }

    @Override
    public void onDataEntered(Pinview pinview, boolean fromUser) {
        // The OTP is read when submit is pressed, so a filled Pinview needs no action here.
    }

    /**
     * Both lifecycle hooks only pass through to Activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
