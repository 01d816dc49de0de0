/*
 * Asks for a password and signs the user in, using the user id stored in SessionManager. onCreate
 * binds the views and reads userId and token from the intent, if present. A sign-in tap checks the
 * field and the network before sending authPassword. A reply with success "1" marks the session
 * logged in, opens HomeActivity with the returned user details and closes the earlier screens in
 * the task; any other reply shows a toast.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.LoginResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

public class PasswordScreen extends Activity implements View.OnClickListener {
    private Button signInButton;
    private Button forgotPasswordButton;
    private Intent intent;
    ProgressBar progressBar;
    private Context context = this;
    private String token;
    private String userId;
    private VoucherApi service;
    private ShowHidePasswordEditText passwordField;
    SessionManager prefs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_screen);
        passwordField = (ShowHidePasswordEditText) findViewById(R.id.enter_password);
        signInButton = (Button) findViewById(R.id.sign_in);
        forgotPasswordButton = (Button) findViewById(R.id.forgot_passowrd);

        intent = getIntent();
        intent.getExtras();
        prefs=new SessionManager(context);
        // These fields are filled only when the intent has "userID", and the sign-in request does
        // not read them.
        if (intent.hasExtra("userID")) {
            userId = intent.getStringExtra("userID");
            token = intent.getStringExtra("tokenUpdated");
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        service = AppUtils.buildService();
        forgotPasswordButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_passowrd:
                startActivity(new Intent(PasswordScreen.this, ForgotPasswordScreen.class));
                break;
            case R.id.sign_in:
                // The blank check trims the text, but the password sent is untrimmed, so " ab " is
                // sent with its spaces.
                if (passwordField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, R.string.enter_password, Toast.LENGTH_LONG).show();
                } else {
                    // When offline, nothing is sent and the progress bar stays hidden.
                    if (!AppUtils.isNetworkAvailable(context)) {
                        Toast.makeText(getApplicationContext(), R.string.connection, Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        String password=passwordField.getText().toString();
                        // The override taking the Response handles the reply. The Throwable
                        // override only hides the progress bar and says the connection failed.
                        service.authPassword(password,SessionManager.get("userID")).enqueue(new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                if (response.isSuccessful()) {
                                    assert response.body() != null;
                                    if (response.body().success.equals("1")) {
                                        // The logged-in flag is written before HomeActivity
                                        // starts. HomeActivity gets the id, token, names and
                                        // membership status from this reply.
                                        SessionManager.put(AppUtils.LOGGED_IN_PARAM,"true");
                                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                                        String userId = response.body().userId;
                                        startActivity(new Intent(PasswordScreen.this, HomeActivity.class)
                                                .putExtra("userID", userId)
                                                .putExtra("tokenUpdated", response.body().tokenKey)
                                                .putExtra(AppUtils.FIRST_NAME, response.body().firstName)
                                                .putExtra(AppUtils.LAST_NAME, response.body().lastName)
                                                .putExtra(AppUtils.MEMBERSHIP_PARAM,response.body().userMembershipStatus));
                                        progressBar.setVisibility(View.GONE);
                                        // Finishes this activity and those below it in the same
                                        // task, so pressing back in HomeActivity does not come
                                        // back here.
                                        finishAffinity();
                                    } else {
                                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                } else onFailure(call, new HttpException(response));
                            }

                            @Override
                            public void onFailure(Call<LoginResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                break;
        }
    }
}
