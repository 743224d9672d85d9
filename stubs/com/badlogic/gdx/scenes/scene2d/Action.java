// Stand-in for libGDX's com.badlogic.gdx.scenes.scene2d.Action (gdx 1.9.x): a step run each frame on an actor
// until it reports that it is done.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
    protected Actor actor;

    /** Advances the action; returns true when it is finished and can be removed. */
    public abstract boolean act(float delta);

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public void restart() {
    }
}
