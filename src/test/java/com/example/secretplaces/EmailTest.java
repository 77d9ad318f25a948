/*
 * Drives the email gate and the change-address screen against the FirebaseAuth instance the tests
 * use. Its followVerificationLink reports whether a link was mailed to an address, and following
 * one lets the next verify tap pass. Every test first empties the database and signs out. It then
 * signs in a fresh account, taps through the screens and reads the latest toast and the next
 * started intent.
 */
package com.example.secretplaces;

import static com.example.secretplaces.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.secretplaces.NavDrawer.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The email gate at the start, and changing the address. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void verifiedUserGoesStraightToHome() {
        // A verified account passes the gate straight away: the gate finishes itself and starts
        // home.
        signIn(true);
        VerifyEmail gate = start(VerifyEmail.class);
        assertTrue(gate.isFinishing());
        started(gate, MainActivity.class);
    }

    @Test
    public void unverifiedUserGoesOnOnlyOnceTheMailedLinkWasFollowed() {
        // For an unverified account, the gate toasts a request to verify as soon as it opens.
        FirebaseUser user = signIn(false);
        VerifyEmail gate = start(VerifyEmail.class);
        assertEquals(string(R.string.pls_verify_email), toast());

        // Tapping verify before any link was followed shows the not-verified toast and starts
        // nothing.
        click(gate, R.id.verify_btn);
        assertEquals(string(R.string.email_not_verified), toast());
        assertNull(shadowOf(gate).getNextStartedActivity());
        // This returns false because no link was sent to this address yet, which also shows that
        // the first tap sent none.
        assertFalse("no link was mailed yet", FirebaseAuth.getInstance().followVerificationLink(user.getEmail()));

        // Send again mails a link. Following it lets the next verify tap pass and start home.
        click(gate, R.id.txt_send_again);
        assertTrue(FirebaseAuth.getInstance().followVerificationLink(user.getEmail()));
        click(gate, R.id.verify_btn);
        assertEquals(string(R.string.email_verified), toast());
        started(gate, MainActivity.class);

        // The change-email link still works on the gate after the gate has started home.
        click(gate, R.id.txt_change_email);
        started(gate, ActivityChangeEmail.class);
    }

    @Test
    public void changeEmailWithTheRightPasswordOnly() {
        FirebaseUser user = signIn(true);
        String oldEmail = user.getEmail();
        ActivityChangeEmail screen = start(ActivityChangeEmail.class);

        // The surrounding spaces are typed on purpose; the saved address is expected trimmed
        // below.
        type(screen, R.id.new_email, " new@example.com ");
        type(screen, R.id.old_pwd, "wrong-password");
        click(screen, R.id.verify_btn);
        // A wrong password leaves the address and its verified flag untouched and keeps the user
        // on this screen.
        assertEquals(string(R.string.error), toast());
        assertEquals(oldEmail, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(user.isEmailVerified());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.old_pwd, PASSWORD);
        click(screen, R.id.verify_btn);
        assertEquals("new@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // A successful change clears the verified flag and mails a link to the new address, which
        // the gate then accepts once that link is followed.
        assertFalse(user.isEmailVerified());
        assertEquals(string(R.string.success), toast());
        assertTrue("a link was mailed to the new address",
                FirebaseAuth.getInstance().followVerificationLink("new@example.com"));
        // follow starts the gate from the very intent that the change screen sent.
        VerifyEmail gate = follow(screen, VerifyEmail.class);
        click(gate, R.id.verify_btn);
        started(gate, MainActivity.class);
    }
}
