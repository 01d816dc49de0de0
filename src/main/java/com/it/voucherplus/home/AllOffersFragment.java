/*
 * Lists the vouchers of one category as a two-column grid, fetched through
 * VoucherApi.getVouchersByCategory with the user id from SessionManager and the token and category
 * id from the fragment's arguments. onCreateView wires the views and starts the first load, and
 * pull-to-refresh or the tab becoming visible calls loadOffers again. A response carrying a list
 * replaces the adapter, a missing list shows the no-offers text, and a failure shows a toast. The
 * adapter, two of the views and loadState are static, so all instances of this fragment share
 * them.
 */
package com.it.voucherplus.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.VoucherOffer;
import com.it.voucherplus.ModelClasses.VouchersByCategoryResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.OffersAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class AllOffersFragment extends Fragment {

    /**
     * Static, so each load from any instance replaces it, and other classes can reach the current
     * adapter through it.
     */
    public static OffersAdapter adapter;

    /**
     * noOffersView and refreshLayout are static, so they point at the views of whichever instance
     * ran onCreateView last, and callbacks from any instance act on those views.
     */
    public static TextView noOffersView;

    /**
     * Holds "true" after a load that returned a list and "false" otherwise, and is reset to
     * "false" at each onCreateView.
     */
    public static String loadState;

    public static SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private VoucherApi apiService;

    private ProgressBar progressBar;

    private String token, categoryId, userId;

    Intent intent;

    SessionManager session;

    public ArrayList<VoucherOffer> offers;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup parent,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.all_offers, parent, false);

        loadState = "false";

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        apiService = AppUtils.buildService();

        noOffersView = (TextView) view.findViewById(R.id.no_offers);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        intent = getActivity().getIntent();

        intent.getExtras();

        // The arguments are read below, so this fragment must be created with them. categoryId
        // holds the value stored under AppUtils.CATEGORY_ID.
        assert getArguments() != null;
        userId = SessionManager.get("userID");

        token = getArguments().getString("tokenUpdated");
        categoryId = getArguments().getString(AppUtils.CATEGORY_ID);
        session = new SessionManager(getActivity());
        // The category id read from the arguments is written back into the session under the same
        // key.
        SessionManager.put(AppUtils.CATEGORY_ID, categoryId);
        refreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A missing network only shows a toast; the load below still runs, and its failure
        // callback clears the progress bar.
        if (!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }

        progressBar.setVisibility(View.VISIBLE);

        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener reads the three fields at refresh time, and they hold the values
                // read earlier in this method.
                loadOffers(userId, token, categoryId);
            }
        });

        loadOffers(userId, token, categoryId);

        return view;
    }

    public final void loadOffers(String userId, String token, String categoryId) {
        Log.e("value", String.valueOf(userId));
        Log.e("value", String.valueOf(categoryId));

        // A new service is built on every call, replacing the one built in onCreateView.
        apiService = AppUtils.buildService();

        // enqueue returns at once and the callbacks run later, by which time the fragment may be
        // detached, which is why each callback first checks getActivity.
        apiService.getVouchersByCategory(userId, token, categoryId).enqueue(new Callback<VouchersByCategoryResponse>() {
            // response received
            @Override
            public void onResponse(Call<VouchersByCategoryResponse> call, Response<VouchersByCategoryResponse> response) {
                if (getActivity() == null) return;
                // A response that fails this check goes to onFailure, which stops the progress
                // bar and the refresh spinner.
                if (response.isSuccessful()) {

                    Log.e("value", String.valueOf(response.body().success));

                    refreshLayout.setRefreshing(false);
                    final VouchersByCategoryResponse respBody = response.body();
                    assert respBody != null;
                    if (respBody.allVouchersByCatId != null) {
                        loadState = "true";

                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        noOffersView.setVisibility(View.GONE);

                        // The array is copied into a new list, and a new adapter is built around
                        // it on each load instead of updating the previous one.
                        offers = new ArrayList<>(Arrays.asList(respBody.allVouchersByCatId));

                        adapter =  new OffersAdapter(getActivity(), offers);
                        adapter.notifyDataSetChanged();
                        // Two columns, so five offers fill three rows with the last row holding
                        // one.
                        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);

                    } else {
                        // Only a null array selects this branch; an empty array still takes the
                        // grid branch above and shows an empty grid.
                        loadState = "false";

                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        noOffersView.setVisibility(View.VISIBLE);

                    }
                } else onFailure(call, new HttpException(response));
            }

            // request failed
            @Override
            public void onFailure(Call<VouchersByCategoryResponse> call, Throwable error) {
                if (getActivity() == null) return;
                // Both the refresh spinner and the progress bar are cleared, but the grid and the
                // no-offers text keep their current visibility.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This reloads every time the tab becomes visible, on top of the load in onCreateView. The
     * pager can mark the tab visible before onCreateView has set the ids, so they are read here.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // A hint of false changes nothing, and a request already queued is not cancelled.
        if (visible) {
            loadOffers(SessionManager.get("userID"), getArguments().getString("tokenUpdated"), getArguments().getString(AppUtils.CATEGORY_ID));
        }
    }
}
