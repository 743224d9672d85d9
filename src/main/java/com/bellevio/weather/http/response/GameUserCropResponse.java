package com.bellevio.weather.http.response;

import com.bellevio.weather.db.model.GameUserCropData;

/**
 * Reply {"code":0,"msg":"ok","data":...} whose data is the user's game state.
 */
public class GameUserCropResponse {
    private int code;
    private String msg;
    private GameUserCropData data;

    public GameUserCropData getData() {
        return data;
    }
}
