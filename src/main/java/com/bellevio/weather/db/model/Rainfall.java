package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.util.Date;

/**
 * One step of the minute-level precipitation forecast: pcpn in mm at time. Also a table.
 */
@Table(database = AppDatabase.class)
public class Rainfall {
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private float pcpn;

    @Column
    private Date time;

    public float getPcpn() {
        return pcpn;
    }

    public Date getTime() {
        return time;
    }
}
