/*
 * Filters PromoVoucher entries by promoDisplayName and swaps the matches into a VoucherAdapter.
 * The Filter framework calls performFiltering on a worker thread to build the match list. It then
 * calls publishResults on the main thread, which sets adapter.vouchers and chooses between
 * AllVouchers' static swipe-refresh list and its "No Result Found" text. Those static views must
 * be initialised by AllVouchers before filtering.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.AllVouchers;
import com.it.voucherplus.ModelClasses.PromoVoucher;
import com.it.voucherplus.adapters.VoucherAdapter;

import java.util.ArrayList;

public final class VoucherFilter extends Filter {
    VoucherAdapter adapter;
    /**
     * The unfiltered vouchers, read here but never modified.
     */
    ArrayList<PromoVoucher> items;

    public VoucherFilter(ArrayList<PromoVoucher> filterList, VoucherAdapter adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {

        FilterResults results = new FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<PromoVoucher> filteredVouchers = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // The substring test uses the lower-cased name with spaces removed, so
                // "summersale" finds "Summer Sale".
                if (items.get(i).promoDisplayName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredVouchers.add(items.get(i));
                }
            }
            results.count = filteredVouchers.size();
            results.values = filteredVouchers;
        } else {
            // Null or empty query: the source list itself is passed on, with its full size as the
            // count.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // An empty ArrayList prints as "[]", so this detects zero matches. The empty list still
        // goes to the adapter so no stale rows stay.
        if (String.valueOf(filterResults.values).equals("[]")) {
            adapter.vouchers = (ArrayList<PromoVoucher>) filterResults.values;
            AllVouchers.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            AllVouchers.noOffersText.setVisibility(View.VISIBLE);
            AllVouchers.noOffersText.setText("No Result Found");
        } else {
            // At least one voucher matched: show the list and hide the message.
            adapter.vouchers = (ArrayList<PromoVoucher>) filterResults.values; //refresh
            AllVouchers.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            AllVouchers.noOffersText.setVisibility(View.GONE);
        }
    }
}
