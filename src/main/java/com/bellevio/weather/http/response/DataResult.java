/*
 * Generic reply envelope; code has no getter, so callers see only success, msg and the result
 * typed by T.
 */
package com.bellevio.weather.http.response;

/**
 * Common reply envelope: {"success":true,"code":0,"msg":"ok","result":...}.
 */
public class DataResult<T> {
    private boolean success;
    private int code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
