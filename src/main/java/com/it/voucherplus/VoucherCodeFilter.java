/*
 * Searches the PromoVoucher2 history list by promo display name. It replaces VoucherAdapter3's
 * vouchers and toggles VoucherHistory's static swipe-refresh and empty text. performFiltering
 * produces the matches on a worker thread, and publishResults applies them to the views on the UI
 * thread.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.VoucherHistory;
import com.it.voucherplus.ModelClasses.PromoVoucher2;
import com.it.voucherplus.adapters.VoucherAdapter3;

import java.util.ArrayList;

public final class VoucherCodeFilter extends Filter{

    /**
     * This is the complete voucher list. Each search starts over from it, and it is never changed
     * here.
     */
    ArrayList<PromoVoucher2> items;
    VoucherAdapter3 adapter;

    public VoucherCodeFilter (ArrayList<PromoVoucher2> items,VoucherAdapter3 adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // Matching ignores case. Spaces are removed from display names but not from the query,
            // so "Gift Card" is compared as "giftcard", which matches "tca" but not "gift card".
            constraint = constraint.toString().toLowerCase();
            ArrayList<PromoVoucher2> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                PromoVoucher2 catNames = items.get(i);
                String value = catNames.promoDisplayName.toLowerCase().replaceAll(" ","");

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // A null or empty query hands the original list back unchanged, as the same object.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // "[]" is the string form of an empty list, so this branch is the no-match case.
        if (String.valueOf(results.values).equals("[]")){
            adapter.vouchers = (ArrayList<PromoVoucher2>) results.values;
            VoucherHistory.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            VoucherHistory.noOffersText.setVisibility(View.VISIBLE);
            VoucherHistory.noOffersText.setText("No Result Found");
        } else {
            // The adapter is given the new vouchers before being notified, so the history rows
            // match the result.
            adapter.vouchers = (ArrayList<PromoVoucher2>) results.values;
            VoucherHistory.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            VoucherHistory.noOffersText.setVisibility(View.GONE);
        }
    }
}
