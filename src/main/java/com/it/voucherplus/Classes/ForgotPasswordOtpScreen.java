/*
 * Second step of a phone-based password reset: it reads the phone number from the launching
 * intent, lets the user request a new OTP, and submits the OTP with a new password. A reply with
 * success "1" to the reset call logs the user in. It saves the returned user ID, the token and a
 * logged-in flag in SessionManager, then opens HomeActivity with the same two values as extras.
 * Both requests show the same kind of progress dialog that cannot be closed by touching outside
 * it. The dialog is built fresh into one field, and each callback branch dismisses it.
 */
package com.it.voucherplus.Classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.goodiebag.pinview.Pinview;
import com.it.voucherplus.R;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.it.voucherplus.ModelClasses.LoginResponse2;
import com.it.voucherplus.ModelClasses.StatusMessageResponse;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import java.util.Objects;

public class ForgotPasswordOtpScreen extends AppCompatActivity implements View.OnClickListener{
    TextView titleText;
    ImageView backButton, searchIcon;
    private Pinview otpInput;
    ShowHidePasswordEditText passwordInput, confirmPasswordInput;
    Button submitButton, resendButton;
    VoucherApi apiService;
    Intent intent;
    /**
     * The phone number passed under AppUtils.PHONE_NUMBER. Both the resend and the reset calls
     * send it.
     */
    String phoneNumber;
    Context context = this;
    Dialog progressDialog;
    SessionManager sessionManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_otp_screen);
        apiService = AppUtils.buildService();
        submitButton = findViewById(R.id.submitButton);
        backButton = findViewById(R.id.back_button);
        searchIcon = findViewById(R.id.search_icon);
        titleText = findViewById(R.id.textView);
        resendButton = findViewById(R.id.resend_otp);
        otpInput = findViewById(R.id.otp);
        passwordInput = findViewById(R.id.password_editext);
        confirmPasswordInput = findViewById(R.id.confirm_password);
        sessionManager = new SessionManager(context);

        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        intent = getIntent();
        intent.getExtras();
        // Without this extra phoneNumber stays null, and both the resend and the reset requests
        // send null.
        if (intent.hasExtra(AppUtils.PHONE_NUMBER)){
            phoneNumber = intent.getStringExtra(AppUtils.PHONE_NUMBER);
        }

        searchIcon.setVisibility(View.GONE);
        titleText.setText("Forgot Password");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.resend_otp:
                // Each click builds a new dialog into progressDialog; the callbacks dismiss
                // whatever dialog that field holds when they run.
                progressDialog = new Dialog(Objects.requireNonNull(context));
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                apiService.sendForgotPasswordOtp(phoneNumber).enqueue(new Callback<StatusMessageResponse>() {
                    @Override
                    public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> result) {
                        // The server message is shown whatever its success value. Any other response
                        // goes to onFailure, which dismisses the dialog.
                        if (result.isSuccessful()) {
                            progressDialog.dismiss();
                            // The message is read only after the dialog is dismissed, so the
                            // dialog closes even before the body is used.
                            Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();
                        } else onFailure(call, new HttpException(result));
                    }
                    @Override
                    public void onFailure(Call<StatusMessageResponse> call, Throwable error) {
                        Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                        Log.e("error is", "" + error.getMessage());
                        progressDialog.dismiss();
                    }
                });
                break;
            case R.id.submitButton:
                // Checks run in order: blank password, blank confirmation, then mismatch after
                // trimming. The first failure shows its toast, and no request is sent.
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Please enter confirm password", Toast.LENGTH_SHORT).show();
                }else if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Password and Confirm Password should match", Toast.LENGTH_SHORT).show();
                }else {
                    progressDialog = new Dialog(Objects.requireNonNull(context));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setContentView(R.layout.progress);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // The trimmed passwords are what the reset call sends, matching the values
                    // that were compared above.
                    String newPassword = passwordInput.getText().toString().trim();
                    String confirm_new_password = confirmPasswordInput.getText().toString().trim();
                    // The OTP goes as the Pinview's current value; nothing in this method checks
                    // its length or whether it is empty.
                    apiService.resetForgotPassword(phoneNumber,otpInput.getValue(),newPassword,confirm_new_password).enqueue(new Callback<LoginResponse2>() {
                        @Override
                        public void onResponse(Call<LoginResponse2> call, Response<LoginResponse2> result) {
                            if (result.isSuccessful()) {
                                assert result.body() != null;
                                if (result.body().success.equals("1")) {
                                    progressDialog.dismiss();
                                    // These are the keys FolllowedBrands reads with
                                    // SessionManager, so its later loads send this user ID and
                                    // token.
                                    sessionManager.put("userID", result.body().userId);
                                    sessionManager.put("tokenUpdated", result.body().tokenKey);
                                    sessionManager.put(AppUtils.LOGGED_IN_PARAM, "true");
                                    startActivity(new Intent(context, HomeActivity.class)
                                            .putExtra("userID", result.body().userId)
                                            .putExtra("tokenUpdated", result.body().tokenKey));
                                    // The toast uses the application context, so it stays visible
                                    // after HomeActivity comes to the front.
                                    Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else onFailure(call, new HttpException(result));
                        }
                        @Override
                        public void onFailure(Call<LoginResponse2> call, Throwable error) {
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    });
                }

                break;
        }
    }
}
