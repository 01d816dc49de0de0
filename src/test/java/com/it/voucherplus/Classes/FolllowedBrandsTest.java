/*
 * Tests the FolllowedBrands screen. Brands followed through the API appear in its grid, and its
 * search filters that grid and shows or hides the list. A row opens BranddetailScreen with the
 * brand's id and name. The list and empty-text views are read through static fields of
 * FolllowedBrands. The second test makes the followed-brands path fail and checks that the spinner
 * stops while the list stays visible.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FolllowedBrandsTest extends ServerTest {

    @Test
    public void theFollowedBrandsSearchAndOpenTheBrand() {
        checkLogin("0700000002");
        VoucherApi api = AppUtils.buildService();
        // Following brands "1" and "5" for user "2" gives the grid its two rows.
        call(api.followBrand("2", SessionManager.get("tokenUpdated"), "1"));
        call(api.followBrand("2", SessionManager.get("tokenUpdated"), "5"));
        FolllowedBrands screen = Robolectric.buildActivity(FolllowedBrands.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        assertEquals(2, waitForRows(grid).getItemCount());
        letRepliesArrive(1000);  // onResume's second load would rebuild the grid and drop the search

        screen.findViewById(R.id.search_icon).performClick();
        ((EditText) screen.findViewById(R.id.search)).setText("nothing like it");
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        // With nothing matching, the list's swipe layout is hidden.
        assertEquals(View.GONE, FolllowedBrands.swipeRefresh.getVisibility());
        // a search that matches again shows the list, and a two-word name matches
        screen.findViewById(R.id.search_icon).performClick();
        ((EditText) screen.findViewById(R.id.search)).setText("Glow Spa");
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, FolllowedBrands.swipeRefresh.getVisibility());
        assertEquals(View.GONE, FolllowedBrands.noOffersText.getVisibility());
        // The single matching row is brand "5", so the started intent carries id "5" and the name
        // "Glow Spa".
        row(grid, 0).findViewById(R.id.cardLayout).performClick();
        Intent brand = shadowOf(screen).getNextStartedActivity();
        assertEquals(BranddetailScreen.class.getName(), brand.getComponent().getClassName());
        assertEquals("5", brand.getStringExtra(AppUtils.BRAND_ID));
        assertEquals("Glow Spa", brand.getStringExtra(AppUtils.BRAND_NAME));
    }

    @Test
    public void anErrorStatusStopsTheSpinnerAndShowsTheList() {
        checkLogin("0700000002");
        server.failPath("brand/getFollowBrands", 500);
        FolllowedBrands screen = Robolectric.buildActivity(FolllowedBrands.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // After the 500 the spinner hides and the list container is still VISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
