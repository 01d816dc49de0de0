/*
 * Runs the three voucher list screens against the stub server as one signed-in user. Search
 * narrows each list and clearing the field restores it. Back starts HomeActivity with the services
 * extra and finishes the list. A screen opened with a promo id after a purchase shows a copyable
 * code, and failed list requests stop the spinner with the internet toast. open supplies the
 * session's user id and token, which every list screen needs, and searchAndGoBack repeats the same
 * steps on each type.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The online, service and in-store voucher lists, which share one layout. */
public class VoucherListsTest extends ServerTest {

    private static Activity open(Class<? extends Activity> screen, Intent start) {
        return Robolectric.buildActivity(screen, start.putExtra("userID", SessionManager.get("userID"))
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))).setup().get();
    }

    /**
     * rows is the list's full count and matches is what the query should leave. Clearing the text
     * must restore all rows without pressing show_results again, so the list is expected to
     * refilter as the text changes.
     */
    private static void searchAndGoBack(Class<? extends Activity> type, int rows, String query, int matches) {
        Activity screen = open(type, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(rows, waitForRows(list).getItemCount());
        screen.findViewById(R.id.search_icon).performClick();
        ((EditText) screen.findViewById(R.id.search)).setText(query);
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == matches);
        ((EditText) screen.findViewById(R.id.search)).setText("");
        waitFor(() -> list.getAdapter().getItemCount() == rows);

        screen.findViewById(R.id.back_button).performClick();
        // getNextStartedActivity reads the intent Robolectric recorded; no home screen is actually
        // built.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra(AppUtils.SERVICES_PARAM));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachListSearchesAndGoesBackHome() {
        checkLogin("0700000002");
        // The expected counts come from the seed data: 9 online, 3 service and 4 in-store
        // vouchers. Each query then leaves 3, 2 and 1 rows.
        searchAndGoBack(OnlineVoucherHome.class, 9, "volt", 3);
        searchAndGoBack(ServicesVoucherHome.class, 3, "glowspa", 2);
        searchAndGoBack(InStoreVoucherClass.class, 4, "threads", 1);
    }

    @Test
    public void aScreenOpenedAfterAPurchaseShowsTheCodeToCopy() {
        checkLogin("0700000002");
        String code = buyVoucher("12");
        // Both the session and the intent carry promo 12, the one just bought.
        SessionManager.put(AppUtils.PROMO_ID_PARAM, "12");
        Activity screen = open(InStoreVoucherClass.class, new Intent().putExtra(AppUtils.PROMO_ID_PARAM, "12"));
        // The code dialog appears only after the screen's own request returns, so the test polls
        // for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(code, ((Button) dialog.findViewById(R.id.coupon_code)).getText().toString());
        dialog.findViewById(R.id.copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anErrorStatusOrADroppedConnectionStopsTheSpinnerAndSaysSo() {
        checkLogin("0700000002");
        // The online and service lists fail with HTTP 500 and the in-store list with status 0, so
        // both failure routes are covered.
        server.failPath("voucher/getOnlineVouchers", 500);
        server.failPath("voucher/getServices", 500);
        server.failPath("voucher/getInstoreVouchers", 0);
        for (Class<? extends Activity> type : List.of(OnlineVoucherHome.class, ServicesVoucherHome.class, InStoreVoucherClass.class)) {
            // The reset keeps a toast from the previous screen from satisfying this screen's wait.
            ShadowToast.reset();
            Activity screen = open(type, new Intent());
            waitForToast(screen.getString(R.string.internet_issue));
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.swipeToRefresh).getVisibility());
        }
    }
}
