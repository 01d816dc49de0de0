/*
 * Shows the user's online vouchers in a two-column grid, with pull-to-refresh and a search filter.
 * When the screen is opened with a promo extra, it also asks the server for that promo's voucher
 * code and shows it in a dialog the user can copy from. onCreate binds the views, wires the
 * listeners and starts loadVouchers. The reply to that load replaces the progress bar with either
 * the grid or the no-offers text. Each load that returns vouchers replaces the vouchers list and
 * the adapter together, and the search handlers use those later. A reply saying the token is not
 * valid starts a logout that clears the session and restarts the app at the intro screen.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.OnlineVoucher;
import com.it.voucherplus.ModelClasses.OnlineVouchersResponse;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.VoucherAdapter2;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class OnlineVoucherHome extends Activity implements View.OnClickListener{
    private ImageView backButton;
    private EditText searchField;
    private ImageView showResultsIcon;
    private ImageView searchIcon;
    private LinearLayout searchLayout;
    /**
     * These are public static, so other classes can reach them. Each onCreate rebinds them to the
     * newest instance's views.
     */
    public static SwipeRefreshLayout refreshLayout;
    public static TextView titleView;
    public static TextView noOffersView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Starts empty and is replaced only together with adapter, so a size above zero means adapter
     * has been created.
     */
    private ArrayList<OnlineVoucher> vouchers=new ArrayList<>();
    private VoucherAdapter2 adapter;
    private String userId;
    private String token;
    private VoucherApi service;
    private Intent intent;
    /**
     * Holds the latest non-empty search text with its spaces removed. It stays null until the user
     * types.
     */
    private String searchQuery;
    SessionManager prefs;
    Context context =this;
    ClipboardManager clipboardManager;
    ClipData clipData;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (SessionManager.get("userID").equals("0")){
            startActivity(new Intent(context,HomeActivity.class)
                    .putExtra(AppUtils.SKIP,"true"));
            finish();
        }else {
            startActivity(new Intent(context,HomeActivity.class)
                    .putExtra("userID",SessionManager.get("userID"))
                    .putExtra("tokenUpdated",SessionManager.get("tokenUpdated"))
                    .putExtra(AppUtils.SERVICES_PARAM,"true"));
            finish();
        }
    }

    @SuppressLint({"SetTextI18n","ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_voucher_home);
        intent=getIntent();
        intent.getExtras();

        //set up api
        service = AppUtils.buildService();
        prefs=new SessionManager(context);
        //bind views
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        noOffersView= (TextView) findViewById(R.id.no_offers);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        searchIcon= (ImageView) findViewById(R.id.search_icon);
        showResultsIcon= (ImageView) findViewById(R.id.show_results);
        searchField= (EditText) findViewById(R.id.search);
        searchLayout= (LinearLayout) findViewById(R.id.layoutSearch);
        titleView= (TextView) findViewById(R.id.textView);
        backButton= (ImageView) findViewById(R.id.back_button);
        // The promo extra only switches this branch on. The user id, token and promo id used below
        // are all read from SessionManager, not from the intent.
        if (intent.hasExtra(AppUtils.PROMO_ID_PARAM))
        {
            String userId = SessionManager.get("userID");
            String token = SessionManager.get("tokenUpdated");
            String promoId = SessionManager.get(AppUtils.PROMO_ID_PARAM);
            Log.e("value home",String.valueOf(userId));
            Log.e("value home",String.valueOf(promoId));
            // onResponse shows the code dialog only when response.isSuccessful() is true and
            // success is "1". Any other success value shows the server's message, and nothing is
            // shown when response.isSuccessful() is false. The Throwable override shows the internet-issue
            // toast.
            service.getVoucherViewCode(userId,token,promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {
                    if (response.isSuccessful()){
                        if (response.body().success.equals("1"))
                        {
                            // The dialog has no title bar and a transparent window background, so
                            // only the voucher_code layout shows.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.voucher_code);

                            Button couponCode = dialog.findViewById(R.id.coupon_code);

                            ImageView cross = dialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            assert response.body() != null;
                            couponCode.setText(response.body().voucherCode);
                            Button copyCode = dialog.findViewById(R.id.copy_code);

                            copyCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the button's current text, which is the voucher code
                                    // set above, to the clipboard as plain text labelled "text".
                                    clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String code = couponCode.getText().toString();
                                    clipData = ClipData.newPlainText("text", code);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                }
                            });

                            // Tapping outside the dialog does not close it, which leaves the cross
                            // as its on-screen close control.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }else {
                            Toast.makeText(getApplicationContext(),response.body().message,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VoucherRedeemResponse> call, Throwable t) {
                    Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();

                }
            });
        }

        //click event
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // This listener is replaced by the one set further down, so the activity's onClick never
        // receives taps on showResultsIcon.
        showResultsIcon.setOnClickListener(this);


        //check if user id is posted
        if (intent.hasExtra("userID"))
        {
            // These fields are set only when the intent carries "userID"; otherwise both stay null
            // and loadVouchers sends them as null. The id comes from SessionManager, while the
            // token comes from the intent.
            userId=SessionManager.get("userID");
            token=intent.getStringExtra("tokenUpdated");
        }
        // The list area stays hidden behind the progress bar until loadVouchers answers.
        progressBar.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
       titleView.setText("Online Vouchers");
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a new request. Both callbacks turn the refresh spinner off again, on
                // success or on failure.
                loadVouchers(userId,token);
                refreshLayout.setRefreshing(true);
            }
        });
        showResultsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The size check keeps the filter from running before a load has created the
               // adapter. The filter uses the query recorded by the text watcher.
               if (vouchers.size()>0){
                   adapter.getFilter().filter(searchQuery);
               }
               AppUtils.hideKeyboard(OnlineVoucherHome.this);
               searchLayout.setVisibility(View.GONE);
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only records the query, and filtering waits for the show-results tap. For
                // example, "gift card" is stored as "giftcard".
                if (s.length()>0){
                    searchQuery= String.valueOf(s).replaceAll(" ","");
                    Log.e("value is", String.valueOf(s));
                }else {
                    // Clearing the field passes the empty text to the adapter filter, closes the
                    // search bar and shows the list again. This happens only once vouchers have
                    // loaded.
                    if (vouchers.size()>0){
                        adapter.getFilter().filter(s);
                        searchLayout.setVisibility(View.GONE);
                        AppUtils.hideKeyboard(OnlineVoucherHome.this);
                        refreshLayout.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                }
        });
        loadVouchers(userId,token);

    }

    /**
     * Sends the given id and token, not the fields. On a token rejection, the same pair is passed
     * to logout.
     */
    private void loadVouchers(final String userId, final String token) {
        service.getOnlineVouchers(userId,token).enqueue(new Callback<OnlineVouchersResponse>() {
            @Override
            public void onResponse(Call<OnlineVouchersResponse> call, Response<OnlineVouchersResponse> response) {
                if (response.isSuccessful())
                {
                    if (response.body().success.equals("1"))
                    {
                        OnlineVouchersResponse body=response.body();
                        // Refreshing stops for any reply whose success is "1", before the array is
                        // checked.
                        refreshLayout.setRefreshing(false);
                        assert body != null;
                        // A null or zero-length array shows the no-offers text instead of the
                        // grid.
                        if (body.onlineVouchers!=null&&body.onlineVouchers.length>0){
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            noOffersView.setVisibility(View.GONE);
                            // Each load builds a fresh list and adapter, so the search handlers
                            // then work on the newest vouchers.
                            vouchers=new ArrayList<>(Arrays.asList(body.onlineVouchers));
                            adapter=new VoucherAdapter2(context,vouchers);
                            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                            noOffersView.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (response.body().success.equals("0"))
                    {
                        if (response.body().message.equals("Token key not validate"))
                        {
                            // Runs only once the logout reply has response.isSuccessful() true. It starts
                            // the intro screen in a new, cleared task, then sets logged-in to
                            // "false" and clears the session. The Throwable override ignores
                            // failures.
                            service.logout(userId, token).enqueue(new Callback<MessageResult>() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                                    if (response.isSuccessful())
                                    {
                                        startActivity(new Intent(context, ViewPagerStyle1Activity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        SessionManager prefs=new SessionManager(context);
                                        SessionManager.put(AppUtils.LOGGED_IN_PARAM,"false");
                                        prefs.clear();
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(Call<MessageResult> call, Throwable t) {

                                }
                            });
                        } else onFailure(call, new Exception(response.body().message));
                        
                    } else onFailure(call, new Exception(response.body().message));
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<OnlineVouchersResponse> call, Throwable t) {
                // Failures stop the spinners and show the list, empty if no earlier load succeeded,
                // so a pull can try again.
                refreshLayout.setRefreshing(false);
                Log.e("error", ""+t.getMessage());
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon repeats onBackPressed's HomeActivity routing, but without the default back
        // handling.
        switch (view.getId()){
            case R.id.back_button:
                if (SessionManager.get("userID").equals("0")){
                    startActivity(new Intent(context,HomeActivity.class)
                            .putExtra(AppUtils.SKIP,"true"));
                    finish();
                }else {
                    startActivity(new Intent(context,HomeActivity.class)
                            .putExtra("userID",SessionManager.get("userID"))
                            .putExtra("tokenUpdated",SessionManager.get("tokenUpdated"))
                            .putExtra(AppUtils.SERVICES_PARAM,"true"));
                    finish();
                }
                break;
            case R.id.search_icon:
                // The search icon toggles the search bar. Opening the bar also makes the field
                // focusable and focuses it, ready for typing.
                if (searchLayout.getVisibility()==View.VISIBLE){
                    searchLayout.setVisibility(View.GONE);
                }else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchField.setFocusable(true);
                    searchField.setCursorVisible(true);
                    searchField.requestFocus();
                    break;

                }
        }
    }
}
