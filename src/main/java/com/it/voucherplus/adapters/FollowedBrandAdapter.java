/*
 * Shows followed brands as image cards and supports filtering through FollowedBrandFilter.
 * Counting and binding read the public brands list, while the filter is built once, on the first
 * getFilter call, from filteredBrands, which the constructor points at that same list object. A
 * card click opens BranddetailScreen with the brand's user id, id and name plus the session token.
 */
package com.it.voucherplus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.BranddetailScreen;
import com.it.voucherplus.FollowedBrandFilter;
import com.it.voucherplus.ModelClasses.FollowedBrand;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;

public final class FollowedBrandAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Public, and the list that getItemCount and onBindViewHolder read by position.
     */
    public ArrayList<FollowedBrand> brands;
    SessionManager session;
    FollowedBrandFilter filter;
    Context context;
    private VoucherApi apiService;
    private FollowedBrandViewHolder holder;
    ArrayList<FollowedBrand> filteredBrands;

    public FollowedBrandAdapter(Context ctx, ArrayList<FollowedBrand> brandsDetails) {
        this.context = ctx;
        this.brands = brandsDetails;
        // Both fields start as one list object, so until either is reassigned a change made
        // through one is seen through the other.
        this.filteredBrands = brandsDetails;
        apiService = AppUtils.buildService();
        session = new SessionManager(ctx);

    }

    @Override
    public final Filter getFilter() {
        // Created lazily and then reused, so the filter keeps the list filteredBrands referenced
        // at the first call.
        if (filter == null) {
            filter = new FollowedBrandFilter(filteredBrands, FollowedBrandAdapter.this);
        }
        return filter;
    }

    @Override
    public final int getItemCount() {
        return brands.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FollowedBrandViewHolder vh = (FollowedBrandViewHolder) viewHolder;
        final FollowedBrand brand = brands.get(position);
        Glide.with(context).load(brand.brandImage).into(vh.image);
        vh.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                context.startActivity(
                        new Intent(context, BranddetailScreen.class)
                                .putExtra(AppUtils.BRAND, AppUtils.BRAND)
                                .putExtra("userID", brand.userId)
                                .putExtra(AppUtils.KEY_BRAND_ID, brand.brandId)
                                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                                .putExtra(AppUtils.KEY_BRAND_NAME, brand.brandName)
                );
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.followed_adapter, parent, false);
        // The field keeps only the most recently created holder.
        holder = new FollowedBrandViewHolder(v);
        return holder;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // One view type per position, so holders are reused only for the same position.
        return position;
    }

    public final class FollowedBrandViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView card;

        public FollowedBrandViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageview);
            card = view.findViewById(R.id.cardLayout);

        }

    }
}
