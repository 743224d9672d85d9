/*
 * Shows a screenshot file, trimmed at the bottom, and lets the user share it through the Weixin
 * SDK or close the screen. onCreate reads the intent extras before loadScreenShot, because
 * decoding uses screenShotPath and the image share builds a drawable name from themeName. The
 * image view's height is set once, by a one-shot global layout listener, after its first layout
 * with a non-zero height. Scene 1 shares a composed image and sets shareLaunched, so that onResume
 * closes the screen when it comes back to the front.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.BitmapUtil;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class ScreenShotActivity extends BaseActivity {

    private Bitmap screenBitmap;
    private ImageView screenShotImageView;
    private LinearLayout wxShareLayout;
    private LinearLayout wxfShareLayout;
    private TextView cancelTextView;
    /**
     * Only becomes true just before an image share starts; onResume finishes the activity once it
     * is set.
     */
    private boolean shareLaunched = false;
    private String screenShotPath;
    private String themeName;

    /**
     * Waits for the image view's first layout with a non-zero height, then removes itself so that
     * adjustImageLayout runs only once per activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (screenShotImageView != null && screenShotImageView.getHeight() > 0) {
                screenShotImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adjustImageLayout();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws; the
        // fullscreen flag is set on the window before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_shot);
        readIntentExtras();
        loadScreenShot();
    }

    private void loadScreenShot() {
        screenShotImageView = (ImageView) findViewById(R.id.screen_shot_image_view);
        screenShotImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The difference between the two DensityUtil heights is in full-resolution pixels, for
        // example 2340 - 2220 = 120; it is later scaled and cut from the bottom of the image.
        int statsHeight = DensityUtil.getScreenRealHeight(this) - DensityUtil.getScreenContentHeight(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and returns null, so bm is replaced
        // by the second decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeFile(screenShotPath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int scale = 1;
        // downsample until the decoded image has at most 1M pixels
        while (originalWidth / scale * originalHeight / scale > 1048576) {
            // For example, 1080x2340 gives 2,527,200 pixels; with scale 2 the left-to-right
            // expression gives 540 * 2340 / 2 = 631,800, which is within the limit, so
            // inSampleSize becomes 2.
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(screenShotPath, options);
        if (bm != null) {
            try {
                // The 50 dp and the height difference are full-size pixel counts, so each is
                // divided by scale before it is cut from the sampled bitmap. For example, with
                // scale 2, 150 px and 120 px become 75 + 60 = 135 rows removed. A height of zero
                // or less makes createBitmap throw, and the catch then finishes the activity.
                screenBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight() - DensityUtil.dp2px(this, 50) / scale - statsHeight / scale);
            } catch (Exception ignore) {
                finish();
            }
            screenShotImageView.setImageBitmap(screenBitmap);
            // The share and cancel listeners are attached only when the second decode produced a
            // bitmap.
            wxShareLayout = (LinearLayout) findViewById(R.id.wx_share_layout);
            wxShareLayout.setOnClickListener((v) -> onWxShareClick(v));
            wxfShareLayout = (LinearLayout) findViewById(R.id.wxf_share_layout);
            wxfShareLayout.setOnClickListener((v) -> onWxfShareClick(v));
            cancelTextView = (TextView) findViewById(R.id.cancel_text_view);
            cancelTextView.setOnClickListener((v) -> onCancelClick(v));
        } else {
            // decodeFile returns null for a file it cannot open or decode, and then the screen
            // closes at once.
            finish();
        }
    }

    private void onWxShareClick(View view) {
        shareToWeixin(0);
    }

    private void onWxfShareClick(View view) {
        shareToWeixin(1);
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Logs the click with its scene to Analytics before checking anything else. Both scenes need
     * the installed app to report a support level at or above the fixed threshold; otherwise only
     * a toast is shown. Scene 0 sends a text summary of the first stored City, and scene 1 sends a
     * composed image.
     */
    private void shareToWeixin(int shareTo) {
        IWXAPI api = WxShareHelper.getWxApi(this);
        int wxSdkVersion = api.getWXAppSupportAPI();
        HashMap<String, Object> map = new HashMap<>();
        map.put("scene", shareTo);
        Analytics.onEvent("screenShotClickWxShare", map);
        if (wxSdkVersion >= 553779201) {
            if (shareTo == 0) {
                WxShareHelper.shareToFriend(this, api, WeatherTextHelper.citySummaryText(DbHelper.getInstance().queryFirst(City.class)), "", "ScreenShotActivity");
            } else {
                // Set before the share call, so that the resume that follows the share hands-off
                // closes this preview.
                shareLaunched = true;
                Bitmap share = screenBitmap;
                // The theme name may carry a path ("theme/screen_default_blur"); the drawable is
                // named by its last part. An unknown theme uses the default strip.
                int identifier = getResources().getIdentifier(themeName.substring(themeName.lastIndexOf('/') + 1), "drawable", AppUtils.getAppPackageName());
                if (identifier == 0) {
                    identifier = R.drawable.screen_default_blur;
                }
                Bitmap pic = BitmapFactory.decodeResource(getResources(), identifier);
                // Cuts the full-width band at the bottom of the theme picture, 120 dp tall, to
                // attach to the screenshot.
                Bitmap padding = Bitmap.createBitmap(pic, 0, pic.getHeight() - DensityUtil.dp2px(this, 120), pic.getWidth(), DensityUtil.dp2px(this, 120));
                padding = BitmapUtil.overlayBitmap(padding, BitmapFactory.decodeResource(getResources(), R.drawable.ic_shared_qr_code_white_big));
                // The merged bitmap, not screenBitmap itself, is what goes to shareImage.
                share = BitmapUtil.mergeBitmapVertically(share, padding, true);
                WxShareHelper.shareImage(api, share, shareTo);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void adjustImageLayout() {
        // For example, at 3x density: 2340 screen px - 750 px (250 dp) - 80 px status bar = 1510
        // px of image height; the 10 dp margins are added on all four sides.
        int imageHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dp2px(this, 250) - DensityUtil.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = imageHeight;
        int dp = DensityUtil.dp2px(this, 10);
        layoutParams.setMargins(dp, dp, dp, dp);
        screenShotImageView.setLayoutParams(layoutParams);
    }

    /**
     * A missing or empty theme extra falls back to "theme/screen_default". "_blur" is always
     * appended afterwards, so the default becomes "theme/screen_default_blur", whose part after
     * the last '/' is the drawable name that shareToWeixin looks up.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        screenShotPath = intent.getStringExtra("screenShotPath");
        this.themeName = intent.getStringExtra("screenShotWeather");
        if (StringUtils.isEmpty(this.themeName)) {
            this.themeName = "theme/screen_default";
        }
        this.themeName = this.themeName + "_blur";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on the first showing, but shareLaunched is false until an image share
        // has been started.
        Analytics.onEvent("screenShotActivity");
        if (shareLaunched) {
            finish();
        }
    }
}
