/*
 * Shows the user's saved offers in a RecyclerView; each row has a name, store label, image, an
 * unsave icon and an action button. Tapping the unsave icon sends unsaveOffer right away. If the
 * server answers with a success status, a guest (userID "0") gets the register dialog; anyone else
 * sees the offer removed from the lists and the whole list redrawn. The action button checks for a
 * guest first, then shows a progress dialog and passes the offer to VoucherPromoManager with the
 * SAVED tag. Filtering is done by a SavedOffersFilter that is built over allOffers on first use.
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
import com.it.voucherplus.Classes.SavedOffers;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.SavedOffer;
import com.it.voucherplus.R;
import com.it.voucherplus.SavedOffersFilter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class SavedOffersAdapter extends RecyclerView.Adapter implements Filterable {
    Context context;
    public ArrayList<SavedOffer> items;
    SavedOffers savedOffers;
    /**
     * Shared by all rows and overwritten by each unsave click just before its request is sent.
     */
    String userId, token;
    ArrayList<SavedOffer> allOffers;
    SavedOffersFilter offersFilter;
    VoucherApi offerApi;
    SessionManager prefs;

    public SavedOffersAdapter(SavedOffers savedOffers, Context context, ArrayList<SavedOffer> items) {
        this.context = context;
        this.items = items;
        this.savedOffers = savedOffers;
        // Both fields point to the same list object here. After a search items is the filtered
        // list, so an unsaved offer is removed from both.
        this.allOffers = items;
        offerApi = AppUtils.buildService();
        prefs = new SessionManager(context);
    }

    @Override
    public Filter getFilter() {
        // Built once and cached, so it keeps the allOffers reference it was given on the first
        // call.
        if (offersFilter == null) {
            offersFilter = new SavedOffersFilter(allOffers, this);
        }
        return offersFilter;
    }

    @Override
    public int getItemCount() {
        // Falls as unsave calls remove offers from items, after notifyDataSetChanged has run.
        return items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final SavedOfferViewHolder mainHolder = (SavedOfferViewHolder) viewHolder;
        final SavedOffer offer = this.items.get(position);
        final SessionManager session = new SessionManager(context);
        mainHolder.nameView.setText(offer.promoDisplayName);
        mainHolder.storeView.setText(offer.label);
        mainHolder.saveView.setTag(position);
        Glide.with(this.context).load(offer.voucherImage).into(mainHolder.imageView);

        // Example: an empty promoButtonText gives "GET IT", and "Redeem" is shown as is. A null
        // value would throw here.
        if (offer.promoButtonText.equals("")) {
            mainHolder.goButton.setText("GET IT");
        } else {
            mainHolder.goButton.setText(offer.promoButtonText);
        }

        mainHolder.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time. The request goes out without a network or guest
                // check, so the guest case is reached only after the server returns a success
                // status.
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");

                // The response is typed as Object and its body is never read; only the HTTP status
                // decides what happens next.
                offerApi.unsaveOffer(userId, token, offer.promoId).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> result) {
                        // Nothing happens unless result.isSuccessful() holds. On an error status or
                        // a failure the row stays and the internet message is shown.
                        if (result.isSuccessful()) {
                            // A userID of "0" shows the register dialog instead of removing the
                            // row. "Ok" starts MainActivity and finishes the context cast to
                            // Activity, which therefore must be an Activity.
                            if (SessionManager.get("userID").equals("0")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setTitle(R.string.need_to_register);
                                alertDialog.setMessage(R.string.enjoy);
                                alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(context, MainActivity.class));
                                        ((Activity) context).finish();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                Toast.makeText(context, "Offer Unsaved Successfully", Toast.LENGTH_SHORT).show();

                                // The offer is removed by reference, not by the index captured at
                                // bind time, which an earlier removal may have shifted.
                                items.remove(offer);
                                // When allOffers is the same object as items, the remove just
                                // above has already taken the offer out, so this call finds
                                // nothing and returns false without effect.
                                allOffers.remove(offer);
                                // Rebinds every row, so each listener's captured offer matches its
                                // row again after the list has shrunk.
                                notifyDataSetChanged();
                            }
                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable throwable) {
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        mainHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                // The guest check runs before any dialog or request; there is no network check on
                // this path.
                if (SessionManager.get("userID").equals("0")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(R.string.need_to_register);
                    alertDialog.setMessage(R.string.enjoy);
                    alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // requireNonNull makes a missing window fail at once with
                    // NullPointerException, before the progress dialog is configured.
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.progress);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // Same hand-off as the service list, but tagged AppUtils.SAVED so showPromo
                    // receives this screen as the source.
                    VoucherPromoManager.getInstance().showPromo(AppUtils.SAVED, context, offer.promoDisplayName, dialog, offer.voucherImage, offer.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), offer.promoId );
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses this layout, inflated without attaching so that
        // RecyclerView can attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_saved_offers_adapter, parent, false);
        return new SavedOfferViewHolder(view);
    }

    /**
     * Looks up the row's views once so that binding only sets text, images and listeners. This
     * layout has no separate saved icon.
     */
    public final class SavedOfferViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView storeView;
        ImageView imageView;
        Button goButton;
        ImageView saveView;
        LinearLayout layoutView;

        public SavedOfferViewHolder(View itemView) {
            super(itemView);

            this.nameView = itemView.findViewById(R.id.name);
            this.storeView = itemView.findViewById(R.id.store);
            this.imageView = itemView.findViewById(R.id.imageview);
            this.saveView = itemView.findViewById(R.id.save);
            this.layoutView = itemView.findViewById(R.id.Layout);
            this.goButton = itemView.findViewById(R.id.goButton);
        }
    }
}
