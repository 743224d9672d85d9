/*
 * Runs an Android service that either fetches weather for a city passed in the start intent or
 * locates the device through the Tencent SDK and then fetches weather for the located city. A
 * location fix is written into the shared GPS city, saved through DbHelper and set on UserCity
 * before fetchWeather sends its request. fetchWeather queries by names for GPS cities and by code
 * for others. On success it merges the server's city fields and caches the result in memory and in
 * the database; for the GPS city it also refreshes the shortcut, notification and temperature
 * corner. Every outcome posts a WeatherFinishedEvent on RxBus. startLocating sets
 * GuideFlags.locating, and the weather callbacks clear it once requestingLocation is set.
 */
package com.bellevio.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.GuideFlags;
import com.miui.zeus.landingpage.sdk.TempCornerHelper;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.WeatherFinishedEvent;
import com.bellevio.weather.manager.RainfallShortcutManager;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.WeatherStore;
import com.bellevio.weather.db.model.WeatherStore_Table;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.http.request.RequestPushToken;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.manager.NotificationHelper;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A {@link Service} that locates the device and requests weather info
 * for the located or a given city.
 * <p>
 * Helper methods are available for starting the service.
 */
public class WeatherIntentService extends Service {

    /**
     * an intent with this action is used for request weather info with
     * a specified {@link City} parameter
     */
    public static final String ACTION_REQUEST = "com.bellevio.farm.weather.service" +
            ".action.REQUEST";

    /**
     * an intent with this action is used for refresh current location city
     * and request its weather info
     */
    public static final String ACTION_LOC_REQUEST = "com.bellevio.farm.weather.service" +
            ".action.LOC.REQUEST";
    /**
     * Key for the Serializable City that startCityRequest puts into the intent and onStartCommand
     * reads back with getSerializableExtra.
     */
    public static final String EXTRA_TRANSFERRED_DATA = "trans_data";

    /**
     * Created lazily in locateOnce and reused for every later single-shot request, as is the
     * request below.
     */
    private TencentLocationManager tencentLocationManager;
    private TencentLocationRequest tencentLocationRequest;
    /**
     * Set by requestLocation; until one location request has arrived, the weather callbacks leave
     * GuideFlags.locating untouched.
     */
    private boolean requestingLocation = false;

    /**
     * Used by systemLocationListener to unregister itself after its first callback.
     */
    private LocationManager systemLocationManager;

