/*
 * Tests HomeActivity: its five tabs and the start extra that picks the first page, the membership
 * offer for a user with membership "0", guest browsing after the main screen's skip button, and
 * the double back press that leaves. The open helper starts the activity for user "2" with an
 * empty token. When given an extra, it also sets that extra to "true".
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.home.BrandsFragment;
import com.it.voucherplus.home.CategoriesFragment;
import com.it.voucherplus.home.HomeFragment;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTest {

    /**
     * Passing null leaves the intent with no tab extra, so the default page shows.
     */
    private HomeActivity open(String extra) {
        Intent start = new Intent().putExtra("userID", "2").putExtra("tokenUpdated", "");
        if (extra != null) {
            start.putExtra(extra, "true");
        }
        return Robolectric.buildActivity(HomeActivity.class, start).setup().get();
    }

    private static int tabOf(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void fiveTabsAndTheExtraThatSelectsEach() {
        checkLogin("0700000002");
        HomeActivity home = open(null);
        assertEquals(5, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        assertEquals(0, tabOf(home));
        // CATEGORY_PARAM, FROM_PROFILE_PARAM and MORE_PARAM select tabs 1, 3 and 4, while
        // SERVICES_PARAM keeps tab 0.
        assertEquals(1, tabOf(open(AppUtils.CATEGORY_PARAM)));
        assertEquals(3, tabOf(open(AppUtils.FROM_PROFILE_PARAM)));
        assertEquals(4, tabOf(open(AppUtils.MORE_PARAM)));
        assertEquals(0, tabOf(open(AppUtils.SERVICES_PARAM)));
    }

    @Test
    public void aUserWithoutMembershipIsOfferedThePlans() {
        checkLogin("0700000002");
        // With membership "0" the activity shows a dialog whose name field joins the first and
        // last names with a space.
        Intent start = new Intent().putExtra("userID", "2").putExtra(AppUtils.MEMBERSHIP_PARAM, "0")
                .putExtra(AppUtils.FIRST_NAME, "Thandi").putExtra(AppUtils.LAST_NAME, "Mokoena");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Thandi Mokoena", ((TextView) offer.findViewById(R.id.name)).getText().toString());
        // The dialog's button starts Plans and also dismisses the dialog.
        offer.findViewById(R.id.lets_do_it).performClick();
        assertEquals(Plans.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(offer.isShowing());
    }

    @Test
    public void aGuestBrowsesHomeCategoriesAndBrandsWithTheGuestId() {
        // Skip is pressed on MainActivity first. HomeActivity is then built directly with the skip
        // extra instead of following the started intent.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.skip).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("skip", "true")).setup().get();
        // Each tab's list must fill for the guest. The Brands list is awaited only after the pager
        // moves to index 2.
        waitForRows((RecyclerView) tab(home, HomeFragment.class).findViewById(R.id.recyclerViewinstore));
        waitForRows((RecyclerView) tab(home, CategoriesFragment.class).findViewById(R.id.recyclerView));
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForRows((RecyclerView) tab(home, BrandsFragment.class).findViewById(R.id.recyclerView));
        letRepliesArrive(2000);  // the Profile page beside it asks for user "0"
        // After guest browsing, the session holds "0" as both the user id and the token.
        assertEquals("0", SessionManager.get("userID"));
        assertEquals("0", SessionManager.get("tokenUpdated"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeaves() {
        checkLogin("0700000002");
        HomeActivity home = open(null);
        // The first press only shows the toast and keeps the activity open; a second press
        // straight after finishes it.
        home.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
