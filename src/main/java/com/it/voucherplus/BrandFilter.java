/*
 * Searches a list of Brand entries by brandName and puts the matches into a BrandAdapter.
 * performFiltering builds the match list on a worker thread, and publishResults then installs it
 * on the main thread. publishResults also toggles BrandsFragment's static refresh layout and
 * empty-state text. Those static views must already be set by BrandsFragment when results arrive.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.ModelClasses.Brand;
import com.it.voucherplus.adapters.BrandAdapter;
import com.it.voucherplus.home.BrandsFragment;

import java.util.ArrayList;

public final class BrandFilter extends Filter {
    BrandAdapter adapter;
    /**
     * Unfiltered brands. An empty query returns this exact list rather than a copy.
     */
    ArrayList<Brand> items;

    public BrandFilter(ArrayList<Brand> filterList, BrandAdapter adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charSequence) {

        Filter.FilterResults results = new Filter.FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<Brand> filteredBrands = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Spaces are dropped from the brand name but not from the query. Example:
                // "nikestore" matches "Nike Store".
                if (items.get(i).brandName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredBrands.add(items.get(i));
                }
            }
            results.count = filteredBrands.size();
            results.values = filteredBrands;
        } else {
            // With no query, every brand is shown, so the count equals the source size.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {

        // An empty result list prints as "[]". That triggers the empty-state path: list hidden,
        // "No Result Found" shown.
        if (String.valueOf(filterResults.values).equals("[]")) {
            adapter.items = (ArrayList<Brand>) filterResults.values;
            BrandsFragment.refreshLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            BrandsFragment.noBrandsView.setVisibility(View.VISIBLE);
            BrandsFragment.noBrandsView.setText("No Result Found");
        } else {
            // Any non-empty result restores the list and hides the message.
            adapter.items = (ArrayList<Brand>) filterResults.values; //refresh
            BrandsFragment.refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            BrandsFragment.noBrandsView.setVisibility(View.GONE);
        }
    }
}
