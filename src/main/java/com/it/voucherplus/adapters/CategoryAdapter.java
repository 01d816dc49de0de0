/*
 * Shows categories in a RecyclerView, each row with a name and a Glide-loaded large icon, and
 * opens CategoryDetailScreen for a tapped row. The click handler reads the user id and token from
 * SessionManager at tap time and checks the network. It then sends them, with the category's id
 * and name, as intent extras. Filtering is done by a CategoryFilter built on the adapter's list.
 */
package com.it.voucherplus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.CategoryFilter;
import com.it.voucherplus.ModelClasses.Category;
import com.it.voucherplus.R;
import com.it.voucherplus.Classes.CategoryDetailScreen;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>  implements Filterable {
    Context context;
    public ArrayList<Category> items;
    /**
     * The same list object as items from the constructor on, and the filter is built on it.
     */
    ArrayList<Category> filteredItems;
    /**
     * Shared across rows and rewritten by each click before use.
     */
    String userId,token;
    CategoryFilter filter;


    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
    }
    @Override
    public Filter getFilter() {
        // Built lazily once, and later calls return the same filter.
        if (filter == null) {
            filter = new CategoryFilter(filteredItems, this);
        }
        return filter;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowlayout, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder,
                                 final int position) {
        final CategoryViewHolder viewHolder = holder;

        final Category item = items.get(position);


        viewHolder.categoryName.setText(item.categoryName);

        Glide.with(context)
                .load(item.largeIconImage)
                .into(viewHolder.categoryImage);

        viewHolder.layout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Constructed with the context before the static reads, and the instance is not
                // kept.
                new SessionManager(context);

                userId =   SessionManager.get("userID");
                token =   SessionManager.get("tokenUpdated");

                // Without a network the tap only shows a toast.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection,  Toast.LENGTH_SHORT).show();
                    return;
                }

                // The CATEGORY extra is put with its own key as its value, beside the user id,
                // token, category id and category name.
                context.startActivity(new Intent(context,CategoryDetailScreen.class).putExtra("userID", userId).putExtra("tokenUpdated",token).putExtra(AppUtils.CATEGORY, AppUtils.CATEGORY).putExtra(AppUtils.CATEGORY_ID,item.categoryId).putExtra(AppUtils.CATEGORY_NAME,item.categoryName));


            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the row layout's name, image and clickable container, found once per holder.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView categoryImage;
        TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            categoryImage = itemView.findViewById(R.id.category_image);
            layout = itemView.findViewById(R.id.Layout);


        }
    }
}
