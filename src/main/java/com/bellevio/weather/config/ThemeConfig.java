package com.bellevio.weather.config;

import java.util.ArrayList;

/**
 * 动态背景主题配置: the animated background themes the app knows and where each theme's zip is
 * downloaded from (ThemeManager unpacks it into the theme folder).
 */
public class ThemeConfig {

    private static final String DEFAULT_THEME = "dynamic_bg_20211221";

    /**
     * Where the theme zips lie, as "<url>/<theme>.zip". Set with the system property
     * "weather.theme.baseUrl" (keep the trailing "/"), like ApiClient's backend address.
     */
    private static String themeBaseUrl() {
        return System.getProperty("weather.theme.baseUrl", "https://static.cdn.example/android/theme/");
    }

    private static ThemeConfig config;

    private final ArrayList<ThemeItem> themeInfoList = new ArrayList<>();

    private ThemeConfig() {
        String baseUrl = themeBaseUrl();
        themeInfoList.add(new ThemeItem(DEFAULT_THEME, baseUrl + DEFAULT_THEME + ".zip"));
        themeInfoList.add(new ThemeItem("dynamic_bg_weather_farm_2008040", baseUrl + "dynamic_bg_weather_farm_2008040.zip"));
    }

    public static synchronized ThemeConfig getConfig() {
        if (config == null) {
            config = new ThemeConfig();
        }
        return config;
    }

    /**
     * The theme used until the user picks another (preference "weatherTheme").
     */
    public static String getDefaultTheme() {
        return DEFAULT_THEME;
    }

    public ArrayList<ThemeItem> getThemeInfoList() {
        return themeInfoList;
    }

    /**
     * One theme: its id (also the name of its folder) and the URL of its zip.
     */
    public static class ThemeItem {
        private final String theme;
        private final String downUrl;

        public ThemeItem(String theme, String downUrl) {
            this.theme = theme;
            this.downUrl = downUrl;
        }

        public String getTheme() {
            return theme;
        }

        public String getDownUrl() {
            return downUrl;
        }
    }
}
