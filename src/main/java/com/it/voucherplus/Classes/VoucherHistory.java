/*
 * Lists the user's voucher history, fetched page by page through getVouchersHistory with the user
 * id and token from the launching intent. loadVouchers requests page 1, rebuilds the layout
 * manager and adapter, and attaches an EndlessScrollListener. That listener's onLoadMore fetches
 * the next page after a 200 ms delay and appends it to the adapter. The shared fields page,
 * lastPage and loading tie these steps together: refreshing or clearing the search resets page and
 * lastPage, and a failed page request moves page back by one. Once results exist, tracked by the
 * hasResults string, the search field filters the loaded list through the adapter's filter.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.it.voucherplus.EndlessScrollListener;
import com.it.voucherplus.ModelClasses.VoucherHistoryResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.VoucherAdapter3;
import com.it.voucherplus.api.VoucherApi;

public class VoucherHistory extends Activity implements View.OnClickListener {
    /**
     * Static, so these views can be reached without an instance; each onCreate reassigns them to
     * the current layout.
     */
    public static TextView titleText, noOffersText;
    private ImageView backButton;
    VoucherApi api;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Static like the text views; the callbacks in loadVouchers use it to stop the refresh
     * spinner.
     */
    public static SwipeRefreshLayout swipeRefresh;
    private Intent intent;
    String userId, tokenUpdated;
    private EditText searchEdit;
    private String searchText;
    VoucherAdapter3 adapter;
    private ImageView showResults;
    private LinearLayout searchLayout;
    private ImageView searchIcon;
    VoucherHistoryResponse historyResponse;
    Context context = this;
    /**
     * True while a next-page request is pending; isLoading returns it to the scroll listener, and
     * a search submit also sets it.
     */
    boolean loading = false;
    /**
     * Set when the page just loaded equals totalRecord; isLastPage returns it and onLoadMore
     * checks it before requesting more.
     */
    boolean lastPage = false;
    /**
     * Holds the text "true" or "false"; only a response from loadVouchers changes it, and the
     * search handlers check it before they use adapter.
     */
    String hasResults;
    /**
     * Number of the last page requested; it starts at 1 because loadVouchers always asks for page
     * 1.
     */
    int page = 1;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                super.onBackPressed();
                break;
            case R.id.search_icon:
                // Toggles the search bar; opening it moves focus and the cursor into the field.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchEdit.setFocusable(true);
                    searchEdit.setCursorVisible(true);
                    searchEdit.requestFocus();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_history);

        // Starts as "false" so the search handlers leave adapter alone until a non-empty response
        // has built it.
        hasResults = "false";
        intent = getIntent();
        intent.getExtras();

        // A missing extra gives null, which is passed to the request unchanged.
        userId = intent.getStringExtra("userID");
        tokenUpdated = intent.getStringExtra("tokenUpdated");

        api = AppUtils.buildService();

        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.textView);
        noOffersText = findViewById(R.id.no_offers);
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        searchEdit = findViewById(R.id.search);
        searchLayout = findViewById(R.id.layoutSearch);
        showResults = findViewById(R.id.show_results);
        searchIcon = findViewById(R.id.search_icon);

        titleText.setText("Voucher History");
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // The anonymous listener set further down replaces this one, so show_results taps never
        // reach the activity's onClick.
        showResults.setOnClickListener(this);

        if (intent.hasExtra("userID")) {
            userId = intent.getStringExtra("userID");
            tokenUpdated = intent.getStringExtra("tokenUpdated");
        }

        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        // The request is sent before the network check; the toast only warns and does not stop it.
        loadVouchers(userId, tokenUpdated);
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }
        // Adding Listener
        swipeRefresh.setColorSchemeResources(R.color.green);
        // A refresh reloads page 1 and resets paging.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadVouchers(userId, tokenUpdated);
                // The response arrives on the main thread after this method returns, so page and
                // lastPage are already reset when it is handled.
                swipeRefresh.setRefreshing(true);
                page = 1;
                lastPage = false;
                Log.e("last page++", "" + lastPage);
            }
        });

        showResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // searchText holds the last non-empty input with its spaces removed; filtering
                // happens only after a non-empty list has loaded.
                if (!hasResults.equals("false")) {
                    adapter.getFilter().filter(searchText);
                }
                AppUtils.hideKeyboard(VoucherHistory.this);
                // isLoading reports true from here until a later page response or failure sets
                // loading back to false.
                loading = true;
                searchLayout.setVisibility(View.GONE);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Spaces are removed, so typing "gift card" filters on "giftcard".
                    searchText = String.valueOf(s).replaceAll(" ", "");
                } else {

                    // Clearing the field reloads page 1, hides the search bar and resets paging;
                    // when results exist, the filter is first reset with the empty text.
                    if (hasResults.equals("false")) {
                        AppUtils.hideKeyboard(VoucherHistory.this);
                        loadVouchers(userId, tokenUpdated);
                        searchLayout.setVisibility(View.GONE);
                        page = 1;
                        lastPage = false;
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                    } else {
                        adapter.getFilter().filter(s);
                        AppUtils.hideKeyboard(VoucherHistory.this);
                        loadVouchers(userId, tokenUpdated);
                        searchLayout.setVisibility(View.GONE);
                        page = 1;
                        lastPage = false;
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });

    }

    private void loadVouchers(String userId, String tokenUpdated) {
        // The page number is fixed at 1; later pages come only through the scroll listener.
        api.getVouchersHistory(userId, tokenUpdated, 1).enqueue(new Callback<VoucherHistoryResponse>() {
            @Override
            public void onResponse(Call<VoucherHistoryResponse> call, Response<VoucherHistoryResponse> result) {
                swipeRefresh.setRefreshing(false);
                if (!result.isSuccessful()) {
                    // A non-2xx response goes to onFailure wrapped in HttpException.
                    onFailure(call, new HttpException(result));
                    return;
                }
                // A null or empty voucherHistory shows the no_offers text and sets hasResults to
                // "false".
                if (result.body().voucherHistory != null && result.body().voucherHistory.size() > 0) {
                    hasResults = "true";
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noOffersText.setVisibility(View.GONE);
                    // Each non-empty first page gets a new layout manager and adapter, so rows
                    // appended from earlier pages are dropped.
                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new VoucherAdapter3(context);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    historyResponse = result.body();
                    progressBar.setVisibility(View.INVISIBLE);
                    loading = false;
                    if (historyResponse != null) {
                        adapter.vouchers.addAll(historyResponse.voucherHistory);
                        adapter.notifyDataSetChanged();
                        // the first page was requested
                        if (1 == historyResponse.totalRecord) {
                            // totalRecord is compared with page numbers: with totalRecord 3, pages
                            // 2 and 3 are fetched on scroll and the response for page 3 sets
                            // lastPage.
                            lastPage = true;
                        }
                    }

                    // Attached after the first page loads; onLoadMore reads and updates the
                    // activity's page, lastPage and loading fields.
                    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                        @Override
                        public final void onLoadMore() {
                            loading = true;
                            Log.e("last page", "" + lastPage);
                            if (!lastPage) {
                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        page++;
                                        // page1 keeps this request's page number, because page may
                                        // change again before the response arrives.
                                        final int page1 = page;
                                        progressBar.setVisibility(View.VISIBLE);
                                        api.getVouchersHistory(VoucherHistory.this.userId, VoucherHistory.this.tokenUpdated, page1).enqueue(new Callback<VoucherHistoryResponse>() {
                                            @Override
                                            public void onResponse(Call<VoucherHistoryResponse> call, Response<VoucherHistoryResponse> result) {
                                                // An error response has a null body, so in that case
                                                // only the progress bar and loading are cleared.
                                                VoucherHistoryResponse response = result.body();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loading = false;
                                                if (response != null && response.voucherHistory != null) {
                                                    adapter.vouchers.addAll(response.voucherHistory);
                                                    adapter.notifyDataSetChanged();
                                                    if (page1 == response.totalRecord) {
                                                        lastPage = true;
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<VoucherHistoryResponse> call, Throwable t) {
                                                // The next scroll asks for this page again.
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loading = false;
                                                page--;
                                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public final boolean isLastPage() {
                            return lastPage;
                        }

                        @Override
                        public final boolean isLoading() {
                            return loading;
                        }
                    });
                } else {
                    hasResults = "false";
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    noOffersText.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<VoucherHistoryResponse> call, Throwable t) {
                // Stops the spinner whether the failure came from the network or from a non-2xx
                // response passed in by onResponse.
                swipeRefresh.setRefreshing(false);
                // The list (empty on a failed first load) shows, so a pull can try again.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

}
