/*
 * Binds a list of small categories into cards, each showing a trimmed title and an icon loaded
 * with Glide. onCreateViewHolder sizes every card to a quarter of the display width, and
 * onBindViewHolder fills it and sets a click handler that checks the network before opening
 * HomeActivity.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.ModelClasses.SmallCategory;
import com.it.voucherplus.R;
import com.it.voucherplus.session.SessionManager;

import java.util.List;

@SuppressLint("SetTextI18n")
public final class CategoryAdapter2 extends RecyclerView.Adapter {

    Context context;
    /**
     * The list passed in is kept, not copied, and is read by position on every bind.
     */
    private List<SmallCategory> categories;

    public CategoryAdapter2(Context ctx, List<SmallCategory> categoryList) {
        this.context = ctx;
        this.categories = categoryList;

    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder myViewHolder = (CategoryViewHolder) holder;
        final SmallCategory category = categories.get(position);
        // only the part before the first '&' is shown as title
        String[] parts = category.categoryName.split("&");
        // For example "Food & Drink" shows "Food " with its trailing space, as split does not
        // trim; a name with no '&' is shown whole.
        myViewHolder.title.setText(parts[0]);
        Glide.with(context).load(category.smallIconImage).into(myViewHolder.image);
        final SessionManager session = new SessionManager(context);
        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // CATEGORY_PARAM carries the fixed string "category", and user id and token come
                // from the static SessionManager.get at click time.
                context.startActivity(
                        new Intent(context, HomeActivity.class)
                                .putExtra(AppUtils.CATEGORY_PARAM, "category")
                                .putExtra("userID", SessionManager.get("userID"))
                                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
            }
        });

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.category_home_adapter, parent, false);
        // The view was inflated against parent, so it already has layout params; changing this
        // object in place sets the card width.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        // For example a 1080-pixel-wide display gives 270 pixels per card; integer division drops
        // any remainder.
        int width = p.x;
        // each item takes a quarter of the screen width
        lp.width = width / 4;
        return new CategoryViewHolder(itemView);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so a holder is recycled only for the same position.
        return position;
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        LinearLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textview);
            image = view.findViewById(R.id.category_image);
            container = view.findViewById(R.id.mainLayout);
        }
    }

}
