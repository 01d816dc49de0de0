/*
 * Checks the home tab: its four sections fill with the server's rows, and each view-all button
 * starts its list screen. An error status shows the internet_issue toast, and a refused token logs
 * out to the intro with the task cleared. One test counts timer threads to show that adding a
 * HomeFragment starts one banner timer and removing it ends that timer.
 */
package com.it.voucherplus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.AllVouchers;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.InStoreVoucherClass;
import com.it.voucherplus.Classes.OnlineVoucherHome;
import com.it.voucherplus.Classes.ServicesVoucherHome;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;

public class HomeFragmentTest extends ServerTest {

    private static String opened(HomeActivity home, View page, int button) {
        page.findViewById(button).performClick();
        // Reads the intent the tap started and takes it off Robolectric's queue, so calls one
        // after another don't see each other's starts.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static long bannerTimers() {
        // java.util.Timer names its thread Timer-n by default, so this counts every such thread
        // alive in the process. That is why the test compares against a count taken first rather
        // than expecting zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void leavingTheScreenEndsTheBannerTimerAndItsRepliesAreDropped() {
        checkLogin("0700000002");
        HomeActivity home = openHome(null);
        long before = bannerTimers();
        HomeFragment page = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("userID", "2");
        args.putString("tokenUpdated", SessionManager.get("tokenUpdated"));
        page.setArguments(args);
        // Adding the fragment, even without a container, must start exactly one new timer.
        home.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        assertEquals(before + 1, bannerTimers());
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // A timer's thread can end a little after the timer is cancelled, so the count is awaited
        // rather than asserted at once.
        waitFor(() -> bannerTimers() == before);
        letRepliesArrive(300);
    }

    @Test
    public void theSectionsFillFromTheServerAndViewAllOpensEachList() {
        checkLogin("0700000002");
        HomeActivity home = openHome(null);
        View page = tab(home, HomeFragment.class);
        assertEquals(5, waitForRows((RecyclerView) page.findViewById(R.id.recyclerViewcategories)).getItemCount());
        assertEquals(9, waitForRows((RecyclerView) page.findViewById(R.id.recyclerViewonline)).getItemCount());
        assertEquals(4, waitForRows((RecyclerView) page.findViewById(R.id.recyclerViewinstore)).getItemCount());
        assertEquals(3, waitForRows((RecyclerView) page.findViewById(R.id.recyclerViewservices)).getItemCount());

        assertEquals(OnlineVoucherHome.class.getName(), opened(home, page, R.id.viewallonline));
        assertEquals(InStoreVoucherClass.class.getName(), opened(home, page, R.id.viewallinstore));
        assertEquals(ServicesVoucherHome.class.getName(), opened(home, page, R.id.viewallservices));
        assertEquals(AllVouchers.class.getName(), opened(home, page, R.id.search_icon));
        page.findViewById(R.id.viewallcategories).performClick();
        // The categories button is checked only for the CATEGORY_PARAM extra, not for which screen
        // it starts.
        assertTrue(shadowOf(home).getNextStartedActivity().hasExtra(AppUtils.CATEGORY_PARAM));
    }

    @Test
    public void anErrorStatusSaysSo() {
        checkLogin("0700000002");
        server.failPath("home/getHomeContents", 500);
        HomeActivity home = openHome(null);
        tab(home, HomeFragment.class);
        waitForToast(home.getString(R.string.internet_issue));
    }

    @Test
    public void aRejectedTokenShowsTheEmptyTextsAndLogsOut() {
        checkLogin("0700000002");
        // The expired token makes the server refuse the home contents.
        SessionManager.put("tokenUpdated", "expired");
        HomeActivity home = openHome(null);
        View page = tab(home, HomeFragment.class);
        Intent intro = waitForStart(home);
        assertEquals(ViewPagerStyle1Activity.class.getName(), intro.getComponent().getClassName());
        // Masking tests CLEAR_TASK alone, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The logout leaves the session's user id empty.
        assertEquals("", SessionManager.get("userID"));
        waitFor(() -> page.findViewById(R.id.categorytext).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.servicetext).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
