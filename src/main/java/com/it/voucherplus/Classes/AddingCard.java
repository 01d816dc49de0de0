/*
 * Shows the signed-in user's saved payment cards and lets them add a new card through a hosted
 * checkout screen. On creation and on every swipe-to-refresh, loadCards fetches the list using the
 * userID and tokenUpdated values from SessionManager, then shows either a freshly built adapter or
 * the empty-state text. The add button asks for confirmation, requests a checkout id from the
 * server and opens the checkout activity with it. The result comes back in onActivityResult, which
 * on success sends the checkout id to the server to save the card and then reloads the list.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.CheckoutBroadcastReceiver;
import com.it.voucherplus.ModelClasses.CardList;
import com.it.voucherplus.ModelClasses.CardListResponse;
import com.it.voucherplus.ModelClasses.ErrorResponse;
import com.it.voucherplus.ModelClasses.MessageWithIdResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.CardsAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One onClick method serves every registered view and switches on the view id; a click whose id
 * has no case falls through the switch and does nothing.
 */
public class AddingCard extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView cardsRecycler;
    private ProgressBar progressBar;
    private TextView titleText;
    /**
     * Replaced as a whole on each load that returns at least one card; it stays null until the
     * first such load.
     */
    private ArrayList<CardList> cards;
    private TextView noOffersText;
    private ImageView backButton;
    private ImageView searchIcon;
    private ImageView bellIcon;
    private Intent launchIntent;
    private VoucherApi apiService;
    private FloatingActionButton addCardFab;
    private CardsAdapter cardsAdapter;
    SessionManager session;
    /**
     * Set by a field initializer, so it is ready before onCreate runs and can be used inside the
     * anonymous callbacks below.
     */
    Context context = this;
    private SwipeRefreshLayout refreshLayout;
    private CheckBox termsCheckBox;
    private LinearLayout addAnotherCardLayout;
    /**
     * Assigned only when the checkout screen returns result 100.
     */
    Transaction checkoutTransaction;


    /**
     * Suppresses the lint check named RestrictedApi for this method.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adding_card);
        launchIntent = getIntent();
        addAnotherCardLayout = findViewById(R.id.anotherCard);
        refreshLayout = findViewById(R.id.swipeToRefresh);
        session = new SessionManager(context);

        addCardFab = findViewById(R.id.fab);
        titleText = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);
        cardsRecycler = findViewById(R.id.recycyler_view);
        backButton = findViewById(R.id.back_button);
        termsCheckBox = findViewById(R.id.checkBox);
        noOffersText = findViewById(R.id.noOffers);
        searchIcon = findViewById(R.id.search_icon);
        bellIcon = findViewById(R.id.bell);
        // Must be built before the loadCards call below, because that call uses apiService right
        // away.
        apiService = AppUtils.buildService();

        titleText.setText("View Cards");
        searchIcon.setVisibility(View.INVISIBLE);
        bellIcon.setVisibility(View.INVISIBLE);
        addCardFab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addAnotherCardLayout.setOnClickListener(this);
        // Until the first response arrives, only the spinner shows; the callbacks then decide
        // whether the list or the empty text is visible.
        progressBar.setVisibility(View.VISIBLE);
        cardsRecycler.setVisibility(View.GONE);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the refresh indicator spinning; both callbacks of loadCards clear it, so
                // it stops whether the request works or fails.
                refreshLayout.setRefreshing(true);
                loadCards(SessionManager.get("userID"),SessionManager.get("tokenUpdated"));
            }
        });

        // The first load uses the same session keys as the refresh handler, so both paths fetch
        // the same user's cards.
        loadCards(SessionManager.get("userID"),SessionManager.get("tokenUpdated"));
    }

    /**
     * Runs the request asynchronously; Retrofit on Android delivers these callbacks on the main
     * thread, which lets them change views directly.
     */
    final void loadCards(String userID,String token) {
        apiService.getCards(userID,token).enqueue(new Callback<CardListResponse>() {
            @Override
            public  final void onResponse(Call<CardListResponse> call, Response<CardListResponse> result) {
                // Only 2xx responses take this branch. Other responses are wrapped in an
                // HttpException and passed to onFailure, so a server error and a network error
                // show the user the same toast.
                if(result.isSuccessful()) {
                    refreshLayout.setRefreshing(false);
                    CardListResponse response = result.body();
                    assert response != null;

                    // A null array and an empty array are both treated as no cards. For example, a
                    // body with three cards shows the list, while a body with zero cards shows
                    // noOffersText.
                    if (response.cardList != null && response.cardList.length > 0) {
                        progressBar.setVisibility(View.GONE);
                        cardsRecycler.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        ArrayList<CardList> cardList;
                        // The array is copied into an ArrayList, and each load builds a new
                        // adapter, so the adapter from any previous load is dropped rather than
                        // updated.
                        cardList = new ArrayList<>(Arrays.asList(response.cardList));
                        cards = cardList;
                        cardsAdapter = new CardsAdapter(context,cards);
                        cardsAdapter.notifyDataSetChanged();
                        // The layout manager is created again on every load, which gives a
                        // vertical list that is not reversed.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                        cardsRecycler.setLayoutManager(layoutManager);
                        cardsRecycler.setAdapter(cardsAdapter);
                    }
                    else{
                        // In the empty case, the list and spinner are hidden and the empty-state
                        // text is shown.
                        cardsRecycler.setVisibility(View.GONE);
                        noOffersText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else onFailure(call, new HttpException(result));
            }

            @Override
            public  final void onFailure(Call<CardListResponse> call, Throwable error) {
                // Clears both loading indicators but does not change the visibility of the list or
                // the empty-state text, so whatever they showed before stays on screen.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // The back icon behaves the same as the system back action.
                super.onBackPressed();
                break;

            case R.id.fab:

                // The card is added only if the user confirms with OK, after being told that a
                // small refundable amount will be charged.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Amount 0.10 will be deducted from your account" +
                        " which is refundable!!" + "Are you sure you want to add card??");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {

                        // Sends the user id, the token and a callback URL string, and asks the
                        // server to create a checkout for saving a card.
                        apiService.createCheckoutIdForSaveCard(SessionManager.get("userID"),SessionManager.get("tokenUpdated"),"voucherpluss://callback")
                                .enqueue(new Callback<MessageWithIdResponse>() {
                                    @Override
                                    public void onResponse(Call<MessageWithIdResponse> call, Response<MessageWithIdResponse> result) {
                                        if(result.isSuccessful()) {
                                            // LinkedHashSet keeps the order in which items were
                                            // added, so the brands appear as VISA and then MASTER.
                                            Set<String> paymentBrands = new LinkedHashSet<>();
                                            paymentBrands.add("VISA");
                                            paymentBrands.add("MASTER");

                                            // The recordId from the response body is used as the
                                            // checkout id, and the checkout runs in LIVE provider
                                            // mode.
                                            CheckoutSettings checkoutSettings = new CheckoutSettings(result.body().message.recordId, paymentBrands, Connect.ProviderMode.LIVE);

                                            // Points the checkout at this app's
                                            // CheckoutBroadcastReceiver by package name and class
                                            // name; requireNonNull throws if the class has no
                                            // canonical name.
                                            ComponentName componentName = new ComponentName("com.it.voucherplus", Objects.requireNonNull(CheckoutBroadcastReceiver.class.getCanonicalName()));
                                            // Starts the checkout with request code 242; its
                                            // result is handled in onActivityResult.
                                            startActivityForResult(checkoutSettings.createCheckoutActivityIntent(context, componentName), 242);
                                        } else onFailure(call, new HttpException(result));
                                    }

                                    @Override
                                    public void onFailure(Call<MessageWithIdResponse> call, Throwable error) {
                                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                    }
                                });

                    }
                });

                // Cancel closes the dialog without making any request.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // show() builds the dialog and displays it in one step.
                AlertDialog alert = builder.show();

                break;
        }

    }
    /**
     * The code branches on resultCode alone, and any result code without a matching case is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100, 101 and 102 are the checkout screen's success, cancel and error results
        switch (resultCode) {
            case 100:

                // For result 100, data must hold the transaction extra; the payment parameters of
                // that transaction supply the checkout id that is sent to the server.
                checkoutTransaction = data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
                String checkoutId = checkoutTransaction.getPaymentParams().getCheckoutId();

                // If the save works, the server's message is shown and the list is reloaded so the
                // new card appears.
                apiService.saveCardRequest(SessionManager.get("userID"),SessionManager.get("tokenUpdated"),checkoutId).enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> result) {
                        if(result.isSuccessful()) {
                            Toast.makeText(context,result.body().message,Toast.LENGTH_SHORT).show();
                            loadCards(SessionManager.get("userID"),SessionManager.get("tokenUpdated"));
                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable error) {
                        // Logged under the tag "value"; when the request got a non-2xx response,
                        // the message comes from the HttpException built in onResponse.
                        Log.e("value", "" + error.getMessage());
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }

                });


                String resourcePath = data.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH");

                if (checkoutTransaction.getTransactionType() == TransactionType.SYNC) {
                }
                break;
            case 101:
                // Uses the application context to show the toast that tells the user the checkout
                // was cancelled.
                Toast.makeText(getApplicationContext(),R.string.cancelled, Toast.LENGTH_SHORT).show();
                break;
            case 102:
                data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR");

                break;
        }


    }

}
