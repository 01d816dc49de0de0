/*
 * Lists in-store offers as rows with a display name, a label, an image loaded by Glide, a save or
 * saved icon and an action button, and handles the three taps each row offers. Saving and unsaving
 * call the VoucherApi service, and when the server replies with success "1" the callback flips the
 * row's icons and the offer's isSaved flag. The action button shows a progress dialog and hands
 * the offer to VoucherPromoManager.showPromo. Every tap first checks the network and then whether
 * the session's userID is "0", in which case a dialog offers a move to MainActivity instead of the
 * request. Filtering goes to a BrandFilter2 that is created on first use.
 */
package com.it.voucherplus.adapters;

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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.BrandFilter2;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.InstoreVoucher;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class StoreOffersAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Starts as the same list object as offers and is the list handed to BrandFilter2 in
     * getFilter.
     */
    ArrayList<InstoreVoucher> filteredOffers;
    BrandFilter2 filter;
    /**
     * Public list that rows are read from by position; both getItemCount and onBindViewHolder use
     * it.
     */
    public ArrayList<InstoreVoucher> offers;
    Context context;
    VoucherApi api;
    SessionManager prefs;
    /**
     * Set only by the unsave listener, from the session, just before its request.
     */
    String userId, token;

    public StoreOffersAdapter(Context context, ArrayList<InstoreVoucher> offers) {

        this.context = context;
        this.offers = offers;
        // No copy is made, so both fields point to one list until one of them is reassigned.
        this.filteredOffers = offers;
        api = AppUtils.buildService();
        prefs = new SessionManager(context);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it changes when rows move.
        return i;
    }


    @Override
    public int getItemCount() {
        // The count comes from offers, so whichever list is assigned there decides how many rows
        // are shown.
        return this.offers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for the position it was created
        // for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.storeoffersadapterlayout, parent, false);
        return new StoreOfferHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


        // The cast holds because onCreateViewHolder only returns StoreOfferHolder.
        final StoreOfferHolder holder = (StoreOfferHolder) viewHolder;
        final InstoreVoucher offer = offers.get(position);
        final SessionManager prefs = new SessionManager(context);

        // An isSaved of "1" shows the notSaved view and hides save; any other value, such as "0",
        // does the reverse. Both branches set both views because a holder may still carry the
        // state of an earlier bind, and isSaved must be non-null.
        if (offer.isSaved.equals("1")){
            holder.notSaved.setVisibility(View.VISIBLE );
            holder.save.setVisibility(View.GONE);
        }
        else
            {
                holder.notSaved.setVisibility(View.GONE);
                holder.save.setVisibility(View.VISIBLE);

            }
           // An empty promoButtonText falls back to "GET IT"; any other text is shown as it is,
           // and a null would throw here.
           if (offer.promoButtonText.equals(""))
           {
               holder.goButton.setText("GET IT");
           }
           else{
               holder.goButton.setText(offer.promoButtonText);
           }

        holder.name.setText(offer.promoDisplayName);
        holder.store.setText(offer.label);
        // Glide fetches voucherImage in the background and sets it on the row's image view when it
        // arrives.
        Glide.with(context).load(offer.voucherImage).into(holder.image);
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, only a short toast is shown and no request is sent.
                if (!AppUtils.isNetworkAvailable(context))
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_SHORT).show();
                else {

                    // A userID of "0" counts as unregistered, so a dialog is shown instead of the
                    // save request.
                    if (SessionManager.get("userID").equals("0"))
                    {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        // The positive button is labelled Cancel and only dismisses; the negative
                        // button, labelled Ok, does the navigation.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Starts MainActivity and finishes the current screen, which needs
                                // context to be an Activity.
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        builder.show();

                    }
                    else {
                        // The model is marked saved and this holder's icons change only when the
                        // server reports the save (success "1").
                        api.saveOffer(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), offer.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {

                                // A non-2xx reply is passed on to onFailure wrapped in an
                                // HttpException, so HTTP errors and network errors show the same
                                // toast.
                                if (result.isSuccessful()){
                                    // The assert only runs when assertions are enabled; otherwise
                                    // a null body would throw on the next line.
                                    assert result.body() != null;
                                    // Any success value other than "1" only shows the server's
                                    // message and leaves the row as it was.
                                    if (result.body().success.equals("1")) {
                                        holder.notSaved.setVisibility(View.VISIBLE);
                                        holder.save.setVisibility(View.GONE);
                                        // Updating the model keeps the icons right when this row
                                        // is bound again.
                                        offer.isSaved = "1";
                                        Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();

                                    } else
                                        Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();

                                } else onFailure(call, new HttpException(result));
                            }

                            // On failure the internet message is shown and isSaved stays as it was.
                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable t) {
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });

        holder.notSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id and token are copied into the fields before any check, and the
                // request below sends these fields, whereas the save path reads the session
                // directly.
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context))
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_SHORT).show();
                else {

                    // The same unregistered check and dialog as on the save icon.
                    if (SessionManager.get("userID").equals("0"))
                    {


                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        builder.show();

                    }
                    else {


                        // Mirrors the save path. The model is set to "0", and the icons flip
                        // back only in the guarded branch of the callback.

                        api.unsaveOfferDetail(userId, token, offer.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {

                                // Non-2xx replies are routed to onFailure exactly as on the save
                                // path.
                                if (result.isSuccessful()){
                                    assert result.body() != null;
                                    if (result.body().success.equals("1")) {
                                        holder.notSaved.setVisibility(View.GONE);
                                        holder.save.setVisibility(View.VISIBLE);
                                        // Reset to "0" so a later bind shows the save icon again.
                                        offer.isSaved = "0";
                                        Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();

                                    } else
                                        Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();

                                } else onFailure(call, new HttpException(result));
                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable t) {
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
        });
        // The action button runs the same network and registration checks before it opens the
        // promo.
        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(context))
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_SHORT).show();
                else {

                    if (SessionManager.get("userID").equals("0"))
                    {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        builder.show();

                    }

                    else {
                        // A progress dialog with no title bar, a transparent background and no
                        // dismissal on outside touch. It is never dismissed in this class;
                        // showPromo receives it.
                        final Dialog progress = new Dialog(context);
                        // The title feature has to be requested before setContentView, otherwise
                        // Android throws.
                        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progress.setContentView(R.layout.progress);
                        progress.setCanceledOnTouchOutside(false);
                        progress.show();
                       // Passes ALL_OFFERS as the source, along with the offer's name, image,
                       // label and promo id and the session's user id and token.
                       VoucherPromoManager.getInstance()
                                .showPromo(AppUtils.ALL_OFFERS,context, offer.promoDisplayName,progress,offer.voucherImage,offer.label,SessionManager.get("userID"),SessionManager.get("tokenUpdated"),
                                        offer.promoId);
                    }
                }

            }
        });





    }


    /**
     * Looks up the row's six views once per holder, so each bind only sets values and listeners.
     */
    public final class StoreOfferHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView store;
        ImageView notSaved;
        ImageView save;
        ImageView image;
        Button goButton;

        public StoreOfferHolder(View view) {
            super(view);


            name = (TextView) view.findViewById(R.id.name);
            store = (TextView) view.findViewById(R.id.store);
            save = (ImageView) view.findViewById(R.id.save);
            image = (ImageView) view.findViewById(R.id.imageview);
            notSaved = (ImageView) view.findViewById(R.id.not_saved);
            goButton = (Button) view.findViewById(R.id.goButton);
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is built on the first call and returned on every later call, so it keeps the
        // list it was given at that time.
        if (filter == null)
            filter = new BrandFilter2(filteredOffers, this);

        return filter;
    }


}
