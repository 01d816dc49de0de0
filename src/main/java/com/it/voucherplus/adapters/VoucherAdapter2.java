/*
 * Binds a list of online vouchers into RecyclerView rows, each with an image, a name, a store
 * label, a pair of save icons and an action button. Every row tap first checks the network and
 * then the session's "userID". A value of "0" opens a dialog that can restart at MainActivity. Any
 * other value sends the tap to the shared VoucherApi or to VoucherPromoManager. Save and unsave
 * replies return through two static callback classes that hold the row's icons and the voucher,
 * and they change the icons and the voucher's isSaved flag only when the server reports success.
 */
package com.it.voucherplus.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.annotation.SuppressLint;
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
import com.it.voucherplus.OnlineVoucherFilter;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.ModelClasses.OnlineVoucher;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Callback;

/**
 * Adapter class for online vouchers
 *
 */
public class VoucherAdapter2 extends RecyclerView.Adapter implements Filterable {

    /**
     * Both onBindViewHolder and getItemCount read this field, so the row count and the bound
     * positions come from the same list.
     */
    public ArrayList<OnlineVoucher> items;
    Context context;
    VoucherApi api;
    /**
     * Only the unsave click writes these, just before its request, so they hold the values from
     * the last unsave tap on any row.
     */
    String userId, token;
    /**
     * Starts as the same list object as items, not a copy, and the filter is built from it.
     */
    ArrayList<OnlineVoucher> filteredItems;
    OnlineVoucherFilter filter;
    SessionManager prefs;

    /**
     * The guest dialog's "Ok" button later casts this context to Activity, so that path needs an
     * Activity here.
     */
    public VoucherAdapter2(Context context, ArrayList<OnlineVoucher> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
        // One API service per adapter, shared by the save and unsave requests of every row.
        api = AppUtils.buildService();
        prefs = new SessionManager(context);
    }

    @Override
    public Filter getFilter() {
        // Built once, on first call, and reused after that, so the filter keeps the list that
        // filteredItems referenced at that moment.
        if (filter == null) {
            filter = new OnlineVoucherFilter(filteredItems, this);
        }
        return filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_detail_adapter, parent, false);

        return new ViewHolder(v2);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never hands a
     * holder built for one position to a different position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final OnlineVoucher item = items.get(position);
        // Keeps this holder out of reuse. The save and unsave callbacks hold this holder's icons,
        // so if the holder were reused, a late reply could change a row that now shows another
        // voucher.
        holder.setIsRecyclable(false);
        // An isSaved of "1" shows notSavedIcon and hides saveIcon, and any other value does the
        // reverse. Tapping saveIcon sends a save, and tapping notSavedIcon sends an unsave.
        if (item.isSaved.equals("1")) {
            holder.notSavedIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setVisibility(View.GONE);
        } else {
            holder.notSavedIcon.setVisibility(View.GONE);
            holder.saveIcon.setVisibility(View.VISIBLE);
        }
        // An empty promoButtonText falls back to the label "GET IT", and any other text is shown
        // as given.
        if (item.promoButtonText.equals("")) {
            holder.goButton.setText("GET IT");
        } else {
            holder.goButton.setText(item.promoButtonText);
        }
        SessionManager session = new SessionManager(context);
        holder.nameText.setText(item.promoDisplayName);
        holder.storeText.setText(item.label);
        // Glide loads voucherImage asynchronously, so the image can appear after the text is
        // already set.
        Glide.with(context)
                .load(item.voucherImage)
                .into(holder.image);

