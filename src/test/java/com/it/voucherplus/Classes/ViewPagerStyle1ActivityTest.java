/*
 * Tests the intro pager for a new user: its three pages and its two buttons. Log in opens the
 * login screen but keeps the intro, while get started opens it and finishes the intro. A second
 * test shows that a stored logged-in session skips the intro.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.home.ThirdFragment;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewPagerStyle1ActivityTest extends ServerTest {

    @Test
    public void introShowsThreePagesAndBothButtonsOpenTheLogIn() {
        ViewPagerStyle1Activity intro = Robolectric.buildActivity(ViewPagerStyle1Activity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        tab(intro, ThirdFragment.class);

        intro.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.get_started).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aStoredLoggedInSessionGoesStraightHome() {
        // Only the session is set, with no server login, so the jump home rests on the stored flag
        // and user id.
        SessionManager.put(AppUtils.LOGGED_IN_PARAM, "true");
        SessionManager.put("userID", "2");
        ViewPagerStyle1Activity intro = Robolectric.buildActivity(ViewPagerStyle1Activity.class).setup().get();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("userID"));
        assertTrue(intro.isFinishing());
    }
}
