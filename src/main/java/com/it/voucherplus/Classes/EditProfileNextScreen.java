/*
 * Shows the second step of profile editing, where the user sets relationship, education,
 * occupation, organisation, designation and industry. onCreate takes the name, title, gender,
 * language and birth date from the launching Intent, reads the user id and token from
 * SessionManager, and loads the current profile through getMyProfile to prefill the form. Tapping
 * update checks the form, then sends the carried fields and the new ones through editProfile and
 * opens HomeActivity on success. If the profile load reports an invalid token, the user is logged
 * out and sent to ViewPagerStyle1Activity with a fresh task.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.it.voucherplus.ModelClasses.ActionResponse;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.UserDetailResponse;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

public class EditProfileNextScreen extends Activity implements View.OnClickListener {

    private Button updateButton;
    /**
     * The spinners are bound to the option arrays in onCreate, and onClick reads their selected
     * item text as the value sent to the server.
     */
    Spinner relationSpinner,educationSpinner,occupationSpinner,industrySpinner;
    EditText organisationEditText,designationEditText;
    private ImageView backButton,searchIcon,bellIcon;
    private TextView titleTextView;
    private Intent intent;
    ProgressBar progressBar;
    /**
     * Filled from Intent extras in onCreate and sent back unchanged by editProfile; they stay null
     * when the Intent has no NAME_PARAM extra.
     */
    private String title,firstName,language;
    /**
     * dateOfBirth is expected as three dash-separated parts, day first, and is split only when the
     * update is sent.
     */
    private String gender,dateOfBirth,lastName;
    /**
     * Read from SessionManager in onCreate and reused for the update request and the HomeActivity
     * extras.
     */
    String userId;
    private String token;
    VoucherApi apiClient;
    Context context=this;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_button:
                super.onBackPressed();
                break;

            case R.id.updateProfile:
                // Checks run in a fixed order and only the first failing one shows a toast; a
                // spinner counts as unset while its placeholder at index 0 is selected, compared
                // by exact string.
                if(relationSpinner.getSelectedItem().toString().equals("-Please Select-")){
                    Toast.makeText(getApplicationContext(), "Please select relationship status", Toast.LENGTH_SHORT).show();
                }
                else  if(educationSpinner.getSelectedItem().toString().equals("-Please Select-")){
                    Toast.makeText(getApplicationContext(), "Please select education status", Toast.LENGTH_SHORT).show();
                }
                else  if(occupationSpinner.getSelectedItem().toString().equals("-Please Select-")){
                    Toast.makeText(getApplicationContext(), "Please enter occupation status", Toast.LENGTH_SHORT).show();
                }
                else  if(organisationEditText.getText().toString().trim().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Please enter Organisation", Toast.LENGTH_SHORT).show();
                }

                else  if(designationEditText.getText().toString().trim().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Please enter Designation", Toast.LENGTH_SHORT).show();
                }
                else  if(industrySpinner.getSelectedItem().toString().equals("-Please Select-")){
                    Toast.makeText(getApplicationContext(), "Please select industry", Toast.LENGTH_SHORT).show();
                }
                else {

                    // The order of the parts is day, month, year: "05-11-1990" gives birthDay
                    // "05", birthMonth "11", birthYear "1990".
                    String s=dateOfBirth;
                    String[] separated = s.split("-");
                    String birthDay=separated[0];
                    String birthMonth=separated[1];
                    String birthYear=separated[2];
                    // Made visible before the request and hidden again in every callback branch
                    // below.
                    progressBar.setVisibility(View.VISIBLE);
                    String userID=userId;
                    String token=this.token;
                    String relationship1=relationSpinner.getSelectedItem().toString();
                    String education1= educationSpinner.getSelectedItem().toString();
                    String occupation1= occupationSpinner.getSelectedItem().toString();
                    String organisation1=organisationEditText.getText().toString();
                    String designation1=designationEditText.getText().toString();
                    String industry1=industrySpinner.getSelectedItem().toString();



                    // Arguments are positional and must follow editProfile's parameter order, with
                    // the birth date split into year, month and day.
                    apiClient.editProfile( userID,token,title,firstName,lastName,gender,language,birthYear,birthMonth,birthDay,
                            relationship1,education1,occupation1,organisation1,designation1,industry1).enqueue(new Callback<ActionResponse>() {
                        @Override
                        public void onResponse(Call<ActionResponse> call, Response<ActionResponse> result) {
                            // A non-2xx HTTP status is sent to onFailure wrapped in an
                            // HttpException, so it gets the same toast and hides the spinner the
                            // same way.
                            if(result.isSuccessful()) {
                                assert result.body() != null;
                                // The server reports its outcome in the body: "1" means the update
                                // was saved, and any other value shows the server's message and
                                // keeps the user on this screen.
                                if (result.body().success.equals("1")) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),result.body().message,Toast.LENGTH_SHORT).show();

                                    // HomeActivity receives the user id and token as extras along
                                    // with a marker showing it was opened from the profile flow;
                                    // finish() then takes this screen off the back stack.
                                    Intent intent=new Intent(context,HomeActivity.class).putExtra(AppUtils.FROM_PROFILE_PARAM,"fromProfile")
                                    .putExtra("userID",userId).putExtra("tokenUpdated",token);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),result.body().message,Toast.LENGTH_SHORT).show();

                                }
                            } else onFailure(call, new HttpException(result));
                        }

                        @Override
                        public void onFailure(Call<ActionResponse> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }


                    });

                }
        }
    }

    /**
     * Index 0 of each options array is the placeholder the validation in onClick rejects; the
     * others are the exact strings sent to and matched against the server's profile values.
     */
    String[]  relationshipOptions = {"-Please Select-", "Dating", "Divorced / Seperated", "Living Together", "Long Term Relationship",
            "Married", "Married with Children", "Rather not Say", "Single", "Widowed"};

    String[] educationOptions = {"-Please Select-", "Primary School Complete", "Some High School", "High School Complete", "College Diploma",
            "University Degree Started", "University Degree Completed", "Post Graduate Degree"};


    String[] occupationOptions = {"-Please Select-", "Scholar", "Student", "Homemaker", "Unemployed", "Freelancer",
            "Employed - Part Time", "Employed - Full Time", "Retired", "Other"};

    /**
     * The server's industry value must match one of these strings exactly for it to be preselected
     * when the profile loads.
     */
    String[] industryOptions = {"-Please Select-", "Advertising and Marketing", "Agriculture and Farming", "Arts and Culture", "Auto and Aerospace", "Banking and Investment", "Business Services",
            "Construction and Development", "Defense and Military", "Ecommerce and Internet", "Education", "Entertainment",
            "Events", "Fashion and Textile", "Fast Moving Consumer Goods", "Food and Beverage", "Government",
            "Healthcare and Medical", "Industrial", "Insurance", "IT and Communications", "Legal", "Lifestyle",
            "Logistics and Transport", "Luxury Goods", "Manufacturing", "Media and Publication", "Mining and Natural Resources",
            "Non-Profit", "Pharmaceuticals", "Professional Services", "Retail", "Science and Technology", "Sports",
            "Travel and Leisure", "Other"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_next_screen);

        intent = getIntent();

        intent.getExtras();

        // The name extra is used as the sign that the first edit step passed its data; without it
        // the carried profile fields stay null.
        if (intent.hasExtra(AppUtils.NAME_PARAM)) {
            // A SessionManager is constructed with this context before each use of the static get
            // and put calls in this file.
            new SessionManager(context);
            userId= SessionManager.get("userID");
            token=SessionManager.get("tokenUpdated");
            title = intent.getStringExtra(AppUtils.TITLE_PARAM);
            firstName = intent.getStringExtra(AppUtils.NAME_PARAM);
            lastName = intent.getStringExtra(AppUtils.SURNAME_PARAM);
            dateOfBirth = intent.getStringExtra(AppUtils.BIRTHDAY_PARAM);
            gender = intent.getStringExtra(AppUtils.GENDER_PARAM);
            language = intent.getStringExtra(AppUtils.LANGUAGE_PARAM);
        }


        updateButton=findViewById(R.id.updateProfile);
        progressBar=findViewById(R.id.progressBar);
        relationSpinner=findViewById(R.id.relation);
        educationSpinner=findViewById(R.id.education);
        occupationSpinner=findViewById(R.id.occupation);
        organisationEditText=findViewById(R.id.organisation);
        designationEditText=findViewById(R.id.designation);
        industrySpinner=findViewById(R.id.industry);

        //Top toolbar components
        titleTextView = findViewById(R.id.textView);
        backButton = findViewById(R.id.back_button);
        searchIcon = findViewById(R.id.search_icon);
        bellIcon = findViewById(R.id.bell);

        searchIcon.setVisibility(View.INVISIBLE);
        bellIcon.setVisibility(View.INVISIBLE);
        titleTextView.setText("Edit Profile");


        apiClient=AppUtils.buildService();
        updateButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        // Shown while getMyProfile runs; the success and failure branches below hide it.
        progressBar.setVisibility(View.VISIBLE);
        //Create Spinner adapter for Relationship Spinner.
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.text, relationshipOptions);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationSpinner.setAdapter(adapter1);

        //Create Spinner adapter for Occupation Spinner.
        ArrayAdapter adapter4 = new ArrayAdapter(this, R.layout.text, occupationOptions);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        occupationSpinner.setAdapter(adapter4);

        ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.text, educationOptions);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(adapter2);

        ArrayAdapter adapter3 = new ArrayAdapter(this, R.layout.text, industryOptions);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        industrySpinner.setAdapter(adapter3);

        // The request uses locals read again from the session, separate from the fields set above.
        new SessionManager(context);
         String userID= SessionManager.get("userID");
         String token=SessionManager.get("tokenUpdated");

        apiClient.getMyProfile(userID,token).enqueue(new Callback<UserDetailResponse>() {
            @Override
            public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> result) {
                if(result.isSuccessful()) {
                    // Success "1" fills the form; success "0" with the exact message "Token key
                    // not validate" logs out; any other body changes nothing.
                    if(result.body().success.equals("1")){
                        progressBar.setVisibility(View.GONE);
                        assert result.body() != null;
                            // Organisation text is set only when organisation is non-null.
                            // Designation is always set.
                            if (result.body().userDetail.organisation!= null)
                                organisationEditText.setText(result.body().userDetail.organisation);
                            designationEditText.setText(result.body().userDetail.designation);

                        //Spinner Drop down elements
                        String relationship=result.body().userDetail.relationshipStatus;
                        // ArrayAdapter.getPosition returns the index of an equal string in the
                        // options array, e.g. "Married" is index 5 of relationshipOptions, and
                        // that index becomes the selected item.
                        int spinnerPositionrelationship = ((ArrayAdapter<String>) relationSpinner.getAdapter()).getPosition(relationship);
                        relationSpinner.setSelection(spinnerPositionrelationship);
                        String education=result.body().userDetail.educationStatus;
                        int spinnerPositioneducation = ((ArrayAdapter<String>) educationSpinner.getAdapter()).getPosition(education);
                        educationSpinner.setSelection(spinnerPositioneducation);
                        String occupation=result.body().userDetail.occupationStatus;
                        int spinnerPositionoccupation = ((ArrayAdapter<String>) occupationSpinner.getAdapter()).getPosition(occupation);
                        occupationSpinner.setSelection(spinnerPositionoccupation);
                        String industry=result.body().userDetail.industry;
                        int spinnerPositionindustry = ((ArrayAdapter<String>) industrySpinner.getAdapter()).getPosition(industry);
                        industrySpinner.setSelection(spinnerPositionindustry);

                    }
                    else if(result.body().success.equals("0")  && result.body().message.equals("Token key not validate")){

                        // Logout uses the same user id and token that just failed validation; the
                        // session is cleared only if this call returns a 2xx status, and its
                        // onFailure does nothing.
                        apiClient.logout(userID, token).enqueue(new Callback<MessageResult>() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onResponse(Call<MessageResult> call, Response<MessageResult> result) {
                                if(result.isSuccessful()) {
                                    // The new task flags clear the activity stack, so back does
                                    // not return to this screen.
                                    startActivity(new Intent(context,ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    new SessionManager(context);
                                    // The logged-in flag is written as "false" before the whole
                                    // session is cleared.
                                    SessionManager.put(AppUtils.LOGGED_IN_PARAM,"false");
                                    SessionManager.clear();
                                    finish();

                                }

                            }

                            @Override
                            public void onFailure(Call<MessageResult> call, Throwable t) {
                            }
                        });
                    }
                } else onFailure(call, new HttpException(result));

            }

            @Override
            public void onFailure(Call<UserDetailResponse> call, Throwable t) {
                // Hides the spinner only; the form stays at its placeholders with no message for
                // the user.
                progressBar.setVisibility(View.GONE);
            }

        });
        //From here code should hide soft keyboard when touching spinner in any way

        relationSpinner.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the spinner still handle the touch and open its dropdown; the
            // listener only hides the keyboard first.
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(EditProfileNextScreen.this);
                return false;
            }
        });


        educationSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(EditProfileNextScreen.this);
                return false;
            }
        });

        occupationSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(EditProfileNextScreen.this);
                return false;
            }
        });

        industrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(EditProfileNextScreen.this);
                return false;
            }
        });
    }


}
