/*
 * Follows a profile edit from the profile tab's edit button through EditProfile to
 * EditProfileNextScreen. EditProfile loads the profile and passes the name and birthday on;
 * EditProfileNextScreen loads the rest, checks the fields and saves. The saved values are read
 * back from the server with getMyProfile and then shown by a HomeActivity rebuilt from the intent
 * the last screen starts. The text helper reads a TextView's text, and select picks a spinner
 * option by its label.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.ModelClasses.UserDetailResponse;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;
import com.it.voucherplus.home.ProfileFragment;
import com.it.voucherplus.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Profile editing: the profile tab's edit button, EditProfile, then EditProfileNextScreen. */
public class EditProfileTest extends ServerTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the selection at every position whose item equals the option, so the last match wins.
     * With no match, the selection stays as it was.
     */
    private static void select(Spinner spinner, String option) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(option)) {
                spinner.setSelection(i);
            }
        }
    }

    @Test
    public void theEditedProfileIsSavedAndShownOnTheProfileTab() {
        checkLogin("0700000002");
        // FROM_PROFILE_PARAM opens HomeActivity on the profile tab, so that tab's edit button is
        // present.
        HomeActivity home = openHome(AppUtils.FROM_PROFILE_PARAM);
        tab(home, ProfileFragment.class).findViewById(R.id.fab).performClick();
        EditProfile first = Robolectric.buildActivity(EditProfile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The fields fill only after the profile reply arrives, so the test waits for the name
        // before reading the birthday "12-4-1990".
        waitFor(() -> text(first.getWindow().getDecorView(), R.id.name).equals("Thandi"));
        assertEquals("12-4-1990", text(first.getWindow().getDecorView(), R.id.birthday));
        ((EditText) first.findViewById(R.id.name)).setText("Thandiwe");
        ((EditText) first.findViewById(R.id.birthday)).setText("5-11-1991");
        first.findViewById(R.id.next).performClick();

        EditProfileNextScreen next = Robolectric.buildActivity(EditProfileNextScreen.class, shadowOf(first).getNextStartedActivity()).setup().get();
        Spinner relation = next.findViewById(R.id.relation);
        // Waiting for "Single" shows the relation spinner was set from the loaded profile, as the
        // organisation "Example Ltd" was.
        waitFor(() -> relation.getSelectedItem().equals("Single"));
        assertEquals("Example Ltd", text(next.getWindow().getDecorView(), R.id.organisation));
        ((EditText) next.findViewById(R.id.organisation)).setText(" ");
        next.findViewById(R.id.updateProfile).performClick();
        assertEquals("Please enter Organisation", ShadowToast.getTextOfLatestToast());
        select(relation, "-Please Select-");
        next.findViewById(R.id.updateProfile).performClick();
        assertEquals("Please select relationship status", ShadowToast.getTextOfLatestToast());

        select(relation, "Married");
        select(next.findViewById(R.id.industry), "Government");
        ((EditText) next.findViewById(R.id.organisation)).setText("Acme");
        next.findViewById(R.id.updateProfile).performClick();
        // Keeps the intent the screen starts after a saved update, so HomeActivity can be rebuilt
        // from it below.
        Intent back = waitForStart(next);
        // Reading the profile back through the API checks what the server stored, not only what
        // the screen showed.
        UserDetailResponse.UserDetail saved = call(AppUtils.buildService().getMyProfile("2", SessionManager.get("tokenUpdated"))).userDetail;
        assertEquals("1991", saved.birthYear);
        assertEquals("5", saved.birthDay);
        assertEquals("Government", saved.industry);

        HomeActivity profileAgain = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        View profile = tab(profileAgain, ProfileFragment.class);
        // The rebuilt profile tab loads again, so the test waits for the new name before checking
        // the other fields.
        waitFor(() -> text(profile, R.id.name).equals("Thandiwe"));
        assertEquals("5-11-1991", text(profile, R.id.birthday));
        assertEquals("Married", text(profile, R.id.relation));
        assertEquals("Acme", text(profile, R.id.organisation));
    }

    @Test
    public void errorStatusesStopTheSpinner() {
        checkLogin("0700000002");
        // Both the profile load and the save answer 500, so the test checks that the spinner stops
        // after each of them.
        server.failPath("users/myProfile", 500);
        server.failPath("users/editProfile", 500);
        // Started directly, the screen gets only the name and birthday extras that the earlier
        // screen would pass.
        Intent start = new Intent().putExtra(AppUtils.NAME_PARAM, "Mokoena").putExtra(AppUtils.BIRTHDAY_PARAM, "12-4-1990");
        EditProfileNextScreen next = Robolectric.buildActivity(EditProfileNextScreen.class, start).setup().get();
        View spinner = next.findViewById(R.id.progressBar);
        // The failed load must hide the spinner before the form is filled in.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        select(next.findViewById(R.id.relation), "Single");
        select(next.findViewById(R.id.education), "Some High School");
        select(next.findViewById(R.id.occupation), "Student");
        select(next.findViewById(R.id.industry), "Other");
        ((EditText) next.findViewById(R.id.organisation)).setText("Acme");
        ((EditText) next.findViewById(R.id.designation)).setText("Analyst");
        next.findViewById(R.id.updateProfile).performClick();
        // Read right after the click, the spinner shows while the save runs, and it hides again
        // once the 500 arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.GONE);
        waitForToast(next.getString(R.string.internet_issue));
    }
}
