/*
 * Shows a list of PlanDetail items as rows with name, price and description, and turns each buy
 * button into a jump to NewCardScreen carrying that plan's price and id. Rows keep no state of
 * their own; everything comes from the list at bind time.
 */
package com.it.voucherplus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.NewCardScreen;
import com.it.voucherplus.ModelClasses.PlanDetail;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.List;

public final class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.PlansViewHolder> {
    Context context;
    SessionManager prefs;
    /**
     * Held by reference and read by position; the adapter never changes it.
     */
    private List<PlanDetail> plans;
    VoucherApi api;

    public PlansAdapter(Context context, List<PlanDetail> plans) {
        this.context = context;
        this.plans = plans;
        prefs = new SessionManager(context);
        this.api = AppUtils.buildService();
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so holders are reused only for the same position; the
     * layout inflated is the same for all.
     */
    public final int getItemViewType(int position) {
        return position;
    }

    public final PlansViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PlansViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.plans_adapter, viewGroup, false));
    }

    public final void onBindViewHolder(PlansViewHolder plansViewHolder, int position) {
        final PlanDetail planDetail = this.plans.get(position);
        plansViewHolder.planText.setText(planDetail.planName);
        // The price is shown as given with an "R " prefix; for example, a planPrice of 99 displays
        // as R 99.
        plansViewHolder.priceText.setText("R " + planDetail.planPrice);
        plansViewHolder.descriptionText.setText(planDetail.planDescription);
        plansViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // SUBSCRIPTION_PARAM_2 is set to "true" and FROM_PLANS to its own key, then the
                // captured plan's price and id are added, so each button carries the plan of the
                // row it was bound with.
                PlansAdapter.this.context.startActivity(new Intent(PlansAdapter.this.context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2, "true").putExtra(AppUtils.FROM_PLANS, AppUtils.FROM_PLANS).putExtra(AppUtils.PRICE_PARAM, planDetail.planPrice).putExtra(AppUtils.PLAN_ID, planDetail.planId));
            }
        });
    }

    public final int getItemCount() {
        return this.plans.size();
    }

    public final class PlansViewHolder extends RecyclerView.ViewHolder {
        Button buyButton;
        TextView descriptionText;
        TextView planText;
        TextView priceText;

        /**
         * The four row views are found once here, so binding only sets their text and the button
         * listener.
         */
        public PlansViewHolder(View view) {
            super(view);
            this.planText = (TextView) view.findViewById(R.id.plan);
            this.priceText = (TextView) view.findViewById(R.id.price);
            this.descriptionText = (TextView) view.findViewById(R.id.description);
            this.buyButton = (Button) view.findViewById(R.id.buynow);
        }
    }
}
