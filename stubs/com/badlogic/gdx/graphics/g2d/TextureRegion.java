// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.TextureRegion (gdx 1.9.x): a rectangle of a texture.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    private Texture texture;
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;

    public TextureRegion() {
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.regionX = x;
        this.regionY = y;
        // libGDX keeps Math.abs(width) and Math.abs(height) and also computes u/v coordinates;
        // these are stored as given.
        this.regionWidth = width;
        this.regionHeight = height;
    }

    public Texture getTexture() {
        return texture;
    }

    public int getRegionX() {
        return regionX;
    }

    public int getRegionY() {
        return regionY;
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }
}
