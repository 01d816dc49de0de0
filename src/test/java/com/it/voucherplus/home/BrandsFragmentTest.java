/*
 * Checks the brands tab of the home screen: its grid of six brands, a pull-to-refresh, a search
 * that narrows to one brand, and a tap that opens that brand's screen. The second test goes
 * through addAndLeave, letting the load and the logout answer or fail after the tab is gone. It
 * then fails the load outright and expects the spinner to stop and the internet_issue toast to
 * show, on first load and on refresh.
 */
package com.it.voucherplus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.BranddetailScreen;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BrandsFragmentTest extends ServerTest {

    @Test
    public void theGridSearchesRefreshesAndATapOpensThatBrand() {
        checkLogin("0700000002");
        // Page 2 of the home pager, selected next, holds the brands tab.
        HomeActivity home = openHome(null);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        View page = tab(home, BrandsFragment.class);
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> first = waitForRows(grid);
        assertEquals(6, first.getItemCount());

        // setRefreshing(true) does not call the listener, so the test takes it from the support
        // library's private mListener field and calls it directly. A rename of that field breaks
        // this line.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(page.findViewById(R.id.swipeToRefresh), "mListener");
        refresh.onRefresh();
        // A different adapter object shows that the refresh set a new adapter rather than reusing
        // the first.
        waitFor(() -> grid.getAdapter() != first && grid.getAdapter().getItemCount() == 6);

        page.findViewById(R.id.search_icon).performClick();
        ((EditText) page.findViewById(R.id.search)).setText("glow");
        page.findViewById(R.id.show_results).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).findViewById(R.id.mainlayout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(BranddetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra(AppUtils.BRAND_ID));
        assertEquals("Glow Spa", detail.getStringExtra(AppUtils.BRAND_NAME));
    }

    /** Adds a brands tab and leaves it at once, or once the brands have answered. */
    private static void addAndLeave(HomeActivity home, String token, boolean afterTheBrandsReply) {
        // Added without a container, the fragment builds its view and starts its load but is never
        // shown in the pager.
        BrandsFragment left = new BrandsFragment();
        Bundle args = new Bundle();
        args.putString("tokenUpdated", token);
        left.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().add(left, null).commitNow();
        if (afterTheBrandsReply) {
            // A hidden progress bar marks the brands reply as handled. Removing the fragment then
            // leaves only later replies, such as the logout, to arrive after the tab is gone.
            waitFor(() -> left.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        home.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        // Waits so that replies still in flight are handled while the fragment is detached, inside
        // this test.
        letRepliesArrive(300);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSoAlsoAfterTheScreenIsLeft() {
        checkLogin("0700000002");
        HomeActivity home = openHome(null);
        // A refused token answered after the tab is left starts no logout, and a logout answered
        // or failed after it is left is dropped.
        addAndLeave(home, "expired", false);
        addAndLeave(home, "expired", true);
        // Third pass: the logout itself fails after the tab is left.
        server.failPath("users/logout", 0);
        addAndLeave(home, "expired", true);

        server.failPath("brand/getAllBrands", 500);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        View page = tab(home, BrandsFragment.class);
        waitForToast(home.getString(R.string.internet_issue));
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeToRefresh);
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Clearing the toasts makes the next wait need a new toast from the refresh, not the one
        // from the first load.
        ShadowToast.reset();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitForToast(home.getString(R.string.internet_issue));
        assertFalse(refresh.isRefreshing());

        // Last, a failing load with a valid token, with the tab left at once.
        server.failPath("brand/getAllBrands", 0);
        addAndLeave(home, SessionManager.get("tokenUpdated"), false);
    }
}
