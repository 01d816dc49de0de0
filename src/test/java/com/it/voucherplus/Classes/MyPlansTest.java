/*
 * Checks the user's plan list: activating and deactivating a bought plan on screen and on the
 * server, paying to reactivate an expired plan through the card screen, and the label and toast
 * when those requests fail. statusOnServer asks the API directly, so every label the screen shows
 * is checked against the server. planRow finds a row by its plan name rather than by position. A
 * second test covers a user with no plans and a failing list load.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.MembershipPlan;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyPlansTest extends ServerTest {

    /**
     * Returns the membershipStatus of the plan with this id among user 2's plans, or null when the
     * user has no such plan.
     */
    private static String statusOnServer(String planId) {
        for (MembershipPlan plan : call(AppUtils.buildService().getMyPlans("2", SessionManager.get("tokenUpdated"))).plans) {
            if (plan.planId.equals(planId)) {
                return plan.membershipStatus;
            }
        }
        return null;
    }

    /**
     * Scans rows from index 0 and returns the first whose plan name matches; i has no bound, so
     * the name must be on the list.
     */
    private static View planRow(RecyclerView list, String name) {
        for (int i = 0; ; i++) {
            if (((TextView) row(list, i).findViewById(R.id.plan)).getText().toString().equals(name)) {
                return row(list, i);
            }
        }
    }

    @Test
    public void thePlansActivateAndDeactivateAndAnExpiredOneIsPaidAgain() {
        checkLogin("0700000002");
        buyPlan("1");
        MyPlans screen = Robolectric.buildActivity(MyPlans.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two rows: Basic, just bought, and Premium, which can only be paid for.
        assertEquals(2, waitForRows(list).getItemCount());

        Button basic = planRow(list, "Basic").findViewById(R.id.deactivate);
        assertEquals("DEACTIVATE", basic.getText().toString());
        basic.performClick();
        waitFor(() -> basic.getText().toString().equals("ACTIVATE"));
        assertEquals("0", statusOnServer("1"));
        // Rebinding every row shows the adapter's own data changed, not just the label of the
        // clicked button.
        list.getAdapter().notifyDataSetChanged();
        assertEquals("ACTIVATE", ((Button) planRow(list, "Basic").findViewById(R.id.deactivate)).getText().toString());
        basic.performClick();
        waitFor(() -> basic.getText().toString().equals("DEACTIVATE"));
        assertEquals("1", statusOnServer("1"));

        Button premium = planRow(list, "Premium").findViewById(R.id.deactivate);
        // Premium is not toggled; its button starts the card screen with plan 3 and price 199.00.
        assertEquals("Pay to Activate", premium.getText().toString());
        premium.performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewCardScreen.class.getName(), card.getComponent().getClassName());
        assertEquals("3", card.getStringExtra(AppUtils.PLAN_ID));
        assertEquals("199.00", card.getStringExtra(AppUtils.PRICE_PARAM));

        // An error status on deactivate, or a dropped activate, keeps the label and says so.
        call(AppUtils.buildService().deactivateMembership("2", SessionManager.get("tokenUpdated"), "1"));
        server.failPath("membership/deactivate", 500);
        server.failPath("membership/activate", 0);
        basic.performClick();
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals("DEACTIVATE", basic.getText().toString());
        RecyclerView again = Robolectric.buildActivity(MyPlans.class).setup().get().findViewById(R.id.recyclerView);
        waitForRows(again);
        Button inactive = planRow(again, "Basic").findViewById(R.id.deactivate);
        ShadowToast.reset();
        inactive.performClick();
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals("ACTIVATE", inactive.getText().toString());
    }

    @Test
    public void noPlansOrAFailedLoadStillOfferARefresh() {
        // A user with no plans gets the no-offers text and still gets the refresh layout.
        checkLogin("0744000005");
        MyPlans empty = Robolectric.buildActivity(MyPlans.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.no_offers).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.swipeToRefresh).getVisibility());

        server.failPath("plan/myPlans", 500);
        MyPlans failed = Robolectric.buildActivity(MyPlans.class).setup().get();
        waitForToast(failed.getString(R.string.internet_issue));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
