// Stand-in for Spine's com.esotericsoftware.spine.Event (spine-libgdx 3.5.x): a key-framed event of an animation.
// The stand-in keeps no event timelines, so none is ever fired; the type is here for the listener signature.
package com.esotericsoftware.spine;

public class Event {
    private final float time;
    private final String name;

    public Event(float time, String name) {
        this.time = time;
        this.name = name;
    }

    public float getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
