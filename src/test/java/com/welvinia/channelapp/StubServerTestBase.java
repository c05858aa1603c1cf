/*
 * Gives every app test a fresh ChannelServer, and resets the billing flags after each test. It
 * also supplies helpers that drive Robolectric activities. Because app work completes through the
 * main looper, the helpers pump it with waitFor or idle. Started activities are read from the
 * application shadow's queue. nextStartedActivity takes the next intent off that queue, while
 * submitForm only peeks, so the caller can still launch what was started.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ChannelServer;
import stubs.StubBillingService;

/**
 * Runs each test against the stub server on stubs/data (or -Ddata=DIR), with billing unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {

    /**
     * Replaced before each test, so sign-ups, tokens and paid marks never carry over from one test
     * to the next.
     */
    ChannelServer server;

    @Before
    public void startServer() throws Exception {
        // The server binds the fixed port 8580, so the previous test's stopServer must already
        // have freed it.
        server = ChannelServer.start(new File(System.getProperty("data", "stubs/data")));
    }

    @After
    public void stopServer() {
        server.stop();
        // These static flags outlive the test, so they go back to unpaid and unconfigured before
        // the next one.
        StubBillingService.configured = false;
        StubBillingService.paid = false;
    }

    /** Runs the main looper, as the app's AsyncTasks need, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 15 second limit; once it passes, the assertion below fails with "timed out".
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs everything posted to the main looper so far, so callbacks from background work
            // can land before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Gives background threads time to progress before the next round.
            Thread.sleep(20);
        }
    }

    /** Waits until the list has its adapter, then gives each row item's title. */
    static List<String> rowTitles(ListView list) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == ListView.VISIBLE);
        Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows hold either Video or Category items; any other item fails the cast.
            titles.add(item instanceof Video ? ((Video) item).getTitle() : ((Category) item).getTitle());
        }
        return titles;
    }

    static Intent nextStartedActivity() {
        // Takes the intent off the queue, so each call gives the next one; null when nothing more
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the next started activity is of that type, and launches it with its intent. */
    static <T extends Activity> T launchStarted(Class<T> type) {
        // When nothing was started, the intent is null and the next line throws a
        // NullPointerException.
        Intent intent = nextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view of that type in the activity's window. */
    static <T extends View> T findView(Activity activity, Class<T> type) {
        return type.cast(Util.findViewRecursive(activity.getWindow().getDecorView(), type::isInstance));
    }

    /** Fills the username and password, presses the button and waits for a dialog or a started activity. */
    static void submitForm(Activity activity, String username, String password, int buttonId) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.usernameInput)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(buttonId).performClick();
        // Peeking leaves the started intent queued for the caller's nextStartedActivity or
        // launchStarted.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    static String storedToken() {
        // Mode 0 is private; the default "" means no token is saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Subscription", 0).getString("AuthToken", "");
    }

    /** Taps the row and gives the activity it started, or null. */
    static Intent tapRow(ListView list, int position) {
        // No row view is passed, and the row id is 0.
        list.performItemClick(null, position, 0);
        // A single idle runs only what the tap posted. Work waiting on the server is not awaited,
        // so a tap whose screen starts later still returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStartedActivity();
    }
}
