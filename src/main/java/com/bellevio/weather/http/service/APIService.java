package com.bellevio.weather.http.service;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.db.model.FriendInviteData;
import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.db.model.SharedImage;
import com.bellevio.weather.db.model.VipInfo;
import com.bellevio.weather.db.model.VrData;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.WxOrder;
import com.bellevio.weather.http.request.RequestAuthLogin;
import com.bellevio.weather.http.request.RequestPushToken;
import com.bellevio.weather.http.request.RequestUserNewToken;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.response.DesktopSkinResponse;
import com.bellevio.weather.http.response.GameGiftInfoResponse;
import com.bellevio.weather.http.response.GameGiftResponse;
import com.bellevio.weather.http.response.GameUserCropResponse;
import com.bellevio.weather.http.response.PageResult;
import com.bellevio.weather.http.response.QPFResponse;
import com.bellevio.weather.http.response.UserInfoResponse;
import com.bellevio.weather.http.response.UserNewTokenResponse;
import com.bellevio.weather.http.response.UserTokenUpdateResponse;
import com.bellevio.weather.http.response.VipSkuResponse;
import com.bellevio.weather.mvp.model.NewsItemModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's backend. Every header is set by EncryptionInterceptor (the user comes from
 * "Authorization", the GPS city from "baseRequest"), so values of a call travel in the query or
 * the body; bodies are AES-encrypted on the way out.
 */
public interface APIService {

    // Weather

    @GET("weather/info")
    Call<DataResult<WeatherInfo>> getWeatherInfo(@Query("cid") String cid);

    /**
     * By names of a located place: provinceName, cityName, districtName. The reply's city carries
     * the code the names resolve to.
     */
    @GET("weather/info")
    Call<DataResult<WeatherInfo>> getWeatherInfo(@QueryMap Map<String, String> params);

    /** Minute rain at any point, e.g. one tapped on the rainfall map. */
    @GET("weather/minute")
    Call<DataResult<WeatherInfo.Minute>> getMinute(@Query("lat") double lat, @Query("lon") double lon);

    /** Radar frames of the coming hours. */
    @GET("weather/qpf")
    Call<DataResult<QPFResponse>> getQPF();

    /** The weather the user sees where they are. */
    @POST("weather/feedback")
    Call<DataResult> postWeatherFeedback(@Query("cid") String cid, @Query("condCode") String condCode);

    /** The user's suggestion from the feedback page, with the contact they gave (may be empty). */
    @POST("app/feedback")
    Call<DataResult> postAppFeedback(@Query("content") String content, @Query("contact") String contact);

    @GET("aqi/info")
    Call<DataResult<AqiInfo>> getAqiInfo(@Query("cid") String cid);

    /** All cities, best air first. */
    @GET("aqi/rank")
    Call<DataResult<List<AqiInfo.Station>>> getAqiRanking();

    // Messages and content

    /** Messages for the GPS city (taken from the "baseRequest" header). */
    @GET("secy/messages")
    Call<DataResult<List<SecyMessage>>> getSecyMessages();

    @GET("secy/messages")
    Call<DataResult<List<SecyMessage>>> getSecyMessagesByCid(@Query("cid") String cid);

    @GET("secy/messages/history")
    Call<DataResult<List<SecyMessage>>> getSecyMessagesHistory();

    @GET("share/images")
    Call<DataResult<List<SharedImage>>> getSharedImages();

    @GET("desktop/skins")
    Call<DesktopSkinResponse> getDesktopSkins();

    @GET("role/list")
    Call<DataResult<List<Role>>> roleList();

    /** First page with cursor 0; each page names the cursor of the next. */
    @GET("vr/list")
    Call<DataResult<PageResult<List<VrData>>>> vrList(@Query("cursorId") int cursorId);

    /** The feed tab's entries (NewsItemModel: template type, title, tags, images, targetUrl). */
    @GET("feed/list")
    Call<DataResult<List<NewsItemModel>>> getFeedList();

    @POST("push/register")
    Call<DataResult> postRegPush(@Body RequestPushToken requestPushToken);

    // VIP

    @GET("vip/skus")
    Call<DataResult<VipSkuResponse>> getVipData();

    @GET("vip/info")
    Call<DataResult<VipInfo>> vipInfo();

    @POST("vip/order")
    Call<DataResult<WxOrder>> vipChargeOrder(@Query("skuId") long skuId);

    // User

    @POST("user/token/new")
    Call<UserNewTokenResponse> getUserNewToken(@Body RequestUserNewToken requestUserNewToken);

    @POST("user/token/update")
    Call<UserTokenUpdateResponse> getTokenUpdate(@Body RequestUserNewToken requestUserNewToken);

    @GET("user/token/refresh")
    Call<UserNewTokenResponse> getUserRefreshToken();

    @POST("user/login")
    Call<UserNewTokenResponse> postLogin(@Query("authCode") String authCode, @Body RequestAuthLogin requestAuthLogin);

    @GET("user/info")
    Call<UserInfoResponse> getUserInfo();

    /** Deletes the account; the reply is a new anonymous token. */
    @POST("user/logoff")
    Call<UserNewTokenResponse> getUserLogoff();

    @GET("invite/code")
    Call<DataResult<FriendInviteData>> getInviteCode();

    @POST("invite/fill")
    Call<DataResult> fillInviteCode(@Query("code") String code);

    // Game

    @GET("game/crop")
    Call<GameUserCropResponse> getGameUserCrop();

    @GET("game/gift")
    Call<GameGiftInfoResponse> giftInfo();

    @POST("game/gift/receive")
    Call<GameGiftResponse> receiveGift();
}
