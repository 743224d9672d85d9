/*
 * Shows current weather for the user's GPS city and a short message from the server. onCreate
 * registers the activity on RxBus, reads the GPS city and builds the views. It draws any
 * WeatherInfo already in WeatherCache, starts locating through WeatherIntentService and requests
 * the message list. Later weather results arrive in weatherFinished, which keeps only events for
 * the GPS city and passes the data to renderWeather. renderWeather fills the header texts and the
 * three adapters. Closing the screen also starts the home activity.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.thread.EventThread;
import com.miui.zeus.landingpage.sdk.ForecastAdapter;
import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.HourlyTableAdapter;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.LifeStyleAdapter;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.WeatherFinishedEvent;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.WeatherStore;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.ui.view.custom.CustomGridView;
import com.bellevio.weather.mvp.ui.view.custom.ObservableNestedScrollView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WeatherActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; its id is the WeatherCache key for drawing and the filter that
     * weatherFinished applies to bus events.
     */
    private City gpsCity;

    private TextView tempText;
    private TextView weatherStatusText;
    private TextView windyText;
    private TextView cityInfoText;
    private TextView humidityText;

    private View alarmTriangle;

    private CustomGridView lifeStyleGrid;
    private LifeStyleAdapter lifeStyleAdapter;
    private RecyclerView hoursRecycler;
    private LinearLayoutManager hoursLayoutManager;
    private HourlyTableAdapter hourlyAdapter;
    private RecyclerView forecastsRecycler;
    private LinearLayoutManager forecastLayoutManager;
    private ForecastAdapter forecastAdapter;
    private TextView msgText;
    private ObservableNestedScrollView scrollView;

    /**
     * Holds the Retrofit call that loadSecyMessages creates and enqueues; each call to
     * loadSecyMessages replaces it.
     */
    private Call<DataResult<List<SecyMessage>>> messageCall;

    /**
     * Runs from a runnable posted after the network reply, which can arrive after the activity is
     * gone, so it checks isDestroyed before touching msgText.
     */
    private void showMessage(SecyMessage msg) {
        if (isDestroyed()) return;
        msgText.setText(msg.getShowContent());
    }

    /**
     * Returns without changing anything when the current-weather part is null. Otherwise it sets
     * the header texts and hands the life-style, hourly and forecast lists to their adapters. Each
     * adapter then gets notifyDataSetChanged so its list redraws. It is called with cached data
     * from onCreate and with fresh or stored data from weatherFinished.
     */
    private void renderWeather(WeatherInfo weatherInfo) {
        WeatherInfo.Weather weather = weatherInfo.getWeather();
        if (weather == null) return;
        if (isDestroyed()) return;

        cityInfoText.setText(weatherInfo.getCity().getCityName());

        String temp = String.valueOf(weather.getTemp());
        tempText.setText(temp);
        // The font is loaded from assets on every render; if loading fails, the temperature still
        // shows in the default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sktq_number.ttf");
            tempText.setTypeface(typeface);
        } catch (Exception e) {}

        weatherStatusText.setText(weather.getCondTxt());
        // The wind level is appended only when windSC parses above zero. For example, "3" gives
        // the direction plus the formatted level, and "0" or "" gives the direction alone.
        // Non-numeric text makes Integer.valueOf throw, and windyText then shows the direction
        // alone.
        try {
            if (StringUtils.isNotEmpty(weather.getWindSC()) &&
                    Integer.valueOf(weather.getWindSC()) > 0) {
                windyText.setText(weather.getWindDir() + getResources().getString(R.string.windy_level, weather.getWindSC()));
            } else {
                windyText.setText(weather.getWindDir());
            }
        } catch (Exception e) {
            windyText.setText(weather.getWindDir());
        }
        // Humidity goes through the humidity_per string resource, which formats the raw hum value.
        humidityText.setText(getResources().getString(R.string.humidity_per, weather.getHum()));

        List<WeatherInfo.LifeStyle> lifeStyleList = weatherInfo.getLifeStyleList();
        lifeStyleAdapter.setData(lifeStyleList);
        lifeStyleAdapter.notifyDataSetChanged();

        hourlyAdapter.setData(weatherInfo.getHourlyWeatherList());
        hourlyAdapter.notifyDataSetChanged();

        forecastAdapter.setForecastList(weatherInfo.getForecastWeatherList());
        forecastAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after setContentView and before any renderWeather call, because renderWeather uses
     * the view and adapter fields set here.
     */
    private void initViews() {
        scrollView = (ObservableNestedScrollView) findViewById(R.id.container);

        cityInfoText = (TextView) findViewById(R.id.tv_city_info);

        tempText = (TextView) findViewById(R.id.tv_temp);
        weatherStatusText = (TextView) findViewById(R.id.tv_weather_status);
        windyText = (TextView) findViewById(R.id.tv_windy);
        humidityText = (TextView) findViewById(R.id.tv_humidity);

        LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.ll_alarm);
        LinearLayout alarmContentLayout = (LinearLayout) findViewById(R.id.ll_alarm_content);
        ImageView alarmValueImg = (ImageView) findViewById(R.id.iv_alarm_value);
        TextView alarmLabelText = (TextView) findViewById(R.id.tv_alarm_value);
        alarmTriangle = findViewById(R.id.v_alarm_triangle);

        hoursRecycler = findViewById(R.id.rv_hours);
        // Hours scroll sideways and forecast days stack vertically; each list owns its own layout
        // manager and adapter.
        hoursLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hourlyAdapter = new HourlyTableAdapter(this);
        hoursRecycler.setLayoutManager(hoursLayoutManager);
        hoursRecycler.setAdapter(hourlyAdapter);
        // The nested lists are made non-focusable so they do not take focus from the surrounding
        // scroll view.
        hoursRecycler.setFocusable(false);

        forecastsRecycler = findViewById(R.id.rv_forecasts);
        forecastLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        forecastAdapter = new ForecastAdapter(this);
        forecastsRecycler.setLayoutManager(forecastLayoutManager);
        forecastsRecycler.setAdapter(forecastAdapter);
        forecastsRecycler.setFocusable(false);

        lifeStyleGrid = findViewById(R.id.life_style_grid_view);
        lifeStyleAdapter = new LifeStyleAdapter(this);
        lifeStyleGrid.setAdapter(lifeStyleAdapter);
        lifeStyleGrid.setFocusable(false);

        msgText = (TextView) findViewById(R.id.tv_msg);

        scrollView.setNeedScroll(true);
        // Every callback of this listener has an empty body, so scrolling triggers no work here.
        scrollView.setOnScrollListener(new ObservableNestedScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableNestedScrollView scrollView, boolean dragging, int x, int y, int oldX, int oldY) {

            }

            @Override
            public void onScrollOffset(int deltaY, int target) {

            }

            @Override
            public void onScrollPercent(double y) {

            }

            @Override
            public void onScrollStateChanged(ObservableNestedScrollView scrollView, int scrollState) {

            }
        });
    }

    /**
     * Any exception from startActivity is caught and dropped, so the caller cannot tell whether
     * the screen opened.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, WeatherActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * After the normal finish, ActivityUtils starts the home activity, so any exit from this
     * screen ends there.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityUtils.startHomeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        // Paired with RxBus.get().unregister(this) in onDestroy.
        RxBus.get().register(this);

        // The lines below call getId on this value without a null check, so a GPS city is expected
        // to exist by now.
        gpsCity = UserCity.getGpsCity();

        initViews();

        // Cached data is drawn at once so the screen is not empty; newer data arrives later
        // through weatherFinished.
        WeatherInfo weatherInfo = WeatherCache.get(gpsCity.getId());
        if (weatherInfo != null) {
            renderWeather(weatherInfo);
        }
        WeatherIntentService.startLocating(this);
        loadSecyMessages();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no further bus events reach this instance
        // once it is torn down.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The immersion bar is applied on every resume, and the screen-show event is logged on
        // each resume too.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.init();
        Analytics.onEvent("sktq_tc_2_show");
    }

    /**
     * The annotation delivers events on the main thread, so renderWeather can touch views
     * directly. An event for city 101 while gpsCity has id 102 returns at once.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void weatherFinished(WeatherFinishedEvent weatherEvent) {
        if (isDestroyed()) return;
        if (weatherEvent.getCityId() != gpsCity.getId()) {
            return;
        }
        // When isSuccess() is false and WeatherCache holds nothing for this city, the JSON stored in WeatherStore is
        // parsed, put into WeatherCache under the city id, and drawn. Rows for other cities, and rows that
        // fail to parse, are skipped without notice.
        if (!weatherEvent.isSuccess()) {
            List<WeatherStore> weatherStoreList = DbHelper.getInstance().queryList(WeatherStore.class);
            // Scans every stored row. For a failed event with city id 7 and no cache entry for 7,
            // only the row whose city id is 7 is parsed and drawn.
            for (WeatherStore weatherStore : weatherStoreList) {
                WeatherInfo weatherInfo = WeatherCache.get(weatherStore.getCityId());
                if (weatherInfo == null && weatherEvent.getCityId() == weatherStore.getCityId()) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<WeatherInfo>() {}.getType();
                        weatherInfo = gson.fromJson(weatherStore.getWeatherInfo(), type);
                        WeatherCache.weatherInfoMap.put(weatherStore.getCityId(), weatherInfo);
                        renderWeather(WeatherCache.get(weatherEvent.getCityId()));
                    } catch (Exception e) {}
                }
            }
        }
        // Read again after the fallback loop, so on a failed event this may be the entry the loop
        // just stored. That entry is not drawn a second time.
        WeatherInfo weatherInfo = WeatherCache.get(weatherEvent.getCityId());
        // Drawing happens here only when isSuccess() is true; the false path draws inside the loop above.
        if (null != weatherInfo && weatherEvent.isSuccess()) {
            renderWeather(weatherInfo);
        }
    }

    /**
     * Runs asynchronously. The reply is ignored when the HTTP status is not successful or the
     * body's isSuccess is false.
     */
    public void loadSecyMessages() {
        messageCall = ApiClient.getInstance()
                .getApiService().getSecyMessages();
        messageCall.enqueue(new CustomCallback<DataResult<List<SecyMessage>>>(){
            @Override
            public void onFailure(Call<DataResult<List<SecyMessage>>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<DataResult<List<SecyMessage>>> call, Response<DataResult<List<SecyMessage>>> response) {
                if (!response.isSuccessful() || !response.body().isSuccess())
                    return;
                List<SecyMessage> showMessageList = new ArrayList<>();
                // An empty result list leaves msgText as it was.
                List<SecyMessage> secyMessageList = response.body().getResult();
                // Only the first message is shown
                for (SecyMessage secyMessage : secyMessageList) {
                    // Posting through ThreadUtils.runOnUiThread keeps the text view update on the
                    // main thread whatever thread runs the callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(secyMessage);
                        }
                    });
                    break;
                }
            }
        });
    }

}
