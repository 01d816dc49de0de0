/*
 * Shows a user's saved payment cards in a RecyclerView and lets each row either delete its card or
 * pay with it, all through asynchronous Retrofit calls on VoucherApi. The constructor fixes the
 * payment mode. A non-empty cardToken selects a membership payment; otherwise savedToken and
 * voucherId select a voucher payment that may return a voucher code. Tapping a row and pressing
 * its pay button run the same code: a confirmation AlertDialog, then a non-cancelable progress
 * dialog held in a static field, then the request, whose callback dismisses that dialog and moves
 * to the screen named by source. Each request reads userID and tokenUpdated from SessionManager's
 * static store when it is sent.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.AllVouchers;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.InStoreVoucherClass;
import com.it.voucherplus.Classes.OnlineVoucherHome;
import com.it.voucherplus.Classes.SavedOffers;
import com.it.voucherplus.Classes.ServicesVoucherHome;
import com.it.voucherplus.ModelClasses.ActionResponse2;
import com.it.voucherplus.ModelClasses.CardList;
import com.it.voucherplus.ModelClasses.MessageOnlyResponse;
import com.it.voucherplus.ModelClasses.VoucherCodeResponse2;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Call;

/**
 * Adapter over the caller's CardList items. It declares no view holder type parameter, so
 * onBindViewHolder has to cast each holder to CardViewHolder.
 */
public class CardsAdapter2 extends RecyclerView.Adapter {
    /**
     * Static, so one value is shared by every adapter instance. Each confirmed payment stores its
     * new progress dialog here, and the payment callbacks dismiss whatever dialog this field holds
     * at the moment they run.
     */
    public static Dialog payDialog;
    /**
     * Static like payDialog, and null until the first delete is confirmed. Each confirmed delete
     * replaces it with a fresh progress dialog, which the delete callbacks then close.
     */
    public static Dialog deleteDialog;
    /**
     * Filled only when the copy button of a voucher code dialog is pressed; the system service is
     * looked up again on every press.
     */
    ClipboardManager clipboardManager;
    /**
     * Holds the plain-text clip that the copy button last put on the clipboard, labelled "text".
     */
    ClipData clipData;
    /**
     * Key of the screen that opened the card list, compared against "home" and AppUtils constants
     * to pick where to go after a payment. The voucher flow calls equals on it directly, so it
     * must be non-null there. The membership flow checks for null and, in that case, leaves the
     * user on this screen.
     */
    public String source;
    Context context;
    /**
     * The list passed to the constructor, kept by reference, so a successful delete also removes
     * the card from the caller's list.
     */
    public ArrayList<CardList> cards;
    SessionManager session;
    /**
     * Built once per adapter and used for the delete, voucher payment and membership payment
     * requests.
     */
    public VoucherApi api;
    /**
     * The constructor sets either cardToken alone or savedToken and voucherId together, never both
     * groups; the other fields stay null.
     */
    String cardToken, savedToken, voucherId;

