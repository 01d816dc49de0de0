/*
 * Shows voucher plans as rows with name, price and description, and turns a tap on a row's buy
 * button into a launch of NewCardScreen. The source string given to the constructor is compared in
 * the click listener against a fixed set of values to pick the extras to send. Every matching
 * branch sends SUBSCRIPTION_PARAM_2 as "true", a marker extra whose key and value are the same
 * AppUtils constant, the plan price and the plan id, and stores the plan's promoId through
 * SessionManager.put. Some branches also copy brand or category values from SessionManager into
 * the intent and finish the current Activity.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.NewCardScreen;
import com.it.voucherplus.ModelClasses.VoucherPlan;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.List;

public final class PlansAdapter2 extends RecyclerView.Adapter {


    Context context;
    /**
     * Rows are read from this list by position, and the constructor keeps the caller's list object
     * rather than a copy, so changes made by the caller show up on the next bind.
     */
    private List<VoucherPlan> plans;
    /**
     * Picks the branch in the buy listener; it must be non-null, because the listener calls
     * source.equals on it, and a value that matches no branch makes the tap do nothing.
     */
    String source;
    VoucherApi api;
    SessionManager prefs;

    public PlansAdapter2(String source, Context context, List<VoucherPlan> plans) {
        this.context = context;
        this.plans = plans;
        this.source = source;
        api = AppUtils.buildService();
        prefs = new SessionManager(context);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the row position, so it changes whenever rows move.
        return i;
    }

    @Override
    public final int getItemCount() {
        // The row count follows the plans list, so that list must not be null.
        return this.plans.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was made for; onCreateViewHolder ignores the type because all rows share one
        // layout.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns PlanHolder.
        final PlanHolder holder = (PlanHolder) viewHolder;
        final VoucherPlan plan = plans.get(position);

        holder.plan.setText(plan.planName);
        // The price gets an "R " prefix, so a planPrice of 50 is shown as "R 50".
        holder.price.setText("R "+plan.planPrice);
        holder.description.setText(plan.planDescription);
        // Each bind sets a new listener, replacing the earlier one, and that listener captures
        // this row's plan, so a tap acts on the plan that is shown.
        holder.buyNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Only this branch compares against a literal string; the branches below compare
                // against AppUtils constants.
                if (source.equals("home")){
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.HOME,AppUtils.HOME).putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    // The promo id travels through the session store, not through the intent.
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);
                }
                else if (source.equals(AppUtils.ALL_VOUCHERS)){
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.ALL_VOUCHERS,AppUtils.ALL_VOUCHERS).putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                }
                else if (source.equals(AppUtils.ONLINE)){
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.ONLINE,AppUtils.ONLINE).putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                }
                else if (source.equals(AppUtils.IN_STORE)){
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.IN_STORE,AppUtils.IN_STORE).putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                }
                else if (source.equals(AppUtils.SAVED)){
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.SAVED,AppUtils.SAVED).putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                }
                else if (source.equals(AppUtils.SERVICES_ADAPTER_PARAM)){
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.SERVICES_ADAPTER_PARAM,AppUtils.SERVICES_ADAPTER_PARAM).putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);
                }
                else if (source.equals(AppUtils.BRAND)){
                    // Both session values are logged at error level before they are copied into
                    // the intent below.
                    Log.e("brand name", ""+ SessionManager.get(AppUtils.CURRENT_BRAND_NAME));
                    Log.e("brand name", ""+ SessionManager.get(AppUtils.CURRENT_BRAND_ID));
                    // The brand name comes from CURRENT_BRAND_NAME and the brand id from
                    // CURRENT_BRAND_ID. The current screen is finished, so context must be an
                    // Activity here.
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.BRAND,AppUtils.BRAND)
                            .putExtra(AppUtils.BRAND_NAME_PARAM, SessionManager.get(AppUtils.CURRENT_BRAND_NAME))
                            .putExtra(AppUtils.BRAND_ID, SessionManager.get(AppUtils.CURRENT_BRAND_ID))
                            .putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    ((Activity) context).finish();
                    // This put runs after finish(); finish only asks for the Activity to close, so
                    // the code after it still runs.
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                }
                else if (source.equals(AppUtils.ALL_OFFERS)){
                    // Category name and id are read from the session under the same keys used for
                    // the extras.
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.ALL_OFFERS,AppUtils.ALL_OFFERS)
                            .putExtra(AppUtils.CATEGORY_NAME, SessionManager.get(AppUtils.CATEGORY_NAME))
                            .putExtra(AppUtils.CATEGORY_ID, SessionManager.get(AppUtils.CATEGORY_ID))
                            .putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    // Here the promo id is stored before finish(), the reverse of the brand and
                    // store branches; both orders leave the same session value.
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);
                    ((Activity) context).finish();

                }
                else if (source.equals(AppUtils.STORE)){
                    // Same extras as the ALL_OFFERS branch except the marker, which is keyed by
                    // AppUtils.STORE.
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.CATEGORY_NAME, SessionManager.get(AppUtils.CATEGORY_NAME))
                            .putExtra(AppUtils.CATEGORY_ID, SessionManager.get(AppUtils.CATEGORY_ID))
                            .putExtra(AppUtils.STORE,AppUtils.STORE)
                            .putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    ((Activity) context).finish();
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                } else if (source.equals(AppUtils.ONLINE_CATEGORY)){
                    // Same shape as the STORE branch, with ONLINE_CATEGORY as the marker.
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM_2  ,"true")
                            .putExtra(AppUtils.CATEGORY_NAME, SessionManager.get(AppUtils.CATEGORY_NAME))
                            .putExtra(AppUtils.CATEGORY_ID, SessionManager.get(AppUtils.CATEGORY_ID))
                            .putExtra(AppUtils.ONLINE_CATEGORY,AppUtils.ONLINE_CATEGORY)
                            .putExtra(AppUtils.PRICE_PARAM, plan.planPrice)
                            .putExtra(AppUtils.PLAN_ID, plan.planId));
                    ((Activity) context).finish();
                    SessionManager.put(AppUtils.PROMO_ID_PARAM,plan.promoId);

                }
            }
        });


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.plans_adapter, parent, false);
        return new PlanHolder(itemView);
    }

    /**
     * Looks up the row's four views once per holder, so a bind only sets values and does not
     * search the view tree again.
     */
    public final class PlanHolder extends RecyclerView.ViewHolder {
        public Button buyNow;
        TextView description;
        TextView plan;
        TextView price;

        public PlanHolder(View view) {
            super(view);
            this.plan = (TextView) view.findViewById(R.id.plan);
            this.price = (TextView) view.findViewById(R.id.price);
            this.description = (TextView) view.findViewById(R.id.description);
            this.buyNow = (Button) view.findViewById(R.id.buynow);

        }
    }

}
