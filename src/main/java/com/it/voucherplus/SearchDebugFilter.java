/*
 * Filters CategoryVoucher items by promo display name for OnlineFragment's list. It hands the
 * matches to OnlineOffersAdapter2 and toggles the fragment's static refresh layout and empty text.
 * Like the other filters, it computes on a worker thread and publishes on the UI thread, and it
 * also logs each comparison.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.ModelClasses.CategoryVoucher;
import com.it.voucherplus.adapters.OnlineOffersAdapter2;
import com.it.voucherplus.home.OnlineFragment;

import java.util.ArrayList;

public final class SearchDebugFilter extends Filter{

    /**
     * The full list is kept by reference. Every query filters this list from scratch, so results
     * never narrow earlier results.
     */
    ArrayList<CategoryVoucher> items;
    OnlineOffersAdapter2 adapter;

    public SearchDebugFilter (ArrayList<CategoryVoucher> items,OnlineOffersAdapter2 adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // After this line, the query is lowercase but may still contain spaces, while each
            // name below loses its spaces. "Top Deal" becomes "topdeal", which matches "pde" but
            // not "top deal".
            constraint = constraint.toString().toLowerCase();
            ArrayList<CategoryVoucher> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                CategoryVoucher catNames = items.get(i);
                String value = catNames.promoDisplayName.toLowerCase().replaceAll(" ","");
                // Two error-level log lines are written for every item scanned, so a list of 200
                // items produces 400 log lines per keystroke.
                Log.e("value is", String.valueOf(value));
                Log.e("value is constraint", String.valueOf(constraint));

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // An empty query republishes the same list object the filter holds.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A result that prints as "[]" has no items, so the empty-state text is shown instead of
        // the list.
        if (String.valueOf(results.values).equals("[]")){
            adapter.offers = (ArrayList<CategoryVoucher>) results.values;
            OnlineFragment.refreshLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            OnlineFragment.noOffersText.setVisibility(View.VISIBLE);
            OnlineFragment.noOffersText.setText("No Result Found");
        } else {
            // The new list is assigned before notifyDataSetChanged, so the adapter redraws from
            // the filtered data.
            adapter.offers = (ArrayList<CategoryVoucher>) results.values;
            OnlineFragment.refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            OnlineFragment.noOffersText.setVisibility(View.GONE);
        }
    }
}
