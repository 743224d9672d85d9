// Stand-in for libGDX's com.badlogic.gdx.scenes.scene2d.Group (gdx 1.9.x): an actor holding child actors, which
// it acts and draws in order, passing its alpha down.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class Group extends Actor {
    private final Array<Actor> children = new Array<>();

    @Override
    public void act(float delta) {
        super.act(delta);
        Object[] snapshot = new Object[children.size];
        for (int i = 0; i < children.size; i++) {
            snapshot[i] = children.get(i);
        }
        for (Object child : snapshot) {
            ((Actor) child).act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // libGDX's Group also applies its transform and cull area; here only alpha passes down,
        // e.g. parent 0.5 times own 0.5 gives 0.25.
        float alpha = parentAlpha * getColor().a;
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (child.isVisible()) {
                child.draw(batch, alpha);
            }
        }
    }

    public void addActor(Actor actor) {
        if (actor.parent != null) {
            if (actor.parent == this) {
                return;
            }
            actor.parent.removeActor(actor);
        }
        children.add(actor);
        actor.parent = this;
        actor.setStage(getStage());
    }

    public boolean removeActor(Actor actor) {
        if (!children.removeValue(actor, true)) {
            return false;
        }
        actor.parent = null;
        actor.setStage(null);
        return true;
    }

    public Array<Actor> getChildren() {
        return children;
    }

    public void clearChildren() {
        for (Actor child : children) {
            child.parent = null;
            child.setStage(null);
        }
        children.clear();
    }

    @Override
    void setStage(Stage stage) {
        super.setStage(stage);
        for (Actor child : children) {
            child.setStage(stage);
        }
    }
}
