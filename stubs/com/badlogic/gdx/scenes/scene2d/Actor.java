// Stand-in for libGDX's com.badlogic.gdx.scenes.scene2d.Actor (gdx 1.9.x): position, size, origin, colour,
// name and actions. act() runs the actions; draw() draws nothing by default.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class Actor {
    private Stage stage;
    Group parent;
    private String name;
    /**
     * libGDX's Actor also keeps rotation, scale, touchable state and listeners, and its
     * setPosition and setSize call positionChanged and sizeChanged; none of these exist here.
     */
    private float x, y, width, height, originX, originY;
    private boolean visible = true;
    final Color color = new Color(1, 1, 1, 1);
    private final Array<Action> actions = new Array<>();

    /** Runs every action; finished ones are removed. */
    public void act(float delta) {
        // libGDX also requests rendering when the stage asks and rewraps an action's
        // RuntimeException with the actor's name; here exceptions pass through unchanged.
        for (int i = 0; i < actions.size; i++) {
            Action action = actions.get(i);
            if (action.act(delta) && i < actions.size) {
                Action current = actions.get(i);
                int index = current == action ? i : actions.indexOf(action, true);
                if (index != -1) {
                    actions.removeIndex(index);
                    action.setActor(null);
                    i--;
                }
            }
        }
    }

    public void draw(Batch batch, float parentAlpha) {
    }

    public void addAction(Action action) {
        action.setActor(this);
        actions.add(action);
    }

    public void removeAction(Action action) {
        if (actions.removeValue(action, true)) {
            action.setActor(null);
        }
    }

    public Array<Action> getActions() {
        return actions;
    }

    public boolean hasActions() {
        return actions.size > 0;
    }

    public void clearActions() {
        for (Action action : actions) {
            action.setActor(null);
        }
        actions.clear();
    }

    public Stage getStage() {
        return stage;
    }

    void setStage(Stage stage) {
        this.stage = stage;
    }

    public Group getParent() {
        return parent;
    }

    public boolean remove() {
        return parent != null && parent.removeActor(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        setSize(width, height);
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    @Override
    public String toString() {
        String n = name;
        if (n == null) {
            n = getClass().getName();
            int dot = n.lastIndexOf('.');
            if (dot != -1) {
                n = n.substring(dot + 1);
            }
        }
        return n;
    }
}
