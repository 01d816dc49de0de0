/*
 * Drives the flow from Competition to EnterNow. The enter-now button starts the form and finishes
 * the page, and the form checks each field before sending. A valid entry reaches the test server
 * and the form then starts HomeActivity. The terms link on both pages opens TermsConditions, whose
 * web view loads terms.html from the server. Each test sets the form field before calling fill,
 * which types the five fields and presses submit.
 */
package com.it.voucherplus.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;
import com.it.voucherplus.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The competition page, its entry form and the terms page. */
public class CompetitionTest extends ServerTest {

    private EnterNow form;

    private void fill(String name, String surname, String email, String phone, String address) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.surname)).setText(surname);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.nmobile)).setText(phone);
        ((EditText) form.findViewById(R.id.address)).setText(address);
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void theEntryIsCheckedSentAndKept() {
        checkLogin("0700000002");
        Competition page = Robolectric.buildActivity(Competition.class).setup().get();
        page.findViewById(R.id.enternow).performClick();
        Intent enter = shadowOf(page).getNextStartedActivity();
        assertTrue(page.isFinishing());
        // The form is built from the exact intent the page started, so it gets whatever extras
        // Competition passes.
        form = Robolectric.buildActivity(EnterNow.class, enter).setup().get();

        // Each bad try breaks one field: an empty name, a five-digit phone, an e-mail whose domain
        // has no dot, and an address of a single space. Their toasts are read right away because
        // these checks end before any request.
        fill("", "Mokoena", "thandi@example.com", "0700000002", "1 Main Road");
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        fill("Thandi", "Mokoena", "thandi@example.com", "07000", "1 Main Road");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        fill("Thandi", "Mokoena", "thandi@example", "0700000002", "1 Main Road");
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        fill("Thandi", "Mokoena", "thandi@example.com", "0700000002", " ");
        assertEquals("Please enter address", ShadowToast.getTextOfLatestToast());
        // An empty entry list proves none of the four rejected tries was sent.
        assertEquals(0, server.competitionEntries().size());

        fill("Thandi", "Mokoena", "thandi@example.com", "0700000002", "1 Main Road");
        // Leads to HomeActivity with MORE_PARAM, the extra that HomeActivityTest shows selecting
        // tab 4.
        Intent home = waitForStart(form);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra(AppUtils.MORE_PARAM));
        assertEquals("Sent successfully ", ShadowToast.getTextOfLatestToast());
        // The test never typed a region, yet the stored entry carries "Eastern Cape" next to the
        // typed address.
        assertEquals("Eastern Cape", server.competitionEntries().get(0).get("region"));
        assertEquals("1 Main Road", server.competitionEntries().get(0).get("address"));
    }

    @Test
    public void theTermsOpenFromBothPagesShowTheServersPageAndGoBack() throws IOException {
        // No checkLogin is done here, so the terms links must work without a session.
        Competition page = Robolectric.buildActivity(Competition.class).setup().get();
        page.findViewById(R.id.terms_condition).performClick();
        assertEquals(TermsConditions.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        form = Robolectric.buildActivity(EnterNow.class).setup().get();
        form.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(form).getNextStartedActivity();
        assertEquals(TermsConditions.class.getName(), terms.getComponent().getClassName());

        TermsConditions termsPage = Robolectric.buildActivity(TermsConditions.class, terms).setup().get();
        // The URL the web view loaded last must be terms.html under the server's base URL.
        // Fetching it then shows the page really carries its heading.
        String loaded = shadowOf((android.webkit.WebView) termsPage.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "terms.html", loaded);
        // try-with-resources closes the stream even when the assertion fails.
        try (InputStream served = new URL(loaded).openStream()) {
            assertTrue(new String(served.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms and Conditions</h1>"));
        }
        termsPage.findViewById(R.id.back_button).performClick();
        assertTrue(termsPage.isFinishing());
    }

    @Test
    public void anErrorStatusClosesTheProgressDialog() {
        checkLogin("0700000002");
        server.failPath("competition/submit_competition", 500);
        form = Robolectric.buildActivity(EnterNow.class).setup().get();
        fill("Thandi", "Mokoena", "thandi@example.com", "0700000002", "1 Main Road");
        // Waits for the latest dialog, the progress dialog, to close after the 500 reply, then
        // waits for the network-issue toast.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitForToast(form.getString(R.string.internet_issue));
    }
}
