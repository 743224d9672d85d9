/*
 * Keeps the launcher's dynamic shortcuts in line with the user's GPS city, offering one rainfall
 * shortcut that opens RainfallActivity for that city. Each refresh replaces the whole dynamic
 * shortcut set, so any other dynamic shortcuts the app has published are removed.
 */
package com.bellevio.weather.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.mvp.ui.activity.RainfallActivity;

import java.util.ArrayList;
import java.util.List;

public class RainfallShortcutManager {

    private volatile static RainfallShortcutManager instance;

    public static RainfallShortcutManager getInstance() {
        if (instance == null) {
            synchronized (RainfallShortcutManager.class) {
                if (instance == null) {
                    instance = new RainfallShortcutManager();
                }
            }
        }
        return instance;
    }

    private static String shortcutId = "rainfall";

    public void refreshRainfallShortcut(Context context) {
        // Dynamic shortcuts exist from Android 7.1. With no saved city, the method returns before
        // touching the current shortcuts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!UserCity.hasCity()) {
            return;
        }

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        shortcutManager.getDynamicShortcuts();

        List<ShortcutInfo> newShortcuts = new ArrayList<>();

        City city = UserCity.getGpsCity();
        // Without a GPS city the list stays empty, and setDynamicShortcuts then clears all dynamic
        // shortcuts.
        if (city != null) {
            Intent gpIntent = new Intent(Intent.ACTION_VIEW);
            gpIntent.putExtra("cityId", city.getId());
            gpIntent.putExtra("from", "shortcuts");
            gpIntent.setClass(context, RainfallActivity.class);
            gpIntent.setPackage(com.blankj.utilcode.util.AppUtils.getAppPackageName());
            // A fixed id means each refresh updates the same shortcut instead of adding another
            // one. One string serves as the short label, the long label and the disabled message.
            ShortcutInfo gpInfo = new ShortcutInfo.Builder(context, shortcutId)
                    .setShortLabel(context.getResources().getString(R.string.rainfall_sc))
                    .setLongLabel(context.getResources().getString(R.string.rainfall_sc))
                    .setDisabledMessage(context.getResources().getString(R.string.rainfall_sc))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_sc_rainfall)).setIntent(gpIntent).build();

            newShortcuts.add(gpInfo);
        }

        shortcutManager.setDynamicShortcuts(newShortcuts);
    }

}
