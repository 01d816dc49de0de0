/*
 * Runs the save and unsave toggle on the first row of every voucher list: the home tab's three
 * lists, the four list screens, a brand's screen and the category screen's three tabs.
 * saveThenUnsave checks each toggle against two things: the server's saved-offer count and the
 * row's two icons, before and after a rebind. It leaves the server at zero saved, so the next list
 * starts clean. tapAndRebind drives the refused and failing cases, where a stale token or a
 * failing path must leave the icon as the server has it. The last test covers a guest and a device
 * with no network.
 */
package com.it.voucherplus.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.Classes.AllVouchers;
import com.it.voucherplus.Classes.BranddetailScreen;
import com.it.voucherplus.Classes.CategoryDetailScreen;
import com.it.voucherplus.Classes.HomeActivity;
import com.it.voucherplus.Classes.InStoreVoucherClass;
import com.it.voucherplus.Classes.OnlineVoucherHome;
import com.it.voucherplus.Classes.ServicesVoucherHome;
import com.it.voucherplus.ModelClasses.SavedOffersResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.home.AllOffersFragment;
import com.it.voucherplus.home.HomeFragment;
import com.it.voucherplus.home.OnlineFragment;
import com.it.voucherplus.home.StoreFragment;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Saving and unsaving an offer from each voucher list. */
public class SaveOfferTest extends ServerTest {

    /**
     * Asks the server directly, with the session's user and token, so the count does not depend on
     * any screen. A reply with no savedOffers array counts as zero.
     */
    private static int savedOnServer() {
        SavedOffersResponse reply = call(AppUtils.buildService().getSavedOffers(SessionManager.get("userID"), SessionManager.get("tokenUpdated")));
        return reply.savedOffers == null ? 0 : reply.savedOffers.length;
    }

