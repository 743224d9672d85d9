/*
 * Displays a ranked list of AqiInfo stations in a RecyclerView, with header labels for the first
 * and last entries of the presenter's list. onCreate builds AqiRankingPresenterImpl and calls
 * init; showStations, the AqiRankingView callback, binds the rows and fills the header. The
 * adapter is bound from the same list the presenter holds, so a row position indexes
 * presenter.getStations() directly. The order button reverses that list in place, rebinds, turns
 * its icon half a turn and scrolls back to the top.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.AqiRankingPresenterImpl;
import com.miui.zeus.landingpage.sdk.AqiRankingPresenter;
import com.miui.zeus.landingpage.sdk.AqiRankingAdapter;
import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.mvp.ui.view.AqiRankingView;
import com.bellevio.weather.mvp.ui.view.custom.DividerDecoration;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;

import java.util.Collections;
import java.util.List;

public class AqiRankingActivity extends BaseTitleActivity implements AqiRankingView {
    private AqiRankingPresenter presenter;
    private RecyclerView recyclerView;
    private TextView goodCityName;
    private TextView goodCityAqi;
    private TextView badCityName;
    private TextView badCityAqi;
    private ImageView toTop;
    private AqiRankingAdapter adapter;

    /**
     * Absolute target angle for the order button; it only grows, by 180 per tap.
     */
    private float rotation = 0f;

    /**
     * The first non-empty call sets up the list (layout manager, adapter, click listener and a
     * single divider); later calls only swap the data, so decorations are not added twice. A null
     * or empty list returns early and leaves any rows already shown.
     */
    private void bindStations(List<AqiInfo.Station> stations) {
        if (CollectionUtils.isEmpty(stations)) {
            return;
        }

        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            adapter = new AqiRankingAdapter(this);
            adapter.setStations(stations);
            adapter.setOnRankClickListener(itemClickListener);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.white_trans5),
                    (int) getResources().getDimension(R.dimen.one_point_five)));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setStations(stations);
            adapter.notifyDataSetChanged();
        }
    }

    private void initTitle() {
        setTitleStyle(CommonTitleView.STYLE_DARK);
        setTitle(getString(R.string.ranking_title));
    }

    @Override
    public void showStations(List<AqiInfo.Station> stations) {
        if (stations == null) {
            return;
        }
        bindStations(stations);
        // The header reads presenter.getStations(), not the argument, and is filled only here, so
        // reversing the order later leaves the labels unchanged. Each side is skipped when its
        // city name is empty, keeping the previous text.
        if (CollectionUtils.isNotEmpty(presenter.getStations()) && presenter.getStations().size() > 0) {
            int size = presenter.getStations().size();
            AqiInfo.Station goodAqiStation = presenter.getStations().get(0);
            AqiInfo.Station badAqiStation = presenter.getStations().get(size - 1);
            if (StringUtils.isNotEmpty(goodAqiStation.getCityName())) {
                goodCityName.setText(goodAqiStation.getCityName());
                goodCityAqi.setText(getString(R.string.city_aqi_unit, goodAqiStation.getAqi()));
            }
            if (StringUtils.isNotEmpty(badAqiStation.getCityName())) {
                badCityName.setText(badAqiStation.getCityName());
                badCityAqi.setText(getString(R.string.city_aqi_unit, badAqiStation.getAqi()));
            }
        }
    }
    /**
     * Reads presenter only when a row is tapped, so this field can be created before onCreate
     * runs; a position past the end of the list is ignored.
     */
    private AqiRankingAdapter.OnRankClickListener itemClickListener = new AqiRankingAdapter.OnRankClickListener() {
        @Override
        public void onRankClick(int position) {
            if (CollectionUtils.isNotEmpty(presenter.getStations()) && presenter.getStations().size() > position) {
                AqiInfo.Station station = presenter.getStations().get(position);
                presenter.openCityAqi(station.getCid(), station.getCityName(), false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both constructor arguments are this activity; presenter must be set before the order
        // button or a row tap is used, since both dereference it.
        presenter = new AqiRankingPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status and navigation bars are set white, with automatic dark icons, on every resume.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }

    @Override
    public void initView() {
        initTitle();
        LinearLayout activityRootView = findViewById(R.id.ll_aqi_ranking);
        recyclerView = findViewById(R.id.rv_ranking);
        toTop = findViewById(R.id.tv_to_top);
        goodCityName = findViewById(R.id.tv_good_city_name);
        goodCityAqi = findViewById(R.id.tv_good_city_aqi);
        badCityName = findViewById(R.id.tv_bad_city_name);
        badCityAqi = findViewById(R.id.tv_bad_city_aqi);

        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getStations() != null) {
                    // Reverses the presenter's own list, so the adapter and later row taps see the
                    // new order. Example: stations A, B, C become C, B, A, and a tap on position 0
                    // then opens C.
                    Collections.reverse(presenter.getStations());
                    bindStations(presenter.getStations());
                    if (rotation + 180 > Float.MAX_VALUE) {
                        rotation = 0;
                    }
                    // rotation() animates to an absolute angle, so adding 180 each time keeps the
                    // icon turning one way: 0 to 180, then to 360, instead of flipping back to 0.
                    rotation += 180;
                    toTop.animate().rotation(rotation);
                    // Jumps to the new first entry after the reversal.
                    recyclerView.scrollToPosition(0);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aqi_ranking;
    }
}
