/*
 * Extends RxJava's FlowableSubscriber with tryOnNext, which takes an item and returns a boolean.
 */
package com.miui.zeus.landingpage.sdk;

public interface TryOnNextSubscriber<T> extends io.reactivex.rxjava3.core.FlowableSubscriber<T> {
    boolean tryOnNext(T t);
}
