/*
 * Shows the signed-in user's saved offers in a one-column list, fetched through VoucherApi with
 * the user ID and token kept by SessionManager. onCreate binds the views and starts the first
 * load, and each pull-to-refresh repeats it with freshly read session values. loadOffers switches
 * between the list, the empty-state text and the loading spinner, and rebuilds the adapter from
 * every non-empty answer. When the starting Intent carries the promo-ID extra, a separate request
 * fetches a voucher code and shows it in a dialog with a copy button. Search text is kept in
 * searchQuery and only reaches the adapter's filter when the show-results icon is tapped or the
 * field is cleared.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.it.voucherplus.ModelClasses.SavedOffer;
import com.it.voucherplus.ModelClasses.SavedOffersResponse;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.SavedOffersAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class SavedOffers extends Activity implements View.OnClickListener

{
    Context context = this;
    SessionManager sessionManager;
    ClipboardManager clipboardManager;
    ClipData clipData;
    private ImageView backButton;
    private Intent intent;
    private VoucherApi apiService;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced only by a non-empty server answer, at the same moment
     * offersAdapter is built. A size above zero therefore also means the adapter exists, and the
     * search handlers check this before touching the adapter.
     */
    private ArrayList<SavedOffer> offers = new ArrayList<>();
    private TextView titleText;
    private EditText searchInput;
    private ImageView searchIcon;
    private ImageView showResultsIcon;
    private ProgressBar progressBar;
    private LinearLayout searchLayout;
    /**
     * Holds the last non-empty search text with every space removed, so typing "gift card" stores
     * "giftcard". It is null until the user types, and clearing the field leaves the previous
     * value in place.
     */
    private String searchQuery;
    private SavedOffersAdapter offersAdapter;
    /**
     * These two views are public static, so code outside an instance can reach them. onCreate
     * reassigns both each time the activity is created.
     */
    public static SwipeRefreshLayout swipeRefresh;
    public static TextView noOffersText;
    /**
     * Sends the request asynchronously. The callback runs after it finishes, so every view it
     * touches must already be bound by onCreate before this is first called.
     */
    private void loadOffers(
                             String userId,
                             String token) {
        apiService.getSavedOffers(userId,token).enqueue(new Callback<SavedOffersResponse>() {
            @Override
            public void onResponse(Call<SavedOffersResponse> call, Response<SavedOffersResponse> response) {
                if (response.isSuccessful()) {
                    // Stops the pull-to-refresh spinner for every successful HTTP reply, including
                    // an empty one.
                    swipeRefresh.setRefreshing(false);
                    SavedOffersResponse savedOffersResponse = response.body();
                    assert savedOffersResponse != null;
                    // A null or zero-length array counts as no offers. The list is hidden and the
                    // empty-state text is shown, and offers keeps whatever it held before.
                    if (savedOffersResponse.savedOffers == null || savedOffersResponse.savedOffers.length <= 0) {
                        swipeRefresh.setVisibility(View.GONE);
                        noOffersText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noOffersText.setVisibility(View.GONE);
                    // Copies the array into a fresh list, so a refresh replaces the offers rather
                    // than appending to them. The layout manager and adapter are then rebuilt
                    // around it.
                    offers = new ArrayList<SavedOffer>(Arrays.asList(savedOffersResponse.savedOffers));
                    RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(context,1);
                    recyclerView.setLayoutManager(recyclerViewLayoutManager);
                    offersAdapter = new SavedOffersAdapter(SavedOffers.this,context, offers);
                    recyclerView.setAdapter(offersAdapter);
                } else onFailure(call, new HttpException(response));
            }

            // On failure the two spinners stop and the list shows, empty on a failed first load, so
            // a pull can try again.
            @Override
            public void onFailure(Call<SavedOffersResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and search icons reach this method. The show-results icon is given its own
        // listener later in onCreate, which replaces this one.
        switch (v.getId()) {

            case R.id.back_button:
                super.onBackPressed();
                break;
            case R.id.search_icon:
                // The search icon toggles the search bar. Opening it also focuses the field, so
                // typing goes straight into it.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_offers);
        intent = getIntent();
        intent.getExtras();

        swipeRefresh = findViewById(R.id.swipeToRefresh);
        sessionManager = new SessionManager(context);
        apiService = AppUtils.buildService();
        recyclerView = findViewById(R.id.recyclerView);
        noOffersText = findViewById(R.id.no_offers);
        progressBar = findViewById(R.id.progressBar);
        titleText = findViewById(R.id.textView);
        titleText.setText("Saved Offers");
        backButton = findViewById(R.id.back_button);
        searchLayout = findViewById(R.id.layoutSearch);
        searchInput = findViewById(R.id.search);
        searchIcon = findViewById(R.id.search_icon);
        showResultsIcon = findViewById(R.id.show_results);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        showResultsIcon.setOnClickListener(this);
        // The list stays hidden and the spinner shows until loadOffers answers. Both of its
        // callbacks restore the list's visibility, except the empty-offers case.
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The voucher-code request runs only when the Intent has the promo-ID extra. The promo ID
        // itself is read from SessionManager, not from the Intent.
        if (intent.hasExtra(AppUtils.PROMO_ID_PARAM)) {
            String userId = SessionManager.get("userID");
            String token = SessionManager.get("tokenUpdated");
            String promoId = SessionManager.get(AppUtils.PROMO_ID_PARAM);
            Log.e("value home", String.valueOf(userId));
            Log.e("value home", String.valueOf(promoId));

            apiService.getVoucherViewCode(
                    userId,
                    token,
                    promoId
            ).enqueue(new Callback<VoucherRedeemResponse>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {

                    if (response.isSuccessful()) {

                        // A success value of "1" means a code was issued and the dialog opens; any
                        // other value shows the server's message as a toast. An unsuccessful HTTP
                        // reply or a network failure shows nothing.
                        if (response.body().success.equals("1")) {

                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Clears the window's default background, so only the voucher_code
                            // layout's own drawing is visible.
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.voucher_code);
                            final Button couponCode;
                            couponCode = dialog.findViewById(R.id.coupon_code);
                            ImageView cross = dialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            assert response.body() != null;
                            couponCode.setText(response.body().voucherCode);
                            Button copyCode = dialog.findViewById(R.id.copy_code);
                            copyCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies whatever text the code button shows at tap time to
                                    // the clipboard as plain text.
                                    clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String text = couponCode.getText().toString();
                                    clipData = ClipData.newPlainText("text", text);
                                    clipboardManager.setPrimaryClip(clipData);

                                    Toast.makeText(context,"Voucher Code Copied",Toast.LENGTH_SHORT).show();
                                }
                            });
                            // A touch outside leaves the dialog open, so the cross icon is the way
                            // to close it from the screen.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VoucherRedeemResponse> call, Throwable t) {

                }
            });
        }
        // The saved-offers load runs whether or not the voucher request was sent. The two requests
        // are independent and may finish in either order.
        SessionManager sessionManager1 = new SessionManager(context);
        String
                userId = SessionManager.get("userID");
        String token = SessionManager.get("tokenUpdated");
        loadOffers(userId,token);
        swipeRefresh.setColorSchemeResources(R.color.green);
        // Rereads the user ID and token from SessionManager on every pull, so a changed session
        // value is used by the next load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String
                        userId = SessionManager.get("userID");
                String token = SessionManager.get("tokenUpdated");
                loadOffers(userId,token);
            }
        });
        // Filters with searchQuery, the last non-empty text with spaces removed. The search bar
        // and keyboard close even when no offers have loaded and nothing is filtered.
        showResultsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offers.size() > 0) {
                    offersAdapter.getFilter().filter(searchQuery);
                }
                AppUtils.hideKeyboard(SavedOffers.this);
                searchLayout.setVisibility(View.GONE);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Typing only records the query. Filtering waits for the show-results icon.
                if (charSequence.length() > 0) {
                    searchQuery = String.valueOf(charSequence).replaceAll(" ", "");
                } else {
                    // Clearing the field filters with the empty sequence to bring back the full
                    // list, then closes search and shows the list again. If no offers have loaded,
                    // nothing happens, because no adapter exists yet.
                    if (offers.size() > 0) {
                        offersAdapter.getFilter().filter(charSequence);
                        AppUtils.hideKeyboard(SavedOffers.this);
                        searchLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

}
