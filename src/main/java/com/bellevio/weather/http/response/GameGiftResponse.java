package com.bellevio.weather.http.response;

import com.bellevio.weather.db.model.GameGiftInfo;

/**
 * Reply {"code":0,"msg":"ok","data":...} whose data is the gift just received; null when nothing was received.
 */
public class GameGiftResponse {
    private int code;
    private String msg;
    private GameGiftInfo data;

    public GameGiftInfo getData() {
        return data;
    }
}