    /** Saves the first row, checks icon, server and a rebind, then unsaves it. */
    private static void saveThenUnsave(RecyclerView list) {
        // Needs the user to start with nothing saved, since it waits for exactly one saved offer
        // and then for none. In a row, not_saved is the icon shown once the offer is saved, and
        // tapping it unsaves.
        waitForRows(list);
        row(list, 0).findViewById(R.id.save).performClick();
        // Both the server and the icon are awaited because the reply comes back asynchronously,
        // and the icon alone does not show that the server has stored the offer.
        waitFor(() -> savedOnServer() == 1 && row(list, 0).findViewById(R.id.not_saved).getVisibility() == View.VISIBLE);
        // Rebinding redraws the row from the adapter's data, so the asserts after it show that the
        // model was updated, not only the tapped view.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.not_saved).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.save).getVisibility());

        row(list, 0).findViewById(R.id.not_saved).performClick();
        waitFor(() -> savedOnServer() == 0 && row(list, 0).findViewById(R.id.save).getVisibility() == View.VISIBLE);
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.not_saved).getVisibility());
    }

    private static RecyclerView listOf(Class<? extends Activity> screen, Intent start) {
        // Every list screen gets user id 2, the account checkLogin signs into here, and the
        // current token as extras. setup() takes the activity through create, start and resume so
        // its list exists.
        start.putExtra("userID", "2").putExtra("tokenUpdated", SessionManager.get("tokenUpdated"));
        return Robolectric.buildActivity(screen, start).setup().get().findViewById(R.id.recyclerView);
    }

    private static RecyclerView tabList(FragmentActivity screen, Class<? extends Fragment> type) {
        return tab(screen, type).findViewById(R.id.recyclerView);
    }

    @Test
    public void eachListsIconAndTheServerAgree() {
        checkLogin("0700000002");
        HomeActivity home = openHome(null);
        View homeTab = tab(home, HomeFragment.class);
        saveThenUnsave(homeTab.findViewById(R.id.recyclerViewinstore));
        saveThenUnsave(homeTab.findViewById(R.id.recyclerViewonline));
        saveThenUnsave(homeTab.findViewById(R.id.recyclerViewservices));
        saveThenUnsave(listOf(AllVouchers.class, new Intent()));
        saveThenUnsave(listOf(OnlineVoucherHome.class, new Intent()));
        saveThenUnsave(listOf(ServicesVoucherHome.class, new Intent()));
        saveThenUnsave(listOf(InStoreVoucherClass.class, new Intent()));
        saveThenUnsave(listOf(BranddetailScreen.class, new Intent().putExtra(AppUtils.BRAND, AppUtils.BRAND).putExtra(AppUtils.BRAND_ID, "5")));

        // Built here rather than through listOf, so it carries the token but no userID extra.
        CategoryDetailScreen category = Robolectric.buildActivity(CategoryDetailScreen.class, new Intent()
                .putExtra(AppUtils.CATEGORY, AppUtils.CATEGORY).putExtra(AppUtils.CATEGORY_ID, "1")
                .putExtra("tokenUpdated", SessionManager.get("tokenUpdated"))).setup().get();
        saveThenUnsave(tabList(category, AllOffersFragment.class));
        saveThenUnsave(tabList(category, OnlineFragment.class));
        ((ViewPager) category.findViewById(R.id.viewpager)).setCurrentItem(2);
        // A ViewPager by default only builds the pages next to the current one, so the store tab's
        // fragment can be found only after the move to page 2 above.
        saveThenUnsave(tabList(category, StoreFragment.class));
    }

    /** Taps the row's icon, waits for the reply's toast, and checks the icon shown before and after a rebind. */
    private static String tapAndRebind(RecyclerView list, int position, int icon, int shown) {
        // Counting toasts before the tap lets the wait end on this reply's own toast, whether it
        // reports success or failure, and not on an older one.
        int toasts = ShadowToast.shownToastCount();
        row(list, position).findViewById(icon).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Checked once as the reply left it and again after a rebind, so the icon must come from
        // the row's data.
        assertEquals(View.VISIBLE, row(list, position).findViewById(shown).getVisibility());
        list.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(list, position).findViewById(shown).getVisibility());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRefusedOrFailedSaveOrUnsaveLeavesTheRowAsTheServerHasIt() {
        checkLogin("0700000002");
        String token = SessionManager.get("tokenUpdated");
        View homeTab = tab(openHome(null), HomeFragment.class);
        CategoryDetailScreen category = Robolectric.buildActivity(CategoryDetailScreen.class, new Intent()
                .putExtra(AppUtils.CATEGORY, AppUtils.CATEGORY).putExtra(AppUtils.CATEGORY_ID, "1")
                .putExtra("tokenUpdated", token)).setup().get();
        ((ViewPager) category.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView[] lists = {homeTab.findViewById(R.id.recyclerViewinstore), homeTab.findViewById(R.id.recyclerViewonline),
                homeTab.findViewById(R.id.recyclerViewservices), listOf(InStoreVoucherClass.class, new Intent()),
                listOf(OnlineVoucherHome.class, new Intent()), tabList(category, OnlineFragment.class),
                listOf(AllVouchers.class, new Intent()), listOf(ServicesVoucherHome.class, new Intent()),
                listOf(BranddetailScreen.class, new Intent().putExtra(AppUtils.BRAND, AppUtils.BRAND).putExtra(AppUtils.BRAND_ID, "5")),
                tabList(category, AllOffersFragment.class), tabList(category, StoreFragment.class)};
        for (RecyclerView list : lists) {
            waitForRows(list);
            // A stale token makes the server refuse, so the save icon stays. With the real token
            // the save goes through, and a refused unsave then keeps it saved. Each pass leaves
            // row 0 saved on the server, which the second loop starts from.
            SessionManager.put("tokenUpdated", "stale");
            tapAndRebind(list, 0, R.id.save, R.id.save);
            SessionManager.put("tokenUpdated", token);
            tapAndRebind(list, 0, R.id.save, R.id.not_saved);
            SessionManager.put("tokenUpdated", "stale");
            tapAndRebind(list, 0, R.id.not_saved, R.id.not_saved);
            SessionManager.put("tokenUpdated", token);
        }

        // From here both paths fail, and either way the tap must end with the internet_issue toast
        // and the icon unchanged. Row 1 was not touched by the first loop, so its save icon is the
        // one to tap.
        server.failPath("savedoffers/unSavedOffers", 500);
        server.failPath("savedoffers/savedOffers", 0);
        for (RecyclerView list : lists) {
            assertEquals(list.getContext().getString(R.string.internet_issue), tapAndRebind(list, 0, R.id.not_saved, R.id.not_saved));
            // The category's in-store tab has a single row, already saved.
            if (list.getAdapter().getItemCount() > 1)
                assertEquals(list.getContext().getString(R.string.internet_issue), tapAndRebind(list, 1, R.id.save, R.id.save));
        }
    }

    @Test
    public void aGuestIsAskedToRegisterAndOfflineIsToldSo() {
        // A user id and token of 0 make a guest session.
        SessionManager.put("userID", "0");
        SessionManager.put("tokenUpdated", "0");
        AllVouchers screen = Robolectric.buildActivity(AllVouchers.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitForRows(list);
        row(list, 0).findViewById(R.id.save).performClick();
        // The tap opens the need_to_register dialog, leaves the row unsaved and shows no toast.
        // Robolectric resets toasts between tests, so null means none was shown in this test.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(screen.getString(R.string.need_to_register), shadowOf(prompt).getTitle().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.save).getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With no active network, the connection toast is read straight after the tap with no
        // wait, so it is shown during the click itself.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(list, 0).findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.connection), ShadowToast.getTextOfLatestToast());
    }
}
