/*
 * open builds FeedbackActivity with a feedbackFragment extra naming the page, then idles the main
 * looper so the page's fragments attach. The tests cover three pages. The store-review page
 * forwards to an installed market app. The suggestion page rejects empty text and posts to the
 * backend, which ends in a FeedbackDialog and an emptied field. A null page name gives the like
 * page with its whale fragment. setUp resets WeChat state for every test.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.mvp.ui.view.custom.FeedbackDialog;
import com.miui.zeus.landingpage.sdk.FeedbackGoodFragment;
import com.miui.zeus.landingpage.sdk.WhaleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback pages: store review through the installed market, the suggestion form, the like page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * setUp sets this anew for each test.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        WeChat.reset();
        app = RuntimeEnvironment.getApplication();
    }

    FeedbackActivity open(String page) {
        Intent intent = new Intent(app, FeedbackActivity.class).putExtra("feedbackFragment", page);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void storeReviewOpensThisAppInTheInstalledMarket() {
        // A package is installed and a resolve info is registered for this exact market VIEW
        // intent, package included. Without them the package manager finds no handler for that
        // intent.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        ResolveInfo details = new ResolveInfo();
        details.activityInfo = new ActivityInfo();
        details.activityInfo.packageName = market.packageName;
        details.activityInfo.name = "MarketDetails";
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.getPackageName())).setPackage(market.packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, details);

        open("feedbackGoodStoreFragment").findViewById(R.id.btn_go_market).performClick();
        // The intent the button started is taken from the application's queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), next.getDataString());
        assertEquals("com.xiaomi.market", next.getPackage());
    }

    @Test
    public void suggestionNeedsTextAndIsThankedOnceTheBackendHasIt() throws Exception {
        // Cities.reset sets the backend base URL that the submission needs.
        Cities.reset();
        FeedbackActivity page = open("feedbackBadFragment");
        // Submitting an empty field gives only the prompt toast.
        page.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_feedback_content)).setText("希望增加空气质量提醒");
        page.findViewById(R.id.btn_feedback_submit).performClick();
        // Cities.await idles until the FeedbackDialog is the latest dialog, that is, after the
        // backend has answered.
        Cities.await(() -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        // The emptied field shows the form was reset after a successful submission.
        assertEquals("", ((EditText) page.findViewById(R.id.et_feedback_content)).getText().toString());
    }

    @Test
    public void defaultPageIsTheLikePageWithItsGreeting() {
        FeedbackActivity page = open(null);
        // These fragments are looked up through the framework fragment manager
        // (getFragmentManager), not the support one.
        assertTrue(page.getFragmentManager().findFragmentById(R.id.feedback_fragment) instanceof FeedbackGoodFragment);
        assertNotNull(page.getFragmentManager().findFragmentById(R.id.whale_fragment));
        assertTrue(page.getFragmentManager().findFragmentById(R.id.whale_fragment) instanceof WhaleFragment);
    }
}
