/*
 * Lists vouchers as cards with a name, store label, image, a save or saved icon and an action
 * button, and supports filtering through InStoreVoucherFilter built on filteredOffers. Binding
 * reads the public offers list by position. Each button first needs a network connection, then
 * shows guests (user id "0") a dialog that can lead back to MainActivity. For other users the
 * icons call saveOffer or unsaveOfferDetail through Retrofit and flip the icons and the model's
 * isSaved flag only when the server answers success "1"; the action button shows a progress dialog
 * and hands the offer to VoucherPromoManager.showPromo.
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
import android.util.Log;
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
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.InStoreVoucherFilter;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.VoucherGridItem;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

@SuppressLint("SetTextI18n")
public class OnlineOffersAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Last view inflated by onCreateViewHolder; each call overwrites it.
     */
    View itemView;
    Context context;
    /**
     * Counted and bound by position; the constructor also points filteredOffers at this same list
     * object.
     */
    public ArrayList<VoucherGridItem> offers;
    InStoreVoucherFilter filter;
    VoucherApi apiService;
    SessionManager session;
    ArrayList<VoucherGridItem> filteredOffers;
    /**
     * Filled by the unsave handler on each click and then sent with that request.
     */
    String userId, tokenUpdated;

    public OnlineOffersAdapter(Context ctx, ArrayList<VoucherGridItem> offersList) {
        this.context = ctx;
        this.offers = offersList;
        this.filteredOffers = offersList;
        apiService = AppUtils.buildService();
        session = new SessionManager(ctx);

    }

    @Override
    public Filter getFilter() {
        // Built on the first request and then reused, so the filter keeps whichever list
        // filteredOffers referenced then.
        if (filter == null) {
            filter = new InStoreVoucherFilter(filteredOffers, OnlineOffersAdapter.this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is recycled only for the same position,
        // and the icon state set here or by a server answer stays with that position.
        return position;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OnlineOffersViewHolder myViewHolder = (OnlineOffersViewHolder) holder;
        Log.e("value is", "" + offers.get(position).isSaved);
        // isSaved "1" shows the saved icon and "0" shows the save icon; any other value leaves
        // both visibilities as the layout or an earlier bind set them.
        if (offers.get(position).isSaved.equals("1")) {
            myViewHolder.notSaved.setVisibility(View.VISIBLE);
            myViewHolder.save.setVisibility(View.GONE);
        } else if (offers.get(position).isSaved.equals("0")) {
            myViewHolder.notSaved.setVisibility(View.GONE);
            myViewHolder.save.setVisibility(View.VISIBLE);
        }
        // An empty promoButtonText falls back to "GET IT"; any other text is shown as given.
        if (offers.get(position).promoButtonText.equals("")) {
            myViewHolder.goButton.setText("GET IT");
        } else {
            myViewHolder.goButton.setText(offers.get(position).promoButtonText);

        }
        final SessionManager session = new SessionManager(context);
        myViewHolder.name.setText(offers.get(position).promoDisplayName);
        myViewHolder.store.setText(offers.get(position).label);
        //Load thumbnail using glide
        Glide.with(context)
                .load(offers.get(position).voucherImage)
                .into(myViewHolder.image);
        //when save nick button is clicked
        myViewHolder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // User id "0" marks a guest: no request is sent, and the dialog asks them to
                // register instead.
                if (SessionManager.get("userID").equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    // The positive button is labelled Cancel and only closes the dialog; the
                    // negative button is labelled Ok and leaves for MainActivity.
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // context must be an Activity here, since it is cast so it can be
                            // finished after MainActivity is started.
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });
                    builder.show();
                } else {
                    // The model is marked saved only when the server reports the save, so a
                    // later rebind shows what the server holds.
                    final VoucherGridItem offer = offers.get(position);
                    // Sends the user id and token read from SessionManager now, plus the offer's
                    // promoId; enqueue runs the call in the background, and Retrofit on Android
                    // calls back on the main thread, so the callback may change views.
                    apiService.saveOffer(
                            SessionManager.get("userID"),
                            SessionManager.get("tokenUpdated"),
                            offers.get(position).promoId
                    ).enqueue(new Callback<ResultResponse>() {
                        @Override
                        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> r) {
                            // A non-2xx status is wrapped in an HttpException and passed to
                            // onFailure, so HTTP errors and network errors end in the same toast.
                            if (r.isSuccessful()) {
                                assert r.body() != null;
                                // Only success "1" changes the icons and isSaved; any other value
                                // still shows the server's message and leaves the card as it was.
                                if (r.body().success.equals("1")) {
                                    myViewHolder.notSaved.setVisibility(View.VISIBLE);
                                    myViewHolder.save.setVisibility(View.GONE);
                                    offer.isSaved = "1";
                                }
                                Toast.makeText(context, r.body().message, Toast.LENGTH_SHORT).show();
                            } else onFailure(call, new HttpException(r));
                        }

                        @Override
                        public void onFailure(Call<ResultResponse> call, Throwable throwable) {
                            // The throwable is not inspected; every failure gives the same long
                            // toast.
                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
        //when unsave nick button is clicked
        myViewHolder.notSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read before the network check and stored in fields, so they hold the values of
                // the latest unsave click.
                userId = SessionManager.get("userID");
                tokenUpdated = SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SessionManager.get("userID").equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });
                    builder.show();
                } else {
                    // Marked unsaved on the server's answer, mirroring the save path.
                    final VoucherGridItem offer = offers.get(position);
                    // Sends the values just stored in userId and tokenUpdated, not a fresh session
                    // read, together with the offer's promoId.
                    apiService.unsaveOfferDetail(
                            userId,
                            tokenUpdated,
                            offers.get(position).promoId
                    ).enqueue(new Callback<ResultResponse>() {
                        @Override
                        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> r) {
                            if (r.isSuccessful()) {
                                assert r.body() != null;
                                // Success "1" shows the save icon again and sets isSaved to "0";
                                // any other value only shows the message.
                                if (r.body().success.equals("1")) {
                                    myViewHolder.notSaved.setVisibility(View.GONE);
                                    myViewHolder.save.setVisibility(View.VISIBLE);
                                    offer.isSaved = "0";
                                }
                                Toast.makeText(context, r.body().message, Toast.LENGTH_SHORT).show();
                            } else onFailure(call, new HttpException(r));
                        }

                        @Override
                        public void onFailure(Call<ResultResponse> call, Throwable throwable) {
                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        myViewHolder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SessionManager.get("userID").equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });
                    builder.show();
                } else {
                    // A title-less progress dialog on a transparent background that a touch
                    // outside does not cancel; this adapter never dismisses it but passes it to
                    // showPromo.
                    final Dialog locationPromoDialog = new Dialog(context);
                    locationPromoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    locationPromoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    locationPromoDialog.setContentView(R.layout.progress);
                    locationPromoDialog.setCanceledOnTouchOutside(false);
                    locationPromoDialog.show();
                    // Passes AppUtils.IN_STORE as the promo kind, then the offer's display name,
                    // the dialog, the offer's image and label, the session user id and token, and
                    // the promoId.
                    VoucherPromoManager.getInstance()
                            .showPromo(
                                    AppUtils.IN_STORE,
                                    context,
                                    offers.get(position).promoDisplayName,
                                    locationPromoDialog,
                                    offers.get(position).voucherImage,
                                    offers.get(position).label,
                                    SessionManager.get("userID"),
                                    SessionManager.get("tokenUpdated"),
                                    offers.get(position).promoId);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineoffersadapterlayout, parent, false);
        return new OnlineOffersViewHolder(itemView);
    }

    /**
     * Holds the card's views, looked up once per inflated card so that binding does no lookups.
     */
    public final class OnlineOffersViewHolder extends RecyclerView.ViewHolder {
        ImageView image, save, notSaved;
        TextView name, store;
        LinearLayout layout;
        Button goButton;

        public OnlineOffersViewHolder(View itemView) {
            super(itemView);
            notSaved = itemView.findViewById(R.id.not_saved);
            name = itemView.findViewById(R.id.name);
            store = itemView.findViewById(R.id.store);
            image = itemView.findViewById(R.id.imageview);
            goButton = itemView.findViewById(R.id.goButton);
            save = itemView.findViewById(R.id.save);
            layout = itemView.findViewById(R.id.Layout);
        }
    }
}
