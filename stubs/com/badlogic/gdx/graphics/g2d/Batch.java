// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.Batch (gdx 1.9.x): the calls the code's actors make.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public interface Batch {
    void begin();

    void end();

    void setColor(float r, float g, float b, float a);

    Color getColor();

    void draw(TextureRegion region, float x, float y, float width, float height);

    void dispose();
}
