package com.miui.zeus.landingpage.sdk;

public interface TryOnNextSubscriber<T> extends io.reactivex.rxjava3.core.g<T> {
    /**
     * Single method added on top of the inherited interface; implementors return a boolean for
     * each item.
     */
    boolean tryOnNext(T t);
}
