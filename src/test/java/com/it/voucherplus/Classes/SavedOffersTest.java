/*
 * Tests the saved offers list. Three promos are saved through the API, then the screen's search,
 * unsave, offer dialog and failure handling are checked against both the list and the server. The
 * API object and login token are reused both for setup and for reading the server's saved list
 * afterwards. A second test fails the list load.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.SavedOffersResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.api.VoucherApi;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SavedOffersTest extends ServerTest {

    @Test
    public void theSavedListSearchesUnsavesForGoodAndOpensAnOffer() {
        checkLogin("0700000002");
        VoucherApi api = AppUtils.buildService();
        String token = SessionManager.get("tokenUpdated");
        for (String promo : new String[]{"1", "11", "12"}) {
            call(api.saveOffer("2", token, promo));
        }
        SavedOffers screen = Robolectric.buildActivity(SavedOffers.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Promos 1, 11 and 12 are saved, so the list has three rows.
        assertEquals(3, waitForRows(list).getItemCount());

        screen.findViewById(R.id.search_icon).performClick();
        EditText search = screen.findViewById(R.id.search);
        search.setText("coffee");
        screen.findViewById(R.id.show_results).performClick();
        // Two of the three offers match "coffee".
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Unsaving from the filtered list removes the row there, leaving 1.
        row(list, 0).findViewById(R.id.save).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Emptying the search text restores the full list without pressing show results: 3 saved
        // minus 1 unsaved gives 2, and the server agrees.
        search.setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        SavedOffersResponse onServer = call(api.getSavedOffers("2", token));
        assertEquals(2, onServer.savedOffers.length);

        row(list, 0).findViewById(R.id.goButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog promo = ShadowDialog.getLatestDialog();
        String name = ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString();
        // The offer dialog's title must match the name on the row that opened it.
        assertEquals(name, ((TextView) promo.findViewById(R.id.title)).getText().toString());

        // Both rows are unsaved before the list is bound again.
        View second = row(list, 1);
        row(list, 0).findViewById(R.id.save).performClick();
        second.findViewById(R.id.save).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // An error status on the unsave keeps the row and says so.
        call(api.saveOffer("2", token, "1"));
        server.failPath("savedoffers/unSavedOffers", 500);
        RecyclerView again = Robolectric.buildActivity(SavedOffers.class).setup().get().findViewById(R.id.recyclerView);
        waitForRows(again);
        row(again, 0).findViewById(R.id.save).performClick();
        waitForToast(screen.getString(R.string.internet_issue));
        // The failed unsave keeps the single row.
        assertEquals(1, again.getAdapter().getItemCount());
    }

    @Test
    public void anErrorStatusStopsTheSpinnerAndShowsTheList() {
        checkLogin("0700000002");
        server.failPath("savedoffers/getSavedOffers", 500);
        SavedOffers screen = Robolectric.buildActivity(SavedOffers.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Even after a failed load, the refresh layout is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipeToRefresh).getVisibility());
    }
}
