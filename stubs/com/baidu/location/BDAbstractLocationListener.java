// Stand-in for the Baidu Location SDK's com.baidu.location.BDAbstractLocationListener (BaiduLBS 9.x). The code
// only names the type (BaiduLocationBridge, whose methods all throw); nothing here delivers fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
