/*
 * Reaches the permission center from the settings screen and checks that its switches follow the
 * granted permissions. Coarse location is granted beforehand, so the GPS switch shows on and the
 * info switch shows off. Tapping the missing permission's row requests READ_PHONE_STATE with
 * request code 1001. Tapping the granted one opens a PermissionCenterDialog whose confirming
 * button leads to the app's page in the system settings.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.mvp.ui.view.custom.PermissionCenterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission center shows each permission's state; a granted one asks before closing, a missing one is requested. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCenterActivityTest {

    @Test
    public void switchesFollowThePermissionsAndActOnThem() throws Exception {
        WeChat.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before either activity is built, so the page sees location as granted when it
        // sets up its switches.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.permission_layout).performClick();
        // The page is built from the intent the settings screen started, so it gets whatever
        // extras settings put into that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        PermissionCenterActivity page = Robolectric.buildActivity(PermissionCenterActivity.class, next).setup().get();

        // getCreatedFromResId tells which drawable resource each switch image was loaded from.
        assertEquals(R.drawable.ic_switch_on, shadowOf(((ImageView) page.findViewById(R.id.iv_gps_switch)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_switch_off, shadowOf(((ImageView) page.findViewById(R.id.iv_info_switch)).getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.rl_info).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1001, shadowOf(page).getLastRequestedPermission().requestCode);

        page.findViewById(R.id.rl_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PermissionCenterDialog));
        // confirming the close sends the user to the app's page in the system settings
        PermissionCenterDialog dialog = (PermissionCenterDialog) page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PermissionCenterDialog).findFirst().get();
        // The view with id tv_cancel is the dialog's confirming action here, as the comment above
        // describes.
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        Intent settingsPage = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());
        // The data is "package:" followed by the package name, e.g. package "a.b" gives
        // "package:a.b".
        assertEquals("package:" + app.getPackageName(), settingsPage.getDataString());
    }
}
