/*
 * Shows one category's offers in three swipeable tabs (all, online, in store), each a fragment
 * given the same user id, token and category id. A search bar opened from the toolbar collects a
 * query. Typing only stores it; the show-results button applies it to the adapter of the tab
 * tracked in currentTab, reached through static fields on the fragment classes. Clearing the text
 * resets that tab's filter at once. When the session flag "data_avail" is non-empty on resume, or
 * a returning activity brings data with request code 4, the promo id stored in the session is sent
 * to the server and the returned voucher code is shown in a dialog with a copy button.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.home.AllOffersFragment;
import com.it.voucherplus.home.OnlineFragment;
import com.it.voucherplus.home.StoreFragment;
import com.it.voucherplus.session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CategoryDetailScreen extends AppCompatActivity implements View.OnClickListener {
    private TextView titleText;
    public LinearLayout searchLayout;

    private ImageView searchIcon,
                      backButton;
    public ImageView showResultsButton;

    /**
     * Index of the selected page: 0 all offers, 1 online, 2 in store, matching the order fragments
     * are added to the adapter. Both search handlers branch on it.
     */
    private int currentTab = 0;

    SessionManager prefs;

    /**
     * searchQuery holds the last non-empty search text with spaces removed. Only the text watcher
     * sets it and only the show-results handler reads it, so it is null until something is typed.
     */
    private String userId, token, categoryId,
                   categoryTitle, searchQuery;

    private TabLayout tabLayout;
    public EditText searchEditText;
    ClipboardManager clipboardManager;
    ClipData clipData;
    private Intent intent;
    private VoucherApi apiService;
    private ViewPager viewPager;
    private Context context = this;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail_screen);

        // Clearing data_avail here means the onResume that follows creation skips the voucher
        // fetch unless the flag is set again before it runs.
        SessionManager.put("data_avail", "");
        intent = getIntent();
        Bundle bundle = this.intent.getExtras();
        // Without the category extra, userId, token, categoryId and categoryTitle stay null, so
        // the title and every fragment bundle get null values.
        if (this.intent.hasExtra(AppUtils.KEY_CATEGORY)) {
            this.userId = SessionManager.get("userID");
            // The token comes from the intent here, while onResume and onActivityResult read
            // "tokenUpdated" from the session instead.
            this.token = this.intent.getStringExtra("tokenUpdated");
            this.categoryId = this.intent.getStringExtra(AppUtils.KEY_CATEGORY_ID);
            this.categoryTitle = this.intent.getStringExtra(AppUtils.KEY_CATEGORY_NAME);

            prefs = new SessionManager(context);
            SessionManager.put(AppUtils.KEY_CATEGORY_ID, categoryId);
            SessionManager.put(AppUtils.KEY_CATEGORY_NAME, categoryTitle);
        }

        searchEditText = findViewById(R.id.search);
        prefs = new SessionManager(context);


        searchLayout = findViewById(R.id.layoutSearch);
        searchIcon = findViewById(R.id.search_icon);
        showResultsButton = findViewById(R.id.show_results);
        this.apiService = AppUtils.buildService();
        this.backButton = findViewById(R.id.back_button);
        this.titleText = findViewById(R.id.textView);
        this.titleText.setText(this.categoryTitle);

        this.viewPager = findViewById(R.id.viewpager);
        // Each of the three fragments gets its own Bundle holding the same user id, token and
        // category id.
        AllOffersFragment allOffersFragment = new AllOffersFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("userID",  this.userId);
        bundle2.putString("tokenUpdated",  this.token);
        bundle2.putString(AppUtils.KEY_CATEGORY_ID, this.categoryId);
        allOffersFragment.setArguments(bundle2);

        OnlineFragment onlineFragment = new OnlineFragment();
        bundle = new Bundle();
        bundle.putString("userID",  this.userId);
        bundle.putString("tokenUpdated",  this.token);
        bundle.putString(AppUtils.KEY_CATEGORY_ID, this.categoryId);
        onlineFragment.setArguments(bundle);

        StoreFragment storeFragment = new StoreFragment();
        bundle = new Bundle();
        bundle.putString("userID",  this.userId);
        bundle.putString("tokenUpdated",  this.token);
        bundle.putString(AppUtils.KEY_CATEGORY_ID, this.categoryId);
        storeFragment.setArguments(bundle);


        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Adding order fixes the page positions that currentTab is compared against. The "Tab n"
        // titles only seed the tabs; the custom views set below supply the visible labels.
        adapter.addFragment(allOffersFragment, "Tab 1");
        adapter.addFragment(onlineFragment, "Tab 2");
        adapter.addFragment(storeFragment, "Tab 3");
        // All fragments are added before setAdapter, so the pager reads a count of three and
        // setupWithViewPager creates tabs 0 to 2.
        viewPager.setAdapter(adapter);

        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        TextView allOffers = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_category, null);
        allOffers.setText(R.string.all_offers);
        // getTabAt returns null for a missing position and requireNonNull would then throw, but
        // positions 0 to 2 exist because the adapter holds three pages.
        Objects.requireNonNull(this.tabLayout.getTabAt(0)).setCustomView(allOffers);

        TextView online = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_category, null);
        online.setText(R.string.online);
        Objects.requireNonNull(this.tabLayout.getTabAt(1)).setCustomView(online);

        TextView inStore = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_category, null);
        inStore.setText(R.string.in_store);
        Objects.requireNonNull(this.tabLayout.getTabAt(2)).setCustomView(inStore);


        // The later setOnClickListener on showResultsButton replaces this registration, so its
        // clicks go to the anonymous listener and never reach onClick.
        this.backButton.setOnClickListener(this);
        this.searchIcon.setOnClickListener(this);
        this.showResultsButton.setOnClickListener(this);


        showResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter runs only once the current tab's fragment flag is not "false". The
                // keyboard and search bar close either way, except when currentTab is outside 0 to
                // 2, which returns first.
                if (currentTab == 0) {
                    if (!AllOffersFragment.loadState.equals("false")) {
                        AllOffersFragment.adapter.getFilter().filter(searchQuery);
                    }
                }
                else if(currentTab == 1){
                    if (!OnlineFragment.offersLoaded.equals("false")) {
                        OnlineFragment.offersAdapter.getFilter().filter(searchQuery);
                    }
                }
                else if (currentTab == 2){
                    if (!StoreFragment.offersStatus.equals("false")) {
                        StoreFragment.offersAdapter.getFilter().filter(searchQuery);
                    }
                }
                else{
                    return;
                }

                AppUtils.hideKeyboard(CategoryDetailScreen.this);
                searchLayout.setVisibility(View.GONE);

            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text only records the query, for example "red shoes" becomes
                // "redshoes", and waits for the show-results button. Empty text resets at once:
                // the adapter is filtered with the empty sequence, the bar closes and the list is
                // shown with its empty-state view hidden. Unlike show-results, this path checks
                // the adapter for null instead of the load flag, and searchQuery keeps its last
                // non-empty value.
                if (currentTab == 0) {
                    if (charSequence.length() > 0){
                        searchQuery = String.valueOf(charSequence).replaceAll(" ", "");
                    }
                    else {

                        if (AllOffersFragment.adapter != null){
                            AllOffersFragment.adapter.getFilter().filter(charSequence);
                            AppUtils.hideKeyboard(CategoryDetailScreen.this);
                            searchLayout.setVisibility(View.GONE);
                            AllOffersFragment.refreshLayout.setVisibility(View.VISIBLE);
                            AllOffersFragment.noOffersView.setVisibility(View.GONE);
                        }

                    }
                }
                else if(currentTab == 1){
                    if (charSequence.length() > 0){
                        searchQuery = String.valueOf(charSequence).replaceAll(" ", "");
                    }
                    else {

                        if (OnlineFragment.offersAdapter != null){
                            OnlineFragment.offersAdapter.getFilter().filter(charSequence);
                            AppUtils.hideKeyboard(CategoryDetailScreen.this);
                            searchLayout.setVisibility(View.GONE);
                            OnlineFragment.refreshLayout.setVisibility(View.VISIBLE);
                            OnlineFragment.noOffersText.setVisibility(View.GONE);
                        }

                    }
                }
                else if (currentTab == 2){
                    if (charSequence.length() > 0){
                        searchQuery = String.valueOf(charSequence).replaceAll(" ", "");
                    }
                    else {

                        if (StoreFragment.offersAdapter != null){
                            StoreFragment.offersAdapter.getFilter().filter(charSequence);
                            AppUtils.hideKeyboard(CategoryDetailScreen.this);
                            searchLayout.setVisibility(View.GONE);
                            StoreFragment.swipeRefresh.setVisibility(View.VISIBLE);
                            StoreFragment.noOffersView.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // currentTab follows the selected page. The other two callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Goes straight to the superclass back handling instead of any override in this
                // class.
                super.onBackPressed();
                return;

            case R.id.search_icon:
                // The icon toggles the bar. Hiding keeps the typed text and searchQuery, and
                // opening only focuses the field without calling for the keyboard.
                if (this.searchLayout.getVisibility() == View.VISIBLE) {
                    this.searchLayout.setVisibility(View.GONE);
                }
                else{
                    this.searchLayout.setVisibility(View.VISIBLE);
                    this.searchEditText.setFocusable(true);
                    this.searchEditText.setCursorVisible(true);
                    this.searchEditText.requestFocus();
                }
                return;
            default:
                return;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing in this class clears data_avail except onCreate, so while it stays non-empty
        // each resume fetches and shows the voucher again.
        if (!SessionManager.get("data_avail").equals("")) {
            showVoucher(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), SessionManager.get(AppUtils.KEY_PROMO_ID));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 with non-null data triggers the fetch. resultCode is not checked,
        // and all three arguments come from the session, not from the returned intent.
        if (data != null) {
            if (requestCode == 4) {
                showVoucher(SessionManager.get("userID"), SessionManager.get("tokenUpdated"), SessionManager.get(AppUtils.KEY_PROMO_ID));
            }

        }
    }

    /**
     * Fetches the code for promoId. On status "1" it shows a dialog with the code and a copy
     * button; on any other status it toasts the server message. If isSuccessful() is false, or the
     * failure callback runs, nothing is shown.
     */
    private void showVoucher(String userId, String token, String promoId) {

        // String.valueOf makes a null id log as "null" instead of throwing.
        Log.e("value home", String.valueOf(userId));
        Log.e("value home", String.valueOf(promoId));

        this.apiService.getVoucherViewCode(userId, token , promoId)
                .enqueue(new Callback<VoucherRedeemResponse>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {
                        if (response.isSuccessful()) {
                            final VoucherRedeemResponse voucherRedeemResponse = response.body();
                            // Only the status string "1" counts as success. Any other value shows
                            // the server's message as a toast instead of a dialog.
                            if (voucherRedeemResponse.success.equals("1")) {


                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // The transparent window background lets the voucher_code layout
                                // supply the dialog's visible shape.
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialog.setContentView(R.layout.voucher_code);

                                Button couponCode = dialog.findViewById(R.id.coupon_code);
                                ImageView cancel = dialog.findViewById(R.id.cross);

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                assert response.body() != null;
                                // The code is kept as the button's text, and the copy handler
                                // reads it back from there, so whatever this button shows is what
                                // reaches the clipboard.
                                couponCode.setText(response.body().voucherCode);
                                Button button = dialog.findViewById(R.id.copy_code);
                                button.setOnClickListener(new Button.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The clipboard is a plain-text clip labelled "text",
                                        // which replaces whatever was copied before.
                                        clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                                        String text = couponCode.getText().toString();
                                        clipData = ClipData.newPlainText("text", text);
                                        clipboardManager.setPrimaryClip(clipData);
                                        Toast.makeText(context, "Voucher Code Copied", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                // Touches outside do not close the dialog. It closes through the
                                // cross image, or the back key, since it stays cancelable.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                // The application context is used for this toast instead of the
                                // activity.
                                Toast.makeText(CategoryDetailScreen.this.getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VoucherRedeemResponse> call, Throwable throwable) {
                    }
                });
    }

    /**
     * Keeps fragments and titles in two lists that addFragment grows together, so index i refers
     * to the same tab in both. getItem(i) returns the fragment, getCount() the count and getPageTitle(i) the title. An
     * index outside the list throws IndexOutOfBoundsException.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        TabPagerAdapter( FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Both lists grow by one on each call, so a fragment and its title always share an index.
         */
        final void addFragment(Fragment fragment, String title) {
            this.fragmentList.add(fragment);
            this.titleList.add(title);
        }

        @Override
        public final Fragment getItem(int i) {
            return this.fragmentList.get(i);
        }

        @Override
        public final int getCount() {
            return this.fragmentList.size();
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            return this.titleList.get(i);
        }
    }
}
