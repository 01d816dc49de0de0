/*
 * Shows the signed-in user's profile. It reads the user id and token from SessionManager, requests
 * the details through VoucherApi, and fills one text view per field when the reply reports success
 * "1". If the reply reports success "0" with the rejected-token message, it calls logout, and a
 * successful logout clears the session and restarts at ViewPagerStyle1Activity. A guest, stored
 * with user id "0", is sent to that same activity whenever the page becomes visible. The floating
 * button opens EditProfile with the id and token captured when the view was built.
 */
package com.it.voucherplus.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.EditProfile;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.UserDetailResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    TextView nameView, surnameView, birthdayView, genderView, relationView, educationView, occupationView, designationView, organisationView, industryView, phoneView, titleView, languageView;
    private ImageView searchIcon, bellIcon;
    private TextView headerView;
    SessionManager prefManager;
    VoucherApi apiService;
    ProgressBar progressBar;
    private FloatingActionButton fabButton;
    /**
     * Both are copied from the session in onCreateView and stay null until then; the floating
     * button's handler forwards them to EditProfile.
     */
    private String userId, tokenValue;

    /**
     * Every view is bound before the request is enqueued, because the callback writes straight
     * into these fields; the progress bar stays visible until a success reply or a failure hides
     * it.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_profile_screen, container, false);
        apiService = AppUtils.buildService();
        titleView = (TextView) rootView.findViewById(R.id.title);
        nameView = (TextView) rootView.findViewById(R.id.name);
        phoneView = (TextView) rootView.findViewById(R.id.phone);
        surnameView = (TextView) rootView.findViewById(R.id.surname);
        birthdayView = (TextView) rootView.findViewById(R.id.birthday);
        genderView = (TextView) rootView.findViewById(R.id.gender);
        languageView = (TextView) rootView.findViewById(R.id.language);
        relationView = (TextView) rootView.findViewById(R.id.relation);
        educationView = (TextView) rootView.findViewById(R.id.education);
        occupationView = (TextView) rootView.findViewById(R.id.occupation);
        organisationView = (TextView) rootView.findViewById(R.id.organisation);
        designationView = (TextView) rootView.findViewById(R.id.designation);
        industryView = (TextView) rootView.findViewById(R.id.industry);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        bellIcon = (ImageView) rootView.findViewById(R.id.bell);
        headerView = (TextView) rootView.findViewById(R.id.textView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        fabButton = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // The shared header layout gets a fixed title here, and its search and bell icons are
        // hidden on this screen.
        headerView.setText("My Profile");
        searchIcon.setVisibility(View.INVISIBLE);
        bellIcon.setVisibility(View.INVISIBLE);
        fabButton.setOnClickListener(this);


        prefManager = new SessionManager(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        // Being offline only raises a toast and does not stop the request below, so a failed
        // request then reaches onFailure and shows its own toast.
        if (!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }
        // The values go into final locals so the anonymous callbacks can reuse them for logout,
        // and into fields for the floating button.
        final String sessionUserId = SessionManager.get("userID");
        final String sessionToken = SessionManager.get("tokenUpdated");
        userId = sessionUserId;
        tokenValue = sessionToken;
        apiService.getMyProfile(sessionUserId, sessionToken).enqueue(new Callback<UserDetailResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
                // A non-2xx reply is wrapped in an HttpException and routed to onFailure, so an
                // HTTP error and a network error both hide the progress bar and show the same
                // toast.
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (response.body().userDetail != null) {
                        String success = response.body().success;
                        if (success.equals("1")) {
                            // The progress bar is hidden only in this branch; a null userDetail or
                            // any other success value leaves it showing.
                            progressBar.setVisibility(View.GONE);
                            titleView.setText(response.body().userDetail.title);
                            nameView.setText(response.body().userDetail.firstName);
                            surnameView.setText(response.body().userDetail.lastName);
                            // Only birthDay is checked; for example, birthDay "5", birthMonth "3"
                            // and birthYear "1990" display as "5-3-1990", and a null birthDay
                            // clears the field.
                            if (response.body().userDetail.birthDay != null)
                                birthdayView.setText(response.body().userDetail.birthDay + "-" + response.body().userDetail.birthMonth + "-" + response.body().userDetail.birthYear);
                            else
                                birthdayView.setText("");
                            phoneView.setText(response.body().userDetail.phone);
                            genderView.setText(response.body().userDetail.gender);
                            languageView.setText(response.body().userDetail.language);
                            relationView.setText(response.body().userDetail.relationshipStatus);
                            educationView.setText(response.body().userDetail.educationStatus);
                            occupationView.setText(response.body().userDetail.occupationStatus);
                            designationView.setText(response.body().userDetail.designation);
                            organisationView.setText(response.body().userDetail.organisation);
                            industryView.setText(response.body().userDetail.industry);

                        } else if (success.equals(String.valueOf(0))) {
                            String msg = response.body().message;
                            // Rejected session token: log out and return to the intro screens
                            if (msg.equals("Token key not validate")) {
                                // Logout is sent with the same id and token the server just
                                // rejected.
                                Call<MessageResult> objCall = apiService.logout(sessionUserId, sessionToken);
                                Log.e("value is", String.valueOf(objCall));
                                objCall.enqueue(new Callback<MessageResult>() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                                        // The fragment may be detached by the time the reply
                                        // arrives, and starting an activity needs an attached
                                        // host, so the callback returns early.
                                        if (getActivity() == null) return;
                                        if (response.isSuccessful()) {
                                            // NEW_TASK with CLEAR_TASK drops the back stack, so
                                            // Back cannot return to screens of the logged-out
                                            // session; an unsuccessful logout reply does nothing.
                                            startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            new SessionManager(getActivity());
                                            SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                            SessionManager.clear();
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MessageResult> call, final Throwable error) {
                                        // If logout cannot be reached, the user stays on this
                                        // screen and only sees the connection toast.
                                        if (getActivity() == null) return;
                                        Log.e("value is", "" + error.getMessage());
                                        Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        }
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<UserDetailResponse> call, Throwable error) {
                // The same detach guard applies, since the progress bar and toast belong to an
                // attached fragment.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
        // A tab tap can make the page visible before it is attached; run the guest guard now.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    /**
     * The pager calls this when the page's visibility changes, and onCreateView calls it once
     * more; a guest (user id "0") is sent to ViewPagerStyle1Activity and the host activity is
     * finished. The getActivity check skips calls made before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (SessionManager.get("userID").equals("0")) {
                progressBar.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class));
                getActivity().finish();
            }
        }
    }

    /**
     * Only the floating button is registered with this listener; it passes the id and token under
     * the keys "userID" and "tokenUpdated", then finishes the host so EditProfile replaces it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.fab:
                startActivity(new Intent(getActivity(), EditProfile.class).putExtra("userID",userId).putExtra("tokenUpdated",tokenValue));
                getActivity().finish();
                break;
        }
    }
}