        holder.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a tap only shows a toast and sends nothing.
                if (!(AppUtils.isNetworkAvailable(context))) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    // A userID of "0" counts as no signed-in user, so a registration dialog opens
                    // instead of a request.
                    if ((SessionManager.get("userID").equals("0"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        // The positive button is labelled "Cancel" and only dismisses the dialog.
                        // The navigation is on the negative "Ok" button.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens MainActivity and then finishes the current screen through
                                // the Activity cast.
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        builder.show();
                    } else {
                        // The model flag and the icons change only in SaveCallback when the
                        // response check passes, so a later rebind shows the server's answer.
                        api.saveOffer(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), item.promoId)
                                .enqueue(new SaveCallback(VoucherAdapter2.this, item, holder.notSavedIcon, holder.saveIcon));
                    }
                }
            }
        });

        holder.notSavedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These fields are set before the network and guest checks, so they change even
                // when no request goes out.
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");
                if (!(AppUtils.isNetworkAvailable(context))) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if ((SessionManager.get("userID").equals("0"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        builder.show();
                    } else {
                        // Uses the fields just set instead of reading the session again, and hands
                        // this row's icons to UnsaveCallback.
                        api.unsaveOfferDetail(userId, token, item.promoId)
                                .enqueue(new UnsaveCallback(VoucherAdapter2.this, item, holder.notSavedIcon, holder.saveIcon));
                    }
                }
            }
        });

        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The promo button uses the same offline and guest checks as the icons.
                if (!(AppUtils.isNetworkAvailable(context))) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if ((SessionManager.get("userID").equals("0"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }
                        });
                        builder.show();

                    } else {
                        // This progress dialog has no title and a transparent window. Touches
                        // outside it do not close it. It is handed to showPromo, and nothing in
                        // this adapter dismisses it.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.progress);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // Passes AppUtils.ONLINE, the voucher's name, image, label and id, and the
                        // session user and token, together with the progress dialog that is
                        // already showing.
                        VoucherPromoManager.getInstance()
                                .showPromo(AppUtils.ONLINE, context, item.promoDisplayName, dialog, item.voucherImage, item.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), item.promoId);
                    }
                }
            }
        });
    }

    /**
     * Counts items, not filteredItems. Both fields reference one list unless either field is
     * reassigned.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so an id names a slot in the list, not a particular voucher.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds every row view once per holder, using ids from the online_detail_adapter layout.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView notSavedIcon, image, saveIcon;
        TextView nameText, storeText;
        Button goButton;
        LinearLayout mainLayout;

        public ViewHolder(View v) {
            super(v);
            notSavedIcon = v.findViewById(R.id.not_saved);
            image = v.findViewById(R.id.imageview);
            saveIcon = v.findViewById(R.id.save);
            nameText = v.findViewById(R.id.name);
            storeText = v.findViewById(R.id.store);
            goButton = v.findViewById(R.id.goButton);
            mainLayout = v.findViewById(R.id.mainlayout);
        }
    }

    /**
     * Sent with the saveOffer request. It holds the row's two icons directly so it can flip them
     * without a rebind. On failure the icons stay unchanged and a message is shown.
     */
    private static final class SaveCallback implements Callback<ResultResponse> {
        /**
         * The adapter is kept only so the callback can reach its context for toasts.
         */
        final VoucherAdapter2 adapter;
        final OnlineVoucher item;
        final ImageView notSavedIcon;
        final ImageView saveIcon;

        SaveCallback(VoucherAdapter2 adapter, OnlineVoucher item, ImageView notSavedIcon, ImageView saveIcon) {
            this.adapter = adapter;
            this.item = item;
            this.notSavedIcon = notSavedIcon;
            this.saveIcon = saveIcon;
        }

        /**
         * A reply with a non-2xx status is wrapped in an HttpException and passed to onFailure, so
         * HTTP errors and network errors show the same long toast.
         */
        @Override
        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
            // The icons swap to the saved state only when the server reports the save. The server
            // message is toasted whenever the HTTP response is successful.
            if (result.isSuccessful()) {
                assert result.body() != null;
                // Example: a row shows saveIcon and isSaved is "0". A reply with success "1" shows
                // notSavedIcon, hides saveIcon, sets isSaved to "1" and then shows the message. A
                // reply with success "0" leaves the icons and the flag as they were but still
                // shows the message.
                if (result.body().success.equals("1")) {
                    notSavedIcon.setVisibility(View.VISIBLE);
                    saveIcon.setVisibility(View.GONE);
                    item.isSaved = "1";
                }
                Toast.makeText(adapter.context, result.body().message, Toast.LENGTH_SHORT).show();
            } else onFailure(call, new HttpException(result));
        }

        @Override
        public void onFailure(Call<ResultResponse> call, Throwable t) {
            // Shows internet_issue for any throwable, without looking at what the throwable is.
            Toast.makeText(adapter.context, R.string.internet_issue, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like SaveCallback but for unsaveOfferDetail. A reply with success "1" hides
     * notSavedIcon, shows saveIcon and sets isSaved to "0". Any other reply leaves the row
     * unchanged.
     */
    private static final class UnsaveCallback implements Callback<ResultResponse> {
        final VoucherAdapter2 adapter;
        final OnlineVoucher item;
        final ImageView notSavedIcon;
        final ImageView saveIcon;

        UnsaveCallback(VoucherAdapter2 adapter, OnlineVoucher item, ImageView notSavedIcon, ImageView saveIcon) {
            this.adapter = adapter;
            this.item = item;
            this.notSavedIcon = notSavedIcon;
            this.saveIcon = saveIcon;
        }

        @Override
        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
            // As with saving, a non-2xx status is routed to onFailure through an HttpException,
            // and a successful response always shows the server message.
            if (result.isSuccessful()) {
                assert result.body() != null;
                // Example: a row shows notSavedIcon and isSaved is "1". A reply with success "1"
                // swaps the icons back and stores "0", so a later rebind shows saveIcon again.
                if (result.body().success.equals("1")) {
                    notSavedIcon.setVisibility(View.GONE);
                    saveIcon.setVisibility(View.VISIBLE);
                    item.isSaved = "0";
                }
                Toast.makeText(adapter.context, result.body().message, Toast.LENGTH_SHORT).show();
            } else onFailure(call, new HttpException(result));
        }

        @Override
        public void onFailure(Call<ResultResponse> call, Throwable t) {
            // Shows the same long internet_issue toast that SaveCallback uses, whatever the cause.
            Toast.makeText(adapter.context, R.string.internet_issue, Toast.LENGTH_LONG).show();
        }
    }
}
