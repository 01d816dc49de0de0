/*
 * Shows the user's service vouchers in a two-column grid loaded from the API, with
 * pull-to-refresh, a search panel that can be toggled, and an optional popup that shows a voucher
 * code. onCreate wires the views and reads the user ID from SessionManager and the token from the
 * launch intent. If the intent carries a promo ID, it first requests that voucher code, then calls
 * fetchVouchers. fetchVouchers switches the screen between the progress bar, the list and the
 * empty-state text. Typed search text is stored in searchText and is applied to the adapter's
 * filter only when the show-results icon is tapped. When the API rejects the token, the screen
 * logs out, clears the session and restarts at ViewPagerStyle1Activity in a fresh task.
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
import com.it.voucherplus.ModelClasses.ServiceVoucher;
import com.it.voucherplus.ModelClasses.ServicesResponse;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.OnlineOffersAdapter3;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class ServicesVoucherHome extends Activity implements View.OnClickListener {
    /**
     * Replaced as a whole on each successful load. The search handlers check that it is non-empty
     * before they touch the adapter, which exists only after such a load.
     */
    private ArrayList<ServiceVoucher> offers = new ArrayList<>();
    private OnlineOffersAdapter3 adapter;
    private VoucherApi apiService;
    private EditText searchInput;
    private ImageView searchIcon;
    private Intent launchIntent;
    private ImageView backButton;
    private LinearLayout searchLayout;
    private ImageView showResults;
    private ProgressBar progressBar;
    ClipboardManager clipboardManager;
    /**
     * Last non-empty search text with all spaces removed; it stays null until the user types.
     */
    private String searchText;
    Context context = this;
    /**
     * Both stay null when the launch intent has no "userID" extra, and they are then sent as null
     * on every fetch.
     */
    private String userId,tokenUpdated;
    /**
     * Static, so these three views are shared by every instance, and each onCreate points them at
     * its own layout.
     */
    public static TextView titleView;
    private RecyclerView recyclerView;
    public static TextView noOffersView;
    public static SwipeRefreshLayout refreshLayout;
    ClipData clipData;
    SessionManager session;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A stored user ID of "0" returns with only the SKIP extra. Any other ID passes the user
        // ID, token and SERVICES_PARAM to HomeActivity.
        if (SessionManager.get("userID").equals("0")) {
            startActivity(new Intent(context, HomeActivity.class)
                    .putExtra(AppUtils.SKIP,"true"));
        } else {
            startActivity(new Intent(context, HomeActivity.class)
                    .putExtra("userID",SessionManager.get("userID")).putExtra("tokenUpdated",SessionManager.get("tokenUpdated"))
                    .putExtra(AppUtils.SERVICES_PARAM,"true"));
        }
        finish();
    }


    /**
     * Asynchronous; the result arrives in Retrofit's callback. With success "1", a non-empty
     * services array fills the grid and an empty one shows noOffersView. With "0" and the token
     * message, the user is logged out. Every other outcome goes to onFailure.
     */
    private void fetchVouchers(final String userId, final String tokenUpdated) {
        apiService.getServices(userId, tokenUpdated).enqueue(new Callback<ServicesResponse>() {
            @Override
            public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                if(response.isSuccessful()) {
                    // The success flag is a string compared with "1" and "0". Any other value also
                    // ends in onFailure.
                    if (response.body().success.equals("1")) {
                        refreshLayout.setRefreshing(false);
                        final ServicesResponse body = response.body();
                        assert body != null;
                        if (body.services != null && body.services.length > 0) {
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            noOffersView.setVisibility(View.GONE);
                            // A new adapter and GridLayoutManager are built on every successful
                            // load, so a filter from an earlier search is dropped and the full
                            // list shows.
                            offers = new ArrayList<>(Arrays.asList(body.services));
                            adapter = new OnlineOffersAdapter3(context, offers);
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 2);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                            noOffersView.setVisibility(View.VISIBLE);
                        }
                    } else if(response.body().success.equals("0")) {
                        // Expired token: log out and go back to the intro screens
                        if (response.body().message.equals("Token key not validate")) {
                            // The message must match this exact text. Any other "0" response
                            // goes to onFailure below.
                            apiService.logout(userId, tokenUpdated).enqueue(new Callback<MessageResult>() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                                    if (response.isSuccessful()) {
                                        // The new-task and clear-task flags remove this and every
                                        // earlier activity from the stack, so Back cannot return
                                        // here after logout.
                                        startActivity(new Intent(context, ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        new SessionManager(context);
                                        SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                        SessionManager.clear();
                                        finish();
                                    }
                                }
                                @Override
                                public void onFailure(Call<MessageResult> call, Throwable throwable) {

                                }
                            });
                        } else onFailure(call, new Exception(response.body().message));
                    } else onFailure(call, new Exception(response.body().message));
                } else onFailure(call, new HttpException(response));
            }
            @Override
            public void onFailure(Call<ServicesResponse> call, Throwable error) {
                // Stops the spinner that a pull started, so it does not keep turning after a
                // failure.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The list shows, empty if no earlier load succeeded, so a pull can try again.
                refreshLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Same routing as onBackPressed, triggered by the back icon.
                if (SessionManager.get("userID").equals("0")) {
                    startActivity(new Intent(context, HomeActivity.class)
                            .putExtra(AppUtils.SKIP,"true"));
                    finish();
                } else {
                    startActivity(new Intent(context, HomeActivity.class)
                            .putExtra("userID",SessionManager.get("userID")).putExtra("tokenUpdated",SessionManager.get("tokenUpdated"))
                            .putExtra(AppUtils.SERVICES_PARAM,"true"));
                    finish();
                }
                break;
            case R.id.search_icon:
                // The search icon toggles the panel. Opening it focuses the input so typing goes
                // straight into it.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchInput.setFocusable(true);
                    searchInput.setCursorVisible(true);
                    searchInput.requestFocus();
                }
                break;
        }
    }


    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_voucher_home);
        launchIntent = getIntent();
        launchIntent.getExtras();
        session = new SessionManager(context);
        apiService = AppUtils.buildService();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        noOffersView = (TextView)findViewById(R.id.no_offers);
        titleView = (TextView)findViewById(R.id.textView);
        searchInput = findViewById(R.id.search);
        showResults = findViewById(R.id.show_results);
        searchIcon = findViewById(R.id.search_icon);
        searchLayout = findViewById(R.id.layoutSearch);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        showResults.setOnClickListener(this);
        // Only the presence of the promo extra is checked; the promo ID itself, the user ID and
        // the token are read from SessionManager. A reply other than "1" shows the server message
        // as a toast. A non-2xx reply shows nothing.
        if (launchIntent.hasExtra(AppUtils.PROMO_ID_PARAM)) {
            String userId = SessionManager.get("userID");
            String token = SessionManager.get("tokenUpdated");
            String promoId = SessionManager.get(AppUtils.PROMO_ID_PARAM);
            Log.e("value home", String.valueOf(userId));
            Log.e("value home", String.valueOf(promoId));
            apiService.getVoucherViewCode(userId, token, promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {
                    if(response.isSuccessful()) {
                        if (response.body().success.equals("1")) {
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // A transparent window background lets only the layout's own shape
                            // show; requireNonNull throws if the dialog has no window.
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.voucher_code);
                            final Button coupon = (Button) dialog.findViewById(R.id.coupon_code);
                            final ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            assert response.body() != null;
                            coupon.setText(response.body().voucherCode);
                            Button copy = dialog.findViewById(R.id.copy_code);
                            copy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Copies the code shown on the button to the system clipboard
                                    // as plain text with the label "text".
                                    clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String text = coupon.getText().toString();
                                    clipData = ClipData.newPlainText("text", text);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // A tap outside does not close the dialog, so the cross icon or Back
                            // is needed.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }else{
                            Toast.makeText(getApplicationContext(),response.body().message,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Call<VoucherRedeemResponse> call, Throwable throwable) {
                    Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                }
            });
        }
        if (launchIntent.hasExtra("userID")) {
            // The user ID comes from SessionManager but the token comes from the intent extra, so
            // the two values come from different sources.
            userId = SessionManager.get("userID");
            tokenUpdated = launchIntent.getStringExtra("tokenUpdated");
        }
        // Starting state: the spinner is visible and the list is hidden until the first
        // fetchVouchers callback swaps them.
        progressBar.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        titleView.setText("Service Vouchers");
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reuses the user ID and token captured in onCreate.
                fetchVouchers(userId, tokenUpdated);
                refreshLayout.setRefreshing(true);
            }
        });
        // This replaces the listener set to this activity above, so taps on show_results run here;
        // onClick has no case for that view.
        showResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the adapter from being used before a successful load has created
                // it. For example, a typed "big sale" filters with "bigsale".
                if (offers.size() > 0) {
                    adapter.getFilter().filter(searchText);
                }
                AppUtils.hideKeyboard(ServicesVoucherHome.this);
                searchLayout.setVisibility(View.GONE);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text is only stored, not applied. The list stays unfiltered until
                // show_results is tapped.
                if (charSequence.length() > 0) {
                    searchText =  String.valueOf(charSequence).replaceAll(" ", "");
                    Log.e("value is", String.valueOf(charSequence));
                } else if (offers.size() > 0) {
                    adapter.getFilter().filter(charSequence);
                    AppUtils.hideKeyboard(ServicesVoucherHome.this);
                    searchLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    noOffersView.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // First load; its result replaces the progress bar shown above.
        fetchVouchers(userId, tokenUpdated);
    }
}
