// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXTextObject (6.8.x): a text share.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxtextobject_text", text);
    }

    @Override
    public void unserialize(Bundle bundle) {
        text = bundle.getString("_wxtextobject_text");
    }

    @Override
    public int type() {
        return TYPE_TEXT;
    }

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 10240;
    }
}
