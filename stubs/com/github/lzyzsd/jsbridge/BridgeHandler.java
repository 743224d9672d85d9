// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (lzyzsd JsBridge 1.0.x): native code the page
// can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
