/*
 * A debug screen whose tool panel is made visible only when the submit button sees one of two
 * fixed entries. The tools dump device and account identifiers, show any stored weather table as
 * JSON, copy the shown text, report web-load counters, open a typed URI in two web view
 * activities, edit the stored GPS city and switch a debug-log flag. initView wires every control
 * in one pass and also starts a location lookup, whose result is reverse-geocoded into
 * locationTextView. Location updates registered there are removed in onDestroy. The GPS city is
 * read once into currentCity, which the update button edits in place and writes back.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.xz.tianqi.R;

import com.google.gson.Gson;
import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.miui.zeus.landingpage.sdk.AppFlags;
import com.bellevio.weather.mvp.ui.view.MvpView;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.Air;
import com.bellevio.weather.db.model.Alarm;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.ForecastWeather;
import com.bellevio.weather.db.model.HourlyWeather;
import com.bellevio.weather.db.model.LifeStyle;
import com.bellevio.weather.db.model.Rainfall;
import com.bellevio.weather.db.model.User;
import com.bellevio.weather.db.model.Weather;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.view.custom.LoadingDialog;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.StringUtils;

import java.util.List;
import java.util.Locale;

public class SecretActivity extends BaseActivity implements MvpView {

    private LinearLayout passwordLayout;
    private Button submitButton;
    private EditText secretEditText;
    private ConstraintLayout contentLayout;

    private EditText basicInfoEditText;
    private Button weatherButton;
    private Button hourlyButton;
    private Button forecastButton;
    private Button lifeStyleButton;
    private Button airButton;
    private Button alarmButton;
    private Button rainfallButton;
    private TextView contentTextView;
    private Button copyButton;
    private Button webLoadButton;
    private EditText uriEditText;
    private Button loadButton;
    private Button setScrollTimeButton;

    private Switch logSwitch;
    private Button webLoadJsbButton;

    private EditText cidEditText;
    private EditText provinceEditText;
    private EditText cityEditText;
    private EditText districtEditText;
    private EditText streetEditText;
    private EditText latEditText;
    private EditText lonEditText;
    private CheckBox closeGpsCheckBox;
    private Button updateCityButton;
    /**
     * The first City with isGps true, or null; when it is null, the city fields stay empty and the
     * update button gets no listener.
     */
    private City currentCity;

    private TextView locationTextView;
    /**
     * Either the GPS or the network provider, chosen in startLocationUpdates; it stays null when
     * neither is enabled or permission is missing.
     */
    private String locationProvider;
    /**
     * Assigned only after a location permission check passes; onDestroy relies on it being null to
     * skip removeUpdates.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        initView();
    }

    /**
     * Builds one "key: value" line per identifier, reading User, AppInfoHelper, TokenManager and
     * the stored "push_token" preference at the moment of the call. A null value shows as the text
     * "null" through StringBuilder.append. The doubled newline leaves a blank line before the
     * preference value.
     */
    private String buildDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        String channel = getResources().getString(R.string.channel);
        builder.append("mac: ").append(User.getInstance().getMac())
                .append("\nimei: ").append(User.getInstance().getImei())
                .append("\npushId: ").append(User.getInstance().getPushId())
                .append("\nchannel: ").append(channel)
                .append("\nversion: ").append(String.valueOf(AppInfoHelper.getInstance().getVersionCode()))
                .append("\ndhid: ").append(AppInfoHelper.getInstance().getDhid())
                .append("\nandroid id: ").append(AppInfoHelper.getInstance().getAndroidId())
                .append("\ntoken: ").append(TokenManager.getInstance().getToken())
                .append("\nuid: ").append(TokenManager.getInstance().getUid2())
                .append("\n\npush Id: ").append(PreferenceHelper.getString(WeatherApplication.getAppContext(), "push_token", null))
                .append("\n");
        return builder.toString();
    }

    @Override
    public void initView() {
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        submitButton = (Button) findViewById(R.id.submit_button);
        secretEditText = (EditText) findViewById(R.id.secret_text_view);
        contentLayout = (ConstraintLayout) findViewById(R.id.content_layout);
        basicInfoEditText = (EditText) findViewById(R.id.basic_info_text_view);
        weatherButton = (Button) findViewById(R.id.weather_button);
        hourlyButton = (Button) findViewById(R.id.hourly_button);
        forecastButton = (Button) findViewById(R.id.forecast_button);
        airButton = (Button) findViewById(R.id.air_button);
        alarmButton = (Button) findViewById(R.id.alarm_button);
        rainfallButton = (Button) findViewById(R.id.rainfall_button);
        lifeStyleButton = (Button) findViewById(R.id.life_style_button);
        contentTextView = (TextView) findViewById(R.id.content_text_view);
        copyButton = (Button) findViewById(R.id.copy_button);
        webLoadButton = (Button) findViewById(R.id.web_load_button);
        webLoadJsbButton = (Button) findViewById(R.id.web_load_jsb_button);
        locationTextView = (TextView) findViewById(R.id.tv_location);

        // Filled once when the view is built, so values that change later appear only after the
        // screen is opened again.
        basicInfoEditText.setText(buildDeviceInfo());

        new LoadingDialog(this, getString(R.string.validing));
        // This runs before any password check, so the location lookup and its toasts start as soon
        // as the screen opens, even while the panel is still hidden.
        startLocationUpdates();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are compared exactly, case-sensitive and without trimming; a
                // non-matching entry leaves both layouts as they were and shows no message.
                if (TextUtils.equals("DEBUG_PASSWORD_1", secretEditText.getText().toString()) ||
                        TextUtils.equals("DEBUG_PASSWORD_2", secretEditText.getText().toString())) {
                    passwordLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        weatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the six buttons after it share one pattern: read every row of one model
                // through DbHelper.queryAll, serialize the list with Gson and replace
                // contentTextView's text. An empty table shows "[]".
                List<Weather> model = DbHelper.getInstance().queryAll(Weather.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        hourlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HourlyWeather> model = DbHelper.getInstance().queryAll(HourlyWeather.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        forecastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ForecastWeather> model = DbHelper.getInstance().queryAll(ForecastWeather.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        airButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Air> model = DbHelper.getInstance().queryAll(Air.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Alarm> model = DbHelper.getInstance().queryAll(Alarm.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        rainfallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Rainfall> model = DbHelper.getInstance().queryAll(Rainfall.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        lifeStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LifeStyle> model = DbHelper.getInstance().queryAll(LifeStyle.class);
                String json = new Gson().toJson(model);
                contentTextView.setText(json);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever contentTextView holds at that moment, whether a table dump or
                // the web statistics.
                ClipData clipData = ClipData.newPlainText("Label", contentTextView.getText());
                clip.setPrimaryClip(clipData);
                Toast.makeText(SecretActivity.this, "复制成功",
                        Toast.LENGTH_SHORT).show();
            }
        });
        EditText scrollTime = findViewById(R.id.ed_scroll_time);
        setScrollTimeButton = findViewById(R.id.bt_set_scroll_time);
        setScrollTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Shows counters read from preferences in the same contentTextView that the table dumps
        // use.
        webLoadButton.setOnClickListener((v) -> showWebStats(v));

        loadButton = findViewById(R.id.btn_load);
        uriEditText = findViewById(R.id.et_web);
        // Both load buttons read the same uriEditText; they differ only in the target activity and
        // the extras sent.
        loadButton.setOnClickListener((v) -> openWebView(v));

        webLoadJsbButton.setOnClickListener((v) -> openWebViewJsb(v));

        cidEditText = (EditText) findViewById(R.id.cid_edit_text);
        provinceEditText = (EditText) findViewById(R.id.province_edit_text);
        cityEditText = (EditText) findViewById(R.id.city_edit_text);
        districtEditText = (EditText) findViewById(R.id.district_edit_text);
        streetEditText = (EditText) findViewById(R.id.street_edit_text);
        latEditText = (EditText) findViewById(R.id.lat_edit_text);
        lonEditText = (EditText) findViewById(R.id.lon_edit_text);
        closeGpsCheckBox = (CheckBox) findViewById(R.id.close_gps_check_box);
        updateCityButton = (Button) findViewById(R.id.update_city_button);
        // Read once here; the edit fields and currentCity reflect the database only as of this
        // moment.
        currentCity = DbHelper.getInstance().queryFirstWhere(City.class, City_Table.isGps.eq(true));
        if (currentCity != null) {
            cidEditText.setText(currentCity.getCode());
            provinceEditText.setText(currentCity.getProvince());
            cityEditText.setText(currentCity.getCity());
            districtEditText.setText(currentCity.getDistrict());
            streetEditText.setText(currentCity.getStreet());
            // Written as String.valueOf text, so an unchanged field parses back through
            // Double.valueOf in the update handler.
            latEditText.setText(String.valueOf(currentCity.getLat()));
            lonEditText.setText(String.valueOf(currentCity.getLon()));
            closeGpsCheckBox.setChecked(currentCity.isCloseAutoGps());

            updateCityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lat and lon must parse as decimals; otherwise nothing is changed and the
                    // failure toast is shown.
                    Double lat;
                    Double lon;
                    try {
                        lat = Double.valueOf(latEditText.getText().toString());
                        lon = Double.valueOf(lonEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(SecretActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Fields are copied only after both numbers have parsed, so a bad lat or lon
                    // leaves currentCity unchanged. The text fields are taken as typed, including
                    // empty strings.
                    currentCity.setCode(cidEditText.getText().toString());
                    currentCity.setProvince(provinceEditText.getText().toString());
                    currentCity.setCity(cityEditText.getText().toString());
                    currentCity.setDistrict(districtEditText.getText().toString());
                    currentCity.setStreet(streetEditText.getText().toString());
                    currentCity.setLat(lat);
                    currentCity.setLon(lon);
                    currentCity.setCloseAutoGps(closeGpsCheckBox.isChecked());
                    // The boolean from update alone picks the toast; currentCity keeps the edited
                    // values in memory even when the write reports failure.
                    boolean result = DbHelper.getInstance().update(currentCity);
                    if (result) {
                        Toast.makeText(SecretActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SecretActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        logSwitch = (Switch) findViewById(R.id.switch_log);
        // Writes the checked state directly into the static AppFlags.debugLogEnabled, so the value
        // lasts beyond this screen for the life of the process, but nothing here saves it.
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppFlags.debugLogEnabled = true;
                } else {
                    AppFlags.debugLogEnabled = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Updates asked for when there was no last known location stop with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * getProviders(true) lists only enabled providers. GPS is preferred, then network; with
     * neither, a toast is shown and nothing else happens. Without location permission these calls
     * would throw SecurityException, so nothing is asked for. Both SDK branches behave the same.
     */
    private void startLocationUpdates() {
        // Either fine or coarse permission is enough to go on; with neither, locationManager stays
        // null and no provider is chosen.
        if (!DeviceUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && !DeviceUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> list = locationManager.getProviders(true);

        // GPS is checked first, so it wins whenever both providers are enabled.
        if (list.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
            Log.v("TAG", "定位方式GPS");


        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
            Log.v("TAG", "定位方式Network");
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // A cached fix is shown and geocoded at once, and no updates are requested; the
            // listener is registered only when no cached fix exists.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                Toast.makeText(this, location.getLongitude() + " " + location.getLatitude(), Toast.LENGTH_SHORT).show();
                Log.v("TAG", "获取上次的位置-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                geocodeLocation(location);
            } else {
                // The minimum interval is 3000 ms and the minimum distance is 1 m. Fixes keep
                // arriving at locationListener until onDestroy removes it.
                locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            }
        } else {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                //不为空,显示地理位置经纬度
                Toast.makeText(this, location.getLongitude() + " " + location.getLatitude(), Toast.LENGTH_SHORT).show();
                Log.v("TAG", "获取上次的位置-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                geocodeLocation(location);
            } else {
                locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
            }
        }
    }

    /**
     * Each fix it receives is toasted, logged and geocoded, and each one replaces
     * locationTextView's text. The other three callbacks ignore provider events.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Toast.makeText(SecretActivity.this, location.getLongitude() + " " + location.getLatitude(), Toast.LENGTH_SHORT).show();
                Log.v("TAG", "监视地理位置变化-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                geocodeLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Asks the Geocoder for at most one address at the fix and writes the coordinates and that
     * address list into locationTextView. This runs on the calling thread, which here is the main
     * thread of the activity or the listener callback.
     */
    private List<Address> geocodeLocation(Location location) {
        List<Address> result = null;
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                result = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                // The log and the text both use the list's toString, so the full address objects
                // are shown.
                Log.v("TAG", "获取地址信息：" + result.toString());
                locationTextView.setText(
                        "lon: " + location.getLongitude() + ", lat: " + location.getLatitude() + ", details: " + result.toString()
                );
            } catch (Exception e) {
                // Any exception from the geocoder or from formatting the result leads here; the
                // view then shows only the coordinates, and the method returns whatever result was
                // set before the failure.
                e.printStackTrace();
                locationTextView.setText(
                        "lon: " + location.getLongitude() + ", lat: " + location.getLatitude()
                );
            }
        }
        return result;
    }

    private void showWebStats(View v) {
        long totalPage = PreferenceHelper.getLong(this, "web_page_total", 0L);
        long totalLoadTime = PreferenceHelper.getLong(this, "web_page_total_time", 0L);
        // Integer division: for example, 10 pages with a total of 4500 gives 450. With zero pages
        // the average is 0, which avoids a division by zero.
        long averageTime = totalPage != 0 ? totalLoadTime / totalPage : 0;
        contentTextView.setText("totalPage：" + totalPage + "， totalLoadTime : " + totalLoadTime
                + "\n, averageTime：" + averageTime);
    }

    private void openWebView(View v) {
        // Does nothing for an empty field. The ad web type and the bury tag are sent as extras for
        // WebViewActivity.
        if (uriEditText.getText() != null && StringUtils.isNotEmpty(uriEditText.getText().toString())) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("intent_uri", uriEditText.getText().toString());
            intent.putExtra("intent_bury", "right_bottom_deeplink_ad");
            intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_AD);
            startActivity(intent);
        }
    }

    private void openWebViewJsb(View v) {
        if (uriEditText.getText() != null && StringUtils.isNotEmpty(uriEditText.getText().toString())) {
            // Sends only the URI, with no web type or bury extra, unlike openWebView.
            Intent intent = new Intent(this, WebViewJsbActivity.class);
            intent.putExtra("intent_uri", uriEditText.getText().toString());
            startActivity(intent);
        }
    }
}
