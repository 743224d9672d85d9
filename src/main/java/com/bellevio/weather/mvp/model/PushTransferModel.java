/*
 * Push message stored as a DBFlow row in AppDatabase and, being Serializable, also carried in
 * intents. Every column but id has a getter, and the text columns are filled through setters.
 */
package com.bellevio.weather.mvp.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.io.Serializable;

/**
 * The last push message, stored in the PushTransferModel table and passed on in intents: title, content, icon,
 * the page it opens (targetPage, url), its ids, and autoDis, the seconds after which the popup closes (text).
 */
@Table(database = AppDatabase.class)
public class PushTransferModel implements Serializable {
    /**
     * Row key generated by the database on insert because of autoincrement; the class exposes no
     * accessor for it.
     */
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private String msgId;

    @Column
    private int notifyId;

    /**
     * type is kept as free text; nothing here restricts it to a fixed set of values.
     */
    @Column
    private String type;

    @Column
    private String title;

    @Column
    private String content;

    @Column
    private String iconUrl;

    @Column
    private String targetPage;

    @Column
    private String url;

    /**
     * Seconds as text, e.g. "5" for a popup closing after five seconds; it has to be parsed before
     * use and may be null or non-numeric.
     */
    @Column
    private String autoDis;

    public String getMsgId() {
        return msgId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTargetPage() {
        return targetPage;
    }

    public String getUrl() {
        return url;
    }

    public String getAutoDis() {
        return autoDis;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAutoDis(String autoDis) {
        this.autoDis = autoDis;
    }
}
