/*
 * Shows the user's membership plans with name, price, description and expiry date, plus one button
 * whose label both reflects and drives the plan's state. Bind sets the label from membershipStatus
 * and expired, and the click handler chooses its action from the current label. Paying opens
 * NewCardScreen, while activate and deactivate call the server. On a successful reply the helpers
 * relabel the button and update membershipStatus in the matching plans, so label and model agree
 * on later binds.
 */
package com.it.voucherplus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.NewCardScreen;
import com.it.voucherplus.ModelClasses.MembershipPlan;
import com.it.voucherplus.ModelClasses.MessageOnlyResponse2;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class MyPlansAdapter extends RecyclerView.Adapter<MyPlansAdapter.MyPlansViewHolder> {

    Context context;
    /**
     * Held by reference; the activate and deactivate helpers change membershipStatus inside these
     * same objects.
     */
    private List<MembershipPlan> plans;
    VoucherApi apiService;
    private SessionManager prefs;

    public MyPlansAdapter(Context context, List<MembershipPlan> plans) {
        this.context = context;
        this.plans = plans;
        apiService = AppUtils.buildService();
        prefs=new SessionManager(context);

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so holders are never shared
        // between positions.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyPlansViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final MembershipPlan plan = plans.get(position);

        Log.e("value is",""+plan.planName);
        Log.e("value is",""+plan.isActivated);
        Log.e("value is",""+plan.isActivated);
        Log.e("value is",""+plan.isActivated);
        Log.e("value is",""+plan.isActivated);
        // Only "1" and "0" set a label; any other membershipStatus leaves whatever text the button
        // already had.
        if(plan.membershipStatus.equals("1")){
            holder.deactivateButton.setText("DEACTIVATE");
        }
        else if (plan.membershipStatus.equals("0")){
            holder.deactivateButton.setText("ACTIVATE");
        }

        // An expired plan overrides the label set above and hides payButton with INVISIBLE, which
        // keeps its space in the layout.
        if(plan.expired.equals("1"))
        {

            holder.deactivateButton.setText("Pay to Activate");
            holder.payButton.setVisibility(View.INVISIBLE);
            holder.deactivateButton.setVisibility(View.VISIBLE);

        }

        holder.planText.setText(plan.planName);
        // The price gets a fixed "R " prefix, so a planPrice of "99" shows "R 99".
        holder.priceText.setText("R "+plan.planPrice);
        holder.descriptionText.setText(plan.planDescription);

        String s=plan.validTo;
        // Only the text before the first space is shown; a validTo with no space is shown whole,
        // an empty one shows empty text, and validTo must be non-null.
        String[] terms=s.split(" ");
        holder.expiryText.setText(terms[0]);

        holder.deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is the state: the exact strings set in bind and in the helpers pick
                // the branch, so a label changed in one place but not the others makes the tap do
                // nothing.
                if(holder.deactivateButton.getText().equals("Pay to Activate")){
                    // Opens the card screen with the subscription flag "true", the FROM_PLANS
                    // marker, and this plan's price and id.
                    context.startActivity(new Intent(context, NewCardScreen.class).putExtra(AppUtils.SUBSCRIPTION_PARAM, "true").putExtra(AppUtils.FROM_PLANS, AppUtils.FROM_PLANS).putExtra(AppUtils.PRICE_PARAM, plan.planPrice).putExtra(AppUtils.PLAN_ID, plan.planId));
                }

else if(holder.deactivateButton.getText().equals("DEACTIVATE")){
                    // The stored userID and "tokenUpdated" values are read at tap time, not at
                    // bind time.
                    deactivateMembership(holder.deactivateButton, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), plan.planId);
            }

            else if(holder.deactivateButton.getText().equals("ACTIVATE")){
                    activateMembership(holder.deactivateButton, SessionManager.get("userID"), SessionManager.get("tokenUpdated"), plan.planId);
                }
    }

});
    }


    @Override
    public MyPlansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_plans_adapter, parent, false);
        return new MyPlansViewHolder(view);
    }

    public final class MyPlansViewHolder extends RecyclerView.ViewHolder {

        TextView planText, priceText, descriptionText, expiryText;
        Button deactivateButton, payButton;

        public MyPlansViewHolder(View view) {
            super(view);
            planText = (TextView) view.findViewById(R.id.plan);
            priceText = (TextView) view.findViewById(R.id.price);
            descriptionText = (TextView) view.findViewById(R.id.description);
            deactivateButton = (Button) view.findViewById(R.id.deactivate);
            expiryText=(TextView) view.findViewById(R.id.expiryDate);
            payButton=(Button) view.findViewById(R.id.pay);
        }
    }


    /**
     * On success, shows the server message and relabels the button "ACTIVATE", so the next tap
     * reverses it. When result.isSuccessful() is false or the call fails, nothing changes.
     * Then the internet message is shown.
     */
    @SuppressLint("SetTextI18n")
    private void deactivateMembership(final Button button, String userID, String token, String planID){
       apiService.deactivateMembership(userID, token, planID).enqueue(new Callback<MessageOnlyResponse2>() {
           @SuppressLint("SetTextI18n")
           @Override
           public void onResponse(Call<MessageOnlyResponse2> call, Response<MessageOnlyResponse2> result) {
               if(result.isSuccessful()){
                   Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                   button.setText("ACTIVATE");
                   // Every plan with the same planId is set to "0", so a later bind of that row
                   // shows "ACTIVATE" again.
                   for (MembershipPlan plan : plans) if (plan.planId.equals(planID)) plan.membershipStatus = "0";
               } else onFailure(call, new HttpException(result));
           }

           @Override
           public void onFailure(Call<MessageOnlyResponse2> call, Throwable t) {
               Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
           }
       });
    }

    /**
     * On success, shows the server message and relabels the button "DEACTIVATE", so the next tap
     * reverses it. When result.isSuccessful() is false or the call fails, nothing changes.
     * Then the internet message is shown.
     */
    @SuppressLint("SetTextI18n")
    private void activateMembership(final Button button, String userID, String token, String planID){
        apiService.activateMembership(userID, token, planID).enqueue(new Callback<MessageOnlyResponse2>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<MessageOnlyResponse2> call, Response<MessageOnlyResponse2> result) {
                if(result.isSuccessful()){
                    Toast.makeText(context, result.body().message, Toast.LENGTH_SHORT).show();
                    button.setText("DEACTIVATE");
                    // Every plan with the same planId is set to "1", so a later bind of that row
                    // shows "DEACTIVATE" again.
                    for (MembershipPlan plan : plans) if (plan.planId.equals(planID)) plan.membershipStatus = "1";
                } else onFailure(call, new HttpException(result));
            }

            @Override
            public void onFailure(Call<MessageOnlyResponse2> call, Throwable t) {
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

}
