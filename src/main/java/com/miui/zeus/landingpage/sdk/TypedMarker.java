package com.miui.zeus.landingpage.sdk;

/**
 * Joins TypedBase and Marker under one type and declares nothing else.
 */
public interface TypedMarker<T> extends TypedBase<T>, Marker {

}
