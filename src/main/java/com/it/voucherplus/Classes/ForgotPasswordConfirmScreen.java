/*
 * Collects a new password twice and checks it before the screen is left. onClick checks, in order,
 * that the password is not blank, that the confirmation is not blank, and that the two match after
 * trimming, and it stops at the first check that fails. The search icon in the header is hidden
 * and the title is set, as on the OTP reset screen.
 */
package com.it.voucherplus.Classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.R;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.api.VoucherApi;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.Objects;

public class ForgotPasswordConfirmScreen extends AppCompatActivity implements View.OnClickListener {
    ShowHidePasswordEditText passwordInput, confirmPasswordInput;
    Button submitButton;
    ImageView backButton, searchIcon;
    TextView titleText;
    VoucherApi apiService;
    /**
     * Built new on each valid submit, in the submit case of onClick.
     */
    Dialog progressDialog;
    private Context context = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_confirm_screen);
        passwordInput = findViewById(R.id.password_editext);
        confirmPasswordInput = findViewById(R.id.confirm_password);
        submitButton = findViewById(R.id.submitButton);
        apiService = AppUtils.buildService();
        backButton = findViewById(R.id.back_button);
        searchIcon = findViewById(R.id.search_icon);
        titleText = findViewById(R.id.textView);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        searchIcon.setVisibility(View.GONE);
        titleText.setText("Forgot Password");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A failed check shows its toast and keeps the screen open. Valid passwords show the
            // progress dialog, and the screen then closes through the back_button case.
            case R.id.submitButton:
                // Each check trims first, so a field holding only spaces counts as blank.
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                    break;
                }else if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Please enter confirm password", Toast.LENGTH_SHORT).show();
                    break;
                }else if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "Password and Confirm Password should match", Toast.LENGTH_SHORT).show();
                    break;
                }else {
                    // The dialog has no title bar and a transparent window, so only the progress
                    // layout shows, and touches outside it do not close it.
                    progressDialog = new Dialog(Objects.requireNonNull(context));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setContentView(R.layout.progress);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                }
                // falls through to back_button
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}
