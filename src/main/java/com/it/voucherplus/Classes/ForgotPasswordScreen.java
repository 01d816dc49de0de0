/*
 * First step of the phone-based reset: it takes a phone number and asks the server to send an OTP
 * to it. On a reply with success "1", it opens ForgotPasswordOtpScreen with the trimmed number
 * under AppUtils.PHONE_NUMBER, and that screen uses the number for resending and for the reset.
 * Any other success value shows the server message and keeps the user here. HTTP errors and
 * transport failures share onFailure.
 */
package com.it.voucherplus.Classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.it.voucherplus.ModelClasses.StatusMessageResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.api.VoucherApi;

public class ForgotPasswordScreen extends AppCompatActivity implements View.OnClickListener {
    EditText mobileInput;
    Button goButton;
    private VoucherApi apiService;
    Context context = this;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_screen2);
        goButton = findViewById(R.id.goButton);
        progressBar = findViewById(R.id.progressBar);
        mobileInput = findViewById(R.id.mobile_number);
        apiService = AppUtils.buildService();

        goButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.goButton:
                // The emptiness check uses the untrimmed text, so input of only spaces passes it
                // and is sent as an empty string after the trim below.
                if (TextUtils.isEmpty(mobileInput.getText().toString())){
                    Toast.makeText(getApplicationContext(), R.string.enter_phone_no, Toast.LENGTH_SHORT).show();
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Held in a local that the callback captures, so the OTP screen gets exactly
                    // the number that was sent even if the field is edited while the request runs.
                    String phoneNumber = mobileInput.getText().toString().trim();
                    apiService.sendForgotPasswordOtp(phoneNumber).enqueue(new Callback<StatusMessageResponse>() {
                        @Override
                        public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> result) {
                            if (result.isSuccessful()) {
                                if (result.body().success.equals("1")) {
                                    progressBar.setVisibility(View.GONE);
                                    // This screen is not finished, so going back from the OTP
                                    // screen returns here, where the number can be changed.
                                    startActivity(new Intent(context, ForgotPasswordOtpScreen.class).putExtra(AppUtils.PHONE_NUMBER, phoneNumber));
                                    Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), result.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else onFailure(call, new HttpException(result));
                        }
                        @Override
                        public void onFailure(Call<StatusMessageResponse> call, Throwable error) {
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            Log.e("error is", "" + error.getMessage());
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

                break;
        }
    }
}
