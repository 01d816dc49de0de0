/*
 * Shows a list of voucher offers, each row with a name, store label, image, a save toggle and an
 * action button. Every bound row wires three click handlers that share one gate: with no network a
 * toast is shown, with a stored userID of "0" a register prompt is shown, and otherwise the tap
 * goes on to the server. The save and unsave taps use the Retrofit service built in the
 * constructor. They flip the row's two icons and the item's isSaved flag only when the server
 * reports success. The action button opens a progress dialog and hands the offer to
 * VoucherPromoManager.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.ModelClasses.VoucherListItem;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class InStoreAdapter extends RecyclerView.Adapter<InStoreAdapter.InStoreViewHolder> {
    /**
     * The caller's list is held by reference, so changes made to it elsewhere show up only after
     * the adapter is notified; the save and unsave callbacks also write isSaved back into these
     * items.
     */
    private List<VoucherListItem> items;
    Context context;
    VoucherApi api;
    /**
     * Adapter-wide, not per row: both are written on each unsave tap just before the unsave
     * request reads them, while the save and action paths read SessionManager directly.
     */
    String userId,token;
    SessionManager prefs;

    public InStoreAdapter(Context context, List<VoucherListItem> items) {
        this.context = context;
        this.items = items;
        // One service instance is shared by every row's save and unsave requests.
        api= AppUtils.buildService();
        prefs=new SessionManager(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so onCreateViewHolder receives the position as
        // viewType and RecyclerView only reuses a pooled holder for a row with that same type.
        return position;
    }

    @Override
    public void onBindViewHolder(final InStoreViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final VoucherListItem item = items.get(position);
        // isSaved and promoButtonText are compared with equals, so both must be non-null; an
        // isSaved of "1" shows notSavedIcon, whose tap unsaves, and any other value shows
        // saveIcon.
        if(item.isSaved.equals("1")){
            holder.notSavedIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setVisibility(View.GONE);
        }
        else
        {
            holder.notSavedIcon.setVisibility(View.GONE);
            holder.saveIcon.setVisibility(View.VISIBLE);
        }
        // An empty promoButtonText falls back to the fixed label "GET IT"; any other text is shown
        // as given.
        if(item.promoButtonText.equals("")){
            holder.goButton.setText("GET IT");
        }
        else{
            holder.goButton.setText(item.promoButtonText);
        }

        final SessionManager session=new SessionManager(context);

        holder.nameText.setText(item.promoDisplayName);
        holder.storeText.setText(item.label);
        // Glide loads voucherImage asynchronously into the row's image, tied to the adapter's
        // context.
        Glide.with(context).load(item.voucherImage).into(holder.imageView);
        holder.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked first, so an offline tap never reaches the login check or the
                // server.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    // A stored userID of "0" blocks the save and offers to open MainActivity
                    // instead.
                    if (SessionManager.get("userID").equals("0")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);
                        // The positive button is labelled "Cancel" and only closes the prompt; the
                        // negative "Ok" button does the navigation.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Casting context to Activity means this adapter must be built
                                // with an Activity context; the host activity is finished after
                                // MainActivity is started.
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity)context).finish();
                            }
                        });
                        builder.show();
                    }else {
                // The request carries the stored userID and "tokenUpdated" values together with
                // this row's promoId.
                api.saveOffer(SessionManager.get("userID"),SessionManager.get("tokenUpdated"),item.promoId).enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                        // The icons and item.isSaved flip only when the server reports the save.
                        // Any other outcome, including the Throwable path, leaves the row as it
                        // was and shows a message.
                        if(result.isSuccessful()){
                            assert result.body() != null;
                            if(result.body().success.equals("1")){
                                holder.notSavedIcon.setVisibility(View.VISIBLE);
                                holder.saveIcon.setVisibility(View.GONE);
                                // Writing isSaved back keeps the model in step, so a later bind of
                                // this row shows the same icon.
                                item.isSaved = "1";
                            }
                            // The server message is shown whether success is "1" or not.
                            Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // Reached directly on a network error, and also from onResponse for a
                        // non-2xx reply wrapped in HttpException, so both cases give the same long
                        // toast.
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });}
            }
            }
        });

        holder.notSavedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are read before the network check, so they are refreshed even when the tap
                // ends offline.
                userId= SessionManager.get("userID");
                token=SessionManager.get("tokenUpdated");
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if (SessionManager.get("userID").equals("0")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity)context).finish();
                            }
                        });
                        builder.show();
                    }else {
                // Mirrors the save request but calls unsaveOfferDetail with the values captured
                // above; when success is "1" the icons swap back and isSaved becomes "0".
                api.unsaveOfferDetail(userId,token,item.promoId).enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> result) {
                        if(result.isSuccessful()){
                            assert result.body() != null;
                            if(result.body().success.equals("1")){
                                holder.notSavedIcon.setVisibility(View.GONE);
                                holder.saveIcon.setVisibility(View.VISIBLE);
                                item.isSaved = "0";
                            }
                            Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                        } else onFailure(call, new HttpException(result));
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });}
            }
            }
        });

        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else {
                    if (SessionManager.get("userID").equals("0")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity)context).finish();
                            }
                        });
                        builder.show();
                    }else{
                    // A titleless dialog with a transparent background shows R.layout.progress;
                    // touching outside it does not close it.
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.progress);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                        // The still-open dialog is passed to showPromo along with the offer's
                        // name, image, label and id and the stored user values; nothing in this
                        // adapter dismisses it.
                        VoucherPromoManager.getInstance().showPromo(AppUtils.HOME, context, item.promoDisplayName, dialog, item.voucherImage, item.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), item.promoId);
                    }

                }
            }
        });

    }

    @Override
    public InStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching to parent, because RecyclerView attaches rows
        // itself; viewType is not used here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instore_adapter, parent, false);
        return new InStoreViewHolder(view);
    }

    /**
     * Looks up the row's views once, so bind can set them without repeated findViewById calls.
     */
    public final class InStoreViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, notSavedIcon,saveIcon;
        TextView nameText, storeText;
        Button goButton;

        public InStoreViewHolder(View view) {
            super(view);
            notSavedIcon=(ImageView) view.findViewById(R.id.not_saved);
            imageView = (ImageView) view.findViewById(R.id.imageview);
            saveIcon=(ImageView) view.findViewById(R.id.save);
            nameText=(TextView) view.findViewById(R.id.name);
            storeText=(TextView) view.findViewById(R.id.store);
            goButton=(Button) view.findViewById(R.id.goButton);


        }
    }
}
