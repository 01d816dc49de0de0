/*
 * Tests two plan lists, the plans of one promo and the list of all plans. buyFirst waits for a
 * list, checks its first row's name and price, taps buy now and returns the intent that was
 * started, so both tests read the card screen's input from it. The error test fails both list
 * requests and checks what each screen shows once its spinner ends.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The plans for one promo (SubscirptionScreen) and all plans (Plans): "buy now" opens the card screen. */
public class PlansTest extends ServerTest {

    /**
     * The row shows the price with an "R " prefix, while the extra passed on holds the bare
     * amount: "R 99.00" on screen, "99.00" in the intent.
     */
    private static Intent buyFirst(Activity screen, String name, String price) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list);
        View plan = row(list, 0);
        assertEquals(name, ((TextView) plan.findViewById(R.id.plan)).getText().toString());
        assertEquals(price, ((TextView) plan.findViewById(R.id.price)).getText().toString());
        plan.findViewById(R.id.buynow).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aPromosPlansAndAllPlansLeadToTheCardScreen() {
        checkLogin("0700000002");
        Intent start = new Intent().putExtra(AppUtils.ONLINE, AppUtils.ONLINE).putExtra(AppUtils.PROMO_ID_PARAM, "5");
        SubscirptionScreen forPromo = Robolectric.buildActivity(SubscirptionScreen.class, start).setup().get();
        // Promo 5 has two plans, with Plus first.
        assertEquals(2, waitForRows((RecyclerView) forPromo.findViewById(R.id.recyclerView)).getItemCount());
        Intent card = buyFirst(forPromo, "Plus", "R 99.00");
        assertEquals(NewCardScreen.class.getName(), card.getComponent().getClassName());
        assertEquals("2", card.getStringExtra(AppUtils.PLAN_ID));
        assertEquals("99.00", card.getStringExtra(AppUtils.PRICE_PARAM));
        // Buying from a promo also stores its id, 5, in the session.
        assertEquals("5", SessionManager.get(AppUtils.PROMO_ID_PARAM));

        Plans all = Robolectric.buildActivity(Plans.class, new Intent().putExtra("userID", "2")
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))).setup().get();
        // All plans gives three rows, with Basic, plan id 1, first.
        assertEquals(3, waitForRows((RecyclerView) all.findViewById(R.id.recyclerView)).getItemCount());
        card = buyFirst(all, "Basic", "R 49.00");
        assertEquals("1", card.getStringExtra(AppUtils.PLAN_ID));
        // From all plans, the card intent also carries the FROM_PLANS extra, set to its own key.
        assertEquals(AppUtils.FROM_PLANS, card.getStringExtra(AppUtils.FROM_PLANS));
    }

    @Test
    public void anErrorStatusStopsTheSpinnerAndAllPlansCanBeRefreshed() {
        checkLogin("0700000002");
        server.failPath("plan/getVoucherplans", 500);
        server.failPath("plan/getAllPlans", 500);
        // This intent has the promo id but no online extra.
        SubscirptionScreen forPromo = Robolectric.buildActivity(SubscirptionScreen.class, new Intent().putExtra(AppUtils.PROMO_ID_PARAM, "5")).setup().get();
        waitFor(() -> forPromo.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A server error is not a promo without plans: the no-plans text stays hidden, as does the list.
        assertEquals(View.GONE, forPromo.findViewById(R.id.no_offers).getVisibility());
        assertEquals(View.GONE, forPromo.findViewById(R.id.recyclerView).getVisibility());
        Plans all = Robolectric.buildActivity(Plans.class, new Intent().putExtra("userID", "2")
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))).setup().get();
        // The all-plans screen shows the network message and keeps its refresh layout, so it can
        // be pulled to retry.
        waitFor(() -> all.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        waitForToast(all.getString(R.string.internet_issue));
        assertEquals(View.VISIBLE, all.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
