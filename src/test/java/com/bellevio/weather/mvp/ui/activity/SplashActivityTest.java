/*
 * Launches SplashActivity through the package's launcher intent under Robolectric and checks where
 * it goes next. Without stored consent it shows PrivacyGuideDialog, and the back key can't dismiss
 * it. Confirming stores agreed_privacy_guide and starts AddCityActivity with firstAdd set. With
 * consent and a saved city it skips the dialog and starts MainActivity. The dialog's text holds
 * three links, and the second one opens DefaultWebViewActivity, which loads the page from the
 * app's assets instead of the src address it was given.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.PrivacyGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, consent and first-run routing; the policy pages behind the consent dialog's links. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    Application app;

    /**
     * Runs before each test: it resets cities, points theme assets at the test backend and keeps
     * the application for the helpers.
     */
    @Before
    public void fresh() throws Exception {
        Cities.reset();
        System.setProperty("weather.theme.baseUrl", System.getProperty("weather.api.baseUrl") + "static/theme/");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The activity is built from the real launcher intent, so the manifest's launcher entry is
     * checked too. Idling the main looper lets the dialog fragment attach before the caller looks
     * for it.
     */
    SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Returns null when the splash did not show the dialog.
     */
    static PrivacyGuideDialog dialog(SplashActivity splash) {
        return (PrivacyGuideDialog) splash.getSupportFragmentManager().findFragmentByTag("PrivacyGuideDialog");
    }

    @Test
    public void firstRunAsksConsentAndThenOpensTheFirstCityAdding() throws Exception {
        SplashActivity splash = launch();
        PrivacyGuideDialog dialog = dialog(splash);
        assertNotNull(dialog);
        // back keeps the gate shut: the dialog stays and nothing opens
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Sleeping and then idling lets any delayed navigation be posted and run. Without it, the
        // null check below could pass only because nothing had run yet.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(PreferenceHelper.getBoolean(app, "agreed_privacy_guide", false));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity consumes
        // it on the next line.
        Cities.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("firstAdd", false));
    }

    @Test
    public void agreedWithASavedCityOpensTheMainScreenWithoutDialog() throws Exception {
        PreferenceHelper.putBoolean(app, "agreed_privacy_guide", true);
        Cities.shanghai();
        SplashActivity splash = launch();
        assertNull(dialog(splash));
        Cities.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinkOpensTheShippedPage() throws Exception {
        SplashActivity splash = launch();
        TextView content = dialog(splash).getDialog().findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There must be exactly three links, and index 1 picks one of them by its place in the
        // text.
        assertEquals(3, links.length);
        links[1].onClick(content);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://static.weather.example/web/policy/privacy.html", page.getStringExtra("src"));
        // Opening a policy page does not count as consent.
        assertFalse(PreferenceHelper.getBoolean(app, "agreed_privacy_guide", false));

        DefaultWebViewActivity web = Robolectric.buildActivity(DefaultWebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/policy/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // The asset must exist and hold policy text, so the page the web view loads is a real
        // file.
        assertTrue(new String(app.getAssets().open("web/policy/privacy.html").readAllBytes(), "UTF-8").contains("隐私政策"));
    }
}
