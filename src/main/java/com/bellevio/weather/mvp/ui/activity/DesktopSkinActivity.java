/*
 * Lists desktop widget skins in a grid, filled by a server request that is sent again on every
 * onResume. In onCreate the adapter starts with an empty list, and it is handed the server's list
 * when a successful response arrives. Failures show a short toast and leave the grid as it was.
 * When the screen was reached through a deep link, onCreate records the target it came from.
 * Leaving through the toolbar or the back key opens MainActivity first when this is the last
 * activity and the user has a saved city.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.DesktopSkinAdapter;
import com.bellevio.weather.db.model.DesktopSkin;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DeepLinkHelper;
import com.bellevio.weather.http.response.DesktopSkinResponse;
import com.bellevio.weather.util.ActivityUtil;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DesktopSkinActivity extends BaseActivity {

    private Toolbar toolbar;
    private GridView skinGridView;

    private ImageView guideImage;

    /**
     * Starts empty so the adapter has a list before the first response arrives. Each successful
     * fetch replaces it as a whole.
     */
    private List<DesktopSkin> skins = new ArrayList<>();
    private DesktopSkinAdapter skinAdapter;

    private void onGuideClick(View view) {
        // Opens the widget setup guide in WebViewActivity as a normal web page.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("intent_uri", "https://static.weatherapp.example/web/guide/app_widget_guide.html");
        intent.putExtra("intent_bury", "UserProtocolDialogFragment");
        intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);

        startActivity(intent);
    }

    private void onBackNavClick(View view) {
        // Makes backing out of a stand-alone skin screen land on the main screen. This is skipped
        // while no city is saved.
        if (ActivityUtil.isLastActivity(this) && UserCity.hasCity()) {
            MainActivity.start(this);
        }
        finish();
    }

    private void fetchDesktopSkins() {
        ApiClient.getInstance().getApiService().getDesktopSkins().enqueue(new Callback<DesktopSkinResponse>() {
            @Override
            public void onResponse(Call<DesktopSkinResponse> call, Response<DesktopSkinResponse> response) {
                // A null response, a failed status, a missing body or a missing skin list all
                // count as failure.
                if (response == null || !response.isSuccessful() || response.body() == null || response.body().getSkins() == null) {
                    Toast.makeText(DesktopSkinActivity.this, "桌面皮肤获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                skins = response.body().getSkins();
                if (skins != null) {
                    // The adapter is given the new list object and then redrawn.
                    skinAdapter.setSkins(skins);
                    skinAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<DesktopSkinResponse> call, Throwable t) {
                Toast.makeText(DesktopSkinActivity.this, "桌面皮肤获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void trackDeepLinkTarget() {
        // 获取是否是deepLink触发的intent
        Intent intent = getIntent();
        if (intent != null) {
            // Only an intent whose "from" extra equals "deep_link" is tracked.
            String fromTyoe = intent.getStringExtra("from");
            String functionName = intent.getStringExtra("functionName");

            // deepLink 的来源
            if (TextUtils.equals("deep_link", fromTyoe)) {
                // Stays empty when the intent has no data URI. It becomes null when the URI has no
                // msgId.
                String msgId = "";

                Uri uri = intent.getData();
                if (uri != null) {
                    msgId = uri.getQueryParameter("msgId");
                }

                // The event is sent only when a "Path" descriptor was attached.
                DeepLinkHelper.PathBean pathBean = (DeepLinkHelper.PathBean) intent.getSerializableExtra("Path");
                if (pathBean != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", pathBean.name);
                    params.put("msgId", msgId);
                    params.put("brand", DeviceUtils.getBrand());
                    params.put("path", pathBean.path);
                    params.put("targetPage", pathBean.targetPage);
                    if (pathBean.targetType != null) {
                        params.put("targetType", pathBean.targetType.toString());
                    }
                    if (pathBean.targetClazz != null) {
                        params.put("targetClazz", pathBean.targetClazz.getSimpleName());
                    }
                    Analytics.onEvent("arrTargetPageFromDeepLink", params);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button.
        if (ActivityUtil.isLastActivity(this) && UserCity.hasCity()) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_skin);
        trackDeepLinkTarget();

        guideImage = findViewById(R.id.guide_image_view);
        guideImage.setOnClickListener(this::onGuideClick);

        skinGridView = findViewById(R.id.skin_grid_view);
        skinAdapter = new DesktopSkinAdapter(this);
        skinAdapter.setSkins(skins);
        skinGridView.setAdapter(skinAdapter);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackNavClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counted on every resume, not once per opening.
        Analytics.onEvent("desktopSkinActivity");

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();

        // Sent on each resume, so coming back to the screen refreshes the list.
        fetchDesktopSkins();
    }
}
