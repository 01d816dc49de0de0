/*
 * Lists the in-store vouchers of one category in a two-column grid, loaded by loadOffers with the
 * user id from SessionManager and the token and category id from the fragment arguments. A load
 * runs each time the tab becomes visible, on pull-to-refresh, and at view creation when the host
 * activity's intent carries a promo id. In that case it also requests the voucher code for the
 * promo id stored in the session and shows it in a dialog with a copy button. The public static
 * fields are shared by every instance, and each view creation or load overwrites them with the
 * latest fragment's views and adapter.
 */
package com.it.voucherplus.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.InstoreVoucher;
import com.it.voucherplus.ModelClasses.InstoreVouchersByCategory;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.StoreOffersAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class StoreFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Each successful load replaces this list with a new one instead of changing it in place.
     */
    private ArrayList<InstoreVoucher> offers = new ArrayList<>();
    SessionManager prefManager;
    private VoucherApi apiService;
    private String userId, categoryId, token;
    public static SwipeRefreshLayout swipeRefresh;
   Intent intent;
    /**
     * Set to "false" at view creation, then to "true" or "false" by each load, depending on
     * whether the reply held a voucher array.
     */
    public static String offersStatus;
    public static StoreOffersAdapter offersAdapter;
    public static TextView noOffersView;
    ClipboardManager clipboardManager;
    ClipData clipData;
    private ProgressBar progressBar;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        apiService = AppUtils.buildService();
        noOffersView = (TextView) rootView.findViewById(R.id.no_offers);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The host activity's intent is used only to decide below whether the promo flow runs and
        // which category it loads.
        intent= getActivity().getIntent();
        intent.getExtras();

        // The arguments must supply "tokenUpdated" and the category id; the user id comes from the
        // session instead, and the category id is written back to the session under CATEGORY_ID.
        prefManager = new SessionManager(getActivity());
        offersStatus = "false";
        assert getArguments() != null;
        userId = SessionManager.get("userID");
        token = getArguments().getString("tokenUpdated");
        categoryId = getArguments().getString(AppUtils.CATEGORY_ID);
        SessionManager.put(AppUtils.CATEGORY_ID, categoryId);
        // The list stays hidden, and the progress bar shown, until a load reports back.
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The promo id extra only acts as a trigger, because the id actually sent is read from the
        // session. The intent's category id also replaces the field, so later refreshes load that
        // category too.
        if(intent.hasExtra(AppUtils.PROMO_ID_PARAM)){
            String promoId;
            categoryId = intent.getStringExtra(AppUtils.CATEGORY_ID);
            loadOffers(userId,token,categoryId);
            String sessionUserId = SessionManager.get("userID");
            String sessionToken = SessionManager.get("tokenUpdated");
            promoId = SessionManager.get(AppUtils.PROMO_ID_PARAM);
            Log.e("value home", String.valueOf(sessionUserId));
            Log.e("value home", sessionToken != null ? "token present" : "null");
            Log.e("value home", String.valueOf(promoId));

                // On success "1" the code is shown in a dialog; any other success value shows the
                // server's message as a toast.
                apiService.getVoucherViewCode(sessionUserId,sessionToken,promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()){
                            assert response.body() != null;
                            if (response.body().success.equals("1")) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // The no-title feature is requested before setContentView, which
                                // Dialog requires, and the transparent background lets the layout
                                // draw its own shape.
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.voucher_code);
                                final Button button = (Button) dialog.findViewById(R.id.coupon_code);
                                ImageView cross =(ImageView)dialog.findViewById(R.id.cross);
                                cross.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                assert response.body() != null;
                                // The code is kept as the button's text, and the copy handler
                                // reads it back from there.
                                button.setText(response.body().voucherCode);
                                Button copy = (Button)dialog.findViewById(R.id.copy_code);
                                copy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The code goes onto the system clipboard as plain text
                                        // under the label "text".
                                        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        String voucherCode=button.getText().toString();
                                       clipData = ClipData.newPlainText("text", voucherCode);
                                        clipboardManager.setPrimaryClip(clipData);
                                        Toast.makeText(getActivity(), "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // A touch outside does not dismiss the dialog; the cross icon or
                                // Back closes it.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else
                                Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<VoucherRedeemResponse> call, Throwable error) {

                    }
                });
           }

        // Being offline only raises a toast; the requests started above still run.
        if (!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setColorSchemeResources(R.color.green);
        // A refresh reuses the fields, so a category taken from a promo intent persists.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOffers(userId, token, categoryId);
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the tab becomes visible, so returning to it refreshes the list. The
        // ids are read here, as the tab can become visible before onCreateView sets them.
        if (isVisibleToUser) {
            loadOffers(SessionManager.get("userID"), getArguments().getString("tokenUpdated"), getArguments().getString(AppUtils.CATEGORY_ID));
        }
    }



    /**
     * Starts an asynchronous request and updates the grid, empty label and spinners when it
     * returns; overlapping calls each rebuild the adapter, and the last reply to arrive wins.
     */
    public final void loadOffers(String userId, String tokenUpdated, String categoryId) {

        // The service is built here on every call, so a load started from setUserVisibleHint
        // before onCreateView still has a service to use.
        apiService = AppUtils.buildService();
        apiService.getVouchersByCategoryList(userId, tokenUpdated, categoryId).enqueue(new Callback<InstoreVouchersByCategory>() {
            @Override
            public void onResponse(Call<InstoreVouchersByCategory> call, Response<InstoreVouchersByCategory> response) {
                // A reply that arrives after the fragment is detached is dropped, because the
                // views and adapter need the host activity.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Any 2xx reply stops the pull-to-refresh spinner.
                    swipeRefresh.setRefreshing(false);
                    InstoreVouchersByCategory offersResponse = response.body();
                    assert offersResponse != null;
                    // A null array means the category has no offers, so the empty label replaces
                    // the list; an empty but non-null array takes this branch and shows an empty
                    // grid.
                    if (offersResponse.instoreVouchersByCatId != null) {
                        offersStatus = "true";
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.GONE);
                        // A fresh adapter and layout manager are created for each load and replace
                        // the previous ones on the RecyclerView.
                        offers = new ArrayList<>(Arrays.asList(offersResponse.instoreVouchersByCatId));
                        offersAdapter = new StoreOffersAdapter(getActivity(), offers);
                        offersAdapter.notifyDataSetChanged();
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(offersAdapter);
                    } else {
                        offersStatus = "false";
                        swipeRefresh.setVisibility(View.GONE);
                        noOffersView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<InstoreVouchersByCategory> call, Throwable error) {
                if (getActivity() == null) return;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }
}
