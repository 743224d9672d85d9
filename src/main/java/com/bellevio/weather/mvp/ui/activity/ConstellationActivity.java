/*
 * Shows one zodiac sign's icon, name and date range, and lets the user switch signs from a grid
 * panel that can be opened and closed. The sign shown first comes from a saved preference, falling
 * back to "capricorn". Picking a grid item saves its English name, sends an analytics event and
 * redraws the header. onCreate picks the sign and builds the grid before it looks up the header
 * views, and calls updateConstellationInfo only after that, because that method writes into those
 * views. A background image is fetched with Glide and applied only if the screen is still alive.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.zeus.landingpage.sdk.ConstellationGridAdapter;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.db.model.Constellation;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.CustomGridView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ConstellationActivity extends BaseActivity {

    private Toolbar toolbar;

    private ConstraintLayout constellationLayout;

    private ImageView consImage;

    private TextView nameText;

    private TextView dateText;

    private LinearLayout changeLayout;

    private TextView contentText;

    private CustomGridView gridView;
    private ConstellationGridAdapter adapter;
    /**
     * Full list from Constellation.all(). Grid positions index straight into it, so the adapter
     * must be given this same list.
     */
    private List<Constellation> constellations;
    /**
     * The sign now shown. loadLastConstellation sets it and each grid click replaces it.
     */
    private Constellation constellation;
    private ImageView closeImage;
    /**
     * Panel holding the grid. It is hidden with GONE so it takes no space, and the change row
     * shows it again.
     */
    private ConstraintLayout changeConsLayout;

    private void onBackClick(View view) {
        finish();
    }

    private void showConstellationPicker(View view) {
        changeConsLayout.setVisibility(View.VISIBLE);
    }

    private void hideConstellationPicker(View view) {
        changeConsLayout.setVisibility(View.GONE);
    }

    private void updateConstellationInfo() {
        // Does nothing while no sign is set.
        if (constellation != null) {
            // Builds the drawable name from the icon name: for example, icon name "aries" looks up
            // ic_star_rainbow_aries. getIdentifier returns 0 when no drawable has that name.
            int consId = getResources().getIdentifier("ic_star_rainbow_" + constellation.getIconName(), "drawable", AppUtils.getAppPackageName());
            consImage.setImageResource(consId);

            nameText.setText(constellation.getName());
            dateText.setText(constellation.getDateRange());

            // The body text is cleared on every update, so text left from an earlier sign never
            // stays.
            contentText.setText(null);

            String ts = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
        }
    }

    private void initViews() {
        // The grid shows the signs in the order of this list.
        constellations = Constellation.all();

        gridView = findViewById(R.id.constellation_grid_view);
        adapter = new ConstellationGridAdapter(this);
        adapter.setConstellations(constellations);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        changeConsLayout = findViewById(R.id.change_cons_cl);
        gridView.setOnItemClickListener(this::onItemClick);
    }

    private void loadLastConstellation() {
        // An empty default means nothing has been saved yet.
        String lastConstellationValue = PreferenceHelper.getString(this, "lastConstellationValue", "");
        if (StringUtils.isNotEmpty(lastConstellationValue)) {
            constellation = Constellation.getConstellationByEnName(lastConstellationValue);
            // A saved name that matches no sign also falls back to capricorn.
            if (constellation == null) {
                constellation = Constellation.getConstellationByEnName("capricorn");
            }
        } else {
            constellation = Constellation.getConstellationByEnName("capricorn");
        }

        getIntent().getStringExtra("constellationDate");
    }

    private void onItemClick(AdapterView parent, View v, int pos, long id) {
        // This local shadows the field. The field is replaced only after the preference and
        // analytics writes.
        Constellation constellation = constellations.get(pos);
        // 持久化默认星座
        PreferenceHelper.putString(getApplicationContext(), "lastConstellationValue", constellation.getEnName());
        // 渠道统计：每日星座点击事件
        HashMap<String, String> params = new HashMap<>();
        params.put("constellation", constellation.getEnName());
        Analytics.onEvent("constellationClick", params);
        this.constellation = constellation;
        updateConstellationInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation);
        // Picks the sign and builds the grid without touching any header view, because those are
        // not looked up yet.
        loadLastConstellation();
        initViews();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        constellationLayout = findViewById(R.id.cl_constellation);
        consImage = findViewById(R.id.cons_iv);
        nameText = findViewById(R.id.name_tv);
        dateText = findViewById(R.id.date_tv);
        changeLayout = findViewById(R.id.change_ll);
        changeLayout.setOnClickListener(this::showConstellationPicker);
        contentText = findViewById(R.id.content_tv);
        closeImage = findViewById(R.id.close_iv);
        closeImage.setOnClickListener(this::hideConstellationPicker);

        GlideApp.with(this)
                .load("https://static.weatherapp.example/android/res/bg_constellation.jpg")
                .fitCenter()
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        // Glide may deliver the image after the user has left, and in that case
                        // the layout is not touched.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }

                        constellationLayout.setBackground(drawable);
                    }
                });

        // Runs last because it needs consImage, nameText, dateText and contentText, which are
        // found above.
        updateConstellationInfo();
    }
}
