/*
 * Shows one brand's vouchers in a two-column grid, with a follow/unfollow toggle, an in-list
 * search and a dialog that reveals a promo's voucher code. onCreate picks brandId, brandName and
 * token from whichever intent extras are present (promo, brand or payment route) and calls
 * loadBrandDetail. That response sets the follow label from follow_brand and shows either the
 * voucher grid or the no-offers views. The follow button sends a follow or unfollow request based
 * on the label's current text. A token-rejected follow reply logs the user out and restarts at
 * ViewPagerStyle1Activity. Shared state lives in static view fields and in SessionManager keys
 * such as "userID", "tokenUpdated" and "data_avail"; onResume reopens the code dialog whenever
 * "data_avail" is non-empty.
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
import com.it.voucherplus.ModelClasses.BrandDetailModel;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.TokenResponse;
import com.it.voucherplus.ModelClasses.VoucherItem;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.BrandDetailAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Handles clicks for the back button, the follow layout and the search icon itself; the
 * show-results icon gets its own listener later in onCreate, so onClick has no case for it.
 */
public class BranddetailScreen extends Activity implements View.OnClickListener {
    private Intent intent;

    Context context=this;

    /**
     * Static views are reassigned on every onCreate, so they point at the most recently created
     * instance's layout.
     */
    public static SwipeRefreshLayout swipeRefresh;
    private RecyclerView resultsRecyclerView;