    /**
     * Acts as a one-shot listener: a non-null fix is reverse-geocoded and fetched through
     * resolveAddress, and the listener is then removed whether or not the fix was null.
     */
    public LocationListener systemLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtils.i("FWFW", "监视地理位置变化-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                resolveAddress(location);
            }
            // Removing the updates here keeps later fixes from starting more geocode and weather
            // requests.
            systemLocationManager.removeUpdates(systemLocationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Android creates services through a public no-argument constructor, so this one must stay.
     */
    public WeatherIntentService() {
        super();
    }

    /**
     * Reverse-geocodes the fix into province, city, district and street, writes them with the
     * coordinates into the GPS city, saves it and starts a weather fetch. It returns the Geocoder
     * results, which stay null when the lookup fails. When that happens, all the address fields
     * stay null.
     */
    private List<Address> resolveAddress(@Nullable Location location) {
        // Records 3 as the location_type preference; the Tencent listener records 2 for its own
        // fixes.
        PreferenceHelper.putInt(Utils.getApp(), "location_type", 3);
        List<Address> addresses = null;
        if (location != null) {
            try {
                // Geocoder lookups can throw, for example an IOException when no backend answers;
                // the error is only printed and the parsing below is skipped.
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                addresses = gcd.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                LogUtils.i("FWFW", "获取地址信息：" + addresses.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String province = null;
        String city = null;
        String district = null;
        String street = null;
        if (CollectionUtils.isNotEmpty(addresses)) {
            // Only the first result is read, since at most one was asked for.
            Address fromLocation = addresses.get(0);
            try {
                String addressLine = addresses.get(0).getAddressLine(0);
                Map<String, String> stringStringMap = null;
                // Below API 26, or when the line is not read as province and city, the map stays
                // null, so the get calls below throw and the catch falls back to the Address
                // fields. The same fallback runs on any parse error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stringStringMap = parseAddress(addressLine);
                }
                province = stringStringMap.get("province");
                city = stringStringMap.get("city");
                // The parser keeps the district level under "country"; "poiName" is only filled
                // for the four municipalities, so it is null for other addresses.
                district = stringStringMap.get("country");
                street = stringStringMap.get("poiName");
                LogUtils.i("FWFW", GsonUtils.toJson(stringStringMap));
            } catch (Exception e) {
                // Falls back to the structured Address fields: district takes the sub-locality, or
                // the sub-admin-area when the sub-locality is empty, and street stays as it was.
                province = fromLocation.getAdminArea();
                city = fromLocation.getLocality();
                district = TextUtils.isEmpty(fromLocation.getSubLocality()) ?
                        fromLocation.getSubAdminArea() : fromLocation.getSubLocality();
            }
            try {
                // A non-empty second address line overrides the street taken from the parser; any
                // error reading it leaves street unchanged.
                String addressLine = addresses.get(0).getAddressLine(1);
                if (StringUtils.isNotEmpty(addressLine)) {
                    street = addressLine;
                }
            } catch (Exception e) {

            }
        }
        Double lat = location.getLatitude();
        Double lon = location.getLongitude();
        // Reuses the stored GPS city when one exists, so the same record is updated on every fix;
        // a new City is made only when none is stored.
        City gpsCity = UserCity.getGpsCity();
        if (gpsCity == null) {
            gpsCity = new City();
        }
        gpsCity.setProvince(province);
        gpsCity.setCity(city);
        gpsCity.setDistrict(district);
        // Street is cleared here and the parsed street goes to poiName instead, while the Tencent
        // path fills both fields.
        gpsCity.setStreet(null);
        gpsCity.setGps(true);
        gpsCity.setLat(lat);
        gpsCity.setLon(lon);
        gpsCity.setPoiName(street);
        // A constraint error on save is ignored; the in-memory city is still set on UserCity and
        // used for the fetch.
        try {
            DbHelper.getInstance().save(gpsCity);
        } catch (SQLiteConstraintException e) {

        }
        UserCity.setGpsCity(gpsCity);
        fetchWeather(gpsCity);
        return addresses;
    }

    /**
     * mark that a location was requested and start locating
     */
    private void requestLocation() {
        // Set before the request starts so the weather callbacks, which may run much later, know
        // this run began from a location request.
        requestingLocation = true;
        startLocation();
    }

    /**
     * request weather info for the given city
     *
     * @param city {@link City} for querying weather info
     */
    private void requestWeather(City city) {
        fetchWeather(city);
    }


    /**
     * Posts the stored push token to the server together with the city code and coordinates. It
     * does nothing when no token is stored.
     */
    private void registerPushToken(City gpsCity) {
        String pushToken = PreferenceHelper.getString(WeatherApplication.getAppContext(),
                "push_token", null);
        if (pushToken != null) {
            RequestPushToken requestPushToken = new RequestPushToken();
            requestPushToken.setCid(gpsCity.getCode());
            requestPushToken.setLatitude(String.valueOf(gpsCity.getLat()));
            requestPushToken.setLongitude(String.valueOf(gpsCity.getLon()));
            requestPushToken.setRegistrationId(pushToken);
            // The first matching ROM check wins; on any other ROM the push channel is left unset.
            if (RomUtils.isHuawei()) {
                requestPushToken.setPushChannel(RequestPushToken.PushChannel.hms_android);
            } else if (RomUtils.isVivo()) {
                requestPushToken.setPushChannel(RequestPushToken.PushChannel.vivo_android);
            } else if (RomUtils.isOppo()) {
                requestPushToken.setPushChannel(RequestPushToken.PushChannel.opoo_android);
            }
            // Both callbacks are empty, so the outcome of the registration is neither retried nor
            // reported.
            ApiClient.getInstance().getApiService().postRegPush(requestPushToken).enqueue(new CustomCallback<DataResult>() {

                @Override
                public void onResponse(Call<DataResult> call, Response<DataResult> response) {
                }

                @Override
                public void onFailure(Call<DataResult> call, Throwable t) {
                }
            });
        }
    }

    /**
     * request weather info for the specified {@link City} and refresh cities
     * reading from the server api side.
     *
     * @param city {@link City} for querying
     */
    private void fetchWeather(City city) {
        // Used only to log how long the weather request took.
        final long startTime = System.currentTimeMillis();
        // A null city, such as a missing intent extra, is replaced by a new empty GPS city. That
        // city becomes both the GPS and the selected city and is saved before the query is built.
        if (city == null) {
            city = new City();
            city.setGps(true);
            UserCity.setGpsCity(city);
            UserCity.setSelectCity(city);
            DbHelper.getInstance().save(city);
        }
        LogUtils.i("WeatherIntentService", city.isGps(), city.getCode());
        Call<DataResult<WeatherInfo>> result = null;
        // GPS cities are queried by province, city and district names, since their server code may
        // not be known yet; stored cities are queried by code.
        if (city.isGps()) {
            Map<String, String> params = new HashMap<>();
            params.put("provinceName", city.getProvince());
            params.put("cityName", city.getCity());
            params.put("districtName", city.getDistrict());
            result = ApiClient.getInstance().getApiService().getWeatherInfo(params);
        } else {
            result = ApiClient.getInstance().getApiService().getWeatherInfo(city.getCode());
        }
        // The anonymous callback needs a final reference; it changes this same City object, so
        // callers holding it see the merged fields.
        final City finalCity = city;
        result.enqueue(new CustomCallback<DataResult<WeatherInfo>>() {
            @Override
            public void onResponse(Call<DataResult<WeatherInfo>> call, Response<DataResult<WeatherInfo>> response) {
                super.onResponse(call, response);
                LogUtils.i("WeatherIntentService", "requestWeatherInfo cost", System.currentTimeMillis() - startTime);
                // Success needs all four conditions: an HTTP success, the body's success flag, a
                // result and a city inside it. Any other reply posts a failure event.
                if (response.isSuccessful() && response.body().isSuccess() && response.body().getResult() != null
                        && response.body().getResult().getCity() != null) {
                    City city = response.body().getResult().getCity();
                    WeatherInfo weatherInfo = response.body().getResult();
                    weatherInfo.setUpdateTime(System.currentTimeMillis());
                    // The code always comes from the server, while name fields are only filled
                    // when empty, so geocoded names win over the server's.
                    finalCity.setCode(city.getCode());
                    if (StringUtils.isEmpty(finalCity.getProvince())) {
                        finalCity.setProvince(city.getProvince());
                    }
                    if (StringUtils.isEmpty(finalCity.getCity())) {
                        finalCity.setCity(city.getCity());
                    }
                    if (StringUtils.isEmpty(finalCity.getDistrict())) {
                        finalCity.setDistrict(city.getDistrict());
                    }

                    // A second fallback for district: if both the local and the server district
                    // are empty, the server's city name is used. For example, an empty district
                    // and a server name of "X" give the district "X".
                    if (StringUtils.isEmpty(finalCity.getDistrict())) {
                        finalCity.setDistrict(city.getName());
                    }
                    // Saved before updateCities so the refreshed city list carries the new code
                    // and names.
                    DbHelper.getInstance().save(finalCity);
                    UserCity.updateCities();
                    weatherInfo.setCity(finalCity);
                    // Shortcut, notification, temperature corner and push registration follow only
                    // the GPS city.
                    if (finalCity.isGps()) {
                        UserCity.setGpsCity(finalCity);
                        // The launcher's rain shortcut follows the GPS city.
                        RainfallShortcutManager.getInstance().refreshRainfallShortcut(WeatherApplication.getAppContext());
                        NotificationHelper.showPermanentNotification(WeatherApplication.getAppContext(), weatherInfo);
                        // The corner is shown only when the helper reports support and the result
                        // has a weather block to read the temperature from.
                        if (TempCornerHelper.isSupported() && weatherInfo.getWeather() != null) {
                            TempCornerHelper.showTempCorner(WeatherApplication.getAppContext(), weatherInfo.getWeather().getTemp());
                            Analytics.onEvent("showTempCorner");
                        }
                        registerPushToken(finalCity);
                    }
                    // Cached before the event is posted, so subscribers that read WeatherCache by
                    // the event's city id find the new data.
                    WeatherCache.weatherInfoMap.put(finalCity.getId(), weatherInfo);
                    WeatherFinishedEvent weatherFinishedEvent = new WeatherFinishedEvent();
                    weatherFinishedEvent.setSuccess(true);
                    weatherFinishedEvent.setCityId(finalCity.getId());
                    RxBus.get().post(weatherFinishedEvent);
                    try {
                        // Keeps one WeatherStore row per city id, overwriting the row if it exists
                        // or creating one, with the whole WeatherInfo stored as JSON. Errors are
                        // ignored because the memory cache and the event are already updated.
                        WeatherStore weatherStore = DbHelper.getInstance().querySingle(WeatherStore.class, WeatherStore_Table.cityId.eq(finalCity.getId()));
                        if (weatherStore == null) {
                            weatherStore = new WeatherStore();
                        }
                        weatherStore.setCityId(finalCity.getId());
                        weatherStore.setWeatherInfo(new Gson().toJson(weatherInfo));
                        DbHelper.getInstance().save(weatherStore);
                    } catch (Exception ex) {
                    }
                    LogUtils.i("WeatherIntentService", "request weather success ", finalCity.getId(),
                            finalCity.getCode(), finalCity.getCityName());
                } else {
                    WeatherFinishedEvent weatherFinishedEvent = new WeatherFinishedEvent();
                    weatherFinishedEvent.setSuccess(false);
                    weatherFinishedEvent.setCityId(finalCity.getId());
                    RxBus.get().post(weatherFinishedEvent);
                }
                // Cleared on both success and failure, but only after a location request has been
                // seen.
                if (requestingLocation) {
                    GuideFlags.locating = false;
                }
            }

            @Override
            public void onFailure(Call<DataResult<WeatherInfo>> call, Throwable t) {
                super.onFailure(call, t);
                LogUtils.i("WeatherIntentService", "onFailure", t.getMessage());
                // A network failure posts the same failure event with the city's id, so listeners
                // treat it like an unsuccessful reply.
                WeatherFinishedEvent weatherFinishedEvent = new WeatherFinishedEvent();
                weatherFinishedEvent.setSuccess(false);
                weatherFinishedEvent.setCityId(finalCity.getId());
                RxBus.get().post(weatherFinishedEvent);
                if (requestingLocation) {
                    GuideFlags.locating = false;
                }
            }
        });
    }

    /**
     * Starts this service to locate the device and request weather info
     * for the located city.
     */
    public static void startLocating(Context context) {
        try {

            // Set before the service starts so a guide screen sees the locating state at once; the
            // weather callbacks clear it.
            GuideFlags.locating = true;
            Intent intent = new Intent(context, WeatherIntentService.class);
            intent.setAction(ACTION_LOC_REQUEST);
            // startService can throw, for example when the app is in the background on newer
            // Android versions; such errors are swallowed.
            context.startService(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * Starts this service to perform action request weather
     * with the given city.
     */
    public static void startCityRequest(Context context, City city) {
        try {
            Intent intent = new Intent(context, WeatherIntentService.class);
            intent.setAction(ACTION_REQUEST);
            // Stored as a Serializable extra to match the getSerializableExtra read in
            // onStartCommand.
            intent.putExtra(EXTRA_TRANSFERRED_DATA, city);
            context.startService(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * Handles a Tencent fix by copying its address parts, coordinates and first POI name into the
     * GPS city, recording location_type 2, saving it and fetching weather. Without a location it
     * fetches for the current GPS city instead, and if that is null fetchWeather creates a new
     * one.
     */
    private TencentLocationListener tencentLocationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int i, String s) {

            LogUtils.i("FWFW", i, s);
            if (location != null) {
                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();
                String street = location.getStreet();
                Double lat = location.getLatitude();
                Double lon = location.getLongitude();
                String poiName = null;
                List<TencentPoi> poiList = location.getPoiList();
                // Only the first POI's name is kept; with no POIs, poiName stays null and
                // overwrites any earlier value.
                if (CollectionUtils.isNotEmpty(poiList)) {
                    poiName = poiList.get(0).getName();
                }
                City gpsCity = UserCity.getGpsCity();
                if (gpsCity == null) {
                    gpsCity = new City();
                }
                gpsCity.setProvince(province);
                gpsCity.setCity(city);
                gpsCity.setDistrict(district);
                gpsCity.setStreet(street);
                gpsCity.setGps(true);
                gpsCity.setLat(lat);
                gpsCity.setLon(lon);
                gpsCity.setPoiName(poiName);
                PreferenceHelper.putInt(Utils.getApp(), "location_type", 2);
                try {
                    DbHelper.getInstance().save(gpsCity);
                } catch (SQLiteConstraintException e) {

                }
                UserCity.setGpsCity(gpsCity);
                fetchWeather(gpsCity);
            } else {
                City gpsCity = UserCity.getGpsCity();
                fetchWeather(gpsCity);
            }
        }

        // Status updates are ignored; only onLocationChanged drives the fetch.
        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };

    /**
     * Asks the Tencent SDK for a single fresh fix delivered to tencentLocationListener. The
     * request is built once, so its level setting applies to every later call.
     */
    private void locateOnce() {
        if (tencentLocationManager == null) {
            tencentLocationManager = TencentLocationManager.getInstance(this);
        }
        if (tencentLocationRequest == null) {
            tencentLocationRequest = TencentLocationRequest.create();

            tencentLocationRequest.setRequestLevel(4);
        }
        // The main looper makes the callback, and so fetchWeather, run on the main thread.
        tencentLocationManager.requestSingleFreshLocation(tencentLocationRequest, tencentLocationListener,
                Looper.getMainLooper());
    }

    /*
     * 拆分地址：省、市、区县及兴趣点；无法拆分时返回 null
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Map<String, String> parseAddress(String text) {
        String regex = "((?<province>[^省]+省|.+自治区)|上海市|北京市|天津市|重庆市)"
                + "(?<city>[^市]+市|.+自治州|.+区)?"
                + "(?<country>[^县]+县|.+市|.+区|.+镇|.+局)?"
                + "(?<town>[^区]+区|.+镇)?"
                + "(?<village>.*)";
        Matcher m = Pattern.compile(regex).matcher(text);
        Map<String, String> map = new LinkedHashMap<String, String>();
        // If find succeeds more than once, each later match overwrites the keys from the one
        // before.
        while (m.find()) {
            String provinceString = "";
            // 校验直辖市
            Pattern patternProvince = Pattern.compile("(上海市|北京市|天津市|重庆市)");
            Matcher mProvince = patternProvince.matcher(text);
            boolean isFindProvince = mProvince.find();
            if (isFindProvince) {
                provinceString = mProvince.group(1);
            } else {
                provinceString = m.group("province");
            }
            map.put("province", provinceString == null ? "" : provinceString.trim());

            map.put("city", m.group("city") == null ? "" : m.group("city").trim());

            // For municipalities the regex's city group holds the district and its country group
            // the next level down, so both move one level; the "city" key keeps the group value.
            Pattern patternCity = Pattern.compile("(上海市|北京市|天津市|重庆市)");
            Matcher mCity = patternCity.matcher(provinceString);
            if (mCity.find() && m.group("city") != null) {
                map.put("country", m.group("city"));
                map.put("poiName", m.group("country") == null ? "" : m.group("country"));
            } else {
                map.put("country", m.group("country") == null ? "" : m.group("country"));
            }
        }
        // Null when nothing matched, which makes resolveAddress fall back to the Address fields.
        return map.isEmpty() ? null : map;
    }

    /**
     * Public entry point that logs and then requests one Tencent fix.
     */
    public void startLocation() {
        LogUtils.i("WeatherIntentService", "startLocation---");
        locateOnce();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatch the action of the provided intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("WeatherIntentService", "onHandleIntent---");
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_REQUEST.equals(action)) {
                // The city may be null when the extra is missing; fetchWeather then creates a new
                // GPS city.
                final City city = (City) intent.getSerializableExtra(EXTRA_TRANSFERRED_DATA);
                requestWeather(city);
            } else if (ACTION_LOC_REQUEST.equals(action)) {
                requestLocation();
            }
        }
        // A null intent, which Android can pass when it restarts the service, triggers nothing;
        // the base class default start mode is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start this service.
        return null;
    }
}
