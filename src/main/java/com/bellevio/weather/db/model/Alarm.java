package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * A weather warning (WeatherInfo.alarmList entries are this class): type such as "暴雨", level such as "蓝色".
 * Also a table.
 */
@Table(database = AppDatabase.class)
public class Alarm {
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private String type;

    @Column
    private String level;

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }
}
