package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * Holder of the crop game's per-user counters. Only the nested table model is used (through
 * CropUserWaiteCount_Table).
 */
public class CropUserData {

    /** How many waits a user has left for one source. Stored in the CropUserWaiteCount table. */
    @Table(database = AppDatabase.class)
    public static class CropUserWaiteCount {
        @PrimaryKey(autoincrement = true)
        private long id;

        @Column
        private long uid;

        @Column
        private int source;

        @Column
        private int waiteCount;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getWaiteCount() {
            return waiteCount;
        }

        public void setWaiteCount(int waiteCount) {
            this.waiteCount = waiteCount;
        }
    }
}
