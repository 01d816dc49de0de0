/*
 * Lists membership payments, one row per entry, showing the payer's full name, amount, transaction
 * id, plan, payment type and creation time. Rows are read from the public items list. Filtering is
 * delegated to a VoucherHistoryFilter that is created on the first request and given both the list
 * and this adapter.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.it.voucherplus.ModelClasses.MembershipPayment;
import com.it.voucherplus.R;
import com.it.voucherplus.VoucherHistoryFilter;

import java.util.ArrayList;

public final class MembershipListingAdapter extends RecyclerView.Adapter<MembershipListingAdapter.MembershipListingViewHolder> implements Filterable{


    public final class MembershipListingViewHolder extends RecyclerView.ViewHolder {
        TextView usernameText,plan,amount,transcationIdText,paymentTypeText,createdAt;
        public MembershipListingViewHolder(View view) {
            super(view);
            usernameText=(TextView) view.findViewById(R.id.username);
            plan=(TextView) view.findViewById(R.id.plan);
            amount=(TextView) view.findViewById(R.id.amount);
            transcationIdText=(TextView) view.findViewById(R.id.transcationid);
            paymentTypeText=(TextView) view.findViewById(R.id.paymenttype);
            createdAt=(TextView) view.findViewById(R.id.createdat);
        }
    }

    /**
     * Public and read on every bind and count, so whatever fills or replaces it decides what the
     * rows show.
     */
    public ArrayList<MembershipPayment> items = new ArrayList<>();
    ArrayList<MembershipPayment> filteredItems;
    VoucherHistoryFilter filter;
    private Context context;

    public MembershipListingAdapter(Context context) {
        this.context=context;
        // filteredItems starts as the same ArrayList object as items, not a copy; if items is
        // later reassigned, filteredItems still points to the original list.
        filteredItems=items;
    }

    @Override
    public void onBindViewHolder(final MembershipListingViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MembershipPayment item = items.get(position);
        // First and last name are joined with a single space.
        holder.usernameText.setText(item.firstName+" "+item.lastName);
        holder.amount.setText(item.amount);
        holder.transcationIdText.setText(item.transactionId);
        holder.plan.setText(item.planName);
        holder.paymentTypeText.setText(item.paymentType);
        holder.createdAt.setText(item.createdAt);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a pooled holder is only reused for a row with the
        // same position.
        return position;
    }

    @Override
    public MembershipListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_listing_adapter, parent, false);
        return new MembershipListingViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        // The filter is built lazily and then kept, so it always holds the list that filteredItems
        // referred to at the first call.
        if (filter == null) {
            filter = new VoucherHistoryFilter(filteredItems, this);
        }

        return filter;
    }
}
