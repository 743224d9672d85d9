// Stand-in for Leonids' com.plattysoft.leonids.Particle (plattysoft Leonids 1.3.x): one particle with the public
// fields initializers set. update() moves it (speed and acceleration per ms, rotation per second) and draw()
// paints its bitmap scaled, rotated and faded.
package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Particle {
    protected Bitmap mImage;
    public float mCurrentX;
    public float mCurrentY;
    public float mScale = 1f;
    public int mAlpha = 255;
    public float mInitialRotation = 0f;
    public float mRotationSpeed = 0f;
    public float mSpeedX = 0f;
    public float mSpeedY = 0f;
    public float mAccelerationX;
    public float mAccelerationY;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint();
    private float mInitialX;
    private float mInitialY;
    private float mRotation;
    private long mTimeToLive;
    protected long mStartingMilisecond;

    protected Particle() {
    }

    public Particle(Bitmap bitmap) {
        mImage = bitmap;
    }

    /** Places the particle at the emitter (its centre there) with its life time. */
    public void configure(long timeToLive, float emiterX, float emiterY) {
        int halfWidth = mImage == null ? 0 : mImage.getWidth() / 2;
        int halfHeight = mImage == null ? 0 : mImage.getHeight() / 2;
        mInitialX = emiterX - halfWidth;
        mInitialY = emiterY - halfHeight;
        mCurrentX = mInitialX;
        mCurrentY = mInitialY;
        mTimeToLive = timeToLive;
    }

    public void activate(long startingMilisecond) {
        mStartingMilisecond = startingMilisecond;
    }

    /** Moves the particle to its state at the given time; false once its life is over. */
    public boolean update(long miliseconds) {
        long realMiliseconds = miliseconds - mStartingMilisecond;
        if (realMiliseconds > mTimeToLive) {
            return false;
        }
        mCurrentX = mInitialX + mSpeedX * realMiliseconds + mAccelerationX * realMiliseconds * realMiliseconds;
        mCurrentY = mInitialY + mSpeedY * realMiliseconds + mAccelerationY * realMiliseconds * realMiliseconds;
        mRotation = mInitialRotation + mRotationSpeed * realMiliseconds / 1000;
        return true;
    }

    public void draw(Canvas c) {
        if (mImage == null) {
            return;
        }
        mMatrix.reset();
        mMatrix.postRotate(mRotation, mImage.getWidth() / 2f, mImage.getHeight() / 2f);
        mMatrix.postScale(mScale, mScale, mImage.getWidth() / 2f, mImage.getHeight() / 2f);
        mMatrix.postTranslate(mCurrentX, mCurrentY);
        mPaint.setAlpha(mAlpha);
        c.drawBitmap(mImage, mMatrix, mPaint);
    }
}
