/*
 * A single-method function type that can be written as a lambda, for example in the handlers
 * passed to then.
 */
package com.welvinia.channelapp.func;

/**
 * A function from T to R, as the promise handlers use it: Func&lt;R, T&gt; takes the value first
 * named last.
 */
@FunctionalInterface
public interface Func<R, T> {
    R run(T value);
}
