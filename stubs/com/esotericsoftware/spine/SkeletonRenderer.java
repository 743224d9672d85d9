// Stand-in for Spine's com.esotericsoftware.spine.SkeletonRenderer (spine-libgdx 3.5.x). It renders nothing: it
// checks its arguments and counts the skeletons it was asked to draw.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.Batch;

public class SkeletonRenderer {
    private boolean premultipliedAlpha;
    private int drawCount;

    public void setPremultipliedAlpha(boolean premultipliedAlpha) {
        this.premultipliedAlpha = premultipliedAlpha;
    }

    public boolean getPremultipliedAlpha() {
        return premultipliedAlpha;
    }

    public void draw(Batch batch, Skeleton skeleton) {
        if (batch == null) {
            throw new IllegalArgumentException("batch cannot be null.");
        }
        if (skeleton == null) {
            throw new IllegalArgumentException("skeleton cannot be null.");
        }
        drawCount++;
    }

    /** Skeletons drawn so far (nothing is rendered). */
    public int getDrawCount() {
        return drawCount;
    }
}
