/*
 * Filters the user's saved offers by promo display name and pushes the result into
 * SavedOffersAdapter. It also switches SavedOffers' static refresh layout and no-offers text
 * between the list view and the empty view. Matching runs off the main thread, and the view
 * updates run on it.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.SavedOffers;
import com.it.voucherplus.ModelClasses.SavedOffer;
import com.it.voucherplus.adapters.SavedOffersAdapter;

import java.util.ArrayList;

public final class SavedOffersFilter extends Filter{

    /**
     * This is the unfiltered saved list that each search starts from. Results are new lists, so
     * this one is not trimmed.
     */
    ArrayList<SavedOffer> items;
    SavedOffersAdapter adapter;

    public SavedOffersFilter (ArrayList<SavedOffer> items,SavedOffersAdapter adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // Both strings end up lowercase, but spaces are removed only from the offer name. "Spa
            // Day" is compared as "spaday", so "aday" matches and "a day" does not.
            constraint = constraint.toString().toLowerCase();
            ArrayList<SavedOffer> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                SavedOffer catNames = items.get(i);
                String value = catNames.promoDisplayName.toLowerCase().replaceAll(" ","");

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // With no query, the adapter is handed back the original list, not a copy.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Only an empty list prints as "[]", which selects the no-results display.
        if (String.valueOf(results.values).equals("[]")){
            adapter.items = (ArrayList<SavedOffer>) results.values;
            SavedOffers.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            SavedOffers.noOffersText.setVisibility(View.VISIBLE);
            SavedOffers.noOffersText.setText("No Result Found");
        } else {
            // The adapter is notified after the list is replaced, so the rows shown match the new
            // result.
            adapter.items = (ArrayList<SavedOffer>) results.values;
            SavedOffers.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            SavedOffers.noOffersText.setVisibility(View.GONE);
        }
    }
}
