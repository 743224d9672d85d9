// Stand-in for Spine's com.esotericsoftware.spine.Animation (spine-libgdx 3.5.x): a named animation and its
// duration (the last key time found in its timelines). The timelines themselves are not kept.
package com.esotericsoftware.spine;

public class Animation {
    final String name;
    float duration;

    public Animation(String name, float duration) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null.");
        }
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return name;
    }
}
