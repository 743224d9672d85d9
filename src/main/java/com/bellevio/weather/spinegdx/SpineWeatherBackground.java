/*
 * Runs an animated weather backdrop as a libGDX application whose two stages share one camera and
 * one PolygonSpriteBatch. The background stage holds one Spine actor per weather condition name,
 * and the foreground stage holds extras such as the kettle actor. create builds the stages and
 * shows the actor for the selected city; render acts and draws the background, then the
 * foreground, then runs a one-shot pending task. showActor switches the visible actor either by
 * cross-fading a known actor or by posting creation of a new one to the render thread, and the
 * scheduling flag allows one posted creation at a time. dispose hands all cleanup to the render
 * thread.
 */
package com.bellevio.weather.spinegdx;

import android.text.TextUtils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Core class for the real-time weather background.
 *
 */
public class SpineWeatherBackground implements ApplicationListener {

    private SpineKettleActor kettleActor;

    /**
     * Holds the theme directory plus a trailing slash, so a directory "x" gives "x/"; dispose
     * resets it to null.
     */
    public static String currentTheme;

    private com.badlogic.gdx.graphics.OrthographicCamera camera;

    private com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch;

    private Stage backgroundStage;

    private Stage foregroundStage;

    private SkeletonMeshRenderer skeletonRenderer;

    private StatefulBgActor primaryController;

    private StatefulBgActor secondaryController;

    private SimpleBgActor extraController;

    private BasicBgActor tertiaryController;

    /**
     * One-shot task run after the next frame is drawn; setting it again before that frame replaces
     * the earlier task.
     */
    private Runnable pendingTask;

    /**
     * Posted to the render thread on resume, after which the list is emptied.
     */
    private ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Actors in creation order. Each one is added to backgroundStage at the same moment, so list
     * positions follow stage order, and currentIndex and targetIndex index into this list.
     */
    private List<SpineThemeActor> actors = new ArrayList<>();

    /**
     * True while a creation runnable posted by showActor has not yet run; showActor drops calls
     * during that time instead of queueing them.
     */
    private boolean scheduling = false;

    private boolean ready = false;

    /**
     * Position in actors of the actor currently shown at full alpha.
     */
    private int currentIndex = 0;

    /**
     * Position in actors that showActor is switching to.
     */
    private int targetIndex = 0;

    private boolean nightMode = false;

    private String themeId;

    public SpineWeatherBackground(String themeId, boolean nightMode) {
        this.themeId = themeId;
        SpineWeatherBackground.currentTheme = ThemeManager.forTheme(themeId).getThemeDir() + "/";
        this.nightMode = nightMode;

    }

