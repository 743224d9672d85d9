// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject (6.8.x): a mini-program
// card share.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public static final int MINIPTOGRAM_TYPE_RELEASE = 0;
    public static final int MINIPROGRAM_TYPE_TEST = 1;
    public static final int MINIPROGRAM_TYPE_PREVIEW = 2;

    public String webpageUrl;
    public String userName;
    public String path;
    public boolean withShareTicket;
    public int miniprogramType;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxminiprogram_webpageurl", webpageUrl);
        bundle.putString("_wxminiprogram_username", userName);
        bundle.putString("_wxminiprogram_path", path);
        bundle.putBoolean("_wxminiprogram_withsharetiket", withShareTicket);
        bundle.putInt("_wxminiprogram_type", miniprogramType);
    }

    @Override
    public void unserialize(Bundle bundle) {
        webpageUrl = bundle.getString("_wxminiprogram_webpageurl");
        userName = bundle.getString("_wxminiprogram_username");
        path = bundle.getString("_wxminiprogram_path");
        withShareTicket = bundle.getBoolean("_wxminiprogram_withsharetiket");
        miniprogramType = bundle.getInt("_wxminiprogram_type");
    }

    @Override
    public int type() {
        return TYPE_MINIPROGRAM;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(webpageUrl) && !TextUtils.isEmpty(userName)
                && miniprogramType >= MINIPTOGRAM_TYPE_RELEASE && miniprogramType <= MINIPROGRAM_TYPE_PREVIEW;
    }
}
