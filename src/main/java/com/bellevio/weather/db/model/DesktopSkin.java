/*
 * Describes a desktop widget skin. Each skin has a preview image address, a title, a theme key and
 * a background, which is either a drawable resource or an image address. Gson can fill the
 * annotated fields from JSON. all() and get(theme) build eight built-in skins from the same
 * hard-coded values, so the two methods must be edited together or they will disagree.
 */
package com.bellevio.weather.db.model;

import cn.xz.tianqi.R;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DesktopSkin {
    /**
     * Holds three of the theme keys that all() and get() define; nothing in this class reads the
     * array.
     */
    public static final String[] TEXT_BLACK_THEME = new String[] {
            "skin3",
            "skin7",
            "skin8"
    };
    /**
     * Gson maps these annotated fields from JSON keys, and title comes from the key "name", not
     * "title".
     */
    @SerializedName("function_id")
    private int functionId;

    @SerializedName("preview_url")
    private String previewUrl;

    @SerializedName("name")
    private String title;

    @SerializedName("theme")
    private String theme;

    /**
     * drawable, imageBGUrl and isImageBG carry no annotation, so Gson would match them by field
     * name; the built-in skins set them through the constructor.
     */
    private int drawable;

    private String imageBGUrl;

    private boolean isImageBG;

    @SerializedName("type")
    private String type;

    /**
     * functionId and type are not set here, so skins built this way keep 0 and null for them until
     * a setter or Gson assigns them.
     */
    public DesktopSkin(String previewUrl, String title, String theme, int drawable, boolean isImageBG, String imageBGUrl) {
        this.previewUrl = previewUrl;
        this.title = title;
        this.theme = theme;
        this.drawable = drawable;
        this.isImageBG = isImageBG;
        this.imageBGUrl = imageBGUrl;
    }

    /**
     * Builds new objects on every call, in a fixed order with "default" first. The first four
     * carry a drawable resource and a null image URL. The last four use drawable 0, isImageBG true
     * and a background image URL.
     */
    public static List<DesktopSkin> all() {
        List<DesktopSkin> skinList = new ArrayList<>();
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin1.png", "魅力黑", "default", R.drawable.bg_app_widget_round, false, null));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin2.png", "薄雾微光", "skin2", R.drawable.bg_app_widget_skin2, false, null));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin3.png", "简约白", "skin3", R.drawable.bg_app_widget_skin3, false, null));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin4.png", "经典蓝", "skin4", R.drawable.bg_app_widget_skin4, false, null));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin5.png", "大吉大利", "skin5", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg5.png"));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin6.png", "荷塘月色", "skin6", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg6.png"));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin7.png", "青墨雅兰", "skin7", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg7.png"));
        skinList.add(new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin8.png", "水墨山河", "skin8", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg8.png"));
        return skinList;
    }

    /**
     * Returns a new skin with the same values all() gives for that key; for example, get("skin5")
     * has drawable 0 and isImageBG true. A null key throws NullPointerException from the String
     * switch.
     */
    public static DesktopSkin get(String theme) {
        switch (theme) {
            case "default":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin1.png", "魅力黑", "default", R.drawable.bg_app_widget_round, false, null);
            case "skin2":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin2.png", "薄雾微光", "skin2", R.drawable.bg_app_widget_skin2, false, null);
            case "skin3":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin3.png", "简约白", "skin3", R.drawable.bg_app_widget_skin3, false, null);
            case "skin4":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin4.png", "经典蓝", "skin4", R.drawable.bg_app_widget_skin4, false, null);
            case "skin5":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin5.png", "大吉大利", "skin5", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg5.png");
            case "skin6":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin6.png", "荷塘月色", "skin6", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg6.png");
            case "skin7":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin7.png", "青墨雅兰", "skin7", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg7.png");
            case "skin8":
                return new DesktopSkin("https://static.cdn.example/desktop_skin/201903260/skin8.png", "水墨山河", "skin8", 0, true, "https://static.cdn.example/desktop_skin/201903270/desktop_skin_bg8.png");
        }

        // Reached for any key not listed above, so callers must handle null.
        return null;
    }

    public String getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * For the built-in skins, true pairs with drawable 0 and a non-null getImageBGUrl, while false
     * pairs with a drawable resource and a null URL.
     */
    public boolean isImageBG() {
        return isImageBG;
    }

    public void setImageBG(boolean imageBG) {
        isImageBG = imageBG;
    }

    public String getImageBGUrl() {
        return imageBGUrl;
    }

    public void setImageBGUrl(String imageBGUrl) {
        this.imageBGUrl = imageBGUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
