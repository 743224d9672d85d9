// Stand-in for the Xiaomi push client (MiPush SDK), com.xiaomi.mipush.sdk.ErrorCode: the result code of a
// command that succeeded.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
