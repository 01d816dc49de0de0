/*
 * Shows saved payment cards in a RecyclerView and lets the user delete one. The adapter keeps the
 * caller's list. Each bound row fills in the masked number, holder and expiry from its CardList,
 * hides the select button, and wires the delete icon to a confirm dialog. On confirm, a progress
 * dialog that outside taps cannot close is shown, and deleteCard is sent with the user id and
 * token read from SessionManager. On a success flag of "1" the entry is removed from the shared
 * list and every row is redrawn; non-2xx replies go to onFailure, which logs the error, shows a
 * network message and closes the progress dialog.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ModelClasses.ActionResponse2;
import com.it.voucherplus.ModelClasses.CardList;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class CardsAdapter extends RecyclerView.Adapter {
    private SessionManager prefs;
    /**
     * Holds the progress dialog of the latest delete. Each confirm replaces it, and the callbacks
     * dismiss whatever this field holds when they run.
     */
    Dialog progressDialog;
    Context context;
    /**
     * Retrofit service built once per adapter by AppUtils.buildService and used for every delete
     * call.
     */
    public VoucherApi api;
    /**
     * The caller's own list, not a copy, so deletions made here also change the list the caller
     * holds.
     */
    public ArrayList<CardList> cards;

    /**
     * Takes a raw ArrayList and assigns it unchecked to cards, so its elements must be CardList
     * objects or the get in onBindViewHolder fails its cast.
     */
    public CardsAdapter(Context c, ArrayList cards) {
        this.context = c;
        this.cards = cards;
        prefs = new SessionManager(c);
        api = AppUtils.buildService();
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so a removed card drops out on the next
        // layout pass.
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_adapter, parent, false);
        CardViewHolder vh = new CardViewHolder(v);
        return vh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a CardViewHolder.
        final CardViewHolder viewHolder = (CardViewHolder) holder;
        // Final so the click listeners below capture this exact entry; the later removal goes by
        // object, not by position, which may have shifted since binding.
        final CardList list = cards.get(position);
        viewHolder.cardType.setText(list.getCard_type());
        // Only the last four digits appear, behind a fixed mask: a value of 1234 shows as XXXX
        // XXXX XXXX 1234.
        viewHolder.cardNumber.setText("XXXX XXXX XXXX " + list.getLast4Digits());
        viewHolder.cardHolder.setText(list.getHolder());
        // Month and year are joined by a slash exactly as the getters return them, with no padding
        // added.
        viewHolder.cardExpiry.setText(list.getExpiryMonth() + "/" + list.getExpiryYear());
        // INVISIBLE still reserves the select button's space in the row, which GONE would not.
        viewHolder.selectButton.setVisibility(View.INVISIBLE);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted until the user presses OK in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to delete this card");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each confirm creates a new dialog and stores it in the shared field that
                        // the callbacks dismiss.
                        progressDialog = new Dialog(Objects.requireNonNull(context));
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Color.TRANSPARENT has zero alpha, so the window behind the progress
                        // layout is transparent.
                        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressDialog.setContentView(R.layout.progress);
                        // Outside taps cannot close it, so only the response callbacks take it
                        // down.
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // Both session values are sent together with the card id as the three
                        // deleteCard arguments.
                        String userId = SessionManager.get("userID");
                        String token = SessionManager.get("tokenUpdated");
                        String cardId = list.getCard_id();
                        // enqueue runs the request off the main thread, and Retrofit on Android
                        // delivers these callbacks on the main thread, so the toasts and list
                        // changes below can touch views directly.
                        api.deleteCard(userId, token, cardId).enqueue(new Callback<ActionResponse2>() {


                            @Override
                            public void onResponse(Call<ActionResponse2> call, Response<ActionResponse2> result) {
                                // isSuccessful covers 2xx statuses; any other status is wrapped in
                                // an HttpException and handed to onFailure, so it gets the same
                                // handling as a network error.
                                if (result.isSuccessful()) {
                                    String success = result.body().success;
                                    // Only the string "1" counts as success; any other value, such
                                    // as "0", just shows the server message and leaves the card in
                                    // the list.
                                    if (success.equals("1")) {
                                        Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                        // Removing by object takes out the right card even if
                                        // positions changed after binding; notifyDataSetChanged
                                        // then rebinds every row.
                                        cards.remove(list);
                                        notifyDataSetChanged();
                                        progressDialog.dismiss();
                                    } else {
                                        Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                } else onFailure(call, new HttpException(result));
                            }

                            @Override
                            public void onFailure(Call<ActionResponse2> call, Throwable t) {
                                // Concatenating with an empty string turns a null exception
                                // message into the text "null", so Log.e always receives a
                                // non-null string.
                                Log.e("error is", t.getMessage() + "");
                                // Every failure, including non-2xx replies routed here, shows the
                                // same internet-issue message.
                                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
                                // Each outcome path ends by dismissing the progress dialog.
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the confirm dialog, and no request is sent.
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Ids equal positions, so an item's id changes whenever an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position, even though every type inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once per holder, so each bind avoids repeating findViewById.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        TextView cardType, cardNumber, cardHolder, cardExpiry;
        ImageView deleteButton;
        LinearLayout cardLayout;
        Button selectButton;

        public CardViewHolder(View v) {
            super(v);
            cardType = v.findViewById(R.id.cardType);
            cardNumber = v.findViewById(R.id.card_number);
            cardHolder = v.findViewById(R.id.cardHolderName);
            cardExpiry = v.findViewById(R.id.card_expiry);
            deleteButton = v.findViewById(R.id.delete);
            cardLayout = v.findViewById(R.id.cardLayout);
            // The radioButton view is held as a Button, and onBindViewHolder hides it in every
            // row.
            selectButton = v.findViewById(R.id.radioButton);
        }
    }
}
