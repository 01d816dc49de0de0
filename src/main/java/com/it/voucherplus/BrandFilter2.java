/*
 * Narrows the store offers list by promo display name for a search box. It then hands the result
 * to StoreOffersAdapter and toggles StoreFragment's static swipe-refresh and empty-message views.
 * Per Filter's contract, performFiltering runs on a worker thread and publishResults runs on the
 * UI thread.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.ModelClasses.InstoreVoucher;
import com.it.voucherplus.adapters.StoreOffersAdapter;
import com.it.voucherplus.home.StoreFragment;

import java.util.ArrayList;

public final class BrandFilter2 extends Filter{

    /**
     * Holds the full list by reference. Each search scans this list rather than the last result,
     * so successive queries do not narrow each other.
     */
    ArrayList<InstoreVoucher> items;
    StoreOffersAdapter adapter;

    public BrandFilter2 (ArrayList<InstoreVoucher> items, StoreOffersAdapter adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // Only the query is lowercased here. Spaces are removed from the name but not from the
            // query, so "Big Shop" becomes "bigshop", which matches "gsh" but not "big shop".
            constraint = constraint.toString().toLowerCase();
            ArrayList<InstoreVoucher> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                InstoreVoucher brandNames = items.get(i);
                String value = brandNames.promoDisplayName.toLowerCase().replaceAll(" ","");

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // A null or empty query returns the original list object itself, so the adapter and
            // this filter then share it.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // A list's string form is "[]" only when it has no elements, so this branch handles zero
        // matches.
        if (String.valueOf(results.values).equals("[]")){
            // The empty list still goes to the adapter, so old rows disappear before the message
            // appears.
            adapter.offers = (ArrayList<InstoreVoucher>) results.values;
            StoreFragment.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();

            StoreFragment.noOffersView.setVisibility(View.VISIBLE);
            StoreFragment.noOffersView.setText("No Result Found");
        } else {
            adapter.offers = (ArrayList<InstoreVoucher>) results.values;
            StoreFragment.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            StoreFragment.noOffersView.setVisibility(View.GONE);
        }
    }
}