    private LinearLayout searchLayout;
    private EditText searchInput;
    private String searchQuery;
    private ProgressBar progressBar;
    VoucherApi apiService;
    public static LinearLayout noOffersLayout;
    public static TextView followText;
    public static TextView noOffersView;
    /**
     * The promo route reads userId and token from the session, while the brand and payment routes
     * take the token from the intent; pull-to-refresh and the follow calls reuse whatever these
     * fields hold.
     */
    private String userId,token,brandId,promoId;
    private BrandDetailAdapter voucherAdapter;
    SessionManager prefManager;
    /**
     * Starts empty, so size checks made before the first load see zero and skip the adapter, which
     * is still null then.
     */
    private ArrayList<VoucherItem> vouchers=new ArrayList<>();
    private ImageView showResultsIcon;
    private ImageView searchIcon;
    private ImageView backButton;
    private static LinearLayout followLayout;
    private String brandName;
    public static TextView titleView;
    ClipData clipData;
    ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branddetail_screen);
        // Clears the flag that onResume checks; onResume runs right after onCreate, so a fresh
        // start never reopens the code dialog from a stale flag.
        SessionManager.put("data_avail","");

        intent=getIntent();
        intent.getExtras();

        prefManager = new SessionManager(context);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        resultsRecyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        apiService = AppUtils.buildService();
        followText=findViewById(R.id.followtext);
        noOffersView=findViewById(R.id.no_offers);
        followLayout=findViewById(R.id.follow);
        titleView=findViewById(R.id.textView);
        searchLayout = findViewById(R.id.layoutSearch);
        searchInput=findViewById(R.id.search_brand_detail);
        searchIcon=findViewById(R.id.search_icon);
        noOffersLayout=findViewById(R.id.layoutnoOffers);
        showResultsIcon=findViewById(R.id.show_results);
        backButton=findViewById(R.id.back_button);

        // brandName is still null at this point; each route below sets the title again once the
        // name is read.
        titleView.setText(brandName);

        // Promo route: opens the code dialog for promoId and loads the brand. Id and name come
        // from the CURRENT_BRAND_ID and CURRENT_BRAND_NAME extras.
        if (intent.hasExtra(AppUtils.PROMO_ID_PARAM)) {
            promoId= intent.getStringExtra(AppUtils.PROMO_ID_PARAM);
            brandId = intent.getStringExtra(AppUtils.CURRENT_BRAND_ID);
            brandName=intent.getStringExtra(AppUtils.CURRENT_BRAND_NAME);
            userId=SessionManager.get("userID");
            token=SessionManager.get("tokenUpdated");

            showVoucherCode(SessionManager.get("userID"),SessionManager.get("tokenUpdated"),promoId);

            loadBrandDetail(SessionManager.get("userID"),SessionManager.get("tokenUpdated"), brandId);
            titleView = findViewById(R.id.textView);
            titleView.setText(brandName);
        }
        // Brand route: the id and name come from BRAND_ID and BRAND_NAME and are saved under the
        // CURRENT_BRAND keys in the session. The load itself uses the session token, not the
        // intent one kept in the field.
        if (intent.hasExtra(AppUtils.BRAND)) {
            userId=SessionManager.get("userID");
            token= intent.getStringExtra("tokenUpdated");
            brandId = intent.getStringExtra(AppUtils.BRAND_ID);
            brandName=intent.getStringExtra(AppUtils.BRAND_NAME);


            SessionManager.put(AppUtils.CURRENT_BRAND_NAME, brandName);
            SessionManager.put(AppUtils.CURRENT_BRAND_ID, brandId);



            loadBrandDetail(SessionManager.get("userID"),SessionManager.get("tokenUpdated"), brandId);
            titleView = findViewById(R.id.textView);
            titleView.setText(brandName);
        }
        // Payment route: the detail is requested twice, first with the intent token and then with
        // the session token. Each successful response rebuilds the list independently.
        if (intent.hasExtra(AppUtils.PAYMENT_PARAM)) {
            userId=SessionManager.get("userID");
            token= intent.getStringExtra("tokenUpdated");
            brandId = intent.getStringExtra(AppUtils.CURRENT_BRAND_ID);
            brandName=intent.getStringExtra(AppUtils.CURRENT_BRAND_NAME);



            loadBrandDetail(userId,token, brandId);
            titleView = findViewById(R.id.textView);
            titleView.setText(brandName);



            loadBrandDetail(SessionManager.get("userID"),SessionManager.get("tokenUpdated"), brandId);
        }
        // The requests above are only enqueued, and Retrofit delivers callbacks later on the main
        // thread. So the list is hidden and the spinner shown before any response arrives, and the
        // response hides the spinner again.
        swipeRefresh.setVisibility(GONE);
        progressBar.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        showResultsIcon.setOnClickListener(this);

        if (!AppUtils.isNetworkAvailable(context))
            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_SHORT).show();



        // configure the SwipeRefreshLayout
        swipeRefresh.setColorSchemeResources(R.color.green);
        // A refresh re-fetches with the current field values. The spinner is turned on after
        // enqueueing, and the callback turns it off again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {



                loadBrandDetail(userId,token, brandId);
                swipeRefresh.setRefreshing(true);

            }
        });

        // Replaces the activity-wide listener set on this icon earlier in onCreate.
        showResultsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter exists only after a load with at least one voucher, so the filter
                // runs only then, using the query with spaces removed.
                if (vouchers.size() > 0) {
                    voucherAdapter.getFilter().filter(searchQuery);
                }
                AppUtils.hideKeyboard(BranddetailScreen.this);
                searchLayout.setVisibility(GONE);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Non-empty text only stores the query; the list is filtered when the
                    // show-results icon is tapped. For example, "big sale" is stored as "bigsale".
                    searchQuery = String.valueOf(s).replaceAll(" ", "");
                } else {

                    // Clearing the field passes the empty text to the filter and hides the search
                    // bar. It also brings the list back in place of the no-offers views.
                    if (vouchers.size() > 0) {
                        voucherAdapter.getFilter().filter(s);
                        AppUtils.hideKeyboard(BranddetailScreen.this);
                        searchLayout.setVisibility(GONE);
                        swipeRefresh.setVisibility(VISIBLE);
                        noOffersView.setVisibility(GONE);
                        noOffersLayout.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Routes by view id; the show-results icon never reaches here because its listener was
        // replaced.
        int id = v.getId();

        switch (id) {
            case R.id.back_button:
                super.onBackPressed();
                break;

            case R.id.search_icon:
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(GONE);
                } else {
                    searchLayout.setVisibility(VISIBLE);
                    searchInput.setFocusable(true);
                    searchInput.setCursorVisible(true);
                    searchInput.requestFocus();
                }
                break;
            case R.id.follow:


                // The request is chosen by the label's current text, compared case-insensitively;
                // loadBrandDetail and the follow callbacks set that label. A label matching
                // neither word sends nothing.
                if (followText.getText().toString().equalsIgnoreCase("FOLLOW")){


                    apiService.followBrand(userId,token,brandId).enqueue(new Callback<TokenResponse>() {
                        @Override
                        public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response_data) {

                            if (response_data.isSuccessful()) {


                                // Only success "1" shows the server message and flips the label to
                                // Unfollow. A "0" with the token-rejected text triggers logout,
                                // and any other reply changes nothing.
                                if (response_data.body().success.equals("1")) {
                                    assert response_data.body() != null;
                                    Toast.makeText(getApplicationContext(), response_data.body().message, Toast.LENGTH_SHORT).show();
                                    followText.setText(R.string.Unfollow);

                                }



                                else if (response_data.body().success.equals("0")
                                        && response_data.body().tokenKey.equals("Token key not validate")) {

                                    // Logout acts only on a 2xx reply. It opens the start screen
                                    // as a new task, marks the session logged out, clears it and
                                    // finishes; a failed logout leaves the user on this screen.
                                    apiService.logout(userId,token).enqueue(new Callback<MessageResult>() {
                                        @Override
                                        public void onResponse(Call<MessageResult> call, Response<MessageResult> response_data) {

                                            if (response_data.isSuccessful()) {

                                                startActivity(new Intent(context, ViewPagerStyle1Activity.class)
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                new SessionManager(context);
                                                SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                                SessionManager.clear();
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MessageResult> call, Throwable t) {

                                        }
                                    });
                                }
                            } else onFailure(call, new HttpException(response_data));
                        }
                        // A failed request leaves the label unchanged and says the connection failed.
                        @Override
                        public void onFailure(Call<TokenResponse> call, Throwable t)
                        {
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();


                        }
                    });

                }else if(followText.getText().toString().equalsIgnoreCase("UNFOLLOW")){

                    apiService.unfollowBrand(userId,token,brandId).enqueue(new Callback<TokenResponse>() {
                        @Override
                        public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response_data) {

                            // Shows the server's message; only success "1" flips the label, as
                            // for follow.
                            if (response_data.isSuccessful()) {


                                    assert response_data.body() != null;
                                    Toast.makeText(getApplicationContext(), response_data.body().message, Toast.LENGTH_SHORT).show();
                                    if (response_data.body().success.equals("1")) followText.setText(R.string.follow);

                            } else onFailure(call, new HttpException(response_data));
                        }
                        @Override
                        public void onFailure(Call<TokenResponse> call, Throwable t)
                        {
                            Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();


                        }
                    });

                }

                break;
        }
    }
    /**
     * Fetches the brand's vouchers and follow state and picks one of four branches. With vouchers
     * and follow_brand "1" or "0", the grid is shown and the label set to match. With no vouchers,
     * the no-offers views replace the list. If follow_brand is neither value, no branch runs and
     * only the spinners stop.
     */
    private void loadBrandDetail(String userId,String token, String brandId) {

        apiService.getVouchersByBrand(userId,token,brandId).enqueue(new Callback<BrandDetailModel>() {
            @Override
            public void onResponse(Call<BrandDetailModel> call, Response<BrandDetailModel> response_data) {

                if(response_data.isSuccessful())
                {
                    // Both the refresh indicator and the first-load spinner stop on any 2xx reply,
                    // before the branches run.
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(GONE);

                    BrandDetailModel brandDetail = response_data.body();

                    assert brandDetail != null;
                    assert response_data.body() != null;
                    if (brandDetail.getVouchers() != null && brandDetail.getVouchers().length> 0 && response_data.body().getFollow_brand().equals("1")) {
                        followText.setText(R.string.Unfollow);
                        followLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(VISIBLE);
                        noOffersView.setVisibility(GONE);
                        noOffersLayout.setVisibility(GONE);


                        // The field gets a new list and a new adapter on each load, so later size
                        // checks and search filtering work on the latest response.
                        vouchers = new ArrayList<>(Arrays.asList(brandDetail.getVouchers()));
                        voucherAdapter = new BrandDetailAdapter(context, vouchers);
                        voucherAdapter.notifyDataSetChanged();
                        // The grid is two columns wide; the layout manager is rebuilt along with
                        // the adapter on every load.
                        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                        resultsRecyclerView.setLayoutManager(layoutManager);
                        resultsRecyclerView.setAdapter(voucherAdapter);

                    }

                    else if (brandDetail.getVouchers() != null && brandDetail.getVouchers().length > 0 && response_data.body().getFollow_brand().equals("0")) {

                        followText.setText(R.string.follow);
                        followLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(VISIBLE);
                        noOffersView.setVisibility(GONE);
                        noOffersLayout.setVisibility(GONE);


                            vouchers = new ArrayList<>(Arrays.asList(brandDetail.getVouchers()));
                            voucherAdapter = new BrandDetailAdapter(context, vouchers);
                            voucherAdapter.notifyDataSetChanged();
                            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                            resultsRecyclerView.setLayoutManager(layoutManager);
                            resultsRecyclerView.setAdapter(voucherAdapter);

                    }

                        else if (response_data.body().getFollow_brand() != null && response_data.body().getFollow_brand().equals("1")) {
                            followText.setText(R.string.Unfollow);
                            swipeRefresh.setVisibility(GONE);
                            noOffersView.setVisibility(VISIBLE);
                            noOffersLayout.setVisibility(VISIBLE);

                        } else if (response_data.body().getFollow_brand() != null && response_data.body().getFollow_brand().equals("0")) {
                            followText.setText(R.string.follow);
                            swipeRefresh.setVisibility(GONE);
                            noOffersView.setVisibility(VISIBLE);
                            noOffersLayout.setVisibility(VISIBLE);
                        }






                } else onFailure(call, new HttpException(response_data));

            }

            @Override
            public void onFailure(Call<BrandDetailModel> call, Throwable error) {


               // A failure shows no message; the screen keeps whatever it last displayed.
               swipeRefresh.setRefreshing(false);
               progressBar.setVisibility(GONE);
                   }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-empty flag reopens the code dialog for the promo id stored in the session, not the
        // one from the intent. onCreate clears the flag so this does not repeat the promo route's
        // own call on a fresh start.
        if(!SessionManager.get("data_avail").equals(""))
        {
            showVoucherCode(SessionManager.get("userID"),SessionManager.get("tokenUpdated"),
                    SessionManager.get(AppUtils.PROMO_ID_PARAM));
        }

    }

    /**
     * Every activity result is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Requests the code for promoId. Success "1" opens the code dialog; any other success value
     * shows the server message as a toast. A non-2xx reply or a network failure shows nothing.
     */
    private void showVoucherCode(String userId,  String token,String promoId) {

        Log.e("value home", String.valueOf(userId));
        Log.e("value home", String.valueOf(promoId));

        apiService.getVoucherViewCode(userId,token,promoId).enqueue(new Callback<VoucherRedeemResponse>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response_data) {


                if (response_data.isSuccessful()) {

                        if (response_data.body().success.equals("1")) {



                            // A new dialog is built for each successful response, so repeated
                            // calls stack separate dialogs.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // A transparent window background lets only the voucher_code layout's
                            // own drawing show.
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            dialog.setContentView(R.layout.voucher_code);

                            final Button coupon_code = dialog.findViewById(R.id.coupon_code);
                            ImageView cross = dialog.findViewById(R.id.cross);
                            Button copy_code=dialog.findViewById(R.id.copy_code);


                            cross.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                                dialog.dismiss();}});


                            assert response_data.body() != null;
                            // The code is shown as the text of a button, and the copy action reads
                            // it back from there.
                            coupon_code.setText(response_data.body().voucherCode);

                            copy_code.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {

                                // Copies the text currently on the code button to the clipboard as
                                // plain text with the label "text", then confirms with a toast.
                                clipboardManager = (ClipboardManager)context.getSystemService(CLIPBOARD_SERVICE);
                                String text = coupon_code.getText().toString();

                                clipData = ClipData.newPlainText("text", text);
                                clipboardManager.setPrimaryClip(clipData);

                                Toast.makeText(context,"Voucher Code Copied", Toast.LENGTH_SHORT).show();

                            }});


                            // Touches outside do not close the dialog; the cross does, and the
                            // back key still can, since the dialog remains cancelable.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();


                        }
                        else
                        Toast.makeText(getApplicationContext(),response_data.body().message,Toast.LENGTH_SHORT).show();
                    }

            }

            // A failed code request is dropped without any message to the user.
            @Override
            public void onFailure(Call<VoucherRedeemResponse> call, Throwable error) {


            }

        });
    }
}
