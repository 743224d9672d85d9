// Stand-in for Spine's com.esotericsoftware.spine.SkeletonData (spine-libgdx 3.5.x): the skeleton's size and its
// animations as read by SkeletonJson.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class SkeletonData {
    String name;
    float width, height;
    final Array<Animation> animations = new Array<>();

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Array<Animation> getAnimations() {
        return animations;
    }

    public Animation findAnimation(String animationName) {
        if (animationName == null) {
            throw new IllegalArgumentException("animationName cannot be null.");
        }
        for (Animation animation : animations) {
            if (animation.name.equals(animationName)) {
                return animation;
            }
        }
        return null;
    }
}
