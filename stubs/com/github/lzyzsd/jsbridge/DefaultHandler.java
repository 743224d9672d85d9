// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.DefaultHandler (lzyzsd JsBridge 1.0.x): the handler for
// messages sent without a handler name; it answers with a fixed acknowledgement, as the library's does.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
