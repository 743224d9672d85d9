// Stand-in for libGDX's com.badlogic.gdx.graphics.Color (gdx 1.9.x): an RGBA colour with float channels 0..1.
package com.badlogic.gdx.graphics;

public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public Color(Color color) {
        set(color.r, color.g, color.b, color.a);
    }

    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return clamp();
    }

    public Color set(Color color) {
        return set(color.r, color.g, color.b, color.a);
    }

    public Color clamp() {
        r = Math.max(0f, Math.min(1f, r));
        g = Math.max(0f, Math.min(1f, g));
        b = Math.max(0f, Math.min(1f, b));
        a = Math.max(0f, Math.min(1f, a));
        return this;
    }

    @Override
    public String toString() {
        // libGDX's Color.toString gives an eight-digit hex RRGGBBAA string; this stub prints the
        // four floats.
        return "Color(" + r + ", " + g + ", " + b + ", " + a + ")";
    }
}
