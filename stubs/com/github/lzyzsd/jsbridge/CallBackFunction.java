// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.CallBackFunction (lzyzsd JsBridge 1.0.x): answers a call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
