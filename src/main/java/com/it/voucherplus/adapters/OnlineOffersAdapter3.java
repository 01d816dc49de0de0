/*
 * Binds a list of service vouchers into RecyclerView rows, each with a name, store label, image, a
 * pair of save and unsave icons and an action button. Every row control first checks the network,
 * then treats a stored userID of "0" as a guest and offers a dialog that restarts MainActivity.
 * Otherwise the two icons send save or unsave requests through the voucher API asynchronously, and
 * on a reported success they swap the row's icons and the voucher's isSaved flag. The button shows
 * a progress dialog and hands the voucher to VoucherPromoManager. items is what the adapter
 * displays; allOffers starts as the same list and is handed to a ServiceFilter the first time
 * getFilter is called.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.ServiceVoucher;
import com.it.voucherplus.R;
import com.it.voucherplus.ServiceFilter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OnlineOffersAdapter3 extends RecyclerView.Adapter implements Filterable {
    /**
     * Adapter-wide fields written by the unsave click, so all rows share them; each click
     * overwrites them with fresh session values before the request uses them.
     */
    String userId, token;
    Context context;
    /**
     * Backs getItemCount and every bind, so whatever list is assigned here is what the
     * RecyclerView shows.
     */
    public ArrayList<ServiceVoucher> items;
    /**
     * The same list object as items when the constructor returns; it is the source the filter is
     * built over.
     */
    ArrayList<ServiceVoucher> allOffers;
    ServiceFilter offersFilter;
    VoucherApi offerApi;
    SessionManager prefs;

    public OnlineOffersAdapter3(Context context, ArrayList<ServiceVoucher> items) {
        this.context = context;
        this.items = items;
        this.allOffers = items;
        // One API service is built per adapter and reused for every save and unsave request its
        // rows send.
        offerApi = AppUtils.buildService();
        prefs = new SessionManager(context);
    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily and cached, so later calls return the same instance, bound
        // to the allOffers reference held at the first call.
        if (offersFilter == null) {
            offersFilter = new ServiceFilter(allOffers, this);
        }
        return offersFilter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a voucher when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder built for one
        // position is never handed to another; onCreateViewHolder ignores the value and inflates
        // the same layout each time.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final OnlineOfferViewHolder holder = (OnlineOfferViewHolder) viewHolder;
        final ServiceVoucher voucher = items.get(position);

        // The click listeners capture this holder and voucher, and the async callbacks below
        // change the holder's views later; keeping the holder out of recycling keeps those late
        // updates on the row they belong to.
        holder.setIsRecyclable(false);
        // isSaved is compared as a string and must not be null. "1" shows notSavedIcon, which
        // starts the unsave request, and hides saveView; any other value, such as "0", does the
        // reverse.
        if (voucher.isSaved.equals("1")) {
            holder.notSavedIcon.setVisibility(View.VISIBLE);
            holder.saveView.setVisibility(View.GONE);
        } else {
            holder.notSavedIcon.setVisibility(View.GONE);
            holder.saveView.setVisibility(View.VISIBLE);
        }

        // Example: an empty promoButtonText gives "GET IT", and "Shop now" is shown as is. A null
        // value would throw here.
        if (voucher.promoButtonText.equals("")) {
            holder.goButton.setText("GET IT");
        } else {
            holder.goButton.setText(voucher.promoButtonText);
        }

        final SessionManager session = new SessionManager(context);
        holder.nameView.setText(voucher.promoDisplayName);
        holder.storeView.setText(voucher.label);
        // Glide loads voucherImage into the row image asynchronously, using the adapter's context.
        Glide.with(this.context).load(voucher.voucherImage).into(holder.imageView);

        holder.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network check comes first, so an offline tap only shows a toast; it sends no
                // request and shows no guest dialog.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    // A userID of "0" is handled as a guest. "Cancel" is the positive button and
                    // only dismisses. "Ok" is the negative one; it starts MainActivity and
                    // finishes the context cast to Activity, so the adapter must be built with an
                    // Activity context or that cast throws ClassCastException.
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

                        // The flag is set, and the icons switch, only in onResponse when the server
                        // reports the save; a failure leaves both as they were and shows a message.
                        offerApi.saveOffer(SessionManager.get("userID"),SessionManager.get("tokenUpdated"), voucher.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                                // A non-2xx status is wrapped in HttpException and routed to
                                // onFailure, so it shows the same internet-issue toast as a
                                // transport error.
                                if (result.isSuccessful()) {
                                    assert result.body() != null;
                                    // the success flag is read but the message is shown either way
                                    if (result.body().success.equals("1")) {
                                        holder.notSavedIcon.setVisibility(View.VISIBLE);
                                        holder.saveView.setVisibility(View.GONE);
                                        voucher.isSaved = "1";
                                    }
                                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                } else onFailure(call, new HttpException(result));
                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable throwable) {
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
        
        holder.notSavedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so a login that happens after the row was bound is still
                // picked up.
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");

                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    // Same guest rule and dialog as the save icon, checked only after the network
                    // test passes.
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


                        // This mirrors the save path: the flag goes to "0", and the icons
                        // change back only when resultCall.isSuccessful() holds. It calls
                        // unsaveOfferDetail, not unsaveOffer.
                        offerApi.unsaveOfferDetail(userId, token, voucher.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> resultCall) {
                                // As on the save path, an error status falls through to onFailure
                                // and leaves the row unchanged.
                                if (resultCall.isSuccessful()) {
                                    assert resultCall.body() != null;
                                    // the success flag is read but the message is shown either way
                                    if (resultCall.body().success.equals("1")) {
                                        holder.notSavedIcon.setVisibility(View.GONE);
                                        holder.saveView.setVisibility(View.VISIBLE);
                                        voucher.isSaved = "0";
                                    }
                                    Toast.makeText(context, resultCall.body().message, Toast.LENGTH_SHORT).show();
                                } else onFailure(call, new HttpException(resultCall));
                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable throwable) {
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });

        // Unlike the save icons, this button makes no request of its own; after the network and
        // guest checks it only opens the promo flow.
        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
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
                        // A title-less progress dialog with a transparent background that a touch
                        // outside cannot close. It is shown before showPromo runs and is then
                        // passed to it, along with the voucher's name, image, label and promo id,
                        // the session's user id and token, and the SERVICES_ADAPTER_PARAM tag.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.progress);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        VoucherPromoManager.getInstance().showPromo(AppUtils.SERVICES_ADAPTER_PARAM, context, voucher.promoDisplayName, dialog, voucher.voucherImage, voucher.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), voucher.promoId );

                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates this one layout. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineoffersadapterlayout, parent, false);
        return new OnlineOfferViewHolder(view);
    }

    /**
     * Looks up the row's views once by id so that each bind only sets values and listeners.
     */
    public final class OnlineOfferViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView storeView;
        ImageView notSavedIcon;
        ImageView imageView;
        Button goButton;
        ImageView saveView;
        LinearLayout layoutView;

        public OnlineOfferViewHolder(View itemView) {
            super(itemView);
            this.notSavedIcon = itemView.findViewById(R.id.not_saved);
            this.nameView = itemView.findViewById(R.id.name);
            this.storeView = itemView.findViewById(R.id.store);
            this.imageView = itemView.findViewById(R.id.imageview);
            this.goButton = itemView.findViewById(R.id.goButton);
            this.saveView = itemView.findViewById(R.id.save);
            this.layoutView = itemView.findViewById(R.id.Layout);
        }
    }
}
