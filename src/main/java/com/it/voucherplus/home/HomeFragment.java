/*
 * Builds the home screen: a rotating banner pager above four sections (categories, online,
 * in-store and services vouchers), each filled by its own asynchronous VoucherApi call. onCreate
 * starts a Timer whose ticks are posted through a Handler to advance the pager, and onDestroy
 * cancels that timer. onCreateView reads the user id and token from the arguments, binds the
 * views, shows each section's progress bar and fires the four loaders; pull-to-refresh fires them
 * again. On a usable reply, each loader's callback swaps its progress bar for either a grid or an
 * empty text. A rejected-token reply to three of them logs the user out and opens
 * ViewPagerStyle1Activity in a fresh task.
 */
package com.it.voucherplus.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.CategoryAdapter2;
import com.it.voucherplus.adapters.InStoreAdapter;
import com.it.voucherplus.adapters.OnlineAdapter;
import com.it.voucherplus.adapters.ServicesAdapter;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.Classes.AllVouchers;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.ImageSlidePagerAdapter;
import com.it.voucherplus.Classes.InStoreVoucherClass;
import com.it.voucherplus.Classes.OnlineVoucherHome;
import com.it.voucherplus.Classes.ServicesVoucherHome;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;
import com.it.voucherplus.ModelClasses.CategoriesResponse;
import com.it.voucherplus.ModelClasses.InstoreVouchersResponse;
import com.it.voucherplus.ModelClasses.MessageResult;
import com.it.voucherplus.ModelClasses.OnlineVoucherEntry;
import com.it.voucherplus.ModelClasses.OnlineVoucherList;
import com.it.voucherplus.ModelClasses.ServiceVoucherEntry;
import com.it.voucherplus.ModelClasses.ServiceVouchersResponse;
import com.it.voucherplus.ModelClasses.SmallCategory;
import com.it.voucherplus.ModelClasses.VoucherListItem;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Acts as the one click listener for the four view-all links and the search icon, dispatching on
 * view id in onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Pull-to-refresh container; the loader callbacks and the banner page listener all stop its
     * spinner through this field.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Gates the reload in setUserVisibleHint: the four loaders run there only while this is false.
     */
    private boolean loaded = false;
    private ViewPager pager;

    /**
     * Next banner index to show. It is static, so every HomeFragment instance shares it and a new
     * instance starts from wherever the last one stopped. Update posts this index and then
     * increments it.
     */
    private static int currentPage = 0;
    /**
     * Number of banner pages, also static; it is set in onCreateView and is the point at which
     * Update wraps back to 0.
     */
    private static int pageCount = 0;
    private ImageSlidePagerAdapter bannerAdapter;
    private RecyclerView categoryRecycler;
    private RecyclerView inStoreRecycler;
    private RecyclerView onlineRecycler;
    private RecyclerView servicesRecycler;
    private CircleIndicator indicator;
    /**
     * Drawable resource ids for the banner, filled once in onCreate and handed to
     * ImageSlidePagerAdapter in onCreateView.
     */
    private ArrayList<Integer> bannerList = new ArrayList<>();
    private CategoryAdapter2 categoryAdapter;
    private InStoreAdapter inStoreAdapter;
    private OnlineAdapter onlineAdapter;
    private ServicesAdapter servicesAdapter;
    private TextView categoriesViewAll;
    private TextView inStoreViewAll;
    private TextView onlineViewAll;
    private TextView servicesViewAll;
    /**
     * Retrofit service built in onCreateView; the four loaders and every logout call go through
     * it.
     */
    private VoucherApi apiService;
    /**
     * Both are read from the fragment arguments in onCreateView. tokenUpdated is sent with every
     * request. userId is used for logout and the view-all extras, while the loaders send the user
     * id stored in SessionManager instead.
     */
    private String userId, tokenUpdated;
    private TextView categoryEmptyText;

    private TextView inStoreEmptyText;
    private TextView onlineEmptyText;
    private TextView servicesEmptyText;
    /**
     * Each list is rebuilt from the response array on every successful load and wrapped in a new
     * adapter, so no list is changed in place.
     */
    private ArrayList<SmallCategory> categoryList;
    private ArrayList<VoucherListItem> inStoreList;
    private ArrayList<OnlineVoucherEntry> onlineList;
    private ArrayList<ServiceVoucherEntry> servicesList;
    private ProgressBar categoryProgress;
    private ProgressBar onlineProgress;
    private ProgressBar inStoreProgress;
    private ProgressBar servicesProgress;
    private ImageView searchIcon;
    /**
     * Created in onCreate and cancelled in onDestroy; its background thread only posts to the
     * Handler and never touches views.
     */
    private Timer swipeTimer;

    /**
     * Banner drawables in display order. onCreate copies exactly three of them into bannerList,
     * and pageCount is taken from this array's length, so the two must stay in step.
     */
    private static final Integer[] BANNER_IMAGES = {R.drawable.banner_1,
            R.drawable.banner_2,
            R.drawable.banner_3};

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment; inputs
     * arrive through the arguments Bundle instead.
     */
    public HomeFragment() {
    }

    /**
     * Fills the banner list and starts the rotation timer. The Handler is created here, on the
     * thread running onCreate, so pager updates posted from the timer thread run on that thread.
     * onDestroy cancels the timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bannerList.add(BANNER_IMAGES[0]);
        bannerList.add(BANNER_IMAGES[1]);
        bannerList.add(BANNER_IMAGES[2]);


        // Advance the banner pager every five seconds, wrapping back to the first page
        final Handler handler = new Handler();
        // Example with pageCount 3: ticks show pages 0, 1 and 2, leaving currentPage at 3, so the
        // next tick resets it to 0 and the cycle repeats. The first tick re-selects page 0, which
        // is already showing.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == pageCount) {
                    currentPage = 0;
                }
                // Any exception from setCurrentItem during a tick is printed instead of being
                // raised out of the Handler's message loop.
                try {
                    pager.setCurrentItem(currentPage++);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Timer runs its tasks on a background thread, which is why each tick only posts Update to
        // the Handler. The first tick comes after 5000 ms and then every 5000 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks; an Update already posted to the Handler can still run once.
        swipeTimer.cancel();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container without attaching it, because the fragment manager adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.home_layout, container, false);
        assert getArguments() != null;
        // The arguments Bundle must be present: without it getString throws here. A missing
        // "userID" or "tokenUpdated" key leaves that field null.
        userId = getArguments().getString("userID");
        tokenUpdated = getArguments().getString("tokenUpdated");
        apiService = AppUtils.buildService();
        categoriesViewAll = rootView.findViewById(R.id.viewallcategories);
        servicesViewAll = rootView.findViewById(R.id.viewallservices);
        onlineViewAll = rootView.findViewById(R.id.viewallonline);
        inStoreViewAll = rootView.findViewById(R.id.viewallinstore);
        swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
        categoryRecycler = rootView.findViewById(R.id.recyclerViewcategories);
        inStoreRecycler = rootView.findViewById(R.id.recyclerViewinstore);
        onlineRecycler = rootView.findViewById(R.id.recyclerViewonline);
        servicesRecycler = rootView.findViewById(R.id.recyclerViewservices);
        indicator = rootView.findViewById(R.id.indicator);
        categoryEmptyText = rootView.findViewById(R.id.categorytext);
        inStoreEmptyText = rootView.findViewById(R.id.instoretext);
        onlineEmptyText = rootView.findViewById(R.id.onlinetext);
        servicesEmptyText = rootView.findViewById(R.id.servicetext);

        categoryProgress = rootView.findViewById(R.id.progressbarcaetgory);
        onlineProgress = rootView.findViewById(R.id.progressbaronline);
        inStoreProgress = rootView.findViewById(R.id.progressbarinstore);
        servicesProgress = rootView.findViewById(R.id.progressbarservice);
        pager = rootView.findViewById(R.id.pager);
        searchIcon = rootView.findViewById(R.id.search_icon);

        // onCreate has already filled bannerList by the time this runs, so the adapter starts with
        // three pages.
        bannerAdapter = new ImageSlidePagerAdapter(getActivity(), bannerList);

        pager.setAdapter(bannerAdapter);
        indicator = rootView.findViewById(R.id.indicator);
        // Bound after the adapter is set, so the indicator draws one dot per banner page.
        indicator.setViewPager(pager);

        pageCount = BANNER_IMAGES.length;

        // Of the three callbacks only onPageSelected has a body: it stops the refresh spinner, so moving
        // the banner never leaves it spinning.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // All five clickable views share this fragment's onClick.
        categoriesViewAll.setOnClickListener(this);
        inStoreViewAll.setOnClickListener(this);
        onlineViewAll.setOnClickListener(this);
        servicesViewAll.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        // Each section starts with its progress bar showing and its grid hidden. Only that
        // section's own callback swaps them, so a section whose reply fails or is rejected keeps
        // its progress bar.
        categoryProgress.setVisibility(View.VISIBLE);
        categoryRecycler.setVisibility(View.GONE);
        onlineProgress.setVisibility(View.VISIBLE);
        onlineRecycler.setVisibility(View.GONE);
        inStoreProgress.setVisibility(View.VISIBLE);
        inStoreRecycler.setVisibility(View.GONE);
        servicesProgress.setVisibility(View.VISIBLE);
        servicesRecycler.setVisibility(View.GONE);

        // The four calls are enqueued together and complete independently in any order; each
        // callback updates only its own section.
        loadCategories(tokenUpdated);
        loadOnline(tokenUpdated);
        loadInStore(userId, tokenUpdated);
        loadServices(userId, tokenUpdated);

        // Implement Swipe Refresh Listener
        swipeRefresh.setColorSchemeResources(R.color.green);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each call is enqueued anew. The spinner goes off when the first callback reaches
                // setRefreshing(false), not after all four finish.
                swipeRefresh.setRefreshing(true);
                loadCategories(tokenUpdated);
                loadOnline(tokenUpdated);
                loadInStore(userId, tokenUpdated);
                loadServices(userId, tokenUpdated);
            }

        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The framework is always given true, whatever is passed; the argument only decides
        // whether the sections reload.
        super.setUserVisibleHint(true);

        // isVisible is false until the view exists and is shown, so a hint that arrives before
        // onCreateView skips this reload.
        if (this.isVisible()) {

            // we check that the fragment is becoming visible
            if (isVisibleToUser) {
                // While loaded is false, a visible hint repeats the same four requests that
                // onCreateView already made.
                if (!loaded) {
                    Log.e("useridkkk", SessionManager.get("userID"));

                    loadCategories(tokenUpdated);
                    loadOnline(tokenUpdated);
                    loadInStore(userId, tokenUpdated);
                    loadServices(userId, tokenUpdated);

                }
            }
        }
    }


    /**
     * Fetches categories using the stored session user id, not the userId field. The array is
     * checked before the success flag: a null or empty array shows the empty text whatever success
     * says. A non-empty array with success "1" shows the grid, and one with success "0" and
     * message "Token key not validate" starts logout.
     */
    private void loadCategories(final String token) {
        Log.e("useridoo", "" + SessionManager.get("userID"));
        Log.e("useridoo", "" + (SessionManager.get("tokenUpdated") != null));
        apiService.getHomeContents(SessionManager.get("userID"), token).enqueue(new Callback<CategoriesResponse>() {

            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> result) {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because the adapter and toasts need that activity.
                if (getActivity() == null) return;
                // If this check fails, onFailure runs and the section keeps its progress bar.
                if (result.body() != null && result.isSuccessful()) {
                    // Any successful HTTP reply stops the spinner, even if the section then ends
                    // in logout or empty text.
                    swipeRefresh.setRefreshing(false);
                    CategoriesResponse response = result.body();
                    assert response != null;

                    if (result.body() != null) {
                        if (response.categories != null && response.categories.length > 0) {
                            assert result.body() != null;
                            if (result.body().success != null && result.body().success.equals("1")) {
                                categoryProgress.setVisibility(View.GONE);
                                categoryEmptyText.setVisibility(View.GONE);
                                categoryRecycler.setVisibility(View.VISIBLE);
                                // Copies the response array into a new ArrayList, so the adapter
                                // holds its own list.
                                categoryList = new ArrayList<>(Arrays.asList(response.categories));
                                categoryAdapter = new CategoryAdapter2(getActivity(), categoryList);
                                categoryRecycler.setHasFixedSize(true);
                                // Categories use a four-column grid; the other sections use two
                                // columns.
                                categoryRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                                // Data bind to recycler view
                                categoryRecycler.setAdapter(categoryAdapter);
                                categoryAdapter.notifyDataSetChanged();
                            } else if (result.body().success.equals("0") && result.body().message.equals("Token key not validate")) {

                                // Session token rejected: log out and return to the start screen
                                apiService.logout(userId, token).enqueue(new Callback<MessageResult>() {

                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onResponse(Call<MessageResult> call, Response<MessageResult> result) {
                                        if (getActivity() == null) return;
                                        if (result.body() != null && result.isSuccessful()) {

                                            // NEW_TASK with CLEAR_TASK makes the started activity
                                            // the root of a fresh task, so Back cannot return to
                                            // this screen.
                                            startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            // A SessionManager is constructed with the activity
                                            // before its static put and clear are called.
                                            new SessionManager(getActivity());

                                            SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                            SessionManager.clear();
                                            getActivity().finish();

                                        }
                                    }

                                    // A failed logout is ignored: the user stays on this screen
                                    // with the category progress bar still showing.
                                    @Override
                                    public void onFailure(Call<MessageResult> call, Throwable t) {

                                    }
                                });

                            }

                        } else {
                            // Reached when the array is null or empty; the success flag is not
                            // checked on this path.
                            categoryEmptyText.setVisibility(View.VISIBLE);
                            categoryRecycler.setVisibility(View.GONE);
                            categoryProgress.setVisibility(View.GONE);
                        }

                    }

                } else onFailure(call, new HttpException(result));

            }

            // Handles both transport errors and the HttpException built in onResponse for non-2xx
            // or empty-body replies. It shows a long toast and stops the spinner, leaving the
            // section's progress bar as it was.
            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Log.e("error is", "" + t.getMessage());
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
                swipeRefresh.setRefreshing(false);
            }

        });

    }

    /**
     * Follows the same order as loadCategories: the array is checked first, then success "1" shows
     * the grid and success "0" with the token message starts logout. The userId parameter is used
     * only for logout; the request sends the stored session id.
     */
    private void loadServices(final String userId, final String token) {
        apiService.getHomeContentsData(SessionManager.get("userID"), token).enqueue(new Callback<ServiceVouchersResponse>() {

            @Override
            public void onResponse(Call<ServiceVouchersResponse> call, Response<ServiceVouchersResponse> result) {
                if (getActivity() == null) return;

                if (result.body() != null && result.isSuccessful()) {
                    swipeRefresh.setRefreshing(false);
                    ServiceVouchersResponse response = result.body();
                    assert response != null;

                    if (result.body() != null) {
                        if (response.serviceVouchers != null && response.serviceVouchers.length > 0) {
                            if (result.body() != null) {
                                if (result.body().success.equals("1")) {

                                    servicesProgress.setVisibility(View.GONE);
                                    servicesEmptyText.setVisibility(View.GONE);
                                    servicesRecycler.setVisibility(View.VISIBLE);
                                    servicesList = new ArrayList<>(Arrays.asList(response.serviceVouchers));
                                    servicesAdapter = new ServicesAdapter(getActivity(), servicesList);
                                    servicesAdapter.notifyDataSetChanged();

                                    // Two-column grid for service vouchers.
                                    servicesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                    servicesRecycler.setAdapter(servicesAdapter);
                                    servicesAdapter.notifyDataSetChanged();

                                } else if (result.body().success.equals("0")) {
                                    if (result.body().message.equals("Token key not validate")) {


                                        apiService.logout(userId, token).enqueue(new Callback<MessageResult>() {

                                            @SuppressLint("NewApi")
                                            @Override
                                            public void onResponse(Call<MessageResult> call, Response<MessageResult> result) {
                                                if (getActivity() == null) return;
                                                if (result.body() != null && result.isSuccessful()) {

                                                    startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                    new SessionManager(getActivity());

                                                    SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                                    SessionManager.clear();
                                                    getActivity().finish();

                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<MessageResult> call, Throwable t) {

                                            }
                                        });


                                    }
                                }

                            }

                        } else {
                            servicesEmptyText.setVisibility(View.VISIBLE);
                            servicesRecycler.setVisibility(View.GONE);
                            servicesProgress.setVisibility(View.GONE);
                        }
                    }


                } else onFailure(call, new HttpException(result));

            }

            // Shows no toast; it only stops the spinner, so the services progress bar stays
            // visible.
            @Override
            public void onFailure(Call<ServiceVouchersResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
            }

        });
    }

    /**
     * The one loader with no success-flag check and no logout path. Any non-empty array is shown
     * in a two-column grid, and a null or empty array shows the empty text.
     */
    private void loadOnline(final String token) {
        apiService.getHomeContentsList(SessionManager.get("userID"), token).enqueue(new Callback<OnlineVoucherList>() {


            @Override
            public void onResponse(Call<OnlineVoucherList> call, Response<OnlineVoucherList> result) {
                if (getActivity() == null) return;
                if (result.body() != null && result.isSuccessful()) {
                    swipeRefresh.setRefreshing(false);
                    OnlineVoucherList response = result.body();

                    assert response != null;
                    if (result.body() != null) {
                        if (response.onlineVouchers != null && response.onlineVouchers.length > 0) {

                            onlineEmptyText.setVisibility(View.GONE);
                            onlineRecycler.setVisibility(View.VISIBLE);
                            onlineProgress.setVisibility(View.GONE);
                            onlineList = new ArrayList<>(Arrays.asList(response.onlineVouchers));
                            onlineAdapter = new OnlineAdapter(getActivity(), onlineList);

                            onlineRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                            // Data bind to recycler view
                            onlineRecycler.setAdapter(onlineAdapter);
                            onlineAdapter.notifyDataSetChanged();

                        } else {
                            onlineEmptyText.setVisibility(View.VISIBLE);
                            onlineRecycler.setVisibility(View.GONE);
                            onlineProgress.setVisibility(View.GONE);
                        }
                    }


                } else onFailure(call, new HttpException(result));

            }

            // Shows a short toast, where categories and in-store use a long one, and then stops
            // the spinner.
            @Override
            public void onFailure(Call<OnlineVoucherList> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);

            }


        });

    }

    /**
     * The success flag is checked before the list. Success "0" with message "Token key not
     * validate" triggers logout. An empty list with success "1" shows the
     * empty text.
     */
    private void loadInStore(final String userId, final String token) {
        // The request sends the stored session user id; the userId parameter is used only for
        // logout.
        apiService.getHomeContentsPage(SessionManager.get("userID"), token).enqueue(new Callback<InstoreVouchersResponse>() {

            @Override
            public void onResponse(Call<InstoreVouchersResponse> call, Response<InstoreVouchersResponse> result) {
                if (getActivity() == null) return;
                if (result.body() != null && result.isSuccessful()) {
                    // Because of this order, a rejected-token reply logs out even when its voucher
                    // array is empty.
                    if (result.body().getSuccess() != null && result.body().getSuccess().equals("1")) {
                        swipeRefresh.setRefreshing(false);
                        InstoreVouchersResponse response = result.body();
                        assert response != null;
                        if (result.body() != null) {
                            if (response.instoreVouchers != null && response.instoreVouchers.length > 0) {
                                inStoreProgress.setVisibility(View.GONE);
                                inStoreEmptyText.setVisibility(View.GONE);
                                inStoreRecycler.setVisibility(View.VISIBLE);
                                inStoreList = new ArrayList<>(Arrays.asList(response.instoreVouchers));
                                inStoreAdapter = new InStoreAdapter(getActivity(), inStoreList);
                                inStoreRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                // Data bind to recycler view
                                inStoreRecycler.setAdapter(inStoreAdapter);
                                inStoreAdapter.notifyDataSetChanged();

                            } else {
                                inStoreEmptyText.setVisibility(View.VISIBLE);
                                inStoreRecycler.setVisibility(View.GONE);
                                inStoreProgress.setVisibility(View.GONE);
                                // The empty branch also stops the spinner, repeating the call made
                                // before the array check.
                                swipeRefresh.setRefreshing(false);
                            }
                        }

                    } else if ("0".equals(result.body().getSuccess()) && "Token key not validate".equals(result.body().message)) {


                        // Same logout sequence as in loadCategories and loadServices, and a failed
                        // logout is likewise ignored.
                        apiService.logout(userId, token).enqueue(new Callback<MessageResult>() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onResponse(Call<MessageResult> call, Response<MessageResult> result) {
                                if (getActivity() == null) return;
                                if (result.body() != null && result.isSuccessful()) {

                                    startActivity(new Intent(getActivity(), ViewPagerStyle1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    new SessionManager(getActivity());

                                    SessionManager.put(AppUtils.LOGGED_IN_PARAM, "false");
                                    SessionManager.clear();
                                    getActivity().finish();

                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResult> call, Throwable t) {

                            }
                        });


                    }
                } else onFailure(call, new HttpException(result));

            }

            // Shows a toast but does not stop the spinner, and the in-store progress bar stays
            // visible.
            @Override
            public void onFailure(Call<InstoreVouchersResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.internet_issue, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Every branch first checks connectivity and shows a short connection toast when offline.
     * requireNonNull throws if the fragment is no longer attached to an activity. The view-all
     * screens receive userID and tokenUpdated as extras, the categories screen also gets
     * CATEGORY_PARAM set to "true", and the search screen gets no extras.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_icon:
                if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    startActivity(new Intent(getActivity(), AllVouchers.class));
                } else {
                    Toast.makeText(getActivity(), R.string.connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.viewallcategories:
                if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    startActivity(new Intent(getActivity(), HomeActivity.class).putExtra(AppUtils.CATEGORY_PARAM, "true").putExtra("userID", userId).putExtra("tokenUpdated", tokenUpdated));
                } else {
                    Toast.makeText(getActivity(), R.string.connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.viewallinstore:
                if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    startActivity(new Intent(getActivity(), InStoreVoucherClass.class).putExtra("userID", userId).putExtra("tokenUpdated", tokenUpdated));
                } else {
                    Toast.makeText(getActivity(), R.string.connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.viewallonline:
                if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    startActivity(new Intent(getActivity(), OnlineVoucherHome.class).putExtra("userID", userId).putExtra("tokenUpdated", tokenUpdated));
                } else {
                    Toast.makeText(getActivity(), R.string.connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.viewallservices:
                if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    startActivity(new Intent(getActivity(), ServicesVoucherHome.class).putExtra("userID", userId).putExtra("tokenUpdated", tokenUpdated));
                } else {
                    Toast.makeText(getActivity(), R.string.connection, Toast.LENGTH_SHORT).show();
                }
                break;

            // Any other view id does nothing.
            default:
                break;
        }

    }
}
