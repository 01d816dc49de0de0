/*
 * Checks the profile tab, opened through FROM_PROFILE_PARAM: the signed-in user's details, and the
 * edit button that starts EditProfile with the session and finishes home. It also covers the
 * logout on a refused token, the message on an error status, and a logout reply that lands after
 * the tab is gone. The last test shows that a guest who selects the profile tab, by a tap or a
 * swipe, is sent to the intro and the home screen finishes.
 */
package com.it.voucherplus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.EditProfile;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.ViewPagerStyle1Activity;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ProfileFragmentTest extends ServerTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theSignedInUsersProfileAndItsEditButton() {
        checkLogin("0700000002");
        HomeActivity home = openHome(AppUtils.FROM_PROFILE_PARAM);
        View page = tab(home, ProfileFragment.class);
        // An empty name means the profile reply has not been handled yet.
        waitFor(() -> !text(page, R.id.name).isEmpty());
        assertEquals("Thandi", text(page, R.id.name));
        assertEquals("Mokoena", text(page, R.id.surname));
        assertEquals("0700000002", text(page, R.id.phone));
        // Only the shape of the birthday is checked: digit groups split by dashes, the last one
        // four digits long.
        assertTrue(text(page, R.id.birthday).matches("\\d+-\\d+-\\d{4}"));

        page.findViewById(R.id.fab).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), editor.getComponent().getClassName());
        assertEquals("2", editor.getStringExtra("userID"));
        assertEquals(SessionManager.get("tokenUpdated"), editor.getStringExtra("tokenUpdated"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRejectedTokenLogsOut() {
        checkLogin("0700000002");
        SessionManager.put("tokenUpdated", "expired");
        HomeActivity home = openHome(AppUtils.FROM_PROFILE_PARAM);
        waitFor(() -> "".equals(SessionManager.get("userID")));
        assertEquals(ViewPagerStyle1Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorStatusEndsTheWaitWithAMessage() {
        checkLogin("0700000002");
        server.failPath("users/myProfile", 500);
        HomeActivity home = openHome(AppUtils.FROM_PROFILE_PARAM);
        View page = tab(home, ProfileFragment.class);
        waitForToast(home.getString(R.string.internet_issue));
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aLogoutAnsweredAfterTheScreenIsLeftIsDropped() {
        checkLogin("0700000002");
        HomeActivity home = openHome(null);
        SessionManager.put("tokenUpdated", "expired");
        ProfileFragment page = new ProfileFragment();
        home.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        // The profile is refused and the logout is sent; the screen is left before it answers.
        waitFor(() -> !ShadowLog.getLogsForTag("value is").isEmpty());
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        letRepliesArrive(300);
    }

    @Test
    public void aGuestIsSentToTheIntroByATapOrASwipe() {
        SessionManager.put("userID", "0");
        SessionManager.put("tokenUpdated", "0");
        HomeActivity tapped = openHome(null);
        ((TabLayout) tapped.findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab 3, selected above, is the profile tab, and selecting it as a guest finishes the home
        // screen.
        waitFor(tapped::isFinishing);
        assertEquals(ViewPagerStyle1Activity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());

        HomeActivity home = openHome(null);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Moving to page 2 first makes the pager build the profile page beside it, so tab() can
        // find it before the swipe onto page 3 is checked.
        pager.setCurrentItem(2);
        tab(home, ProfileFragment.class);
        pager.setCurrentItem(3);
        waitFor(home::isFinishing);
        assertEquals(ViewPagerStyle1Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
