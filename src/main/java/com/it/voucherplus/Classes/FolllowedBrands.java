/*
 * Fetches the brands the signed-in user follows and shows them in a three-column grid, with a
 * search bar that filters the grid and a pull-to-refresh that fetches them again. The user ID and
 * token come from SessionManager under the keys "userID" and "tokenUpdated", and loadBrands sends
 * them. On a non-empty reply, loadBrands replaces both the brands list and the adapter. The
 * loading callbacks, the search text watcher and onFailure switch between the progress bar, the
 * list and the no-offers text. Search works in two steps: typing stores a query, and the
 * show-results button applies it to the adapter's filter.
 */
package com.it.voucherplus.Classes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import com.it.voucherplus.ModelClasses.FollowedBrand;
import com.it.voucherplus.ModelClasses.FollowedBrandsResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.FollowedBrandAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.it.voucherplus.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FolllowedBrands extends Activity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private FollowedBrandAdapter brandsAdapter;
    /**
     * Starts empty and is replaced only together with brandsAdapter in loadBrands, so a size above
     * zero means the adapter exists; the search code checks this before calling getFilter.
     */
    private ArrayList<FollowedBrand> brands = new ArrayList<>();
    /**
     * Last non-empty search text with all spaces removed; stays null until the user types, and is
     * not cleared when the field is emptied.
     */
    private  String searchQuery;
    private VoucherApi apiService;
    private Context context = this;
    private ImageView showResultsButton, backButton, searchIcon;
    private EditText searchInput;
    private LinearLayout searchLayout;
    public static TextView noOffersText, titleText;
    private ProgressBar progressBar;
    public static SwipeRefreshLayout swipeRefresh;
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followed_brands);

        apiService = AppUtils.buildService();
        recyclerView = findViewById(R.id.recyclerView);
        searchLayout = findViewById(R.id.layoutSearch);
        searchIcon = findViewById(R.id.search_icon);
        searchInput = findViewById(R.id.search);
        showResultsButton = findViewById(R.id.show_results);
        noOffersText = findViewById(R.id.no_offers);
        progressBar = findViewById(R.id.progressBar);
        titleText = findViewById(R.id.textView);
        backButton = findViewById(R.id.back_button);
        swipeRefresh = findViewById(R.id.swipeToRefresh);

        titleText.setText("Followed Brands");

        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        showResultsButton.setOnClickListener(this);
        // Until the first reply arrives only the spinner shows; the loadBrands callbacks decide
        // between the list and the no-offers text.
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Offline only adds a toast; the request below is still sent, and if it fails onFailure
        // hides the spinner.
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.internet_issue, Toast.LENGTH_SHORT).show();
        }
        sessionManager = new SessionManager(context);
        // Reads the same two session keys as the refresh listener and onResume, so all three loads
        // send the same user ID and token.
        loadBrands(SessionManager.get("userID"), SessionManager.get("tokenUpdated"));

        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBrands(sessionManager.get("userID"), sessionManager.get("tokenUpdated"));
            }
        });

        // This replaces the listener set to this activity above, so show_results clicks run here
        // and never reach onClick.
        showResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: typing "Big Bazaar" leaves searchQuery as "BigBazaar", which goes to
                // the adapter's filter here; the size check skips filtering while no brands have
                // loaded.
                if(brands.size() > 0){
                    brandsAdapter.getFilter().filter(searchQuery);
                }
                AppUtils.hideKeyboard(FolllowedBrands.this);
                searchLayout.setVisibility(View.GONE);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty change only stores the query; the filter runs when show-results is
                // pressed.
                if (charSequence.length() > 0){
                    searchQuery = String.valueOf(charSequence).replaceAll(" ", "");
                }else {
                    // Clearing the field filters with the empty text, closes the search bar, and
                    // shows the list again with the no-offers text hidden.
                    if(brands.size() > 0){
                        brandsAdapter.getFilter().filter(charSequence);
                        AppUtils.hideKeyboard(FolllowedBrands.this);
                        searchLayout.setVisibility(View.GONE);
                        FolllowedBrands.swipeRefresh.setVisibility(View.VISIBLE);
                        FolllowedBrands.noOffersText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                super.onBackPressed();
                break;
            case R.id.search_icon:
                // Toggles the search bar; opening it also focuses the input so the user can type
                // without tapping it first.
                if (searchLayout.getVisibility() == View.VISIBLE){
                    searchLayout.setVisibility(View.GONE);
                }else{
                    searchLayout.setVisibility(View.VISIBLE);
                    searchInput.setFocusable(true);
                    searchInput.setCursorVisible(true);
                    searchInput.requestFocus();
                }
        }
    }

    /**
     * Sends the request asynchronously; Retrofit on Android runs these callbacks on the main
     * thread, which lets them change views directly. Both callbacks clear the refresh spinner that
     * a pull sets.
     */
    private void loadBrands(String userID, String tokenUpdated){
        apiService.getFollowedBrands(userID, tokenUpdated).enqueue(new Callback<FollowedBrandsResponse>() {
            @Override
            public void onResponse(Call<FollowedBrandsResponse> call, Response<FollowedBrandsResponse> result) {
                // When this is false, onFailure below stops the progress bar and the refresh
                // spinner.
                if (result.isSuccessful()) {
                    FolllowedBrands.swipeRefresh.setRefreshing(false);
                    FollowedBrandsResponse bResponse = result.body();
                    assert bResponse != null;
                    // A null or zero-length array takes the else branch, which hides the list and
                    // shows the no-offers text.
                    if(bResponse.followBrands != null && bResponse.followBrands.length > 0){
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);
                        // A new adapter and a new grid layout are built on every non-empty load,
                        // so a filter applied to the earlier adapter does not carry over.
                        brands = new ArrayList<FollowedBrand>(Arrays.asList(bResponse.followBrands));
                        brandsAdapter = new FollowedBrandAdapter(context, brands);
                        brandsAdapter.notifyDataSetChanged();
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 3);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(brandsAdapter);
                    }else {
                        swipeRefresh.setVisibility(View.GONE);
                        noOffersText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else onFailure(call, new HttpException(result));
            }

            @Override
            public void onFailure(Call<FollowedBrandsResponse> call, Throwable error) {
                FolllowedBrands.swipeRefresh.setRefreshing(false);
                Log.e("error", ""+error.getMessage());
                progressBar.setVisibility(View.GONE);
                // The list shows, empty if no earlier load succeeded, so a pull can try again.
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sessionManager is set in onCreate, so this also runs on the first resume right after
        // onCreate's own load, sending two requests at startup; later it refreshes the list each
        // time the screen comes back to the front.
        if (sessionManager != null){
            loadBrands(sessionManager.get("userID"), sessionManager.get("tokenUpdated"));
        }
    }
}
