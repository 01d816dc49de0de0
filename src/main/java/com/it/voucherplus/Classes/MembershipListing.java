/*
 * Shows a paged list of membership payments, with a date-range filter and pull-to-refresh.
 * onCreate reads the user id and token, wires the views and starts loadFirstPage. Pickers in
 * onClick fill the two date fields, and the show-results handler checks them with isStartAfterEnd
 * before it queries. Each first page that returns rows builds a fresh adapter and layout manager,
 * then adds an EndlessScrollListener whose onLoadMore advances the shared page counter and appends
 * the next page. page, lastPage and loadingMore serve whichever list was loaded last, so each path
 * that starts over resets them: the filtered handler inside its callback, and the refresh listener
 * right after it enqueues.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.it.voucherplus.ModelClasses.MembershipPaymentsResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.MembershipListingAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists membership payments page by page. The first load and pull-to-refresh fetch unfiltered
 * pages through getMembershipPaymentByPage. "Show results" fetches getMembershipPayment with a
 * start and end date, and that list's later pages keep the same dates.
 */
public class MembershipListing extends Activity implements View.OnClickListener {
    Context context = this;
    private Intent intent;
    public static TextView titleView, noOffersView;
    private ImageView backButton;
    VoucherApi api;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView totalText;
    MembershipListingAdapter adapter;
    public static SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;
    /**
     * Set true when onLoadMore fires, and back to false once a page response or failure arrives.
     */
    boolean loadingMore = false;
    /**
     * Number of the last page requested: incremented before each further request and decremented
     * when that request fails.
     */
    int page = 1;
    /**
     * Set once the page just loaded equals the response's totalRecord; while it is true,
     * onLoadMore sends nothing.
     */
    boolean lastPage = false;
    String userId;
    String token;
    /**
     * Body of the most recent first page that had rows, filtered or not.
     */
    MembershipPaymentsResponse response;
    /**
     * Today's date, written each time a picker opens and used as that picker's starting day.
     */
    private int year;
    private int month;
    private int day;
    TextView totalUsersView;
    TextView startDateView;
    TextView endDateView;
    private ImageView showResultsButton;
    private EditText searchInput;
    LinearLayout searchLayout;
    private ImageView searchIcon;
    /**
     * "true" after a first page with rows and "false" after an empty one, kept as a string.
     */
    String hasData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_listing);
        hasData = "false";
        intent = getIntent();
        intent.getExtras();
        // userId and token come first from the launching intent's extras.
        userId = intent.getStringExtra("userID");
        token = intent.getStringExtra("tokenUpdated");
        api = AppUtils.buildService();
        backButton = (ImageView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.textView);
        noOffersView = (TextView) findViewById(R.id.no_offers);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        totalUsersView = (TextView) findViewById(R.id.total_number_users);
        searchInput = (EditText) findViewById(R.id.search);
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        searchLayout = findViewById(R.id.layoutSearch);
        showResultsButton = findViewById(R.id.show_results);
        searchIcon = findViewById(R.id.search_icon);
        totalText = (TextView) findViewById(R.id.text);
        titleView.setText("Membership Listing");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        showResultsButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        // When the intent carries a userID extra, the id stored in SessionManager replaces the
        // extra's value, while the token is read from the intent again.
        if (intent.hasExtra("userID")) {
            userId = SessionManager.get("userID");
            token = intent.getStringExtra("tokenUpdated");
        }
        // The spinner shows and the list stays hidden until the first response switches them.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        // The load is enqueued even without a network. The check below only adds a toast, and a
        // failed call toasts again from its callback.
        loadFirstPage(userId, token);
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }

        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // enqueue returns at once and its callback runs later on the main thread, so the
                // page = 1 below is already in place when the new first page arrives and its
                // scroll listener starts counting from it.
                loadFirstPage(userId, token);
                // Both callbacks of loadFirstPage turn this indicator off again.
                swipeRefresh.setRefreshing(true);
                page = 1;
            }
        });

        // This listener replaces the one set to the activity above, so onClick never receives
        // show_results taps.
        showResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (missing start, missing end, start later than end), so
                // one tap shows at most one toast.
                if (TextUtils.isEmpty(startDateView.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Please Select Start Date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(endDateView.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Please Select End Date", Toast.LENGTH_SHORT).show();
                } else if (isStartAfterEnd(endDateView.getText().toString().trim(), startDateView.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "End date should be greater than Start date", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("value is", String.valueOf(userId));
                    Log.e("value is", "1");
                    Log.e("value is", String.valueOf(startDateView.getText().toString()));
                    Log.e("value is", String.valueOf(endDateView.getText().toString()));
                    // The filtered query asks for page 1 and sends both dates exactly as shown in
                    // the fields; its later pages send the same dates.
                    final String startDate = startDateView.getText().toString(), endDate = endDateView.getText().toString();
                    api.getMembershipPayment(userId, token, 1, startDate, endDate).enqueue(new Callback<MembershipPaymentsResponse>() {
                        @Override
                        public void onResponse(Call<MembershipPaymentsResponse> call, Response<MembershipPaymentsResponse> result) {
                            swipeRefresh.setRefreshing(false);
                            // A non-2xx response goes to onFailure below, which only stops the
                            // refresh indicator and toasts, so the list already shown stays.
                            if (!result.isSuccessful()) {
                                onFailure(call, new HttpException(result));
                                return;
                            }
                            MembershipPaymentsResponse membershipPaymentsResponse = result.body();
                            if (membershipPaymentsResponse.membershipPayments != null && membershipPaymentsResponse.membershipPayments.size() > 0) {
                                // When rows are found, the search panel closes and the header
                                // shows the response's total; totalRecord is kept only for paging.
                                searchLayout.setVisibility(View.GONE);
                                totalUsersView.setVisibility(View.VISIBLE);
                                totalText.setVisibility(View.VISIBLE);
                                totalUsersView.setText("Total (" + String.valueOf(result.body().total) + ")");
                                hasData = "true";
                                progressBar.setVisibility(View.GONE);
                                swipeRefresh.setVisibility(View.VISIBLE);
                                noOffersView.setVisibility(View.GONE);
                                // A new layout manager and adapter replace the old ones, so the
                                // filtered rows start a fresh list instead of joining the earlier
                                // one.
                                layoutManager = new LinearLayoutManager(context);
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new MembershipListingAdapter(context);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                response = result.body();
                                progressBar.setVisibility(View.INVISIBLE);
                                loadingMore = false;
                                if (response != null) {
                                    adapter.items.addAll(response.membershipPayments);
                                    adapter.notifyDataSetChanged();
                                    // Paging starts over. lastPage is set when totalRecord equals
                                    // the page just loaded, here 1. totalRecord is therefore
                                    // compared as a page count.
                                    page = 1;
                                    lastPage = false;
                                    if (1 == response.totalRecord) {
                                        lastPage = true;
                                    }
                                }

                                // The listener captures startDate and endDate, so every further
                                // page of this query sends the same range even if the fields
                                // change later.
                                recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                                    @Override
                                    public void onLoadMore() {
                                        loadingMore = true;
                                        Log.e("last page", "" + lastPage);
                                        if (!lastPage) {
                                            // The request starts 200 ms after onLoadMore, through
                                            // a Handler created on the main thread, so page is
                                            // read and changed only on that thread.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    page++;
                                                    // requestPage keeps the number that was sent, so the
                                                    // lastPage check compares against this request even
                                                    // if page moves before the reply. With totalRecord
                                                    // 3, the reply to page 3 sets lastPage, and later
                                                    // scrolls send nothing.
                                                    final int requestPage = page;
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    api.getMembershipPayment(userId, token, page, startDate, endDate).enqueue(new Callback<MembershipPaymentsResponse>() {
                                                        @Override
                                                        public void onResponse(Call<MembershipPaymentsResponse> call, Response<MembershipPaymentsResponse> response) {
                                                            MembershipPaymentsResponse membershipPaymentsResponse = response.body();

                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            loadingMore = false;
                                                            // A reply without a body or list adds nothing;
                                                            // loadingMore is still cleared and page stays
                                                            // advanced.
                                                            if (membershipPaymentsResponse != null && membershipPaymentsResponse.membershipPayments != null) {
                                                                adapter.items.addAll(membershipPaymentsResponse.membershipPayments);
                                                                adapter.notifyDataSetChanged();
                                                                if (requestPage == membershipPaymentsResponse.totalRecord) {
                                                                    lastPage = true;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<MembershipPaymentsResponse> call, Throwable error) {
                                                            // The next scroll asks for this page again.
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            loadingMore = false;
                                                            page--;
                                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            }, 200);
                                        }
                                    }

                                    @Override
                                    public boolean isLoading() {
                                        return lastPage;
                                    }

                                    @Override
                                    public boolean isLastPage() {
                                        return loadingMore;
                                    }
                                });
                            } else {
                                // No rows for the range: the panel closes, the no-results text
                                // shows and both date fields are cleared, so the next filter needs
                                // both dates picked again.
                                searchLayout.setVisibility(View.GONE);
                                totalText.setVisibility(View.GONE);
                                totalUsersView.setVisibility(View.GONE);
                                hasData = "false";
                                progressBar.setVisibility(View.GONE);
                                swipeRefresh.setVisibility(View.GONE);
                                noOffersView.setVisibility(View.VISIBLE);
                                startDateView.setText("");
                                endDateView.setText("");
                            }
                        }

                        @Override
                        public void onFailure(Call<MembershipPaymentsResponse> call, Throwable error) {
                            // The list and paging state from before the tap stay as they were.
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests unfiltered page 1 and, if it has rows, rebuilds the adapter and adds a scroll
     * listener for later pages. It leaves page alone: onCreate relies on the field's starting
     * value 1, and the refresh listener sets page itself.
     */
    private void loadFirstPage(String userId, String access_token) {
        api.getMembershipPaymentByPage(userId, access_token, 1).enqueue(new Callback<MembershipPaymentsResponse>() {
            @Override
            public void onResponse(Call<MembershipPaymentsResponse> call, Response<MembershipPaymentsResponse> result) {
                swipeRefresh.setRefreshing(false);
                if (!result.isSuccessful()) {
                    onFailure(call, new HttpException(result));
                    return;
                }
                MembershipPaymentsResponse membershipPaymentsResponse = result.body();
                // Same display path as the filtered query, except that the search panel and the
                // date fields are left untouched.
                if (membershipPaymentsResponse.membershipPayments != null && membershipPaymentsResponse.membershipPayments.size() > 0) {
                    totalUsersView.setVisibility(View.VISIBLE);
                    totalText.setVisibility(View.VISIBLE);
                    totalUsersView.setText("Total (" + String.valueOf(result.body().total) + ")");
                    hasData = "true";
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noOffersView.setVisibility(View.GONE);
                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new MembershipListingAdapter(context);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    response = result.body();
                    progressBar.setVisibility(View.INVISIBLE);
                    loadingMore = false;
                    if (response != null) {
                        adapter.items.addAll(response.membershipPayments);
                        adapter.notifyDataSetChanged();
                        // lastPage resets on every first page; a totalRecord of 1 marks the list
                        // complete, and no further request is sent.
                        lastPage = false;
                        if (1 == response.totalRecord) {
                            lastPage = true;
                        }
                    }

                    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                        @Override
                        public void onLoadMore() {
                            loadingMore = true;
                            Log.e("last page", "" + lastPage);
                            if (!lastPage) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        page++;
                                        final int requestPage = page;
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Later pages use the activity's userId and token fields,
                                        // not the arguments of loadFirstPage; onCreate and the
                                        // refresh listener pass those same fields.
                                        api.getMembershipPaymentByPage(MembershipListing.this.userId, token, page).enqueue(new Callback<MembershipPaymentsResponse>() {
                                            @Override
                                            public void onResponse(Call<MembershipPaymentsResponse> call, Response<MembershipPaymentsResponse> response) {
                                                MembershipPaymentsResponse membershipPaymentsResponse = response.body();

                                                progressBar.setVisibility(View.INVISIBLE);
                                                loadingMore = false;
                                                if (membershipPaymentsResponse != null && membershipPaymentsResponse.membershipPayments != null) {
                                                    adapter.items.addAll(membershipPaymentsResponse.membershipPayments);
                                                    adapter.notifyDataSetChanged();
                                                    if (requestPage == membershipPaymentsResponse.totalRecord) {
                                                        lastPage = true;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<MembershipPaymentsResponse> call, Throwable error) {
                                                // The next scroll asks for this page again.
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loadingMore = false;
                                                page--;
                                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public boolean isLoading() {
                            return lastPage;
                        }

                        @Override
                        public boolean isLastPage() {
                            return loadingMore;
                        }
                    });
                } else {
                    // An empty first page hides the list and the totals and shows the no-results
                    // text instead.
                    totalText.setVisibility(View.GONE);
                    totalUsersView.setVisibility(View.GONE);
                    hasData = "false";
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    noOffersView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MembershipPaymentsResponse> call, Throwable error) {
                swipeRefresh.setRefreshing(false);
                // The list (empty on a failed first load) shows, so a pull can try again.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Returns true when startDate lies after endDate; unparsable dates give false.
    public static boolean isStartAfterEnd(String endDate,
                                          String startDate) {
        try {
            boolean isedate = false;
            // Matches the text the pickers write: year, then month and day without padding. In
            // parsing, the count of pattern letters for a number is ignored, so a one-digit day
            // such as 5 still parses under dd. A start of month 3 day 15 and an end of month 3 day
            // 9 in the same year give true.
            SimpleDateFormat ConvtFormat = new SimpleDateFormat("yyyy-M-dd");

            Date sttDate = ConvtFormat.parse(startDate);
            Date eddDate = ConvtFormat.parse(endDate);

            if (sttDate.after(eddDate)) {
                isedate = true;
            }
            return isedate;
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                super.onBackPressed();
                break;
            case R.id.search_icon:
                // The search icon toggles the date panel between shown and hidden.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.start_date:
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
                final Calendar newCalendar = Calendar.getInstance();
                // Today's date fills the shared fields and the picker opens on it; setMaxDate
                // below keeps any later day from being picked.
                year = newCalendar.get(Calendar.YEAR);
                month = newCalendar.get(Calendar.MONTH);
                day = newCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, so adding 1 gives the calendar month: the
                        // third month with day 5 writes year-3-5. The text is later sent to the
                        // API as it stands.
                        startDateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.end_date:
                SimpleDateFormat endDateFormatter = new SimpleDateFormat("MM/dd/yyyy");
                final Calendar newEndCalendar = Calendar.getInstance();
                year = newEndCalendar.get(Calendar.YEAR);
                month = newEndCalendar.get(Calendar.MONTH);
                day = newEndCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog enddatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same format as the start field, so isStartAfterEnd can parse both with
                        // one pattern.
                        endDateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);
                enddatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                enddatePickerDialog.show();
                break;
        }
    }
}
