/*
 * Collects a competition entry (name, surname, email, mobile, address and region), checks it on
 * submit, and posts it through submitCompetition together with the user id and token from
 * SessionManager. onCreate connects the views and fills the region spinner, and onClick handles
 * back, the terms screen and submit. While the request runs a blocking progress dialog is shown;
 * on success the app opens HomeActivity with the MORE_PARAM extra set to "true".
 */
package com.it.voucherplus.Classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.it.voucherplus.ModelClasses.ErrorResponse2;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import java.util.Objects;
import java.util.regex.Pattern;

public class EnterNow extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    ImageView searchIcon,backButton;
    TextView titleTextView;
    EditText nameEditText,surnameEditText,emailEditText,addressEditText,mobileEditText;
    Spinner regionSpinner;
    Button submitButton,termsButton;
    SessionManager sessionPrefs;
    Dialog progressDialog;
    Context context=this;
    VoucherApi apiClient;

    /**
     * There is no placeholder entry, so the first region starts selected and submit never checks
     * the region.
     */
    String[] regionOptions = {"Eastern Cape", "Free State", "Gauteng", "KwaZulu-Natal",
            "Limpopo", "Mpumalanga", "Northern Cape", "North West", "Western Cape", "Other"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_now);
        apiClient= AppUtils.buildService();
        sessionPrefs=new SessionManager(context);

        backButton=findViewById(R.id.back_button);
        submitButton=findViewById(R.id.submit);
        termsButton=findViewById(R.id.terms);
        nameEditText=findViewById(R.id.name);
        surnameEditText=findViewById(R.id.surname);
        emailEditText=findViewById(R.id.email);
        addressEditText=findViewById(R.id.address);
        mobileEditText=findViewById(R.id.nmobile);
        regionSpinner=findViewById(R.id.region);
        searchIcon = findViewById(R.id.search_icon);
        titleTextView = findViewById(R.id.textView);

        titleTextView.setText("Competition");
        searchIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);


        //Create Spinner adapter for Region Spinner.
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.text, regionOptions);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(adapter1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_button:
                super.onBackPressed();
                break;

            case R.id.terms:
                // finish() takes the form off the back stack, so anything typed is lost when the
                // terms screen opens.
                startActivity(new Intent(context,TermsConditions.class));
                finish();
                break;


            case R.id.submit:
                // Checks run in order and only the first failing one shows a toast.
                if (nameEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_SHORT).show();
                }
                else if (emailEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter email", Toast.LENGTH_SHORT).show();
                }
                else if (mobileEditText.length()<=8) {
                    Toast.makeText(getApplicationContext(), "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                }
                else if(!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).
                        matcher(emailEditText.getText().toString().trim()).matches()){
                    Toast.makeText(getApplicationContext(), "Please enter valid Email", Toast.LENGTH_SHORT).show();
                }

                else if (mobileEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter phone number", Toast.LENGTH_SHORT).show();
                }
                else if (surnameEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter surname", Toast.LENGTH_SHORT).show();
                }
                else if (addressEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter address", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog has no title, a transparent window background and ignores outside
                    // touches, so the form cannot be used until a callback dismisses it.
                    progressDialog = new Dialog(Objects.requireNonNull(context));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setContentView(R.layout.progress);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();


                    // Text fields are trimmed before sending; the region is the spinner's selected
                    // string as is.
                    String name=nameEditText.getText().toString().trim();
                    String surname=surnameEditText.getText().toString().trim();
                    String region=regionSpinner.getSelectedItem().toString();
                    String address=addressEditText.getText().toString().trim();
                    String email=emailEditText.getText().toString().trim();
                    String mobile=mobileEditText.getText().toString().trim();
                    // The user id and token come from the session rather than from this activity's
                    // Intent.
                    String user_id=SessionManager.get("userID");
                    String tokenUpdated = SessionManager.get("tokenUpdated");


                    apiClient.submitCompetition(name,surname,region,address,email,mobile,user_id,tokenUpdated).enqueue(new Callback<ErrorResponse2>() {
                        @Override
                        public void onResponse(Call<ErrorResponse2> call, Response<ErrorResponse2> result) {
                            // Any 2xx status counts as success without reading the response body;
                            // other statuses go to onFailure as an HttpException.
                            if(result.isSuccessful()) {
                                progressDialog.dismiss();


                                Toast.makeText(getApplicationContext(),"Sent successfully ",Toast.LENGTH_SHORT).show();
                                // HomeActivity gets the session's user id and token as extras;
                                // this activity is not finished, so back from home returns to the
                                // form.
                                startActivity(new Intent(context, HomeActivity.class)
                                        .putExtra("userID",SessionManager.get("userID"))
                                        .putExtra("tokenUpdated",SessionManager.get("tokenUpdated"))
                                        .putExtra(AppUtils.MORE_PARAM,"true"));


                            } else onFailure(call, new HttpException(result));
                        }

                        @Override
                        public void onFailure(Call<ErrorResponse2> call, Throwable t) {
                            // Shows the same internet-issue message for network errors and non-2xx
                            // HTTP statuses.
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();

                        }

                    });

                }


                break;

        }
    }
}
