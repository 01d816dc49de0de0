/*
 * Lets the signed-in user change their password. Pressing update checks three fields in order, and
 * the first failed check shows a toast and stops. Once all pass, it shows a progress dialog that
 * touches outside can't close, then sends the session's user id and token with the three trimmed
 * values. Status "1" shows the server message and leaves the screen; any other status shows the
 * message and stays. A non-2xx reply is routed into onFailure, so it gets the same connection
 * toast as a network error.
 */
package com.it.voucherplus.Classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.StatusResponse2;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.Objects;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    Button updateButton;
    ImageView backButton,
            searchIcon;
    TextView titleText;
    Context context = this;
    Dialog progressDialog;
    EditText oldPasswordEdit,
            newPasswordEdit,
            confirmPasswordEdit;
    VoucherApi apiService;
    SessionManager prefs;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        updateButton = findViewById(R.id.update);
        oldPasswordEdit = findViewById(R.id.old_password);
        newPasswordEdit = findViewById(R.id.new_password);
        confirmPasswordEdit = findViewById(R.id.confirm_password);
        searchIcon = findViewById(R.id.search_icon);

        titleText = findViewById(R.id.textView);

        backButton = findViewById(R.id.back_button);
        prefs = new SessionManager(context);
        apiService = AppUtils.buildService();

        updateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleText.setText("Change Password");
        // The shared toolbar's search icon has no use on this screen, so it is hidden.
        searchIcon.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.update:

                // Fields are checked on their trimmed text, so a field of only spaces counts as
                // empty and shows that field's prompt.
                if (TextUtils.isEmpty(oldPasswordEdit.getText().toString().trim()))
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.old_password), Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(newPasswordEdit.getText().toString().trim()))
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.new_password), Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim()))
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_confirm_password), Toast.LENGTH_SHORT).show();
                else if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Password and Confirm Password should match", Toast.LENGTH_SHORT).show();
                } else {

                    progressDialog = new Dialog(Objects.requireNonNull(context));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    progressDialog.setContentView(R.layout.progress);
                    // Touches outside can't close the progress dialog. Every response path below
                    // dismisses it.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // The trimmed values are what the server receives, so leading or trailing
                    // spaces typed in a password are dropped.
                    String old_pass = oldPasswordEdit.getText().toString().trim();
                    String new_pass = newPasswordEdit.getText().toString().trim();
                    String confirm_pass = confirmPasswordEdit.getText().toString().trim();
                    apiService.changePassword(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), old_pass, new_pass, confirm_pass)
                            .enqueue(new Callback<StatusResponse2>() {
                                @Override
                                public void onResponse(Call<StatusResponse2> call, Response<StatusResponse2> callResult) {
                                    // A non-2xx reply is wrapped in HttpException and sent to
                                    // onFailure, so it shows the same connection message as a
                                    // network error.
                                    if (callResult.isSuccessful()) {

                                        final StatusResponse2 statusResponse = callResult.body();
                                        assert callResult.body() != null;
                                        if (callResult.body().success.equals("1")) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), statusResponse.message, Toast.LENGTH_SHORT).show();
                                            // After success the screen closes through the normal
                                            // back handling.
                                            onBackPressed();
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), statusResponse.message, Toast.LENGTH_SHORT).show();

                                        }
                                    } else onFailure(call, new HttpException(callResult));
                                }

                                // A failure dismisses the progress dialog and says the connection
                                // failed.
                                @Override
                                public void onFailure(Call<StatusResponse2> call, Throwable throwable) {
                                    Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                }
                            });

                }
                break;


            default:
                break;

        }


    }
}
