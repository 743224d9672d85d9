/*
 * Keeps the signed-in account for the app: a token record and a profile, cached in two fields and
 * stored through DbHelper. The current uid is kept in the "sktq_id" preference so getToken,
 * getUid2 and getUserInfo2 can reload both lazily after a restart. Calls through ApiClient get a
 * device token (requestNewToken, with delayed retries) or refresh or update it (checkToken), or
 * log in with an auth code (requestLogin). After a login the profile and crop-game data are
 * fetched, their stored rows are replaced and each stage is announced as a LoginEvent on RxBus.
 * VIP start and end times live in the "vip_time" preference as one "start-end" string.
 */
package com.bellevio.weather.manager;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.miui.zeus.landingpage.sdk.LoginEvent;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.GameUserCropData;
import com.bellevio.weather.db.model.GameUserCropData_Table;
import com.bellevio.weather.db.model.User;
import com.bellevio.weather.db.model.UserInfo;
import com.bellevio.weather.db.model.UserInfo_Table;
import com.bellevio.weather.db.model.UserToken;
import com.bellevio.weather.db.model.UserTokenData;
import com.bellevio.weather.db.model.UserTokenData_Table;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.http.request.RequestAuthLogin;
import com.bellevio.weather.http.request.RequestUserNewToken;
import com.bellevio.weather.http.response.GameUserCropResponse;
import com.bellevio.weather.http.response.UserInfoResponse;
import com.bellevio.weather.http.response.UserNewTokenResponse;
import com.bellevio.weather.http.response.UserTokenUpdateResponse;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.Base64Util;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.SystemUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenManager {
    /**
     * Counts new-token retries scheduled or skipped since the last success. Only requestNewToken's
     * callbacks and retryNewToken read or change it, and only a new token arriving resets it to 0.
     */
    private int retryCount = 0;

    /**
     * Double-checked locking: the volatile field makes the object built inside the lock visible to
     * threads that read it outside the lock.
     */
    public static TokenManager getInstance() {
        if (null == instance) {
            synchronized (TokenManager.class) {
                if (null == instance) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    private static volatile TokenManager instance;

    /**
     * Copies the uid from the nested token onto the outer record before saving, so getToken and
     * getUid2 can later find the row by the uid kept in "sktq_id". The nested token is saved only
     * when the outer save reports success. Without a nested token nothing is stored and the
     * preference keeps its old uid, but the record still becomes the cached one for this process.
     */
    public void saveUserToken(UserTokenData userTokenData) {
        if (userTokenData == null) {
            return;
        }
        UserTokenData.UserSktqToken userSktqToken = userTokenData.getSktqToken();
        if (userSktqToken != null) {
            userTokenData.setUid(userSktqToken.getUid());
            PreferenceHelper.putLong(WeatherApplication.getAppContext(), "sktq_id", userSktqToken.getUid());
            if (DbHelper.getInstance().save(userTokenData)) {
                DbHelper.getInstance().save(userSktqToken);
            }
        }
        this.userTokenData = userTokenData;
    }

    /**
     * Deletes the profile and token rows only if they are loaded in memory. It sets "sktq_id" to
     * -1, so later lazy loads look up uid -1 instead of the old account. Clearing both fields
     * makes the next getToken call go back to the database.
     */
    public void logout() {
        if (userInfo != null) {
            DbHelper.getInstance().delete(userInfo);
        }
        if (userTokenData != null) {
            DbHelper.getInstance().delete(userTokenData);
        }
        PreferenceHelper.putLong(WeatherApplication.getAppContext(), "sktq_id", -1L);
        userInfo = null;
        userTokenData = null;
    }

    /**
     * Forgets the signed-in account on this device: its token and profile rows (as logout) and
     * its membership time, so no page shows the account's VIP state any more.
     */
    public void reset() {
        logout();
        PreferenceHelper.putString(WeatherApplication.getAppContext(), "vip_time", null);
    }

    /**
     * Marks the token as due for refresh (or not): checkToken then refreshes it on its next call
     * instead of waiting for the daily refresh, by clearing or stamping the "refresh_token" time.
     */
    public void setRefreshNeeded(boolean needed) {
        PreferenceHelper.putLong(WeatherApplication.getAppContext(), "refresh_token", needed ? 0L : new Date().getTime());
    }

    /**
     * Loads the token record from the database by the uid in "sktq_id", with 0 when that was never
     * set, and caches it. When no row is found the field stays null, so every call queries again
     * and returns "", which checkToken treats as having no token.
     */
    public String getToken() {
        if (userTokenData == null) {
            long id = PreferenceHelper.getLong(WeatherApplication.getAppContext(), "sktq_id", 0);
            userTokenData = DbHelper.getInstance().querySingle(UserTokenData.class, UserTokenData_Table.uid.eq(id));
        }
        if (userTokenData != null) {
            LogUtil.info("TokenManager", "token loaded");
            return userTokenData.getToken();
        }

        return "";
    }

    /**
     * Decodes the middle part of a dot-separated token into a UserToken. For "aaa.bbb.ccc" the
     * first dot is at 3, the substring from 4 is "bbb.ccc", and cutting at its dot gives "bbb",
     * which is Base64-decoded and parsed as JSON. A token without a dot is decoded whole. An empty
     * token gives null, and so does any decode or parse exception, which is swallowed.
     */
    public UserToken getUserToken() {
        String token = getToken();
        if (StringUtils.isEmpty(token)) {
            return null;
        }
        // The payload is the middle, dot-separated part of the token.
        int index = token.indexOf(".");
        // ++index moves past the dot, and the length check needs at least one character after it;
        // "aaa." fails that check and is decoded whole.
        if (index > 0 && token.length() > ++index) {
            token = token.substring(index);
            int idx = token.indexOf(".");
            if (idx > 0 && token.length() > idx) {
                token = token.substring(0, idx);
            }
        }
        UserToken userToken = null;
        try {
            String data = Base64Util.decodeBase64(token);
            userToken = new Gson().fromJson(data, UserToken.class);
        } catch (Exception e) {
        }
        return userToken;
    }

    /**
     * Uses the same lazy load as getToken but returns the record's uid, or -1 when no row is
     * stored for the uid in "sktq_id".
     */
    public long getUid2() {
        if (userTokenData == null) {
            long id = PreferenceHelper.getLong(WeatherApplication.getAppContext(), "sktq_id", 0);
            userTokenData = DbHelper.getInstance().querySingle(UserTokenData.class, UserTokenData_Table.uid.eq(id));
        }
        if (userTokenData != null) {
            return userTokenData.getUid();
        }

        return -1;
    }

    /**
     * Stores the times as "start-end" text, so 100 and 200 give "100-200". isVip compares the end
     * with the current time in seconds, so callers pass seconds.
     */
    public void saveVipTime(long startTime, long endTime) {
        PreferenceHelper.putString(WeatherApplication.getAppContext(), "vip_time", startTime + "-" + endTime);
    }

    /**
     * Returns {start, end}, or null when the string is missing, empty, or does not split into
     * exactly two parts on "-". A part that is not a number makes Long.valueOf throw
     * NumberFormatException out of this method.
     */
    public long[] getVipTime() {
        String timeString = PreferenceHelper.getString(WeatherApplication.getAppContext(), "vip_time", null);
        if (StringUtils.isEmpty(timeString)) {
            return null;
        }
        long[] result = new long[2];
        String[] timeArr = timeString.split("-");
        if (timeArr.length != 2) {
            return null;
        }
        for (int index = 0; index < 2; ++index) {
            result[index] = Long.valueOf(timeArr[index]);
        }
        return result;
    }

    /**
     * True when the decoded token lists at least one bind type and its state is not 2. isUnbound
     * is not its negation: with bind types present, state 0 makes both true and state 2 makes both
     * false.
     */
    public boolean isBound() {
        UserToken userToken = getUserToken();
        return userToken != null && CollectionUtils.isNotEmpty(userToken.getBindTypes()) && userToken.getState() != 2;
    }

    /**
     * True when no token decodes, the token has no bind types, or its state is 0.
     */
    public boolean isUnbound() {
        UserToken userToken = getUserToken();
        return userToken == null || !CollectionUtils.isNotEmpty(userToken.getBindTypes()) || userToken.getState() == 0;
    }

    /**
     * Compares the stored end time, in seconds, with the clock converted from milliseconds. With
     * end 1000, a clock of 999500 ms (999 s) is still VIP, while 1000500 ms (1000 s) is not. No
     * stored time means not VIP.
     */
    public boolean isVip() {
        long[] vipTime = getVipTime();
        return vipTime != null && vipTime[1] > System.currentTimeMillis() / 1000;
    }

    /**
     * Exchanges an auth code of the given login type for a token; an empty code sends nothing. On
     * success the token is saved before requestUserInfo and requestGameUserCrop start, so the
     * sign-in in requestUserInfo's callback reads the new token through getToken. Listeners get
     * LoginEvent code 0 on success and code 9 on any failure.
     */
    public void requestLogin(final int type, String authCode) {
        if (StringUtils.isEmpty(authCode)) {
            return;
        }
        RequestAuthLogin requestAuthLogin = new RequestAuthLogin();
        requestAuthLogin.setType(type);
        ApiClient.getInstance().getApiService().postLogin(authCode, requestAuthLogin).enqueue(new Callback<UserNewTokenResponse>() {
            @Override
            public void onResponse(Call<UserNewTokenResponse> call, Response<UserNewTokenResponse> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    UserTokenData userTokenData = response.body().getData();
                    saveUserToken(userTokenData);
                    LogUtil.info("TokenManager", "requestLogin STATUS_LOGIN_SUC  ");
                    RxBus.get().post(new LoginEvent(0, null, null));
                    requestUserInfo();
                    requestGameUserCrop();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "" + type);
                    Analytics.onEvent("sktq_login_success", params);
                } else {
                    // The three checks exclude each other, so exactly one reason is recorded: a
                    // null response, a null body, or a body without data.
                    HashMap<String, String> params = new HashMap<>();
                    if (response == null) {
                        params.put("reason", "respIsNull");
                    }
                    if (response != null && response.body() == null) {
                        params.put("reason", "bodyIsNull");
                    }
                    if (response != null && response.body() != null && response.body().getData() == null) {
                        params.put("reason", "bodyDataIsNull");
                    }
                    params.put("type", "" + type);
                    RxBus.get().post(new LoginEvent(9, null, null));
                    Analytics.onEvent("sktq_login_fail", params);
                }
            }

            @Override
            public void onFailure(Call<UserNewTokenResponse> call, Throwable t) {
                LogUtil.info("TokenManager", " requestLogin  failure ");
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "" + type);
                // For a network failure the reason is the full stack trace text of the throwable.
                params.put("reason", AppInfoHelper.getInstance().getStackTraceString(t));
                Analytics.onEvent("sktq_login_fail", params);
                RxBus.get().post(new LoginEvent(9, null, null));
            }
        });
    }

    /**
     * Picks one action. With no stored token it asks for a new one; with forceUpdate it sends the
     * device details to the update endpoint; otherwise it refreshes only when more than 86400
     * seconds have passed since the "refresh_token" stamp. That stamp holds the millisecond time
     * of the last successful new-token or refresh reply, or 0 after setRefreshNeeded(true).
     */
    public void checkToken(boolean forceUpdate) {
        if (StringUtils.isEmpty(getInstance().getToken())) {
            requestNewToken();
        } else if (forceUpdate) {
            requestTokenUpdate();
        } else {
            // Refresh the token at most once a day.
            long date = PreferenceHelper.getLong(WeatherApplication.getAppContext(), "refresh_token", 0);
            if (DateUtil.secondsSince(date) > 86400) {
                requestRefreshToken();
            }
        }
    }

    /**
     * Fetches the profile for the current token. On success it caches the profile, announces it as
     * LoginEvent code 1, saves it, then signs the User in with the current token. On an empty
     * reply or a network failure it posts code 9 with whatever profile was cached before, which
     * may be null.
     */
    public void requestUserInfo() {
        ApiClient.getInstance().getApiService().getUserInfo().enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    LogUtil.info("TokenManager", " requestLogin STATUS_LOGIN_USER_INFO  ");
                    userInfo = response.body().getData();
                    RxBus.get().post(new LoginEvent(1, userInfo, null));
                    DbHelper.getInstance().save(userInfo);
                    User.getInstance().signIn(getToken(), userInfo);
                    LogUtil.info("TokenManager", " requestUserInfo  success ");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    if (response == null) {
                        params.put("resp", "isNull");
                    }
                    if (response != null && response.body() == null) {
                        params.put("body", "isNull");
                    }
                    if (response != null && response.body() != null && response.body().getData() == null) {
                        params.put("bodyData", "isNull");
                    }
                    RxBus.get().post(new LoginEvent(9, userInfo, null));
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                RxBus.get().post(new LoginEvent(9, userInfo, null));
                LogUtil.info("TokenManager", " requestUserInfo  failure ");

            }
        });
    }

    /**
     * Loads the profile by the uid from getUid2, which is -1 when no token record exists, and
     * keeps it until logout. If nothing is found the field stays null and the next call queries
     * again.
     */
    public UserInfo getUserInfo2() {
        if (userInfo == null) {
            userInfo = DbHelper.getInstance().querySingle(UserInfo.class, UserInfo_Table.uid.eq(TokenManager.getInstance().getUid2()));
        }
        return userInfo;
    }


    /**
     * On success saves the returned token and stamps "refresh_token", which holds off the next
     * non-forced refresh for a day. On any error the stamp is left as it was, so the next
     * non-forced checkToken tries again.
     */
    private void requestRefreshToken() {
        ApiClient.getInstance().getApiService().getUserRefreshToken().enqueue(new Callback<UserNewTokenResponse>() {
            @Override
            public void onResponse(Call<UserNewTokenResponse> call, Response<UserNewTokenResponse> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    UserTokenData userTokenData = response.body().getData();
                    TokenManager.getInstance().saveUserToken(userTokenData);
                    PreferenceHelper.putLong(WeatherApplication.getAppContext(), "refresh_token", new Date().getTime());
                    LogUtil.info("TokenManager", " refreshToken  success ");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    if (response == null) {
                        params.put("resp", "isNull");
                        LogUtil.info("TokenManager", " refreshToken  resp isNull");
                    }
                    if (response != null && response.body() == null) {
                        params.put("body", "isNull");
                        LogUtil.info("TokenManager", " refreshToken  body isNull");
                    }
                    if (response != null && response.body() != null && response.body().getData() == null) {
                        params.put("bodyData", "isNull");
                        LogUtil.info("TokenManager", " refreshToken  bodyData isNull");
                    }
                    Analytics.onEvent("UserRefreshTokenRespError", params);
                }
            }

            @Override
            public void onFailure(Call<UserNewTokenResponse> call, Throwable t) {
                LogUtil.info("TokenManager", " refreshToken  failure " + AppInfoHelper.getInstance().getStackTraceString(t));
                HashMap<String, String> params = new HashMap<>();
                params.put("e", AppInfoHelper.getInstance().getStackTraceString(t));
                Analytics.onEvent("UserRefreshTokenFailure", params);
            }
        });
    }

    /**
     * Registers this device for a token. On success it saves the token, stamps "refresh_token" and
     * resets retryCount. Both an empty reply and a network error go through retryNewToken, and
     * Analytics hears of a failure only when retryCount has reached 5.
     */
    private void requestNewToken() {
        final RequestUserNewToken requestUserNewToken = buildNewTokenRequest();
        Analytics.onEvent("sktq_request_user_token");
        ApiClient.getInstance().getApiService().getUserNewToken(requestUserNewToken).enqueue(new Callback<UserNewTokenResponse>() {
            @Override
            public void onResponse(Call<UserNewTokenResponse> call, Response<UserNewTokenResponse> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    UserTokenData userTokenData = response.body().getData();
                    TokenManager.getInstance().saveUserToken(userTokenData);
                    Analytics.onEvent("sktq_request_user_token_suc");

                    boolean pushIdUploaded = PreferenceHelper.getBoolean(WeatherApplication.getAppContext(), "push_id_uploaded", false);
                    User user = User.getInstance();

                    // "push_id_uploaded" is set by requestTokenUpdate once the server echoes a
                    // push id back, so this extra update stops after the server has confirmed one.
                    if (user != null && StringUtils.isNotEmpty(user.getPushId()) && !pushIdUploaded) {
                        requestTokenUpdate();
                    }

                    // The stamp lets the daily refresh in checkToken count from this new token.
                    PreferenceHelper.putLong(WeatherApplication.getAppContext(), "refresh_token", new Date().getTime());
                    LogUtil.info("TokenManager", " newToken  success ");
                    retryCount = 0;
                } else {
                    if (retryCount == 5) {
                        HashMap<String, String> params = new HashMap<>();
                        if (response == null) {
                            params.put("resp", "isNull");
                        }
                        if (response != null && response.body() == null) {
                            params.put("body", "isNull");
                        }
                        if (response != null && response.body() != null && response.body().getData() == null) {
                            params.put("bodyData", "isNull");
                        }
                        params.put("isRetry", "true");
                        Analytics.onEvent("UserNewTokenRespError", params);
                        LogUtil.debug("TokenManager", " requestUserNewToken response null " + retryCount);
                    }
                    retryNewToken();
                }
            }

            @Override
            public void onFailure(Call<UserNewTokenResponse> call, Throwable t) {
                LogUtil.info("TokenManager", " newToken  failure ");
                if (retryCount == 5) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("e", AppInfoHelper.getInstance().getStackTraceString(t));
                    params.put("isRetry", "true");
                    Analytics.onEvent("UserNewTokenFailure", params);
                    LogUtil.debug("TokenManager", "onFailure retryNewToken " + retryCount);
                }
                retryNewToken();
            }
        });
    }

    // Retries the new-token request after a short delay while fewer than five retries were made.
    private void retryNewToken() {
        // Trace from a fresh start: failures at counts 0 to 4 each schedule another request after
        // 300 ms and raise the count, giving five retries. The sixth failure sees 5, sends the
        // Analytics event, schedules nothing and raises the count to 6. After that, failures are
        // neither retried nor reported until a success resets the count to 0.
        if (retryCount < 5) {
            ThreadUtils.executeByIoWithDelay(new ThreadUtils.Task<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    // Runs on an IO thread; requestNewToken only enqueues an asynchronous call, so
                    // the task returns at once.
                    requestNewToken();
                    LogUtil.debug("TokenManager", "retryNewToken " + retryCount);
                    return null;
                }

                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {

                }
            }, 300, TimeUnit.MILLISECONDS);
        }
        // Raised right after scheduling, before the delayed request runs, so that request's
        // callback already sees the new count.
        retryCount++;
    }


    /**
     * Sends the same device description as a new-token request, but to the update endpoint. When
     * the reply echoes a non-empty IMEI or push id, the matching "imei_uploaded" or
     * "push_id_uploaded" flag is set. requestNewToken reads the push flag to decide whether to
     * call this again.
     */
    private void requestTokenUpdate() {
        RequestUserNewToken requestUserNewToken = buildNewTokenRequest();
        ApiClient.getInstance().getApiService().getTokenUpdate(requestUserNewToken).enqueue(new Callback<UserTokenUpdateResponse>() {
            @Override
            public void onResponse(Call<UserTokenUpdateResponse> call, Response<UserTokenUpdateResponse> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    if (StringUtils.isNotEmpty(response.body().getData().getImei())) {
                        PreferenceHelper.putBoolean(WeatherApplication.getAppContext(), "imei_uploaded", true);
                    }
                    if (StringUtils.isNotEmpty(response.body().getData().getPushId())) {
                        PreferenceHelper.putBoolean(WeatherApplication.getAppContext(), "push_id_uploaded", true);
                    }
                    LogUtil.info("TokenManager", " updateToken  success ");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    if (response == null) {
                        params.put("resp", "isNull");
                    }
                    if (response != null && response.body() == null) {
                        params.put("body", "isNull");
                    }
                    if (response != null && response.body() != null && response.body().getData() == null) {
                        params.put("bodyData", "isNull");
                    }
                    Analytics.onEvent("UserUpdateTokenRespError", params);
                }
            }

            @Override
            public void onFailure(Call<UserTokenUpdateResponse> call, Throwable t) {
                LogUtil.info("TokenManager", " updateToken  failure ");
                HashMap<String, String> params = new HashMap<>();
                params.put("e", AppInfoHelper.getInstance().getStackTraceString(t));
                Analytics.onEvent("UserUpdateTokenFailure", params);
            }
        });
    }

    /**
     * The signed-in token record, set by saveUserToken or loaded lazily by getToken and getUid2;
     * null after logout.
     */
    private UserTokenData userTokenData;
    /**
     * The profile from requestUserInfo or the database; null until loaded and again after logout.
     */
    private UserInfo userInfo;


    /**
     * Describes the device for both requestNewToken and requestTokenUpdate: brand, Android id,
     * channel, push id, screen size, OS and locale details, with type fixed at 1. The version code
     * is sent both as a number and as text.
     */
    private RequestUserNewToken buildNewTokenRequest() {
        RequestUserNewToken requestUserNewToken = new RequestUserNewToken();
        requestUserNewToken.setBrand(DeviceUtils.getBrand());
        requestUserNewToken.setDeviceId(AppInfoHelper.getInstance().getAndroidId());
        requestUserNewToken.setChannel(AppInfoHelper.getInstance().getChannel());
        requestUserNewToken.setPushId(User.getInstance().getPushId());
        requestUserNewToken.setType(1);
        requestUserNewToken.setVersion(AppInfoHelper.getInstance().getVersionCode());
        requestUserNewToken.setVersionCode("" + AppInfoHelper.getInstance().getVersionCode());
        requestUserNewToken.setHeight("" + DensityUtil.getScreenHeight(WeatherApplication.getAppContext()));
        requestUserNewToken.setWidth("" + DensityUtil.getScreenWidth(WeatherApplication.getAppContext()));
        requestUserNewToken.setMfrChannel(PushSdkChecker.hasPushSdk());
        requestUserNewToken.setModel(DeviceUtils.getModel());
        requestUserNewToken.setSdCard(SystemUtil.isExternalStorageMounted());
        requestUserNewToken.setSystemCode(DeviceUtils.getSystemCode());
        requestUserNewToken.setSystemName(DeviceUtils.getSystemName());
        requestUserNewToken.setSystemSdk("" + DeviceUtils.getSystemSdk());
        requestUserNewToken.setProduct(DeviceUtils.getProduct());
        requestUserNewToken.setManufacturer(DeviceUtils.getManufacturer());
        requestUserNewToken.setLanguage(DeviceUtils.getLanguage());
        return requestUserNewToken;
    }

    /**
     * Replaces the stored crop-game data for the current uid. A successful HTTP reply with data
     * first deletes the rows of the stored record, then announces the new data as LoginEvent code
     * 4 and saves it. Any other reply only sends an Analytics event and leaves the old rows in
     * place.
     */
    private void requestGameUserCrop() {
        ApiClient.getInstance().getApiService().getGameUserCrop().enqueue(new Callback<GameUserCropResponse>() {
            @Override
            public void onResponse(Call<GameUserCropResponse> call, Response<GameUserCropResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    GameUserCropData gameUserCropData = DbHelper.getInstance().querySingle(GameUserCropData.class, GameUserCropData_Table.uid.eq(TokenManager.getInstance().getUid2()));
                    LogUtil.info("TokenManager", "request user crop success");
                    clearUserCropData(gameUserCropData);
                    gameUserCropData = response.body().getData();
                    RxBus.get().post(new LoginEvent(4, gameUserCropData));
                    saveUserCropData(gameUserCropData);
                } else {
                    Analytics.onEvent("cropUserRespError");
                }
            }

            @Override
            public void onFailure(Call<GameUserCropResponse> call, Throwable t) {
                LogUtil.info("TokenManager", "request user crop fail");
                HashMap<String, String> params = new HashMap<>();
                params.put("e", AppInfoHelper.getInstance().getStackTraceString(t));
                Analytics.onEvent("gameUserCropReqFail", params);
            }
        });
    }

    /**
     * Saves the parent record and its crop first, then stamps each attack and prop with the crop's
     * uid so their rows point back to it. The other three lists are saved as given. A null crop
     * skips its attacks and props, and empty lists are not saved; a null record does nothing.
     */
    private void saveUserCropData(GameUserCropData gameUserCropData) {
        if (gameUserCropData == null) {
            return;
        }
        DbHelper.getInstance().save(gameUserCropData);
        if (gameUserCropData.getUserCrop() != null) {
            DbHelper.getInstance().save(gameUserCropData.getUserCrop());
            if (CollectionUtils.isNotEmpty(gameUserCropData.getUserCrop().getAttacks())) {
                for (GameUserCropData.GameUserCrop.UserCropAttack userCropAttack : gameUserCropData.getUserCrop().getAttacks()) {
                    userCropAttack.setUid(gameUserCropData.getUserCrop().getUid());
                }
                DbHelper.getInstance().saveAll(gameUserCropData.getUserCrop().getAttacks());
            }
            if (CollectionUtils.isNotEmpty(gameUserCropData.getUserCrop().getProps())) {
                for (GameUserCropData.GameUserCrop.UserCropProp userCropProp : gameUserCropData.getUserCrop().getProps()) {
                    userCropProp.setUid(gameUserCropData.getUserCrop().getUid());
                }
                DbHelper.getInstance().saveAll(gameUserCropData.getUserCrop().getProps());
            }
        }
        if (CollectionUtils.isNotEmpty(gameUserCropData.getUserGameProp())) {
            DbHelper.getInstance().saveAll(gameUserCropData.getUserGameProp());
        }
        if (CollectionUtils.isNotEmpty(gameUserCropData.getCropRewards())) {
            DbHelper.getInstance().saveAll(gameUserCropData.getCropRewards());
        }
        if (CollectionUtils.isNotEmpty(gameUserCropData.getCrops())) {
            DbHelper.getInstance().saveAll(gameUserCropData.getCrops());
        }
    }

    /**
     * Deletes the stored rows behind a loaded record, children before their crop. Each list and
     * the crop are detached from their parent object (set to null) before deletion, so the object
     * no longer refers to the deleted rows. A null record does nothing.
     */
    private void clearUserCropData(GameUserCropData gameUserCropData) {
        if (gameUserCropData == null) {
            return;
        }
        GameUserCropData.GameUserCrop gameUserCrop = gameUserCropData.getUserCrop();
        gameUserCropData.setUserCrop(null);
        if (gameUserCrop != null) {
            List<GameUserCropData.GameUserCrop.UserCropAttack> userCropAttacks = gameUserCrop.getAttacks();
            gameUserCrop.setAttacks(null);
            if (CollectionUtils.isNotEmpty(userCropAttacks)) {
                DbHelper.getInstance().deleteAll(userCropAttacks);
            }
            List<GameUserCropData.GameUserCrop.UserCropProp> userCropProps = gameUserCrop.getProps();
            gameUserCrop.setProps(null);
            if (CollectionUtils.isNotEmpty(userCropProps)) {
                DbHelper.getInstance().deleteAll(userCropProps);
            }
            DbHelper.getInstance().delete(gameUserCrop);
        }
        List<GameUserCropData.GameUserGameProp> gameUserGameProps = gameUserCropData.getUserGameProp();
        gameUserCropData.setUserGameProp(null);
        if (CollectionUtils.isNotEmpty(gameUserGameProps)) {
            DbHelper.getInstance().deleteAll(gameUserGameProps);
        }
        List<GameUserCropData.GameCropReward> gameCropRewards = gameUserCropData.getCropRewards();
        gameUserCropData.setCropRewards(null);
        if (CollectionUtils.isNotEmpty(gameCropRewards)) {
            DbHelper.getInstance().deleteAll(gameCropRewards);
        }
        List<GameUserCropData.GameCrops> gameCrops = gameUserCropData.getCrops();
        gameUserCropData.setCrops(null);
        if (gameCrops != null) {
            DbHelper.getInstance().deleteAll(gameCrops);
        }
    }


}
