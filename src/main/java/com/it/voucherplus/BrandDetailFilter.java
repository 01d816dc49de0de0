/*
 * Narrows a list of VoucherItem entries by promoDisplayName as the user types and puts the result
 * into a BrandDetailAdapter. The Android Filter base runs performFiltering on a worker thread and
 * then publishResults on the main thread. publishResults either shows the matches or hides the
 * list behind a "No Result Found" message. Those views are static fields of BranddetailScreen, so
 * that screen must have set them before any result is published.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.BranddetailScreen;
import com.it.voucherplus.ModelClasses.VoucherItem;
import com.it.voucherplus.adapters.BrandDetailAdapter;

import java.util.ArrayList;

public final class BrandDetailFilter extends Filter {
    /**
     * Adapter whose items list is replaced on every publish.
     */
    BrandDetailAdapter adapter;
    /**
     * Full source list. Filtering only reads it, and an empty query hands back this same list
     * object.
     */
    ArrayList<VoucherItem> items;

    public BrandDetailFilter(ArrayList<VoucherItem> filterList, BrandDetailAdapter adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {

        FilterResults results = new FilterResults();
        Log.e("value isvv", String.valueOf(charSequence));
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<VoucherItem> filteredVouchers = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Names are lower-cased and stripped of spaces, while the query is only
                // lower-cased: "bigsale" and "sale" both match "Big Sale".
                if (items.get(i).promoDisplayName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredVouchers.add(items.get(i));
                }
            }
            results.count = filteredVouchers.size();
            results.values = filteredVouchers;
        } else {
            // A null or empty query makes no copy: the adapter gets the source list itself.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // An empty ArrayList prints as "[]", so this branch runs when nothing matched. The empty
        // list is still set so the adapter shows no rows.
        if (String.valueOf(filterResults.values).equals("[]")) {
            Log.e("if", "if");
            adapter.items = (ArrayList<VoucherItem>) filterResults.values;
            BranddetailScreen.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            BranddetailScreen.noOffersLayout.setVisibility(View.VISIBLE);
            BranddetailScreen.noOffersView.setVisibility(View.VISIBLE);
            BranddetailScreen.noOffersView.setText("No Result Found");
        } else {
            Log.e("else", "else");
            adapter.items = (ArrayList<VoucherItem>) filterResults.values; //refresh
            BranddetailScreen.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            BranddetailScreen.noOffersLayout.setVisibility(View.GONE);
            BranddetailScreen.noOffersView.setVisibility(View.GONE);
        }
    }
}
