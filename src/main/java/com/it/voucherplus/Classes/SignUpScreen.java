/*
 * Collects a first name, last name and email, checks them locally, and sends them with the user ID
 * and token from the launch intent to the sign-up API. Only a server reply with success "1" opens
 * SecondSignUpScreen with the same ID and token. A rejection is shown as an error on the email
 * field, and transport or HTTP errors show a toast. The system Back button is ignored on this
 * screen.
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

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.GenericResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpScreen extends Activity implements View.OnClickListener {
    private EditText firstNameInput;
    private EditText lastNameInput;
    EditText emailInput;
    private VoucherApi apiService;
    private Button goButton;
    private Intent launchIntent;
    Context context = this;
    String userId;
    private String tokenUpdated;
    ProgressBar progressBar;

    /**
     * Left empty, so Back does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goButton:
                // Checks run in the order first name, last name, email, and only the first empty
                // field is reported. Text is trimmed, so a field of only spaces counts as empty.
                if (firstNameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.enter_first_name, Toast.LENGTH_LONG).show();
                }
                else if (lastNameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.enter_last_name, Toast.LENGTH_LONG).show();
                }
                else if (emailInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter Email Address", Toast.LENGTH_SHORT).show();
                } else {
                    String email=emailInput.getText().toString();
                    Pattern ptn = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
                    Matcher mtch = ptn.matcher(email);
                    if (mtch.matches()) {
                        // The request is sent only when a network is available. The progress bar
                        // then stays visible until a callback hides it.
                        if (AppUtils.isNetworkAvailable(context)) {
                            progressBar.setVisibility(View.VISIBLE);
                            apiService.signUp(userId, tokenUpdated, firstNameInput.getText().toString(), lastNameInput.getText().toString(), emailInput.getText().toString()).enqueue(new Callback<GenericResponse>() {
                                @Override
                                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                    if (response.isSuccessful()) {
                                        assert response.body() != null;
                                        if (response.body().success.equals("1")) {
                                            progressBar.setVisibility(View.GONE);
                                            // This screen is not finished here, so it stays below
                                            // SecondSignUpScreen on the stack.
                                            startActivity(new Intent(context, SecondSignUpScreen.class)
                                                    .putExtra("userID", SignUpScreen.this.userId)
                                                    .putExtra("tokenUpdated", tokenUpdated));
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            // Any success value other than "1" puts the server's
                                            // message on the email field.
                                            emailInput.setError(response.body().message);
                                        }
                                    } else onFailure(call, new HttpException(response));
                                }

                                @Override
                                public void onFailure(Call<GenericResponse> call, Throwable throwable) {
                                    Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.connection, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter valid Email", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_screen);
        firstNameInput = findViewById(R.id.first_name);
        lastNameInput = findViewById(R.id.last_name);
        emailInput =  findViewById(R.id.email_id);
        progressBar =  findViewById(R.id.progressBar);
        goButton = findViewById(R.id.goButton);
        apiService = AppUtils.buildService();
        goButton.setOnClickListener(this);
        launchIntent = getIntent();
        launchIntent.getExtras();
        // Without the "userID" extra, both stay null and are sent as null with the sign-up
        // request.
        if (launchIntent.hasExtra("userID")) {
            userId = launchIntent.getStringExtra("userID");
            tokenUpdated = launchIntent.getStringExtra("tokenUpdated");
        }
    }
}
