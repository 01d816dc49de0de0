/*
 * Drives user 2's membership payment list against the test server. The tests buy plans to fill the
 * list, then check paging by reaching the last row of a page. They also check the date filter's
 * input rules and its own paging, and how the screen reacts to dropped and failing requests. Each
 * test sets the shared screen field through open() before the helpers pick() and total() read from
 * it, so those helpers cannot run first.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class MembershipListingTest extends ServerTest {

    private MembershipListing screen;

    /**
     * Opens the date picker of the given field, sets the date, confirms it and waits until the
     * field shows it. The month argument is one-based, as the user sees it, and is shifted to
     * zero-based for updateDate. The expected text has no zero padding, so picking 2025, 6, 1
     * waits for "2025-6-1".
     */
    private void pick(int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String picked = year + "-" + month + "-" + day;
        waitFor(() -> ((TextView) screen.findViewById(field)).getText().toString().equals(picked));
    }

    private MembershipListing open() {
        // User and token go in as extras; the token is the one the preceding checkLogin left in
        // the session.
        return Robolectric.buildActivity(MembershipListing.class, new Intent().putExtra("userID", "2")
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))).setup().get();
    }

    private String total() {
        return ((TextView) screen.findViewById(R.id.total_number_users)).getText().toString();
    }

    @Test
    public void pagesAndTheDateFilterWithItsChecksAndItsOwnPages() {
        checkLogin("0700000002");
        for (int i = 0; i < 11; i++) {
            buyPlan("1");
        }
        screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first page holds 10 rows while the total counts 12: the 11 plans just bought plus
        // the seeded payment.
        assertEquals(10, waitForRows(list).getItemCount());
        assertEquals("Total (12)", total());
        // Reaching index 9, the last row of the first page, is what loads the second page of 2
        // rows.
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Searching with no dates set is refused at once; the toast is read straight away, so no
        // request is involved.
        screen.findViewById(R.id.search_icon).performClick();
        screen.findViewById(R.id.show_results).performClick();
        assertEquals("Please Select Start Date", ShadowToast.getTextOfLatestToast());
        pick(R.id.start_date, 2025, 6, 1);
        // An end date before the start date is refused with its own message.
        pick(R.id.end_date, 2025, 5, 1);
        screen.findViewById(R.id.show_results).performClick();
        assertEquals("End date should be greater than Start date", ShadowToast.getTextOfLatestToast());

        // The seed's payment of 2025-05-31 lies outside; the 11 bought today span two pages.
        LocalDate today = LocalDate.now();
        pick(R.id.start_date, 2025, 6, 1);
        pick(R.id.end_date, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> "Total (11)".equals(total()));
        // The filtered result pages the same way: 10 rows first, then the 11th once row 9 is
        // reached.
        assertEquals(10, list.getAdapter().getItemCount());
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSo() {
        checkLogin("0700000002");
        for (int i = 0; i < 11; i++) {
            buyPlan("1");
        }
        screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list);
        // Code 0 drops the next-page request rather than answering it, unlike the 500 status used
        // below.
        server.failPath("payment/membershipPayment", 0);
        row(list, 9);
        waitForToast(screen.getString(R.string.internet_issue));
        // A failed next-page load leaves the spinner INVISIBLE, while a failed first page below
        // ends it GONE with the refresh layout still shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar).getVisibility());

        // An error status, for the date search and for a new screen's first page.
        server.failPath("payment/membershipPayment", 500);
        // The same message was already shown, so clearing toasts first means the wait can only
        // pass on a new one.
        ShadowToast.reset();
        screen.findViewById(R.id.search_icon).performClick();
        LocalDate today = LocalDate.now();
        pick(R.id.start_date, 2025, 6, 1);
        pick(R.id.end_date, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        screen.findViewById(R.id.show_results).performClick();
        waitForToast(screen.getString(R.string.internet_issue));
        ShadowToast.reset();
        screen = open();
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
