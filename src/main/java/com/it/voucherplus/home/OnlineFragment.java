/*
 * Loads one category's online vouchers when the view is built, on each pull-to-refresh and every
 * time the tab becomes visible, and shows them in a two-column grid or an empty message. Every
 * load goes through loadOffers, which rebuilds the adapter and publishes it, with the views and a
 * loaded flag, in static fields. The user id always comes from the session while the token and
 * category come from the fragment arguments, so those arguments must be set before the fragment is
 * shown.
 */
package com.it.voucherplus.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.CategoryVoucher;
import com.it.voucherplus.ModelClasses.OnlineVouchersByCategory;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.OnlineOffersAdapter2;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows one category's online offers in a grid with pull-to-refresh; the category screen's second
 * tab. The category id comes from the fragment arguments.
 */
public class OnlineFragment extends Fragment {

    /**
     * Static so the category screen's search and SearchDebugFilter reach the latest instance's
     * views; offersLoaded is "true" once a list has arrived.
     */
    public static OnlineOffersAdapter2 offersAdapter;

    public static TextView noOffersText;

    /**
     * Holds the string "true" or "false" rather than a boolean; reset to "false" on each new view
     * and after a reply with no list.
     */
    public static String offersLoaded;

    public static SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private String userId, token, categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_offers, parent, false);
        // Reset before any load so readers don't see an earlier instance's "true" while this one
        // is still loading.
        offersLoaded = "false";
        refreshLayout = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        noOffersText = view.findViewById(R.id.no_offers);
        progressBar = view.findViewById(R.id.progressBar);

        assert getArguments() != null;
        userId = SessionManager.get("userID");
        token = getArguments().getString("tokenUpdated");
        categoryId = getArguments().getString(AppUtils.CATEGORY_ID);
        refreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A missing network only warns here; the request below is still made, and its failure
        // toasts again.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }

        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOffers(userId, token, categoryId);
            }
        });

        loadOffers(userId, token, categoryId);
        return view;
    }

    public final void loadOffers(String userId, String token, String categoryId) {
        VoucherApi apiService = AppUtils.buildService();
        apiService.getVouchersByCategoryId(userId, token, categoryId).enqueue(new Callback<OnlineVouchersByCategory>() {
            @Override
            public void onResponse(Call<OnlineVouchersByCategory> call, Response<OnlineVouchersByCategory> response) {
                // Replies arriving after the fragment has left its activity are dropped before
                // touching views or toasting.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // The refresh indicator is cleared here only on HTTP success; non-2xx replies
                    // clear it in onFailure.
                    refreshLayout.setRefreshing(false);
                    OnlineVouchersByCategory respBody = response.body();
                    assert respBody != null;
                    // A null list shows the empty message; an empty array shows an empty grid.
                    if (respBody.onlineVouchersByCatId != null) {
                        // An empty array also sets offersLoaded to "true".
                        offersLoaded = "true";
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        ArrayList<CategoryVoucher> offers = new ArrayList<>(Arrays.asList(respBody.onlineVouchersByCatId));
                        // Each reply builds a new adapter, so when the create-time load and a
                        // visibility load overlap, whichever reply arrives last is what the grid
                        // and the static adapter hold.
                        offersAdapter = new OnlineOffersAdapter2(getActivity(), offers);
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        recyclerView.setAdapter(offersAdapter);
                    } else {
                        offersLoaded = "false";
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        noOffersText.setVisibility(View.VISIBLE);
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<OnlineVouchersByCategory> call, Throwable error) {
                // Shared by network errors and non-2xx statuses, which arrive wrapped in an
                // HttpException; both leave the grid as it was and only stop the indicators and
                // toast.
                if (getActivity() == null) return;
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Reloads each time the tab becomes visible, which can come before onCreateView. */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Reads the session and arguments directly, since the fields set in onCreateView may
            // not be filled yet; on a visible tab this adds a second request to the one started in
            // onCreateView.
            loadOffers(SessionManager.get("userID"), getArguments().getString("tokenUpdated"), getArguments().getString(AppUtils.CATEGORY_ID));
        }
    }
}
