/*
 * Fetches the details of one promo and, when the reply arrives, builds a promo dialog from
 * get_promo_layout whose texts and buttons depend on promoTypeLabel, promoType, isVoucherAvailable
 * and isPlanActive. Depending on the branch, the dialog lets the user reveal a voucher code
 * through a second request, send a deal email, or move to SubscirptionScreen or NewCardScreen with
 * extras naming the calling screen. VoucherPromoManager is a lazily created singleton. Its fields
 * (the API service, the current promo and progress dialogs, the clipboard objects) are overwritten
 * by each showPromo call or tap and read by the click handlers when they fire. Network failures
 * and non-2xx replies end in the same internet-issue toast.
 */
package com.it.voucherplus.Classes;

import static com.it.voucherplus.AppUtils.ALL_OFFERS;
import static com.it.voucherplus.AppUtils.ALL_VOUCHERS;
import static com.it.voucherplus.AppUtils.BRAND;
import static com.it.voucherplus.AppUtils.EMAIL_PARAM;
import static com.it.voucherplus.AppUtils.HOME;
import static com.it.voucherplus.AppUtils.IN_STORE;
import static com.it.voucherplus.AppUtils.ONLINE;
import static com.it.voucherplus.AppUtils.PAYMENT_PARAM;
import static com.it.voucherplus.AppUtils.PRICE_PARAM;
import static com.it.voucherplus.AppUtils.PROMO_ID_PARAM;
import static com.it.voucherplus.AppUtils.SAVED;
import static com.it.voucherplus.AppUtils.SERVICES_ADAPTER_PARAM;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.ErrorMessage;
import com.it.voucherplus.ModelClasses.PromoDetail;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.Objects;

import org.jsoup.Jsoup;

/**
 * Holds the state shared between showPromo and the listeners it installs. getInstance returns one
 * shared object, so every caller that goes through it writes and reads the same fields. Listeners
 * registered by an earlier showPromo call see whatever a later call has stored.
 */
public class VoucherPromoManager {
    /**
     * mainDialog is reassigned on each response where callResult.isSuccessful() is true, and progressDialog
     * on each View Code tap.
     */
    Dialog mainDialog, progressDialog;
    /**
     * Rebuilt by AppUtils.buildService() at the start of each showPromo call. The View Code and
     * deal email handlers read this field only when tapped, so they use the service from the most
     * recent call, not necessarily the one that built their dialog.
     */
    VoucherApi api;


    /**
     * Replaced with a new SessionManager built from the given context at the start of each
     * showPromo call. The credential reads below go through the static SessionManager.get instead
     * of this field.
     */
    SessionManager session;
    /**
     * Fetched from the context's CLIPBOARD_SERVICE on each copy tap and kept here afterwards, so
     * it refers to the service of the context used by the latest copy.
     */
    ClipboardManager clipboard;
    /**
     * Holds the last plain-text clip built from a voucher code. It is rewritten on each copy tap
     * before being handed to the clipboard.
     */
    ClipData clipData;


    // Make a singleton for the class
    private static VoucherPromoManager instance = null;

    /**
     * Lazily creates the shared instance on the first call; every later call returns that same
     * object. Dialog and service fields written during one showPromo call therefore stay visible
     * to the next.
     */
    public static VoucherPromoManager getInstance() {
        if (instance == null) {
            instance = new VoucherPromoManager();
        }
        return instance;
    }

