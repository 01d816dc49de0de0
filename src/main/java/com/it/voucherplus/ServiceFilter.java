/*
 * Filters ServiceVoucher entries by promoDisplayName and installs the matches in an
 * OnlineOffersAdapter3. The Filter base calls performFiltering on a worker thread to build the
 * list. It then calls publishResults on the main thread, which sets adapter.items and switches
 * ServicesVoucherHome's static refresh layout and message view between list and "No Result Found".
 * That screen must have assigned those views first.
 */
package com.it.voucherplus;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Filter;

import com.it.voucherplus.Classes.ServicesVoucherHome;
import com.it.voucherplus.ModelClasses.ServiceVoucher;
import com.it.voucherplus.adapters.OnlineOffersAdapter3;

import java.util.ArrayList;

public final class ServiceFilter extends Filter {
    OnlineOffersAdapter3 adapter;
    /**
     * Complete service voucher list; it is read but never changed here.
     */
    ArrayList<ServiceVoucher> items;

    public ServiceFilter(ArrayList<ServiceVoucher> filterList, OnlineOffersAdapter3 adapter) {
        this.adapter = adapter;
        this.items = filterList;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charSequence) {

        Filter.FilterResults results = new Filter.FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            charSequence = charSequence.toString().toLowerCase();

            ArrayList<ServiceVoucher> filteredVouchers = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Name lower-cased with its spaces stripped, query only lower-cased. Example:
                // "freedelivery" matches "Free Delivery".
                if (items.get(i).promoDisplayName.toLowerCase().replaceAll(" ", "").contains(charSequence)) {
                    filteredVouchers.add(items.get(i));
                }
            }
            results.count = filteredVouchers.size();
            results.values = filteredVouchers;
        } else {
            // An empty query yields the source list object itself, so the adapter then holds that
            // same list.
            results.count = items.size();
            results.values = items;

        }
        return results;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // "[]" is the text of an empty ArrayList, so this is the no-match case. The empty list is
        // assigned so old rows disappear.
        if (String.valueOf(filterResults.values).equals("[]")) {
            adapter.items = (ArrayList<ServiceVoucher>) filterResults.values;
            ServicesVoucherHome.refreshLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            ServicesVoucherHome.noOffersView.setVisibility(View.VISIBLE);
            ServicesVoucherHome.noOffersView.setText("No Result Found");
        } else {
            // Matches exist: refresh the list and hide the message.
            adapter.items = (ArrayList<ServiceVoucher>) filterResults.values; //refresh
            ServicesVoucherHome.refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            ServicesVoucherHome.noOffersView.setVisibility(View.GONE);
        }
    }
}
