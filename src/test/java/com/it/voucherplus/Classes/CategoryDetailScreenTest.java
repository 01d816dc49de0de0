/*
 * Robolectric tests that start CategoryDetailScreen for category "1" against the ServerTest server
 * and check its three tabs: all offers, online and in store. Each test first calls checkLogin, so
 * the start intents can copy the token from SessionManager. The first test counts the rows in each
 * tab and checks that a search changes only the list of the tab showing. The second makes the
 * voucher-by-category path fail and checks that every tab's spinners stop. The third adds and
 * removes tab fragments so their replies reach fragments that are gone.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.home.AllOffersFragment;
import com.it.voucherplus.home.OnlineFragment;
import com.it.voucherplus.home.StoreFragment;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryDetailScreenTest extends ServerTest {

    /**
     * Finds the RecyclerView inside the page that tab returns for the given fragment class, so a
     * test can reach a tab's list without knowing its pager position.
     */
    private static RecyclerView listOf(CategoryDetailScreen screen, Class<? extends Fragment> type) {
        return tab(screen, type).findViewById(R.id.recyclerView);
    }

    @Test
    public void theThreeTabsLoadTheCategoryAndTheSearchAppliesToTheTabShowing() {
        checkLogin("0700000002");
        // The token is read from the session that checkLogin has just filled, so this intent must
        // be built after that call.
        Intent start = new Intent().putExtra("userID", "2").putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                .putExtra(AppUtils.CATEGORY, AppUtils.CATEGORY).putExtra(AppUtils.CATEGORY_ID, "1")
                .putExtra(AppUtils.CATEGORY_NAME, "Food & Drink");
        CategoryDetailScreen screen = Robolectric.buildActivity(CategoryDetailScreen.class, start).setup().get();
        assertEquals("Food & Drink", ((TextView) screen.findViewById(R.id.textView)).getText().toString());
        RecyclerView all = listOf(screen, AllOffersFragment.class);
        RecyclerView online = listOf(screen, OnlineFragment.class);
        // The expected counts of 4, 2 and 1 are the rows the test server gives category 1 in each
        // tab. waitForRows hands back something with getItemCount, so the count is taken only once
        // the list is ready.
        assertEquals(4, waitForRows(all).getItemCount());
        assertEquals(2, waitForRows(online).getItemCount());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The in-store list is awaited only after the pager has moved to index 2.
        RecyclerView inStore = listOf(screen, StoreFragment.class);
        assertEquals(1, waitForRows(inStore).getItemCount());
        // Keeps the online list's current adapter, so the wait below can tell when going back to
        // tab 1 has loaded a new one. A search made before that reload would have its result
        // replaced.
        RecyclerView.Adapter<?> shown = online.getAdapter();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> online.getAdapter() != shown);
        screen.findViewById(R.id.search_icon).performClick();
        ((EditText) screen.findViewById(R.id.search)).setText("freecoffee");
        // The search applies to the online tab because that tab is showing. The all-offers list
        // still has its 4 rows afterwards, which shows the search left it alone.
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> online.getAdapter().getItemCount() == 1);
        assertEquals(4, all.getAdapter().getItemCount());
    }

    /**
     * Builds the same start intent as the first test for any category id. Call it only after
     * checkLogin, because the token is read from the session at this point.
     */
    private static Intent detailOf(String categoryId) {
        return new Intent().putExtra("userID", "2").putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                .putExtra(AppUtils.CATEGORY, AppUtils.CATEGORY).putExtra(AppUtils.CATEGORY_ID, categoryId)
                .putExtra(AppUtils.CATEGORY_NAME, "Food & Drink");
    }

    /**
     * Passes once the page's progress bar is GONE and its pull-to-refresh has stopped refreshing,
     * the two signs that a load has ended.
     */
    private static void assertStopped(View page) {
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipeToRefresh)).isRefreshing());
    }

    @Test
    public void anErrorStatusStopsTheAllOffersOnlineAndInStoreSpinnersWithAMessage() {
        checkLogin("0700000002");
        // Every request to this path now answers 500, so each tab's load ends in its error branch.
        server.failPath("category/getVouchersByCategory", 500);
        CategoryDetailScreen screen = Robolectric.buildActivity(CategoryDetailScreen.class, detailOf("1")).setup().get();
        assertStopped(tab(screen, AllOffersFragment.class));
        waitForToast(screen.getString(R.string.internet_issue));
        // The online tab is checked without moving the pager. The in-store tab is checked only
        // after the pager is set to 2.
        assertStopped(tab(screen, OnlineFragment.class));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertStopped(tab(screen, StoreFragment.class));
    }

    @Test
    public void repliesThatArriveAfterTheTabsAreLeftAreDropped() {
        checkLogin("0700000002");
        // The promo id goes into both the session and the start intent.
        SessionManager.put(AppUtils.PROMO_ID_PARAM, "1");
        CategoryDetailScreen screen = Robolectric.buildActivity(CategoryDetailScreen.class,
                detailOf("1").putExtra(AppUtils.PROMO_ID_PARAM, "1")).setup().get();
        Bundle args = new Bundle();
        args.putString("tokenUpdated", SessionManager.get("tokenUpdated"));
        args.putString(AppUtils.CATEGORY_ID, "1");
        // Each fragment gets the token and category arguments and is added, so it makes its
        // request. It is then removed at once, so its reply arrives after the fragment has been
        // left.
        for (Fragment left : new Fragment[] {new AllOffersFragment(), new StoreFragment()}) {
            left.setArguments(args);
            screen.getSupportFragmentManager().beginTransaction().add(left, null).commitNow();
            screen.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        }
        // No assertion follows, so the test only checks that handling the late replies raises
        // nothing.
        letRepliesArrive(300);
    }
}
