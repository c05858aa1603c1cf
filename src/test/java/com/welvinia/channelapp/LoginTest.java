/*
 * Drives login through the real screens against the local ChannelServer and checks what follows. A
 * good login leads to the category list and keeps a token, while a refused one shows the server's
 * message and keeps nothing. SubscriptionUtil's answer is followed from no token, to a token the
 * server calls unpaid, to a paid one, and then to store billing. Each test reaches the login
 * screen through the sign-up screen's login button.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvinia.channelapp.func.PromiseFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubBillingService;

public class LoginTest extends StubServerTestBase {

    /**
     * Fails in launchStarted unless the sign-up screen's login button started LoginActivity; the
     * returned activity is built from that started intent.
     */
    static LoginActivity openLoginFromSignUp() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.loginButton).performClick();
        return launchStarted(LoginActivity.class);
    }

    static SubscriptionUtil.Status status() throws Exception {
        PromiseFuture<SubscriptionUtil.Status> status = SubscriptionUtil.hasSubscription();
        // Pumping the main looper lets the pending check finish, so get() below is reached only
        // once the future is done.
        waitFor(status::isDone);
        return status.get();
    }

    @Test
    public void loginStoresTokenAndOpensCategories() throws Exception {
        submitForm(openLoginFromSignUp(), "viewer", "secret", R.id.loginButton);
        Intent next = nextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        // assertEquals on the flags demands exactly these two, so any extra flag on the intent
        // fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(storedToken().isEmpty());
    }

    @Test
    public void failedLoginShowsServerErrorAndStoresNothing() throws Exception {
        submitForm(openLoginFromSignUp(), "viewer", "wrong", R.id.loginButton);
        // A refused login starts nothing; submitForm returned because the error dialog appeared.
        assertNull(nextStartedActivity());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Login Error", dialog.getTitle().toString());
        assertEquals("Invalid username or password.", dialog.getMessage().toString());
        assertEquals("", storedToken());
    }

    @Test
    public void subscriptionStatusFollowsTokenServerAndBilling() throws Exception {
        assertEquals(SubscriptionUtil.Status.NONE, status());
        submitForm(openLoginFromSignUp(), "viewer", "secret", R.id.loginButton);
        // viewer now has a token, but nothing in the data is paid, so the server's hasAccess
        // answers false.
        assertEquals(SubscriptionUtil.Status.EXPIRED, status());
        server.markPaid("viewer");
        // markPaid makes hasAccess true for every token issued to viewer, and the test expects the
        // new answer without logging in again.
        assertEquals(SubscriptionUtil.Status.SUBSCRIBED, status());
        // configured store billing is asked instead of the token, and it is unpaid
        StubBillingService.configured = true;
        assertEquals(SubscriptionUtil.Status.NONE, status());
    }
}
