/*
 * Lets a signed-in user view their saved payment cards and pay with a new card for a voucher or a
 * membership plan. onCreate reads the launch extras into fields that pick the payment kind
 * (PAYMENT_PARAM, EMAIL_PARAM or SUBSCRIPTION_PARAM_2) and the screen to go back to, then
 * loadCards fills the list. Ticking the refund checkbox or tapping the add-card row calls
 * startCheckout, which gets a checkout id from the server and opens the payment SDK's checkout
 * activity. onActivityResult takes that outcome and, on a completed transaction, saves it through
 * saveMembershipPaymentRequest or submitVoucher. Those calls then show a voucher code dialog or
 * reopen the screen named by the extras. progressDialog is shared across these steps: it is shown
 * before checkout and dismissed by the callbacks that end the flow.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.it.voucherplus.ModelClasses.MessageOnlyResponse;
import com.it.voucherplus.ModelClasses.MessageWrapper;
import com.it.voucherplus.ModelClasses.VoucherCodeResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.CardsAdapter2;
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
 * Registers itself as the click listener for the back button and the add-card row, so both are
 * routed through onClick by view id.
 */
public class NewCardScreen extends Activity implements View.OnClickListener {

    private LinearLayout anotherCardButton;
    private ImageView backButton, searchIcon, bellIcon;
    private RecyclerView recyclerView;
    /**
     * Replaced with a fresh list built from the server's array on each successful non-empty load;
     * it is not modified in place here.
     */
    private ArrayList<CardList> cards;
    /**
     * Rebuilt on every non-empty load, with constructor arguments picked by which payment extra
     * the launch intent carries.
     */
    private CardsAdapter2 cardAdapter;
    /**
     * The activity itself, used as the Context for dialogs, toasts and intents; callbacks cast it
     * back to Activity to start screens and finish.
     */
    Context context = this;
    /**
     * Non-cancelable progress dialog created around each checkout start; the cancel, error and
     * save callbacks dismiss it, so it must be assigned before any of them runs.
     */
    Dialog progressDialog;
    /**
     * checkoutRef comes from the PRICE_PARAM extra and is the value handed to startCheckout;
     * productId comes from PROMO_ID_PARAM, brandIdExtra from EMAIL_PARAM (set to empty for
     * PAYMENT_PARAM launches), offerId from PLAN_ID for subscriptions, and brandId from
     * CURRENT_BRAND_NAME, which is only logged here.
     */
    String checkoutRef, productId, brandId, brandIdExtra, offerId;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Static, so it refers to the checkbox of the most recently created instance; onActivityResult
     * and the voucher dialog uncheck it so the user can start another checkout.
     */
    public static CheckBox refundAckCheckBox;
    /**
     * Shown instead of the list when the server returns no cards.
     */
    private TextView noOffersView;
    /**
     * Pull-to-refresh wrapper; both loadCards callbacks stop its spinner.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Fetched only when the copy button in the voucher code dialog is pressed.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Retrofit service built once in onCreate; every network call in this class is enqueued on it.
     */
    private VoucherApi apiService;

    SessionManager prefs;
    /**
     * origin holds the string value of whichever screen extra onCreate found; submitVoucher
     * compares that value, not the key, against the AppUtils names. storeName takes the
     * CATEGORY_ID extra and merchantId the CURRENT_BRAND_ID extra for the launches that set them.
     */
    private String origin, storeName, merchantId;
    /**
     * Kept so later callbacks can test which extras were present at launch.
     */
    Intent launchIntent;

