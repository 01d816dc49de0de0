/*
 * Hosts the app's main five-tab screen and routes each launch to a starting tab according to which
 * intent extras are present. onCreate reads the user id and token from SessionManager and builds
 * the pager through setupViewPager. It may also show a membership offer or fetch and show a
 * voucher code, then binds the TabLayout and gives each tab a custom icon view. The nested adapter
 * holds fragments in insertion order, which fixes the indices the redirects use: 0 home, 1
 * categories, 2 brands, 3 profile, 4 account. Back must be pressed twice within the interval to
 * leave.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.VoucherRedeemResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;
import com.it.voucherplus.home.AccountFragment;
import com.it.voucherplus.home.BrandsFragment;
import com.it.voucherplus.home.CategoriesFragment;
import com.it.voucherplus.home.HomeFragment;
import com.it.voucherplus.home.ProfileFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * InflateParams is suppressed because the tab views in onCreate are inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class HomeActivity extends AppCompatActivity {
    /**
     * The activity itself, kept so the anonymous listeners and the Retrofit callback can reach a
     * Context without writing HomeActivity.this.
     */
    Context context = this;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled in onCreate from the intent and session; dialogFlag decides whether the membership
     * offer appears, and skipValue is passed as the token when the skip extra is present.
     */
    private String userId, firstName, lastName, dialogFlag, promoIdExtra, skipValue;
    String token;
    SessionManager prefs;
    Dialog dialog;
    VoucherApi apiService;

    /**
     * lastBackPressTime starts at 0, so the first back press always falls outside the 2000 ms
     * window and only shows the toast.
     */
    private long lastBackPressTime, CLICK_TIME_INTERVAL = 2000;
    ClipboardManager clipboardManager;
    ClipData clipData;

    /**
     * Each call builds a new adapter and five new fragments and replaces whatever adapter the
     * pager had, so when onCreate calls it several times the last call decides the pages.
     */
    private void setupViewPager(ViewPager viewPager, String userId, String token) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // replace the pager's scroller with one that decelerates
        try {
            // ViewPager keeps its scroller in a private field, so reflection swaps in a Scroller
            // with a DecelerateInterpolator; if the field is absent or inaccessible the exception
            // is only printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Scroller scroller = new Scroller(this, new DecelerateInterpolator());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Only the first three fragments receive the user id and token, under the keys userID and
        // tokenUpdated; the profile and account fragments get no arguments.
        CategoriesFragment categoriesFragment = new CategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userID", userId);
        bundle.putString("tokenUpdated", token);
        categoriesFragment.setArguments(bundle);

        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("userID", userId);
        bundle1.putString("tokenUpdated", token);
        homeFragment.setArguments(bundle1);

        BrandsFragment brandsFragment = new BrandsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("userID", userId);
        bundle2.putString("tokenUpdated", token);
        brandsFragment.setArguments(bundle2);

        // Insertion order sets each page index, and the redirects in onCreate select tabs by these
        // positions, so reordering here shifts them; the titles are later covered by custom tab
        // views.
        adapter.addFragment(homeFragment, "Tab 1");
        adapter.addFragment(categoriesFragment, "Tab 2");
        adapter.addFragment(brandsFragment, "Tab 3");
        adapter.addFragment(new ProfileFragment(), "Tab 4");
        adapter.addFragment(new AccountFragment(), "Tab 5");


        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores 10000 and shows the toast; a second press at 11500
        // ms passes because 12000 > 11500 and exits, while one at 12500 ms shows the toast again
        // and restarts the window.
        if (lastBackPressTime + CLICK_TIME_INTERVAL > System.currentTimeMillis()) {
            // finishAffinity also closes the activities below this one in the task that share its
            // affinity, so leaving does not land on an earlier screen.
            finishAffinity();
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit", Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The API client must exist before the voucher request further down in this method.
        apiService = AppUtils.buildService();
        prefs = new SessionManager(context);
        viewPager = findViewById(R.id.viewpager);


        // The userID extra is only checked for presence; the id and token come from the session
        // store, while the names and the membership flag come from the intent.
        if (getIntent().hasExtra("userID")) {
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            firstName = getIntent().getStringExtra(AppUtils.FIRST_NAME);
            lastName = getIntent().getStringExtra(AppUtils.LAST_NAME);
            dialogFlag = getIntent().getStringExtra(AppUtils.MEMBERSHIP_PARAM);
            setupViewPager(viewPager, userId, token);

        }

        //offer the membership plans when the flag is "0"
        if (dialogFlag != null && dialogFlag.equals("0")) {
            // dialogFlag is only set when the userID extra exists, so without that extra the offer
            // never shows.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_layout);

            Button lets_do_it = dialog.findViewById(R.id.lets_do_it);
            Button not_right_now = dialog.findViewById(R.id.not_right_now);
            TextView name = dialog.findViewById(R.id.name);
            name.setText(firstName + " " + lastName);

            lets_do_it.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plans screen receives the session user id and the token read above.
                    startActivity(new Intent(context, Plans.class)
                            .putExtra("userID", SessionManager.get("userID"))
                            .putExtra("tokenUpdated", token));
                    dialog.dismiss();
                }
            });
            not_right_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Touches outside the dialog do not close it; the two buttons dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        //redirrect to category page
        if (getIntent().hasExtra("userID") && getIntent().hasExtra(AppUtils.CATEGORY_PARAM)) {
            // Each redirect branch rebuilds the pager from the session values and then selects its
            // tab; if several of these extras are present, later branches override earlier ones.
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            setupViewPager(viewPager, userId, token);
            viewPager.setCurrentItem(1);
        }
        //redirrect to profile page
        if (getIntent().hasExtra("userID") && getIntent().hasExtra(AppUtils.FROM_PROFILE_PARAM)) {
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            setupViewPager(viewPager, userId, token);
            viewPager.setCurrentItem(3);
        }
        //redirrect to more page
        if (getIntent().hasExtra("userID") && getIntent().hasExtra(AppUtils.MORE_PARAM)) {
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            setupViewPager(viewPager, userId, token);
            viewPager.setCurrentItem(4);
        }

        //redirrect to home page
        if ((getIntent().hasExtra("userID") && getIntent().hasExtra(AppUtils.SERVICES_PARAM)) || (getIntent().hasExtra("userID") && getIntent().hasExtra(AppUtils.HOME))) {
            // Either the services or the home extra selects tab 0; promoIdExtra is stored here,
            // but the voucher request below reads the promo id from the session.
            promoIdExtra = getIntent().getStringExtra(AppUtils.PROMO_ID_PARAM);
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            setupViewPager(viewPager, userId, token);
            viewPager.setCurrentItem(0);
        }

        //show voucher
        if (getIntent().hasExtra(AppUtils.PROMO_ID_PARAM)) {
            // This branch does not require the userID extra; it opens the home tab and then asks
            // the server for the voucher code.
            promoIdExtra = getIntent().getStringExtra(AppUtils.PROMO_ID_PARAM);
            userId = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            setupViewPager(viewPager, userId, token);
            viewPager.setCurrentItem(0);

            // These locals shadow the token field, and the promo id sent is the one stored in the
            // session under the same key, not the intent extra.
            String user_id, token, promoId;
            user_id = SessionManager.get("userID");
            token = SessionManager.get("tokenUpdated");
            promoId = SessionManager.get(AppUtils.PROMO_ID_PARAM);

            Log.e("value home", String.valueOf(user_id));
            Log.e("value home", String.valueOf(promoId));

            // On Android, Retrofit runs the request off the main thread and delivers onResponse on
            // it, so the dialog can be built directly in the callback.
            apiService.getVoucherViewCode(user_id, token, promoId).enqueue(new Callback<VoucherRedeemResponse>() {
                @Override
                @SuppressLint("NewApi")
                public void onResponse(Call<VoucherRedeemResponse> call, Response<VoucherRedeemResponse> response) {
                    // An HTTP error status shows nothing; with a successful status, the body's
                    // success field must be "1" to show the code, and any other value shows the
                    // server message as a toast.
                    if (response.isSuccessful()) {
                        if (response.body().success.equals("1")) {
                            // This local dialog is final so the nested listeners can dismiss it,
                            // and it is separate from the membership dialog field.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.voucher_code);

                            final Button coupon_code = dialog.findViewById(R.id.coupon_code);
                            ImageView cross = dialog.findViewById(R.id.cross);
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            assert response.body() != null;
                            coupon_code.setText(response.body().voucherCode);
                            Button copy_code = dialog.findViewById(R.id.copy_code);
                            copy_code.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the text currently on the code button as the primary
                                    // clip, labelled text.
                                    clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String text = coupon_code.getText().toString();
                                    clipData = ClipData.newPlainText("text", text);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(context, "voucher Code Copied", Toast.LENGTH_SHORT).show();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VoucherRedeemResponse> call, Throwable t) {
                }
            });


        }

        //skip
        if (getIntent().hasExtra("skip")) {
            // A skip launch stores "0" as both user id and token in the session and builds the
            // pager with those values, so the three fragments with arguments receive "0" for each.
            userId = "0";
            skipValue = "0";
            SessionManager.put("userID", "0");
            SessionManager.put("tokenUpdated", "0");
            setupViewPager(viewPager, userId, skipValue);
        }
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) through getTabAt(4)
        // exist only if a branch above installed the five-page adapter; otherwise requireNonNull
        // throws.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSmoothScrollingEnabled(true);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a custom_tab TextView with its label and an icon placed in the top slot of
        // setCompoundDrawablesWithIntrinsicBounds, so the icon sits above the text.
        TextView homeView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        homeView.setText(R.string.home);
        homeView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_black, 0, 0);
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(homeView);

        TextView categoryView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        categoryView.setText(R.string.categories);
        categoryView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.category, 0, 0);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(categoryView);

        TextView brandView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        brandView.setText(R.string.brands);
        brandView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.brand, 0, 0);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setCustomView(brandView);

        TextView profileView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        profileView.setText(R.string.profile);
        profileView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.profile_new, 0, 0);
        Objects.requireNonNull(tabLayout.getTabAt(3)).setCustomView(profileView);
        TextView moreView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        moreView.setText(R.string.more);
        moreView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.more, 0, 0);
        Objects.requireNonNull(tabLayout.getTabAt(4)).setCustomView(moreView);
    }


    /**
     * Adapter over two parallel lists that addFragment keeps in step, so position n maps to the
     * nth fragment and the nth title. It is also a Runnable that steps a fake drag across the
     * pager.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter implements Runnable {
        /**
         * handler must be assigned, and beginFakeDrag called on the pager, before run is posted.
         */
        Handler handler;
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        /**
         * Counts the steps of the fake drag, up to 20.
         */
        private int dragSteps = 0;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the last added fragment throw IndexOutOfBoundsException; getCount
            // keeps the pager within range.
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void run() {

            // Nothing happens unless a fake drag is in progress; each call either moves one step
            // and reposts itself, or ends the drag.
            if (viewPager.isFakeDragging()) {

                // drag a little further each step, then release after 20 steps
                if (dragSteps < 20) {
                    // Step n drags by n squared pixels, so the offsets grow 1, 4, 9 up to 400,
                    // totalling 2870 pixels over 20 steps; negative offsets pull toward higher
                    // pages, and each step reposts itself after 20 ms.
                    dragSteps++;
                    viewPager.fakeDragBy(-dragSteps * dragSteps);
                    handler.postDelayed(this, 20);
                    return;
                }
                // After the twentieth step, endFakeDrag releases the drag and the pager settles on
                // a page.
                viewPager.endFakeDrag();
            }
        }
    }
}