    @Override
    public void create() {
        camera = new com.badlogic.gdx.graphics.OrthographicCamera();

        batch = new com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch();

        // Both stages use the same camera and batch; a Stage given a batch does not dispose it,
        // which is why dispose frees the batch itself.
        backgroundStage = new Stage(new ScreenViewport(camera), batch);

        foregroundStage = new Stage(new ScreenViewport(camera), batch);

        skeletonRenderer = new SkeletonMeshRenderer();
        // Blends skeleton textures as non-premultiplied alpha.
        skeletonRenderer.setPremultipliedAlpha(false);

        // Failures while building actors are reported as "GdxRuntimeException" with the message,
        // and create carries on, so the input setup below still happens.
        try {
            updateSelectedCity();
            if (UserCity.getGpsCity() != null) {
                WeatherInfo weatherInfo = WeatherCache.get(UserCity.getGpsCity().getId());
                if (weatherInfo != null && weatherInfo.getWeather() != null) {

                    weatherInfo.getWeather().isRain();

                    weatherInfo.getWeather().getTemp();

                }
            }

            // The foreground kettle actor exists only for this one theme id.
            if ("dynamic_bg_weather_farm_2008040".equals(themeId)) {
                createKettleActor("theme/windmills/windmills");
            }

            reportCartoonEvents();
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("e", e.getLocalizedMessage());
            Analytics.onEvent("GdxRuntimeException", map);
            e.printStackTrace();
        }
        InputMultiplexer group = new InputMultiplexer();
        // The background stage is added first, so it sees each input event before the foreground
        // stage.
        group.addProcessor(backgroundStage);
        group.addProcessor(foregroundStage);
        // Integer division: a 1080x2340 screen puts the origin at (540, 1170).
        backgroundStage.getRoot().setOrigin(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        foregroundStage.getRoot().setOrigin(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        // showActor() ignores every call until this is true. currentIndex starts at 0, the list
        // position that updateSelectedCity() made visible.
        ready = true;
        currentIndex = 0;
        Gdx.input.setInputProcessor(group);
    }

    private void reportCartoonEvents() {
        if (foregroundStage != null && foregroundStage.getActors() != null && primaryController != null) {
            // indexOf gives -1 when the controller is not on the stage, so the first test can then
            // match only an empty stage; showCartoon means nothing lies above the controller, and
            // hideCartoon means something does.
            int topIndex = foregroundStage.getActors().indexOf(primaryController, true);
            if (foregroundStage.getActors().size == topIndex + 1) {
                Analytics.onEvent("showCartoon");
            }
            if (topIndex >= 0 && foregroundStage.getActors().size > topIndex + 1) {
                Analytics.onEvent("hideCartoon");
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {
        if (backgroundStage != null) {
            // The third argument centers the camera on the new size; because both stages share one
            // camera, the second call repeats the same update.
            backgroundStage.getViewport().update(width, height, true);
        }
        if (foregroundStage != null) {
            foregroundStage.getViewport().update(width, height, true);
        }
    }

    private void onStateChanged(boolean inBackground) {

    }

    @Override
    public void render() {
        try {
            Gdx.gl.glClearColor(0.1875f, 0.418f, 0.68f, 1);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_COLOR_BUFFER_BIT);

            // The background acts and draws first, so foreground actors are painted over it.
            backgroundStage.act(Gdx.graphics.getDeltaTime());
            backgroundStage.draw();
            if (foregroundStage != null) {
                foregroundStage.act(Gdx.graphics.getDeltaTime());
                foregroundStage.draw();
            }

            // Runs after both stages are drawn; if run() throws, the null assignment is skipped
            // and the task runs again next frame.
            if (pendingTask != null) {
                pendingTask.run();
                pendingTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        if (pendingRunnables != null) {
            for (Runnable r : pendingRunnables) {
                Gdx.app.postRunnable(r);
            }
            pendingRunnables.clear();
        }
    }

    @Override
    public void dispose() {
        try {
            // GL resources are freed on the render thread, so all cleanup is posted there, while
            // currentTheme is cleared at once, before that runnable runs.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (SpineThemeActor actor : actors) {
                            actor.dispose();
                        }
                        if (kettleActor != null) {
                            kettleActor.dispose();
                        }

                        if (primaryController != null) {
                            primaryController.reset();
                        }
                        if (tertiaryController != null) {
                            tertiaryController.release();
                        }
                        if (extraController != null) {
                            extraController.release();
                        }

                        if (backgroundStage != null) {
                            backgroundStage.dispose();
                        }

                        if (foregroundStage != null) {
                            foregroundStage.dispose();
                        }

                        // Freed after both stages, which draw with it.
                        if (batch != null) {
                            batch.dispose();
                        }

                        if (secondaryController != null) {
                            secondaryController.reset();
                        }
                    } catch (Exception e) {

                    }
                }
            });
            currentTheme = null;
        } catch (Exception e) {
            Analytics.onEvent("WeatherBgCoreDisposeException");
        }
    }

    public void setPendingTask(Runnable task) {
        this.pendingTask = task;
    }


    public void pauseAnimations() {
        if (foregroundStage == null || foregroundStage.getActors() == null) {
            return;
        }
        // Only one controller is released: the primary if present, otherwise the secondary.
        if (primaryController != null) {
            primaryController.release();
        } else if (secondaryController != null) {
            secondaryController.release();
        }
    }

    public boolean isControllerReady() {
        // Requires a non-empty background stage and at least one of the two controllers.
        return foregroundStage != null && foregroundStage.getActors() != null &&
                backgroundStage.getActors().size != 0 && (primaryController != null || secondaryController != null);
    }

    public boolean hasDefaultActor() {
        if (backgroundStage == null || backgroundStage.getActors() == null || backgroundStage.getActors().size == 0) {
            return false;
        }
        for (Actor actor : backgroundStage.getActors()) {
            // Matches by name only; the default actor is the one named "screen_default".
            if (actor != null && TextUtils.equals(actor.getName(), "screen_default")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasKettleActor() {
        return foregroundStage != null && foregroundStage.getActors() != null &&
                backgroundStage.getActors().size != 0 && kettleActor != null;
    }

    public boolean hasActors() {
        return backgroundStage != null && backgroundStage.getActors() != null &&
                backgroundStage.getActors().size != 0;
    }

    private SpineThemeActor ensureDefaultActor() {
        // Reuses a listed actor named "screen_default", or else creates one, appends it to actors
        // and the background stage, and pauses it in night mode. If creation throws, the failure
        // is reported and null is returned.
        SpineThemeActor actorD = null;
        boolean contains = false;
        if (!CollectionUtils.isEmpty(actors)) {
            for (SpineThemeActor actor : actors) {
                if ("screen_default".equals(actor.getName())) {
                    actorD = actor;
                    contains = true;
                    break;
                }
            }
        }
        if (!contains) {
            try {
                actorD = new SpineThemeActor(skeletonRenderer, "screen_default");
                actors.add(actorD);
                backgroundStage.addActor(actorD);
                actorD.setPaused(nightMode);
            } catch (Exception e) {
                HashMap<String, String> map = new HashMap<>();
                map.put("e", e.getLocalizedMessage());
                Analytics.onEvent("createDefActorException", map);
            }
        }
        return actorD;
    }

    private SpineThemeActor getOrCreateActor(final String cityName) {
        // Empty names, and names the theme has no assets ready for, fall back to the default
        // actor; isThemeReady runs first, so it also receives empty names.
        if (!ThemeManager.forTheme(themeId).isThemeReady(cityName) || com.bellevio.weather.util.StringUtils.isEmpty(cityName)) {
            return ensureDefaultActor();
        }
        SpineThemeActor actor = null;
        boolean contains = false;
        if (!CollectionUtils.isEmpty(actors)) {
            for (SpineThemeActor spineActor : actors) {
                if (cityName.equals(spineActor.getName())) {
                    actor = spineActor;
                    contains = true;
                    break;
                }
            }
        }

        if (!contains) {
            try {
                actor = new SpineThemeActor(skeletonRenderer, cityName);
                actors.add(actor);
                backgroundStage.addActor(actor);
                actor.setPaused(nightMode);
            } catch (Exception e) {
                ensureDefaultActor();
                HashMap<String, String> map = new HashMap<>();
                map.put("e", e.getLocalizedMessage());
                Analytics.onEvent("createWeaActorException", map);
            }
        }
        return actor;
    }

    private void createKettleActor(String directory) {
        try {
            kettleActor = new SpineKettleActor(skeletonRenderer, "windmills", directory);
            foregroundStage.addActor(kettleActor);
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("e", e.getLocalizedMessage());
            Analytics.onEvent("createKettleActorException", map);
        }
    }

    private void updateSelectedCity() {
        City selectCity = UserCity.getSelectCity();
        if (selectCity == null) {
            ensureDefaultActor();
        } else {
            // At create time actors is empty before this call, so the resolved actor, or the
            // default it fell back to, lands at position 0, which is the one given alpha 1 below.
            getOrCreateActor(getConditionIcon(selectCity));
            //对非选择的城市都应该置为0，因为会以默认的1.0显示。
            if (CollectionUtils.isNotEmpty(actors)) {
                int index = 0;
                for (SpineThemeActor actor : actors) {
                    if (actor != null) {
                        if (index == 0) {
                            actor.setAlpha(1);
                        } else {
                            actor.setAlpha(0);
                        }

                    }
                    index++;
                }
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showActor(final String cityName) {
        // Requests with an empty name, made before create finishes, or made while a creation is
        // pending are dropped.
        if (com.bellevio.weather.util.StringUtils.isEmpty(cityName) || !ready || scheduling) {
            return;
        }
        // targetIndex counts list positions until the named actor is found. Example: with actors
        // [sunny, rain], currentIndex 0 and cityName "rain", targetIndex becomes 1, so rain fades
        // in, sunny fades out and currentIndex becomes 1; asking for "rain" again changes nothing.
        targetIndex = 0;
        if (!CollectionUtils.isEmpty(actors)) {
            //显示当前
            for (SpineThemeActor actor : actors) {
                if (cityName.equals(actor.getName())) {
                    SpineThemeActor spineActor = actor;
                    if (currentIndex != targetIndex) {
                        //当前城市发生变化时才显示渐变
                        spineActor.animateAlphaFade(1);
                        //上一个渐变为0
                        if (actors.size() > currentIndex &&
                                actors.get(currentIndex) instanceof SpineThemeActor) {
                            actors.get(currentIndex).animateAlphaFade(0);
                        }
                        currentIndex = targetIndex;
                    }
                    return;
                }
                targetIndex++;
            }
            //异步查找
            boolean contains = false;
            targetIndex = 0;
            for (SpineThemeActor fadeActor : actors) {
                if (cityName.equals(fadeActor.getName())) {
                    contains = true;
                    break;
                }
                targetIndex++;
            }
            if (!contains && !scheduling) {
                // Creation runs on the render thread, where the new actor appears at full alpha at
                // once and the previous one is hidden at once, with no fade. Example: actors
                // [sunny] with currentIndex 0 and "snow" appends snow at 1, sets sunny to alpha 0
                // and currentIndex to 1.
                scheduling = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SpineThemeActor actor = getOrCreateActor(cityName);
                        if (actor != null) {
                            actor.setAlpha(1);
                            // Uses the returned actor's real position, since getOrCreateActor may
                            // hand back the default actor instead of a new one.
                            targetIndex = actors.indexOf(actor);
                            if (actors.size() > currentIndex && currentIndex != targetIndex && actors.size() > 1) {
                                if (actors.get(currentIndex) instanceof SpineThemeActor) {
                                    actors.get(currentIndex).setAlpha(0.0f);
                                }
                            }
                            currentIndex = targetIndex;
                        }
                        // Cleared even when no actor came back, so later calls are accepted again.
                        scheduling = false;
                    }
                });
            }
        } else if (!scheduling) {
            scheduling = true;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    SpineThemeActor actor = getOrCreateActor(cityName);
                    if (actor != null) {
                        actor.setAlpha(1);
                    }
                    // With an empty list, targetIndex is still 0 from above, matching the first
                    // actor this creation adds.
                    currentIndex = targetIndex;
                    scheduling = false;
                }
            });
        }
    }

    public void setNightMode(boolean isNight) {
        // Acts only on a change, applying the new value to every existing actor.
        if (nightMode != isNight) {
            // Later actors are paused by this value.
            nightMode = isNight;
            if (CollectionUtils.isNotEmpty(actors)) {
                for (SpineThemeActor actor : actors) {
                    actor.setPaused(isNight);
                }
            }
        }
    }

    public String getConditionIcon(City city) {
        // Returns "" for a null city or when no weather is cached for it; showActor ignores that
        // name and getOrCreateActor falls back to the default actor.
        String conditionIcon = "";
        if (city == null) {
            return conditionIcon;
        }
        WeatherInfo info = WeatherCache.get(city.getId());
        WeatherInfo.Weather weather = info != null ? info.getWeather() : null;
        if (weather != null) {
            conditionIcon = WeatherTextHelper.screenBackgroundName(weather.getCondCode());
        }
        return conditionIcon;
    }

    public void scheduleAnimation(final int animationIndex, final boolean secondary) {
        // Deferred to the render thread, so the controllers are only touched there, inside
        // applyAnimation.
        Gdx.app.postRunnable(() -> applyAnimation(secondary, animationIndex));
    }

    private void applyAnimation(boolean secondary, int index) {
        try {
            // Skipped until the background has actors and a controller exists; secondary selects
            // which controller receives the state index.
            if (!isControllerReady()) {
                return;
            }
            onStateChanged(secondary);
            if (secondary) {
                secondaryController.setState(index);
            } else {
                primaryController.setState(index);
            }
        } catch (Exception e) {

        }
    }
}
