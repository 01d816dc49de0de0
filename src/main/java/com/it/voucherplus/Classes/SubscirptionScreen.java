/*
 * Shows, as a vertical list, the subscription plans returned by getVoucherPlans for the stored
 * user id, token and an optional promo id. onCreate reads the promo id and a source tag from the
 * launching intent and wires the header. It then enqueues the request, whose callback replaces the
 * progress bar with either the list or a no-offers message. The source tag goes into PlansAdapter2
 * together with the plans. Leaving by the back key or the header button opens HomeActivity with
 * the stored user id and token, then finishes this screen.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.HttpException;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.VoucherPlan;
import com.it.voucherplus.ModelClasses.VoucherPlansResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.PlansAdapter2;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

public class SubscirptionScreen extends Activity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    RecyclerView recyclerView;
    PlansAdapter2 adapter;
    TextView noOffersText;
    ProgressBar progressBar;

    private VoucherApi api;

    String source;

    private Intent intent;

    private String promoId, brandId, categoryId;

    private ImageView searchIcon;
    private SessionManager sharedPrefs;
    /**
     * Set to the activity itself when the object is built, so it is usable as the Context for
     * intents, the session and the adapter.
     */
    Context context = this;
    /**
     * Filled only when a response carries at least one plan, and replaced by a new list on each
     * such response.
     */
    ArrayList<VoucherPlan> plans;

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started with the user id and token read
        // from SessionManager, the same extras the header back button sends.
        super.onBackPressed();
        startActivity(new Intent(context, HomeActivity.class)
                .putExtra("userID", SessionManager.get("userID"))
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))

        );
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Same destination and extras as onBackPressed, but without running the default back
            // handling first.
            case R.id.back_button:

                startActivity(new Intent(context, HomeActivity.class)
                        .putExtra("userID", SessionManager.get("userID"))
                        .putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscirption_screen);

        intent = getIntent();
        intent.getExtras();

        // Without PROMO_ID_PARAM, promoId stays null and is sent as promoID to getVoucherPlans.
        if (intent.hasExtra(AppUtils.PROMO_ID_PARAM)) {
            promoId = intent.getStringExtra(AppUtils.PROMO_ID_PARAM);
        }

        // Only the first matching extra sets source, checked in this order. BRAND also reads
        // BRAND_ID into brandId. ALL_OFFERS, STORE and ONLINE_CATEGORY read CATEGORY_ID into
        // categoryId. If no extra matches, source stays null.
        if (intent.hasExtra(AppUtils.HOME)) {
            source = intent.getStringExtra(AppUtils.HOME);
            Log.e("value is home", "" + source);
        } else if (intent.hasExtra(AppUtils.ONLINE)) {
            source = intent.getStringExtra(AppUtils.ONLINE);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.IN_STORE)) {
            source = intent.getStringExtra(AppUtils.IN_STORE);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.SERVICES_ADAPTER_PARAM)) {
            source = intent.getStringExtra(AppUtils.SERVICES_ADAPTER_PARAM);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.ALL_VOUCHERS)) {
            source = intent.getStringExtra(AppUtils.ALL_VOUCHERS);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.SAVED)) {
            source = intent.getStringExtra(AppUtils.SAVED);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.BRAND)) {
            brandId = intent.getStringExtra(AppUtils.BRAND_ID);
            source = intent.getStringExtra(AppUtils.BRAND);
            Log.e("value is online", "" + brandId);
        } else if (intent.hasExtra(AppUtils.ALL_OFFERS)) {
            categoryId = intent.getStringExtra(AppUtils.CATEGORY_ID);
            source = intent.getStringExtra(AppUtils.ALL_OFFERS);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.STORE)) {
            categoryId = intent.getStringExtra(AppUtils.CATEGORY_ID);
            source = intent.getStringExtra(AppUtils.STORE);
            Log.e("value is online", "" + source);
        } else if (intent.hasExtra(AppUtils.ONLINE_CATEGORY)) {
            categoryId = intent.getStringExtra(AppUtils.CATEGORY_ID);
            source = intent.getStringExtra(AppUtils.ONLINE_CATEGORY);
            Log.e("value is online", "" + source);
        }
        sharedPrefs = new SessionManager(context);
        api = AppUtils.buildService();
        //define views
        recyclerView = findViewById(R.id.recyclerView);
        noOffersText = findViewById(R.id.no_offers);
        progressBar = findViewById(R.id.progressBar);

        searchIcon = (ImageView) findViewById(R.id.search_icon);
        titleText = (TextView) findViewById(R.id.textView);
        titleText.setText("Subscription Plans");
        backButton = (ImageView) findViewById(R.id.back_button);

        // INVISIBLE keeps the icon's space in the header row while hiding it.
        searchIcon.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);


        // Until the callback runs, only the progress bar shows; onResponse or onFailure decides
        // what replaces it.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        new SessionManager(context);
        // The credentials come from SessionManager, not from the intent extras.
        String userId = SessionManager.get("userID");
        String token = SessionManager.get("tokenUpdated");
        String promoID = promoId;
        Log.e("value is", String.valueOf(userId));
        Log.e("value is", String.valueOf(promoID));
        // Retrofit delivers onResponse and onFailure on the Android main thread, so the callbacks
        // can change views directly.
        api.getVoucherPlans(userId, token, promoID).enqueue(new Callback<VoucherPlansResponse>() {
            @Override
            public void onResponse(Call<VoucherPlansResponse> call, Response<VoucherPlansResponse> callResult) {
                // A non-2xx response is wrapped in HttpException and handed to onFailure, so both
                // error paths end in the same handler.
                if (callResult.isSuccessful()) {
                    VoucherPlansResponse response = callResult.body();
                    assert response != null;
                    // A null plan array and an empty one both lead to the no-offers branch; for
                    // example, a body whose voucherPlans has length 0 shows the no_offers text.
                    if (response.voucherPlans != null && response.voucherPlans.length > 0) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        // set data and list adapter
                        plans = new ArrayList<>(Arrays.asList(response.voucherPlans));

                        // The adapter receives the source tag chosen in onCreate, which is null
                        // when none of the checked extras was present.
                        adapter = new PlansAdapter2(source, context, plans);

                        adapter.notifyDataSetChanged();
                        // A new layout manager and adapter are built on every response that has
                        // plans.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noOffersText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else onFailure(call, new HttpException(callResult));
            }

            @Override
            public void onFailure(Call<VoucherPlansResponse> call, Throwable t) {
                // Only the progress bar is hidden here; the list stays hidden and the no-offers
                // text keeps whatever visibility it had.
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
