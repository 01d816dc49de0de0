/*
 * Checks paging, search and failure handling of the AllVouchers list against the test server.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AllVouchersTest extends ServerTest {

    @Test
    public void theNextPageLoadsOnScrollingAndTheSearchNarrowsThem() {
        checkLogin("0700000002");
        AllVouchers screen = Robolectric.buildActivity(AllVouchers.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first page holds 10 rows; showing row 9, the last, brings the next page, for 16 in
        // all.
        assertEquals(10, waitForRows(list).getItemCount());
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 16);

        screen.findViewById(R.id.search_icon).performClick();
        EditText search = screen.findViewById(R.id.search);
        search.setText("Coffee");
        screen.findViewById(R.id.show_results).performClick();
        // "Coffee" matches 2 of the 16 loaded rows once results are shown.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        search.setText("");
        // Clearing the search gives 10 rows, the first page, not the 16 seen before.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSo() {
        checkLogin("0700000002");
        AllVouchers screen = Robolectric.buildActivity(AllVouchers.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list);
        // The path is failed only after the first page has loaded, so the failure hits the
        // next-page request.
        server.failPath("voucher/getAllVouchers", 0);
        row(list, 9);
        waitForToast(screen.getString(R.string.internet_issue));
        // A failed next-page load leaves the spinner INVISIBLE, while the failed first load below
        // leaves it GONE with the list shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar).getVisibility());

        server.failPath("voucher/getAllVouchers", 500);
        ShadowToast.reset();
        AllVouchers failed = Robolectric.buildActivity(AllVouchers.class).setup().get();
        // "error" is the toast text expected when the first load gets an error status.
        waitForToast("error");
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