    /**
     * cardToken must be non-null because its length is read. With ("home", ctx, cards, "", "st",
     * "7"), cardToken stays null and savedToken "st" and voucherId "7" are stored, so taps run the
     * voucher flow. With ("home", ctx, cards, "ct", "st", "7"), only "ct" is stored, so savedToken
     * stays null and taps run the membership flow even though "st" and "7" were passed.
     */
    public CardsAdapter2(String source, Context mCtx, ArrayList list, String cardToken, String savedToken, String voucherId) {
        // Created with the first adapter so the static field is non-null. Each payment
        // confirmation replaces it before it is shown; a later adapter (the card screen loads its
        // cards twice) leaves it, so a payment under way still closes its own dialog.
        if (payDialog == null) payDialog = new Dialog(mCtx);

        // Context, list, source and api are stored before the token branch, so every row listener
        // can rely on them whichever mode is chosen.
        this.source = source;
        this.context = mCtx;
        this.cards = list;
        this.session = new SessionManager(this.context);
        // A new service per adapter; every request made from this adapter goes through this
        // instance.
        this.api = AppUtils.buildService();

        // An empty cardToken is what selects voucher mode. If savedToken is also empty, the tap
        // handlers fall back to the membership flow with cardToken still null.
        if (cardToken.length() > 0) {
            this.cardToken = cardToken;
        } else {
            this.savedToken = savedToken;
            this.voucherId = voucherId;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself. The
        // parent is still passed so that the layout's own layout parameters are applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_adapter, parent, false);
        // Every row, whatever its view type, gets the same cards_adapter layout wrapped in a
        // CardViewHolder.
        return new CardViewHolder(v);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast always holds, since onCreateViewHolder only ever returns CardViewHolder.
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        // position indexes the live list, so it must be below cards.size() at bind time.
        final CardList card = cards.get(position);
        cardViewHolder.cardType.setText(card.getCard_type());
        // Only the last four digits are shown, behind a fixed mask; for last four "4242" the row
        // reads "XXXX XXXX XXXX 4242".
        cardViewHolder.cardNumber.setText("XXXX XXXX XXXX " + card.getLast4Digits());
        cardViewHolder.cardHolder.setText(card.getHolder());
        // Month and year are joined as given with a slash and no padding, so "07" and "27" give
        // "07/27", while 7 and 2027 would give "7/2027".
        cardViewHolder.cardExpiry.setText(card.getExpiryMonth() + "/" + card.getExpiryYear());
        // Delete flow: a confirmation appears first, and only OK sends a request.
        cardViewHolder.del.setOnClickListener(new Button.OnClickListener() {
            public final void onClick(View v) {

                // The confirmation is built on the adapter's context, which must therefore be able
                // to show dialogs.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("Are you sure you want to delete this card");
                // OK opens a progress dialog and sends deleteCard; the confirmation closes by
                // itself when either button is pressed.
                alertDialogBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {

                                // Display the custom alert dialog on interface
                                deleteDialog = new Dialog(Objects.requireNonNull(context));
                                // No title bar
                                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // A transparent window background lets only the progress layout
                                // show, without the default dialog frame.
                                Objects.requireNonNull(deleteDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // The progress layout is set after the window features are
                                // requested, which a Dialog requires before its content is added.
                                deleteDialog.setContentView(R.layout.progress);
                                // Neither the back key nor an outside tap can close the progress
                                // dialog, so it stays until one of the callbacks below dismisses
                                // it.
                                deleteDialog.setCancelable(false);
                                deleteDialog.setCanceledOnTouchOutside(false);

                                //Start the dialog
                                deleteDialog.show();
                                Log.e("card id", "" + SessionManager.get("userID"));
                                Log.e("card id", String.valueOf(card.getCard_id()));
                                // The request carries the session user ID and token plus this
                                // row's card ID. Retrofit on Android runs the callback on the main
                                // thread, so it can touch views and the list directly.
                                api.deleteCard(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), card.getCard_id()).enqueue(new Callback<ActionResponse2>() {
                                    @Override
                                    public void onResponse(Call<ActionResponse2> call, Response<ActionResponse2> result) {
                                        // Only a 2xx status reaches the body checks. Any other
                                        // status is wrapped in an HttpException and handed to
                                        // onFailure, so the user sees the same internet message as
                                        // for a network error.
                                        if (result.isSuccessful()) {
                                            // The assert is only checked when assertions are
                                            // enabled; the lines after it expect a 2xx reply to
                                            // carry a body.
                                            assert result.body() != null;
                                            // The server reports success as the string "1". Any
                                            // other value, such as "0", leaves the list unchanged
                                            // and only shows the server's message.
                                            if (result.body().success.equals("1")) {
                                                Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                // Removing from the shared list and then calling
                                                // notifyDataSetChanged rebinds the rows, so each
                                                // remaining row gets fresh listeners with its new
                                                // position.
                                                cards.remove(position);
                                                notifyDataSetChanged();
                                                // The progress dialog is closed only after the list
                                                // has been updated.
                                                deleteDialog.dismiss();
                                            } else {
                                                Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                // A refused delete still closes the progress dialog,
                                                // so the list becomes usable again.
                                                deleteDialog.dismiss();
                                            }
                                        } else onFailure(call, new HttpException(result));
                                    }

                                    // Reached for network errors and, through the call above, for
                                    // non-2xx replies. The throwable's message goes to the log and
                                    // the user gets the internet_issue string.
                                    @Override
                                    public void onFailure(Call<ActionResponse2> call, Throwable throwable) {
                                        Log.e("error is", "" + throwable.getMessage());
                                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                        deleteDialog.dismiss();
                                    }
                                });

                            }
                        });

                //Show the dialog
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the confirmation; at this point neither a progress dialog
                    // nor a request exists.
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // show() both builds the AlertDialog and displays it.
                alertDialogBuilder.show();
            }
        });

