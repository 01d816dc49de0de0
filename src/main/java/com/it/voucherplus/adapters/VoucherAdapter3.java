/*
 * Shows PromoVoucher2 items in a RecyclerView, binding seven text fields per row from the inflated
 * voucher_adapter layout. Tapping a row's copy button puts that row's promo code on the clipboard
 * and shows a toast. Rows come from the public vouchers list, which starts empty and is read at
 * bind time. getFilter hands a VoucherCodeFilter that same list together with this adapter.
 */
package com.it.voucherplus.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.ModelClasses.PromoVoucher2;
import com.it.voucherplus.R;
import com.it.voucherplus.VoucherCodeFilter;

import java.util.ArrayList;

public final class 
VoucherAdapter3 extends RecyclerView.Adapter implements Filterable {

    /**
     * getItemCount and onBindViewHolder both read this list, so rows reflect whatever it holds
     * when they are bound.
     */
    public ArrayList<PromoVoucher2> vouchers = new ArrayList<>();
    ArrayList<PromoVoucher2> filteredVouchers;
    ClipboardManager clipboardManager;
    ClipData clipData;
    Context context;
    VoucherCodeFilter filter;

    public VoucherAdapter3(Context context) {
        this.context = context;
        // filteredVouchers now names the same list object as vouchers, not a copy, so changes made
        // through either name are seen by the other until vouchers is reassigned.
        filteredVouchers = vouchers;
    }

    @Override
    public Filter getFilter() {
        // The filter is built on the first call and then reused, so it keeps the list reference
        // that filteredVouchers held at that moment.
        if (filter == null) {
            filter = new VoucherCodeFilter(filteredVouchers, this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final PromoVoucher2 voucher = vouchers.get(position);
        viewHolder.nameView.setText(voucher.promoDisplayName);
        viewHolder.voucherTypeView.setText(voucher.promoFetchType);
        viewHolder.codeView.setText(voucher.promoCode);
        viewHolder.dateView.setText(voucher.createdAt);
        viewHolder.priceView.setText(voucher.promoPrice);
        viewHolder.descriptionView.setText(voucher.promoListingSummary);
        viewHolder.purchaseTypeView.setText(voucher.saleType);

        // The listener captures the voucher from this bind, and a later rebind of the holder
        // replaces it with one that copies the new row's code.
        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String text = voucher.promoCode;
                // The clip is plain text labelled "text" and holds only promoCode.
                clipData = ClipData.newPlainText("text", text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent is
        // still passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_adapter, parent, false);
        return new ViewHolder(view);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, voucherTypeView, priceView, descriptionView, codeView, dateView, purchaseTypeView;
        Button copyButton;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.voucher_name);
            purchaseTypeView = (TextView) view.findViewById(R.id.purchase_type);
            dateView = (TextView) view.findViewById(R.id.date);
            codeView = (TextView) view.findViewById(R.id.voucher_code);
            priceView = (TextView) view.findViewById(R.id.voucher_price);
            descriptionView = (TextView) view.findViewById(R.id.voucher_description);
            voucherTypeView = (TextView) view.findViewById(R.id.voucher_type);
            copyButton = (Button) view.findViewById(R.id.copy);
        }
    }
}
