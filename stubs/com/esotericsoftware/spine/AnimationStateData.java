// Stand-in for Spine's com.esotericsoftware.spine.AnimationStateData (spine-libgdx 3.5.x): the skeleton data and
// the mix durations between animations.
package com.esotericsoftware.spine;

import java.util.HashMap;
import java.util.Map;

public class AnimationStateData {
    final SkeletonData skeletonData;
    final Map<String, Float> mixes = new HashMap<>();
    float defaultMix;

    public AnimationStateData(SkeletonData skeletonData) {
        if (skeletonData == null) {
            throw new IllegalArgumentException("skeletonData cannot be null.");
        }
        this.skeletonData = skeletonData;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }

    /**
     * Names are stored unchecked; the library throws IllegalArgumentException when either
     * animation is missing from the skeleton data.
     */
    public void setMix(String fromName, String toName, float duration) {
        mixes.put(fromName + "\n" + toName, duration);
    }

    public float getMix(Animation from, Animation to) {
        Float mix = mixes.get(from.name + "\n" + to.name);
        return mix == null ? defaultMix : mix;
    }

    public float getDefaultMix() {
        return defaultMix;
    }

    public void setDefaultMix(float defaultMix) {
        this.defaultMix = defaultMix;
    }
}
