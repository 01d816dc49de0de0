/*
 * Shows a list of top categories loaded from the voucher API, with pull-to-refresh and a search
 * bar that filters the list. onCreateView reads the user id from SessionManager and the token from
 * the fragment arguments, wires up the views and starts a load, and onResume starts another.
 * loadCategories enqueues a Retrofit call whose callback either builds a new adapter, shows the
 * no-offers text, or calls logout when the server rejects the token. A successful logout clears
 * the stored session and restarts at ViewPagerStyle1Activity in a new task. swipeRefresh and
 * noOffersText are static, so every instance shares them with the most recently inflated view.
 */
package com.it.voucherplus.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;
import com.it.voucherplus.ModelClasses.Category;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.TopCategoriesResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.CategoryAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoriesFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private String userId;
    private String token;
    /**
     * Static, so callbacks from any instance change the refresh layout of the view that was
     * inflated last.
     */
    public static SwipeRefreshLayout swipeRefresh;
    public static TextView noOffersText;
    SessionManager session;
    RecyclerView recyclerView;
    private String searchQuery;
    CategoryAdapter categoriesAdapter;
    ArrayList<Category> categoryList;
    LinearLayoutManager layoutManager;
    private LinearLayout searchLayout;
    ProgressBar progressBar;
    VoucherApi apiClient;
    private EditText searchInput;
    private ImageView searchIcon;
    private ImageView showResults;
    public TextView titleText;

    /**
     * Only enqueues the request and returns at once, so callers on background threads just start
     * it. The callbacks do all view changes and first check getActivity so that nothing is touched
     * after the fragment detaches.
     */
    void loadCategories(final String userID, final String token) {
        Call<TopCategoriesResponse> call = apiClient.getTopCategories(userID, token);
        call.enqueue(new Callback<TopCategoriesResponse>() {
            @Override
            public void onResponse(Call<TopCategoriesResponse> call, Response<TopCategoriesResponse> result) {
                if (getActivity() == null) return;
                // A non-2xx reply is wrapped in an HttpException and passed to onFailure, so HTTP
                // errors and network errors are handled the same way.
                if (result.isSuccessful()) {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    assert result.body() != null;
                    // A null category array means there is nothing to list, so the list is hidden
                    // and the no-offers text is shown.
                    if (result.body().topCategories != null) {
                        assert result.body() != null;
                        // Only "1" shows data. "0" with the token message logs out, and any other
                        // value leaves the spinner hidden without changing which view is visible.
                        if (result.body().success.equals("1")) {
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setVisibility(View.VISIBLE);
                            noOffersText.setVisibility(View.GONE);
                            // Each successful load copies the array into a new list and builds a
                            // new adapter and layout manager. Any filter applied to the earlier
                            // adapter is dropped.
                            categoryList = new ArrayList<>(Arrays.asList(result.body().topCategories));
                            categoriesAdapter = new CategoryAdapter(getActivity(), categoryList);
                            categoriesAdapter.notifyDataSetChanged();
                            layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(categoriesAdapter);
                        } else if (result.body().success.equals("0")) {
                            // the server rejected the session token
                            if (result.body().message.equals("Token key not validate")) {
                                // The same user id and token that were just rejected are sent with
                                // the logout call.
                                logout(userID, token);
                            }
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.GONE);
                        noOffersText.setVisibility(View.VISIBLE);
                    }
                } else onFailure(call, new HttpException(result));
            }
            @Override
            public void onFailure(Call<TopCategoriesResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // On failure the list is shown again, so an earlier list stays shown and a failed
                // first load can still be pulled to refresh.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);

                // The same internet_issue message is shown for network errors and for non-2xx
                // replies routed here from onResponse.
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
               progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tells the server to log out. Only a successful HTTP reply clears the local session, opens
     * ViewPagerStyle1Activity and finishes the host activity. A failure is only logged, and the
     * user stays on this screen.
     */
    private void logout(String userId,String token) {
        Call<MessageResult> resultCall = apiClient.logout(userId, token);
        // Logs the Call object's own string form, not a server reply.
        Log.e("value is", String.valueOf(resultCall));
        resultCall.enqueue(new Callback<MessageResult>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(Call<MessageResult> call, Response<MessageResult> result) {
                if (getActivity() == null) return;
                if (result.isSuccessful()) {
                    // NEW_TASK with CLEAR_TASK removes the current task, so Back cannot return to
                    // the logged-out screens.
                    startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    new SessionManager(getActivity());
                    // The logged-in flag is written as false, then the whole session is cleared.
                    SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                    SessionManager.clear();
                    getActivity().finish();
                }
            }
            @Override
            public void onFailure(Call<MessageResult> call, Throwable t) {

                Log.e("value is", "" + t.getMessage());

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SessionManager is built with the activity before its static get is used. The token must
        // come in the arguments under "tokenUpdated", because the arguments are read directly.
        session = new SessionManager(getActivity());
        assert getArguments() != null;
        userId = SessionManager.get("userID");
        token = getArguments().getString("tokenUpdated");
        View view = inflater.inflate(R.layout.activity_categories_fragment, container, false);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        showResults = view.findViewById(R.id.show_results);
        apiClient = AppUtils.buildService();
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        searchIcon = view.findViewById(R.id.search_icon);
        searchInput = view.findViewById(R.id.search_categories);
        noOffersText = view.findViewById(R.id.no_offers);
        titleText = view.findViewById(R.id.textView);
        searchLayout = view.findViewById(R.id.layoutSearch);
        titleText.setText("Categories");
        searchIcon.setOnClickListener(this);
        // The list stays hidden behind the spinner until the first reply arrives.
        swipeRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Applies the last query saved by the text watcher. If no load has finished yet, the
        // adapter is null, so the button only hides the keyboard and the search bar.
        showResults.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                if (categoriesAdapter != null) {
                    categoriesAdapter.getFilter().filter(searchQuery);
                }
                AppUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                searchLayout.setVisibility(View.GONE);
            }
        });

        // This thread only sets the spinner colour and the refresh listener. Each pull reloads the
        // categories and keeps the spinner running until a callback stops it.
        new Thread(new Runnable() {
            public void run() {
                swipeRefresh.setColorSchemeResources(R.color.green);
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadCategories(userId, token);
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
        }).start();


        // loadCategories only enqueues the call, so this thread ends almost at once, and the reply
        // comes through the callback.
        new Thread(new Runnable() {
            public void run() {
                loadCategories(userId, token);
            }
        }).start();


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing only stores the query without spaces, so "gift card" is saved as
                // "giftcard". The filter runs only when showResults is tapped.
                if (s.length() > 0) {
                    searchQuery = String.valueOf(s).replaceAll(" ", "");
                } else {
                    // Clearing the box filters with the empty text to restore the full list, then
                    // closes search and shows the list again. This happens only if an adapter
                    // already exists.
                    if (categoriesAdapter != null) {
                        categoriesAdapter.getFilter().filter(s);
                        AppUtils.hideKeyboard(Objects.requireNonNull(getActivity()));//hides the keyboard
                        searchLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        noOffersText.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }
    /**
     * The search icon toggles the search bar. Opening it focuses the input and shows the cursor so
     * the user can type at once.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_icon) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                searchInput.setFocusable(true);
                searchInput.setCursorVisible(true);
                searchInput.requestFocus();
            }
        }

    }


    /**
     * Each resume hides the list and reloads. On first display onCreateView has already started a
     * load, so two requests are sent and the later reply replaces the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        new Thread(new Runnable() {
            public void run() {
                loadCategories(userId, token);
            }
        }).start();
    }
}
