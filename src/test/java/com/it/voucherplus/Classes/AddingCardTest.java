/*
 * Drives the AddingCard screen under Robolectric against the test server, checking both what the
 * list shows and what the server holds. The cases cover deleting with confirmation, adding only
 * after a paid checkout, two deletes while a request is still out, and each server call answered
 * with an error status.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.CardListResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.session.SessionManager;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddingCardTest extends ServerTest {

    /**
     * Asks the server directly with user id "2" and the stored token, so the count is the server's
     * own and not the screen's list.
     */
    private static int cardsOnServer() {
        CardListResponse reply = call(AppUtils.buildService().getCards("2", SessionManager.get("tokenUpdated")));
        return reply.cardList.length;
    }

    @Test
    public void theCardsListDeletesWithConfirmationAndAddsOnlyWhenPaid() {
        checkLogin("0700000002");
        addCard();
        AddingCard screen = Robolectric.buildActivity(AddingCard.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycyler_view);
        assertEquals(1, waitForRows(cards).getItemCount());
        // Delete asks for confirmation first; nothing is removed until confirm runs.
        row(cards, 0).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> cards.getAdapter().getItemCount() == 0);
        assertEquals(0, cardsOnServer());

        // The add button also needs confirming; a checkout that isn't paid must leave the server
        // at zero cards and show the cancelled message.
        screen.findViewById(R.id.fab).performClick();
        confirm();
        checkout(screen);
        assertEquals(screen.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cardsOnServer());
    }

    @Test
    public void twoDeletesBeforeARebindRemoveTheirOwnCards() {
        checkLogin("0700000002");
        addCard();
        addCard();
        AddingCard screen = Robolectric.buildActivity(AddingCard.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycyler_view);
        assertEquals(2, waitForRows(cards).getItemCount());
        // The second row's view is taken before any delete, so the later click comes from the view
        // as it was bound at the start.
        View second = row(cards, 1);
        row(cards, 0).findViewById(R.id.delete).performClick();
        confirm();
        // Back closes the first delete's progress while its request is still out.
        ShadowDialog.getLatestDialog().cancel();
        second.findViewById(R.id.delete).performClick();
        confirm();
        // Both cards gone shows each delete removed its own card rather than whichever card now
        // sits at its old position.
        waitFor(() -> cards.getAdapter().getItemCount() == 0);
        assertEquals(0, cardsOnServer());
    }

    @Test
    public void aDeleteAnsweredWithAnErrorStatusClosesTheProgress() {
        checkLogin("0700000002");
        addCard();
        // Only the delete call fails; the card list still loads normally.
        server.failPath("payment/delete_card", 500);
        AddingCard screen = Robolectric.buildActivity(AddingCard.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recycyler_view);
        waitForRows(cards);
        row(cards, 0).findViewById(R.id.delete).performClick();
        confirm();
        waitForToast(screen.getString(R.string.internet_issue));
        // The progress dialog must close on the error and the card must stay listed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    @Test
    public void errorStatusesStopTheSpinnerAndSaySo() {
        checkLogin("0700000002");
        server.failPath("payment/get_cards", 500);
        AddingCard screen = Robolectric.buildActivity(AddingCard.class).setup().get();
        waitForToast(screen.getString(R.string.internet_issue));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        ShadowToast.reset();
        server.failPath("payment/save_card_request", 500);
        // Payments are set to complete so the flow gets past checkout and reaches the failing save
        // call.
        server.setPaymentsPaid(true);
        CheckoutActivity.completePaymentsForTest(true);
        screen.findViewById(R.id.fab).performClick();
        confirm();
        checkout(screen);
        waitForToast(screen.getString(R.string.internet_issue));

        ShadowToast.reset();
        server.failPath("payment/create_checkout_id_for_savecard", 500);
        screen.findViewById(R.id.fab).performClick();
        confirm();
        // This failure comes before checkout opens, so no checkout step runs.
        waitForToast(screen.getString(R.string.internet_issue));
    }
}
