/*
 * Static helpers that turn city and weather data into display text, resource names and colours for
 * the weather screens. The two broadcast builders pick today's entry from the forecast list and
 * choose a greeting from the current time and sunrise/sunset. They then append the place name and
 * weather phrases in a fixed order. Warning, wind and weather-code helpers map Chinese texts or
 * codes to short ASCII keys for icon and background names, while the air-quality helpers map
 * readings to six shared colour names through their own thresholds. No fields are kept; lookup
 * maps are rebuilt on every call and the time is read from the system clock.
 */
package com.bellevio.weather.helper;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 帮助类，处理一些关于天气描述等文本内容
 */
public class WeatherTextHelper {
    /**
     * Builds the spoken forecast for today: greeting, optional show name, a fixed announcer
     * phrase, place, day and night conditions, temperature range and wind. Returns "" when city or
     * weather is null. For a sunny-to-cloudy day of 3 to 12 degrees with a level 3 north wind, the
     * tail reads like "今天白天到夜间，晴转多云，温度3度到12度，北风3级".
     */
    public static String buildForecastBroadcast(City city, WeatherInfo weatherInfo, int weatherBroadcastSource, String showName) {
        if (city == null || weatherInfo == null) {
            return "";
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date today = null;
        try {
            // Formatting now as "yyyy-MM-dd" and parsing it back drops the time of day, leaving
            // midnight today; if the parse fails the trace is printed and today stays null and is
            // still passed to isSameDay.
            today = df.parse(DateUtil.format(new Date(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        WeatherInfo.ForecastWeather resultForecast = null;
        if (weatherInfo.getForecastWeatherList() != null) {
            // Takes the first entry whose date falls on today; later entries for the same day are
            // ignored.
            for (WeatherInfo.ForecastWeather forecastWeather : weatherInfo.getForecastWeatherList()) {
                if (DateUtil.isSameDay(forecastWeather.getDate(), today)) {
                    resultForecast = forecastWeather;
                    break;
                }
            }
        }
        // Without today's entry no partial text is built and the caller gets "", unlike
        // buildCurrentBroadcast, which carries on.
        if (resultForecast == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // With both sunrise and sunset known, the greeting splits the day at sunrise, noon and
        // sunset; otherwise fixed bounds of 6:00, 12:00 and 19:00 are used, and any time outside
        // the matched windows, such as before sunrise, gets the evening greeting.
        if (StringUtils.isNotEmpty(resultForecast.getSr())
                && StringUtils.isNotEmpty(resultForecast.getSs())) {
            if (DateUtil.isCurrentTimeBetween(resultForecast.getSr(), "12:00")) {
                sb.append("上午好，");
            } else if (DateUtil.isCurrentTimeBetween("12:00", resultForecast.getSs())) {
                sb.append("下午好，");
            } else {
                sb.append("晚上好，");
            }
        } else if (DateUtil.isCurrentTimeBetween("6:00", "12:00")) {
            sb.append("上午好，");
        } else if (DateUtil.isCurrentTimeBetween("12:00", "19:00")) {
            sb.append("下午好，");
        } else {
            sb.append("晚上好，");
        }

        // Only a source value of 1 puts showName into the text; every other value leaves it out.
        if (weatherBroadcastSource == 1) {
            sb.append(showName);
        }
        sb.append("先知天气为您播报，");

        // The district is preferred, and the city name is used only when the district is empty.
        if (StringUtils.isEmpty(city.getDistrict())) {
            sb.append(city.getCity());
        } else {
            sb.append(city.getDistrict());
        }
        sb.append("，");
        sb.append("今天白天到夜间，");
        sb.append(resultForecast.getCondTxtDay());

        // The night condition is added after "转" only when it differs from the day condition, so a
        // day that stays the same reads as one condition.
        if (!resultForecast.getCondTxtDay().equals(resultForecast.getCondTxtNight())) {
            sb.append("转");
            sb.append(resultForecast.getCondTxtNight());
        }
        sb.append("，");
        sb.append("温度");
        sb.append(resultForecast.getMinTemp());
        sb.append("度到");
        sb.append(resultForecast.getMaxTemp());
        sb.append("度，");
        sb.append(resultForecast.getWindDir());
        sb.append(resultForecast.getWindSC());
        sb.append("级");

        return sb.toString();
    }

    /**
     * Builds the spoken report of current conditions. Unlike the forecast version it always
     * inserts showName, and a missing today entry only loses the sunrise/sunset greeting rather
     * than ending with "". If weatherInfo has no current weather the text stops after the place
     * name and its comma.
     */
    public static String buildCurrentBroadcast(City city, WeatherInfo weatherInfo, String showName) {
        if (city == null || weatherInfo == null) {
            return "";
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date today = null;
        try {
            today = df.parse(DateUtil.format(new Date(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        WeatherInfo.ForecastWeather resultForecast = null;
        if (weatherInfo.getForecastWeatherList() != null) {
            for (WeatherInfo.ForecastWeather forecastWeather : weatherInfo.getForecastWeatherList()) {
                if (DateUtil.isSameDay(forecastWeather.getDate(), today)) {
                    resultForecast = forecastWeather;
                    break;
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        // A null resultForecast is allowed here; it sends the greeting choice to the fixed
        // 6:00/12:00/19:00 bounds.
        if (resultForecast != null
                && StringUtils.isNotEmpty(resultForecast.getSr())
                && StringUtils.isNotEmpty(resultForecast.getSs())) {
            if (DateUtil.isCurrentTimeBetween(resultForecast.getSr(), "12:00")) {
                sb.append("上午好，");
            } else if (DateUtil.isCurrentTimeBetween("12:00", resultForecast.getSs())) {
                sb.append("下午好，");
            } else {
                sb.append("晚上好，");
            }
        } else if (DateUtil.isCurrentTimeBetween("6:00", "12:00")) {
            sb.append("上午好，");
        } else if (DateUtil.isCurrentTimeBetween("12:00", "19:00")) {
            sb.append("下午好，");
        } else {
            sb.append("晚上好，");
        }

        sb.append(showName);
        sb.append("先知天气为您播报，");

        if (StringUtils.isEmpty(city.getDistrict())) {
            sb.append(city.getCity());
        } else {
            sb.append(city.getDistrict());
        }
        sb.append("，");

        // Current values come from getWeather, not from the forecast entry picked above, which
        // served only the greeting.
        WeatherInfo.Weather weather = weatherInfo.getWeather();
        if (weather != null) {
            sb.append("现在天气，");
            sb.append(weather.getCondTxt());
            sb.append("，");
            sb.append("温度");
            sb.append(weather.getTemp());
            sb.append("度，");

            sb.append(weather.getWindDir());
            sb.append(weather.getWindSC());
            sb.append("级");
        }

        return sb.toString();
    }

    /**
     * Maps a Chinese warning colour name to its English word; any other name gives null, and a
     * null argument throws NullPointerException from the string switch.
     */
    public static String toEnglishColor(String warningColor) {
        switch (warningColor) {
            case "蓝色": return "blue";
            case "黄色": return "yellow";
            case "橙色": return "orange";
            case "红色": return "red";
            case "白色": return "white";
            default: return null;
        }
    }

    /**
     * Maps a warning type text to an icon name key; both forest-fire spellings share one key and
     * unknown types give "default". A null type throws NullPointerException, as with any string
     * switch.
     */
    public static String warningIconName(String type) {
        String result;
        switch (type) {
            case "台风":
                result = "taifeng";
                break;
            case "暴雪":
                result = "baoxue";
                break;
            case "暴雨":
                result = "baoyu";
                break;
            case "寒潮":
                result = "hanchao";
                break;
            case "大风":
                result = "dafeng";
                break;
            case "沙尘":
                result = "shachen";
                break;
            case "高温":
                result = "gaowen";
                break;
            case "干旱":
                result = "ganhan";
                break;
            case "雷电":
                result = "leidian";
                break;
            case "冰雹":
                result = "bingbao";
                break;
            case "森林火险":
            case "森林（草原）火险":
                result = "huozai";
                break;
            case "大雾":
                result = "dawu";
                break;
            case "霜冻":
                result = "shangdong";
                break;
            case "持续低温":
                result = "diwen";
                break;
            case "道路结冰":
                result = "jiebing";
                break;
            case "雷雨大风":
                result = "leiyudafeng";
                break;
            case "霾":
                result = "mai";
                break;
            case "沙尘暴":
                result = "shachenbao";
                break;
            default:
                result = "default";
                break;
        }
        return result;
    }

    /**
     * Coarser than warningIconName: only five types get their own code, and all others, including
     * snowstorm and cold wave, fall to "default".
     */
    public static String warningTypeCode(String type) {
        String result;
        switch (type) {
            case "台风":
                result = "typhoon";
                break;
            case "暴雨":
                result = "storm";
                break;
            case "大风":
                result = "high_wind";
                break;
            case "雷电":
                result = "thunder";
                break;
            case "高温":
                result = "high_temp";
                break;
            default:
                result = "default";
                break;
        }
        return result;
    }

    /**
     * Scales from 0 to 1 by screen height in pixels along a piecewise linear curve whose pieces
     * meet: 100 gives 1/3, 200 gives 2/3, 250 gives 2/3+50/600=0.75, 300 gives 5/6, 400 gives
     * 5/6+100/1200≈0.917, and 500 and above give 1. Zero gives 0 and negative heights give
     * negative values.
     */
    public static float scaleFactor(int screenHeightPx) {
        if (screenHeightPx <= 200) {
            return screenHeightPx / 200.0F * 0.6666667F;
        } else if (screenHeightPx > 200 && screenHeightPx <= 300) {
            return 2f / 3 + (screenHeightPx - 200) / 600f;
        } else if (screenHeightPx > 300 && screenHeightPx <= 500) {
            return 5f / 6 + (screenHeightPx - 300) / 1200f;
        } else {
            return 1;
        }
    }

    /**
     * Returns the explanatory paragraph for a life-index type code (drsg, flu, uv, cw or sport);
     * the map is rebuilt on each call and any other code gives null.
     */
    public static String lifeIndexDescription(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("drsg", "穿衣指数主要是根据体感温度、天空状况、气温变化、湿度及风等气象条件，对人们适宜穿着的服装进行分级，以提醒人们根据天气变化适当着装。");
        map.put("flu","临床实践表明，每当发生一次“天气突变”，感冒的人数常常随之突增。“天气突变”主要表现在气温、气压、降水、风、湿度等气象要素的剧烈变化上，一般都是由锋面天气系统带来的，尤其是冬春季，锋面活动更为频繁，常常诱发感冒或出现其它病症。");
        map.put("uv","紫外线指数是对紫外线强度由弱到强进行分级。紫外线指数的预报能够帮助人们在日常生活中避免在紫外线辐射最强烈的那一段时间里晒太阳或外出披长袖衬衫、涂抹防晒油等，防止强烈的紫外线过度照射危害人体健康。");
        map.put("cw", "洗车指数是根据过去一天气候情况对路面的影响，未来四天内天气是否会导致路面积水和泥土，是否容易使爱车溅上泥水；有无大风和沙尘天气，是否会使您的爱车沾染灰尘；温度是否过低，是否会造成车辆结冰。另外，部分城市会根据城市路面清洁频率，综合计算洗车指数。");
        map.put("sport", "户外运动受到天气影响较大，运动指数一般根据户外体感温度、空气污染情况、湿度、风力、气压等因素综合计算，提供户外运动建议。");
        return map.get(type);
    }

    /**
     * Keys join a type code with its level text, e.g. "uv" plus "强" gives "uv强" and the fourth uv
     * colour; unknown keys fall back to the first car-wash colour rather than failing.
     */
    public static int lifeIndexColorRes(String key) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put("drsg炎热", R.color.bg_ls_detail_drsg1);
        colorMap.put("drsg热", R.color.bg_ls_detail_drsg2);
        colorMap.put("drsg舒适", R.color.bg_ls_detail_drsg3);
        colorMap.put("drsg较舒适", R.color.bg_ls_detail_drsg4);
        colorMap.put("drsg较冷", R.color.bg_ls_detail_drsg5);
        colorMap.put("drsg冷", R.color.bg_ls_detail_drsg6);
        colorMap.put("drsg寒冷", R.color.bg_ls_detail_drsg7);
        colorMap.put("flu少发", R.color.bg_ls_detail_flu1);
        colorMap.put("flu易发", R.color.bg_ls_detail_flu2);
        colorMap.put("flu较易发", R.color.bg_ls_detail_flu3);
        colorMap.put("flu极易发", R.color.bg_ls_detail_flu4);
        colorMap.put("cw非常适宜", R.color.bg_ls_detail_cw1);
        colorMap.put("cw较适宜", R.color.bg_ls_detail_cw2);
        colorMap.put("cw较不适宜", R.color.bg_ls_detail_cw3);
        colorMap.put("cw不宜", R.color.bg_ls_detail_cw4);
        colorMap.put("uv最弱", R.color.bg_ls_detail_uv1);
        colorMap.put("uv弱", R.color.bg_ls_detail_uv2);
        colorMap.put("uv中等", R.color.bg_ls_detail_uv3);
        colorMap.put("uv强", R.color.bg_ls_detail_uv4);
        colorMap.put("uv很强", R.color.bg_ls_detail_uv5);
        colorMap.put("sport适宜", R.color.bg_ls_detail_sport1);
        colorMap.put("sport较适宜", R.color.bg_ls_detail_sport2);
        colorMap.put("sport较不宜", R.color.bg_ls_detail_sport3);
        // The map is read twice; the first read only guards against unboxing a null Integer into
        // int.
        if ( colorMap.get(key) == null ) {
            return R.color.bg_ls_detail_cw1;
        }
        return colorMap.get(key);
    }

    /**
     * Uses the same joined keys as lifeIndexColorRes but returns a level "1" to "3" as text; no
     * drsg key is listed, so every clothing key, like any unknown key, gives "1".
     */
    public static String lifeIndexLevel(String key) {
        HashMap<String, Integer> levelMap = new HashMap<>();
        levelMap.put("flu少发", 1);
        levelMap.put("flu易发", 2);
        levelMap.put("flu较易发", 3);
        levelMap.put("flu极易发", 3);
        levelMap.put("cw非常适宜", 1);
        levelMap.put("cw较适宜", 2);
        levelMap.put("cw较不适宜", 2);
        levelMap.put("cw不宜", 3);
        levelMap.put("uv最弱", 1);
        levelMap.put("uv弱", 1);
        levelMap.put("uv中等", 2);
        levelMap.put("uv强", 3);
        levelMap.put("uv很强", 3);
        levelMap.put("sport适宜", 1);
        levelMap.put("sport较适宜", 2);
        levelMap.put("sport较不宜", 3);
        if ( levelMap.get(key) == null ) {
            return "1";
        }
        return levelMap.get(key).toString();
    }

    /**
     * Turns a weather code into a background name: categories default, thunder, dust, smog and
     * shade get a single "screen_" name, others a day or night suffix from isDaytime, e.g. code
     * "101" at 10:00 gives "screen_cloud_day".
     */
    public static String screenBackgroundName( String weatherCode) {
        String category = weatherCategory(weatherCode);
        if("default;thunder;dust;smog;shade".contains(category)) {
            return "screen_" + category;
        } else{
            if (isDaytime()) {
                return  "screen_" + category +  "_day";
            } else{
                return  "screen_" + category +  "_night";
            }
        }
    }

    /**
     * Groups a weather code into one of ten categories (sun, cloud, rain, thunder, dust, fog,
     * smog, shade, snow, default) by checking whether each semicolon-separated code list contains
     * it. The lists are tried in the order written and the first hit wins; null or unmatched codes
     * give "default".
     */
    public static String weatherCategory(String weatherCode) {
        String result = "default";
        if(weatherCode != null) {
            if ("100;150;151;152;153;200;201;202;203;204;205;206;207;208;209;210;211;212;213;800;801;802;803;804;805;806;807;900".contains(weatherCode)) {
                // 晴
                result = "sun";
            } else if ("101;102;103".contains(weatherCode)) {
                // 云
                result = "cloud";
            } else if ("300;301;302;305;306;307;308;309;310;311;312;313;314;315;316;317;318;319;399;350;351".contains(weatherCode)) {
                // 雨
                result = "rain";
            } else if ("303;304".contains(weatherCode)) {
                // 雷
                result = "thunder";
            } else if ("503;504;507;508".contains(weatherCode)) {
                // 沙
                result = "dust";
            } else if ("500;501;509;510;514;515;509;510".contains(weatherCode)) {
                // 雾
                result = "fog";
            } else if ("502;511;512;513".contains(weatherCode)) {
                // 霾
                result = "smog";
            } else if ("104;154".contains(weatherCode)) {
                // 阴
                result = "shade";
            } else if ("400;401;402;403;404;405;406;407;456;457;408;409;410;499;901".contains(weatherCode)) {
                // 雪
                result = "snow";
            }
        }
        return result;
    }

    /**
     * Reduces a Chinese wind direction to a compass code. The two-character diagonals are tested
     * before the single directions because "东北" also contains "东" and "北", so testing "东" first
     * would turn northeast into "e". Text with no direction keeps the initial "n", and a null
     * argument throws on contains.
     */
    public static String windDirectionCode(String windDirection) {
        String result = "n";
        if (windDirection.contains("东北")) {
            result = "en";
        } else if (windDirection.contains("西北")){
            result = "wn";
        } else if (windDirection.contains("东南")){
            result = "es";
        } else if (windDirection.contains("西南")){
            result = "ws";
        } else if (windDirection.contains("东")){
            result = "e";
        } else if (windDirection.contains("西")){
            result = "w";
        } else if (windDirection.contains("南")){
            result = "s";
        } else if (windDirection.contains("北")){
            result = "n";
        }
        return result;
    }

    /**
     * Day runs from 06:00 through 19:00 inclusive. Both sides are zero-padded "HH:mm" strings of
     * equal length, so compareTo orders them as times: "19:00" counts as day and "19:01" does not.
     */
    public static boolean isDaytime() {
        String nowTime = DateUtil.format(new Date(), "HH:mm");
        String startTime = "06:00";
        String endTime = "19:00";
        if(startTime.compareTo(nowTime)<=0 && endTime.compareTo(nowTime)>=0) {
            return true ;
        }
        return false ;
    }

    /**
     * Summarises a city from the cached weather for its id. Gives "" for a null city or no cache
     * entry, and only the city name when no current weather is held. Otherwise it gives the name
     * followed by e.g. " 25°，今天晴28°/18°，查看更多 >", with today's maximum before the minimum.
     */
    public static String citySummaryText(City city) {
        if(city == null) {
            return "";
        }
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        if (weatherInfo == null) {
            return "";
        }
        WeatherInfo.Weather weather = weatherInfo.getWeather();
        StringBuilder sb = new StringBuilder();
        sb.append(city.getCityName());
        if (weather != null) {
            sb.append(" ");
            sb.append(weather.getTemp());
            sb.append("°，");
            sb.append("今天");
            sb.append(weather.getCondTxt());
            sb.append(weather.getTodayTempMax());
            sb.append("°/");
            sb.append(weather.getTodayTempMin());
            sb.append("°，");
            sb.append("查看更多 >");
        }
        return sb.toString();
    }

    /**
     * Maps an AQI to a colour name with bands 0–50 green, 51–100 yellow, 101–150 orange, 151–200
     * red, 201–300 purple and above 300 deep_red; zero and negative values land in green.
     * aqiProgressImageUrl and aqiLevelText use the same bounds.
     */
    public static String aqiColor(int aqi) {
        if (aqi <= 50) {
            return "green";
        } else if (aqi > 50 && aqi <= 100) {
            return "yellow";
        } else if (aqi > 100 && aqi <= 150) {
            return "orange";
        } else if (aqi > 150 && aqi <= 200) {
            return "red";
        } else if (aqi > 200 && aqi <= 300) {
            return "purple";
        } else if (aqi > 300) {
            return "deep_red";
        }
        return "green";
    }

    /**
     * Same bands as aqiColor, returning a remote progress-bar image address whose file name ends
     * in that colour, e.g. 120 picks the orange image.
     */
    public static String aqiProgressImageUrl(int aqi) {
        String aqiPg;
        if (aqi <= 50) {
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_green.png";
        }else if(aqi>50 && aqi<=100){
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_yellow.png";
        }else if(aqi >100 && aqi<=150){
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_orange.png";
        }else if(aqi>150 && aqi<=200){
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_red.png";
        }else if(aqi>200 && aqi<=300){
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_purple.png";
        }else if (aqi>300){
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_deep_red.png";
        }else{
            aqiPg =  "https://static.cdn.example/android/res/bg_aqi_progress_green.png";
        }
        return aqiPg;

    }
    /**
     * Where the AQI lies on the six-colour bar, from 0 (AQI 0) to 1 (AQI 500 and above). Each band
     * of aqiColor takes an equal sixth of the bar and the value moves evenly inside it, e.g. 50
     * gives 1/6, 75 gives 1.5/6 and 200 gives 4/6. Zero and negative values give 0.
     */
    public static float getAqiProgress(int aqi) {
        // Bounds are the band edges of aqiColor with 500 as the top of the last band; values above
        // 500 pass every test and reach the final 1.
        int[] bounds = {0, 50, 100, 150, 200, 300, 500};
        if (aqi <= 0) {
            return 0f;
        }
        for (int i = 1; i < bounds.length; i++) {
            if (aqi <= bounds[i]) {
                // For AQI 400 the loop stops at i=6 (300 to 500): inBand=100/200=0.5 and the
                // result is (5+0.5)/6≈0.917. The float cast keeps the division from truncating to
                // 0.
                float inBand = (aqi - bounds[i - 1]) / (float) (bounds[i] - bounds[i - 1]);
                return (i - 1 + inBand) / 6f;
            }
        }
        return 1f;
    }

    /**
     * Chinese level label on the aqiColor bands, e.g. 80 gives "良" and 320 gives "严重".
     */
    public static String aqiLevelText(int aqi) {
        if(aqi <=50){
            return "优";
        }
        else if(aqi>50 && aqi <=100){
            return "良";
         }
        else if(aqi>100 && aqi <=150){
            return "轻度";
        }
        else if(aqi>150 && aqi <=200){
            return "中度";
        }
        else if(aqi>200 && aqi <=300){
            return "重度";
        }
        else if(aqi>300){
            return "严重";
        }
        else {
            return "";
        }
    }
    /**
     * Carbon monoxide is the only pollutant taken as float, with bounds 5, 10, 35, 60 and 90 on
     * the aqiColor colour names; NaN fails every comparison and falls through to the final
     * "green".
     */
    public static String coLevelColor(float co) {
        if (co <= 5) {
            return "green";
        } else if (co > 5 && co <= 10) {
            return "yellow";
        } else if (co > 10 && co <= 35) {
            return "orange";
        } else if (co > 35 && co <= 60) {
            return "red";
        } else if (co > 60 && co <= 90) {
            return "purple";
        } else if (co > 90) {
            return "deep_red";
        }
        return "green";
    }

    /**
     * NO2 bands end at 100, 200, 700, 1200 and 2340; a value on a bound takes the lower colour,
     * e.g. 200 is yellow and 201 orange.
     */
    public static String no2LevelColor(int no2) {
        if (no2 <= 100) {
            return "green";
        } else if (no2 > 100 && no2 <= 200) {
            return "yellow";
        } else if (no2 > 200 && no2 <= 700){
            return "orange";
        } else if (no2 > 700 && no2 <= 1200){
            return "red";
        } else if (no2 > 1200 && no2 <= 2340){
            return "purple";
        } else if (no2 > 2340){
            return "deep_red";
        }
        return "green";
    }

    /**
     * Ozone bands end at 160, 200, 300, 400 and 800, e.g. 250 gives orange.
     */
    public static String ozoneLevelColor(int ozone) {
        if (ozone <= 160) {
            return "green";
        } else if (ozone > 160 && ozone <= 200) {
            return "yellow";
        } else if (ozone > 200 && ozone <= 300){
            return "orange";
        } else if (ozone > 300 && ozone <= 400){
            return "red";
        } else if (ozone > 400 && ozone <= 800){
            return "purple";
        } else if (ozone > 800){
            return "deep_red";
        }
        return "green";
    }

    /**
     * PM10 bands end at 50, 150, 250, 350 and 420, e.g. 400 gives purple.
     */
    public static String pm10LevelColor(int pm10) {
        if (pm10 <= 50) {
            return "green";
        } else if (pm10 > 50 && pm10 <= 150) {
            return "yellow";
        } else if (pm10 > 150 && pm10 <= 250) {
            return "orange";
        } else if (pm10 > 250 && pm10 <= 350) {
            return "red";
        } else if (pm10 > 350 && pm10 <= 420) {
            return "purple";
        } else if (pm10 > 420) {
            return "deep_red";
        }
        return "green";
    }

    /**
     * PM2.5 bands end at 35, 75, 115, 150 and 250, e.g. 80 gives orange.
     */
    public static String pm25LevelColor(int pm25) {
        if (pm25 <= 35) {
            return "green";
        } else if (pm25 > 35 && pm25 <= 75) {
            return "yellow";
        } else if (pm25 > 75 && pm25 <= 115) {
            return "orange";
        } else if (pm25 > 115 && pm25 <= 150) {
            return "red";
        } else if (pm25 > 150 && pm25 <= 250) {
            return "purple";
        } else if (pm25 > 250) {
            return "deep_red";
        }
        return "green";
    }

    /**
     * SO2 bands end at 150, 500, 650, 800 and 1600, e.g. 700 gives red.
     */
    public static String so2LevelColor(int so2Level) {
        if (so2Level <= 150) {
            return "green";
        } else if (so2Level > 150 && so2Level <= 500) {
            return "yellow";
        } else if (so2Level > 500 && so2Level <= 650){
            return "orange";
        } else if (so2Level > 650 && so2Level <= 800){
            return "red";
        } else if (so2Level > 800 && so2Level <= 1600){
            return "purple";
        } else if (so2Level > 1600){
            return "deep_red";
        }
        return "green";
    }
}
