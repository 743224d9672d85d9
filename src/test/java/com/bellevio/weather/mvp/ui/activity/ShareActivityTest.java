/*
 * Follows the AQI camera flow under Robolectric. AqiActivity is opened for a city through an
 * AqiTransModel extra, and its camera control requests the CAMERA permission. The test feeds a
 * grant back and answers the capture intent with RESULT_OK, and the activity then starts
 * ShareActivity with a ShareDataModel. The card built from that intent must show the city name and
 * the AQI value the first screen displayed. A second test starts ShareActivity with no extras and
 * checks that MainActivity is started in its place.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.model.AqiTransModel;
import com.bellevio.weather.mvp.model.ShareDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A photo taken from the air-quality screen becomes a share card of the city and its AQI. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aPhotoOpensItsShareCard() throws Exception {
        Cities.reset();
        AqiTransModel model = new AqiTransModel();
        model.setCityCode("101010100");
        model.setCityName("北京");
        AqiActivity aqi = Robolectric.buildActivity(AqiActivity.class, new Intent().putExtra("trans_model", model)).setup().get();
        TextView value = aqi.findViewById(R.id.tv_current_aqi_value);
        // The AQI value loads asynchronously and must be shown before the camera step, so the card
        // has a value to be compared with.
        Cities.await(() -> value.getText().length() > 0);

        aqi.findViewById(R.id.btn_aqi_camera).performClick(); // the camera control asks for the camera
        assertEquals(Manifest.permission.CAMERA, shadowOf(aqi).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric only records permission requests, so the grant is delivered by calling
        // onRequestPermissionsResult with the recorded request code.
        aqi.onRequestPermissionsResult(shadowOf(aqi).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(aqi).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // receiveResult sends RESULT_OK with a null data intent back to the activity as the result
        // of the capture request.
        shadowOf(aqi).receiveResult(camera, Activity.RESULT_OK, null);

        Intent share = shadowOf(aqi).getNextStartedActivity();
        ShareDataModel data = (ShareDataModel) share.getSerializableExtra("trans_model");
        // A share started from a photo on this screen must have type 100.
        assertEquals(100, data.getType());
        ShareActivity card = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals("北京", ((TextView) card.findViewById(R.id.tv_share_city)).getText().toString());
        // The check uses contains rather than equals, because the card's AQI text may hold more
        // than the number.
        assertTrue(((TextView) card.findViewById(R.id.tv_share_aqi)).getText().toString().contains(value.getText()));
    }

    @Test
    public void withoutItsDataTheShareScreenCloses() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent()).setup().get();
        // closing with no main screen behind it opens the main screen (BaseActivity.finish)
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
