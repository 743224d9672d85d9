/*
 * One falling sprite. Each draw call advances it one step: it shifts sideways by sin(angle) * 10,
 * moves down by speed, and then paints its bitmap at (x, y). When it passes the area's bottom, or
 * drifts more than a bitmap width past either side, reset returns y to -startY and draws a fresh
 * speed and angle, keeping x.
 */
package com.bellevio.weather.mvp.ui.view.custom.fallingview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class FallingItem {

    public float x;
    public float y;
    public float speed;
    public int baseSpeed;
    public int  swayAmount;
    private float startY;
    private float angle;
    private Random random;
    private boolean randomSpeed;
    private boolean randomSway;
    private boolean swaying;
    private int areaWidth;
    private int areaHeight;
    private Bitmap bitmap;

    private void update() {
        updateSway();
        moveDown();
        if (y > areaHeight || x < -bitmap.getWidth() || x > areaWidth + bitmap.getWidth()) {
            reset();
        }
    }

    private void updateSway() {
        x += Math.sin(angle) * 10;
        if (swaying)
            angle += (random.nextBoolean() ? -1 : 1) * Math.random() * 0.0025;
    }

    private void moveDown() {
        y += this.speed;
    }

    private void resetSpeed() {

        if (randomSpeed) {
            // The multiplier is 1.1, 1.2 or 1.3, so a baseSpeed of 10 gives 11, 12 or 13 pixels
            // per step.
            speed = baseSpeed * (float) (1 + (random.nextInt(3) + 1) * 0.1);
        } else
            speed = baseSpeed;
    }

     private void resetAngle() {

        if (randomSway)
            this.angle = (random.nextBoolean() ? -1 : 1) * (float) (Math.random() * swayAmount / 5);
        else
            this.angle = swayAmount / 5f;

        // Clamps the angle to ±π/2. For example, a fixed swayAmount of 10 gives 2.0, which is cut
        // to about 1.571.
        if (this.angle > Math.PI / 2)
            this.angle = (float) Math.PI / 2;
        else if (this.angle < -Math.PI / 2)
            this.angle = (float) -Math.PI / 2;
    }

    private void reset() {
        y = -startY;
        resetSpeed();
        resetAngle();
    }

    public void draw(Canvas canvas) {
        update();
        canvas.drawBitmap(bitmap, x, y, null);
    }
}
