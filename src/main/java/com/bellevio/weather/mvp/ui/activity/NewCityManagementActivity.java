/*
 * Shows the city management screen and returns to its caller. It can set a blurred theme image as
 * the background. The cityId and forResult extras drive both the background lookup and how leaving
 * works: with forResult set, the navigation button finishes with RESULT_OK carrying modify and
 * cityId, and otherwise it just finishes.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.spinegdx.ThemeManager;
import com.bellevio.weather.util.BitmapUtil;
import com.bellevio.weather.util.DeviceUtils;

public class NewCityManagementActivity extends BaseActivity {
    private Toolbar toolbar;
    private boolean modified;
    private long cityId;
    private boolean forResult;

    private void setupToolbar() {
        toolbar = findViewById(R.id.city_management_tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (forResult) {
                    returnResult();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Uses the stored weatherTheme, or the default theme if none is stored. The blurred preview
     * becomes the root background only when that theme has one for the city key and external
     * storage can be read.
     */
    private void applyThemeBackground() {
        String defaultTheme = PreferenceHelper.getString(this, "weatherTheme", ThemeConfig.getDefaultTheme());
        String cityKey = getCityKey(cityId);
        if (ThemeManager.forTheme(defaultTheme).hasPreviewBlur(cityKey) && DeviceUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Drawable bg = BitmapUtil.fileToDrawable(getResources(), ThemeManager.forTheme(defaultTheme).getPreviewBlurPath(getCityKey(cityId)));
            findViewById(R.id.ll_root_view).setBackground(bg);
        }
    }

    public String getCityKey(long city) {
        return "";
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("modify", modified);
        intent.putExtra("cityId", cityId);
        setResult(RESULT_OK, intent);
        finish();
        // No enter animation, with the custom exit animation for this screen closing.
        overridePendingTransition(0, R.anim.anim_custom_quit);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // cityId defaults to 0 and forResult to false when the extras are absent.
            cityId = intent.getLongExtra("cityId", 0);
            forResult = intent.getBooleanExtra("forResult", false);
        }

        // The background lookup needs cityId, so it runs after the extras are read.
        applyThemeBackground();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first because both steps below look up views in this layout.
        setContentView(R.layout.activity_new_city_management);

        setupToolbar();
        readIntentExtras();

    }
}
