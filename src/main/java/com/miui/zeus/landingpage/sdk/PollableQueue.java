package com.miui.zeus.landingpage.sdk;

import io.reactivex.rxjava3.operators.SimpleQueue;

/**
 * Redeclares poll() from SimpleQueue and adds no method of its own.
 */
public interface PollableQueue<T> extends SimpleQueue<T> {
    @Override
    T poll();
}
