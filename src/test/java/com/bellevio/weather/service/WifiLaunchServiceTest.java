/*
 * Checks that the manifest exports WifiLaunchService under its action, and that an explicit start
 * then runs it and reports START_STICKY.
 */
package com.bellevio.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app starts the launch ping by its action; the service is exported for it and runs. */
@RunWith(RobolectricTestRunner.class)
public class WifiLaunchServiceTest {

    @Test
    public void outsideStartByActionReachesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ping = new Intent("com.bellevio.weather.service.WifiLaunchService").setPackage(app.getPackageName());
        // Resolving by action alone, limited to this package, proves the manifest entry; a
        // class-name intent would not test the intent filter.
        ResolveInfo info = app.getPackageManager().resolveService(ping, 0);
        assertEquals(WifiLaunchService.class.getName(), info.serviceInfo.name);
        assertTrue(info.serviceInfo.exported);

        // Switches to the resolved class name so Robolectric builds the exact service the action
        // resolved to.
        ping.setClassName(app, info.serviceInfo.name);
        WifiLaunchService service = Robolectric.buildService(WifiLaunchService.class, ping).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(ping, 0, 1));
    }
}
