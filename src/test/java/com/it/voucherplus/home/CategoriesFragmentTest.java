/*
 * Checks the categories tab opened through CATEGORY_PARAM: five categories, a search that narrows
 * to one and opens it, and clearing the search to get all five back. The second test fails the
 * load and expects the internet_issue toast, a stopped spinner and a visible list area. It then
 * adds and removes a fresh tab so that its reply comes in after the tab is gone.
 */
package com.it.voucherplus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.CategoryDetailScreen;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;

public class CategoriesFragmentTest extends ServerTest {

    @Test
    public void theListSearchesAndATapOpensThatCategory() {
        checkLogin("0700000002");
        HomeActivity home = openHome(AppUtils.CATEGORY_PARAM);
        View page = tab(home, CategoriesFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(5, waitForRows(list).getItemCount());

        page.findViewById(R.id.search_icon).performClick();
        ((EditText) page.findViewById(R.id.search_categories)).setText("fash ion");
        // The query typed above, with a space and in lower case, still finds only Fashion,
        // category id 2.
        page.findViewById(R.id.show_results).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.Layout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra(AppUtils.KEY_CATEGORY_ID));
        assertEquals("Fashion", detail.getStringExtra(AppUtils.KEY_CATEGORY_NAME));

        ((EditText) page.findViewById(R.id.search_categories)).setText("");
        // Clearing the text alone, with no tap on show_results, brings back all five.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSoAlsoAfterTheScreenIsLeft() {
        checkLogin("0700000002");
        server.failPath("category/getTopCategories", 500);
        HomeActivity home = openHome(AppUtils.CATEGORY_PARAM);
        View page = tab(home, CategoriesFragment.class);
        waitForToast(home.getString(R.string.internet_issue));
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeToRefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertFalse(refresh.isRefreshing());

        server.failPath("category/getTopCategories", 0);
        // Added without a container and removed at once, before its load can answer.
        // letRepliesArrive then lets that reply be handled with the fragment detached.
        CategoriesFragment left = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putString("tokenUpdated", SessionManager.get("tokenUpdated"));
        left.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().add(left, null).commitNow();
        home.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        letRepliesArrive(300);
    }
}
