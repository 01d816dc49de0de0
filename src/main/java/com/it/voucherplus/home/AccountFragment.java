/*
 * Wires eight rows of the account layout to eight screens through two parallel arrays and starts
 * the matching screen on a click, passing the user id and token read from the session at that
 * moment.
 */
package com.it.voucherplus.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.it.voucherplus.Classes.AddingCard;
import com.it.voucherplus.Classes.ChangePassword;
import com.it.voucherplus.Classes.Competition;
import com.it.voucherplus.Classes.FolllowedBrands;
import com.it.voucherplus.Classes.MembershipListing;
import com.it.voucherplus.Classes.MyPlans;
import com.it.voucherplus.Classes.SavedOffers;
import com.it.voucherplus.Classes.VoucherHistory;
import com.it.voucherplus.R;
import com.it.voucherplus.session.SessionManager;

/**
 * The "More" tab. Each row opens one of the account screens with the stored user id and token,
 * which VoucherHistory and MembershipListing read from their extras.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Position i here pairs with position i in SCREENS; adding or reordering a row needs the same
     * change in both arrays, or a row opens the wrong screen.
     */
    private static final int[] ROWS = {R.id.saved_offers, R.id.followed_brands, R.id.voucher_history, R.id.my_plans,
            R.id.membership_payments, R.id.cards, R.id.change_password, R.id.competition};
    private static final Class<?>[] SCREENS = {SavedOffers.class, FolllowedBrands.class, VoucherHistory.class, MyPlans.class,
            MembershipListing.class, AddingCard.class, ChangePassword.class, Competition.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.account_layout, container, false);
        for (int row : ROWS) {
            rootView.findViewById(row).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Scans for the clicked id; the loop doesn't stop at the match, so it relies on the row
        // ids being distinct to start only one screen.
        for (int i = 0; i < ROWS.length; i++) {
            if (view.getId() == ROWS[i]) {
                // The session is bound just before reading, so the click works even if nothing
                // else in this fragment has touched SessionManager.
                new SessionManager(getActivity());
                startActivity(new Intent(getActivity(), SCREENS[i])
                        .putExtra("userID", SessionManager.get("userID"))
                        .putExtra("tokenUpdated", SessionManager.get("tokenUpdated")));
            }
        }
    }
}
