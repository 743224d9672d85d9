/*
 * Base scene2d actor for weather backgrounds: it reports a name set by subclasses and changes its
 * colour alpha either directly or through a queued action.
 */
package com.bellevio.weather.spinegdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.bellevio.weather.util.Analytics;

public class FadeActor extends Actor {
    Texture texture;

    String actorName;

    @Override
    public String getName() {
        return actorName;
    }

    public void animateAlphaFade(float duration) {
        try {
            // Cancels running actions first so fades never stack; failures go to analytics instead
            // of breaking the render loop.
            clearActions();
            addAction(Actions.alpha(duration, 0.25F));
        } catch (Exception e) {
            Analytics.onEvent("animationAlphaException");
        }
    }

    public void setAlpha(float alpha) {
        getColor().a = alpha;
    }
}
