/*
 * A single-method callback that consumes a value and can be written as a lambda.
 */
package com.welvinia.channelapp.func;

/**
 * A callback that takes a value and returns nothing, such as a promise's resolve or reject.
 */
@FunctionalInterface
public interface Action<T> {
    void run(T value);
}
