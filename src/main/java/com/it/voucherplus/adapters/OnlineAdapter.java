/*
 * Binds a list of OnlineVoucherEntry items to rows of the online_adapter_list layout. Each row
 * shows a name, a label, an image, a pair of save-state icons and a go button. Save state lives in
 * entry.isSaved: binding reads it to choose which icon is visible, and the save and unsave
 * callbacks write it back once the server confirms, so a later rebind agrees with the server.
 * Every click path first checks the network, then the stored "userID", and prompts unregistered
 * users to go to MainActivity. Otherwise the icons call the VoucherApi save or unsave endpoints,
 * and the button shows a progress dialog and hands the promo to VoucherPromoManager.
 */
package com.it.voucherplus.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.it.voucherplus.ModelClasses.OnlineVoucherEntry;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.OnlineViewHolder> {

    /**
     * Backing list held by reference; the adapter reads it by position and writes isSaved on its
     * entries, but never adds or removes items.
     */
    private List<OnlineVoucherEntry> vouchers;
    VoucherApi api;
    /**
     * Filled from the session on each click of notSavedIcon and read by the unsave request started
     * in that same click.
     */
    String userId, token;
    SessionManager prefs;
    Context context;

    /**
     * context is used for toasts, dialogs, Glide and startActivity; the register prompt's Ok
     * button casts it to Activity, so it must be one.
     */
    public OnlineAdapter(Context context, List<OnlineVoucherEntry> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
        // One VoucherApi service is built per adapter and shared by every row's save and unsave
        // calls.
        this.api = AppUtils.buildService();
        this.prefs = new SessionManager(context);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so it names a slot in the list rather than a voucher and
        // shifts if items move.
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was made for; onCreateViewHolder ignores the type and inflates one layout
        // for all.
        return position;
    }

    @Override
    public OnlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_adapter_list, parent, false);
        return new OnlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OnlineViewHolder holder, int position) {

        // entry and holder are final so the click listeners and network callbacks below update
        // this row's data and views.
        final OnlineVoucherEntry entry = vouchers.get(position);

        Log.e( "id is", ""+entry.promoId);

        // isSaved must be non-null. "1" shows notSavedIcon and hides saveIcon, and any other value
        // does the reverse; for example "0" leaves saveIcon visible, and tapping it starts the
        // save request.
        if (entry.isSaved.equals("1")) {
            holder.notSavedIcon.setVisibility(View.VISIBLE);
            holder.saveIcon.setVisibility(View.GONE);
        } else {
            holder.notSavedIcon.setVisibility(View.GONE);
            holder.saveIcon.setVisibility(View.VISIBLE);
        }

        // An empty promoButtonText falls back to the fixed label GET IT; a null one would throw
        // here.
        if(!entry.promoButtonText.equals(""))
            holder.goButton.setText(entry.promoButtonText);
        else
            holder.goButton.setText("GET IT");

        SessionManager session = new SessionManager(context);

        holder.nameLabel.setText(entry.promoDisplayName);
        holder.storeLabel.setText(entry.label);
        // Glide loads voucherImage asynchronously into the row's image view, keyed to the context
        // passed to the adapter.
        Glide.with(context).load(entry.voucherImage).into(holder.imageView);

        holder.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network check comes first, so an offline user gets the connection toast even
                // when not registered.
                if(!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else if(SessionManager.get("userID").equals("0")) {
                    // user id "0" means not registered: offer to go to registration
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    // Cancel is set as the positive button and only dismisses; Ok, set as the
                    // negative button, leaves this screen.
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens MainActivity and finishes the current screen, which relies on
                            // context being an Activity.
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });

                    builder.show();

                } else {
                    // User id and token are read from the session at click time rather than at
                    // bind time, so a login after binding is picked up.
                    api.saveOffer(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), entry.promoId)
                            .enqueue(new Callback<ResultResponse>() {
                                @Override
                                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> callResult) {
                                    // The icons swap on a successful HTTP response when "1" is what
                                    // body.success holds. Afterwards the server's message is shown
                                    // as a toast. A failed HTTP response or a network failure
                                    // leaves the icons unchanged and shows a message.
                                    if (callResult.isSuccessful()) {

                                        assert callResult.body() != null;
                                        if(callResult.body().success.equals("1")) {
                                            holder.notSavedIcon.setVisibility(View.VISIBLE);
                                            holder.saveIcon.setVisibility(View.GONE);
                                            // Writing the new state into the entry keeps the icons
                                            // right when this row is bound again after scrolling.
                                            entry.isSaved = "1";
                                        }
                                        Toast.makeText(context, callResult.body().message, Toast.LENGTH_SHORT).show();
                                    } else onFailure(call, new HttpException(callResult));
                                }

                                @Override
                                public void onFailure(Call<ResultResponse> call, Throwable t) {
                                    // Network failures and non-2xx responses, which arrive here
                                    // wrapped as HttpException, share the same generic toast.
                                    Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }
        });

        holder.notSavedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userId = SessionManager.get("userID");

                token = SessionManager.get("tokenUpdated");

                if(!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else if(SessionManager.get("userID").equals("0")) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });

                    builder.show();

                } else {
                    // Same gating as the save path, but the request goes to unsaveOfferDetail with
                    // the id and token just read into the fields.
                    api.unsaveOfferDetail(userId, token, entry.promoId)
                            .enqueue(new Callback<ResultResponse>() {
                                @Override
                                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> callResult) {
                                    // This mirrors the save path: a success of "1"
                                    // shows saveIcon again and toasts the server message.
                                    if (callResult.isSuccessful()) {

                                        assert callResult.body() != null;
                                        if(callResult.body().success.equals("1")) {
                                            holder.notSavedIcon.setVisibility(View.GONE);
                                            holder.saveIcon.setVisibility(View.VISIBLE);
                                            // Reset to "0" so the next bind takes the else branch
                                            // and shows saveIcon.
                                            entry.isSaved = "0";
                                        }
                                        Toast.makeText(context, callResult.body().message, Toast.LENGTH_SHORT).show();
                                    } else onFailure(call, new HttpException(callResult));
                                }

                                @Override
                                public void onFailure(Call<ResultResponse> call, Throwable t) {
                                    Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }
        });

        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                } else if(SessionManager.get("userID").equals("0")) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.need_to_register);
                    builder.setMessage(R.string.enjoy);
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(context, MainActivity.class));
                            ((Activity) context).finish();
                        }
                    });

                    builder.show();

                } else {
                    // A title-less dialog with a transparent background and the progress layout
                    // covers the screen while the promo loads; touching outside does not close it.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.progress);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // The dialog is passed to showPromo along with the entry's name, image, label
                    // and id; this adapter keeps no reference to dismiss it after this call.
                    VoucherPromoManager.getInstance().showPromo(AppUtils.HOME, context, entry.promoDisplayName, dialog, entry.voucherImage, entry.label,
                            SessionManager.get("userID"), SessionManager.get("tokenUpdated"), entry.promoId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so callers must notify the adapter after changing that
        // list.
        return vouchers.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding only sets values and listeners.
     */
    public final class OnlineViewHolder extends RecyclerView.ViewHolder {

        TextView nameLabel;
        ImageView imageView;
        TextView storeLabel;
        Button goButton;
        ImageView saveIcon;
        ImageView notSavedIcon;

        public OnlineViewHolder(View itemView) {
            super(itemView);
            notSavedIcon = itemView.findViewById(R.id.not_saved);
            imageView = itemView.findViewById(R.id.imageview);
            saveIcon = itemView.findViewById(R.id.save);
            nameLabel = itemView.findViewById(R.id.name);
            storeLabel = itemView.findViewById(R.id.store);
            goButton = itemView.findViewById(R.id.goButton);
        }
    }
}
