/*
 * Shows brands in a RecyclerView, one brand image per row, and opens BranddetailScreen for a
 * tapped brand. Binding loads the image with Glide and attaches a click handler. The handler reads
 * the user id and token from SessionManager at tap time, checks the network, and passes them with
 * the brand's id and name as intent extras. Filtering is handed to a BrandFilter built on the
 * adapter's list.
 */
package com.it.voucherplus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.BrandFilter;
import com.it.voucherplus.ModelClasses.Brand;
import com.it.voucherplus.R;
import com.it.voucherplus.Classes.BranddetailScreen;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;

public final class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder>  implements Filterable {
    Context context;
    public ArrayList<Brand> items;
    /**
     * Starts as the same list object as items, not a copy, and the filter is built on it.
     */
    ArrayList<Brand> filteredItems;

    /**
     * Shared by all rows, and each click overwrites both before building its intent.
     */
    String userId,token;

    BrandFilter filter;


    public BrandAdapter(Context context, ArrayList<Brand> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
    }
    @Override
    public Filter getFilter() {
        // Built once on the first request and reused afterwards, so it keeps the list it was given
        // then.
        if (filter == null) {
            filter = new BrandFilter(filteredItems, this);
        }
        return filter;
    }

    /**
     * The id is the row position, so it stays tied to a brand only while the list order does not
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.brand_adapter_layout, parent, false);
        return new BrandViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder,
                                 final int position) {
        final BrandViewHolder viewHolder = holder;

        final Brand item = items.get(position);

        Glide.with(context)
                .load(item.brandImage)
                .into(viewHolder.image);
        Log.e("url is",""+item.brandImage);
        viewHolder.mainLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Constructed with the context before the static reads below, and the instance is
                // not kept.
                new SessionManager(context);

                userId =  SessionManager.get("userID");
                token = SessionManager.get("tokenUpdated");

                // When offline, a tap shows a toast and opens nothing.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection,  Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.e("brand name",""+item.brandName);
                // The BRAND extra is put with its own key as its value, next to the user id,
                // token, brand id and brand name.
                context.startActivity(new Intent(context,BranddetailScreen.class).putExtra("userID", userId).putExtra(AppUtils.BRAND, AppUtils.BRAND).putExtra("tokenUpdated",token).putExtra(AppUtils.BRAND_ID,item.brandId).putExtra(AppUtils.BRAND_NAME,item.brandName));


            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class BrandViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView image;
        public BrandViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview);
            mainLayout = itemView.findViewById(R.id.mainlayout);


        }
    }
}
