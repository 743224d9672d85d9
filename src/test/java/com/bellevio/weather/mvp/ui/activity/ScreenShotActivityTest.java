/*
 * The first test writes a blank 1080 by 2340 PNG into the cache folder and opens
 * ScreenShotActivity with its path under "screenShotPath". It then taps the share button and reads
 * the last request sent through the WeChat SDK, which must target the moments timeline with an
 * image object. The second test makes a fake media store with one screenshot row and notifies a
 * change on the external images URI. It expects MainActivity to start ScreenShotActivity with that
 * path and with a background name derived from Shanghai's cached condition code.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

/** A screenshot taken on the main screen opens the share, which sends it to the WeChat moments with the app's strip under it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {

    @Test
    public void theScreenshotIsSharedAsAPicture() throws Exception {
        WeChat.reset();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenShotActivity page = Robolectric.buildActivity(ScreenShotActivity.class,
                new Intent().putExtra("screenShotPath", shot.getPath())).setup().get();
        page.findViewById(R.id.wxf_share_layout).performClick();
        // The cast throws ClassCastException if the last request is of another type, which fails
        // the test.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImplV10.lastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    @Test
    public void aScreenshotTakenOnTheMainScreenOpensTheShare() throws Exception {
        Cities.reset();
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "agreed_privacy_guide", true);
        City shanghai = Cities.shanghai();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system's part: a new screenshot lands in the media store
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        // DATE_ADDED is in seconds, hence the division, e.g. 5,000 ms becomes 5 s; this makes the
        // row look freshly added.
        images.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000});
        // The provider answers every query with the same one-row cursor, whatever the URI or
        // selection; insert, delete and update do nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return images; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // The change notice on the images URI is what the main screen reacts to; the idle delivers
        // it.
        main.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share;
        // Other started activities are skipped until the share screen. getNextStartedActivity
        // returns null once none are left, so if the share never started, getComponent throws and
        // the test fails instead of looping forever.
        do {
            share = shadowOf(main).getNextStartedActivity();
        } while (!ScreenShotActivity.class.getName().equals(share.getComponent().getClassName()));
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", share.getStringExtra("screenShotPath"));
        String condCode = WeatherCache.get(shanghai.getId()).getWeather().getCondCode();
        // The expected name is derived from the cached condition code through
        // WeatherTextHelper.screenBackgroundName.
        assertEquals(WeatherTextHelper.screenBackgroundName(condCode), share.getStringExtra("screenShotWeather"));
    }
}
