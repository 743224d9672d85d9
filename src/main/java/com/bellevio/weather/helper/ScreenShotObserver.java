package com.bellevio.weather.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.mvp.ui.activity.ScreenShotActivity;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import java.util.Locale;

/**
 * Watches the system's images while the main screen is in front (registered on its resume,
 * unregistered on its pause): an image added since then whose path names a screenshot opens
 * ScreenShotActivity with that path and the background name of the shown city's weather.
 */
public class ScreenShotObserver extends ContentObserver {

    private final Activity activity;
    /** Seconds, as MediaStore's DATE_ADDED: older images are not new. */
    private long registeredAt;
    private String lastPath;

    public ScreenShotObserver(Activity activity) {
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
    }

    public void register() {
        registeredAt = System.currentTimeMillis() / 1000;
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void unregister() {
        activity.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        String path = newestImage();
        if (path == null || path.equals(lastPath) || !path.toLowerCase(Locale.ROOT).contains("screenshot")) {
            return;
        }
        lastPath = path;
        City city = UserCity.getSelectCity();
        WeatherInfo weatherInfo = city == null ? null : WeatherCache.get(city.getId());
        String condCode = weatherInfo != null && weatherInfo.getWeather() != null ? weatherInfo.getWeather().getCondCode() : null;
        Intent intent = new Intent(activity, ScreenShotActivity.class);
        intent.putExtra("screenShotPath", path);
        intent.putExtra("screenShotWeather", WeatherTextHelper.screenBackgroundName(condCode));
        activity.startActivity(intent);
    }

    /** The path of the newest image if it was added since registering, else null. */
    private String newestImage() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Without the storage permission the images can't be read (SecurityException).
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst() && cursor.getLong(1) >= registeredAt) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // nothing to show
        }
        return null;
    }
}
