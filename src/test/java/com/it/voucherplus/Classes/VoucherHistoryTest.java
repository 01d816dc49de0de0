/*
 * Tests the voucher history screen for user 2 against the stub server. Each test first uses
 * buyEleven, then starts VoucherHistory with the user id and session token as intent extras. The
 * first test walks through paging, pull-to-refresh, search and copying a code. The second makes
 * the history request fail, first for the next page and then for the first page, and checks the
 * spinner and the internet toast each time. Replies arrive asynchronously, so every check after a
 * click polls through ServerTest.waitFor.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VoucherHistoryTest extends ServerTest {

    /** Signs in and buys eleven vouchers, one more than a page holds. */
    private static void buyEleven() {
        // The tests pass user id "2" directly as an extra. That is the id this phone number gets
        // from the seeded server, the same pairing MainActivityTest asserts.
        checkLogin("0700000002");
        // Promos repeat. Each purchase must still be its own history row, so the count the tests
        // expect is eleven, not four.
        String[] promos = {"7", "7", "7", "9", "9", "11", "11", "11", "12", "12", "12"};
        for (String promo : promos) {
            buyVoucher(promo);
        }
    }

    @Test
    public void pagesSearchAndCopyingACode() {
        buyEleven();
        Intent start = new Intent().putExtra("userID", "2").putExtra("tokenUpdated", SessionManager.get("tokenUpdated"));
        VoucherHistory screen = Robolectric.buildActivity(VoucherHistory.class, start).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only the first page loads at the start, so the list shows ten rows.
        assertEquals(10, waitForRows(list).getItemCount());
        // Laying out position 9, the last of the ten rows, is what the test relies on to request
        // page two. The count then grows by the single remaining purchase.
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        // SwipeRefreshLayout keeps its listener in a private field. It is read by reflection and
        // called directly instead of simulating a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(screen.findViewById(R.id.swipeToRefresh), "mListener");
        refresh.onRefresh();
        // A refresh reloads only the first page, so the count drops back to 10 before paging works
        // again.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        screen.findViewById(R.id.search_icon).performClick();
        ((EditText) screen.findViewById(R.id.search)).setText("glowspa");
        screen.findViewById(R.id.show_results).performClick();
        // Three of the eleven purchases match the query "glowspa" in the seed data.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The code shown in the row is kept so the clipboard can be compared with exactly what the
        // row displays.
        TextView code = row(list, 0).findViewById(R.id.voucher_code);
        row(list, 0).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSo() {
        buyEleven();
        Intent start = new Intent().putExtra("userID", "2").putExtra("tokenUpdated", SessionManager.get("tokenUpdated"));
        VoucherHistory screen = Robolectric.buildActivity(VoucherHistory.class, start).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list);
        // The first page is already loaded, so only the next-page request meets this failure.
        server.failPath("users/vouchersHistory", 0);
        row(list, 9);
        waitForToast(screen.getString(R.string.internet_issue));
        // A failed next-page load leaves the spinner INVISIBLE. The failed first load below
        // expects GONE instead, with the swipe layout still visible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar).getVisibility());

        server.failPath("users/vouchersHistory", 500);
        ShadowToast.reset();
        // This is a fresh screen whose very first history request fails with status 500.
        VoucherHistory failed = Robolectric.buildActivity(VoucherHistory.class, start).setup().get();
        // The toast text is looked up through the earlier screen's resources. Both screens share
        // the app's strings.
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
