/*
 * Shows all brands as a three-column grid loaded with VoucherApi.getAllBrands, using the user id
 * from SessionManager and the token from the fragment's arguments. onResume starts a load each
 * time the fragment resumes, and pull-to-refresh starts another through a listener installed from
 * background threads in onCreateView. A load builds a new BrandAdapter, shows the no-brands text,
 * or, when the server reports "Token key not validate", calls logout and restarts at
 * ViewPagerStyle1Activity with the session cleared; a failure shows a toast. A search bar toggled
 * by the search icon feeds typed text to the adapter's filter when the results icon is tapped.
 */
package com.it.voucherplus.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;
import com.it.voucherplus.ModelClasses.Brand;
import com.it.voucherplus.ModelClasses.BrandsResponse;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.BrandAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class BrandsFragment extends Fragment implements View.OnClickListener {
    /**
     * Starts empty and is replaced together with adapter on each load that returns a brands array,
     * so a non-empty list means adapter is set.
     */
    ArrayList<Brand> brands = new ArrayList<>();

    private ImageView searchIcon;

    private LinearLayout searchLayout;

    private ImageView showResultsIcon;

    /**
     * The last non-empty search text with spaces removed; it stays null until something is typed.
     */
    private String searchQuery;

    private EditText searchEdit;

    private String token;

    /**
     * refreshLayout, noBrandsView and titleView are static, so each new instance's onCreateView
     * repoints them, and network callbacks from any instance act on the latest views.
     */
    @SuppressLint("StaticFieldLeak")
    public static SwipeRefreshLayout refreshLayout;

    SessionManager session;

    RecyclerView recyclerView;

    BrandAdapter adapter;

    VoucherApi apiService;

    @SuppressLint("StaticFieldLeak")
    public static TextView noBrandsView;

    @SuppressLint("StaticFieldLeak")
    public static TextView titleView;

    ProgressBar progressBar;

    String userId;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup parent,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_brands, parent, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        searchIcon = (ImageView) view.findViewById(R.id.search_icon);

        apiService = AppUtils.buildService();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        searchEdit = (EditText) view.findViewById(R.id.search);

        progressBar.setVisibility(View.VISIBLE);

        searchLayout = (LinearLayout) view.findViewById(R.id.layoutSearch);

        showResultsIcon = (ImageView) view.findViewById(R.id.show_results);
        noBrandsView = (TextView) view.findViewById(R.id.no_offers);
        titleView = (TextView) view.findViewById(R.id.textView);
        titleView.setText("Brands");

        session = new SessionManager(getActivity());

        searchIcon.setOnClickListener(this);

        // The arguments must be present because the token is read from them, while userId comes
        // from the session.
        assert getArguments() != null;
        userId = SessionManager.get("userID");
        token = getArguments().getString("tokenUpdated");

        refreshLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // Tapping the results icon applies searchQuery to the adapter's filter only once a load
        // has produced brands, and hides the keyboard and the search bar either way.
        showResultsIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                if (brands.size() > 0) {
                    adapter.getFilter().filter(searchQuery);
                }

                AppUtils.hideKeyboard(Objects.requireNonNull(getActivity()));

                searchLayout.setVisibility(View.GONE);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only records the query, and filtering waits for the results icon; for
                // example, "ab c" is stored as "abc".
                if(s.length() > 0){
                    searchQuery = String.valueOf(s).replaceAll(" ","");
                }
                else{
                    // Clearing the field filters with the empty text at once, closes the search
                    // bar and brings the grid back, but only after brands have loaded.
                    if(brands.size() > 0){
                        adapter.getFilter().filter(s);

                        AppUtils.hideKeyboard(Objects.requireNonNull(getActivity()));

                        searchLayout.setVisibility(View.GONE);

                        refreshLayout.setVisibility(View.VISIBLE);

                        noBrandsView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This thread and thread2 below each install a refresh listener on the same refreshLayout,
        // which keeps only the listener set last, so whichever thread runs second decides which
        // one is active.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setColorSchemeResources(R.color.green);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The token is copied so that the logout call below sends the same value
                        // as this request.
                        final String requestToken = token;

                        // enqueue only queues the request and the callbacks run later, so each one
                        // first returns if the fragment is no longer attached.
                        apiService.getAllBrands(userId, requestToken).enqueue(new Callback<BrandsResponse>() {

                            // response received
                            @Override
                            public void onResponse(Call<BrandsResponse> call, Response<BrandsResponse> response) {
                                if (getActivity() == null) return;
                                // A response that fails this check goes to onFailure, which stops
                                // the spinners and shows the grid.
                                if (response.isSuccessful()) {
                                    // The spinner stops on any successful response, whichever
                                    // branch follows.
                                    refreshLayout.setRefreshing(false);

                                    progressBar.setVisibility(View.GONE);
                                    final BrandsResponse respBody = response.body();
                                    assert respBody != null;
                                    // A non-null brands array, even an empty one, selects the grid
                                    // branch; the success flag only touches the progress bar,
                                    // which is already hidden.
                                    if (respBody.brands != null) {
                                        if(response.body().success.equals("1")){
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        refreshLayout.setVisibility(View.VISIBLE);
                                        noBrandsView.setVisibility(View.GONE);

                                        // The array is copied into a fresh list and wrapped in a
                                        // new adapter, so the grid shows the full new list rather
                                        // than the adapter any earlier search was applied to.
                                        brands = new ArrayList<>(Arrays.asList(respBody.brands));

                                        adapter =  new BrandAdapter(getActivity(), brands);
                                        // The new adapter is not attached yet, so this notify has
                                        // no rows to update; setAdapter below makes the grid read
                                        // the new list.
                                        adapter.notifyDataSetChanged();
                                        // Three columns, so seven brands take three rows with the
                                        // last row holding one.
                                        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setAdapter(adapter);

                                    }
                                    else if(response.body().success.equals("0") && response.body().message.equals("Token key not validate")){
                                        // The same user id and token that the server rejected are
                                        // sent to logout, and only a successful logout response
                                        // ends the session.
                                        apiService.logout(userId, requestToken)
                                                .enqueue(new Callback<MessageResult>() {
                                                    // response received
                                                    @SuppressLint("NewApi")
                                                    @Override
                                                    public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                                                        if (getActivity() == null) return;
                                                        if (response.isSuccessful()) {
                                                            // NEW_TASK with CLEAR_TASK starts
                                                            // ViewPagerStyle1Activity in a fresh task and
                                                            // removes the activities of the current one.
                                                            startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                                                            new SessionManager(getActivity());
                                                            // The logged-in flag is set to "false" before the
                                                            // session is cleared.
                                                            SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                                            SessionManager.clear();
                                                            Objects.requireNonNull(getActivity()).finish();
                                                        }
                                                    }

                                                    // request failed
                                                    @Override
                                                    public void onFailure(Call<MessageResult> call, Throwable error) {
                                                        // A failed logout only shows a toast, so the session
                                                        // is left as it was and no screen change happens.
                                                        if (getActivity() == null) return;
                                                        Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                    }
                                    else {

                                        // The grid is hidden here, so pull-to-refresh cannot be
                                        // reached until onResume loads again and a later response
                                        // shows the grid.
                                        progressBar.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.GONE);
                                        noBrandsView.setVisibility(View.VISIBLE);

                                    }
                                } else onFailure(call, new HttpException(response));
                            }

                            // request failed
                            @Override
                            public void onFailure(Call<BrandsResponse> call, Throwable error) {
                                if (getActivity() == null) return;
                                // Unsuccessful responses also end here as HttpExceptions, so an
                                // HTTP error and a network error show the same internet toast.
                                refreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                        // Set right after queuing, so the spinner stays on until a callback clears
                        // it; a callback cannot run before this line because the listener and the
                        // callbacks both run on the main thread.
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        });
        // The thread is started and not joined, so onCreateView can return while the listeners are
        // still being installed.
        thread.start();

        // thread2 installs a listener like the first one, except that it does not call
        // setRefreshing(true) after queuing; the pull gesture itself shows the spinner.
        final Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setColorSchemeResources(R.color.green);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        final String requestToken = token;

                        apiService.getAllBrands(userId, requestToken).enqueue(new Callback<BrandsResponse>() {

                            // response received
                            @Override
                            public void onResponse(Call<BrandsResponse> call, Response<BrandsResponse> response) {
                                if (getActivity() == null) return;
                                if (response.isSuccessful()) {
                                    refreshLayout.setRefreshing(false);

                                    progressBar.setVisibility(View.GONE);
                                    final BrandsResponse respBody = response.body();
                                    assert respBody != null;
                                    if (respBody.brands != null) {
                                        if(response.body().success.equals("1")){
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        refreshLayout.setVisibility(View.VISIBLE);
                                        noBrandsView.setVisibility(View.GONE);

                                        brands = new ArrayList<>(Arrays.asList(respBody.brands));

                                        adapter =  new BrandAdapter(getActivity(), brands);
                                        adapter.notifyDataSetChanged();
                                        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setAdapter(adapter);

                                    }
                                    else if(response.body().success.equals("0") && response.body().message.equals("Token key not validate")){
                                        // An unsuccessful logout response is ignored with no
                                        // toast, so only a successful one clears the session.
                                        apiService.logout(userId, requestToken)
                                                .enqueue(new Callback<MessageResult>() {
                                                    // response received
                                                    @SuppressLint("NewApi")
                                                    @Override
                                                    public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                                                        if (getActivity() == null) return;
                                                        if (response.isSuccessful()) {
                                                            startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                                                            new SessionManager(getActivity());
                                                            SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                                            SessionManager.clear();
                                                            Objects.requireNonNull(getActivity()).finish();
                                                        }
                                                    }

                                                    // request failed
                                                    @Override
                                                    public void onFailure(Call<MessageResult> call, Throwable error) {
                                                        if (getActivity() == null) return;
                                                        Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                    }
                                    else {

                                        progressBar.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.GONE);
                                        noBrandsView.setVisibility(View.VISIBLE);

                                    }
                                } else onFailure(call, new HttpException(response));
                            }

                            // request failed
                            @Override
                            public void onFailure(Call<BrandsResponse> call, Throwable error) {
                                // A failed refresh leaves any earlier grid and adapter in place,
                                // because only a response with brands replaces them.
                                if (getActivity() == null) return;
                                refreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
        thread2.start();

        return view;
    }

    /**
     * Runs after onCreateView and again whenever the fragment returns to the foreground, so every
     * resume hides the grid behind the progress bar and reloads all brands.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        // The thread only enqueues the call, which is already asynchronous, and Retrofit delivers
        // the callbacks back on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // userId and token are read when the thread runs, so they hold the values set in
                // onCreateView, which runs before onResume.
                final String requestToken = token;
                apiService.getAllBrands(userId, requestToken).enqueue(new Callback<BrandsResponse>() {

                    // response received
                    @Override
                    public void onResponse(Call<BrandsResponse> call, Response<BrandsResponse> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            refreshLayout.setRefreshing(false);

                            progressBar.setVisibility(View.GONE);
                            final BrandsResponse respBody = response.body();
                            assert respBody != null;
                            // refreshLayout was hidden above, and a non-null brands array or a
                            // failure makes it visible again.
                            if (respBody.brands != null) {
                                if(response.body().success.equals("1")){
                                    progressBar.setVisibility(View.GONE);
                                }

                                refreshLayout.setVisibility(View.VISIBLE);
                                noBrandsView.setVisibility(View.GONE);

                                brands = new ArrayList<>(Arrays.asList(respBody.brands));

                                adapter =  new BrandAdapter(getActivity(), brands);
                                adapter.notifyDataSetChanged();
                                final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);

                            }
                            else if(response.body().success.equals("0") && response.body().message.equals("Token key not validate")){
                                // This path does not show refreshLayout again, so the grid stays
                                // hidden until the new activity replaces this screen, or stays
                                // hidden if logout fails.
                                apiService.logout(userId, requestToken)
                                        .enqueue(new Callback<MessageResult>() {
                                            // response received
                                            @SuppressLint("NewApi")
                                            @Override
                                            public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                                                if (getActivity() == null) return;
                                                if (response.isSuccessful()) {
                                                    startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                                                    new SessionManager(getActivity());
                                                    SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                                    SessionManager.clear();
                                                    Objects.requireNonNull(getActivity()).finish();
                                                }
                                            }

                                            // request failed
                                            @Override
                                            public void onFailure(Call<MessageResult> call, Throwable error) {
                                                if (getActivity() == null) return;
                                                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                            else {

                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.GONE);
                                noBrandsView.setVisibility(View.VISIBLE);

                            }
                        } else onFailure(call, new HttpException(response));
                    }

                    // request failed
                    @Override
                    public void onFailure(Call<BrandsResponse> call, Throwable error) {
                        if (getActivity() == null) return;
                        // On failure refreshLayout is made visible again, so a failed load can
                        // be pulled to refresh.
                        refreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Only the search icon is registered with this listener, and each tap toggles the search bar.
     */
    @Override
    public void onClick(final View view) {
        int viewId = view.getId();

        if(viewId == R.id.search_icon){
            if(searchLayout.getVisibility() == View.VISIBLE)
            {
                // Closing the bar here neither clears the text nor resets the filter.
                searchLayout.setVisibility(View.GONE);
            } else{

                // Opening the bar moves focus and the cursor to the text field and keeps any text
                // typed earlier.
                searchLayout.setVisibility(View.VISIBLE);

                searchEdit.setFocusable(true);
                searchEdit.setCursorVisible(true);
                searchEdit.requestFocus();

            }

        }
    }
}
