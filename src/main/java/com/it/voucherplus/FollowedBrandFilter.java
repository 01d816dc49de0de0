/*
 * Filters the user's FollowedBrand list by brandName and hands the result to a
 * FollowedBrandAdapter. Filtering runs on a worker thread in performFiltering. publishResults then
 * runs on the main thread, replacing the adapter's brands list. It also shows either the list or a
 * "No Result Found" text, both held in static fields of FolllowedBrands, which must be set before
 * results are published.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.FolllowedBrands;
import com.it.voucherplus.ModelClasses.FollowedBrand;
import com.it.voucherplus.adapters.FollowedBrandAdapter;

import java.util.ArrayList;

public final class FollowedBrandFilter extends Filter {
    FollowedBrandAdapter adapter;
    /**
     * Source list of followed brands, returned unchanged when the query is empty.
     */
    ArrayList<FollowedBrand> items;

    public FollowedBrandFilter(ArrayList<FollowedBrand> filterList, FollowedBrandAdapter adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charSequence) {

        Filter.FilterResults results = new Filter.FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<FollowedBrand> filteredBrands = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // The name is lower-cased with spaces removed and the query only lower-cased. For
                // example "puma" or "pumaoutlet" matches "Puma Outlet".
                if (items.get(i).brandName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredBrands.add(items.get(i));
                }
            }
            results.count = filteredBrands.size();
            results.values = filteredBrands;
        } else {
            // No query means no filtering: the source list object itself is passed on.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        // The string "[]" is what an empty ArrayList prints, so this is the no-match case.
        if (String.valueOf(filterResults.values).equals("[]")) {
            Log.e("if", "if");
            // The adapter's brands field, not an items field, receives the result.
            adapter.brands = (ArrayList<FollowedBrand>) filterResults.values;
            FolllowedBrands.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            FolllowedBrands.noOffersText.setVisibility(View.VISIBLE);
            FolllowedBrands.noOffersText.setText("No Result Found");
        } else {
            // Both branches log the same tag and message, so the log does not tell them apart.
            Log.e("if", "if");
            adapter.brands = (ArrayList<FollowedBrand>) filterResults.values; //refresh
            FolllowedBrands.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            FolllowedBrands.noOffersText.setVisibility(View.GONE);
        }
    }
}
