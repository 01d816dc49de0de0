/*
 * Searches online vouchers by promo display name for OnlineVoucherHome. It swaps VoucherAdapter2's
 * list and shows either the refresh layout or the static no-offers text. performFiltering builds a
 * new list on a worker thread, and publishResults applies it on the UI thread.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.OnlineVoucherHome;
import com.it.voucherplus.ModelClasses.OnlineVoucher;
import com.it.voucherplus.adapters.VoucherAdapter2;

import java.util.ArrayList;

public final class OnlineVoucherFilter extends Filter{

    /**
     * This is the complete voucher list. Each query scans all of it, so deleting characters from
     * the query brings earlier items back.
     */
    ArrayList<OnlineVoucher> items;
    VoucherAdapter2 adapter;

    public OnlineVoucherFilter (ArrayList<OnlineVoucher> items,VoucherAdapter2 adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // The comparison is case-insensitive. Only the display name has its spaces removed, so
            // "Free Delivery" is compared as "freedelivery", and a query containing a space never
            // matches it.
            constraint = constraint.toString().toLowerCase();
            ArrayList<OnlineVoucher> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                OnlineVoucher catNames = items.get(i);
                String value = catNames.promoDisplayName.toLowerCase().replaceAll(" ","");

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // An empty or null query skips the loop and republishes the original list as is.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result prints as "[]", so this branch covers the case where nothing matched.
        if (String.valueOf(results.values).equals("[]")){
            adapter.items = (ArrayList<OnlineVoucher>) results.values;
            OnlineVoucherHome.refreshLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            OnlineVoucherHome.noOffersView.setVisibility(View.VISIBLE);
            OnlineVoucherHome.noOffersView.setText("No Result Found");
        } else {
            // Order matters: the list is replaced first, then the refresh layout is made visible
            // and the adapter is notified.
            adapter.items = (ArrayList<OnlineVoucher>) results.values;
            OnlineVoucherHome.refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            OnlineVoucherHome.noOffersView.setVisibility(View.GONE);
        }
    }
}
