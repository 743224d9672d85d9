package com.miui.zeus.landingpage.sdk;

import io.reactivex.rxjava3.operators.QueueFuseable;
import org.reactivestreams.Subscription;

/**
 * Joins QueueFuseable and Subscription under one type and declares nothing else.
 */
public interface TypedMarker<T> extends QueueFuseable<T>, Subscription {

}
