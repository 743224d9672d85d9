package com.bellevio.weather.mvp.model;

import java.io.Serializable;

/**
 * One cartoon character of the cartoon-helper grid (built by CartoonModel): its key name (what
 * CartoonNameManager stores), the name shown, whether it is an official character, whether it is the
 * one in use and how many users have it.
 */
public class CartoonItemModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String showName;
    private boolean official;
    private boolean choose;
    private boolean isNew;
    private String userNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }
}
