package com.bellevio.weather.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab of MainActivity. fragment is the tab kind: 1 weather (HomeFragment), 3 profile, 7 feed, 9 a tab
 * with a daily badge. icon and activeIcon are an http URL or a drawable name.
 */
public class TabDetail {
    private int fragment;

    private String name;

    private String icon;

    private String activeIcon;

    public int getFragment() {
        return fragment;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getActiveIcon() {
        return activeIcon;
    }

    public TabDetail(int fragment, String name, String icon, String activeIcon) {
        this.fragment = fragment;
        this.name = name;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    /** The built-in tabs: weather, feed and profile. */
    public static List<TabDetail> defaultTabs() {
        List<TabDetail> tabs = new ArrayList<>();
        tabs.add(new TabDetail(1, "天气", "ic_tab_weather", "ic_tab_weather_selected"));
        tabs.add(new TabDetail(7, "资讯", "ic_tab_feed", "ic_tab_feed_selected"));
        tabs.add(new TabDetail(3, "我的", "ic_tab_profile", "ic_tab_profile_selected"));
        return tabs;
    }
}
