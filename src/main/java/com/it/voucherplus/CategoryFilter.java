/*
 * Filters Category entries by categoryName and pushes the result into a CategoryAdapter. The
 * framework calls performFiltering on a worker thread to build the match list. It then calls
 * publishResults on the main thread, which installs the list and switches between the
 * swipe-refresh list and a "No Result Found" text. Both views are static fields on
 * CategoriesFragment, which must have assigned them first.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.ModelClasses.Category;
import com.it.voucherplus.adapters.CategoryAdapter;
import com.it.voucherplus.home.CategoriesFragment;

import java.util.ArrayList;

public final class CategoryFilter extends Filter {
    CategoryAdapter adapter;
    /**
     * Complete category list, read but never altered here.
     */
    ArrayList<Category> items;

    public CategoryFilter(ArrayList<Category> filterList, CategoryAdapter adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {

        FilterResults results = new FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<Category> filteredCategory = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Matching is a case-insensitive substring test on the name with its spaces
                // removed: query "homedecor" finds "Home Decor".
                if (items.get(i).categoryName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredCategory.add(items.get(i));
                }
            }
            results.count = filteredCategory.size();
            results.values = filteredCategory;
        } else {
            // A null or empty query returns the original list object, not a copy.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // An empty ArrayList's string form is "[]", so this detects zero matches. The empty list
        // is still assigned so no stale rows remain.
        if (String.valueOf(filterResults.values).equals("[]")) {
            adapter.items = (ArrayList<Category>) filterResults.values;
            CategoriesFragment.swipeRefresh.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            CategoriesFragment.noOffersText.setVisibility(View.VISIBLE);
            CategoriesFragment.noOffersText.setText("No Result Found");
        } else {
            // Matches found: show the list again and hide the message.
            adapter.items = (ArrayList<Category>) filterResults.values; //refresh
            CategoriesFragment.swipeRefresh.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            CategoriesFragment.noOffersText.setVisibility(View.GONE);
        }
    }
}
