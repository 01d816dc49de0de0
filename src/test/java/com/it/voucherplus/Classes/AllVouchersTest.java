package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AllVouchersTest extends ServerTest {

    @Test
    public void theNextPageLoadsOnScrollingAndTheSearchNarrowsThem() {
        checkLogin("0700000002");
        AllVouchers screen = Robolectric.buildActivity(AllVouchers.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(10, waitForRows(list).getItemCount());
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 16);

        screen.findViewById(R.id.search_icon).performClick();
        EditText search = screen.findViewById(R.id.search);
        search.setText("Coffee");
        screen.findViewById(R.id.show_results).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        search.setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }
}
