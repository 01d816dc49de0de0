/*
 * Binds a list of voucher offers to RecyclerView rows, each showing a name, store label, image,
 * save toggle and action button. Rows are read from `offers`, and text filtering is handed to a
 * SearchDebugFilter built from `sourceOffers` and this adapter. All three click handlers first
 * check the network, then treat a session userID of "0" as unregistered and offer to go to
 * MainActivity. Otherwise, saving and unsaving call VoucherApi with the session's user id and
 * token, changing the icons and the model's isSaved only when the server's success is "1". The
 * action button shows a progress dialog and passes it to VoucherPromoManager.showPromo.
 */
package com.it.voucherplus.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.SearchDebugFilter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.Classes.VoucherPromoManager;
import com.it.voucherplus.ModelClasses.CategoryVoucher;
import com.it.voucherplus.ModelClasses.ResultResponse;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OnlineOffersAdapter2 extends RecyclerView.Adapter implements Filterable
{
    /**
     * Rows currently shown; getItemCount and onBindViewHolder both read this list, so it must be
     * non-null.
     */
    public ArrayList<CategoryVoucher> offers;

    // The filter object
    SearchDebugFilter filter;
    /**
     * The constructor sets this to the same list object as `offers`, and the filter is built from
     * it.
     */
    ArrayList<CategoryVoucher> sourceOffers;

    Context context;

    /**
     * Written only by the unsave handler at click time; the save handler reads user id and token
     * into locals instead.
     */
    String token;
    String userId;
    VoucherApi api;
    SessionManager preferences;
    /**
     * The Ok buttons of the registration dialogs cast this context to Activity, so a non-Activity
     * context would throw ClassCastException there.
     */
    public OnlineOffersAdapter2(Context context, ArrayList<CategoryVoucher> offers) {
        this.context = context;
        this.offers = offers;
        this.sourceOffers = offers;
        // One API service and one SessionManager are built per adapter and shared by every row's
        // click handlers.
        api = AppUtils.buildService();
        preferences = new SessionManager(context);

    }


    @Override
    public Filter getFilter()
    {
        // Created on the first call only, from whatever `sourceOffers` holds then; later calls
        // return the same instance.
        if(filter == null)
            filter=new SearchDebugFilter(sourceOffers,this);
        return filter;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // viewType is ignored, so every holder uses the same row layout.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineoffersadapterlayout, parent, false);
        OnlineOffersAdapter2.OfferViewHolder viewHolder = new OnlineOffersAdapter2.OfferViewHolder(layoutView);
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever filtering moves it to a
        // new position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position index. For example, a holder made for position 3 goes back to the pool under
        // type 3.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates OfferViewHolder.
        final OfferViewHolder viewHodler = (OfferViewHolder) holder;

        final CategoryVoucher offer=offers.get(position);

        // When isSaved is "1", notSavedIcon is the visible one, and its click unsaves. Any other
        // value shows saveIcon. A null isSaved would throw here.
        if(offer.isSaved.equals("1")){
            viewHodler.notSavedIcon.setVisibility(View.VISIBLE);
            viewHodler.saveIcon.setVisibility(View.GONE);
        }else{
            viewHodler.notSavedIcon.setVisibility(View.GONE);
            viewHodler.saveIcon.setVisibility(View.VISIBLE);
        }

        // An empty button text falls back to "GET IT"; a null one would throw on equals.
        if(offer.promoButtonText.equals("")){
            viewHodler.goButton.setText("GET IT");
        }else {
            viewHodler.goButton.setText(offer.promoButtonText);
        }

        final  SessionManager sessionManager  = new SessionManager(context);

        viewHodler.nameText.setText(offer.promoDisplayName);
        viewHodler.storeText.setText(offer.label);
        // Glide loads the image asynchronously into the row, tied to this context.
        Glide.with(context)
                .load(offer.voucherImage)
                .into(viewHodler.offerImage);

        viewHodler.saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!AppUtils.isNetworkAvailable(context)){
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_SHORT).show();
                }else {

                    // A userID of "0" shows the registration dialog instead of calling the API.
                    if (SessionManager.get("userID").equals("0")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(R.string.need_to_register);
                        builder.setMessage(R.string.enjoy);

                        // The positive button is labelled "Cancel" and only dismisses the dialog;
                        // the negative "Ok" button leaves the screen.
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Starts MainActivity and finishes the current activity, so the
                                // list screen is closed rather than kept on the back stack.
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                ((Activity)context).finish();

                            }
                        });

                        builder.show();

                    }else {

                        // The flag is set, with the icons, only when the server reports the save.
                        // If the call fails or is not successful, both stay as they were.

                        final ImageView notSavedIcon = viewHodler.notSavedIcon;
                        final ImageView saveIcon = viewHodler.saveIcon;

                        String userId = SessionManager.get("userID");
                        String token = SessionManager.get("tokenUpdated");

                        // The call runs asynchronously; Retrofit on Android delivers the callback
                        // on the main thread, so the icons and toasts can be touched directly.
                        api.saveOffer(userId, token, offer.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> r) {

                                // The icons swap only when success is "1". The toast
                                // shows the server's message whether success is "1" or not.
                                if (r.isSuccessful()) {
                                    assert r.body() != null;
                                    // With success "1", the icons swap and the model's isSaved
                                    // becomes "1", so a later rebind keeps the saved look. With
                                    // success "0", only the message toast appears.
                                    if (r.body().success.equals("1")) {
                                        notSavedIcon.setVisibility(View.VISIBLE);
                                        saveIcon.setVisibility(View.GONE);
                                        offer.isSaved = "1";
                                    }
                                    Toast.makeText(context,r.body().message,Toast.LENGTH_SHORT).show();
                                } else onFailure(call, new HttpException(r));

                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable t) {
                                // Reached for transport errors and, through the HttpException
                                // wrap, for non-2xx responses; the icons and model are left as
                                // they were.
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });


        viewHodler.notSavedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These write the adapter's shared fields on each click. The unsave call below
                // reads the token from the field but re-reads userID from the session.
                userId = SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");

                if(!AppUtils.isNetworkAvailable(context)){
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_SHORT).show();
                }else {

                    if(SessionManager.get("userID").equals("0"))
                    {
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

                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                ((Activity)context).finish();

                            }
                        });

                        builder.show();


                    }else {

                        // The model is set to unsaved on the server's answer, with the same failure
                        // behaviour as saving.

                        final ImageView saveIcon = viewHodler.saveIcon;
                        final ImageView notSavedIcon = viewHodler.notSavedIcon;

                        // The unsave request sends the same user id, token and promoId as saving,
                        // through a different endpoint.
                        api.unsaveOfferDetail(SessionManager.get("userID"),
                                token
                                , offer.promoId).enqueue(new Callback<ResultResponse>() {
                            @Override
                            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> r) {

                                if (r.isSuccessful()) {
                                    assert r.body() != null;
                                    // With success "1", saveIcon returns and isSaved becomes "0",
                                    // mirroring the save path. Any other success value leaves the
                                    // row unchanged apart from the toast.
                                    if (r.body().success.equals("1")) {
                                        saveIcon.setVisibility(View.VISIBLE);
                                        notSavedIcon.setVisibility(View.GONE);
                                        offer.isSaved = "0";
                                    }
                                    Toast.makeText(context, r.body().message, Toast.LENGTH_SHORT).show();
                                } else onFailure(call, new HttpException(r));

                            }

                            @Override
                            public void onFailure(Call<ResultResponse> call, Throwable t) {
                                // Both the network failure and the non-2xx path end here with the
                                // same long toast.
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }
        });

        viewHodler.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!AppUtils.isNetworkAvailable(context)){
                    Toast.makeText(context,R.string.connection,Toast.LENGTH_SHORT).show();
                }else {

                    if(SessionManager.get("userID").equals("0"))
                    {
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

                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                ((Activity)context).finish();

                            }
                        });

                        builder.show();

                    }else {

                        // A title-less progress dialog with a transparent background, which a
                        // touch outside cannot dismiss. It is shown before the promo request and
                        // handed to showPromo; nothing in this adapter dismisses it.
                        final Dialog dialog = new Dialog(context);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.progress);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // Passes the ALL_OFFERS source tag, the offer's display name, image, label
                        // and promoId, and the current session user id and token read at click
                        // time.
                        VoucherPromoManager.getInstance().showPromo(AppUtils.ALL_OFFERS, context, offer.promoDisplayName, dialog,
                                offer.voucherImage, offer.label, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), offer.promoId);
                    }
                }
            }
        });

    }


    /**
     * Each row view is found once by id when the holder is created; onBindViewHolder then sets
     * these fields directly for every bind.
     */
    public final class OfferViewHolder extends RecyclerView.ViewHolder {
        ImageView notSavedIcon;
        TextView nameText;
        TextView storeText;
        ImageView offerImage;
        ImageView saveIcon;
        Button goButton;
        LinearLayout layout;

        public OfferViewHolder(View itemView) {
            super(itemView);

            notSavedIcon = (ImageView) itemView.findViewById(R.id.not_saved);
            nameText = (TextView) itemView.findViewById(R.id.name);
            storeText = (TextView) itemView.findViewById(R.id.store);
            offerImage = (ImageView) itemView.findViewById(R.id.imageview);
            saveIcon = (ImageView) itemView.findViewById(R.id.save);
            goButton = (Button) itemView.findViewById(R.id.goButton);
            layout = (LinearLayout) itemView.findViewById(R.id.Layout);
        }
    }
}
