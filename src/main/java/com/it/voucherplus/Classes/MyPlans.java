/*
 * Loads the membership plans of the user saved in SessionManager and shows them in a vertical
 * list, and pull-to-refresh runs the same load again. onCreate wires the views, hides the search
 * and bell icons and calls loadPlans. Each successful reply with plans builds a new adapter over a
 * copy of the returned array. A reply with no plans shows the no-results text. A failure only
 * stops the spinners and toasts, leaving the refresh layout visible.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.MembershipPlan;
import com.it.voucherplus.ModelClasses.PlanListResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.MyPlansAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

public class MyPlans extends Activity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Context context = this;
    /**
     * Replaced with a fresh list on each successful load, never appended to.
     */
    private ArrayList<MembershipPlan> plans;
    private MyPlansAdapter plansAdapter;
    private ProgressBar progressBar;
    private VoucherApi api;
    private TextView noOffersView, titleView;
    private ImageView backButton, searchIcon, bellIcon;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        api = AppUtils.buildService();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noOffersView = (TextView) findViewById(R.id.no_offers);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.textView);
        titleView.setText("My Plans");
        backButton = (ImageView) findViewById(R.id.back_button);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        bellIcon = (ImageView) findViewById(R.id.bell);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // Search and bell are hidden, and only the back button gets this activity as its click
        // listener.
        searchIcon.setVisibility(View.INVISIBLE);
        bellIcon.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The check only warns; loadPlans runs either way.
        if (!AppUtils.isNetworkAvailable(context))
            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_SHORT).show();
        SessionManager sessionManager = new SessionManager(context);
        loadPlans(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));
        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh reads the id and token again, so it uses whatever SessionManager
                // holds at that moment.
                loadPlans(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));
            }
        });
    }

    private void loadPlans(String userId, String accessToken) {
        api.getMyPlans(userId, accessToken).enqueue(new Callback<PlanListResponse>() {
            @Override
            public void onResponse(Call<PlanListResponse> call, Response<PlanListResponse> response) {
                // The body is only read when response.isSuccessful() is true. Any other response goes
                // to onFailure.
                if (response.isSuccessful()) {
                    swipeRefresh.setRefreshing(false);
                    PlanListResponse planListResponse = response.body();
                    assert planListResponse != null;
                    // A null array or one of length zero takes the empty branch.
                    if (planListResponse.plans != null && planListResponse.plans.length > 0) {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.GONE);
                        // Arrays.asList gives a fixed-size view of the array; copying it into an
                        // ArrayList gives the adapter its own list that can grow or shrink.
                        plans = new ArrayList<>(Arrays.asList(planListResponse.plans));
                        plansAdapter = new MyPlansAdapter(context, plans);
                        plansAdapter.notifyDataSetChanged();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(plansAdapter);
                    } else {
                        // The refresh layout stays visible behind the no-results text, so the user
                        // can pull to load again.
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else onFailure(call, new HttpException(response));
            }

            // A failure hides the spinner, stops the refresh indicator and shows the refresh layout,
            // so that after a failed first load the user can pull to load again.
            @Override
            public void onFailure(Call<PlanListResponse> call, Throwable error) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.back_button:
                super.onBackPressed();
                break;
        }
    }
}
