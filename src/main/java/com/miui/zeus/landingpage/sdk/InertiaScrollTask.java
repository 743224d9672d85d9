/*
 * Runs one fling of a WheelView as a repeating timer task. Each run moves the wheel's total scroll
 * offset by one hundredth of the current velocity, moves the velocity 20 closer to zero and sends
 * message 1000 to the wheel's handler. Once the speed is 20 or less, it cancels the wheel's
 * pending future and sends message 2000 instead.
 */
package com.miui.zeus.landingpage.sdk;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class InertiaScrollTask extends TimerTask {
    private final float initialVelocity;
    private final WheelView wheelView;
    private float currentVelocity;

    public InertiaScrollTask(WheelView wheelView, float initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;

        // marks the velocity as not yet initialised
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // This happens on the first run only and caps the speed at 2000 while keeping its
            // sign, so -3500 becomes -2000, which gives at most 20 units per step.
            currentVelocity = Math.abs(initialVelocity) > 2000 ? (initialVelocity > 0.0F ? 2000 : -2000) : initialVelocity;
        }
        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }

        // For example, a velocity of 1500 gives dy 15, so the offset shrinks by 15 this step.
        int dy = (int) (currentVelocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an edge, that edge is moved to the offset from before this
            // step, so the clamp below holds the wheel where it was.
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + dy;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + dy;
            }

            // Reaching an edge pins the offset there and sets the velocity to 40, which the decay
            // below turns into 20, so the next run stops the fling.
            if (wheelView.getTotalScrollY() <= top) {
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
