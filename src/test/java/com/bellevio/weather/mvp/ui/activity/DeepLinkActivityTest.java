/*
 * Each link is delivered as an ACTION_VIEW intent to a newly built DeepLinkActivity. The activity
 * finishes itself, and follow returns the intent it started. Paths under /native/ select a route:
 * web carries an encoded URL, and several names map to screens. home and unknown names go to
 * MainActivity, and wifiLaunch starts a service instead of an activity.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bellevio.weather.helper.DeepLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links sktq://open.weatherlink.example/... open the screen of their path. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    /**
     * The links' scheme and host are the same for every test.
     */
    static final String LINK = "sktq://open.weatherlink.example";

    /**
     * The finishing assertion checks that DeepLinkActivity only forwards and leaves nothing on
     * screen.
     */
    static Intent follow(String link) {
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(deepLink.isFinishing());
        return shadowOf(deepLink).getNextStartedActivity();
    }

    @Test
    public void linksOpenThePageOrScreenOfTheirPath() {
        // Uri.encode keeps the target's slashes, '?' and '=' inside one path segment. The web
        // route hands it on decoded in intent_uri.
        Intent web = follow(LINK + "/native/web/" + Uri.encode("https://static.weatherapp.example/web/a.html?x=1"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.weatherapp.example/web/a.html?x=1", web.getStringExtra("intent_uri"));

        Intent skin = follow(LINK + "/native/desktopSkin?msgId=42&source=push");
        assertEquals(DesktopSkinActivity.class.getName(), skin.getComponent().getClassName());
        assertEquals("deep_link", skin.getStringExtra("from"));
        // The forwarded intent keeps the link as its data, so query parameters such as msgId stay
        // readable.
        assertEquals("42", skin.getData().getQueryParameter("msgId"));
        // The route description travels as a serializable extra under the key Path.
        DeepLinkHelper.PathBean path = (DeepLinkHelper.PathBean) skin.getSerializableExtra("Path");
        assertEquals(DeepLinkHelper.TargetType.ACTIVITY, path.targetType);
    }

    @Test
    public void friendInviteAndConstellationHaveRoutes() {
        assertEquals(FriendInviteActivity.class.getName(), follow(LINK + "/native/friendInvite").getComponent().getClassName());
        assertEquals(ConstellationActivity.class.getName(), follow(LINK + "/native/constellation").getComponent().getClassName());
    }

    @Test
    public void homeAndUnknownPathsFallBackToTheMainScreen() {
        assertEquals(MainActivity.class.getName(), follow(LINK + "/native/home").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), follow(LINK + "/native/nowhere").getComponent().getClassName());
        // a link may not choose the route's own extras
        Intent spoofed = follow(LINK + "/native/settings?from=push&Path=x");
        // The from=push query parameter does not replace the route's own from extra, which stays
        // deep_link.
        assertEquals("deep_link", spoofed.getStringExtra("from"));
    }

    @Test
    public void serviceRoutesStartTheService() {
        // follow is not used here because the service route starts no activity, so its assertions
        // would not hold.
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "/native/wifiLaunch"))).setup().get();
        Intent service = shadowOf(deepLink).getNextStartedService();
        assertEquals("com.bellevio.weather.service.WifiLaunchService", service.getComponent().getClassName());
    }
}
