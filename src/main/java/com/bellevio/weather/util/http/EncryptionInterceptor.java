/*
 * OkHttp interceptor that replaces each outgoing request's headers with a freshly built set,
 * AES-encrypts the request body, sends it, and decrypts the body of successful responses. Control
 * runs intercept, then buildBaseHeaders, then encryptRequest, which builds the headers again, then
 * chain.proceed, then decryptResponse. The key and IV are fetched by name from
 * WeatherNativeManager for every use. The whole exchange, including the network wait, runs under a
 * lock on this instance. Every failure goes through handleException.
 */
package com.bellevio.weather.util.http;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.User;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.http.request.RequestBaseHeader;
import com.bellevio.weather.manager.PushSdkChecker;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class EncryptionInterceptor implements Interceptor {

    /**
     * Always ends by throwing or by exiting the process, so intercept's trailing return is not
     * reached through it.
     */
    private void handleException(Throwable e) throws IOException {
        // Only a SecurityException with exactly this message leads to the device-details Analytics
        // event and then System.exit(0).
        if ("Permission denied (missing INTERNET permission?)".equals(e.getMessage())
                && e instanceof SecurityException) {
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("osVersion", DeviceUtils.getOsVersion());
            hashMap.put("phoneBrand", DeviceUtils.getPhoneBrand());
            hashMap.put("productName", DeviceUtils.getProductName());
            hashMap.put("pushId", User.getInstance().getPushId());
            Analytics.onEvent("missingInternetPermission", hashMap);
            System.exit(0);
        }
        if (e instanceof IOException) {
            throw (IOException) e;
        }
        // Wrapping keeps runtime exceptions and errors within the IOException contract of
        // Interceptor.
        throw new IOException(e);
    }

    private Response decryptResponse(Response response) throws IOException {
        if (null == response) {
            return null;
        }
        LogUtil.debug("WeatherNetwork","resp info " + response.toString());
        // Error responses are returned as received, without decryption.
        if (!response.isSuccessful()) {
            return response;
        }
        ResponseBody body = response.body();
        BufferedSource source = body.source();
        // Buffers the whole body; reading from a clone leaves the original buffer unconsumed, so
        // the response is still readable if decryption fails.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        // Falls back to the platform charset unless the content type names one, whereas the
        // request side falls back to UTF-8.
        Charset charset = Charset.defaultCharset();
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String respContent = buffer.clone().readString(charset);
        try {
            respContent = AesCipher.decryptWithRawKey(respContent, WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY"), WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV"));
            // The decrypted text keeps the original media type; any decryption error is caught and
            // the response is returned unchanged.
            ResponseBody wrapBody = ResponseBody.create(contentType, respContent);
            Response.Builder newResponse = response.newBuilder();
            newResponse.body(wrapBody);
            response = newResponse.build();
            LogUtils.i("WeatherNetwork", "resp content " + respContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private Request encryptRequest(Request request) throws IOException {
        if (null == request) {
            return null;
        }
        RequestBody requestBody = request.body();
        // Bodiless requests, such as GET, pass through with the headers intercept already set.
        if (null == requestBody) {
            LogUtil.debug("WeatherNetwork", "request content " + request.toString());
            return request;
        }
        Buffer buffer = new Buffer();
        // Drains the body into the buffer so it can be read as a string and encrypted.
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String reqContent = buffer.readString(charset);
        String encReq = null;
        try {
            encReq = AesCipher.encryptWithRawKey(reqContent, WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY"),
                    WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body becomes the Base64 ciphertext under the same content type, and the headers are
        // rebuilt here. Requests with a body therefore run buildBaseHeaders twice.
        RequestBody body = RequestBody.create(contentType, encReq);
        Request.Builder builder = request.newBuilder();
        builder.headers(buildBaseHeaders().build());
        builder.method(request.method(), body);
        Request newRequest = builder.build();
        LogUtil.debug("WeatherNetwork", "request content " + reqContent);
        return newRequest;
    }

    /**
     * Builds plain headers plus "baseRequest", the encrypted JSON of RequestBaseHeader. jws_token,
     * Authorization and appId are added only when non-empty.
     */
    private Headers.Builder buildBaseHeaders() {
        Headers.Builder headers = new Headers.Builder();
        headers.add("token", ApiClient.getInstance().getDeviceCode());
        RequestBaseHeader baseHeader = new RequestBaseHeader();
        baseHeader.setDeviceId(AppInfoHelper.getInstance().getAndroidId());
        baseHeader.setPushId(User.getInstance().getPushId());
        baseHeader.setMfrChannel(PushSdkChecker.hasPushSdk());
        baseHeader.setBrand(DeviceUtils.getPhoneBrand());
        baseHeader.setAppVersion(String.valueOf(AppInfoHelper.getInstance().getVersionCode()));
        if (!StringUtils.isEmpty(User.getInstance().getJwsToken())) {
            headers.add("jws_token", User.getInstance().getJwsToken());
        }
        headers.add("appVersion", String.valueOf(AppInfoHelper.getInstance().getVersionCode()));
        headers.add("appType", "Android");
        if (StringUtils.isNotEmpty(TokenManager.getInstance().getToken())) {
            headers.add("Authorization", TokenManager.getInstance().getToken());
        }
        headers.add("dhid", AppInfoHelper.getInstance().getDhid());
        String weatherAppId = WeatherNativeManager.getInstance().getEncryptByKey("WIFI_APP_ID");
        if (StringUtils.isNotEmpty(weatherAppId)) {
            headers.add("appId", weatherAppId);
            baseHeader.setAppId(weatherAppId);
        }
        // Always added; an id of -1 is sent as "-1", whereas the JSON uid below is set only when
        // it is not -1.
        headers.add("uid", "" + TokenManager.getInstance().getUid2());

        City gpsCity = UserCity.getGpsCity();
        if (null != gpsCity) {
            baseHeader.setCid(gpsCity.getCode());
            baseHeader.setLat(gpsCity.getLat());
            baseHeader.setLon(gpsCity.getLon());
        }

        // The "location_type" preference defaults to 3 when unset.
        baseHeader.setCoordinateSystem(
                PreferenceHelper.getInt(com.blankj.utilcode.util.Utils.getApp(),
                        "location_type", 3));
        if (TokenManager.getInstance().getUid2() != -1) {
            baseHeader.setUid(TokenManager.getInstance().getUid2());
        }

        // An encryption failure here drops only the "baseRequest" header; the other headers are
        // still returned.
        try {
            String base64Key = WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY");
            String base64VI = WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV");
            String baseJson = new Gson().toJson(baseHeader);
            LogUtil.info("WeatherNetwork->" + " base header:", baseJson);
            headers.add("baseRequest", AesCipher.encryptWithRawKey(baseJson, base64Key, base64VI));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        synchronized (this) {
            try {
                Request request = chain.request();
                // headers() replaces every header on the builder, so headers the caller set on the
                // request are discarded.
                Request.Builder encReqBuilder = request.newBuilder();
                encReqBuilder.headers(buildBaseHeaders().build());
                encReqBuilder.method(request.method(), request.body());
                Request encrypRequest = encryptRequest(encReqBuilder.build());
                Response response = chain.proceed(encrypRequest);
                return decryptResponse(response);
            } catch (Throwable e) {
                handleException(e);
            }
        }
        // Java requires a return after the catch; at runtime handleException throws or exits
        // before this line.
        return null;
    }

}
