package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.util.List;

/**
 * The user's crop-game state from the server (GameUserCropResponse.data), stored in the GameUserCropData table
 * (adapter GameUserCropData_Table) under uid. The nested lists are not columns: each kind is saved in its own
 * table.
 */
@Table(database = AppDatabase.class)
public class GameUserCropData {
    @PrimaryKey
    private long uid;

    private GameUserCrop userCrop;

    private List<GameUserGameProp> userGameProp;

    private List<GameCropReward> cropRewards;

    private List<GameCrops> crops;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public GameUserCrop getUserCrop() {
        return userCrop;
    }

    public void setUserCrop(GameUserCrop userCrop) {
        this.userCrop = userCrop;
    }

    public List<GameUserGameProp> getUserGameProp() {
        return userGameProp;
    }

    public void setUserGameProp(List<GameUserGameProp> userGameProp) {
        this.userGameProp = userGameProp;
    }

    public List<GameCropReward> getCropRewards() {
        return cropRewards;
    }

    public void setCropRewards(List<GameCropReward> cropRewards) {
        this.cropRewards = cropRewards;
    }

    public List<GameCrops> getCrops() {
        return crops;
    }

    public void setCrops(List<GameCrops> crops) {
        this.crops = crops;
    }

    /** The user's crop, stored in the GameUserCrop table under uid; its attacks and props have their own tables. */
    @Table(database = AppDatabase.class)
    public static class GameUserCrop {
        @PrimaryKey
        private long uid;

        private List<UserCropAttack> attacks;

        private List<UserCropProp> props;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public List<UserCropAttack> getAttacks() {
            return attacks;
        }

        public void setAttacks(List<UserCropAttack> attacks) {
            this.attacks = attacks;
        }

        public List<UserCropProp> getProps() {
            return props;
        }

        public void setProps(List<UserCropProp> props) {
            this.props = props;
        }

        /** An attack on the user's crop, stored under the crop's uid. */
        @Table(database = AppDatabase.class)
        public static class UserCropAttack {
            @PrimaryKey(autoincrement = true)
            private long id;

            @Column
            private long uid;

            public void setUid(long uid) {
                this.uid = uid;
            }
        }

        /** A prop used on the user's crop, stored under the crop's uid. */
        @Table(database = AppDatabase.class)
        public static class UserCropProp {
            @PrimaryKey(autoincrement = true)
            private long id;

            @Column
            private long uid;

            public void setUid(long uid) {
                this.uid = uid;
            }
        }
    }

    /** A game prop the user owns. */
    @Table(database = AppDatabase.class)
    public static class GameUserGameProp {
        @PrimaryKey(autoincrement = true)
        private long id;
    }

    /** A reward of the crop game. */
    @Table(database = AppDatabase.class)
    public static class GameCropReward {
        @PrimaryKey(autoincrement = true)
        private long id;
    }

    /** A crop kind of the game. */
    @Table(database = AppDatabase.class)
    public static class GameCrops {
        @PrimaryKey(autoincrement = true)
        private long id;
    }
}
