package com.bellevio.weather.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bellevio.weather.mvp.ui.activity.AlarmClockListActivity;
import com.bellevio.weather.mvp.ui.activity.AqiRankingActivity;
import com.bellevio.weather.mvp.ui.activity.BridgeLaunchMiniProgramActivity;
import com.bellevio.weather.mvp.ui.activity.BridgeLaunchQuickAppActivity;
import com.bellevio.weather.mvp.ui.activity.ConstellationActivity;
import com.bellevio.weather.mvp.ui.activity.DesktopSkinActivity;
import com.bellevio.weather.mvp.ui.activity.FriendInviteActivity;
import com.bellevio.weather.mvp.ui.activity.PermissionCenterActivity;
import com.bellevio.weather.mvp.ui.activity.SecyMessageActivity;
import com.bellevio.weather.mvp.ui.activity.SettingsActivity;
import com.bellevio.weather.mvp.ui.activity.VipActivity;
import com.bellevio.weather.service.WifiLaunchService;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes the deep links of the app (sktq://open.weatherlink.example/native/...) that DeepLinkActivity
 * does not handle itself to the screen or service of their path. The target gets the link as its
 * data, the link's query parameters as string extras, "from" = "deep_link", "functionName" = the
 * route's name and the route itself under "Path".
 */
public class DeepLinkHelper {

    public static final String SCHEME = "sktq";
    public static final String HOST = "open.weatherlink.example";
    public static final String EXTRA_PATH = "Path";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FUNCTION_NAME = "functionName";
    public static final String FROM_DEEP_LINK = "deep_link";

    public enum TargetType {
        ACTIVITY,
        SERVICE
    }

    /**
     * One route: the link path, the page it opens and how it is started. moreExtra holds the query
     * parameters of the link that was routed.
     */
    public static class PathBean implements Serializable {
        public String name;
        public String path;
        public String targetPage;
        public TargetType targetType;
        public Class<?> targetClazz;
        public Object moreExtra;

        public PathBean(String name, String path, String targetPage, TargetType targetType, Class<?> targetClazz) {
            this.name = name;
            this.path = path;
            this.targetPage = targetPage;
            this.targetType = targetType;
            this.targetClazz = targetClazz;
        }
    }

    private static final Map<String, PathBean> ROUTES = new LinkedHashMap<>();

    static {
        add("desktopSkin", "/native/desktopSkin", "desktop_widget", TargetType.ACTIVITY, DesktopSkinActivity.class);
        add("aqiRanking", "/native/aqiRanking", "aqi_ranking", TargetType.ACTIVITY, AqiRankingActivity.class);
        add("alarmClock", "/native/alarmClock", "alarm_clock", TargetType.ACTIVITY, AlarmClockListActivity.class);
        add("settings", "/native/settings", "settings", TargetType.ACTIVITY, SettingsActivity.class);
        add("vip", "/native/vip", "vip", TargetType.ACTIVITY, VipActivity.class);
        add("secyMessage", "/native/secyMessage", "secy", TargetType.ACTIVITY, SecyMessageActivity.class);
        add("permissionCenter", "/native/permissionCenter", "permission_center", TargetType.ACTIVITY, PermissionCenterActivity.class);
        add("friendInvite", "/native/friendInvite", "friend_invite", TargetType.ACTIVITY, FriendInviteActivity.class);
        add("constellation", "/native/constellation", "constellation", TargetType.ACTIVITY, ConstellationActivity.class);
        // ?user_name=<mini program id>&path=<page>; ?path=<quick app url>
        add("miniProgram", "/native/miniProgram", "mini_program", TargetType.ACTIVITY, BridgeLaunchMiniProgramActivity.class);
        add("quickApp", "/native/quickApp", "quick_app", TargetType.ACTIVITY, BridgeLaunchQuickAppActivity.class);
        add("wifiLaunch", "/native/wifiLaunch", "wifi_launch", TargetType.SERVICE, WifiLaunchService.class);
    }

    private static void add(String name, String path, String targetPage, TargetType targetType, Class<?> targetClazz) {
        ROUTES.put(path, new PathBean(name, path, targetPage, targetType, targetClazz));
    }

    /**
     * @return the intent for the route of the link in {@code intent}, or null for a link of
     * another scheme or host or of a path without a route
     */
    public static Intent getTargetIntent(Activity activity, Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || !SCHEME.equals(uri.getScheme()) || !HOST.equals(uri.getHost())) {
            return null;
        }
        PathBean route = ROUTES.get(uri.getPath());
        if (route == null) {
            return null;
        }

        PathBean pathBean = new PathBean(route.name, route.path, route.targetPage, route.targetType, route.targetClazz);
        LinkedHashMap<String, String> query = new LinkedHashMap<>();
        Intent target = new Intent(activity, route.targetClazz);
        target.setData(uri);
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            query.put(key, value);
            target.putExtra(key, value);
        }
        pathBean.moreExtra = query;
        target.putExtra(EXTRA_FROM, FROM_DEEP_LINK);
        target.putExtra(EXTRA_FUNCTION_NAME, route.name);
        target.putExtra(EXTRA_PATH, pathBean);
        return target;
    }
}
