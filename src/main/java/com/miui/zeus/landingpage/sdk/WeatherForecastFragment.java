/*
 * Shows the forecast for one city as a horizontal date strip above a pager of daily detail pages,
 * both backed by the same forecasts list. On resume, initData takes the city from the cityId
 * argument or the GPS city and the day from weatherDate or today. refreshForecasts then fills the
 * list from WeatherCache or starts a request, and setupViews builds both adapters and opens that
 * day's page. Page changes move the strip's highlight, and strip clicks move the pager; a
 * successful WeatherFinishedEvent for this city, received through RxBus, reloads the list and
 * rebuilds the views.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.LogUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.spinegdx.WeatherViewPager;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherForecastFragment extends BaseFragment2 {

    private City city;

    private Date date;

    private Toolbar toolbar;
    private TextView titleText;
    private ImageView positionImage;

    private RecyclerView dateRecyclerView;
    private LinearLayoutManager layoutManager;
    private WeatherDateAdapter dateAdapter;

    private WeatherViewPager detailPager;
    private ForecastPagerAdapter detailAdapter;

    private ImageView shareImage;

    private View rootView;

    /**
     * One list instance is shared with both adapters; refreshForecasts changes it in place, so
     * they see the new contents without being handed a new list.
     */
    private List<WeatherInfo.ForecastWeather> forecasts = new ArrayList<>();

    private WeatherInfo.ForecastWeather selectedForecast;

    private int pageIndex;

    private void initData() {
        if (null != getArguments()) {
            // A missing cityId reads as 0; when the query returns null, the GPS city is used
            // below.
            long cityId = getArguments().getLong("cityId", 0);
            date = (Date) getArguments().getSerializable("weatherDate");
            city = DbHelper.getInstance().querySingle(City.class, City_Table.id.eq(cityId));
        }

        if (null == city) {
            city = UserCity.getGpsCity();
        }
        if (null == date) {
            date = new Date();
        }
        refreshForecasts();
        // An empty list here also covers a cache miss, where refreshForecasts only started a
        // request.
        if (CollectionUtils.isEmpty(forecasts)) {
            Analytics.onEvent("forecastNoForecastWeathersData");
        }
    }

    private void bindToolbar(City city) {
        toolbar = rootView.findViewById(R.id.forecast_toolbar);

        titleText = toolbar.findViewById(R.id.title_text_view);
        if (null != city) {
            titleText.setText(city.getCityName());

            positionImage = toolbar.findViewById(R.id.position_image_view);
            // The position icon marks a GPS city; with a null city the title and icon are left as
            // they are.
            positionImage.setVisibility(city.isGps() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Builds new adapters on every call, so it is run after each reload of forecasts instead of
     * notifying the old adapters.
     */
    private void setupViews() {
        LinearLayout mainLayout = rootView.findViewById(R.id.main_layout);
        LinearLayout llForecastDetailHead = rootView.findViewById(R.id.ll_forecast_detail_head);
        bindToolbar(city);

        dateRecyclerView = rootView.findViewById(R.id.weather_date_recycler_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(layoutManager);
        dateAdapter = new WeatherDateAdapter(getContext());
        dateAdapter.setWeathers(forecasts);
        if (null != date) {
            dateAdapter.setSelectedDate(date);
        }
        dateRecyclerView.setAdapter(dateAdapter);
        dateRecyclerView.setFocusable(false);

        detailPager = rootView.findViewById(R.id.weather_detail_view_pager);
        detailAdapter = new ForecastPagerAdapter(getChildFragmentManager());
        detailAdapter.setForecasts(forecasts);
        detailAdapter.setCity(city);
        detailPager.setAdapter(detailAdapter);
        // Opens the first non-null forecast that falls on the same day as date.
        if (CollectionUtils.isNotEmpty(forecasts)) {
            for (int i = 0; i < forecasts.size(); i++) {
                if (null == forecasts.get(i)) {
                    continue;
                }
                if (DateUtil.isSameDay(date, forecasts.get(i).getDate())) {
                    detailPager.setCurrentItem(i);
                    WeatherInfo.ForecastWeather weather = forecasts.get(i);
                    // For a match at index i above 1, the strip scrolls to i - 1, so index 4
                    // scrolls to 3 and keeps the previous day in view; index 0 or 1 needs no
                    // scroll.
                    if (i > 1) {
                        dateRecyclerView.scrollToPosition(i -1);
                    }
                    break;
                }
            }
        }

        // Added after the initial setCurrentItem, so that first selection is not reported here;
        // the strip's highlight for it comes from setSelectedDate above.
        detailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                List<WeatherInfo.ForecastWeather> list = forecasts;
                if (list.size() > position) {
                    WeatherInfo.ForecastWeather weather = list.get(position);
                    dateAdapter.setSelectedDate(weather.getDate());
                    // The whole strip is rebound because both the old and the new highlighted rows
                    // change.
                    dateAdapter.notifyDataSetChanged();
                    dateRecyclerView.scrollToPosition(position);
                    pageIndex = position;
                    selectedForecast = weather;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A strip click only moves the pager; the resulting onPageSelected then updates the
        // highlight.
        dateAdapter.setOnItemClickListener(position -> {
            selectPage(position);
        });

        shareImage = rootView.findViewById(R.id.share_image_view);
        Analytics.onEvent("forecastShowShareIcon");
        shareImage.setOnClickListener(v -> {
            onShareClick(v);
        });

        if (FeatureSwitch.isShareEnabled()) {
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
    }

    private void selectPage(int position) {
        // Out-of-range positions and null entries leave the pager where it is.
        if (null == forecasts || forecasts.size() <= position || null == forecasts.get(position)) {
            return;
        }
        detailPager.setCurrentItem(position);
    }

    private void onShareClick(View view) {
        // Shares the city summary as text; below the version threshold only a toast is shown.
        IWXAPI iwxapi = WxShareHelper.createApi(getContext());
        // minimum WeChat SDK version required for sharing
        if (iwxapi.getWXAppSupportAPI() >= 553779201) {
            WxShareHelper.shareText(getContext(), iwxapi, WeatherTextHelper.citySummaryText(city), "", "ForecastActivity");
        } else {
            Toast.makeText(getContext(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets no arguments, so initData falls back to the GPS city and today.
     */
    public static WeatherForecastFragment newInstance() {
        return new WeatherForecastFragment();
    }

    public void refreshForecasts() {
        // Without a city (no id given and no GPS city yet) there is nothing to load. When the cache
        // lacks data, forecasts stay unchanged and a later WeatherFinishedEvent reloads them.
        if (null == city) {
            return;
        }
        WeatherInfo info = WeatherCache.get(city.getId());
        // A cached entry counts as loaded only when its alarm list is non-null; a GPS city
        // triggers locating, and any other city a request for that city.
        if (null == info || null == info.getAlarmList()) {
            if (city.isGps()) {
                WeatherIntentService.startLocating(getContext());
            } else {
                WeatherIntentService.startCityRequest(getContext(), city);
            }
        } else {
            // Cleared and refilled in place so both adapters keep the same list; they are not
            // notified here.
            forecasts.clear();
            forecasts.addAll(info.getForecastWeatherList());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxBus.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forecast_tab, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume, while city is still null. It runs again when a GPS city exists
        // and city has a non-null code that differs from the GPS city's code. Each rerun reads the
        // arguments again.
        if (city == null || (city != null && (UserCity.getGpsCity() != null && city.getCode() != null && !city.getCode().equals(UserCity.getGpsCity().getCode())))) {
            initData();
            setupViews();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void weatherFinished(WeatherFinishedEvent event) {
        LogUtils.i("FWFW", "weatherFinished "+event.getCityId());
        // Events can arrive while the fragment is not attached; those are dropped.
        if (!isAdded()) {
            return;
        }
        // Acts only for this city's id, with a cache entry present and a successful result.
        if (city != null && (event.getCityId() == city.getId() && WeatherCache.get(event.getCityId()) != null)) {
            if (event.isSuccess()) {
                refreshForecasts();
                setupViews();
            }
        }
    }
}
