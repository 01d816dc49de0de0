/*
 * Shows promo vouchers in a RecyclerView list and lets a signed-in user save, unsave or open each
 * one. Each PromoVoucher in the public vouchers list is bound into a ViewHolder whose views are
 * looked up once, and its image is loaded with Glide. Three click handlers per row read the user
 * id and token from SessionManager at click time and turn guests (id "0") toward registration.
 * Save and unsave call VoucherApi asynchronously and change the row only on a reported success,
 * while the go button hands a progress dialog to VoucherPromoManager. Filtering goes through a
 * VoucherFilter made on first request.
 */
package com.it.voucherplus.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.VoucherFilter;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.ModelClasses.PromoVoucher;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> implements Filterable {
    Context context;
    VoucherApi apiService;
    SessionManager session;
    /**
     * Overwritten by every save or unsave click on any row, so they hold the values read at the
     * latest click rather than per-row state.
     */
    String userId, token;
    /**
     * Source list for binding and for the item count. Binding looks rows up here by adapter
     * position.
     */
    public ArrayList<PromoVoucher> vouchers = new ArrayList<>();
    ArrayList<PromoVoucher> filteredVouchers;
    VoucherFilter filter;

    public VoucherAdapter(Context context) {
        this.context = context;
        // Both fields point at the same list object, so changes to its contents show through
        // either name. Assigning a new list to vouchers later leaves filteredVouchers on the old
        // one.
        this.filteredVouchers = vouchers;
        apiService = AppUtils.buildService();
        session = new SessionManager(context);
    }

    @Override
    public Filter getFilter() {
        // Built once and cached, so the filter keeps the list reference that filteredVouchers held
        // at the first call.
        if (filter == null)
            filter = new VoucherFilter(filteredVouchers, VoucherAdapter.this);

        return filter;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the stable id, so ids follow positions rather than vouchers.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Every position gets its own view type, and RecyclerView recycles holders only within a
        // type, so a holder is never rebound to a different position. onCreateViewHolder ignores
        // the type and inflates the same layout each time.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PromoVoucher voucher = vouchers.get(position);

        SessionManager session = new SessionManager(context);

        holder.nameText.setText(voucher.promoDisplayName);

        // A saved voucher ("1") shows the not_saved view, and tapping that view unsaves. Any other
        // value shows the save view.
        if (voucher.isSaved.equals("1")){
            holder. notSavedIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setVisibility(View.GONE);
        } else {
            holder. notSavedIcon.setVisibility(View.GONE);
            holder.saveIcon.setVisibility(View.VISIBLE);
        }

        // An empty button text from the voucher falls back to "GET IT".
        holder.goButton.setText(voucher.promoButtonText.equals("") ?
                "GET IT" : voucher.promoButtonText);
        holder.storeText.setText(voucher.label);

        Glide.with(context)
                .load(voucher.promoImage)
                .into(holder.voucherImage);

        //set offer save status

        holder.saveIcon.setOnClickListener(view -> {
            // Read fresh on each tap so a login or token refresh since binding is used.
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");

            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
            } else if (SessionManager.get("userID").equals("0")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(R.string.need_to_register);
                alertDialog.setMessage(R.string.enjoy);
                alertDialog.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
                // Confirming opens MainActivity and finishes the current screen, which needs the
                // context to be an Activity for the cast to succeed.
                alertDialog.setNegativeButton("Ok", (dialog, which) -> {
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                });
                alertDialog.show();
            } else {
                // The list entry is marked saved, and the icons swap, only when the server
                // reports the save, so a rebind shows what the server holds.
                apiService.saveOffer(userId, token, voucher.promoId).enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        // The body's success flag decides the icon swap, and its message is always
                        // toasted.
                        if (response.isSuccessful()) {
                            assert response.body() != null;
                            if (response.body().success.equals("1")) {
                                holder.notSavedIcon.setVisibility(View.VISIBLE);
                                holder.saveIcon.setVisibility(View.GONE);
                                // Updating the model as well as the icons keeps a later rebind of
                                // this row in step with the server.
                                voucher.isSaved = "1";
                            }
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        } else onFailure(call, new HttpException(response));
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // Covers both transport failures and error HTTP codes passed in from
                        // onResponse.
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        holder.notSavedIcon.setOnClickListener(view -> {
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");

            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
            } else if (SessionManager.get("userID").equals("0")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(R.string.need_to_register);
                alertDialog.setMessage(R.string.enjoy);
                alertDialog.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
                alertDialog.setNegativeButton("Ok", (dialog, which) -> {
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                });
                alertDialog.show();
            } else {
                // Same as the save path, with the list marked unsaved when the server reports it.
                apiService.unsaveOfferDetail(userId, token, voucher.promoId).enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        // A non-2xx reply likewise falls through to onFailure and its
                        // internet-issue toast.
                        if (response.isSuccessful()) {
                            assert response.body() != null;
                            if (response.body().success.equals("1")) {
                                holder.notSavedIcon.setVisibility(View.GONE);
                                holder.saveIcon.setVisibility(View.VISIBLE);
                                // Marking the model unsaved keeps a later rebind showing the save
                                // icon.
                                voucher.isSaved = "0";
                            }
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        } else onFailure(call, new HttpException(response));
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        holder.goButton.setOnClickListener(view -> {
            // Logs the current user id and the voucher's promo id before the checks run.
            Log.e("user id", "" + SessionManager.get("userID"));
            Log.e("user id", "" + voucher.promoId);

            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
            } else if (SessionManager.get("userID").equals("0")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(R.string.need_to_register);
                alertDialog.setMessage(R.string.enjoy);
                alertDialog.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
                alertDialog.setNegativeButton("Ok", (dialog, which) -> {
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                });
                alertDialog.show();
            } else {
                // A title-less dialog with a transparent background shows only the progress layout
                // while the promo is fetched.
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.progress);

                // Shown before showPromo so the progress view is up during the call. The adapter
                // keeps no reference to the dialog after handing it over.
                dialog.show();

                // Passes the ALL_VOUCHERS source, the voucher's display data and id, and the
                // session id and token read at tap time.
                VoucherPromoManager.getInstance().showPromo(AppUtils.ALL_VOUCHERS, context,
                        voucher.promoDisplayName, dialog, voucher.promoImage, voucher.label,
                        SessionManager.get("userID"), SessionManager.get("tokenUpdated"), voucher.promoId);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts vouchers, the list that onBindViewHolder reads, so count and binding agree.
        return vouchers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is passed so the row's layout params resolve against the RecyclerView.
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.all_vouchers_adapter, parent, false);

        return new ViewHolder(view);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView voucherImage, saveIcon, notSavedIcon;
        TextView nameText, storeText;
        Button goButton;

        public ViewHolder(View view) {
            super(view);

            // Views are found once per holder, and the bind step and its click handlers reuse
            // these references.
            notSavedIcon = view.findViewById(R.id. not_saved);
            voucherImage = view.findViewById(R.id.imageview);
            saveIcon = view.findViewById(R.id.save);
            nameText = view.findViewById(R.id.name);
            goButton = view.findViewById(R.id.goButton);
            storeText = view.findViewById(R.id.store);
        }
    }
}
