package com.bellevio.weather.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A shortcut of the profile page. type names the action (ProfileFragment switches on it); icon is a drawable
 * name, "ic_entry_<type>".
 */
public class CommonEntry {
    private String type;

    private String title;

    private String icon;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public CommonEntry(String type, String title) {
        this.type = type;
        this.title = title;
        this.icon = "ic_entry_" + type;
    }

    /** The shortcuts in display order, as new instances on each call. */
    public static List<CommonEntry> buildCommonEntry() {
        List<CommonEntry> entries = new ArrayList<>();
        entries.add(new CommonEntry("invite_code", "填写邀请码"));
        entries.add(new CommonEntry("desktop_widget", "桌面插件"));
        entries.add(new CommonEntry("alarm_clock", "语音闹钟"));
        entries.add(new CommonEntry("app_suggest", "意见反馈"));
        entries.add(new CommonEntry("share_friend", "推荐给好友"));
        entries.add(new CommonEntry("cartoon_helper", "卡通助手"));
        entries.add(new CommonEntry("cartoon_background", "卡通背景"));
        entries.add(new CommonEntry("secy", "天气秘书"));
        entries.add(new CommonEntry("good_comment", "给个好评"));
        return entries;
    }
}
