// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch (gdx 1.9.x). It draws
// nothing: it keeps the tint and counts the regions it was asked to draw.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class PolygonSpriteBatch implements Batch {
    private final Color color = new Color(1, 1, 1, 1);
    private boolean drawing;
    private int drawCalls;

    @Override
    public void begin() {
        if (drawing) {
            throw new IllegalStateException("PolygonSpriteBatch.end must be called before begin.");
        }
        drawing = true;
    }

    @Override
    public void end() {
        if (!drawing) {
            throw new IllegalStateException("PolygonSpriteBatch.begin must be called before end.");
        }
        drawing = false;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void draw(TextureRegion region, float x, float y, float width, float height) {
        if (!drawing) {
            throw new IllegalStateException("PolygonSpriteBatch.begin must be called before draw.");
        }
        drawCalls++;
    }

    /** Regions drawn since the batch was made (nothing is rendered). */
    public int getDrawCalls() {
        return drawCalls;
    }

    public boolean isDrawing() {
        return drawing;
    }

    @Override
    public void dispose() {
    }
}