    /**
     * Asks the server for a checkout id and opens the payment SDK's checkout screen with it.
     * When that request fails, the progress dialog closes.
     */
    private void startCheckout(String checkoutId) {


        // Sends the parameter as the request's checkout argument, together with the callback URL
        // string and the user id and token from the session; the id actually used for checkout is
        // the one in the response.
        apiService.createCheckoutIdForPayment("voucherplus://callback", checkoutId, "1"
                , SessionManager.get("userID")
                , SessionManager.get("tokenUpdated")).enqueue(new Callback<MessageWrapper>() {
            @Override
            public void onResponse(Call<MessageWrapper> call, Response<MessageWrapper> callResult) {

                // A non-2xx response is routed to onFailure as an HttpException, so the dialog
                // closes and the same toast shows as for a network error.
                if (callResult.isSuccessful()) {
                    assert callResult.body() != null;
                    // itemId in the wrapper body is the checkout id the SDK needs; this local
                    // shadows the method parameter from here on.
                    String checkoutId = callResult.body().messageBody.itemId;

                    // LinkedHashSet keeps the brands in insertion order, VISA then MASTER, when
                    // they are offered to the SDK.
                    Set<String> paymentBrands = new LinkedHashSet<>();
                    paymentBrands.add("VISA");
                    paymentBrands.add("MASTER");
                    /* set up the payment params */
                    CheckoutSettings checkoutSettings;

                    // Live provider mode, so the checkout runs against the provider's live
                    // environment rather than its test one.
                    checkoutSettings = new CheckoutSettings(checkoutId, paymentBrands, Connect.ProviderMode.LIVE);

                    // Component for the app's CheckoutBroadcastReceiver, handed to the SDK when it
                    // builds the checkout intent; the package name must match the app's own for
                    // the component to resolve.
                    ComponentName componentName = new ComponentName("com.it.voucherplus", CheckoutBroadcastReceiver.class.getCanonicalName());
                    // Started for result so onActivityResult receives the SDK's outcome.
                    Intent intent = checkoutSettings.createCheckoutActivityIntent(context, componentName);
                    ((Activity) context).startActivityForResult(intent, 242);


                } else onFailure(call, new HttpException(callResult));
            }

            @Override
            public void onFailure(Call<MessageWrapper> call, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Fetches the user's cards and rebuilds the list. On a non-empty array it hides the spinner
     * and the empty view, copies the array into cards and creates a new CardsAdapter2:
     * SUBSCRIPTION_PARAM_2 passes offerId, while PAYMENT_PARAM and EMAIL_PARAM pass productId and
     * brandIdExtra. A null or zero-length array shows the empty view instead. It is called from
     * onCreate, from pull-to-refresh and after each successful payment save.
     */
    void loadCards(String userID, String token) {

        apiService.getCards(userID, token).enqueue(new Callback<CardListResponse>() {
            @Override
            public void onResponse(Call<CardListResponse> call, Response<CardListResponse> callResult) {

                if (callResult.isSuccessful()) {
                    // Stops the pull-to-refresh spinner on any 2xx response, whether or not any
                    // cards came back.
                    swipeRefresh.setRefreshing(false);
                    CardListResponse cardListResponse = callResult.body();
                    assert cardListResponse != null;
                    if (cardListResponse.cardList != null && cardListResponse.cardList.length > 0) {

                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.GONE);
                        // Copied into an ArrayList so the adapter gets a growable list with its
                        // own storage rather than the fixed-size view over the response array.
                        cards = new ArrayList<>(Arrays.asList(cardListResponse.cardList));
                        // SUBSCRIPTION_PARAM_2 is tested first here, so it decides the adapter
                        // arguments if several payment extras are present.
                        if (launchIntent.hasExtra(AppUtils.SUBSCRIPTION_PARAM_2)) {
                            cardAdapter = new CardsAdapter2(origin, context, cards, offerId, "", "");
                        } else if (launchIntent.hasExtra(AppUtils.PAYMENT_PARAM)) {
                            cardAdapter = new CardsAdapter2(origin, context, cards, "", productId, brandIdExtra);
                        } else if (launchIntent.hasExtra(AppUtils.EMAIL_PARAM)) {
                            cardAdapter = new CardsAdapter2(origin, context, cards, "", productId, brandIdExtra);
                        }

                        cardAdapter.notifyDataSetChanged();
                        // A new vertical layout manager and adapter are set on each load,
                        // replacing the previous ones.
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setAdapter(cardAdapter);
                    } else {
                        // Empty or missing card array: show the no-offers view and hide both the
                        // list and the spinner.
                        recyclerView.setVisibility(View.GONE);
                        noOffersView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else onFailure(call, new HttpException(callResult));
            }

            @Override
            public void onFailure(Call<CardListResponse> call, Throwable throwable) {
                // On a failed request the spinners stop and a toast shows; the list keeps what it
                // showed before.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Clears the data_avail session flag before closing; the membership save path sets it to
        // yes for BRAND and ALL_OFFERS launches and finishes without coming through here.
        SessionManager.put("data_avail", "");
        finish();
    }

    /**
     * Handles the checkout activity's outcome by result code: 100 is a completed transaction, 101
     * a cancel by the shopper and 102 an error. Any other code is treated like a cancel but shows
     * no toast. Only the completed case leaves progressDialog showing, because the save request
     * that follows dismisses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Switches on resultCode only; requestCode is not checked, so any result that reaches this
        // activity is handled as a checkout outcome.
        switch (resultCode) {
            case 100:
                /* transaction completed */
                Transaction transaction = data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
                // Diagnostic logging of the returned transaction and its payment params.
                Log.e("transacrtoion is", "" + transaction.getTransactionType());
                Log.e("transacrtoion is", "" + transaction.getAlipaySignedOrderInfo());
                Log.e("transacrtoion is", "" + transaction.getRedirectUrl());
                Log.e("transacrtoion is", "" + transaction.getPaymentParams().getCheckoutId());
                Log.e("transacrtoion is", "" + transaction.getPaymentParams().getPaymentBrand());

                // Subscription launches save a membership payment with offerId and the
                // transaction's checkout id; other launches save a voucher purchase through
                // submitVoucher.
                if (launchIntent.hasExtra(AppUtils.SUBSCRIPTION_PARAM_2)) {

                    apiService.saveMembershipPaymentRequest(SessionManager.get("userID")
                            , SessionManager.get("tokenUpdated")
                            , offerId
                            , transaction.getPaymentParams().getCheckoutId()
                            , "1").enqueue(new Callback<MessageOnlyResponse>() {
                        @Override
                        public void onResponse(Call<MessageOnlyResponse> call, Response<MessageOnlyResponse> callResult) {

                            if (callResult.isSuccessful()) {
                                // On success the dialog closes, the server message shows and the
                                // card list reloads; then the first matching origin extra decides
                                // where to go.
                                progressDialog.dismiss();
                                MessageOnlyResponse updateResponse = callResult.body();
                                Toast.makeText(context, updateResponse.message, Toast.LENGTH_SHORT).show();
                                loadCards(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));

                                // FROM_PLANS opens HomeActivity with only the user id and token;
                                // HOME and the category origins below also forward the session's
                                // PROMO_ID_PARAM value.
                                if (launchIntent.hasExtra(AppUtils.FROM_PLANS)) {
                                    startActivity(new Intent(context, HomeActivity.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.HOME)) {
                                    startActivity(new Intent(context, HomeActivity.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                            .putExtra(AppUtils.PROMO_ID_PARAM, SessionManager.get(AppUtils.PROMO_ID_PARAM))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.ONLINE)) {
                                    startActivity(new Intent(context, OnlineVoucherHome.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                            .putExtra(AppUtils.PROMO_ID_PARAM, SessionManager.get(AppUtils.PROMO_ID_PARAM))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.IN_STORE)) {
                                    startActivity(new Intent(context, InStoreVoucherClass.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                            .putExtra(AppUtils.PROMO_ID_PARAM, SessionManager.get(AppUtils.PROMO_ID_PARAM))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                    startActivity(new Intent(context, ServicesVoucherHome.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                            .putExtra(AppUtils.PROMO_ID_PARAM, SessionManager.get(AppUtils.PROMO_ID_PARAM))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.ALL_VOUCHERS)) {
                                    startActivity(new Intent(context, AllVouchers.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                            .putExtra(AppUtils.PROMO_ID_PARAM, SessionManager.get(AppUtils.PROMO_ID_PARAM))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.SAVED)) {
                                    startActivity(new Intent(context, SavedOffers.class)
                                            .putExtra("userID", SessionManager.get("userID"))
                                            .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                            .putExtra(AppUtils.PROMO_ID_PARAM, SessionManager.get(AppUtils.PROMO_ID_PARAM))
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.BRAND)) {
                                    // BRAND and ALL_OFFERS launches open no new screen; they set
                                    // data_avail to yes and finish, returning to the screen
                                    // beneath. If no origin extra matches, the activity stays
                                    // open.
                                    SessionManager.put("data_avail", "yes");
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.ALL_OFFERS)) {
                                    SessionManager.put("data_avail", "yes");
                                    finish();
                                }
                            } else onFailure(call, new HttpException(callResult));
                        }

                        @Override
                        public void onFailure(Call<MessageOnlyResponse> call, Throwable throwable) {
                            // Any failure only closes the progress dialog; no message is shown and
                            // the activity stays open.
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    // PAYMENT_PARAM passes an empty quantity and EMAIL_PARAM passes brandIdExtra;
                    // submitVoucher branches on whether that string is empty.
                    if (launchIntent.hasExtra(AppUtils.PAYMENT_PARAM)) {
                        submitVoucher(transaction.getPaymentParams().getCheckoutId(), productId, "");
                    } else if (launchIntent.hasExtra(AppUtils.EMAIL_PARAM)) {
                        submitVoucher(transaction.getPaymentParams().getCheckoutId(), productId, brandIdExtra);
                    }
                }
                /* resource path if needed */
                String resourcePath = data.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH");
                if (transaction.getTransactionType() == TransactionType.SYNC) {
                }

                break;
            case 101:
                /* shopper canceled the checkout process */
                progressDialog.dismiss();
                // Unchecked so that ticking it again reopens the confirmation; the uncheck itself
                // opens no dialog because the listener acts only when the box becomes checked.
                refundAckCheckBox.setChecked(false);
                Toast.makeText(getApplicationContext(), R.string.cancelled, Toast.LENGTH_SHORT).show();
                break;
            case 102:
                /* error occurred */
                progressDialog.dismiss();
                refundAckCheckBox.setChecked(false);
                data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR");
                break;
            default:
                // Any other result code: close the dialog and reset the checkbox without a
                // message.
                progressDialog.dismiss();
                refundAckCheckBox.setChecked(false);
                break;

        }

    }

    /**
     * Saves a voucher purchase made with a new card, sending the session's user id and token, the
     * transaction's checkout id, the product id and the quantity argument. The server's success
     * flag and the quantity choose the outcome. Success with a non-empty quantity (an EMAIL_PARAM
     * launch) returns to the origin screen. Success with an empty quantity (a PAYMENT_PARAM
     * launch) shows the voucher code dialog. Anything else just shows the server message. For
     * example, success "1" with quantity "" opens the dialog.
     */
    private void submitVoucher(String checkoutId, String vId, String quantity) {

        // Diagnostic logging of the request arguments.
        Log.e("value", "" + SessionManager.get("userID"));
        Log.e("value", "" + checkoutId);
        Log.e("value", "" + vId);
        Log.e("value", "" + quantity);
        apiService.saveVoucherPaymentFromNewCard(SessionManager.get("userID")
                , SessionManager.get("tokenUpdated")
                , checkoutId
                , vId
                , quantity
                , "1").enqueue(new Callback<VoucherCodeResponse>() {
            @Override
            public void onResponse(Call<VoucherCodeResponse> call, Response<VoucherCodeResponse> callResult) {

                if (callResult.isSuccessful()) {
                    VoucherCodeResponse updateResponse = callResult.body();
                    // success is compared as the string "1"; any non-empty quantity, such as "x"
                    // with length 1, takes this branch and skips the code dialog.
                    if (updateResponse.success.equals("1") && quantity.length() > 0) {
                        progressDialog.dismiss();
                        Toast.makeText(context, updateResponse.message, Toast.LENGTH_SHORT).show();
                        loadCards(prefs.get("userID"), prefs.get("tokenUpdated"));
                        // origin is matched by value: the first test uses the literal "home" and
                        // the rest use AppUtils names, so navigation happens only if the caller
                        // put the matching string as the extra's value. With no match the activity
                        // stays open.
                        if (origin.equals("home")) {
                            context.startActivity(new Intent(context, HomeActivity.class)
                                    .putExtra("userID", prefs.get("userID"))
                                    .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                            ((Activity) context).finish();
                        } else if (origin.equals(AppUtils.ALL_VOUCHERS)) {
                            context.startActivity(new Intent(context, AllVouchers.class)
                                    .putExtra("userID", prefs.get("userID"))
                                    .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                            ((Activity) context).finish();
                        } else if (origin.equals(AppUtils.ONLINE)) {
                            context.startActivity(new Intent(context, OnlineVoucherHome.class)
                                    .putExtra("userID", prefs.get("userID"))
                                    .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                            ((Activity) context).finish();
                        } else if (origin.equals(AppUtils.IN_STORE)) {
                            context.startActivity(new Intent(context, InStoreVoucherClass.class)
                                    .putExtra("userID", prefs.get("userID"))
                                    .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                            ((Activity) context).finish();
                        } else if (origin.equals(AppUtils.SAVED)) {
                            context.startActivity(new Intent(context, SavedOffers.class)
                                    .putExtra("userID", prefs.get("userID"))
                                    .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                            ((Activity) context).finish();
                        } else if (origin.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                            context.startActivity(new Intent(context, ServicesVoucherHome.class)
                                    .putExtra("userID", prefs.get("userID"))
                                    .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                            ((Activity) context).finish();
                        } else if (origin.equals(AppUtils.BRAND)) {
                            // BRAND and ALL_OFFERS leave through onBackPressed, which clears
                            // data_avail to empty and finishes.
                            onBackPressed();
                        } else if (origin.equals(AppUtils.ALL_OFFERS)) {
                            onBackPressed();
                        }
                    } else if (updateResponse.success.equals("1") && quantity.equals("")) {
                        // Success with an empty quantity, the PAYMENT_PARAM path: show the
                        // purchased voucher code in a dialog that its close button or back
                        // dismisses.
                        progressDialog.dismiss();
                        Toast.makeText(context, updateResponse.message, Toast.LENGTH_SHORT).show();
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Transparent window background lets the layout's own shape show instead
                        // of the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.voucher_code);
                        Button voucher = dialog.findViewById(R.id.coupon_code);
                        Button copy = dialog.findViewById(R.id.copy_code);
                        ImageView cross = dialog.findViewById(R.id.cross);
                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                // Copies whatever text the code button shows, which is set from
                                // voucherCode before the dialog appears.
                                String couponCode = voucher.getText().toString();
                                clipData = ClipData.newPlainText("text", couponCode);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(getApplicationContext(), "Voucher Code Copied", Toast.LENGTH_SHORT).show();


                            }
                        });
                        cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing the code dialog resets the checkbox, then returns to the
                                // screen named by the launch extras; HOME also sets a HOME extra
                                // of "true" on the new HomeActivity.
                                dialog.dismiss();
                                refundAckCheckBox.setChecked(false);
                                if (launchIntent.hasExtra(AppUtils.HOME)) {
                                    startActivity(new Intent(context, HomeActivity.class)
                                            .putExtra("userID", prefs.get("userID"))
                                            .putExtra("tokenUpdated", prefs.get("tokenUpdated"))
                                            .putExtra(AppUtils.HOME, "true")
                                    );
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.ONLINE)) {
                                    startActivity(new Intent(context, OnlineVoucherHome.class)
                                            .putExtra("userID", prefs.get("userID"))
                                            .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.IN_STORE)) {
                                    startActivity(new Intent(context, InStoreVoucherClass.class)
                                            .putExtra("userID", prefs.get("userID"))
                                            .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                    startActivity(new Intent(context, ServicesVoucherHome.class)
                                            .putExtra("userID", prefs.get("userID"))
                                            .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.ALL_VOUCHERS)) {
                                    startActivity(new Intent(context, AllVouchers.class)
                                            .putExtra("userID", prefs.get("userID"))
                                            .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.SAVED)) {
                                    startActivity(new Intent(context, SavedOffers.class)
                                            .putExtra("userID", prefs.get("userID"))
                                            .putExtra("tokenUpdated", prefs.get("tokenUpdated")));
                                    finish();
                                } else if (launchIntent.hasExtra(AppUtils.BRAND)) {
                                    // Diagnostic logging of the brand ids kept from the launch
                                    // extras.
                                    Log.e("brand id==", "" + merchantId);
                                    Log.e("brand id==", "" + brandId);
                                    // BRAND is tested as a launch extra while ALL_OFFERS is tested
                                    // as the origin value; both leave through onBackPressed.
                                    onBackPressed();
                                } else if (origin.equals(AppUtils.ALL_OFFERS)) {
                                    onBackPressed();
                                }
                            }
                        });
                        // Text is set after the listeners are attached but before show, so the
                        // copy button reads the code.
                        voucher.setText(updateResponse.voucherCode);
                        // Outside touches don't close it; back still cancels it, since the dialog
                        // stays cancelable.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // Reloads the card list behind the dialog.
                        loadCards(prefs.get("userID"), prefs.get("tokenUpdated"));
                    } else {
                        // Server reported no success: close the progress dialog and show its
                        // message; the checkbox stays checked.
                        progressDialog.dismiss();
                        Toast.makeText(context, updateResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else onFailure(call, new HttpException(callResult));
            }

            @Override
            public void onFailure(Call<VoucherCodeResponse> call, Throwable throwable) {
                // Network or non-2xx failure: close the dialog, log the error message and show the
                // connection toast.
                progressDialog.dismiss();
                Log.e("error is", "" + throwable.getMessage());
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Binds the views, builds the API service and reads the launch extras into the fields that
     * later calls depend on. It then wires the refund checkbox, pull-to-refresh and the click
     * handlers and requests the card list. The list starts hidden behind the progress bar until
     * loadCards answers.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card_screen);
        launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        anotherCardButton = findViewById(R.id.anotherCard);
        swipeRefresh = findViewById(R.id.swipeToRefresh);

        prefs = new SessionManager(context);
        titleView = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recycyler_view);
        backButton = findViewById(R.id.back_button);
        refundAckCheckBox = findViewById(R.id.checkBox);
        noOffersView = findViewById(R.id.noOffers);
        searchIcon = findViewById(R.id.search_icon);
        bellIcon = findViewById(R.id.bell);

        // Must exist before any loadCards call below, since each one enqueues on it.
        apiService = AppUtils.buildService();

        titleView.setText("View Cards");

        searchIcon.setVisibility(View.INVISIBLE);
        bellIcon.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);
        anotherCardButton.setOnClickListener(this);
        // List starts hidden with the spinner showing; loadCards switches them when the response
        // arrives.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The extras tell which kind of payment this is and which screen it was opened from
        if (launchIntent.hasExtra(AppUtils.PAYMENT_PARAM)) {
            loadCards(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));
            checkoutRef = launchIntent.getStringExtra(AppUtils.PRICE_PARAM);
            productId = launchIntent.getStringExtra(AppUtils.PROMO_ID_PARAM);
            // For PAYMENT_PARAM brandIdExtra is empty, which makes submitVoucher show the voucher
            // code dialog after payment.
            brandIdExtra = "";
            // Only the first origin extra present is read, in this fixed order, and its value
            // becomes origin.
            if (launchIntent.hasExtra(AppUtils.HOME)) {
                origin = launchIntent.getStringExtra(AppUtils.HOME);
                Log.e("value is", "" + origin);
            } else if (launchIntent.hasExtra(AppUtils.ONLINE)) {
                origin = launchIntent.getStringExtra(AppUtils.ONLINE);

            } else if (launchIntent.hasExtra(AppUtils.IN_STORE)) {
                origin = launchIntent.getStringExtra(AppUtils.IN_STORE);

            } else if (launchIntent.hasExtra(AppUtils.SERVICES_ADAPTER_PARAM)) {
                origin = launchIntent.getStringExtra(AppUtils.SERVICES_ADAPTER_PARAM);

            } else if (launchIntent.hasExtra(AppUtils.ALL_VOUCHERS)) {
                origin = launchIntent.getStringExtra(AppUtils.ALL_VOUCHERS);

            } else if (launchIntent.hasExtra(AppUtils.SAVED)) {
                origin = launchIntent.getStringExtra(AppUtils.SAVED);
            } else if (launchIntent.hasExtra(AppUtils.BRAND)) {
                // For BRAND launches the CURRENT_BRAND_ID value goes to merchantId.
                merchantId = launchIntent.getStringExtra(AppUtils.CURRENT_BRAND_ID);
                origin = launchIntent.getStringExtra(AppUtils.BRAND);
            } else if (launchIntent.hasExtra(AppUtils.STORE)) {
                // STORE, ONLINE_CATEGORY and ALL_OFFERS also keep the CATEGORY_ID extra in
                // storeName.
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.STORE);

            } else if (launchIntent.hasExtra(AppUtils.ONLINE_CATEGORY)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.ONLINE_CATEGORY);

            } else if (launchIntent.hasExtra(AppUtils.ALL_OFFERS)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.ALL_OFFERS);
            }

        } else if (launchIntent.hasExtra(AppUtils.EMAIL_PARAM)) {
            loadCards(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));
            checkoutRef = launchIntent.getStringExtra(AppUtils.PRICE_PARAM);
            // For EMAIL_PARAM the extra's value goes to brandIdExtra, which is later the quantity
            // argument of submitVoucher; a non-empty value therefore leads back to the origin
            // screen instead of the code dialog.
            brandIdExtra = launchIntent.getStringExtra(AppUtils.EMAIL_PARAM);
            productId = launchIntent.getStringExtra(AppUtils.PROMO_ID_PARAM);
            if (launchIntent.hasExtra(AppUtils.HOME)) {
                origin = launchIntent.getStringExtra(AppUtils.HOME);


            } else if (launchIntent.hasExtra(AppUtils.ONLINE)) {
                origin = launchIntent.getStringExtra(AppUtils.ONLINE);

            } else if (launchIntent.hasExtra(AppUtils.IN_STORE)) {
                origin = launchIntent.getStringExtra(AppUtils.IN_STORE);

            } else if (launchIntent.hasExtra(AppUtils.SERVICES_ADAPTER_PARAM)) {
                origin = launchIntent.getStringExtra(AppUtils.SERVICES_ADAPTER_PARAM);

            } else if (launchIntent.hasExtra(AppUtils.ALL_VOUCHERS)) {
                origin = launchIntent.getStringExtra(AppUtils.ALL_VOUCHERS);

            } else if (launchIntent.hasExtra(AppUtils.SAVED)) {
                origin = launchIntent.getStringExtra(AppUtils.SAVED);

            } else if (launchIntent.hasExtra(AppUtils.BRAND)) {
                merchantId = launchIntent.getStringExtra(AppUtils.CURRENT_BRAND_ID);
                origin = launchIntent.getStringExtra(AppUtils.BRAND);

            } else if (launchIntent.hasExtra(AppUtils.STORE)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.STORE);

            } else if (launchIntent.hasExtra(AppUtils.ONLINE_CATEGORY)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.ONLINE_CATEGORY);

            } else if (launchIntent.hasExtra(AppUtils.ALL_OFFERS)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.ALL_OFFERS);

            }
        } else if (launchIntent.hasExtra(AppUtils.SUBSCRIPTION_PARAM_2)) {
            // Subscription launches load no cards in this branch; the final call at the end of
            // onCreate does. offerId comes from PLAN_ID and is sent with the membership save.
            checkoutRef = launchIntent.getStringExtra(AppUtils.PRICE_PARAM);
            offerId = launchIntent.getStringExtra(AppUtils.PLAN_ID);

            // FROM_PLANS is checked first, ahead of the origin extras shared with the other launch
            // kinds.
            if (launchIntent.hasExtra(AppUtils.FROM_PLANS)) {
                origin = launchIntent.getStringExtra(AppUtils.FROM_PLANS);
            } else if (launchIntent.hasExtra(AppUtils.HOME)) {
                origin = launchIntent.getStringExtra(AppUtils.HOME);
            } else if (launchIntent.hasExtra(AppUtils.ONLINE)) {
                origin = launchIntent.getStringExtra(AppUtils.ONLINE);
            } else if (launchIntent.hasExtra(AppUtils.IN_STORE)) {
                origin = launchIntent.getStringExtra(AppUtils.IN_STORE);
            } else if (launchIntent.hasExtra(AppUtils.SERVICES_ADAPTER_PARAM)) {
                origin = launchIntent.getStringExtra(AppUtils.SERVICES_ADAPTER_PARAM);
            } else if (launchIntent.hasExtra(AppUtils.ALL_VOUCHERS)) {
                origin = launchIntent.getStringExtra(AppUtils.ALL_VOUCHERS);
            } else if (launchIntent.hasExtra(AppUtils.SAVED)) {
                origin = launchIntent.getStringExtra(AppUtils.SAVED);

            } else if (launchIntent.hasExtra(AppUtils.BRAND)) {
                // Only this BRAND branch also reads CURRENT_BRAND_NAME, into brandId.
                brandId = launchIntent.getStringExtra(AppUtils.CURRENT_BRAND_NAME);
                merchantId = launchIntent.getStringExtra(AppUtils.CURRENT_BRAND_ID);
                origin = launchIntent.getStringExtra(AppUtils.BRAND);

            } else if (launchIntent.hasExtra(AppUtils.STORE)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.STORE);

            } else if (launchIntent.hasExtra(AppUtils.ONLINE_CATEGORY)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.ONLINE_CATEGORY);

            } else if (launchIntent.hasExtra(AppUtils.ALL_OFFERS)) {
                storeName = launchIntent.getStringExtra(AppUtils.CATEGORY_ID);
                origin = launchIntent.getStringExtra(AppUtils.ALL_OFFERS);

            }
        }
        // The listener acts only when the box becomes checked; unchecking, including the resets
        // done elsewhere, does nothing.
        refundAckCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Amount 0.10 will be deducted from your account which is refundable!!" + "" +
                            "Are you sure you want to add card??");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // startCheckout only enqueues the request; its failure handler
                            // dismisses progressDialog, so the dialog built right after must be
                            // assigned before that handler runs.
                            startCheckout(checkoutRef);
                            // The same non-cancelable progress dialog that the add-card row builds
                            // in onClick.
                            progressDialog = new Dialog(Objects.requireNonNull(context));
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            progressDialog.setContentView(R.layout.progress);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Cancel unchecks the box so the user can tick it again; the listener
                            // ignores the unchecked state.
                            refundAckCheckBox.setChecked(false);
                        }
                    });


                    builder.show();

                }
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Forces the spinner on; both loadCards callbacks turn it off.
                swipeRefresh.setRefreshing(true);
                loadCards(prefs.get("userID"), prefs.get("tokenUpdated"));
            }
        });
        // Initial load for every launch kind, including subscriptions, which skip the earlier
        // calls.
        loadCards(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));

    }

    /**
     * Back clears data_avail and finishes, as onBackPressed does. The add-card row shows the
     * progress dialog and then starts checkout with checkoutRef, without the refund confirmation
     * that the checkbox asks for.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                SessionManager.put("data_avail", "");
                finish();
                break;
            case R.id.anotherCard:
                progressDialog = new Dialog(Objects.requireNonNull(context));
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // The dialog is shown before the request is enqueued, so the failure handler finds
                // it set.
                startCheckout(checkoutRef);
                break;
        }
    }
}
