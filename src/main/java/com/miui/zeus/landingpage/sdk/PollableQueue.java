package com.miui.zeus.landingpage.sdk;

/**
 * Redeclares poll() from Queue and adds no method of its own.
 */
public interface PollableQueue<T> extends Queue<T> {
    @Override
    T poll();
}
