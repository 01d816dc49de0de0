/*
 * Shows the stored user's vouchers in a single-column list with pull-to-refresh, a text filter and
 * paged loading on scroll. When the activity is opened with a promo extra, it also fetches one
 * voucher code and shows it in a dialog that can copy the code to the clipboard. onCreate wires
 * the views and listeners and starts the first request. loadVouchers asks the API for page 1,
 * builds a fresh VoucherAdapter and attaches a scroll listener that fetches later pages after a
 * 200 ms delay. The fields pageNumber, loading, lastPageReached and searchEnabled are shared by
 * these callbacks and decide when more pages are fetched and when filtering runs. A reply with
 * success "0" and a token message logs the user out, and both back paths return to HomeActivity.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.EndlessScrollListener;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.VoucherAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.PromoVoucher;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.ModelClasses.VouchersResponse;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import java.util.List;
import java.util.Objects;

public class AllVouchers extends Activity implements View.OnClickListener {
    private ImageView backButton;
    /**
     * These views and swipeRefresh are static, so every new instance's onCreate overwrites the
     * references held by the class.
     */
    public static TextView titleText,noOffersText;
    Context context=this;
    VoucherAdapter adapter;
    VoucherApi apiService;
    private LinearLayout searchLayout;
    private EditText searchInput;
    public static SwipeRefreshLayout swipeRefresh;
    String userId,token;
    /**
     * The page most recently requested by the scroll loader; it starts at 1 because loadVouchers
     * always fetches page 1, and refresh or an emptied search box resets it to 1.
     */
    int pageNumber =1;
    private SessionManager prefs;
    ClipboardManager clipboardManager;
    ClipData clipData;
    /**
     * Set true once a page number equals the server's totalRecord, which stops onLoadMore from
     * asking for more; loading is raised while a page request or a search is pending and cleared
     * when a voucher response or failure arrives.
     */
    boolean loading = false,lastPageReached = false;
    private ImageView showResultsButton,searchButton;
    ProgressBar progressBar;
    private Intent intent;
    GridLayoutManager layoutManager;
    /**
     * Holds the text "true" or "false" rather than a boolean; it becomes "true" only after a load
     * returned a non-empty list, and filtering is skipped while it is "false", since no adapter
     * may exist yet.
     */
    String searchEnabled;
    /**
     * The last non-empty search text with every space removed; the filter reads it only when the
     * show-results button is pressed.
     */
    private String searchText;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_vouchers);
        intent = getIntent();
        intent.getExtras();
       // Starting at "false" keeps the show-results button from calling the filter on an adapter
       // that the first response has not yet created.
       searchEnabled="false";
        prefs = new SessionManager(context);
        userId= SessionManager.get("userID");
        token=SessionManager.get("tokenUpdated");
        apiService= AppUtils.buildService();
        backButton=findViewById(R.id.back_button);
        titleText=findViewById(R.id.textView);
        noOffersText=findViewById(R.id.no_offers);
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh=findViewById(R.id.swipeToRefresh);
        searchInput = findViewById(R.id.search);
        searchLayout = findViewById(R.id.layoutSearch);
        showResultsButton =findViewById(R.id.show_results);
        searchButton=findViewById(R.id.search_icon);

        titleText.setText("All Vouchers");
        recyclerView=findViewById(R.id.recyclerView);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        showResultsButton.setOnClickListener(this);
        // The spinner stays visible and the list stays hidden until the first response decides
        // which of the list or the no-offers text to show.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);

        // The request is asynchronous, so the rest of onCreate, including the promo lookup and the
        // network check, runs before any vouchers arrive.
        loadVouchers(userId,token);

        // The intent only needs to carry the extra to start the lookup; the promo id actually sent
        // comes from SessionManager under the same key.
        if(intent.hasExtra(AppUtils.PROMO_ID_PARAM)){
            final String userId= SessionManager.get("userID");
            final String token=SessionManager.get("tokenUpdated");
            final String promoId=SessionManager.get(AppUtils.PROMO_ID_PARAM);
            apiService.getVoucherViewCode(userId,token,promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> voucherRedeemResponse) {

                    if(voucherRedeemResponse.isSuccessful()){

                        // Only success "1" opens the code dialog; any other value shows the
                        // server's message as a toast.
                        if(voucherRedeemResponse.body().success.equals("1")){
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // A transparent window background lets the custom voucher_code layout
                            // draw its own shape.
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.voucher_code);
                            final Button couponCode = dialog.findViewById(R.id.coupon_code);
                            ImageView close = dialog.findViewById(R.id.cross);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            assert voucherRedeemResponse.body() != null;
                            couponCode.setText(voucherRedeemResponse.body().voucherCode);

                            Button copyCode = dialog.findViewById(R.id.copy_code);
                            copyCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The copy button copies the text currently shown on the code
                                    // button, which was set from voucherCode above.
                                    clipboardManager = (ClipboardManager)
                                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String val=couponCode.getText().toString();
                                    clipData=ClipData.newPlainText("text",val);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(context, "Voucher Code Copied" , Toast.LENGTH_SHORT).show();
                                }
                            });
                            // A touch outside the dialog does not close it, so the cross is the
                            // in-dialog way to dismiss it.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }else{
                            Toast.makeText(getApplicationContext(), voucherRedeemResponse.body().message,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VoucherRedeemResponse> call, Throwable throwable) {
                    // Reached on network or parsing errors; an HTTP error status instead reaches
                    // onResponse, where the isSuccessful check shows nothing.
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_LONG).show();
                }
            });
        }


        // Only a warning toast; the requests above were already enqueued and will end in their own
        // failure callbacks.
        if(!AppUtils.isNetworkAvailable(context)){
            Toast.makeText(context,R.string.internet_issue,Toast.LENGTH_SHORT).show();
        }

        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadVouchers fetches page 1 again and replaces the adapter, so the paging state
                // is reset here to match the fresh list.
                loadVouchers(userId,token);
                swipeRefresh.setRefreshing(true);
                pageNumber = 1;
                lastPageReached = false;
            }
        });

        // This replaces the listener set on showResultsButton earlier, so the activity's onClick
        // never sees that button.
        showResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!searchEnabled.equals("false")){
                    adapter.getFilter().filter(searchText);
                }
                AppUtils.hideKeyboard(AllVouchers.this);
                // loading stays true until a later voucher response or failure clears it.
                loading = true;
                searchLayout.setVisibility(View.GONE);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing only records the text, for example "summer sale" is stored as
                // "summersale"; nothing is filtered until the show-results button is pressed.
                if(s.length() > 0){
                    searchText= String.valueOf(s).replaceAll(" ", "");
                    Log.e("value is",""+searchText);
                }else{
                    // Clearing the box reloads page 1 from the server and resets paging; when a
                    // list was loaded before, the empty text is first passed to the filter as
                    // well.
                    if(searchEnabled.equals("false")){
                        AppUtils.hideKeyboard(AllVouchers.this);
                        loadVouchers(userId, token);
                        searchLayout.setVisibility(View.GONE);
                        pageNumber=1;
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        lastPageReached = false;
                    }else {
                        adapter.getFilter().filter(s);
                        AppUtils.hideKeyboard(AllVouchers.this);
                        loadVouchers(userId, token);
                        searchLayout.setVisibility(View.GONE);
                        pageNumber=1;
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        lastPageReached = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Always requests page 1, whatever pageNumber holds. An HTTP error status is routed into this
     * callback's onFailure. A non-empty list with success "1" rebuilds the list, a success "0"
     * with the token message triggers logout, and an empty or missing list shows the no-offers
     * text.
     */
    private void loadVouchers(String userId, String token){
        apiService.getAllVouchers(userId,token,1).enqueue(new Callback<VouchersResponse>() {
            @Override
            public void onResponse(Call<VouchersResponse> call, Response<VouchersResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (!response.isSuccessful()) {
                    // Wrapping the response in HttpException lets error statuses share the failure
                    // handling below instead of reading a body that may be empty.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The list is checked before the success flag, so an empty list shows the
                // no-offers text whatever success holds.
                if(response.body().vouchers != null && response.body().vouchers.size() > 0){
                    if(response.body().success.equals("1")){
                        searchEnabled="true";
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        // A new layout manager and adapter on every load means a refresh replaces
                        // the old rows instead of appending to them.
                        layoutManager = new GridLayoutManager(context, 1);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new VoucherAdapter(context);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        final VouchersResponse vouchersResponse = response.body();
                        progressBar.setVisibility(View.INVISIBLE);
                        loading = false;

                        if (vouchersResponse != null) {
                            final List<PromoVoucher> vouchersModel = vouchersResponse.vouchers;
                            adapter.vouchers.addAll(vouchersModel);
                            adapter.notifyDataSetChanged();
                            // the first load always reports page 1
                            if (1 == vouchersResponse.totalRecord) {
                                lastPageReached = true;
                            }
                        }
                        // Each successful load attaches another scroll listener to the same
                        // RecyclerView.
                        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                            @Override
                            public boolean isLoading() {
                                return lastPageReached;
                            }
                            @Override
                            public boolean isLastPage() {
                                return loading;
                            }

                            @Override
                            public void onLoadMore() {
                                // loading is raised before the delayed request so that the state
                                // read by the scroll listener changes at once.
                                loading = true;

                                if (!lastPageReached) {

                                    // The next page is requested after a 200 ms delay on the main
                                    // thread's handler.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            pageNumber++;
                                            // pageVal captures the page this request asked for,
                                            // because pageNumber may change before the response
                                            // arrives.
                                            final int pageVal=pageNumber;

                                            progressBar.setVisibility(View.VISIBLE);
                                            apiService.getAllVouchers(AllVouchers.this.userId,AllVouchers.this.token, pageNumber).enqueue(new Callback<VouchersResponse>() {
                                                @Override
                                                public void onResponse(Call<VouchersResponse> call, Response<VouchersResponse> response) {

                                                    final VouchersResponse vouchersResponse = response.body();
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    loading = false;

                                                    if (vouchersResponse != null && vouchersResponse.vouchers != null) {
                                                        final List<PromoVoucher> vouchersModel = vouchersResponse.vouchers;
                                                        adapter.vouchers.addAll(vouchersModel);
                                                        adapter.notifyDataSetChanged();
                                                        // totalRecord is compared as a page count: with
                                                        // totalRecord 3, the request for page 3 sets
                                                        // lastPageReached and later scrolls fetch nothing.
                                                        if (pageVal == vouchersResponse.totalRecord) {
                                                            lastPageReached = true;
                                                        }
                                                    }
                                                }

                                                // A failure clears the spinner and loading, and the
                                                // next scroll asks for this page again.
                                                @Override
                                                public void onFailure(Call<VouchersResponse> call, Throwable throwable) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    loading = false;
                                                    pageNumber--;
                                                    Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        }
                                    }, 200);
                                }
                            }
                        });
                    }else if(response.body().success.equals("0")){

                        // rejected token: log out and go back to the intro screens
                        if (response.body().message.equals("Token key not validate")) {
                            apiService.logout(userId, token).enqueue(new Callback<MessageResult>() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onResponse(Call<MessageResult> call, Response<MessageResult> messageResult) {
                                    if (messageResult.isSuccessful()) {
                                        // The flags start a new task and clear the old one, so
                                        // back cannot return to this screen after logout.
                                        startActivity(new Intent(AllVouchers.this.context, ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        new SessionManager(context);
                                        // LOGGED_IN_PARAM is written as "false" and then clear()
                                        // runs on the whole session store.
                                        SessionManager.put(AppUtils.LOGGED_IN_PARAM,"false");
                                        SessionManager.clear();
                                        finish();
                                    }
                                }
                                @Override
                                public void onFailure(Call<MessageResult> call, Throwable throwable) { }
                            });

                        }
                    }
                }else {
                    // Marking search as disabled stops the show-results button from filtering an
                    // adapter that holds no vouchers.
                    searchEnabled="false";
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    noOffersText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VouchersResponse> call, Throwable throwable) {
                // Stops both spinners and shows the list (empty on a failed first load), so a pull
                // can try again.
                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                Log.e("error is",""+throwable.getMessage());
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The call to super starts the default back handling before HomeActivity is launched;
        // finish() below then closes this activity either way.
        super.onBackPressed();
        // A stored userID of "0" sends only the SKIP flag; any other id passes the stored id and
        // token on, with SERVICES_PARAM set.
        if(SessionManager.get("userID").equals("0")){
            startActivity(new Intent(context, HomeActivity.class).putExtra(AppUtils.SKIP,"true"));
            finish();
        }else {
            startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SERVICES_PARAM, "true"));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and search-icon clicks reach this method; the back branch repeats the
        // logic of onBackPressed.
        switch (v.getId()){
            case R.id.back_button:
                if(SessionManager.get("userID").equals("0")){
                    startActivity(new Intent(context, HomeActivity.class).putExtra(AppUtils.SKIP,"true"));
                    finish();
                }else {
                    startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SERVICES_PARAM, "true"));
                    finish();
                }
                break;

            case R.id.search_icon:
                // The search icon toggles the search row; opening it moves focus and the cursor
                // into the input so the user can type at once.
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
}
