/*
 * Loads the signed-in user's profile from the server as soon as the screen opens and copies it
 * into six text fields, which stay editable while the request is out. Both the request and the
 * Next step rely on SessionManager, so the session store is bound first in onCreate. Pressing Next
 * checks name, surname and birthday in that order and stops at the first failure with a toast;
 * only when all three pass are the trimmed texts forwarded.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.UserDetailResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.session.SessionManager;

/**
 * First step of profile editing: title, name, surname, birthday (day-month-year), gender and
 * language, prefilled from the profile. Next hands them to EditProfileNextScreen as extras.
 */
public class EditProfile extends Activity implements View.OnClickListener {

    private EditText titleInput, nameInput, surnameInput, birthdayInput, genderInput, languageInput;
    private ProgressBar progressBar;
    /**
     * The activity itself, kept for the toasts and intents built inside the anonymous callback.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        titleInput = findViewById(R.id.title);
        nameInput = findViewById(R.id.name);
        surnameInput = findViewById(R.id.surname);
        birthdayInput = findViewById(R.id.birthday);
        genderInput = findViewById(R.id.gender);
        languageInput = findViewById(R.id.language);
        progressBar = findViewById(R.id.progressBar);
        ((TextView) findViewById(R.id.textView)).setText("Edit Profile");
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);

        // Binds the static session store before the two SessionManager.get calls below; those
        // reads have no preferences to use until this runs.
        new SessionManager(context);
        progressBar.setVisibility(View.VISIBLE);
        AppUtils.buildService().getMyProfile(SessionManager.get("userID"), SessionManager.get("tokenUpdated"))
                .enqueue(new Callback<UserDetailResponse>() {
                    @Override
                    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        // A reply counts only when HTTP succeeded and the body's success flag is
                        // "1"; any other reply just hides the spinner and leaves the fields empty,
                        // with no message.
                        if (response.isSuccessful() && response.body().success.equals("1")) {
                            UserDetailResponse.UserDetail detail = response.body().userDetail;
                            titleInput.setText(detail.title);
                            nameInput.setText(detail.firstName);
                            surnameInput.setText(detail.lastName);
                            // Day, month and year are joined with dashes, so 7, 3 and 1990 become
                            // "7-3-1990", the same shape the Next check accepts; with no day the
                            // field stays empty and must be typed before Next passes.
                            if (detail.birthDay != null) {
                                birthdayInput.setText(detail.birthDay + "-" + detail.birthMonth + "-" + detail.birthYear);
                            }
                            genderInput.setText(detail.gender);
                            languageInput.setText(detail.language);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDetailResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Back is tested first, so leaving the screen never runs the field checks.
        if (view.getId() == R.id.back_button) {
            onBackPressed();
        } else if (nameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Please enter Name", Toast.LENGTH_SHORT).show();
        } else if (surnameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Please enter Surname", Toast.LENGTH_SHORT).show();
        } else if (!birthdayInput.getText().toString().trim().matches("\\d{1,2}-\\d{1,2}-\\d{4}")) {
            // EditProfileNextScreen splits the birthday into day, month and year.
            Toast.makeText(context, "Please enter Birthday as day-month-year", Toast.LENGTH_SHORT).show();
        } else {
            // Title, gender and language are never checked and may be passed on empty. Each value
            // is trimmed here just as in the checks, so the birthday that matched is exactly the
            // one sent.
            startActivity(new Intent(context, EditProfileNextScreen.class)
                    .putExtra(AppUtils.TITLE_PARAM, titleInput.getText().toString().trim())
                    .putExtra(AppUtils.NAME_PARAM, nameInput.getText().toString().trim())
                    .putExtra(AppUtils.SURNAME_PARAM, surnameInput.getText().toString().trim())
                    .putExtra(AppUtils.BIRTHDAY_PARAM, birthdayInput.getText().toString().trim())
                    .putExtra(AppUtils.GENDER_PARAM, genderInput.getText().toString().trim())
                    .putExtra(AppUtils.LANGUAGE_PARAM, languageInput.getText().toString().trim()));
        }
    }
}
