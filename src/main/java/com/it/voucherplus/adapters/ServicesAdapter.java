/*
 * Binds a list of service voucher entries to RecyclerView rows, each with a name, label, image, a
 * pair of save-state icons and an action button. Row state comes from the entry's isSaved and
 * promoButtonText strings at bind time. Clicks on the icons call the save or unsave API through
 * the adapter's shared VoucherApi client. On a reported success they swap the icons and write the
 * new flag back into the entry, so later binds agree. Every click first checks the network, then
 * the stored userID, where "0" turns the action into a registration prompt; the action button
 * instead shows a progress dialog and passes it with the entry's fields to the VoucherPromoManager
 * singleton.
 */
package com.it.voucherplus.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.ServiceVoucherEntry;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

public class ServicesAdapter extends RecyclerView.Adapter {

    /**
     * userId and token are filled from the session only by the unsave click and are overwritten on
     * each such click; the save and go paths read the session directly.
     */
    String userId;
    String token;
    /**
     * The registration prompt's Ok button casts this to Activity, so the adapter must be built
     * with an Activity context.
     */
    Context context;
    /**
     * Held by reference, not copied: positions index straight into this list, and entries are
     * changed in place when a save or unsave succeeds.
     */
    private List<ServiceVoucherEntry> items;
    VoucherApi apiClient;
    SessionManager prefs;

    public ServicesAdapter(Context context, List<ServiceVoucherEntry> items) {
        this.context = context;
        this.items = items;
        // One client per adapter, reused by every row's click callbacks.
        apiClient = AppUtils.buildService();
        prefs = new SessionManager(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, so an entry that moves to another index gets a different
        // id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one position is only rebound at
        // that same position; with 3 entries there are 3 view types.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates ServiceViewHolder.
        final ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
        final ServiceVoucherEntry entry = items.get(position);

        // A saved entry ("1") shows notSavedIcon and hides saveIcon, and any other value shows the
        // reverse; both branches set both icons because the holder may carry visibility from an
        // earlier bind.
        if (entry.isSaved.equals("1")) {
            holder.notSavedIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setVisibility(View.GONE);
        } else {
            holder.notSavedIcon.setVisibility(View.GONE);
            holder.saveIcon.setVisibility(View.VISIBLE);
        }
        // An empty promoButtonText falls back to the fixed label "GET IT".
        if (entry.promoButtonText.equals("")) {
            holder.goButton.setText("GET IT");
        } else
            holder.goButton.setText(entry.promoButtonText);

        SessionManager session = new SessionManager(context);
        holder.nameView.setText( entry.promoDisplayName);
        holder.storeView.setText(entry.label);
        Glide.with(context).load(entry.voucherImage).into(holder.imageView);
        // Save path: with no network it shows a short toast and makes no call; otherwise the
        // userID chooses between the registration prompt and the API call.
        holder.saveIcon.setOnClickListener(view -> {
            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
            } else {
                if (SessionManager.get("userID").equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    // The button labelled Cancel only dismisses the prompt; the one labelled Ok
                    // opens MainActivity and finishes the current activity.
                    builder.setPositiveButton("Cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builder.setNegativeButton("Ok", (dialogInterface, i) -> {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    });
                    builder.show();
                } else {
                    // The request runs asynchronously through enqueue; the callback captures this
                    // holder and entry, so the icon change lands on that holder when the reply
                    // arrives.
                    apiClient.saveOffer(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), entry.promoId).enqueue(new Callback<ResultResponse>() {
                        @Override
                        public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                            // The icons flip only when the server reports the save. On failure
                            // nothing changes and a message is shown.
                            if (result.isSuccessful()) {
                                assert result.body() != null;
                                // success must be exactly "1". Any other value leaves the icons
                                // and the flag as they are, but the server's message is still
                                // toasted.
                                if (result.body().success.equals("1")) {
                                    holder.notSavedIcon.setVisibility(View.VISIBLE);
                                    holder.saveIcon.setVisibility(View.GONE);
                                    entry.isSaved = "1";
                                }
                                Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                            } else onFailure(call, new HttpException(result));
                        }

                        @Override
                        public void onFailure(Call<ResultResponse> call, Throwable throwable) {
                            // Reached for transport errors and, through the HttpException built
                            // from the response, for non-2xx replies, so both show the same long
                            // toast.
                            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                        }

                    });
                }
            }
        });
        // Unsave path mirrors the save click, but it first copies userID and token into the shared
        // fields and then calls unsaveOfferDetail with them.
        holder.notSavedIcon.setOnClickListener(view -> {
            {
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if (SessionManager.get("userID").equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);
                        builder.setPositiveButton("Cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builder.setNegativeButton("Ok", (dialogInterface, i) -> {
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        });
                        builder.show();
                    } else
                        {
                            apiClient.unsaveOfferDetail(userId, token, entry.promoId).enqueue(new Callback<ResultResponse>( ) {
                                @Override
                                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                                if (result.isSuccessful()) {
                                    assert result.body() != null;
                                    if (result.body().success.equals("1")) {
                                        holder.notSavedIcon.setVisibility(View.GONE);
                                        holder.saveIcon.setVisibility(View.VISIBLE);
                                        // Writing "0" back makes the next bind of this entry show
                                        // saveIcon again.
                                        entry.isSaved = "0";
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

        holder.goButton.setOnClickListener(view -> {

            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
            } else {
                if (SessionManager.get("userID").equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builder.setNegativeButton("Ok", (dialogInterface, i) -> {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    });
                    builder.show();
                } else {
                    // A titleless progress dialog with a transparent background is shown; touches
                    // outside it do not close it.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.progress);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // The dialog is passed on with the entry's name, image, label and promo id
                    // plus the session credentials; the adapter keeps no reference to it
                    // afterwards.
                    VoucherPromoManager.getInstance().showPromo(AppUtils.HOME, context, entry.promoDisplayName, dialog, entry.voucherImage, entry.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), entry.promoId);
                }

            }
        });
    }


 @Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Inflated with attachToRoot false because RecyclerView attaches the row itself; viewType is
    // not used here, so every position gets the same layout.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_adapter, parent, false);
    return new ServiceViewHolder(view);
}

/**
 * A non-static inner class, so each holder keeps a reference to its adapter.
 */
public final class ServiceViewHolder extends RecyclerView.ViewHolder {
    ImageView notSavedIcon, imageView, saveIcon;
    TextView nameView, storeView;
    Button goButton;
    LinearLayout mainLayout;

    public ServiceViewHolder(View itemView) {
        super(itemView);
        // Each view is looked up once per holder, so binding does not search the view tree again.
        notSavedIcon = itemView.findViewById(R.id.not_saved);
        imageView = itemView.findViewById(R.id.imageview);

        saveIcon = itemView.findViewById(R.id.save);
        nameView = itemView.findViewById(R.id.name);
        storeView = itemView.findViewById(R.id.store);
        goButton = itemView.findViewById(R.id.goButton);
        mainLayout = itemView.findViewById(R.id.mainlayout);

    }

}

}
