// Stand-in for Spine's com.esotericsoftware.spine.Skeleton (spine-libgdx 3.5.x): position, colour and the pose
// the animation state last applied (animation name and time per track). No bones are computed.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class Skeleton {
    final SkeletonData data;
    final Color color = new Color(1, 1, 1, 1);
    float x, y;
    final Map<Integer, Animation> poseAnimations = new HashMap<>();
    final Map<Integer, Float> poseTimes = new HashMap<>();
    private int worldTransformUpdates;

    public Skeleton(SkeletonData data) {
        if (data == null) {
            throw new IllegalArgumentException("data cannot be null.");
        }
        this.data = data;
    }

    public SkeletonData getData() {
        return data;
    }

    public Color getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Recomputes world transforms; the stand-in has no bones and only counts the calls. */
    public void updateWorldTransform() {
        worldTransformUpdates++;
    }

    public int getWorldTransformUpdates() {
        return worldTransformUpdates;
    }

    /** The animation last applied on the track, or null. */
    public Animation getPoseAnimation(int trackIndex) {
        return poseAnimations.get(trackIndex);
    }

    /** The animation time last applied on the track (seconds), or 0. */
    public float getPoseTime(int trackIndex) {
        Float time = poseTimes.get(trackIndex);
        return time == null ? 0 : time;
    }
}