    // Loads the promo and shows the dialog variant that fits its type and the plan/voucher flags
    public final void showPromo(final String source, final Context context, String offerName, final Dialog loadingDialog, String offerImage, String offerDescription, final String userID, final String token, final String promoId) {
        // Load the session
        session = new SessionManager(context);
        // A fresh service is built on every call and stored in the shared field instead of a
        // local, which is why the nested click handlers below can reach it long after showPromo
        // has returned.
        api = AppUtils.buildService();

        // The promo lookup takes its user ID and token from SessionManager under the keys userID
        // and tokenUpdated, not from the userID and token arguments; only the View Code requests
        // use those arguments. enqueue returns at once, so showPromo ends before any dialog
        // exists, and the caller's loadingDialog stays up until a branch below or onFailure
        // dismisses it.
        api.getVoucherCode(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), promoId).enqueue(new Callback<PromoDetail>() {
            // Retrofit delivers these callbacks on the Android main thread by default, which is
            // why dialogs, toasts and activity starts can be done directly inside them.
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<PromoDetail> call, Response<PromoDetail> callResult) {

                // The whole dialog flow is nested under callResult.isSuccessful(). When it is false, this
                // callback hands an HttpException to onFailure below.
                if (callResult.isSuccessful()) {
                    // A new Dialog is built for each successful reply and stored in the shared
                    // field. The cross, subscribe, payment and code listeners below read
                    // mainDialog when tapped, so they dismiss whatever dialog the field holds at
                    // that moment.
                    mainDialog = new Dialog(context);
                    // requestWindowFeature must run before setContentView or the platform throws,
                    // and every dialog in this class keeps that order.
                    mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background leaves only the layout's own drawn
                    // background visible.
                    mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Every variant below uses this one layout and differs only in which views it
                    // shows, hides, relabels or wires up. A view that one branch does not touch
                    // keeps the visibility and text defined in the layout.
                    mainDialog.setContentView(R.layout.get_promo_layout);
                    // The first split is on promoTypeLabel: membership and payment each have their
                    // own branch tree. The body and every flag read below must be non-null,
                    // because equals is called on them directly and the string literals sit on the
                    // right-hand side.
                    if (callResult.body().promoTypeLabel.equals("membership")) {
                        // Membership with promoType 5 and a voucher available: the email row is
                        // shown and the View Code handler is prepared. For example, promoType "5"
                        // with isVoucherAvailable "1" lands here whatever isPlanActive holds,
                        // since that flag is not part of this condition.
                        if (callResult.body().promoType.equals("5") && callResult.body().isVoucherAvailable.equals("1")) {
                            // Each branch that shows mainDialog first dismisses the caller's
                            // loading dialog, so the spinner is gone before the promo dialog
                            // appears.
                            loadingDialog.dismiss();

                            final EditText mail = (EditText) mainDialog.findViewById(R.id.companyMail);
                            mail.setVisibility(View.GONE);

                            final LinearLayout mailLayout = (LinearLayout) mainDialog.findViewById(R.id.layout_mail);
                            final Button sendMail = (Button) mainDialog.findViewById(R.id.sendmail);
                            mail.setVisibility(View.GONE);
                            // The layout_mail row holding the sendmail button is made visible,
                            // while the companyMail input stays GONE from the calls above.
                            mailLayout.setVisibility(View.VISIBLE);
                            // Tapping sendmail posts the deal email for body().promoId from this
                            // response, not the promoId argument, with SessionManager credentials.
                            sendMail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // This progressDialog is a local that shadows the field of the
                                    // same name. The deal email callbacks below therefore close
                                    // exactly this dialog, and a later View Code tap that
                                    // reassigns the field does not affect it. requireNonNull
                                    // throws at once on a null context.
                                    final Dialog progressDialog = new Dialog(Objects.requireNonNull(context));
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    progressDialog.setContentView(R.layout.progress);
                                    // Outside touches do not close the spinner while the request
                                    // runs. setCanceledOnTouchOutside does not cover the back key,
                                    // which follows the dialog's cancelable setting.
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    // The arguments are the session user ID and token, the promoId
                                    // from the promo reply, the trimmed text of companyMail read
                                    // at tap time, and the literal "json". Two taps on sendmail
                                    // enqueue two requests and open two progress dialogs.
                                    api.sendDealEmail(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), callResult.body().promoId, mail.getText().toString().trim(), "json").enqueue(new Callback<ErrorMessage>() {
                                        @Override
                                        public void onResponse(Call<ErrorMessage> call, Response<ErrorMessage> callResult) {

                                            // When the reply passes callResult.isSuccessful(), the progress
                                            // and promo dialogs both close before deal_layout
                                            // opens, so only the server's message stays on screen.
                                            if (callResult.isSuccessful()) {
                                                // Inside this callback, callResult is the
                                                // ErrorMessage reply and shadows the outer
                                                // PromoDetail one. The body().message read below
                                                // therefore comes from the email reply, not the
                                                // promo.
                                                progressDialog.dismiss();
                                                mainDialog.dismiss();
                                                final Dialog voucherDialog = new Dialog(context);
                                                voucherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                Objects.requireNonNull(voucherDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                voucherDialog.setContentView(R.layout.deal_layout);
                                                final Button code = voucherDialog.findViewById(R.id.coupon_code);
                                                TextView message = voucherDialog.findViewById(R.id.message);
                                                // The server's message is shown as returned. The
                                                // only success test applied is the HTTP status, so
                                                // any 2xx reply reaches this dialog whatever its
                                                // message says.
                                                message.setText(callResult.body().message);


                                                // The coupon_code button and the cross both just
                                                // close voucherDialog. The promo dialog was already
                                                // dismissed above, so the flow ends when either is
                                                // tapped.
                                                code.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public final void onClick(View view) {
                                                        voucherDialog.dismiss();
                                                    }
                                                });
                                                voucherDialog.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public final void onClick(View view) {
                                                        voucherDialog.dismiss();
                                                    }
                                                });

                                                assert callResult.body() != null;
                                                // Outside touches are ignored, so the message stays
                                                // until one of the two buttons or the back key
                                                // closes it.
                                                voucherDialog.setCanceledOnTouchOutside(false);
                                                voucherDialog.show();
                                            } else onFailure(call, new HttpException(callResult));
                                        }

                                        @Override
                                        public void onFailure(Call<ErrorMessage> call, Throwable th) {
                                            // When the request fails or is refused, both dialogs
                                            // close and the internet toast shows.
                                            progressDialog.dismiss();
                                            // mainDialog is read from the field here, so this
                                            // closes whichever promo dialog was most recently
                                            // assigned. After a failed email the user has to
                                            // reopen the promo to try again.
                                            mainDialog.dismiss();
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });
                            ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                            ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                            ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                            Button noAccessButton = mainDialog.findViewById(R.id.no_sub);
                            // makePayment is hidden in this variant and still receives the View
                            // Code label and the code-reveal handler below; no_sub is hidden as
                            // well.
                            Button button = (Button) mainDialog.findViewById(R.id.makePayment);
                            button.setVisibility(View.GONE);
                            button.setText("View Code");
                            noAccessButton.setVisibility(View.GONE);
                            TextView validTo = (TextView) mainDialog.findViewById(R.id.validto);
                            TextView validFrom = (TextView) mainDialog.findViewById(R.id.valid_from);
                            LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);
                            TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Unlike the email flow, this assigns the shared
                                    // progressDialog field. The callbacks below dismiss the
                                    // field's value at the time they run, so a second tap before
                                    // the first reply replaces the dialog they will close.
                                    progressDialog = new Dialog(context);
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    progressDialog.setContentView(R.layout.progress);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    // The code request uses the userID, token and promoId
                                    // arguments passed to showPromo, not the SessionManager values
                                    // used for the promo lookup.
                                    api.getVoucherViewCode(userID, token, promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> callResult) {

                                            if (callResult.isSuccessful()) {
                                                assert callResult.body() != null;
                                                // A 2xx reply is not enough: the body's success
                                                // field must equal the string "1" for the code to be
                                                // shown. For example, success "0" with message
                                                // "Limit reached" skips this block and reaches the
                                                // toast below with that text.
                                                if (callResult.body().success.equals("1")) {
                                                    progressDialog.dismiss();
                                                    mainDialog.dismiss();
                                                    // The progress and promo dialogs are closed first,
                                                    // so voucher_code is the only dialog left on screen.
                                                    final Dialog voucherCodeDialog = new Dialog(context);
                                                    voucherCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    Objects.requireNonNull(voucherCodeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    voucherCodeDialog.setContentView(R.layout.voucher_code);
                                                    final Button code = voucherCodeDialog.findViewById(R.id.coupon_code);
                                                    ImageView cross = voucherCodeDialog.findViewById(R.id.cross);


                                                    Button copy = voucherCodeDialog.findViewById(R.id.copy_code);
                                                    // Copy reads the code button's text at tap time, so
                                                    // it copies exactly what was set from voucherCode
                                                    // below, even though that assignment comes later in
                                                    // this method.
                                                    copy.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public final void onClick(View view) {
                                                            // The clipboard service and the clip are stored in
                                                            // the shared fields and replaced on every copy tap.
                                                            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            String text = code.getText().toString();
                                                            // The label "text" is only the clip's description.
                                                            // setPrimaryClip replaces whatever the system
                                                            // clipboard held before.
                                                            clipData = ClipData.newPlainText("text", text);
                                                            clipboard.setPrimaryClip(clipData);
                                                            Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });


                                                    cross.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public final void onClick(View view) {
                                                            voucherCodeDialog.dismiss();
                                                        }
                                                    });
                                                    assert callResult.body() != null;
                                                    // The code is set after both listeners exist but
                                                    // before show, so the dialog's first frame already
                                                    // displays it.
                                                    code.setText(callResult.body().voucherCode);
                                                    voucherCodeDialog.setCanceledOnTouchOutside(false);
                                                    voucherCodeDialog.show();
                                                    // The return stops the success path from falling
                                                    // into the dismiss-and-toast lines that handle every
                                                    // other success value.
                                                    return;
                                                }
                                                // Closes the progress dialog and shows the server's
                                                // message for any success value other than "1".
                                                progressDialog.dismiss();
                                                Toast.makeText(context, callResult.body().message, Toast.LENGTH_SHORT).show();
                                            } else onFailure(call, new HttpException(callResult));
                                        }

                                        @Override
                                        public void onFailure(Call<VoucherRedeemResponse> call, Throwable th) {
                                            // Reached for network errors and, through the
                                            // HttpException above, for non-2xx replies. Only the
                                            // progress dialog closes, so the promo dialog stays
                                            // open and View Code can be tapped again.
                                            progressDialog.dismiss();
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });


                            // offerValidTo goes straight into validto as received. valid_from is
                            // blanked so no placeholder text from the layout remains.
                            validTo.setText(callResult.body().offerValidTo);

                            // promoTerms arrives as HTML; Jsoup.parse(...).text() keeps only the
                            // visible text and drops the tags. For example, "<p>Use
                            // <b>once</b></p>" becomes "Use once".
                            terms.setText(Jsoup.parse(callResult.body().promoTerms).text());//terms
                            validFrom.setText("");
                            // view_terms is looked up again; findViewById returns the same view as
                            // viewTermsLayout, so both names refer to one object.
                            final LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                            final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                            final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);


                            // Tapping the terms header toggles the terms body and swaps the plus
                            // and minus icons.
                            viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Only GONE counts as collapsed. From GONE the body expands
                                    // and the icon becomes minus; from VISIBLE or INVISIBLE it
                                    // collapses to GONE and the icon becomes plus. The starting
                                    // state comes from the layout.
                                    if (termsLayout.getVisibility() == View.GONE) {
                                        termsLayout.setVisibility(View.VISIBLE);
                                        plusImage.setImageResource(R.mipmap.minus);

                                    } else {
                                        termsLayout.setVisibility(View.GONE);
                                        plusImage.setImageResource(R.mipmap.plus);
                                    }
                                }
                            });

                            // These margins are raw pixels, not dp, so the gap varies with screen
                            // density. The params objects are changed in place before show, so the
                            // dialog's first layout pass picks them up without a requestLayout
                            // call.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noAccessButton.getLayoutParams();
                            layoutParams.topMargin = 30;
                            LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                            termsParams.topMargin = 40;
                            ((ImageView) mainDialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public final void onClick(View view) {
                                    // The cross closes only mainDialog; the caller's loadingDialog
                                    // was already dismissed at the start of this branch.
                                    mainDialog.dismiss();
                                }
                            });
                            // Glide loads offerImage asynchronously into the header image, so the
                            // dialog can appear before the picture does.
                            Glide.with(context).load(offerImage).into(imageView);
                            // Outside taps are ignored, leaving the cross, the action buttons and
                            // the back key as ways to close the dialog.
                            mainDialog.setCanceledOnTouchOutside(false);
                            mainDialog.show();
                        } else if (callResult.body().promoType.equals("5") && callResult.body().isVoucherAvailable.equals("0")) {
                            // Membership with promoType 5 and isVoucherAvailable "0": a sold-out
                            // variant whose message is the no_sub text set below.
                            loadingDialog.dismiss();
                            ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                            ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                            final ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                            Button button = (Button) mainDialog.findViewById(R.id.no_sub);
                            Button subscribeButton = (Button) mainDialog.findViewById(R.id.makePayment);
                            // no_sub serves as a message label here. It keeps its visibility from
                            // the layout and gets no click listener in this branch.
                            button.setText("There are no more vouchers available.");
                            subscribeButton.setVisibility(View.GONE);
                            TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                            TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                            final LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);
                            TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                            assert callResult.body() != null;


                            valid_to.setText(callResult.body().offerValidTo);

                            terms.setText(Jsoup.parse(callResult.body().promoTerms).text());//terms
                            valid_from.setText("");
                            LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                            layoutParams.topMargin = 30;
                            LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                            termsParams.topMargin = 40;
                            final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                            final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                            viewTermsLayout1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    if (termsLayout.getVisibility() == View.GONE) {
                                        termsLayout.setVisibility(View.VISIBLE);
                                        plusImage.setImageResource(R.mipmap.minus);

                                    } else {
                                        termsLayout.setVisibility(View.GONE);
                                        plusImage.setImageResource(R.mipmap.plus);
                                    }
                                }
                            });
                            ImageView cross = (ImageView) mainDialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    mainDialog.dismiss();
                                }
                            });
                            Glide.with(context).load(offerImage).into(imageView);
                            // The terms header and its icon are hidden, so the toggle registered
                            // above cannot be reached in this variant; the terms text is still
                            // filled in.
                            viewTermsLayout.setVisibility(View.GONE);
                            plusImage.setVisibility(View.GONE);
                            mainDialog.setCanceledOnTouchOutside(false);
                            mainDialog.show();
                        } else if (callResult.body().promoType.equals("4") && callResult.body().isPlanActive.equals("1")) {

                            // Membership with promoType 4 and an active plan: nothing is offered
                            // to buy, and no_sub just tells the user they already have access. For
                            // example, promoType "4" with isPlanActive "1" lands here regardless
                            // of isVoucherAvailable.
                            loadingDialog.dismiss();

                            ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                            ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                            ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                            ImageView cross = (ImageView) mainDialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    mainDialog.dismiss();
                                }
                            });
                            Button noAccessButton = mainDialog.findViewById(R.id.no_sub);
                            Button subscribeButton = mainDialog.findViewById(R.id.makePayment);
                            noAccessButton.setText("You are already subscribe to this site and you can access this service.");
                            subscribeButton.setVisibility(View.GONE);
                            // setClickable(false) keeps the message button from reacting to taps,
                            // so it behaves as a static label under the title.
                            noAccessButton.setClickable(false);
                            TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                            TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                            TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                            assert callResult.body() != null;
                            valid_to.setText(callResult.body().offerValidTo);
                            terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                            valid_from.setText("");
                            final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                            final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                            final LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                            viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    if (termsLayout.getVisibility() == View.GONE) {
                                        termsLayout.setVisibility(View.VISIBLE);
                                        plusImage.setImageResource(R.mipmap.minus);

                                    } else {
                                        termsLayout.setVisibility(View.GONE);
                                        plusImage.setImageResource(R.mipmap.plus);
                                    }
                                }
                            });

                            Glide.with(context).load(offerImage).into(imageView);
                            mainDialog.setCanceledOnTouchOutside(false);
                            mainDialog.show();
                        } else {
                            // Every membership reply not caught above lands here, for example
                            // promoType "1", or promoType "4" with isPlanActive "0". It is split
                            // first on isPlanActive and then on isVoucherAvailable.
                            if (callResult.body().isPlanActive.equals("1")) {
                                // With an active plan and a voucher available, makePayment is
                                // relabelled View Code and reveals the code through
                                // getVoucherViewCode.
                                if (callResult.body().isVoucherAvailable.equals("1")) {

                                    loadingDialog.dismiss();

                                    ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                                    ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                                    ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                                    Button noAccessButton = mainDialog.findViewById(R.id.no_sub);
                                    Button paymentScreen = mainDialog.findViewById(R.id.makePayment);
                                    // makePayment's visibility is left at its layout value here,
                                    // unlike the type 5 variants that set it GONE, while no_sub is
                                    // hidden.
                                    paymentScreen.setText("View Code");
                                    noAccessButton.setVisibility(View.GONE);
                                    TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                                    TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                                    LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);
                                    TextView terms = (TextView) mainDialog.findViewById(R.id.terms);

                                    paymentScreen.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            // This is the same progress and code-reveal sequence
                                            // as in the type 5 variant: the field progressDialog
                                            // is reassigned on each tap and dismissed by whichever
                                            // callback finishes.
                                            progressDialog = new Dialog(context);
                                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            progressDialog.setContentView(R.layout.progress);
                                            progressDialog.setCanceledOnTouchOutside(false);
                                            progressDialog.show();
                                            // promoId here is the showPromo argument. The
                                            // subscribe and payment extras elsewhere use the
                                            // promoId from the reply body instead.
                                            api.getVoucherViewCode(userID, token, promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                                                @SuppressLint("NewApi")
                                                @Override
                                                public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> callResult) {
                                                    if (callResult.isSuccessful()) {
                                                        assert callResult.body() != null;
                                                        // A success value of "1" opens the voucher_code
                                                        // dialog; any other value falls through to the toast
                                                        // carrying the server's message.
                                                        if (callResult.body().success.equals("1")) {
                                                            progressDialog.dismiss();
                                                            mainDialog.dismiss();
                                                            final Dialog voucherCodeDialog = new Dialog(context);
                                                            voucherCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            Objects.requireNonNull(voucherCodeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            voucherCodeDialog.setContentView(R.layout.voucher_code);
                                                            final Button code = voucherCodeDialog.findViewById(R.id.coupon_code);
                                                            ImageView cross = (ImageView) voucherCodeDialog.findViewById(R.id.cross);


                                                            Button copy = voucherCodeDialog.findViewById(R.id.copy_code);
                                                            copy.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public final void onClick(View view) {
                                                                    clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                                    String text = code.getText().toString();
                                                                    clipData = ClipData.newPlainText("text", text);
                                                                    clipboard.setPrimaryClip(clipData);
                                                                    Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });


                                                            cross.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public final void onClick(View view) {
                                                                    voucherCodeDialog.dismiss();
                                                                }
                                                            });
                                                            assert callResult.body() != null;
                                                            code.setText(callResult.body().voucherCode);
                                                            voucherCodeDialog.setCanceledOnTouchOutside(false);
                                                            voucherCodeDialog.show();
                                                            return;
                                                        }
                                                        progressDialog.dismiss();
                                                        Toast.makeText(context, callResult.body().message, Toast.LENGTH_SHORT).show();
                                                    } else onFailure(call, new HttpException(callResult));
                                                }

                                                @Override
                                                public void onFailure(Call<VoucherRedeemResponse> call, Throwable th) {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    });


                                    assert callResult.body() != null;
                                    valid_to.setText(callResult.body().offerValidTo);
                                    terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                                    valid_from.setText("");
                                    LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noAccessButton.getLayoutParams();
                                    layoutParams.topMargin = 30;
                                    LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                                    termsParams.topMargin = 40;


                                    final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                                    final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                                    viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            if (termsLayout.getVisibility() == View.GONE) {
                                                termsLayout.setVisibility(View.VISIBLE);
                                                plusImage.setImageResource(R.mipmap.minus);

                                            } else {
                                                termsLayout.setVisibility(View.GONE);
                                                plusImage.setImageResource(R.mipmap.plus);
                                            }
                                        }
                                    });
                                    ((ImageView) mainDialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public final void onClick(View view) {
                                            mainDialog.dismiss();
                                        }
                                    });

                                    // The image load starts just before show; the dialog can
                                    // appear with an empty image view until Glide finishes.
                                    Glide.with(context).load(offerImage).into(imageView);
                                    mainDialog.setCanceledOnTouchOutside(false);
                                    mainDialog.show();
                                }
                            } else if (!callResult.body().isVoucherAvailable.equals("0")) {
                                // No active plan and isVoucherAvailable anything but "0": the
                                // subscribe button is shown. For example, isPlanActive "0" with
                                // isVoucherAvailable "1" lands here, while "0" with "0" falls to
                                // the sold-out branch below. An empty string also counts as
                                // available here.
                                loadingDialog.dismiss();


                                ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                                ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                                ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                                ImageView cross = (ImageView) mainDialog.findViewById(R.id.cross);
                                cross.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        mainDialog.dismiss();
                                    }
                                });
                                // subscribe is a separate button from makePayment. It is made
                                // visible in this branch, and makePayment is hidden below.
                                final Button subscribe = mainDialog.findViewById(R.id.subscribe);
                                subscribe.setVisibility(View.VISIBLE);
                                subscribe.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // The source string picks which extra SubscirptionScreen
                                        // receives. Its key and value are both the matching
                                        // constant, sent alongside PROMO_ID_PARAM from the reply
                                        // body. The checks are separate ifs rather than else-ifs,
                                        // and a source that matches none of them starts nothing
                                        // but still dismisses mainDialog.
                                        if (source.equals(BRAND)) {
                                            // For BRAND and ALL_OFFERS the calling screen stays
                                            // open. Each of the remaining sources finishes it
                                            // after starting SubscirptionScreen.
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(BRAND, BRAND).putExtra(PROMO_ID_PARAM, callResult.body().promoId));

                                        }


                                        if (source.equals(ALL_OFFERS)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(ALL_OFFERS, ALL_OFFERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                        }


                                        // finish needs context to be an Activity; any other
                                        // Context type makes this cast throw ClassCastException.
                                        if (source.equals(IN_STORE)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(IN_STORE, IN_STORE).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                            ((Activity) context).finish();
                                        }


                                        if (source.equals(ONLINE)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(ONLINE, ONLINE).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                            ((Activity) context).finish();
                                        }


                                        if (source.equals(SERVICES_ADAPTER_PARAM)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(SERVICES_ADAPTER_PARAM, SERVICES_ADAPTER_PARAM).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                            ((Activity) context).finish();
                                        }


                                        if (source.equals(HOME)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(HOME, HOME).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                            ((Activity) context).finish();
                                        }


                                        if (source.equals(SAVED)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(SAVED, SAVED).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                            ((Activity) context).finish();
                                        }


                                        if (source.equals(ALL_VOUCHERS)) {
                                            context.startActivity(new Intent(context, SubscirptionScreen.class).putExtra(ALL_VOUCHERS, ALL_VOUCHERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId));
                                            ((Activity) context).finish();
                                        }
                                        // This runs after finish, which only schedules the
                                        // activity's teardown, so the dialog is still attached
                                        // when it is dismissed.
                                        mainDialog.dismiss();
                                    }
                                });

                                // makePayment is hidden so that subscribe is the purchase action
                                // in this variant.
                                Button paynow = mainDialog.findViewById(R.id.makePayment);
                                paynow.setVisibility(View.GONE);

                                TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                                TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);

                                TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                                assert callResult.body() != null;
                                valid_to.setText(callResult.body().offerValidTo);
                                terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                                valid_from.setText("");
                                final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                                final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                                final LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);


                                viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        if (termsLayout.getVisibility() == View.GONE) {
                                            termsLayout.setVisibility(View.VISIBLE);
                                            plusImage.setImageResource(R.mipmap.minus);

                                        } else {
                                            termsLayout.setVisibility(View.GONE);
                                            plusImage.setImageResource(R.mipmap.plus);
                                        }
                                    }
                                });


                                Glide.with(context).load(offerImage).into(imageView);
                                mainDialog.setCanceledOnTouchOutside(false);
                                mainDialog.show();

                            } else {

                                // No active plan and isVoucherAvailable exactly "0": the sold-out
                                // message, with makePayment and the terms toggle hidden.
                                loadingDialog.dismiss();
                                ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                                ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                                ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                                Button button = (Button) mainDialog.findViewById(R.id.no_sub);
                                Button subscribeButton = (Button) mainDialog.findViewById(R.id.makePayment);
                                button.setText("There are no more vouchers available.");
                                subscribeButton.setVisibility(View.GONE);
                                TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                                TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                                final LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);
                                TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                                assert callResult.body() != null;


                                valid_to.setText(callResult.body().offerValidTo);

                                terms.setText(Jsoup.parse(callResult.body().promoTerms).text());//terms
                                valid_from.setText("");
                                LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                                layoutParams.topMargin = 30;
                                LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                                termsParams.topMargin = 40;
                                final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                                final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                                viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        if (termsLayout.getVisibility() == View.GONE) {
                                            termsLayout.setVisibility(View.VISIBLE);
                                            plusImage.setImageResource(R.mipmap.minus);

                                        } else {
                                            termsLayout.setVisibility(View.GONE);
                                            plusImage.setImageResource(R.mipmap.plus);
                                        }
                                    }
                                });
                                ImageView cross = (ImageView) mainDialog.findViewById(R.id.cross);
                                cross.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        mainDialog.dismiss();
                                    }
                                });
                                Glide.with(context).load(offerImage).into(imageView);
                                viewTermsLayout.setVisibility(View.GONE);
                                plusImage.setVisibility(View.GONE);
                                mainDialog.setCanceledOnTouchOutside(false);
                                mainDialog.show();
                            }
                        }
                    } else if (callResult.body().promoTypeLabel.equals("payment")) {
                        // Payment promos with promoType 5 and a voucher available: the price is
                        // shown, and sendmail opens NewCardScreen to pay instead of sending an
                        // email.
                        if (callResult.body().promoType.equals("5") && callResult.body().isVoucherAvailable.equals("1")) {
                            loadingDialog.dismiss();
                            final LinearLayout mailLayout = (LinearLayout) mainDialog.findViewById(R.id.layout_mail);
                            final Button sendMail = (Button) mainDialog.findViewById(R.id.sendmail);
                            TextView price = (TextView) mainDialog.findViewById(R.id.price);
                            price.setVisibility(View.VISIBLE);
                            // For example, promoPrice "150" is shown as "R 150". String
                            // concatenation turns a null promoPrice into "R null".
                            price.setText("R " + callResult.body().promoPrice);
                            mailLayout.setVisibility(View.VISIBLE);
                            // As in the membership type 5 variant, companyMail stays GONE while
                            // the row holding sendmail is visible.
                            final EditText mail = (EditText) mainDialog.findViewById(R.id.companyMail);
                            mail.setVisibility(View.GONE);
                            sendMail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {

                                    // Each source starts NewCardScreen with its own key,
                                    // PROMO_ID_PARAM and PRICE_PARAM from the reply body, and
                                    // EMAIL_PARAM set to the literal "123" in every case. BRAND
                                    // and ALL_OFFERS keep the calling screen; the other sources
                                    // finish it, which requires context to be an Activity.
                                    if (source.equals(BRAND)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(BRAND, BRAND).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }
                                    if (source.equals(ALL_OFFERS)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ALL_OFFERS, ALL_OFFERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }

                                    if (source.equals(IN_STORE)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(IN_STORE, IN_STORE).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        ((Activity) context).finish();
                                    }


                                    if (source.equals(ONLINE)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ONLINE, ONLINE).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        ((Activity) context).finish();
                                    }


                                    if (source.equals(SERVICES_ADAPTER_PARAM)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(SERVICES_ADAPTER_PARAM, SERVICES_ADAPTER_PARAM).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        ((Activity) context).finish();
                                    }


                                    if (source.equals(HOME)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(HOME, HOME).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        ((Activity) context).finish();
                                    }


                                    if (source.equals(SAVED)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(SAVED, SAVED).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        ((Activity) context).finish();
                                    }


                                    if (source.equals(ALL_VOUCHERS)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ALL_VOUCHERS, ALL_VOUCHERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        ((Activity) context).finish();
                                    }
                                    // The promo dialog is closed whether or not any source matched
                                    // above.
                                    mainDialog.dismiss();
                                }
                            });

                            ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                            ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                            ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                            Button button = (Button) mainDialog.findViewById(R.id.no_sub);
                            Button subscribeButton = (Button) mainDialog.findViewById(R.id.makePayment);
                            // makePayment and no_sub are both hidden, leaving the price and the
                            // sendmail row as this variant's content.
                            subscribeButton.setVisibility(View.GONE);
                            subscribeButton.setText("View Code");
                            button.setVisibility(View.GONE);
                            TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                            TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                            LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);
                            TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                            // This is the same code-reveal flow as in the membership branches: a
                            // spinner in the shared field, getVoucherViewCode with the showPromo
                            // arguments, and the voucher_code dialog when success is "1".
                            subscribeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    progressDialog = new Dialog(context);
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    progressDialog.setContentView(R.layout.progress);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    api.getVoucherViewCode(userID, token, promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> callResult) {

                                            if (callResult.isSuccessful()) {
                                                assert callResult.body() != null;
                                                if (callResult.body().success.equals("1")) {
                                                    progressDialog.dismiss();
                                                    mainDialog.dismiss();
                                                    final Dialog voucherCodeDialog = new Dialog(context);
                                                    voucherCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    Objects.requireNonNull(voucherCodeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    voucherCodeDialog.setContentView(R.layout.voucher_code);
                                                    final Button code = voucherCodeDialog.findViewById(R.id.coupon_code);
                                                    ImageView cross = (ImageView) voucherCodeDialog.findViewById(R.id.cross);
                                                    // copyCode works like copy in the membership
                                                    // variants: it reads the code button's text at tap
                                                    // time and replaces the clipboard contents.
                                                    Button copyCode = voucherCodeDialog.findViewById(R.id.copy_code);
                                                    copyCode.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public final void onClick(View view) {
                                                            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            String text = code.getText().toString();
                                                            clipData = ClipData.newPlainText("text", text);
                                                            clipboard.setPrimaryClip(clipData);
                                                            Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });


                                                    cross.setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public final void onClick(View view) {
                                                            voucherCodeDialog.dismiss();
                                                        }
                                                    });
                                                    assert callResult.body() != null;
                                                    code.setText(callResult.body().voucherCode);
                                                    voucherCodeDialog.setCanceledOnTouchOutside(false);
                                                    voucherCodeDialog.show();
                                                    return;
                                                }
                                                progressDialog.dismiss();
                                                Toast.makeText(context, callResult.body().message, Toast.LENGTH_SHORT).show();
                                            } else onFailure(call, new HttpException(callResult));
                                        }

                                        @Override
                                        public void onFailure(Call<VoucherRedeemResponse> call, Throwable th) {
                                            // Any failure removes only the spinner before the
                                            // toast; mainDialog stays open.
                                            progressDialog.dismiss();
                                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });

                            assert callResult.body() != null;
                            valid_to.setText(callResult.body().offerValidTo);

                            terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                            valid_from.setText("");
                            final LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                            final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                            final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                            viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    if (termsLayout.getVisibility() == View.GONE) {
                                        termsLayout.setVisibility(View.VISIBLE);
                                        plusImage.setImageResource(R.mipmap.minus);

                                    } else {
                                        termsLayout.setVisibility(View.GONE);
                                        plusImage.setImageResource(R.mipmap.plus);
                                    }
                                }
                            });

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                            layoutParams.topMargin = 30;
                            LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                            termsParams.topMargin = 40;
                            ((ImageView) mainDialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public final void onClick(View view) {
                                    mainDialog.dismiss();
                                }
                            });
                            Glide.with(context).load(offerImage).into(imageView);
                            mainDialog.setCanceledOnTouchOutside(false);
                            mainDialog.show();

                        } else if (callResult.body().promoType.equals("4") && callResult.body().isVoucherAvailable.equals("0")) {
                            // Payment with promoType 4 and isVoucherAvailable "0": no_sub shows
                            // the same already-subscribed text used for membership type 4, and
                            // makePayment is hidden.
                            loadingDialog.dismiss();
                            ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                            ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                            ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                            ImageView cross = (ImageView) mainDialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    mainDialog.dismiss();
                                }
                            });
                            Button noAccessButton = mainDialog.findViewById(R.id.no_sub);
                            Button subscribeButton = mainDialog.findViewById(R.id.makePayment);
                            noAccessButton.setText("You are already subscribe to this site and you can access this service.");
                            subscribeButton.setVisibility(View.GONE);
                            // The message button ignores taps; with makePayment hidden, the cross
                            // and the terms toggle remain the interactive parts.
                            noAccessButton.setClickable(false);
                            TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                            TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                            TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                            assert callResult.body() != null;
                            valid_to.setText(callResult.body().offerValidTo);
                            terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                            valid_from.setText("");
                            final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                            final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                            final LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                            viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    if (termsLayout.getVisibility() == View.GONE) {
                                        termsLayout.setVisibility(View.VISIBLE);
                                        plusImage.setImageResource(R.mipmap.minus);

                                    } else {
                                        termsLayout.setVisibility(View.GONE);
                                        plusImage.setImageResource(R.mipmap.plus);
                                    }
                                }
                            });

                            Glide.with(context).load(offerImage).into(imageView);
                            mainDialog.setCanceledOnTouchOutside(false);
                            mainDialog.show();
                        } else if (callResult.body().promoType.equals("4") && callResult.body().isVoucherAvailable.equals("1")) {

                            // Payment with promoType 4 and a voucher available: the price is
                            // shown, and makePayment opens NewCardScreen with the "123" email
                            // extra. Unlike the type 5 payment handler, no source here finishes
                            // the calling activity.
                            loadingDialog.dismiss();

                            ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                            ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                            ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                            Button button = (Button) mainDialog.findViewById(R.id.no_sub);
                            button.setVisibility(View.GONE);
                            TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                            TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                            TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                            TextView price = (TextView) mainDialog.findViewById(R.id.price);
                            price.setVisibility(View.VISIBLE);
                            // The price line is built the same way as in the type 5 payment
                            // variant, prefixing "R " to promoPrice.
                            price.setText("R " + callResult.body().promoPrice);
                            // plusImage is looked up before the listeners so the terms toggle
                            // below can capture it as a final local.
                            final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                            final Button pay = (Button) mainDialog.findViewById(R.id.makePayment);
                            pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {

                                    if (source.equals(BRAND)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(BRAND, BRAND).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }
                                    if (source.equals(ALL_OFFERS)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ALL_OFFERS, ALL_OFFERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }

                                    if (source.equals(IN_STORE)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(IN_STORE, IN_STORE).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }


                                    if (source.equals(ONLINE)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ONLINE, ONLINE).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }


                                    if (source.equals(SERVICES_ADAPTER_PARAM)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(SERVICES_ADAPTER_PARAM, SERVICES_ADAPTER_PARAM).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }


                                    if (source.equals(HOME)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(HOME, HOME).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }


                                    if (source.equals(SAVED)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(SAVED, SAVED).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }


                                    if (source.equals(ALL_VOUCHERS)) {
                                        context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ALL_VOUCHERS, ALL_VOUCHERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(EMAIL_PARAM, "123").putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                    }
                                    // mainDialog closes after the intent is started; the calling
                                    // screen stays behind it in every source case of this handler.
                                    mainDialog.dismiss();
                                }
                            });

                            assert callResult.body() != null;
                            valid_to.setText(callResult.body().offerValidTo);

                            terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                            valid_from.setText("");
                            LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                            // The toggle below is attached to a fresh view_terms lookup, the same
                            // view as viewTermsLayout1, whose margin is set afterwards.
                            final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);


                            ((LinearLayout) mainDialog.findViewById(R.id.view_terms)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    if (termsLayout.getVisibility() == View.GONE) {
                                        termsLayout.setVisibility(View.VISIBLE);
                                        plusImage.setImageResource(R.mipmap.minus);

                                    } else {
                                        termsLayout.setVisibility(View.GONE);
                                        plusImage.setImageResource(R.mipmap.plus);
                                    }
                                }
                            });

                            // The 30 and 40 values are pixel margins applied to no_sub and
                            // view_terms before the dialog is shown.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                            layoutParams.topMargin = 30;
                            LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                            termsParams.topMargin = 40;
                            ((ImageView) mainDialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public final void onClick(View view) {
                                    mainDialog.dismiss();
                                }
                            });
                            Glide.with(context).load(offerImage).into(imageView);
                            mainDialog.setCanceledOnTouchOutside(false);
                            mainDialog.show();
                        } else {

                            // Payment promos of type "1", "2" or "3" with isVoucherAvailable "1"
                            // get the pay flow. For example, promoType "2" with "1" lands here,
                            // while promoType "2" with "0" and promoType "6" with "1" both fall to
                            // the sold-out branch.
                            if ((callResult.body().promoType.equals("1") && callResult.body().isVoucherAvailable.equals("1")) || (callResult.body().promoType.equals("2") && callResult.body().isVoucherAvailable.equals("1")) || (callResult.body().promoType.equals("3") && callResult.body().isVoucherAvailable.equals("1"))) {
                                loadingDialog.dismiss();
                                ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                                ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                                ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                                Button button = (Button) mainDialog.findViewById(R.id.no_sub);
                                button.setVisibility(View.GONE);
                                TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                                TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                                TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                                TextView price = (TextView) mainDialog.findViewById(R.id.price);
                                // The price becomes visible only in the pay variants; the sold-out
                                // branch below leaves it at its layout visibility.
                                price.setVisibility(View.VISIBLE);
                                price.setText("R " + callResult.body().promoPrice);
                                final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                                final Button pay = (Button) mainDialog.findViewById(R.id.makePayment);
                                pay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {

                                        // These intents carry PAYMENT_PARAM, with itself as value,
                                        // in place of the EMAIL_PARAM extra used for types 4 and
                                        // 5. None of these sources finishes the calling activity.
                                        if (source.equals(BRAND)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(BRAND, BRAND).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }
                                        if (source.equals(ALL_OFFERS)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ALL_OFFERS, ALL_OFFERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }


                                        if (source.equals(HOME)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(HOME, HOME).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }

                                        if (source.equals(ONLINE)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ONLINE, ONLINE).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }

                                        if (source.equals(IN_STORE)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(IN_STORE, IN_STORE).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }

                                        if (source.equals(SERVICES_ADAPTER_PARAM)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(SERVICES_ADAPTER_PARAM, SERVICES_ADAPTER_PARAM).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }


                                        if (source.equals(SAVED)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(SAVED, SAVED).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }


                                        if (source.equals(ALL_VOUCHERS)) {
                                            context.startActivity(new Intent(context, NewCardScreen.class).putExtra(ALL_VOUCHERS, ALL_VOUCHERS).putExtra(PROMO_ID_PARAM, callResult.body().promoId).putExtra(PAYMENT_PARAM, PAYMENT_PARAM).putExtra(PRICE_PARAM, callResult.body().promoPrice));
                                        }
                                        // The dialog is dismissed after whichever startActivity
                                        // matched, or without any start when source matches none
                                        // of the constants.
                                        mainDialog.dismiss();
                                    }
                                });

                                assert callResult.body() != null;
                                valid_to.setText(callResult.body().offerValidTo);

                                terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                                valid_from.setText("");
                                LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                                final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);


                                ((LinearLayout) mainDialog.findViewById(R.id.view_terms)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        if (termsLayout.getVisibility() == View.GONE) {
                                            termsLayout.setVisibility(View.VISIBLE);
                                            plusImage.setImageResource(R.mipmap.minus);

                                        } else {
                                            termsLayout.setVisibility(View.GONE);
                                            plusImage.setImageResource(R.mipmap.plus);
                                        }
                                    }
                                });

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                                layoutParams.topMargin = 30;
                                LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                                termsParams.topMargin = 40;
                                ((ImageView) mainDialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public final void onClick(View view) {
                                        mainDialog.dismiss();
                                    }
                                });
                                Glide.with(context).load(offerImage).into(imageView);
                                mainDialog.setCanceledOnTouchOutside(false);
                                mainDialog.show();
                            } else {
                                // Every other payment reply ends here with the sold-out text, for
                                // example promoType "5" with isVoucherAvailable "0", or an
                                // unrecognised promoType.
                                loadingDialog.dismiss();
                                ((TextView) mainDialog.findViewById(R.id.label)).setText(offerDescription);
                                ((TextView) mainDialog.findViewById(R.id.title)).setText(offerName);
                                ImageView imageView = (ImageView) mainDialog.findViewById(R.id.imageview);
                                Button button = (Button) mainDialog.findViewById(R.id.no_sub);
                                Button subscribeButton = (Button) mainDialog.findViewById(R.id.makePayment);
                                // no_sub carries the sold-out message; makePayment is hidden on
                                // the next line, so no purchase action is offered.
                                button.setText("There are no more vouchers available.");
                                subscribeButton.setVisibility(View.GONE);
                                TextView valid_to = (TextView) mainDialog.findViewById(R.id.validto);
                                TextView valid_from = (TextView) mainDialog.findViewById(R.id.valid_from);
                                LinearLayout viewTermsLayout = (LinearLayout) mainDialog.findViewById(R.id.view_terms);
                                TextView terms = (TextView) mainDialog.findViewById(R.id.terms);
                                assert callResult.body() != null;

                                valid_to.setText(callResult.body().offerValidTo);

                                terms.setText(Jsoup.parse(callResult.body().promoTerms).text());
                                valid_from.setText("");
                                LinearLayout viewTermsLayout1 = (LinearLayout) mainDialog.findViewById(R.id.view_terms);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                                layoutParams.topMargin = 30;
                                LinearLayout.LayoutParams termsParams = (LinearLayout.LayoutParams) viewTermsLayout1.getLayoutParams();
                                termsParams.topMargin = 40;
                                final LinearLayout termsLayout = (LinearLayout) mainDialog.findViewById(R.id.terms_layout);
                                final ImageView plusImage = (ImageView) mainDialog.findViewById(R.id.plus);
                                viewTermsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        if (termsLayout.getVisibility() == View.GONE) {
                                            termsLayout.setVisibility(View.VISIBLE);
                                            plusImage.setImageResource(R.mipmap.minus);

                                        } else {
                                            termsLayout.setVisibility(View.GONE);
                                            plusImage.setImageResource(R.mipmap.plus);
                                        }
                                    }
                                });
                                ((ImageView) mainDialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public final void onClick(View view) {
                                        mainDialog.dismiss();
                                    }
                                });
                                Glide.with(context).load(offerImage).into(imageView);
                                // Hiding view_terms and the plus icon removes the terms toggle
                                // from this variant; the terms text is still set above.
                                viewTermsLayout.setVisibility(View.GONE);
                                plusImage.setVisibility(View.GONE);
                                mainDialog.setCanceledOnTouchOutside(false);
                                mainDialog.show();
                            }
                        }
                    } else {
                        return;
                    }
                } else onFailure(call, new HttpException(callResult));
            }

            // A failure is logged, the loading dialog closes and the internet toast shows.
            @Override
            public void onFailure(Call<PromoDetail> call, Throwable th) {
                // th.getMessage() can be null; prefixing "" turns it into the text "null" in the
                // log.
                Log.e("error is", "" + th.getMessage());
                loadingDialog.dismiss();
                // mainDialog is never shown on this path, so the loading dialog closed just above
                // is the only one to remove before the long toast.
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

}
