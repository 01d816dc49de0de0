/*
 * Fetches the in-store vouchers once on creation and again on every pull-to-refresh, replacing the
 * list and grid adapter each time. Searching is two-step: typing only stores the query, and the
 * show-results icon applies it through the adapter's filter, which exists only after a load with
 * at least one voucher, hence the size checks before each filter call. A separate request, made
 * only when the start intent carries a promo id, fetches one voucher code and shows it in a
 * dialog. Leaving by back or by the button goes to HomeActivity, started differently for a guest
 * session.
 */
package com.it.voucherplus.Classes;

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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.InstoreVoucherResult;
import com.it.voucherplus.ModelClasses.VoucherGridItem;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.OnlineOffersAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Lists in-store vouchers in a grid, with a search bar that filters the list. When started with a
 * promo id extra it also shows that promo's voucher code in a dialog. swipeRefresh and noOffersView
 * are static so InStoreVoucherFilter can reach them.
 */
public class InStoreVoucherClass extends Activity implements View.OnClickListener {
    /**
     * Assigned in onCreate, so once another instance is created these point at that instance's
     * views.
     */
    public static SwipeRefreshLayout swipeRefresh;
    public static TextView noOffersView;
    private EditText searchField;
    private LinearLayout searchLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Starts empty, so the size checks fail and no filter runs until a load succeeds; each
     * successful load swaps in a new list.
     */
    private ArrayList<VoucherGridItem> vouchers = new ArrayList<>();
    private OnlineOffersAdapter adapter;
    /**
     * userId and token are set only when the start intent has a userID extra, and otherwise go to
     * the server as null; searchQuery stays null until the first non-empty text.
     */
    private String userId, token, searchQuery;
    private VoucherApi service;
    Context context = this;

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes this activity; goHome then opens the
        // home screen and calls finish again.
        super.onBackPressed();
        goHome();
    }

    /** A guest goes home with SKIP; anyone else with the stored id, token and the services flag. */
    private void goHome() {
        // A session user id of "0" is treated as a guest: only the SKIP flag is passed, without id
        // or token.
        if (SessionManager.get("userID").equals("0")) {
            startActivity(new Intent(context, HomeActivity.class).putExtra(AppUtils.SKIP, "true"));
        } else {
            startActivity(new Intent(context, HomeActivity.class)
                    .putExtra("userID", SessionManager.get("userID"))
                    .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                    .putExtra(AppUtils.SERVICES_PARAM, "true"));
        }
        // Removes this screen so going back from home doesn't land here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_voucher_home);
        Intent intent = getIntent();
        service = AppUtils.buildService();
        new SessionManager(context);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        noOffersView = findViewById(R.id.no_offers);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        ImageView searchIcon = findViewById(R.id.search_icon);
        ImageView showResultsIcon = findViewById(R.id.show_results);
        searchField = findViewById(R.id.search);
        searchLayout = findViewById(R.id.layoutSearch);
        TextView titleView = findViewById(R.id.textView);
        ImageView backButton = findViewById(R.id.back_button);
        // Only the presence of the extra is checked; the promo id actually sent is the one stored
        // in the session under the same key, and this request runs alongside the list load.
        if (intent.hasExtra(AppUtils.PROMO_ID_PARAM)) {
            showVoucherCode(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), SessionManager.get(AppUtils.PROMO_ID_PARAM));
        }
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // The user id is read from the session, not from the extra, while the token comes from the
        // extra.
        if (intent.hasExtra("userID")) {
            userId = SessionManager.get("userID");
            token = intent.getStringExtra("tokenUpdated");
        }
        // The grid stays hidden behind the spinner until the first response decides between grid
        // and empty message.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        titleView.setText("In-Store Vouchers");
        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVouchers(userId, token);
            }
        });
        showResultsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the stored query with its spaces already removed, so "free coffee" is
                // matched as "freecoffee". With no vouchers loaded, adapter is still null, so the
                // filter is skipped but the bar still closes.
                if (vouchers.size() > 0) {
                    adapter.getFilter().filter(searchQuery);
                }
                AppUtils.hideKeyboard(InStoreVoucherClass.this);
                searchLayout.setVisibility(View.GONE);
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only stores the query, spaces stripped; clearing the field shows the whole list.
                if (s.length() > 0) {
                    searchQuery = String.valueOf(s).replaceAll(" ", "");
                } else if (vouchers.size() > 0) {
                    adapter.getFilter().filter(s);
                    searchLayout.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(InStoreVoucherClass.this);
                    // Grid and empty-message visibility are reset directly, since these static
                    // views are also reachable by the filter class.
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noOffersView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadVouchers(userId, token);
    }

    private void loadVouchers(String userId, String token) {
        // Serves the first load and every pull; both outcomes clear the refresh indicator and the
        // spinner.
        service.getInstoreVouchers(userId, token).enqueue(new Callback<InstoreVoucherResult>() {
            @Override
            public void onResponse(Call<InstoreVoucherResult> call, Response<InstoreVoucherResult> response) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                InstoreVoucherResult body = response.body();
                // The grid is filled only with success "1" and at least one voucher; a null or
                // empty array, or any other flag, shows the no-offers text instead.
                if (response.isSuccessful() && body.success.equals("1")
                        && body.instoreVouchers != null && body.instoreVouchers.length > 0) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noOffersView.setVisibility(View.GONE);
                    // A fresh list and adapter replace the old ones, so a filter applied earlier
                    // is gone after a refresh, while searchQuery keeps its last value.
                    vouchers = new ArrayList<>(Arrays.asList(body.instoreVouchers));
                    adapter = new OnlineOffersAdapter(context, vouchers);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                    recyclerView.setAdapter(adapter);
                } else {
                    swipeRefresh.setVisibility(View.GONE);
                    noOffersView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<InstoreVoucherResult> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The list shows, empty if no earlier load succeeded, so a pull can try again.
                swipeRefresh.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Shows the bought voucher's code with a copy button, or the server's message. */
    private void showVoucherCode(String userId, String token, String promoId) {
        service.getVoucherViewCode(userId, token, promoId).enqueue(new Callback<VoucherRedeemResponse>() {
            @Override
            public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {
                // A non-2xx status is dropped without any message, unlike a network failure, which
                // toasts.
                if (!response.isSuccessful()) {
                    return;
                }
                // A success flag other than "1" shows the server's message text instead of a
                // dialog.
                if (!response.body().success.equals("1")) {
                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    return;
                }
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background leaves only the voucher_code layout's own
                // background visible; requireNonNull makes a missing window fail at once.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.voucher_code);
                final Button code = dialog.findViewById(R.id.coupon_code);
                code.setText(response.body().voucherCode);
                dialog.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.copy_code).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text currently on the code button, which holds the
                        // voucherCode set above.
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", code.getText().toString()));
                        Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                    }
                });
                // Touching outside doesn't dismiss; the cross button closes the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onFailure(Call<VoucherRedeemResponse> call, Throwable t) {
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                goHome();
                break;
            case R.id.search_icon:
                // The icon toggles the bar; opening it focuses the field but leaves the current
                // query and any applied filter untouched.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchField.requestFocus();
                }
                break;
        }
    }
}
