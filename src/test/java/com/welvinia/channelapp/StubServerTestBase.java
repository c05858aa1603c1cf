package com.welvinia.channelapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ChannelServer;
import stubs.StubBillingService;

/**
 * Runs each test against the stub server on stubs/data (or -Ddata=DIR), with billing unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {

    ChannelServer server;

    @Before
    public void startServer() throws Exception {
        server = ChannelServer.start(new File(System.getProperty("data", "stubs/data")));
    }

    @After
    public void stopServer() {
        server.stop();
        StubBillingService.configured = false;
        StubBillingService.paid = false;
    }

    /** Runs the main looper, as the app's AsyncTasks need, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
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
            titles.add(item instanceof Video ? ((Video) item).getTitle() : ((Category) item).getTitle());
        }
        return titles;
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
