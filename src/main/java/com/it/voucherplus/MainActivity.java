/*
 * Login entry screen that checks the typed phone number and asks the server which screen comes
 * next. The server's answer and the skip path both write a user ID and token into SessionManager
 * for later screens. The Go button runs local checks in order: empty number, unticked terms, fewer
 * than nine characters, then no network. Only when all of them pass does it call checkLogin
 * asynchronously. The response's page value picks the next activity, while Skip enters the home
 * screen as a guest with "0" stored for both values.
 */
package com.it.voucherplus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import com.it.voucherplus.Classes.ForgotPasswordScreen;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.PasswordScreen;
import com.it.voucherplus.Classes.SecondSignUpScreen;
import com.it.voucherplus.Classes.SignUpScreen;
import com.it.voucherplus.ModelClasses.SessionResponse;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the context for toasts, intents and the session store.
     */
    Context context = this;
    TextView forgotPasswordView, skipView;
    SessionManager sessionStore;
    /**
     * Shown while the login call is pending and hidden on every outcome.
     */
    ProgressBar progressBar;
    private CheckBox termsCheckBox;
    private EditText mobileNumberField;
    private Button goButton;
    /**
     * Retrofit service from AppUtils.buildService, used only for checkLogin.
     */
    private VoucherApi loginService;
    private String userId, token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        forgotPasswordView = findViewById(R.id.forgotPassword);
        skipView = findViewById(R.id.skip);
        progressBar = findViewById(R.id.progressBar);
        goButton = findViewById(R.id.goButton);
        mobileNumberField = findViewById(R.id.mobile_number);
        termsCheckBox = findViewById(R.id.checkBox);
        loginService = AppUtils.buildService();
        // Created before any click can happen; the skip branch checks it is non-null before
        // writing guest values.
        sessionStore = new SessionManager(context);
        goButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goButton) {
            // The empty check trims spaces, so a number of only blanks counts as empty.
            if (mobileNumberField.getText().toString().trim().isEmpty()) {
                Toast.makeText(context, R.string.enter_phone_no, Toast.LENGTH_LONG).show();
                // if number is empty then show this message
            } else if (!termsCheckBox.isChecked()) {
                Toast.makeText(context, R.string.agree_terms_condition, Toast.LENGTH_LONG).show();
                // if Terms and condition Checkbox is not checked then show this message.
            } else if (mobileNumberField.getText().length() < 9) {
                Toast.makeText(context, R.string.valid_mobile_no, Toast.LENGTH_LONG).show();
            }
            else if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(getApplicationContext(), R.string.connection, Toast.LENGTH_SHORT).show();
            } else {
                // The bar stays visible until a response or failure branch hides it.
                progressBar.setVisibility(View.VISIBLE);
                // The number is sent exactly as typed, without trimming.
                String mobNum = mobileNumberField.getText().toString();
                // calling login API
                loginService.checkLogin(mobNum).enqueue(new Callback<SessionResponse>() {
                    @Override
                    public void onResponse(Call<SessionResponse> call, Response<SessionResponse> result) {
                        if (result.isSuccessful()) {
                            // The ID and token are stored for every successful response, including
                            // the inactive-account case, before the page value is examined.
                            SessionManager.put("userID", result.body().userDetail.userId);
                            SessionManager.put("tokenUpdated", result.body().userDetail.tokenKey);
                            Log.e("tokenis", result.body().userDetail.tokenKey + "");
                            assert result.body() != null;
                            // Page names are matched without regard to case. A value other than
                            // these four opens nothing and ends the wait as a failure.
                            if (result.body().page.equalsIgnoreCase("login")) {
                                // user is inactive
                                progressBar.setVisibility(View.GONE);
                                // An inactive account leaves the user on this screen with only a
                                // toast.
                                Toast.makeText(getApplicationContext(), "Account is Inactive", Toast.LENGTH_SHORT).show();
                            } else if (result.body().page.equalsIgnoreCase("password")) {
                                // Unlike the sign-up and OTP branches, this one does not finish,
                                // so Back returns to the login screen.
                                startActivity(new Intent(context, PasswordScreen.class).putExtra("userID", result.body().userDetail.userId)
                                        .putExtra("tokenUpdated", result.body().userDetail.tokenKey));
                                progressBar.setVisibility(View.GONE);
                            } else if (result.body().page.equalsIgnoreCase("sign up")) {
                                Intent intent = new Intent(context, SignUpScreen.class);
                                intent.putExtra("userID", result.body().userDetail.userId)
                                        .putExtra("tokenUpdated", (result.body().userDetail.tokenKey));
                                startActivity(intent);
                                // finish removes the login screen from the back stack once sign-up
                                // begins.
                                finish();
                                progressBar.setVisibility(View.GONE);
                            } else if (result.body().page.equalsIgnoreCase("otp")) {
                                startActivity(new Intent(context, SecondSignUpScreen.class).putExtra("userID", result.body().userDetail.userId)
                                        .putExtra("tokenUpdated", result.body().userDetail.tokenKey));
                                // The OTP screen also replaces this activity.
                                finish();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // An unrecognised page reuses onFailure and so shows the same
                                // internet_issue message as a network error.
                                onFailure(call, new IllegalStateException("Unknown page " + result.body().page));
                            }
                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<SessionResponse> call, Throwable t) {
                        // Network errors, HTTP errors and unknown pages all end here: the bar is
                        // hidden and one generic message is shown.
                        Log.e("error is", t.getMessage() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });

            }

        } else if (v.getId() == R.id.forgotPassword) {
            // Opens password recovery on top of this screen without finishing it.
            startActivity(new Intent(context, ForgotPasswordScreen.class));
        } else if (v.getId() == R.id.skip) {
            // The "skip" extra is the string "true", not a boolean, and the home screen receives
            // it that way.
            startActivity(new Intent(context, HomeActivity.class).putExtra("skip", "true"));
            userId = "0";
            token = "0";
            if (sessionStore!= null) {
                // Guest mode stores "0" for both the user ID and the token.
                SessionManager.put("userID", "0");
                SessionManager.put("tokenUpdated", "0");
            }
            // Closes this activity and any below it in the task, so Back cannot return to login.
            finishAffinity();
        }

    }
}
