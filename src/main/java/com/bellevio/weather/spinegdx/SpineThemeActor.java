/*
 * Renders an animated Spine theme background as a scene2d actor. The constructor loads an atlas
 * and skeleton JSON, scaled so a 720x1220 design fills the screen, and starts a looping idle
 * animation. Each act call advances that animation unless paused; while paused it poses the
 * skeleton once at the start of idle. draw renders the skeleton with the actor's alpha, so
 * FadeActor fades apply to it, and dispose frees the atlas textures that the skeleton draws from.
 */
package com.bellevio.weather.spinegdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DensityUtil;

import java.util.HashMap;

/**
 * 动画主题
 */
public class SpineThemeActor extends FadeActor {

    private SkeletonRenderer skeletonRenderer;
    private TextureAtlas textureAtlas;
    private Skeleton skeleton;
    private SkeletonData skeletonData;
    private AnimationStateData animationStateData;
    /**
     * Every animation in the skeleton data, keyed by its name, filled once in loadSkeleton.
     */
    private ObjectMap<String, Animation> animations = new ObjectMap<>();
    private AnimationState animationState;

    // region preview
    private TextureRegion textureRegion;
    // endregion preview

    /* 是否暂停动画 */
    private boolean paused = false;
    /* idle是否已设置 */
    private boolean idleApplied = false;

    /**
     * Separate non-looping state used only to pose the paused skeleton; it is created on the first
     * pause and reused afterwards.
     */
    private AnimationState idleAnimationState;

    /**
     * blurBg is both the actor name and the folder and file base name. Example: blurBg "rain"
     * loads currentTheme + "rain/rain.atlas" and "rain/rain.json" from an absolute path, so
     * currentTheme must end in a separator; only "screen_default" comes from bundled assets under
     * theme/.
     */
    public SpineThemeActor(SkeletonRenderer skeletonRenderer, String blurBg) {
        this.skeletonRenderer = skeletonRenderer;
        actorName = blurBg;
        if ("screen_default".equals(blurBg)) { // 默认主题
            loadSkeleton("theme/" + blurBg + "/" + blurBg + ".atlas", "theme/" + blurBg + "/" + blurBg + ".json", true);
        } else { // 设置的主题
            loadSkeleton(SpineWeatherBackground.currentTheme + blurBg + "/" + blurBg + ".atlas", SpineWeatherBackground.currentTheme + blurBg + "/" + blurBg + ".json", false);
        }
    }

