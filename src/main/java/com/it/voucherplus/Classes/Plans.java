/*
 * Lists plans from getAllPlans in a vertical list with pull-to-refresh, and receives results from
 * a payment checkout. onCreate hides the search and bell icons, shows the progress bar and calls
 * loadPlans. The reply to that load shows either the list or the no-offers text. onActivityResult
 * dismisses the pay dialog held in CardsAdapter2.payDialog for every result code except 100. For
 * 100, it stores the transaction's checkout id in SessionManager under CHECKOUT.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.it.voucherplus.ModelClasses.PlanDetail;
import com.it.voucherplus.ModelClasses.PlansResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.CardsAdapter2;
import com.it.voucherplus.adapters.PlansAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import java.util.ArrayList;
import java.util.Arrays;

public class Plans extends Activity implements View.OnClickListener{
    private ImageView backButton;
    public static TextView titleView;
    public static TextView noOffersView;
    private RecyclerView recyclerView;
    private PlansAdapter adapter;
    private VoucherApi service;
    private ProgressBar progressBar;
    private ArrayList<PlanDetail>plans;
    private LinearLayoutManager layoutManager;
    private Intent intent;
    private String token;
    private String userId;
    private SessionManager prefs;
    private ImageView searchIcon;
    private ImageView bellIcon;
    public static SwipeRefreshLayout refreshLayout;
    private Context context =this;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch keys on resultCode only; requestCode is never checked.
        switch (resultCode){
            // Code 101 also shows a cancelled toast, while 102 and any other code only dismiss the
            // dialog.
            case 101:
                CardsAdapter2.payDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Payment Cancelled", Toast.LENGTH_SHORT).show();
                break;
            case 100:
                // Reads the Transaction from the checkout result extra, logs its fields and saves
                // its checkout id. This case leaves the pay dialog open.
                Transaction transaction =data.
                        getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
                Log.e("transacrtoion is",""+transaction.getTransactionType());
                Log.e("transacrtoion is",""+transaction.getAlipaySignedOrderInfo());
                Log.e("transacrtoion is",""+transaction.getRedirectUrl());
                Log.e("transacrtoion is",""+transaction.getPaymentParams().getCheckoutId());
                Log.e("transacrtoion is",""+transaction.getPaymentParams().getPaymentBrand());
                SessionManager.put(AppUtils.CHECKOUT,transaction.getPaymentParams().getCheckoutId());
                data.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH");
                if (transaction.getTransactionType() == TransactionType.SYNC) {
                }
                break;
            case 102:
                CardsAdapter2.payDialog.dismiss();
                data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR");
                break;
            default:
                CardsAdapter2.payDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        intent = getIntent();
        intent.getExtras();
        prefs=new SessionManager(context);
        if (intent.hasExtra("userID"))
        {
            // The id comes from SessionManager and the token from the intent, and both stay null
            // without the "userID" extra.
            userId=SessionManager.get("userID");
            token=intent.getStringExtra("tokenUpdated");

        }
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        service = AppUtils.buildService();
        noOffersView= (TextView) findViewById(R.id.no_offers);
        backButton= (ImageView) findViewById(R.id.back_button);
        titleView= (TextView) findViewById(R.id.textView);
        titleView.setText("Plans");
        searchIcon= (ImageView) findViewById(R.id.search_icon);
        bellIcon= (ImageView) findViewById(R.id.bell);
        searchIcon.setVisibility(View.INVISIBLE);
        bellIcon.setVisibility(View.INVISIBLE);
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        progressBar.setVisibility(View.VISIBLE);
        //click event
        backButton.setOnClickListener(this);
        //load plans
        progressBar.setVisibility(View.VISIBLE);
        // The list area stays hidden until loadPlans answers.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a new request. Both callbacks clear the refreshing state afterwards.
                loadPlans(userId,token);
                refreshLayout.setRefreshing(true);
            }
        });
        loadPlans(userId,token);
    }
    private void loadPlans(final String userId, final String token) {
        service.getAllPlans(userId,token).enqueue(new Callback<PlansResponse>() {
            @Override
            public void onResponse(Call<PlansResponse> call, Response<PlansResponse> response) {
                if (response.isSuccessful())
                {
                    // Refreshing stops for any 2xx reply, before the body is checked.
                    refreshLayout.setRefreshing(false);
                    PlansResponse body=response.body();
                    assert body != null;
                    // Only a null plans array shows the no-offers text. A zero-length array passes
                    // this check and builds an empty list.
                    if (body.plans!=null){
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.GONE);
                        plans=new ArrayList<>(Arrays.asList(body.plans));
                        // Each load replaces the list and the adapter, and attaches a new vertical
                        // LinearLayoutManager.
                        adapter=new PlansAdapter(context,plans);
                        adapter.notifyDataSetChanged();
                        layoutManager=new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                    }else {
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        noOffersView.setVisibility(View.VISIBLE);
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<PlansResponse> call, Throwable t) {
                // A failure stops both spinners and shows the list area, which keeps any list from
                // an earlier load, so the user can pull to try again.
                Toast.makeText(getApplicationContext(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                // The back icon uses only the default back handling and starts no other screen.
                super.onBackPressed();
                break;
        }
    }
}
