/*
 * Lists the vouchers of one brand, each row with a name, a label, an image, a pair of save icons
 * and an action button. Binding picks which icon shows from the item's isSaved flag and sets the
 * button text, then wires three click handlers. The two icon handlers call the saveOffer or
 * unsaveOfferDetail endpoint through a VoucherApi built once in the constructor. On a success
 * reply they swap the icons and update the item's flag so later binds agree. The button handler
 * opens a progress dialog and hands it to VoucherPromoManager. Each handler first checks the
 * network and sends a userID of "0" to a registration prompt.
 */
package com.it.voucherplus.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.it.voucherplus.BrandDetailFilter;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.VoucherItem;
import com.it.voucherplus.R;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BrandDetailAdapter extends RecyclerView.Adapter<BrandDetailAdapter.BrandDetailViewHolder> implements Filterable {
    Context context;
    public ArrayList<VoucherItem> items;
    /**
     * Refers to the same list as items, and the filter is built on it.
     */
    ArrayList<VoucherItem> filteredItems;
    VoucherApi apiService;
    SessionManager preferences;
    /**
     * userId and token are shared by all rows and overwritten from SessionManager on each icon tap
     * before the request is sent.
     */
    String userId;
    BrandDetailFilter filter;
    String token;


    public BrandDetailAdapter(Context context, ArrayList<VoucherItem> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
        // One VoucherApi instance serves every save and unsave request made from this adapter's
        // rows.
        apiService = AppUtils.buildService();
        preferences = new SessionManager(context);

    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so it keeps the list it was given on the first call.
        if (filter == null) {
            filter = new BrandDetailFilter(filteredItems, this);
        }
        return filter;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public BrandDetailViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.brand_detail_adapter, parent, false);
        return new BrandDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BrandDetailViewHolder holder,
        final int position) {
        final BrandDetailViewHolder viewHolder = holder;

        final VoucherItem item = items.get(position);

        SessionManager session = new SessionManager(context);
        viewHolder.name.setText(item.promoDisplayName);

        // An isSaved of "1" shows notSavedIcon and hides saveIcon, and any other value does the
        // reverse. The icon handlers keep this pairing when they change the flag.
        if (item.isSaved.equals("1")){
            viewHolder.notSavedIcon.setVisibility(View.VISIBLE);
            viewHolder.saveIcon.setVisibility(View.GONE);
        }else {
            viewHolder.notSavedIcon.setVisibility(View.GONE);
            viewHolder.saveIcon.setVisibility(View.VISIBLE);
        }

        // An empty button text falls back to "GET IT", and any other text is shown as it is.
        if (item.promoButtonText.equals("")){
            viewHolder.goButton.setText("GET IT");
        }else {
            viewHolder.goButton.setText(item.promoButtonText);
        }


        viewHolder.store.setText(item.label);

        Glide.with(context)
            .load(item.voucherImage)
            .into(viewHolder.image);

        // Save path: tapping saveIcon asks the server to save this item's promo.
        viewHolder.saveIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection,  Toast.LENGTH_SHORT).show();
                    return;
                }
                // A userID of "0" gets the registration prompt instead of the request. The session
                // value is read again here rather than taken from userId.
                if (SessionManager.get("userID").equals("0")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    // The positive button is labelled "Cancel" and only dismisses. The negative
                    // one, labelled "Ok", opens MainActivity and finishes the host, which requires
                    // context to be an Activity.
                    builder.setPositiveButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.setNegativeButton("Ok", (dialog, which) -> {
                        Intent intent = new Intent (context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();

                    });

                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }
                // The list entry is flagged and the icons swap in the callback, when success is "1"
                // and only when result.isSuccessful() holds.
                apiService.saveOffer(userId,token, item.promoId).enqueue(new Callback<ResultResponse>() {

                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                        // A reply that is not successful is routed to onFailure as an
                        // HttpException, so it shows the same toast as a network error.
                        if (result.isSuccessful()){
                            assert result.body() != null;
                            // A reply whose success is not "1" leaves the icons and the flag
                            // unchanged, but its message is still shown.
                            if (result.body().success.equals("1")){
                                viewHolder.notSavedIcon.setVisibility(View.VISIBLE);
                                viewHolder.saveIcon.setVisibility(View.GONE);
                                // Updating the item keeps this row showing the saved state when it
                                // is bound again after scrolling.
                                item.isSaved = "1";
                            }
                            Toast.makeText(context,result.body().message, Toast.LENGTH_SHORT).show();


                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable error) {
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Unsave path: tapping notSavedIcon asks the server to remove the saved promo.
        viewHolder.notSavedIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection,  Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is the same registration gate as on the save icon, with the same button
                // roles.
                if (SessionManager.get("userID").equals("0")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.setNegativeButton("Ok", (dialog, which) -> {
                        Intent intent = new Intent (context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();

                    });

                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }
                // This mirrors the save path. The flag is cleared, and the icons swap
                // back in the callback.
                apiService.unsaveOfferDetail(userId,token, item.promoId).enqueue(new Callback<ResultResponse>() {

                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                        if (result.isSuccessful()){
                            assert result.body() != null;
                            if (result.body().success.equals("1")){
                                viewHolder.notSavedIcon.setVisibility(View.GONE);
                                viewHolder.saveIcon.setVisibility(View.VISIBLE);
                                // Resetting the flag to "0" makes the next bind show saveIcon
                                // again.
                                item.isSaved = "0";
                            }
                            Toast.makeText(context,result.body().message, Toast.LENGTH_SHORT).show();


                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable error) {
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Unlike the icon handlers, this one reads userID and token straight from SessionManager
        // and does not store them in the shared fields.
        viewHolder.goButton.setOnClickListener( new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

               if (!AppUtils.isNetworkAvailable(context)) {
                   Toast.makeText(context, R.string.connection,  Toast.LENGTH_SHORT).show();
                   return;
               }
                if (SessionManager.get("userID").equals("0")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.setNegativeButton("Ok", (dialog, which) -> {
                        Intent intent = new Intent (context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();

                    });

                    // create and show the alert dialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }
                // A dialog with no title and a transparent window background shows the progress
                // layout before showPromo is called.
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.progress);
                dialog.show();
               // The dialog, still open, is passed to showPromo along with the item's name, image,
               // label and promo id and the current session values.
               VoucherPromoManager.getInstance().showPromo(AppUtils.BRAND, context,item.promoDisplayName,dialog,item.voucherImage,item.label, SessionManager.get("userID"),SessionManager.get("tokenUpdated"),item.promoId);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts items, the list the rows are bound from.
        return items.size();
    }

    /**
     * Holds the views of one voucher row, looked up once when the holder is built.
     */
    public final class BrandDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView saveIcon;
        ImageView notSavedIcon;
        TextView name;
        TextView store;
        Button goButton;
        public BrandDetailViewHolder(View itemView) {
            super(itemView);

            notSavedIcon = itemView.findViewById(R.id.not_saved);
            image = itemView.findViewById(R.id.imageview);
            saveIcon = itemView.findViewById(R.id.save);
            name = itemView.findViewById(R.id.name);
            goButton = itemView.findViewById(R.id.goButton);
            store = itemView.findViewById(R.id.store);

        }
    }
}
