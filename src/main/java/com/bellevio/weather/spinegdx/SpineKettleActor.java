/*
 * Loads a Spine skeleton and its texture atlas from one base path, loops one of its animations on
 * track 0, and draws it as a stage actor as wide as the screen. The constructor does all the
 * loading. After that, act advances and poses the skeleton each frame, draw renders it, and
 * dispose frees the atlas textures.
 */
package com.bellevio.weather.spinegdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.util.DensityUtil;

public class SpineKettleActor extends FadeActor {


    private AnimationState animationState;

    private AnimationStateData stateData;

    private Skeleton skeleton;

    private SkeletonData skeletonData;

    private SkeletonRenderer renderer;

    private com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion;

    private TextureAtlas atlas;

    private ObjectMap<String, Animation> animations = new ObjectMap<>();

    private AnimationState.AnimationStateListener stateListener = new AnimationState.AnimationStateListener() {
        @Override
        public void start(AnimationState.TrackEntry entry) {

        }

        @Override
        public void interrupt(AnimationState.TrackEntry entry) {

        }

        @Override
        public void end(AnimationState.TrackEntry entry) {

        }

        @Override
        public void dispose(AnimationState.TrackEntry entry) {

        }

        @Override
        public void complete(AnimationState.TrackEntry entry) {

        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {

        }
    };

    public SpineKettleActor(SkeletonRenderer renderer, String regionName, String directory) {
        this.renderer = renderer;
        this.actorName = regionName;
        // One base path names both files, so "theme/windmills/windmills" reads
        // "theme/windmills/windmills.atlas" and "theme/windmills/windmills.json".
        loadSkeleton(directory, directory);
    }


    private void loadSkeleton(String atlasName, String jsonName) {
        atlas = new TextureAtlas(Gdx.files.internal(atlasName + ".atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        float appWidth = DensityUtil.getScreenWidth(WeatherApplication.getAppContext());
        // Scale relative to a 720px design width
        float scale = appWidth / 720f * 0.9f;
        json.setScale(scale);
        // Example: a 1080 px wide screen gives scale 1080 / 720 * 0.9 = 1.35 and a height of 341 *
        // 1.35 ≈ 460 px.
        float defaultHeight = 341f * scale;
        // Read after setScale, since SkeletonJson applies the scale while parsing.
        skeletonData = json.readSkeletonData(Gdx.files.internal(jsonName + ".json"));
        stateData = new AnimationStateData(skeletonData);

        animationState = new AnimationState(stateData);
        for (Animation animation : skeletonData.getAnimations()) {
            String name = animation.getName();
            animations.put(name, animation);
        }
        // ObjectMap iterates in hash order, so the looped animation need not be the first one in
        // the JSON; with no animations, track 0 stays empty.
        ObjectMap.Entries<String, Animation> itr = animations.iterator();
        if (animationState != null && itr != null) {
            if (itr.hasNext()) {
                ObjectMap.Entry<String, Animation> entry = itr.next();
                animationState.setAnimation(0, entry.value, true);
            }
        }
        // The skeleton's position is set only here; act never copies the actor's position onto it.
        skeleton = new Skeleton(skeletonData);
        float x = DensityUtil.dip2px(WeatherApplication.getAppContext(), 100);
        float y = DensityUtil.dip2px(WeatherApplication.getAppContext(), 150);
        skeleton.setX(x);
        skeleton.setY(y);
        setBounds(x, y, appWidth, defaultHeight);

        skeleton.updateWorldTransform();
        animationState.addListener(stateListener);
    }

    @Override
    public void act(float delta) {
        try {
            super.act(delta);
            if (animationState != null) {
                // The order matters: update advances track time, apply poses the bones, and
                // updateWorldTransform recomputes the world positions that draw reads.
                animationState.update(delta);
                animationState.apply(skeleton);
                skeleton.updateWorldTransform();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // When a texture region is set together with the inherited texture, the region is drawn
        // instead of the skeleton.
        if (texture != null && textureRegion != null) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(textureRegion, getX(), getY(), getWidth(), getHeight());
        } else if (skeleton != null && renderer != null && skeleton.getColor() != null && color != null) {
            // Only alpha follows the actor, multiplied by the parent's alpha; the skeleton's RGB
            // is left untouched.
            skeleton.getColor().a = color.a * parentAlpha;
            renderer.draw(batch, skeleton);
        }
    }

    public void dispose() {
        if (atlas != null) {
            // Frees the atlas page textures that the skeleton's attachments draw from.
            atlas.dispose();
        }
    }
}
