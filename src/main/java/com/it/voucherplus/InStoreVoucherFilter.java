/*
 * Filters the VoucherGridItem list that backs OnlineOffersAdapter by promo display name. It then
 * updates the static swipe-refresh and no-offers views held on InStoreVoucherClass. Filtering
 * happens on a background thread, and publishing happens on the UI thread, where view changes are
 * allowed.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.InStoreVoucherClass;
import com.it.voucherplus.ModelClasses.VoucherGridItem;
import com.it.voucherplus.adapters.OnlineOffersAdapter;

import java.util.ArrayList;

public final class InStoreVoucherFilter extends Filter{

    /**
     * This is the source list for every query. It is never modified here, so clearing the query
     * restores every item.
     */
    ArrayList<VoucherGridItem> items;
    OnlineOffersAdapter adapter;

    public InStoreVoucherFilter (ArrayList<VoucherGridItem> items,OnlineOffersAdapter adapter){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            // Names are lowercased with spaces removed before matching, but the query keeps its
            // spaces. For example, "Summer Sale" becomes "summersale", which matches "rsa" but not
            // "summer sale".
            constraint = constraint.toString().toLowerCase();
            ArrayList<VoucherGridItem> filteredItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                VoucherGridItem catNames = items.get(i);
                String value = catNames.promoDisplayName.toLowerCase().replaceAll(" ","");

                if ( value.contains(constraint)) {
                    filteredItems.add(items.get(i));
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            // No query means no filtering, and the adapter receives this same list instance back.
            results.count = items.size();
            results.values = items;
        }

        return results;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Zero matches make the list print as "[]". This branch hides the list container and shows
        // the text instead.
        if (String.valueOf(results.values).equals("[]")){
            adapter.offers = (ArrayList<VoucherGridItem>) results.values;
            InStoreVoucherClass.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            InStoreVoucherClass.noOffersView.setVisibility(View.VISIBLE);
            InStoreVoucherClass.noOffersView.setText("No Result Found");
        } else {
            // The adapter is told about the change only after its list is replaced, so it redraws
            // with the new items.
            adapter.offers = (ArrayList<VoucherGridItem>) results.values;
            InStoreVoucherClass.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            InStoreVoucherClass.noOffersView.setVisibility(View.GONE);
        }
    }
}
