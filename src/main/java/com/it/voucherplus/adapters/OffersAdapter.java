/*
 * Binds a list of voucher offers into RecyclerView rows. Each row shows a name, a store label, an
 * image loaded by Glide, a save/unsave icon pair and an action button. Every tap first checks the
 * network and then the stored user ID. An ID of "0" gets a register prompt that can restart
 * MainActivity. Any other ID triggers a Retrofit call through VoucherApi or hands off to the
 * VoucherPromoManager singleton. Save state lives in each VoucherOffer's isSaved string and
 * changes only after the server reports success. Filtering goes through an OfferFilter built once
 * over the list the adapter started with.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.OfferFilter;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.VoucherOffer;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Listeners stay as anonymous classes rather than lambdas, and this annotation silences the IDE
 * hint suggesting the conversion.
 */
@SuppressWarnings("Convert2Lambda")
public class OffersAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The list the rows are read from: both the count and each bind use it, so whatever is
     * assigned here decides what is shown.
     */
    public ArrayList<VoucherOffer> offers;
    Context context;
    /**
     * Retrofit service built once per adapter and shared by every row's save and unsave calls.
     */
    VoucherApi api;
    SessionManager preferences;
    OfferFilter offerFilter;
    /**
     * Written by the unsave listener on each tap before the network check, so these hold the
     * values from the most recent unsave tap of any row.
     */
    String userId;
    String token;
    /**
     * Starts as the same list object as offers, not a copy, so changes made through either
     * reference are visible through both.
     */
    ArrayList<VoucherOffer> filteredOffers;

    public OffersAdapter(Context context, ArrayList<VoucherOffer> offers) {
        this.context = context;
        this.offers = offers;
        // Aliasing here means the filter later receives the very list that was passed in.
        this.filteredOffers = offers;

        api = AppUtils.buildService();
        preferences = new SessionManager(context);
    }

    /**
     * Lazily creates one OfferFilter on the first call and returns that same instance afterwards,
     * so it keeps the filteredOffers reference it was built with.
     */
    @Override
    public Filter getFilter() {

        if (offerFilter == null) {
            offerFilter = new OfferFilter(filteredOffers, OffersAdapter.this);
        }
        return offerFilter;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Ids are just positions, so an id follows the slot, not the offer in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so a holder bound at position 5 is only ever reused
     * for position 5; onCreateViewHolder ignores the value and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Safe only because onCreateViewHolder always returns an OfferViewHolder.
        final OfferViewHolder holder1 = (OfferViewHolder) holder;

        final VoucherOffer offer = offers.get(position);
        final SessionManager sessionManager = new SessionManager(context);

        // isSaved and promoButtonText must be non-null, since equals is called on them. With "1",
        // the not_saved icon is shown and acts as the unsave control; any other value shows the
        // save icon.
        if (offer.isSaved.equals("1")) {
            holder1.notSavedIcon.setVisibility(View.VISIBLE);
            holder1.saveIcon.setVisibility(View.GONE);
        } else {
            holder1.notSavedIcon.setVisibility(View.GONE);
            holder1.saveIcon.setVisibility(View.VISIBLE);
        }

        // button label falls back to "GET IT" when the offer has none
        if (offer.promoButtonText.equals("")) {
            holder1.goButton.setText("GET IT");
        } else {
            holder1.goButton.setText(offer.promoButtonText);
        }
        holder1.nameText.setText(offer.promoDisplayName);
        holder1.storeText.setText(offer.label);

        // Glide loads the image asynchronously into the row's ImageView and is tied to the
        // context's lifecycle.
        Glide.with(context).load(offer.voucherImage).into(holder1.offerImage);

        // Tapping the save icon stores the offer for the logged-in user; guests are sent to the
        // register prompt instead.
        holder1.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    // A stored user ID of "0" is treated as not registered.
                    if (SessionManager.get("userID").equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle(R.string.need_to_register);
                        alertDialog.setMessage(R.string.enjoy);
                        // The buttons are deliberately crossed: the positive slot is labelled
                        // Cancel and only dismisses, while the negative slot labelled Ok leaves
                        // for registration.
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Starts MainActivity, then finishes the current screen; this cast
                                // requires the adapter's context to be an Activity.
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // The row's flag changes, and the icons swap, only when the server reports
                        // the save; a failure leaves both as they were and shows a message.
                        api.saveOffer(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), offer.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> res) {
                                // A non-2xx HTTP status is wrapped in HttpException and passed to
                                // onFailure, so it shows the same internet-issue toast as a
                                // network error. A 2xx response with success other than "1" only
                                // shows the server's message.
                                if (res.isSuccessful()) {
                                    assert res.body() != null;
                                    if (res.body().success.equals("1")) {
                                        holder1.notSavedIcon.setVisibility(View.VISIBLE);
                                        holder1.saveIcon.setVisibility(View.GONE);
                                        offer.isSaved = "1";
                                        Toast.makeText(context, res.body().message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, res.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else onFailure(call, new HttpException(res));
                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable error) {
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });

        // The not_saved icon is visible only while the offer is saved, so tapping it asks the
        // server to unsave.
        holder1.notSavedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Read from the session on every tap, so a user who logs in later is picked up
                // without rebinding.
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if (SessionManager.get("userID").equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle(R.string.need_to_register);
                        alertDialog.setMessage(R.string.enjoy);
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Same as the save path: the local flag becomes "0", and the
                        // icons follow only on a successful response.
                        api.unsaveOfferDetail(userId, token, offer.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> res) {
                                // Mirrors the save callback; this holder1 and offer were captured
                                // at bind time, and per-position view types keep that holder on
                                // this same offer.
                                if (res.isSuccessful()) {
                                    assert res.body() != null;
                                    if (res.body().success.equals("1")) {
                                        holder1.notSavedIcon.setVisibility(View.GONE);
                                        holder1.saveIcon.setVisibility(View.VISIBLE);
                                        offer.isSaved = "0";
                                        Toast.makeText(context, res.body().message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, res.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else onFailure(call, new HttpException(res));
                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable error) {
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
        // The action button opens the promo flow for this offer, with the same network and guest
        // checks as the icons.
        holder1.goButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public final void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if (SessionManager.get("userID").equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle(R.string.need_to_register);
                        alertDialog.setMessage(R.string.enjoy);
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        alertDialog.show();
                    } else {

                        // A title-less progress dialog over a transparent window; outside touches
                        // don't close it, but the default back-button cancel still applies.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.progress);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // The open dialog is passed along with the offer's details and the session
                        // credentials; nothing in this adapter dismisses it afterwards.
                        VoucherPromoManager.getInstance().showPromo(AppUtils.ALL_OFFERS, context, offer.promoDisplayName, dialog, offer.voucherImage, offer.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"),
                                offer.promoId);
                    }

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params while leaving
        // it to RecyclerView to add the view.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alloffersadapterlayout, parent, false);
        return new OfferViewHolder(view);
    }


    /**
     * Looks up each row widget once, when the row is created, so binding only sets values and
     * listeners.
     */
    public final class OfferViewHolder extends RecyclerView.ViewHolder {
        ImageView notSavedIcon, offerImage, saveIcon;
        LinearLayout layout;
        TextView nameText, storeText;
        Button goButton;

        public OfferViewHolder(View itemView) {
            super(itemView);

            notSavedIcon = itemView.findViewById(R.id.not_saved);
            nameText = itemView.findViewById(R.id.name);
            storeText = itemView.findViewById(R.id.store);
            offerImage = itemView.findViewById(R.id.imageview);
            saveIcon = itemView.findViewById(R.id.save);
            layout = itemView.findViewById(R.id.Layout);
            goButton = itemView.findViewById(R.id.goButton);

        }
    }
}
