/*
 * Filters membership payments by their created-at text rather than by a display name. It pushes
 * matches into MembershipListingAdapter and switches MembershipListing's static refresh layout and
 * empty text. The scan runs on a worker thread, and the UI updates run on the main thread.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.MembershipListing;
import com.it.voucherplus.ModelClasses.MembershipPayment;
import com.it.voucherplus.adapters.MembershipListingAdapter;

import java.util.ArrayList;

public final class VoucherHistoryFilter extends Filter{

    /**
     * This is the full payment list. Each query scans it from the start, so shortening the query
     * widens the result again.
     */
    ArrayList<MembershipPayment> items;
    MembershipListingAdapter adapter;

    public VoucherHistoryFilter (ArrayList<MembershipPayment> items,MembershipListingAdapter adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // The query is lowercased but keeps any spaces, while createdAt loses its spaces
            // below. A value like "12 Mar 2020" is compared as "12mar2020", so "mar20" matches and
            // "mar 20" does not.
            constraint = constraint.toString().toLowerCase();
            ArrayList<MembershipPayment> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                MembershipPayment catNames = items.get(i);
                String value = catNames.createdAt.toLowerCase().replaceAll(" ","");

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // An empty query hands the original payment list back to the adapter.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result list prints as "[]". That selects this branch, which hides the list area
        // and shows the text.
        if (String.valueOf(results.values).equals("[]")){
            adapter.items = (ArrayList<MembershipPayment>) results.values;
            // The static views on MembershipListing must be set before this runs.
            MembershipListing.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            MembershipListing.noOffersView.setVisibility(View.VISIBLE);
            MembershipListing.noOffersView.setText("No Result Found");
        } else {
            // With at least one match, the list area is made visible again and the empty text is
            // hidden, undoing an earlier no-match state.
            adapter.items = (ArrayList<MembershipPayment>) results.values;
            MembershipListing.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            MembershipListing.noOffersView.setVisibility(View.GONE);
        }
    }
}
