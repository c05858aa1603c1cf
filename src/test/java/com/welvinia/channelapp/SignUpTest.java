/*
 * Walks from the welcome screen's Get Started button to what it opens, set up three ways. By
 * default it opens the sign-up form; with billing configured but unpaid it shows a purchase
 * failure dialog; on a television it opens a page with a link. The form tests post to the
 * ChannelServer. A new name gets a token and a congratulation screen, while a taken one gets the
 * server's message and no token.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubBillingService;

public class SignUpTest extends StubServerTestBase {

    /** Presses "Get Started" on the welcome screen. */
    static void getStarted() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.getStartedButton).performClick();
    }

    /**
     * Fails unless Get Started started SignUpActivity, then builds that activity from the started
     * intent.
     */
    static SignUpActivity openSignUp() {
        getStarted();
        return launchStarted(SignUpActivity.class);
    }

    @Test
    public void signUpLeadsToCongratsWhoseButtonOpensCategories() throws Exception {
        // newviewer must not be a subscriber in the data, or the server answers that the name is
        // taken.
        submitForm(openSignUp(), "newviewer", "pass", R.id.signUpButton);
        CongratsActivity activity = launchStarted(CongratsActivity.class);
        assertFalse(storedToken().isEmpty());
        activity.findViewById(R.id.continueButton).performClick();
        Intent categories = nextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), categories.getComponent().getClassName());
        // Only the CLEAR_TASK bit is required here, unlike the exact flags expected after a login.
        assertTrue((categories.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void takenNameShowsServerErrorAndStoresNothing() throws Exception {
        // viewer already has a password in the data, so the server refuses this signup.
        submitForm(openSignUp(), "viewer", "pass", R.id.signUpButton);
        assertNull(nextStartedActivity());
        assertEquals("That username is already taken.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", storedToken());
    }

    @Test
    public void configuredBillingUnpaidPurchaseShowsFailure() {
        // Put back to false by stopServer after every test.
        StubBillingService.configured = true;
        getStarted();
        // No screen starts; the failure shows as a dialog instead.
        assertNull(nextStartedActivity());
        assertEquals("Purchase failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "television")
    public void televisionGetsLinkPage() {
        UiModeManager uiModeManager = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        // Sets the mode type UiModeManager reports, in addition to the television resource
        // qualifier from @Config.
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        getStarted();
        SignUpLinkActivity activity = launchStarted(SignUpLinkActivity.class);
        assertEquals(activity.getString(R.string.fireTvSubscribeText), findView(activity, TextView.class).getText().toString());
    }
}