        // Tapping anywhere on the row runs the same code as the pay button below.
        cardViewHolder.cardLay.setOnClickListener(new LinearLayout.OnClickListener() {
            public final void onClick(View v) {

                // A non-empty savedToken means the constructor took the voucher branch, which also
                // stored voucherId. A null or empty savedToken runs the membership flow instead.
                if (savedToken != null && savedToken.length() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // The user sees the card only as its last four digits in this message.
                    alertDialogBuilder.setMessage("Are you sure you want to make payment from existing card no " + card.getLast4Digits());
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {

                                    // Display the custom alert dialog on interface
                                    payDialog = new Dialog(Objects.requireNonNull(context));
                                    // No title bar
                                    payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(payDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // The same progress layout as the delete flow is used; no text
                                    // in it tells the two requests apart.
                                    payDialog.setContentView(R.layout.progress);
                                    payDialog.setCancelable(false);
                                    payDialog.setCanceledOnTouchOutside(false);

                                    //Start the dialog
                                    payDialog.show();
                                    Log.e("value isll", "" + SessionManager.get("userID"));
                                    Log.e("value isll", String.valueOf(savedToken));
                                    Log.e("value ismm", String.valueOf(voucherId));
                                    Log.e("value isll", String.valueOf(card.getCard_id()));
                                    // Sends the card ID, savedToken and voucherId with the session
                                    // user ID and token. The reply may carry a voucher code, which
                                    // the second success branch shows.
                                    api.saveVoucherPaymentFromExistingCard(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), card.getCard_id(), savedToken, voucherId).enqueue(new Callback<VoucherCodeResponse2>() {
                                        @Override
                                        public void onResponse(Call<VoucherCodeResponse2> call, Response<VoucherCodeResponse2> result) {
                                            // A non-2xx status skips all body checks and goes to
                                            // onFailure through the HttpException below.
                                            if (result.isSuccessful()) {

                                                // Success together with a non-empty voucherId ends
                                                // the purchase by leaving the card screen. voucherId
                                                // must be non-null here, since its length is read.
                                                if (result.body().success.equals("1") && voucherId.length() > 0) {
                                                    // The progress dialog is closed before navigation
                                                    // starts, so it is not left open on a finishing
                                                    // activity.
                                                    payDialog.dismiss();
                                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                    // Six keys start their list screen with the session
                                                    // user ID and token as extras and finish this
                                                    // activity. BRAND and ALL_OFFERS call onBackPressed
                                                    // instead. Any other key leaves the user here with
                                                    // only the toast. The context must be an Activity
                                                    // for these casts.
                                                    if (source.equals("home")) {
                                                        context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.ALL_VOUCHERS)) {
                                                        context.startActivity(new Intent(context, AllVouchers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.ONLINE)) {
                                                        context.startActivity(new Intent(context, OnlineVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.IN_STORE)) {
                                                        context.startActivity(new Intent(context, InStoreVoucherClass.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.SAVED)) {
                                                        context.startActivity(new Intent(context, SavedOffers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                                        context.startActivity(new Intent(context, ServicesVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.BRAND)) {
                                                        ((Activity) context).onBackPressed();
                                                    } else if (source.equals(AppUtils.ALL_OFFERS)) {
                                                        ((Activity) context).onBackPressed();
                                                    }

                                                } else if (result.body().success.equals("1") && voucherId.equals("")) {
                                                    // Success with an empty voucherId shows the returned
                                                    // voucher code in its own dialog, and navigation
                                                    // waits until that dialog's cross is pressed.
                                                    payDialog.dismiss();
                                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                    // A separate dialog is used here, so payDialog,
                                                    // already dismissed, stays free for another payment.
                                                    final Dialog dialog = new Dialog(context);
                                                    // No title bar
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    // The voucher_code layout must contain the
                                                    // coupon_code, cross and copy_code views, because
                                                    // they are used below without null checks.
                                                    dialog.setContentView(R.layout.voucher_code);
                                                    // The code appears as the text of a Button, and the
                                                    // copy handler reads it back from that text, not
                                                    // from the response.
                                                    final Button couponCode = (Button) dialog.findViewById(R.id.coupon_code);
                                                    ImageView cancel = (ImageView) dialog.findViewById(R.id.cross);
                                                    Button copyCode = (Button) dialog.findViewById(R.id.copy_code);

                                                    copyCode.setOnClickListener(new Button.OnClickListener() {
                                                        public final void onClick(View v) {
                                                            // The clipboard service and clip are stored in the
                                                            // adapter fields, so a later press overwrites them.
                                                            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            String code = couponCode.getText().toString();
                                                            // The clip label is "text" and its content is the
                                                            // code exactly as it appears on the button.
                                                            clipData = ClipData.newPlainText("text", code);
                                                            clipboardManager.setPrimaryClip(clipData);
                                                            Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                    // Closing the code dialog with the cross runs the
                                                    // same source-based navigation as the branch above.
                                                    cancel.setOnClickListener(new ImageView.OnClickListener() {
                                                        public final void onClick(View v) {
                                                            // The code dialog is dismissed before navigation, so
                                                            // it does not outlive the activity that finishes.
                                                            dialog.dismiss();
                                                            if (source.equals("home")) {
                                                                context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.ALL_VOUCHERS)) {
                                                                context.startActivity(new Intent(context, AllVouchers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.ONLINE)) {
                                                                context.startActivity(new Intent(context, OnlineVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.IN_STORE)) {
                                                                context.startActivity(new Intent(context, InStoreVoucherClass.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.SAVED)) {
                                                                context.startActivity(new Intent(context, SavedOffers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                                                context.startActivity(new Intent(context, ServicesVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.BRAND)) {
                                                                ((Activity) context).onBackPressed();
                                                            } else if (source.equals(AppUtils.ALL_OFFERS)) {
                                                                ((Activity) context).onBackPressed();
                                                            }

                                                        }
                                                    });

                                                    // The text is set after the listeners are wired and
                                                    // before show, so the copy button reads the code
                                                    // from this response.
                                                    couponCode.setText(result.body().voucherCode);

                                                    // Outside taps cannot close the code dialog.
                                                    // setCancelable is left at its default, though, so
                                                    // the back key still closes it, and then no
                                                    // navigation happens.
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.show();


                                                } else {
                                                    // The two checks above cover every non-null
                                                    // voucherId, so this branch runs only when success
                                                    // is not "1"; the user stays on the card list with
                                                    // the server's message.
                                                    payDialog.dismiss();
                                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                }
                                            } else onFailure(call, new HttpException(result));
                                        }

                                        @Override
                                        public void onFailure(Call<VoucherCodeResponse2> call, Throwable throwable) {
                                            Log.e("error is", "" + throwable.getMessage());
                                            // On a failure the progress dialog is closed and the
                                            // internet message is shown; the log records the
                                            // error.
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            payDialog.dismiss();
                                        }
                                    });

                                }
                            });

                    //Show the dialog
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // As in the delete flow, Cancel only closes the confirmation and sends
                        // nothing.
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                } else {

                    // Membership flow; its confirmation text is the same as in the voucher flow.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage("Are you sure you want to make payment from existing card no " + card.getLast4Digits());
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {

                                    // Display the custom alert dialog on interface
                                    payDialog = new Dialog(Objects.requireNonNull(context));
                                    // No title bar
                                    payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(payDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    payDialog.setContentView(R.layout.progress);
                                    payDialog.setCancelable(false);
                                    payDialog.setCanceledOnTouchOutside(false);

                                    //Start the dialog
                                    payDialog.show();

                                    // Sends cardToken with this row's card ID; savedToken and
                                    // voucherId play no part here. cardToken is null when both
                                    // tokens passed to the constructor were empty.
                                    api.saveMembershipWithExistingCard(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), cardToken, card.getCard_id()).enqueue(new Callback<MessageOnlyResponse>() {
                                        @Override
                                        public void onResponse(Call<MessageOnlyResponse> call, Response<MessageOnlyResponse> result) {
                                            // Any 2xx reply counts as done: the body's success
                                            // field is not read, and its message is shown as it
                                            // stands.
                                            if (result.isSuccessful()) {
                                                payDialog.dismiss();
                                                assert result.body() != null;
                                                Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                // FROM_PLANS returns to HomeActivity with only the
                                                // user ID and token. The six screen keys below also
                                                // pass the session value stored under
                                                // AppUtils.SESSION_EXTRA_KEY. All seven of these
                                                // branches fall through to the finish after the
                                                // chain.
                                                if (source != null && source.equals(AppUtils.FROM_PLANS)) {
                                                    context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                } else if (source != null && source.equals("home")) {
                                                    context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.ALL_VOUCHERS)) {
                                                    context.startActivity(new Intent(context, AllVouchers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.ONLINE)) {
                                                    context.startActivity(new Intent(context, OnlineVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.IN_STORE)) {
                                                    context.startActivity(new Intent(context, InStoreVoucherClass.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.SAVED)) {
                                                    context.startActivity(new Intent(context, SavedOffers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                                    context.startActivity(new Intent(context, ServicesVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.BRAND)) {
                                                    // For BRAND and ALL_OFFERS no screen is started.
                                                    // "data_avail" is set to "yes" in the session, this
                                                    // activity finishes, and return skips the shared
                                                    // finish below the chain.
                                                    SessionManager.put("data_avail", "yes");
                                                    ((Activity) context).finish();
                                                    return;
                                                } else if (source != null && source.equals(AppUtils.ALL_OFFERS)) {
                                                    SessionManager.put("data_avail", "yes");
                                                    ((Activity) context).finish();
                                                    return;
                                                } else {
                                                    // A null or unmatched source returns before the
                                                    // shared finish, so after the toast the user stays
                                                    // on the card list.
                                                    return;
                                                }
                                                ((Activity) context).finish();
                                            } else onFailure(call, new HttpException(result));
                                        }

                                        @Override
                                        public void onFailure(Call<MessageOnlyResponse> call, Throwable throwable) {
                                            // A failure closes the progress dialog and shows the
                                            // internet message.
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            payDialog.dismiss();
                                        }
                                    });
                                }
                            });

                    //Show the dialog
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The confirmation is only shown here; the request waits for OK.
                    alertDialogBuilder.show();
                }
            }
        });

        // The pay button repeats the row tap's code line for line in both flows, so a change to
        // one has to be made in both to keep the two controls alike.
        cardViewHolder.pay.setOnClickListener(new Button.OnClickListener() {
            public final void onClick(View v) {

                // Same mode choice as the row tap: the voucher flow for a non-empty savedToken,
                // the membership flow otherwise.
                if (savedToken != null && savedToken.length() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage("Are you sure you want to make payment from existing card no " + card.getLast4Digits());
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {

                                    // Display the custom alert dialog on interface
                                    payDialog = new Dialog(Objects.requireNonNull(context));
                                    // No title bar
                                    payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(payDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    payDialog.setContentView(R.layout.progress);
                                    payDialog.setCancelable(false);
                                    payDialog.setCanceledOnTouchOutside(false);

                                    //Start the dialog
                                    payDialog.show();
                                    Log.e("value isll", "" + SessionManager.get("userID"));
                                    Log.e("value isll", String.valueOf(savedToken));
                                    Log.e("value ismm", String.valueOf(voucherId));
                                    Log.e("value isll", String.valueOf(card.getCard_id()));
                                    // Same request and arguments as the row tap's voucher payment.
                                    api.saveVoucherPaymentFromExistingCard(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), card.getCard_id(), savedToken, voucherId).enqueue(new Callback<VoucherCodeResponse2>() {
                                        @Override
                                        public void onResponse(Call<VoucherCodeResponse2> call, Response<VoucherCodeResponse2> result) {
                                            if (result.isSuccessful()) {

                                                // As above, a non-empty voucherId leads straight to
                                                // navigation and an empty one to the code dialog;
                                                // voucherId must be non-null.
                                                if (result.body().success.equals("1") && voucherId.length() > 0) {
                                                    payDialog.dismiss();
                                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                    if (source.equals("home")) {
                                                        context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.ALL_VOUCHERS)) {
                                                        context.startActivity(new Intent(context, AllVouchers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.ONLINE)) {
                                                        context.startActivity(new Intent(context, OnlineVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.IN_STORE)) {
                                                        context.startActivity(new Intent(context, InStoreVoucherClass.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.SAVED)) {
                                                        context.startActivity(new Intent(context, SavedOffers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                                        context.startActivity(new Intent(context, ServicesVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                        ((Activity) context).finish();
                                                    } else if (source.equals(AppUtils.BRAND)) {
                                                        ((Activity) context).onBackPressed();
                                                    } else if (source.equals(AppUtils.ALL_OFFERS)) {
                                                        ((Activity) context).onBackPressed();
                                                    }

                                                } else if (result.body().success.equals("1") && voucherId.equals("")) {
                                                    // The code dialog built below works as in the row
                                                    // tap flow: copy puts the shown code on the
                                                    // clipboard, and the cross closes the dialog and
                                                    // then navigates by source.
                                                    payDialog.dismiss();
                                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                    final Dialog dialog = new Dialog(context);
                                                    // No title bar
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.setContentView(R.layout.voucher_code);
                                                    final Button couponCode = (Button) dialog.findViewById(R.id.coupon_code);
                                                    ImageView cancel = (ImageView) dialog.findViewById(R.id.cross);
                                                    Button copyCode = (Button) dialog.findViewById(R.id.copy_code);

                                                    copyCode.setOnClickListener(new Button.OnClickListener() {
                                                        public final void onClick(View v) {
                                                            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            String code = couponCode.getText().toString();
                                                            clipData = ClipData.newPlainText("text", code);
                                                            clipboardManager.setPrimaryClip(clipData);
                                                            Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                    cancel.setOnClickListener(new ImageView.OnClickListener() {
                                                        public final void onClick(View v) {
                                                            dialog.dismiss();
                                                            if (source.equals("home")) {
                                                                context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.ALL_VOUCHERS)) {
                                                                context.startActivity(new Intent(context, AllVouchers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.ONLINE)) {
                                                                context.startActivity(new Intent(context, OnlineVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.IN_STORE)) {
                                                                context.startActivity(new Intent(context, InStoreVoucherClass.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.SAVED)) {
                                                                context.startActivity(new Intent(context, SavedOffers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                                                context.startActivity(new Intent(context, ServicesVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                                ((Activity) context).finish();
                                                            } else if (source.equals(AppUtils.BRAND)) {
                                                                ((Activity) context).onBackPressed();
                                                            } else if (source.equals(AppUtils.ALL_OFFERS)) {
                                                                ((Activity) context).onBackPressed();
                                                            }
                                                        }
                                                    });

                                                    // The code from this response is placed on the
                                                    // button before the dialog appears.
                                                    couponCode.setText(result.body().voucherCode);

                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.show();


                                                } else {
                                                    // Reached only when success is not "1"; the progress
                                                    // dialog closes and the server's message is shown.
                                                    payDialog.dismiss();
                                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                }
                                            } else onFailure(call, new HttpException(result));
                                        }

                                        @Override
                                        public void onFailure(Call<VoucherCodeResponse2> call, Throwable throwable) {
                                            Log.e("error is", "" + throwable.getMessage());
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            payDialog.dismiss();
                                        }
                                    });

                                }
                            });

                    //Show the dialog
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Shows the voucher-flow confirmation; nothing is sent until OK.
                    alertDialogBuilder.show();
                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage("Are you sure you want to make payment from existing card no " + card.getLast4Digits());
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {

                                    // Display the custom alert dialog on interface
                                    payDialog = new Dialog(Objects.requireNonNull(context));
                                    // No title bar
                                    payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(payDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    payDialog.setContentView(R.layout.progress);
                                    payDialog.setCancelable(false);
                                    payDialog.setCanceledOnTouchOutside(false);

                                    //Start the dialog
                                    payDialog.show();

                                    // Same membership request as the row tap, using cardToken and
                                    // this row's card ID.
                                    api.saveMembershipWithExistingCard(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), cardToken, card.getCard_id()).enqueue(new Callback<MessageOnlyResponse>() {
                                        @Override
                                        public void onResponse(Call<MessageOnlyResponse> call, Response<MessageOnlyResponse> result) {
                                            if (result.isSuccessful()) {
                                                payDialog.dismiss();
                                                assert result.body() != null;
                                                Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                                // The source key is logged before the dispatch; a
                                                // null source is printed as "null" by the string
                                                // concatenation.
                                                Log.e("value is", "" + source);
                                                // Same dispatch as the row tap. Seven keys start a
                                                // screen and finish; BRAND and ALL_OFFERS set
                                                // "data_avail" and finish; anything else stays on
                                                // this screen.
                                                if (source != null && source.equals(AppUtils.FROM_PLANS)) {
                                                    context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                                                } else if (source != null && source.equals("home")) {
                                                    context.startActivity(new Intent(context, HomeActivity.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.ALL_VOUCHERS)) {
                                                    context.startActivity(new Intent(context, AllVouchers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.ONLINE)) {
                                                    context.startActivity(new Intent(context, OnlineVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.IN_STORE)) {
                                                    context.startActivity(new Intent(context, InStoreVoucherClass.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.SAVED)) {
                                                    context.startActivity(new Intent(context, SavedOffers.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.SERVICES_ADAPTER_PARAM)) {
                                                    context.startActivity(new Intent(context, ServicesVoucherHome.class).putExtra("userID", SessionManager.get("userID")).putExtra("tokenUpdated", SessionManager.get("tokenUpdated")).putExtra(AppUtils.SESSION_EXTRA_KEY, SessionManager.get(AppUtils.SESSION_EXTRA_KEY)));
                                                } else if (source != null && source.equals(AppUtils.BRAND)) {
                                                    SessionManager.put("data_avail", "yes");
                                                    ((Activity) context).finish();
                                                    return;
                                                } else if (source != null && source.equals(AppUtils.ALL_OFFERS)) {
                                                    SessionManager.put("data_avail", "yes");
                                                    ((Activity) context).finish();
                                                    return;
                                                } else {
                                                    return;
                                                }
                                                ((Activity) context).finish();
                                            } else onFailure(call, new HttpException(result));
                                        }

                                        @Override
                                        public void onFailure(Call<MessageOnlyResponse> call, Throwable throwable) {
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            payDialog.dismiss();
                                        }
                                    });
                                }
                            });

                    //Show the dialog
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it drops by one after each successful delete.
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position. onCreateViewHolder ignores viewType and inflates the same layout for every
        // row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // IDs follow the position, so after a delete each later row takes the ID that the row
        // before it used to have.
        return position;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only has to set text
     * and listeners.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        TextView cardType, cardNumber, cardHolder, cardExpiry;
        ImageView del;
        LinearLayout cardLay;
        Button pay;

        public CardViewHolder(View v) {
            super(v);
            // Each of these IDs must exist in cards_adapter with a matching view type, because the
            // casts and the later calls assume non-null matches.
            cardType = (TextView) v.findViewById(R.id.cardType);
            cardNumber = (TextView) v.findViewById(R.id.card_number);
            cardHolder = (TextView) v.findViewById(R.id.cardHolderName);
            cardExpiry = (TextView) v.findViewById(R.id.card_expiry);
            del = (ImageView) v.findViewById(R.id.delete);
            cardLay = (LinearLayout) v.findViewById(R.id.cardLayout);
            // The pay button is the view with ID radioButton, cast to Button.
            pay = (Button) v.findViewById(R.id.radioButton);
        }
    }
}
