package com.bellevio.weather.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bellevio.weather.db.model.WxOrder;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * The app's WeChat side: one registered API for the process, sign-in, pay, and sharing text,
 * web pages, images and the app's mini program to a chat (scene session) or to the moments
 * (scene timeline). The app id comes from the native key store ("WX_APP_ID"). Each share is
 * counted with the page it was started from.
 */
public class WxShareHelper {

    private static final String TAG = "WxShareHelper";

    /** The lowest WeChat API level that supports sharing and mini programs. */
    public static final int SUPPORT_API = 0x21020001;

    private static final int THUMB_SIZE = 150;
    // WeChat refuses thumbnails over 32 KB.
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    private static IWXAPI api;
    private static Context apiContext;
    private static volatile String recordedPath;

    /**
     * The API registered for the application of the context, made on first use.
     */
    public static synchronized IWXAPI getWxApi(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (api == null || apiContext != appContext) {
            String appId = WeatherNativeManager.getInstance().getEncryptByKey("WX_APP_ID");
            api = WXAPIFactory.createWXAPI(appContext, appId, true);
            api.registerApp(appId);
            apiContext = appContext;
        }
        return api;
    }

    public static IWXAPI getApi(Context context) {
        return getWxApi(context);
    }

    public static IWXAPI createApi(Context context) {
        return getWxApi(context);
    }

    public static IWXAPI createWxApi(Context context) {
        return getWxApi(context);
    }

    /**
     * Keeps the path of the last mini program page opened from the app.
     */
    public static void recordPath(String path) {
        recordedPath = path;
    }

    public static String getRecordedPath() {
        return recordedPath;
    }

    public static void sendLoginRequest(IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weather_login_" + System.currentTimeMillis();
        send(api, req);
    }

    public static void pay(IWXAPI api, WxOrder order) {
        if (order == null) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.sign = order.getSign();
        send(api, req);
    }

    /**
     * Shares a text to a chat.
     */
    public static void shareText(Context context, IWXAPI api, String text, String description, String sharePage) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage(textObject);
        message.description = TextUtils.isEmpty(description) ? text : description;
        sendMessage(api, "text", message, SendMessageToWX.Req.WXSceneSession, sharePage);
    }

    public static void share(Context context, IWXAPI api, String text, String description, String sharePage) {
        shareText(context, api, text, description, sharePage);
    }

    public static void shareToWx(Context context, IWXAPI api, String text, String description, String sharePage) {
        shareText(context, api, text, description, sharePage);
    }

    public static void shareToFriend(Context context, IWXAPI api, String text, String description, String sharePage) {
        shareText(context, api, text, description, sharePage);
    }

    public static void shareCityInfo(Context context, IWXAPI api, String text, String description, String sharePage) {
        shareText(context, api, text, description, sharePage);
    }

    /**
     * Shares a page of the app's mini program to a chat. The params become the query of the
     * mini program page (which page, which city); url is the web page shown by WeChat versions
     * without mini programs.
     */
    public static void share(Context context, IWXAPI api, String url, String title, String description, Bitmap thumb,
                             boolean recycleThumb, Map<String, String> params) {
        Uri.Builder path = new Uri.Builder().path("pages/index/index");
        String sharePage = null;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                path.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            sharePage = params.get("sharePage");
        }
        sendMiniProgram(api, url, path.build().toString(), title, description, thumb, recycleThumb, sharePage);
    }

    /**
     * Shares the app's mini program with a web page as its fallback to a chat.
     */
    public static void shareMiniProgram(Context context, IWXAPI api, String url, String title, String description,
                                        Bitmap thumb, boolean recycleThumb, String sharePage) {
        sendMiniProgram(api, url, null, title, description, thumb, recycleThumb, sharePage);
    }

    /**
     * Shares a web page to a chat.
     */
    public static void shareWebPage(Context context, IWXAPI api, String url, String title, String description,
                                    Bitmap thumb, boolean recycleThumb, String sharePage) {
        sendWebPage(api, SendMessageToWX.Req.WXSceneSession, url, title, description, thumb, recycleThumb, sharePage);
    }

    /**
     * Shares a web page to the given scene.
     */
    public static void shareWebPage(Context context, IWXAPI api, int scene, String url, String title, String description,
                                    Bitmap thumb, boolean recycleThumb) {
        sendWebPage(api, scene, url, title, description, thumb, recycleThumb, context.getClass().getSimpleName());
    }

    public static void shareWebPageToScene(Context context, IWXAPI api, int scene, String url, String title,
                                           String description, Bitmap thumb, boolean recycleThumb) {
        shareWebPage(context, api, scene, url, title, description, thumb, recycleThumb);
    }

    /**
     * Shares a picture to the given scene.
     */
    public static void shareImage(IWXAPI api, Bitmap bitmap, int scene) {
        if (bitmap == null) {
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.thumbData = thumbData(bitmap, false);
        sendMessage(api, "img", message, scene, null);
    }

    public static void shareBitmap(IWXAPI api, Bitmap bitmap, int scene) {
        shareImage(api, bitmap, scene);
    }

    private static void sendWebPage(IWXAPI api, int scene, String url, String title, String description, Bitmap thumb,
                                    boolean recycleThumb, String sharePage) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        message.thumbData = thumbData(thumb, recycleThumb);
        sendMessage(api, "webpage", message, scene, sharePage);
    }

    private static void sendMiniProgram(IWXAPI api, String url, String path, String title, String description,
                                        Bitmap thumb, boolean recycleThumb, String sharePage) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.userName = WeatherNativeManager.getInstance().getEncryptByKey("WX_MINI_PROGRAM_ID");
        miniProgram.path = path;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = description;
        message.thumbData = thumbData(thumb, recycleThumb);
        sendMessage(api, "miniProgram", message, SendMessageToWX.Req.WXSceneSession, sharePage);
    }

    private static void sendMessage(IWXAPI api, String type, WXMediaMessage message, int scene, String sharePage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        if (send(api, req)) {
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            params.put("type", type);
            params.put("scene", String.valueOf(scene));
            params.put("sharePage", sharePage);
            Analytics.onEvent("wxShare", params);
        }
    }

    private static boolean send(IWXAPI api, BaseReq req) {
        if (api == null) {
            return false;
        }
        boolean sent = api.sendReq(req);
        LogUtil.d(TAG, "sendReq " + req.getClass().getSimpleName() + " " + sent);
        return sent;
    }

    /**
     * A small JPEG of the bitmap for the share card, under WeChat's size limit.
     */
    private static byte[] thumbData(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        // The caller's bitmap is recycled only when it was handed over for that.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
