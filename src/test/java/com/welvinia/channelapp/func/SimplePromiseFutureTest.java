/*
 * Checks two settling rules of SimplePromiseFuture. An exception thrown after resolve leaves the
 * resolved value in place, and a waiting get() ignores a wakeup until a value is actually set.
 */
package com.welvinia.channelapp.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class SimplePromiseFutureTest {

    @Test
    public void execKeepsFirstResolveWhenExecutorThrowsAfter() throws Exception {
        PromiseFuture<String> f = SimplePromiseFuture.exec((resolve, reject) -> {
            resolve.run("first");
            throw new IllegalArgumentException("late");
        });
        assertEquals("first", f.get());
    }

    @Test
    public void getWaitsOnThroughAWakeupBeforeSettling() throws Exception {
        SimplePromiseFuture<String> f = new SimplePromiseFuture<>();
        // A one-slot array lets the thread's lambda hand back either its result or the exception's
        // text.
        String[] got = new String[1];
        Thread waiter = new Thread(() -> {
            try {
                got[0] = f.get();
            } catch (Exception e) {
                got[0] = e.toString();
            }
        });
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) Thread.sleep(5);

        // A wakeup with nothing settled, as a spurious one would be.
        Field monitorField = SimplePromiseFuture.class.getDeclaredField("monitor");
        // Reads the private monitor by reflection, so this test depends on that field's name.
        monitorField.setAccessible(true);
        Object monitor = monitorField.get(f);
        synchronized (monitor) {
            monitor.notifyAll();
        }
        waiter.join(300);
        // The waiter is still waiting after 300 ms, which shows get() re-checked its state and
        // went back to waiting.
        assertTrue(waiter.isAlive());

        // Settling the future now releases the waiter with this value.
        f.set("value");
        waiter.join();
        assertEquals("value", got[0]);
    }
}
