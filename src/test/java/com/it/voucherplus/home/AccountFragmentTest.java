/*
 * Opens the home screen on the account tab and taps each of its rows, checking that the right
 * screen starts with the signed-in user's id 2. rows and screens are parallel arrays, so a row
 * added to one needs its screen at the same index in the other.
 */
package com.it.voucherplus.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.AddingCard;
import com.it.voucherplus.Classes.ChangePassword;
import com.it.voucherplus.Classes.Competition;
import com.it.voucherplus.Classes.FolllowedBrands;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.MembershipListing;
import com.it.voucherplus.Classes.MyPlans;
import com.it.voucherplus.Classes.SavedOffers;
import com.it.voucherplus.Classes.VoucherHistory;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;

public class AccountFragmentTest extends ServerTest {

    @Test
    public void eachRowOpensItsScreenWithTheSession() {
        checkLogin("0700000002");
        HomeActivity home = openHome(AppUtils.MORE_PARAM);
        View page = tab(home, AccountFragment.class);
        int[] rows = {R.id.saved_offers, R.id.followed_brands, R.id.voucher_history, R.id.my_plans,
                R.id.membership_payments, R.id.cards, R.id.change_password, R.id.competition};
        Class<?>[] screens = {SavedOffers.class, FolllowedBrands.class, VoucherHistory.class, MyPlans.class,
                MembershipListing.class, AddingCard.class, ChangePassword.class, Competition.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the start its own tap caused.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra("userID"));
        }
    }
}
