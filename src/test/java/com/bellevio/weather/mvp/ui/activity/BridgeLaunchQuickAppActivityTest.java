/*
 * Starts BridgeLaunchQuickAppActivity from a link and inspects the activity intents it records. A
 * link with a path opens that address as a browsable intent, and a link without a path starts the
 * main screen.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A quick-app link opens the quick app's address; a link without one goes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLaunchQuickAppActivityTest {

    /** The first activity the bridge starts (the bridge's finish() may start the main screen after it). */
    static Intent launch(Intent link) {
        // Only setup runs, so every start happens during creation.
        Activity bridge = Robolectric.buildActivity(BridgeLaunchQuickAppActivity.class, link).setup().get();
        Intent first = null;
        // Pops every recorded start and keeps the last one popped; returns null when nothing was
        // started.
        for (Intent next; (next = shadowOf(bridge).getNextStartedActivity()) != null; ) {
            first = next;
        }
        return first;
    }

    @Test
    public void quickAppLinkOpensTheQuickApp() {
        // The hap address is encoded so its own query stays inside the path parameter.
        Intent bridge = DeepLinkActivityTest.follow(DeepLinkActivityTest.LINK + "/native/quickApp?path="
                + Uri.encode("hap://app/com.example.quick/page?x=1"));
        assertEquals(BridgeLaunchQuickAppActivity.class.getName(), bridge.getComponent().getClassName());

        Intent quickApp = launch(bridge);
        // The opened data is the decoded path, unchanged.
        assertEquals("hap://app/com.example.quick/page?x=1", quickApp.getDataString());
        assertTrue(quickApp.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void linkWithoutPathFallsBackToMain() {
        // No path parameter at all, so there is nothing to open.
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sktq://open.weatherlink.example/native/quickApp")));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
