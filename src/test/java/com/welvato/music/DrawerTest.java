/*
 * Drives the home screen's drawer menu. Items 0, 1 and 3 open a popup dialog with a title and a
 * text, and item 2 opens ContactUsActivity. tapMenu builds a row from the drawer's adapter and
 * clicks it. assertPage waits for the latest dialog to show the expected title, checks its text
 * and closes it, and type fills a contact form field. The contact test checks each refusal toast
 * in turn, checks that no refused send grows the messages file beside the catalogue, and then
 * finds a valid message written to it.
 */
package com.welvato.music;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(MusicAppTestRunner.class)
public class DrawerTest {

    @Test
    public void faqAboutUsAndCreditsShowTheStandInsText() {
        HomeActivity home = AppHost.startHome();
        // Menu positions: 0 is FAQ, 1 is About Us and 3 is Credits; 2 is the contact form tested
        // below.
        assertPage(home, 0, "FAQ", "How do I play a song? Tap it in any list, and it plays at once.");
        assertPage(home, 1, "About Us", "Welvato Music streams songs, profiles and playlists from independent artists.");
        assertPage(home, 3, "Credits", "Songs by The Wanderers, Lena Hart, River Sound and Sam North.");
    }

    @Test
    public void contactUsRefusesABadFormAndSendsAGoodMessage() throws Exception {
        HomeActivity home = AppHost.startHome();
        tapMenu(home, 2);
        ContactUsActivity contact = AppHost.next(home);
        File messages = new File(MusicAppTestRunner.CATALOGUE.getParentFile(), "contact-messages.txt");
        // The file may already hold messages from earlier runs, so the test compares its length
        // with this value rather than expecting an empty file.
        long sizeBefore = messages.length();

        // The toasts come in a set order: an empty form, then a malformed email, then a short
        // body, even though the subject is still empty at the third click.
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.etEmail, "listener@example");
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("Please insert valid email id", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.etEmail, "listener@example.com");
        type(contact, R.id.etMessage, "too short");
        contact.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter at least 10 characters in body", ShadowToast.getTextOfLatestToast());
        // None of the three refused sends may have written to the messages file.
        assertEquals(sizeBefore, messages.length());

        // The nanoTime suffix makes the body unique, so the contains check below cannot match a
        // line from an earlier run; the ampersand, plus and equals signs must appear in the file
        // exactly as typed.
        String body = "Please add more songs & albums, 2+2=4 " + System.nanoTime();
        type(contact, R.id.etSubject, "Request");
        type(contact, R.id.etMessage, body);
        contact.findViewById(R.id.btnSend).performClick();
        AppHost.waitFor(() -> messages.length() > sizeBefore);
        String sent = new String(Files.readAllBytes(messages.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent.contains("email: listener@example.com\nsubject: Request\nbody: " + body + "\n"));
        // The test ends only once the latest dialog, if there is one, is no longer showing.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertPage(HomeActivity home, int item, String title, String detail) {
        tapMenu(home, item);
        // Waits for the latest dialog to carry this item's title, because the previous item's
        // dialog stays the latest one until the new dialog is created.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail) != null
                && title.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tVTitle)).getText()));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(detail, ((TextView) popup.findViewById(R.id.tvDetail)).getText().toString());
        popup.findViewById(R.id.btnClose).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Calls getView with no recycled view and clicks the row it returns, which reaches the click
     * handler the adapter puts on the row without laying the drawer out.
     */
    private static void tapMenu(HomeActivity home, int item) {
        ListView menu = home.findViewById(R.id.drawerList);
        menu.getAdapter().getView(item, null, menu).performClick();
    }

    private static void type(ContactUsActivity contact, int id, String text) {
        ((EditText) contact.findViewById(id)).setText(text);
    }
}
