/*
 * A Future that settles once, by value or by error, under a single monitor. set and fail store the
 * outcome, run the queued callbacks for that outcome and wake blocked get callers. then makes a
 * new SimplePromiseFuture and registers actions that settle it from the handler result, running
 * them at once if this future has already settled. exec and then return the secured view, which
 * offers reading and chaining but not set or fail. Cancellation is not supported: cancel returns
 * false and leaves the future unchanged.
 */
package com.welvinia.channelapp.func;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimplePromiseFuture<V> implements PromiseFuture<V> {
    /**
     * Returns the object itself, already settled, so set and fail stay reachable through a cast.
     */
    public static <V> PromiseFuture<V> resolve(V result) {
        SimplePromiseFuture<V> f = new SimplePromiseFuture<>();
        f.set(result);
        return f;
    }

    public static <V> PromiseFuture<V> reject(Exception error) {
        SimplePromiseFuture<V> f = new SimplePromiseFuture<>();
        f.fail(error);
        return f;
    }

    @FunctionalInterface
    public interface PromiseExecutor<V> {
        void run(Action<V> resolve, Action<Exception> reject);
    }

    /**
     * The executor's resolve and reject use the quiet variants, so calls after the first are
     * ignored; an exception thrown by the executor rejects the future unless it has already
     * settled.
     */
    public static <V> PromiseFuture<V> exec(PromiseExecutor<V> executor) {
        SimplePromiseFuture<V> f = new SimplePromiseFuture<>();
        try {
            executor.run(v -> f.setSafe(v), e -> f.failSafe(e));
        } catch (Exception e) {
            f.failSafe(e);
        }
        return f.getSecured();
    }

    /**
     * Guards the stored outcome, the sealed flag, both callback lists and the wait and notify
     * calls.
     */
    private final Object monitor = new Object();

    /**
     * Written after value or error inside the monitor, so a thread that reads true outside the
     * lock also sees the stored outcome.
     */
    private volatile boolean done = false;
    /**
     * Once true, the safe setters refuse any second settlement.
     */
    private boolean isFateSealed = false;
    private V value = null;
    private Exception error = null;

    private final ArrayList<Action<V>> successCallbacks = new ArrayList<>();
    private final ArrayList<Action<Exception>> errorCallbacks = new ArrayList<>();

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * Callers must have seen done true; a stored error is wrapped in ExecutionException, otherwise
     * the value, possibly null, is returned.
     */
    private V getImpl() throws ExecutionException {
        if (error != null) throw new ExecutionException("Future is failed", error);
        return value;
    }

    /**
     * Returns at once when already settled; otherwise blocks until set or fail notifies.
     */
    @Override
    public V get() throws ExecutionException, InterruptedException {
        // Rechecks done under the monitor, so a notifyAll between the first check and wait is not
        // missed, and waits again after a wakeup that comes before the future settles.
        if (!done) {
            synchronized (monitor) {
                while (!done) monitor.wait();
            }
        }
        return getImpl();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        // done is checked again inside the monitor because settlement may land between the first
        // check and taking the lock.
        if (!done) {
            synchronized (monitor) {
                if (!done) {
                    // timedWait keeps the part below a millisecond, so 500 microseconds waits about
                    // a millisecond instead of waiting with no limit.
                    unit.timedWait(monitor, timeout);
                    // Only one wait is made; if the future is still unsettled when it returns,
                    // TimeoutException is thrown.
                    if (!done) {
                        throw new TimeoutException("Timed out waiting for future");
                    }
                }
            }
        }
        return getImpl();
    }

    /**
     * Takes the result of a safe setter; false means the future had already settled.
     */
    private void throwIfFateSealed(boolean success) throws IllegalStateException {
        if (!success) throw new IllegalStateException("This future is already committed");
    }

    /**
     * Runs the callbacks while holding the monitor, so they execute on the settling thread before
     * any waiter is woken.
     */
    private boolean failSafe(Exception ex) {
        synchronized (monitor) {
            if (isFateSealed) return false;
            error = ex;
            done = true;
            isFateSealed = true;
            drainAllCallbacks();
            monitor.notifyAll();
            return true;
        }
    }

    /**
     * Throws IllegalStateException when the future has already settled.
     */
    public void fail(Exception ex) throws IllegalStateException {
        throwIfFateSealed(failSafe(ex));
    }

    private boolean setSafe(V r) {
        synchronized (monitor) {
            if (isFateSealed) return false;
            value = r;
            done = true;
            isFateSealed = true;
            drainAllCallbacks();
            monitor.notifyAll();
            return true;
        }
    }

    public void set(V value) {
        throwIfFateSealed(setSafe(value));
    }

    /**
     * Only the list that matches the outcome runs; both are then cleared so no callback can run
     * twice.
     */
    private void drainAllCallbacks() {
        if (error != null) {
            for (Action<Exception> action : errorCallbacks) {
                applyCallback(null, action);
            }
        } else {
            for (Action<V> action : successCallbacks) {
                applyCallback(action, null);
            }
        }
        errorCallbacks.clear();
        successCallbacks.clear();
    }


    /**
     * Delegates every call to the outer future, so chaining through it reaches the same state
     * while set and fail stay hidden.
     */
    private final PromiseFuture<V> secured = new PromiseFuture<V>() {
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return SimplePromiseFuture.this.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return SimplePromiseFuture.this.isCancelled();
        }

        @Override
        public boolean isDone() {
            return SimplePromiseFuture.this.isDone();
        }

        @Override
        public V get() throws ExecutionException, InterruptedException {
            return SimplePromiseFuture.this.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
            return SimplePromiseFuture.this.get(timeout, unit);
        }

        @Override
        public <R> PromiseFuture<R> then(Func<R, V> thenf, Func<R, Exception> catchf) {
            return SimplePromiseFuture.this.then(thenf, catchf);
        }
    };

    public PromiseFuture<V> getSecured() {
        return secured;
    }

    /**
     * Reads the stored outcome, so it is only called after settlement; an exception from a
     * callback is logged and swallowed, so the remaining callbacks still run.
     */
    private void applyCallback(Action<V> resolve, Action<Exception> reject) {
        try {
            if (error != null) {
                if (reject != null) {
                    reject.run(error);
                }
            } else {
                if (resolve != null) {
                    resolve.run(value);
                }
            }
        } catch (Exception ex) {
            Log.e("Future", "Exception while processing future callback: " + ex.toString());
        }
    }

    private void adopt(PromiseFuture<V> tp) {
        synchronized (monitor) {
            if (isFateSealed) throwIfFateSealed(false);
            isFateSealed = true;
        }
        tp.then(
                v -> {
                    set(v);
                    return null;
                },
                err -> {
                    fail(err);
                    return null;
                }
        );
    }

    /**
     * Called on the downstream future: the handler's return value resolves it and an exception
     * from the handler rejects it.
     */
    private <TIn> Action<TIn> callbackResolver(Func<V, TIn> doThen) {
        return v -> {
            try {
                set(doThen.run(v));
            } catch (Exception ex) {
                fail(ex);
            }
        };
    }

    @Override
    public <R> PromiseFuture<R> then(Func<R, V> thenf, Func<R, Exception> catchf) {
        SimplePromiseFuture<R> sp = new SimplePromiseFuture<>();
        Action<V> th = (thenf == null) ? v -> sp.set(null) : sp.callbackResolver(thenf);
        Action<Exception> cat = (catchf == null) ? sp::fail : sp.callbackResolver(catchf);
        thenImpl(th, cat);
        return sp.getSecured();
    }

    /**
     * Actions registered after settlement run immediately on the calling thread; otherwise they
     * are queued and run later on the settling thread.
     */
    private void thenImpl(Action<V> doThen, Action<Exception> doCatch) {
        if (done) {
            applyCallback(doThen, doCatch);
        } else {
            synchronized (monitor) {
                // Rechecked under the lock so an action cannot be queued after the callbacks have
                // already been drained.
                if (done) {
                    applyCallback(doThen, doCatch);
                } else {
                    if (doThen != null) successCallbacks.add(doThen);
                    if (doCatch != null) errorCallbacks.add(doCatch);
                }
            }
        }
    }
}
