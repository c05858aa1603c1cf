/*
 * A single-method yes-or-no test on a value that can be written as a lambda.
 */
package com.welvinia.channelapp.func;

@FunctionalInterface
public interface Predicate<T> {
    boolean test(T value);
}
