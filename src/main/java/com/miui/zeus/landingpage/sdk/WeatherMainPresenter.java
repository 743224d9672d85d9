/*
 * Drives the main weather screen for one city. It picks the city from the fragment arguments or
 * the first saved city, pushes cached weather from WeatherCache to WeatherMainView, and asks
 * WeatherIntentService for fresh data when none is cached or the cache is stale. init must run
 * first, since it sets the city and creates the handler used by the timed status steps and message
 * paging. Messages are fetched over the network, filtered against ids the user deleted, and paged
 * two at a time. The open methods launch detail screens with the city's id or code and log an
 * analytics event.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.TimeUtils;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.model.AqiTransModel;
import com.bellevio.weather.mvp.ui.activity.AlarmActivity;
import com.bellevio.weather.mvp.ui.activity.AqiActivity;
import com.bellevio.weather.mvp.ui.activity.ForecastActivity;
import com.bellevio.weather.mvp.ui.activity.RainfallActivity;
import com.bellevio.weather.mvp.ui.activity.WeatherDetailNewActivity;
import com.bellevio.weather.mvp.ui.activity.WeatherFeedbackActivity;
import com.bellevio.weather.mvp.ui.view.WeatherMainView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WeatherMainPresenter implements BasePresenter {

    private Context context = null;
    private WeatherMainView view = null;
    private City city;
    private Handler handler;

    private WeatherInfo.Weather weather;
    /**
     * These lists start empty and are replaced by loadWeatherInfo; lifeStyles, weather and air
     * stay null until then.
     */
    private List<WeatherInfo.HourlyWeather> hourlyWeathers = new ArrayList<>();
    private List<WeatherInfo.ForecastWeather> forecastWeathers = new ArrayList<>();
    private List<WeatherInfo.Alarm> alarms = new ArrayList<>();
    private List<WeatherInfo.LifeStyle> lifeStyles;
    private WeatherInfo.Air air;

    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private Call<DataResult<List<SecyMessage>>> secyMessageCall;
    private List<SecyMessage> secyMessages;
    /**
     * Start index of the messages the view shows. It resets to 0 on each new fetch and moves
     * forward by 2 on handler event 261.
     */
    private int messageIndex = 0;
    private Fragment fragment;

    /**
     * Only view is checked for null, although init reads fragment and most methods read context.
     */
    public WeatherMainPresenter(Fragment fragment, Context context, WeatherMainView view) {
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.fragment = fragment;
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

        // Order matters here: the city must be known before the weather lookup, and the handler
        // must exist before any delayed event is sent.
        initCity();

        initHandler();

        this.view.initView();

        // With no argument city and no saved cities, the screen stays empty and nothing is
        // requested.
        if (city == null) {
            return;
        }
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        if (weatherInfo != null) {
            // Cached sections are copied into the fields first, so the getters match what the view
            // is about to show.
            loadWeatherInfo();
            this.view.showWeather(weatherInfo);
            this.view.showMinuteForecast(weatherInfo.getMinute());
            this.view.showHourlyWeather(weatherInfo.getHourlyWeatherList());
            this.view.showDailyWeather(weatherInfo.getForecastWeatherList());
            this.view.showLifeStyle(weatherInfo.getLifeStyleList());
            this.view.showAir(weatherInfo.getAir());
            this.view.showAlarmHistory(weatherInfo.getAlarmList());

            loadSecyMessages();
        } else {
            // Without cached data a GPS city is located anew, while a saved city is requested
            // directly.
            if (city.isGps()) {
                WeatherIntentService.startLocating(context);
            } else {
                WeatherIntentService.startCityRequest(context, city);
            }
        }
    }

    private void initCity() {
        if (fragment.getArguments() != null) {
            // get city
            city = (City) fragment.getArguments().getSerializable("trans_data");
        }
        // Falls back to the first saved city; if there are none, city stays null.
        if (city == null) {

            if (CollectionUtils.isNotEmpty(UserCity.getCities())) {
                city = UserCity.getCities().get(0);
            }
        }
    }

    void initHandler() {
        // A Handler built with no arguments binds to the calling thread's Looper, so initHandler
        // must run on a thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Shows the alarms last copied by loadWeatherInfo, or the initial empty list
                    // if it has not run.
                    case 257:
                        if (view != null) {
                            view.showAlarms(alarms);
                        }
                        break;
                    case 261:
                        // advance to the next pair of messages
                        if (view != null) {
                            // There is no bounds check here: an index of 4 becomes 6, and the view
                            // receives the whole list with that index.
                            messageIndex += 2;
                            view.showMessages(secyMessages, messageIndex);
                        }

                        break;
                    // 258 -> 259 -> 260: update status steps, each scheduling the next one second later
                    case 258:
                        if (view != null) {
                            view.showCityInfo(260, city, "");
                        }
                        // Scheduled through sendMessageDelayed, which first drops any pending 259,
                        // so a repeated 258 restarts the chain instead of running it twice.
                        WeatherMainPresenter.this.sendMessageDelayed(259, 1000);
                        break;
                    case 259:
                        if (view != null) {
                            view.showCityInfo(257, city, "更新成功！1分钟前发布");
                        }
                        WeatherMainPresenter.this.sendMessageDelayed(260, 1000);
                        break;
                    case 260:
                        if (view != null) {
                            view.showCityInfo(256, city, "");
                        }
                        break;
                }
            }
        };
    }

    public void onStart() {
        // Expects init to have set a city, since it is read here without a null check.
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        if (weatherInfo != null) {
            // The update time is subtracted from the clock in milliseconds and then turned into
            // seconds. Data updated 150000 ms ago gives 150, which passes the limit and triggers a
            // refresh, while 90000 ms gives 90 and no refresh.
            long during = (System.currentTimeMillis() - weatherInfo.getUpdateTime()) / 1000;
            if (during > 120) {
                // refresh weather if data is older than 2 minutes
                if (city.isGps()) {
                    WeatherIntentService.startLocating(context);
                } else {
                    WeatherIntentService.startCityRequest(context, city);
                }
            }
        }
    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending message, so no status step or message page runs
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (secyMessageCall != null) {
            secyMessageCall.cancel();
        }
    }

    public WeatherInfo.Weather getWeather() {
        return weather;
    }

    public void loadWeatherInfo() {
        // Assumes the cache holds an entry for this city, which init checks before calling.
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        weather = weatherInfo.getWeather();
        weatherInfo.getMinute();
        hourlyWeathers = weatherInfo.getHourlyWeatherList();
        forecastWeathers = weatherInfo.getForecastWeatherList();
        lifeStyles = weatherInfo.getLifeStyleList();
        air = weatherInfo.getAir();

        alarms = weatherInfo.getAlarmList();
    }

    public List<WeatherInfo.HourlyWeather> getHourlyWeathers() {
        return hourlyWeathers;
    }

    public List<WeatherInfo.ForecastWeather> getForecastWeathers() {
        return forecastWeathers;
    }


    public WeatherInfo.Air getAir() {
        return air;
    }

    public City getCity() {
        return city;
    }

    public long getCityId() {
        // Returns 0 when no city was found.
        return city == null ? 0 : city.getId();
    }

    public void loadSecyMessages() {

        // A GPS city fetches messages without a city code; any other city filters by its code.
        if(city.isGps()) {
            secyMessageCall = ApiClient.getInstance().getApiService().getSecyMessages();
        }else{
            secyMessageCall = ApiClient.getInstance().getApiService().getSecyMessagesByCid(city.getCode());
        }

        secyMessageCall.enqueue(new CustomCallback<DataResult<List<SecyMessage>>>(){
            @Override
            public void onFailure(Call<DataResult<List<SecyMessage>>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<DataResult<List<SecyMessage>>> call, Response<DataResult<List<SecyMessage>>> response) {

                // Only a successful HTTP status with a successful body result updates the list;
                // any other outcome leaves the current messages in place.
                if(response.isSuccessful()){
                    if(response.body().isSuccess()){
                        // Deleted ids are stored as one comma-separated string. For example, with
                        // "3,7" stored and results with ids 3, 5 and 7, only 5 is kept.
                        String deleteIds = PreferenceHelper.getString(context, "secy_msg_delete_ids", "");

                        // skip messages the user has deleted
                        List<SecyMessage> filterMessages = new ArrayList<>();
                        for(SecyMessage m : response.body().getResult()){
                            if(!Arrays.asList(deleteIds.split(",")).contains(String.valueOf(m.getId()))){
                                filterMessages.add(m);
                            }
                        }
                        secyMessages = filterMessages;
                        // A freshly fetched list always starts paging from the first message.
                        messageIndex = 0;
                        view.showMessages(secyMessages, messageIndex);
                    }
                }
            }
        });
    }

    public void checkSecyMessages(){
        if(CollectionUtils.isNotEmpty(secyMessages)){
            if(messageIndex < secyMessages.size() - (2)){
                secyMessages.size();

            }
        }
    }

    public void removeMessages(int event) {
        if (handler != null) {
            handler.removeMessages(event);
        }
    }

    /**
     * Any pending event with the same code is dropped first, so at most one of each is queued and
     * its delay restarts. Nothing is sent before initHandler runs.
     */
    public void sendMessageDelayed(int event, long delayTime) {
        if (handler != null) {
            removeMessages(event);
            handler.sendEmptyMessageDelayed(event, delayTime);
        }
    }

    public void openAlarm() {
        if (city == null || context == null) {
            return;
        }
        if (city == null) {
            return;
        }
        // For a GPS city the field is replaced by the current GPS city from UserCity, and later
        // calls use that object as well.
        if (city.isGps()) {
            city = UserCity.getGpsCity();
        }
        AlarmActivity.start(context, city);
        Analytics.onEvent("launchAlarmFromMain");
    }

    public void openFeedback() {
        if (city == null || context == null) {
            return;
        }
        // The city id and the source "main" go to the screen, while analytics receives the city
        // code instead of the id.
        Intent intent = new Intent(context, WeatherFeedbackActivity.class);
        intent.putExtra("cityId", city.getId());
        intent.putExtra("from", "main");
        context.startActivity(intent);

        HashMap<String, String> hashMap = new HashMap<>();
        if (city != null) {
            hashMap.put("cid", city.getCode());
        }
        hashMap.put("from", "main");
        Analytics.onEvent("launchWeatherFeedbackFromMain", hashMap);
    }

    public void openForecast(Date date) {
        if (city == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, ForecastActivity.class);
        intent.putExtra("cid", city.getCode());
        // The date is passed as year-month-day text together with the city code.
        intent.putExtra("weatherDate", TimeUtils.date2String(date, "yyyy-MM-dd"));
        context.startActivity(intent);

        HashMap<String, String> hashMap = new HashMap<>();
        if (city != null) {
            hashMap.put("cid", city.getCode());
        }
        Analytics.onEvent("launchForecastFromMain", hashMap);
    }

    public void openAqi() {
        if (city == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, AqiActivity.class);
        // The AQI screen gets the city's code, name, coordinates and GPS flag packed into one
        // model rather than a city id.
        AqiTransModel transModel = new AqiTransModel();
        transModel.setCityCode(city.getCode());
        transModel.setCityName(city.getCityName());
        transModel.setLat(city.getLat());
        transModel.setLon(city.getLon());
        transModel.setGps(city.isGps());
        intent.putExtra("trans_model", transModel);
        context.startActivity(intent);

        HashMap<String, String> hashMap = new HashMap<>();
        if (city != null) {
            hashMap.put("cid", city.getCode());
        }
        Analytics.onEvent("launchAqiFromMain", hashMap);
    }

    public void openRainfall() {
        // No city data is passed; the city only has to be known.
        if (city != null && context != null) {
            Intent intent = new Intent(context, RainfallActivity.class);
            context.startActivity(intent);
        }
    }

    public void openWeatherDetail() {
        if (city != null && context != null) {
            Intent intent = new Intent(context, WeatherDetailNewActivity.class);
            intent.putExtra("cityId", city.getId());
            context.startActivity(intent);
        }
    }

    public void refreshWeather() {
        // Uses the same branching as init does when nothing is cached, and expects a city to be
        // set.
        if (city.isGps()) {
            WeatherIntentService.startLocating(context);
        } else {
            WeatherIntentService.startCityRequest(context, city);
        }
    }
}
