/*
 * Filters VoucherOffer entries by promoDisplayName and installs the matches in an OffersAdapter.
 * performFiltering does the matching on a worker thread. publishResults then runs on the main
 * thread and replaces adapter.offers. It also toggles AllOffersFragment's static refresh layout
 * and "No Result Found" text, which must be set beforehand.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.ModelClasses.VoucherOffer;
import com.it.voucherplus.adapters.OffersAdapter;
import com.it.voucherplus.home.AllOffersFragment;

import java.util.ArrayList;

public final class OfferFilter extends Filter {
    OffersAdapter adapter;
    /**
     * All offers; the filter never modifies this list, and an empty query returns it directly.
     */
    ArrayList<VoucherOffer> items;

    public OfferFilter(ArrayList<VoucherOffer> filterList, OffersAdapter adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charSequence) {

        Filter.FilterResults results = new Filter.FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<VoucherOffer> filteredOffers = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Case-insensitive match against the display name with spaces removed. Example:
                // "flat50" matches "Flat 50 Off".
                if (items.get(i).promoDisplayName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredOffers.add(items.get(i));
                }
            }
            results.count = filteredOffers.size();
            results.values = filteredOffers;
        } else {
            // A null or empty query shows every offer by passing the source list through
            // unchanged.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {

        // An empty ArrayList renders as "[]", so this branch handles zero matches. The empty list
        // still replaces the adapter's data.
        if (String.valueOf(filterResults.values).equals("[]")) {
            adapter.offers = (ArrayList<VoucherOffer>) filterResults.values;
            AllOffersFragment.refreshLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            AllOffersFragment.noOffersView.setVisibility(View.VISIBLE);
            AllOffersFragment.noOffersView.setText("No Result Found");
        } else {
            // Some offers matched: show the list and hide the empty-state text.
            adapter.offers = (ArrayList<VoucherOffer>) filterResults.values; //refresh
            AllOffersFragment.refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            AllOffersFragment.noOffersView.setVisibility(View.GONE);
        }
    }
}
