/*
 * Asks for an email address, checks it against a pattern, and posts it with the user ID from the
 * launching intent to the forgot-password endpoint. A reply whose success field is "1" opens
 * PasswordScreen with the same user ID and closes this screen. Any other success value leaves the
 * user here with the server's message. HTTP errors and transport failures both end in onFailure,
 * which shows the internet-issue toast.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.it.voucherplus.ModelClasses.ResultResponse2;
import com.it.voucherplus.R;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.api.VoucherApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPassword extends Activity implements View.OnClickListener {
    private Button submitButton;
    private EditText emailInput;
    private Intent intent;
    /**
     * Taken from the "userID" extra; when the extra is absent it stays null and is sent and
     * forwarded as null.
     */
    String userId;
    private VoucherApi apiService;
    Context context = this;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        intent = getIntent();
        intent.getExtras();
        if (intent.hasExtra("userID")) {
            userId = intent.getStringExtra("userID");
        }

        submitButton = findViewById(R.id.button);
        emailInput = findViewById(R.id.mobile_number);
        progressBar = findViewById(R.id.progressBar);
        apiService = AppUtils.buildService();
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            if (emailInput.getText().toString().trim().isEmpty()) {
                emailInput.setError("Please enter EmailID");
                return;
            } else {

                String email = emailInput.getText().toString();

                Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

                Matcher matcher = pattern.matcher(email);
                if (matcher.matches() == false) {
                    emailInput.setError("Please enter Valid EmailID");
                    return;
                } else {
                    // Offline, only the connection toast shows and no request is sent.
                    if (AppUtils.isNetworkAvailable(context)) {
                        progressBar.setVisibility(View.VISIBLE);
                        apiService.checkForgotPassword(userId, emailInput.getText().toString())
                                .enqueue(new Callback<ResultResponse2>() {
                                    @Override
                                    public void onResponse(Call<ResultResponse2> call, Response<ResultResponse2> result) {
                                        if (result.isSuccessful()) {
                                            assert result.body() != null;
                                            if (result.body().success.equals("1")) {
                                                Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();
                                                // finish removes this screen from the back stack, so
                                                // Back from PasswordScreen does not return to it.
                                                startActivity(new Intent(context, PasswordScreen.class).putExtra("userID", userId));
                                                finish();
                                                progressBar.setVisibility(View.GONE);
                                            } else {
                                                Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        } else onFailure(call, new HttpException(result));
                                    }

                                    @Override
                                    public void onFailure(Call<ResultResponse2> call, Throwable error) {
                                        Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
