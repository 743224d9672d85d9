package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * A key/value setting, stored in the SettingItem table under its key (for example "m_clock", "m_clock_interval",
 * "b_spine"). Saving an item with an existing key replaces its value.
 */
@Table(database = AppDatabase.class)
public class SettingItem {
    private static final Property<String> KEY = new Property<>(SettingItem.class, "key");

    @PrimaryKey
    private String key;

    @Column
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The stored setting, or null when the key was never saved. */
    public static SettingItem getByKey(String key) {
        return SQLite.select().from(SettingItem.class)
                .where(KEY.eq(key))
                .querySingle();
    }
}