    private void loadSkeleton(String atlas, String json, boolean internal) {
        if (internal) {
            textureAtlas = new TextureAtlas(Gdx.files.internal(atlas));
        } else {
            textureAtlas = new TextureAtlas(Gdx.files.absolute(atlas));
        }
        // The scale must be set on the reader before readSkeletonData, because it is applied to
        // the data as it is parsed.
        SkeletonJson skeletonJSON = new SkeletonJson(textureAtlas);
        int screenHeight = DensityUtil.getScreenHeight(WeatherApplication.getAppContext());
        int screenWidth = DensityUtil.getScreenWidth(WeatherApplication.getAppContext());
        float radioH = (float) screenHeight / 1220f;
        float radioW = (float) screenWidth / 720f;
        boolean widthAdapter;
        // x is half the width overflow when scaling by height, y half the height overflow when
        // scaling by width. Example: 1080x1920 gives radioH 1.574, radioW 1.5, x about 26.6 and y
        // -45, so it scales by height and shifts left 26.6 to centre; 1080x1600 gives x about
        // -67.9 and y 115, so it scales by width and shifts down 115.
        float x = (720 * radioH - screenWidth) / 2;
        float y = (1220 * radioW - screenHeight) / 2;
        // Width scaling is chosen only when height scaling would leave the width short and width
        // scaling overflows the height; every other case scales by height.
        if (x < 0 && y > 0) {
            widthAdapter = false;
        } else {
            widthAdapter = true;
        }
        if (widthAdapter) {
            skeletonJSON.setScale(radioH);
        } else {
            skeletonJSON.setScale(radioW);
        }
        if (internal) {
            skeletonData = skeletonJSON.readSkeletonData(Gdx.files.internal(json));
        } else {
            skeletonData = skeletonJSON.readSkeletonData(Gdx.files.absolute(json));
        }
        animationStateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(animationStateData);
        for (Animation animation : skeletonData.getAnimations()) {
            String animName = animation.getName();
            animations.put(animName, animation);
        }

        // The skeleton data must contain an animation named idle; Spine throws otherwise and the
        // constructor fails.
        animationState.setAnimation(0, "idle", true);
        skeleton = new Skeleton(skeletonData);
        if (widthAdapter) {
            skeleton.setX(-x);
            skeleton.setY(0);
            // A negative x means height scaling leaves blank side bands; this case is reported
            // with the screen size and ratios.
            if (x < 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("screen", screenWidth + ":" + screenHeight);
                map.put("x", x + "");
                map.put("y", y + "");
                map.put("radioH", radioH + "");
                Analytics.onEvent("adapterWidthMin", map);
            }
        } else {
            skeleton.setX(0);
            skeleton.setY(-y);
            // A negative y leaves blank bands at top and bottom and is reported separately from
            // the normal width-scaled case.
            if (y < 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("screen", screenWidth + ":" + screenHeight);
                map.put("x", x + "");
                map.put("y", y + "");
                map.put("radioW", radioW + "");
                Analytics.onEvent("adapterHeightMin", map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("screen", screenWidth + ":" + screenHeight);
                map.put("x", x + "");
                map.put("y", y + "");
                map.put("radioW", radioW + "");
                Analytics.onEvent("adapterWidth", map);
            }
        }
        // World transforms are computed once here so the skeleton can be drawn before the first
        // act call.
        skeleton.updateWorldTransform();
    }

    @Override
    public void act(float delta) {
        try {
            super.act(delta);
            if (animationState != null) {
                if (!paused) {
                    // Clearing the flag while running lets the next pause pose the idle frame
                    // again.
                    idleApplied = false;
                    animationState.update(delta);
                    animationState.apply(skeleton);
                    skeleton.updateWorldTransform();
                }
            }
            // Runs once per pause: idle is applied at time zero, holding the skeleton at the first
            // idle frame instead of wherever the running animation stopped.
            if (paused && !idleApplied) {
                idleApplied = true;
                if (idleAnimationState == null) {
                    idleAnimationState = new AnimationState(animationStateData);
                    idleAnimationState.setAnimation(0, "idle", false);
                }
                idleAnimationState.update(0);
                idleAnimationState.apply(skeleton);
                skeleton.updateWorldTransform();
            }
        } catch (Exception e) {
            // 动画出错时忽略本帧
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color parentColor = (this.getColor());

        // This branch draws only when both texture and textureRegion are set, stretching the
        // region to the actor bounds.
        if (texture != null && textureRegion != null) {
            batch.setColor(parentColor.r, parentColor.g, parentColor.b, parentAlpha * parentColor.a);
            batch.draw(textureRegion,
                    getX(), getY(),
                    getWidth(), getHeight());
        } else {
            if (skeleton != null && skeletonRenderer != null) {
                if (skeleton.getColor() == null || parentColor == null) {
                    return;
                }
                // Only alpha is taken from the actor colour; multiplying by parentAlpha lets both
                // group fades and FadeActor alpha reach the skeleton.
                skeleton.getColor().a = parentAlpha * parentColor.a;
                skeletonRenderer.draw(batch, skeleton);
            }
        }
    }

    /**
     * Frees the atlas textures the skeleton draws from, so the actor must not be drawn afterwards;
     * failures are only reported.
     */
    public void dispose() {
        try {
            if (texture != null) {
                texture.dispose();
            }
            if (textureAtlas != null) {
                textureAtlas.dispose();
            }
        } catch (Exception e) {
            Analytics.onEvent("WeatherBgActorDisposeException");
        }
    }

    /**
     * Read by the next act call; no animation time passes while paused.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
