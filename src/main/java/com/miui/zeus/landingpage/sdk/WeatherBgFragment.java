/*
 * Hosts a libGDX view that draws an animated weather background behind a role image. It picks the
 * scene from the cached weather of the selected city and falls back to a static drawable when the
 * spine view has no actors. Setup in onActivityCreated adds the GL view and gives the spine view a
 * pending task, which marks the fragment ready on the UI thread and draws the first background.
 * RxBus events and onResume redraw from the current state. After the first non-empty background, a
 * 3000 ms CountDownTimer keeps pausing the spine animations until the fragment is no longer added.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.spinegdx.SpineWeatherBackground;
import com.bellevio.weather.spinegdx.ThemeManager;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WeatherBgFragment extends com.badlogic.gdx.backends.android.AndroidFragmentApplication {

    /**
     * Milliseconds, used as both the duration and the tick interval, so onFinish fires 3000 ms
     * after each start.
     */
    private static final long REFRESH_INTERVAL = 3000;

    private View rootView;
    private Context context;

    private String themeName;
    private boolean spineEnabled;

    private SpineWeatherBackground spineView;
    private View spineHostView;
    private boolean started = false;
    /**
     * The "-1" starting value makes the first themeName comparison in updateBackground count as a
     * change, unless a theme is literally named "-1".
     */
    private String lastTheme = "-1";

    private FrameLayout containerLayout;
    private FrameLayout bgLayout;
    private ImageView roleImageView;

    /**
     * Last non-empty key applied by updateBackground (callers pass getCondCode's result). An empty
     * value means that nothing has been applied yet.
     */
    private String cityName;
    private int sceneIndex;
    /**
     * Set only by the spine view's pending task. onResume redraws only when it is true, and
     * reloadTheme clears it.
     */
    private boolean ready = false;
    /**
     * hasCartoon reports false until this is set, which happens along with the first non-empty
     * background.
     */
    private boolean timerStarted = false;
    private CountDownTimer timer;
    /**
     * These three flags are one-shot: they start the refresh timer and log the static and dynamic
     * analytics events at most once per fragment instance.
     */
    private boolean firstLoadDone = false;
    private boolean staticShown = false;
    private boolean dynamicShown = false;

    private void releaseResources() {
    }

    /** Shows the role's picture; with no role chosen the view stays empty. */
    private void applyRole(Role role) {
        if (role != null && StringUtils.isNotEmpty(role.getIcon())) {
            Glide.with(this).load(role.getIcon()).into(roleImageView);
        }
    }

    // The spine setting counts as on when its stored value is "0".
    private boolean isSpineEnabled() {
        SettingItem spineSetting = SettingItem.getByKey("b_spine");
        return spineSetting != null && "0".equals(spineSetting.getValue());
    }

    /**
     * Returns null after logging an analytics event when initializeForView throws. Every caller
     * checks for null before adding the view to bgLayout.
     */
    private View createGlView(com.badlogic.gdx.ApplicationListener cfg) {
        try {
            com.badlogic.gdx.backends.android.AndroidApplicationConfiguration androidApp = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
            View view = this.initializeForView(cfg, androidApp);
            boolean isSurfaceView = view instanceof SurfaceView;
            return view;
        } catch (Exception e) {
            Analytics.onEvent("createGLAlphaException");
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weather_bg_page, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.themeName = PreferenceHelper.getString(getActivity(), "weatherTheme", ThemeConfig.getDefaultTheme());
        this.spineEnabled = isSpineEnabled();

        // The spine object is built before the GL view because createGlView passes it to libGDX as
        // the application listener.
        spineView = new SpineWeatherBackground(themeName, spineEnabled);
        spineHostView = createGlView(spineView);

        roleImageView = (ImageView) rootView.findViewById(R.id.iv_role);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.container);
        bgLayout = (FrameLayout) rootView.findViewById(R.id.bg_gxd);
        // If the GL view could not be created, scheduleReady posts nothing, so ready stays false
        // and updateBackground keeps returning early while spineView reports not ready.
        if (spineHostView != null) {
            bgLayout.addView(spineHostView);
        }
        // Posting to the host view moves onSpineReady onto the UI thread, whatever thread the
        // spine view runs the task on.
        spineView.setPendingTask(this::scheduleReady);

        FrameLayout bgBlur = (FrameLayout) rootView.findViewById(R.id.bg_blur);

        if (!AppFlags.debugLogEnabled) {
            // Level 0 is libGDX's LOG_NONE.
            setLogLevel(0);
        }

        // Registered here and unregistered in onDestroy. Each subscriber checks isAdded first,
        // because events can arrive while the fragment is detached.
        RxBus.get().register(this);
        Role current = Role.getCurrent();
        applyRole(current);
    }

    private void scheduleReady() {
        if (spineHostView != null) {
            spineHostView.post(this::onSpineReady);
        }
    }

    /**
     * The first draw after setup. Unlike the task installed by reloadTheme, this one also posts a
     * CartoonEvent.
     */
    private void onSpineReady() {
        ready = true;
        String condCode = getCondCode(UserCity.getSelectCity());
        updateBackground(condCode, sceneIndex);
        RxBus.get().post(new CartoonEvent());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: on the first start with the flag set, started is still false, so the new theme
        // is only recorded and the flag cleared. On a later start with the flag set, started is
        // true and reloadTheme rebuilds the GL view.
        if (PreferenceHelper.getBoolean(context, "weatherThemeChanged", false)) {
            this.themeName = PreferenceHelper.getString(context, "weatherTheme", ThemeConfig.getDefaultTheme());
            PreferenceHelper.putBoolean(context, "weatherThemeChanged", false);
            if (started) {
                reloadTheme();
            }
            started = false;
        }
        started = true;
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void unzipFinished(UnzipFinishedEvent event) {
        if (!isAdded()) {
            return;
        }

        // Redraws from the selected city with the last stored sceneIndex.
        String condCode = getCondCode(UserCity.getSelectCity());
        updateBackground(condCode, sceneIndex);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        releaseResources();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void roleChanged(RoleChangedEvent event) {
        if (!isAdded()) {
            return;
        }
        applyRole(Role.getCurrent());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void spineSettingChanged(SpineSettingChangedEvent event) {
        if (!isAdded()) {
            return;
        }
        // Clearing the key makes the next updateBackground treat the same key as new, so
        // downloadThemeIfNeeded can be called again.
        cityName = "";
        spineEnabled = isSpineEnabled();
        String condCode = getCondCode(UserCity.getSelectCity());
        updateBackground(condCode, sceneIndex);
    }

    public void onRoleUpdated() {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Tears down and rebuilds the spine background for the stored theme. While the new view
     * initializes, ready is false, so onResume does not redraw. The old spine object is disposed
     * only after its host view has been removed from bgLayout.
     */
    public void reloadTheme() {
        if (!isAdded() || bgLayout == null || spineView == null) {
            return;
        }
        ready = false;
        bgLayout.removeAllViews();
        themeName = PreferenceHelper.getString(getActivity(), "weatherTheme", ThemeConfig.getDefaultTheme());
        spineView.dispose();
        spineView = new SpineWeatherBackground(themeName, spineEnabled);
        spineHostView = createGlView(spineView);
        if (spineHostView != null) {
            bgLayout.addView(spineHostView);
        }
        spineView.setPendingTask(new Runnable() {
            @Override
            public void run() {
                if (spineHostView != null) {
                    spineHostView.post(new Runnable() {
                        @Override
                        public void run() {
                            ready = true;
                            String condCode = getCondCode(UserCity.getSelectCity());
                            updateBackground(condCode, sceneIndex);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns "" when the city is null, has no cached WeatherInfo, or that info has no Weather. An
     * empty key makes updateBackground change nothing but sceneIndex.
     */
    public String getCondCode(City city) {
        if (city == null) {
            return "";
        }
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        WeatherInfo.Weather weather = weatherInfo != null ? weatherInfo.getWeather() : null;
        if (weather != null) {
            return WeatherTextHelper.screenBackgroundName(weather.getCondCode());
        }
        return "";
    }

    public void updateBackground(String cityName, int sceneIndex) {
        // Until the spine view reports ready, the call does nothing at all, and even sceneIndex is
        // left unchanged.
        if (isAdded() && spineView != null && bgLayout != null && spineView.isReady()) {
            this.sceneIndex = sceneIndex;
            if (StringUtils.isNotEmpty(cityName)) {
                boolean themeReady = ThemeManager.forTheme(themeName).isThemeReady(cityName);
                if (themeReady) {
                    spineView.showActor(cityName);
                } else if (!themeName.equals(lastTheme) || !cityName.equals(this.cityName)) {
                    ThemeManager.forTheme(themeName).downloadThemeIfNeeded();
                }

                // The refresh timer and the timerStarted gate behind hasCartoon both start on the
                // first non-empty key.
                if (!firstLoadDone) {
                    firstLoadDone = true;
                    timerStarted = true;
                    startRefreshTimer();
                }

                spineView.setNightMode(spineEnabled);

                // With no actors, the GL layout is hidden and the container shows the default
                // drawable instead.
                if (!spineView.hasActors()) {
                    containerLayout.setBackgroundResource(R.drawable.screen_default);
                    bgLayout.setVisibility(View.GONE);
                    if (!staticShown) {
                        staticShown = true;
                        Analytics.onEvent("staticBgShow");
                    }
                } else {
                    bgLayout.setVisibility(View.VISIBLE);
                    if (!dynamicShown) {
                        dynamicShown = true;
                        // Boolean values are sent as the strings "true" or "false".
                        Map<String, String> params = new HashMap<>();
                        boolean controllerReady = spineView.isControllerReady();
                        params.put("hasCartoon", controllerReady + "");
                        boolean hasDefaultActor = spineView.hasDefaultActor();
                        params.put("hasDefWeather", hasDefaultActor + "");
                        boolean hasKettleActor = spineView.hasKettleActor();
                        params.put("hasTree", hasKettleActor + "");
                        Analytics.onEvent("dynamicBgShow", params);
                    }
                }

                // Recorded for the change check above, including when only a download was
                // requested.
                lastTheme = themeName;
                this.cityName = cityName;
            }

        }
    }

    @Override
    public void onResume() {
        try {
            // Any exception from the redraw or from super.onResume is reported with its stack
            // trace instead of being thrown. If the redraw throws, super.onResume is skipped.
            if (ready && StringUtils.isNotEmpty(cityName)) {
                updateBackground(cityName, sceneIndex);
            }
            super.onResume();
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("e", AppInfoHelper.getInstance().getStackTraceString(e));
            Analytics.onEvent("WeatherBgResumeException", params);
        }
    }

    public void updateSpineFrame(int sceneIndex, boolean immediate) {
        // Uses the same readiness guard as updateBackground. Before the spine view is ready, scene
        // changes are dropped rather than queued.
        if (isAdded() && spineView != null && bgLayout != null && spineView.isReady()) {
            spineView.scheduleAnimation(sceneIndex, immediate);
        }
    }

    public boolean hasCartoon() {
        if (isAdded() && timerStarted && spineView != null) {
            return spineView.isControllerReady();
        }
        return false;
    }

    // Re-arms itself after each run for as long as the fragment stays attached.
    private void startRefreshTimer() {
        // Cancelling the previous timer keeps at most one chain running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(REFRESH_INTERVAL, REFRESH_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isAdded()) {
                    return;
                }

                // If spineView is null, the chain stops for good, because no new timer is started.
                if (spineView != null) {
                    spineView.pauseAnimations();
                    startRefreshTimer();
                }
            }
        }.start();
    }
}
