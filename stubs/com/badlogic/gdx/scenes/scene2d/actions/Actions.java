// Stand-in for libGDX's com.badlogic.gdx.scenes.scene2d.actions.Actions (gdx 1.9.x). Only alpha(alpha, duration)
// is called.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class Actions {

    /** Fades the actor's colour alpha linearly to `alpha` over `duration` seconds. */
    public static Action alpha(final float alpha, final float duration) {
        return new Action() {
            private float start;
            private float time;
            private boolean began;

            @Override
            public boolean act(float delta) {
                if (actor == null) {
                    return true;
                }
                if (!began) {
                    began = true;
                    start = actor.getColor().a;
                }
                // libGDX returns true at once after completing; here later calls keep adding time
                // and resetting alpha to the target.
                time += delta;
                boolean complete = time >= duration;
                float percent = complete || duration <= 0 ? 1f : time / duration;
                actor.getColor().a = start + (alpha - start) * percent;
                return complete;
            }

            @Override
            public void restart() {
                time = 0;
                began = false;
            }
        };
    }
}
