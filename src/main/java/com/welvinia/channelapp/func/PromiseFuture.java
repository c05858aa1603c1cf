/*
 * Promise-style chaining on top of java.util.concurrent.Future. Every derived operation is a
 * default method built on the single abstract then, plus unwrap, which flattens a future of a
 * future. ensure stands in a resolved-with-null future for a null one, so handlers may return null
 * instead of a future. SimplePromiseFuture provides then and the resolved, rejected and
 * executor-driven constructors used here.
 */
package com.welvinia.channelapp.func;

import java.util.concurrent.Future;

public interface PromiseFuture<V> extends Future<V> {
    /**
     * Lets handlers in the await variants return null and count as success with value null.
     */
    static <V> PromiseFuture<V> ensure(PromiseFuture<V> future) {
        return (future != null) ? future : SimplePromiseFuture.resolve(null);
    }

    /**
     * The result settles only after both layers settle: an outer rejection or an inner rejection
     * rejects it, otherwise it takes the inner value, e.g. an outer future resolving to a future
     * that later yields 5 gives 5.
     */
    static <V> PromiseFuture<V> unwrap(PromiseFuture<PromiseFuture<V>> tp) {
        return SimplePromiseFuture.exec((res, err) -> ensure(tp).then(
                tv -> {
                    ensure(tv).then(
                            fv -> {
                                res.run(fv);
                                return null;
                            },
                            fe -> {
                                err.run(fe);
                                return null;
                            });
                    return null;
                },
                te -> {
                    err.run(te);
                    return null;
                }
        ));
    }

    /**
     * Snapshot of a settled outcome from reflect; asking for the side that did not happen throws
     * IllegalStateException.
     */
    interface Reflected<V> {
        V value();

        Exception reason();

        boolean isFulfilled();

        boolean isRejected();
    }

    <R> PromiseFuture<R> then(Func<R, V> thenf, Func<R, Exception> catchf);

    /**
     * With SimplePromiseFuture, a null catch handler forwards the error unchanged to the returned
     * future.
     */
    default <R> PromiseFuture<R> then(Func<R, V> thenf) {
        return then(thenf, null);
    }

    /**
     * With SimplePromiseFuture, a null success handler makes a successful source resolve the
     * result with null, not with its original value.
     */
    default <R> PromiseFuture<R> catchError(Func<R, Exception> catchf) {
        return then(null, catchf);
    }

    /**
     * Handlers return futures, and unwrap makes the result wait for and adopt whichever future the
     * chosen handler returns.
     */
    default <R> PromiseFuture<R> thenAwait(Func<PromiseFuture<R>, V> thenf, Func<PromiseFuture<R>, Exception> catchf) {
        return unwrap(then(thenf, catchf));
    }

    default <R> PromiseFuture<R> thenAwait(Func<PromiseFuture<R>, V> thenf) {
        return thenAwait(thenf, null);
    }

    default <R> PromiseFuture<R> catchErrorAwait(Func<PromiseFuture<R>, Exception> catchf) {
        return thenAwait(null, catchf);
    }

    /**
     * Passes the original value through after running thenf for its effect; if thenf throws, the
     * result rejects with that exception, and a source error passes through.
     */
    default <R> PromiseFuture<V> tap(Func<R, V> thenf) {
        if (thenf == null) return this;
        return then(v -> {
            thenf.run(v);
            return v;
        });
    }

    /**
     * The value passes through only after thenf's returned future resolves; if that future
     * rejects, the result rejects with its error.
     */
    default <R> PromiseFuture<V> tapAwait(Func<PromiseFuture<R>, V> thenf) {
        if (thenf == null) return this;
        return unwrap(
                then(
                        v -> {
                            return ensure(thenf.run(v)).then(r -> v);
                        }
                )
        );
    }

    /**
     * finallyf runs on both outcomes, then the result repeats the original value or error; if
     * finallyf throws, the result rejects with that exception instead.
     */
    default <R> PromiseFuture<V> doFinally(Func<R, Void> finallyf) {
        if (finallyf == null) return this;
        return unwrap(then(
                v -> {
                    finallyf.run(null);
                    return SimplePromiseFuture.<V>resolve(v);
                },
                ex -> {
                    finallyf.run(null);
                    return SimplePromiseFuture.<V>reject(ex);
                }
        ));
    }

    /**
     * On success the result waits for finallyf's future before passing the value on; on failure
     * finallyf is called and the original error is passed on at once without waiting on what it
     * returns.
     */
    default <R> PromiseFuture<V> doFinallyAwait(Func<PromiseFuture<R>, Void> finallyf) {
        if (finallyf == null) return this;
        return unwrap(then(
                v -> {
                    return ensure(finallyf.run(null)).then(
                            r -> v
                    );
                },
                ex -> {
                    finallyf.run(null);
                    return SimplePromiseFuture.<V>reject(ex);
                }
        ));
    }

    /**
     * The returned future resolves with a Reflected for either outcome, so later handlers see
     * failures as values rather than as rejections.
     */
    default PromiseFuture<Reflected<V>> reflect() {
        return then(
                v -> new Reflected<V>() {
                    @Override
                    public V value() {
                        return v;
                    }

                    @Override
                    public Exception reason() {
                        throw new IllegalStateException("Reflected promise is not rejected");
                    }

                    @Override
                    public boolean isFulfilled() {
                        return true;
                    }

                    @Override
                    public boolean isRejected() {
                        return false;
                    }
                },
                err -> new Reflected<V>() {
                    @Override
                    public V value() {
                        throw new IllegalStateException("Reflected promise is not fulfilled");
                    }

                    @Override
                    public Exception reason() {
                        return err;
                    }

                    @Override
                    public boolean isFulfilled() {
                        return false;
                    }

                    @Override
                    public boolean isRejected() {
                        return true;
                    }
                }
        );
    }
}
