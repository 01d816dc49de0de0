/*
 * Exercises BranddetailScreen against the test server: loading a brand's vouchers, following and
 * unfollowing it, searching, and how error statuses and refused tokens are reported. Follow state
 * is checked twice over, by the label on screen and by the server's own list of followed brands.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.FollowedBrandsResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BranddetailScreenTest extends ServerTest {

    private static int followedBrands() {
        FollowedBrandsResponse reply = call(AppUtils.buildService().getFollowedBrands(SessionManager.get("userID"), SessionManager.get("tokenUpdated")));
        // The server may send no list at all when nothing is followed; that counts as zero.
        return reply.followBrands == null ? 0 : reply.followBrands.length;
    }

    @Test
    public void theBrandsVouchersSearchAndFollowThenUnfollow() {
        checkLogin("0700000002");
        // Started the brand way, with the BRAND extra, a brand id and name, and the user id and
        // token as extras.
        Intent start = new Intent().putExtra("userID", "2").putExtra(AppUtils.BRAND, AppUtils.BRAND)
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))
                .putExtra(AppUtils.BRAND_ID, "5").putExtra(AppUtils.BRAND_NAME, "Glow Spa");
        BranddetailScreen screen = Robolectric.buildActivity(BranddetailScreen.class, start).setup().get();
        // Opening the screen stores the brand's name and id in the session under the CURRENT_BRAND
        // keys.
        assertEquals("Glow Spa", SessionManager.get(AppUtils.CURRENT_BRAND_NAME));
        assertEquals("5", SessionManager.get(AppUtils.CURRENT_BRAND_ID));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(3, waitForRows(list).getItemCount());
        TextView follow = screen.findViewById(R.id.followtext);
        // Brand 5 starts unfollowed, so the label reads follow.
        assertEquals(screen.getString(R.string.follow), follow.getText().toString());

        screen.findViewById(R.id.follow).performClick();
        // The label flips only once the server has answered, hence the wait before reading the
        // server's list.
        waitFor(() -> follow.getText().toString().equals(screen.getString(R.string.Unfollow)));
        assertEquals(1, followedBrands());
        screen.findViewById(R.id.follow).performClick();
        waitFor(() -> follow.getText().toString().equals(screen.getString(R.string.follow)));
        assertEquals(0, followedBrands());

        // Search works on the 3 loaded vouchers; "facial" leaves 1.
        screen.findViewById(R.id.search_icon).performClick();
        ((EditText) screen.findViewById(R.id.search_brand_detail)).setText("facial");
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void openedForAPromoItFollowsWithTheSessionsCredentials() {
        checkLogin("0700000002");
        // No user id or token extras are given, only the promo id and the CURRENT_BRAND extras, so
        // the follow has to use the session's credentials.
        Intent start = new Intent().putExtra(AppUtils.PROMO_ID_PARAM, "12")
                .putExtra(AppUtils.CURRENT_BRAND_ID, "5").putExtra(AppUtils.CURRENT_BRAND_NAME, "Glow Spa");
        BranddetailScreen screen = Robolectric.buildActivity(BranddetailScreen.class, start).setup().get();
        waitForRows(screen.findViewById(R.id.recyclerView));
        TextView follow = screen.findViewById(R.id.followtext);
        screen.findViewById(R.id.follow).performClick();
        waitFor(() -> follow.getText().toString().equals(screen.getString(R.string.Unfollow)));
        assertEquals(1, followedBrands());
    }

    @Test
    public void anErrorStatusStopsTheSpinner() {
        checkLogin("0700000002");
        server.failPath("brand/getVouchersByBrand", 500);
        Intent start = new Intent().putExtra(AppUtils.BRAND, AppUtils.BRAND).putExtra(AppUtils.BRAND_ID, "5");
        BranddetailScreen screen = Robolectric.buildActivity(BranddetailScreen.class, start).setup().get();
        // Only the spinner stopping is required here; no toast is checked.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /**
     * Opens the brand variant with a chosen token and no user id extra.
     */
    private static BranddetailScreen brandScreen(String brandId, String token) {
        Intent start = new Intent().putExtra(AppUtils.BRAND, AppUtils.BRAND).putExtra("tokenUpdated", token)
                .putExtra(AppUtils.BRAND_ID, brandId);
        return Robolectric.buildActivity(BranddetailScreen.class, start).setup().get();
    }

    @Test
    public void aRefusedOrFailedFollowChangeKeepsTheLabelAndSaysSo() {
        checkLogin("0700000002");
        // Follows brand 5 directly first, so the screen opens in the Unfollow state.
        call(AppUtils.buildService().followBrand("2", SessionManager.get("tokenUpdated"), "5"));
        // The screen was handed a token the server no longer takes, so the unfollow is refused.
        BranddetailScreen screen = brandScreen("5", "expired");
        TextView follow = screen.findViewById(R.id.followtext);
        waitFor(() -> follow.getText().toString().equals(screen.getString(R.string.Unfollow)));
        screen.findViewById(R.id.follow).performClick();
        // The server's refusal message is shown and the label keeps Unfollow.
        waitForToast("Token key not validate");
        assertEquals(screen.getString(R.string.Unfollow), follow.getText().toString());
        // On the same screen, with the unfollow path now failing with 500, the click shows the
        // network message instead.
        server.failPath("brand/unfollowBrand", 500);
        screen.findViewById(R.id.follow).performClick();
        waitForToast(screen.getString(R.string.internet_issue));

        ShadowToast.reset();
        server.failPath("brand/followBrand", 500);
        BranddetailScreen other = brandScreen("1", SessionManager.get("tokenUpdated"));
        TextView followOther = other.findViewById(R.id.followtext);
        // Waits for the load to finish so the click lands on a settled screen; brand 1 isn't
        // followed, so the click tries a follow.
        waitFor(() -> other.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        other.findViewById(R.id.follow).performClick();
        waitForToast(other.getString(R.string.internet_issue));
        // After the failed follow the label still reads follow.
        assertEquals(other.getString(R.string.follow), followOther.getText().toString());
    }
}
