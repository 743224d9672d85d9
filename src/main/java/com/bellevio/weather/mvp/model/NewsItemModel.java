/*
 * Holds one news feed entry as a Serializable bean: a title, a target link, tags, images and an
 * optional video. Nested Tag, ImageItem and Video types hold the list and video fields. The
 * constants name the layout templates and tag kinds. viewType defaults to -1 until a value is
 * assigned, so a caller can tell an unset entry from any real template code.
 */
package com.bellevio.weather.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.bellevio.weather.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class NewsItemModel implements Serializable {
    /**
     * The template codes are not contiguous: they run 100..105, then 114, then 123.
     */
    public static final int TEMPLATE_TYPE_NO_PIC = 100;
    public static final int TEMPLATE_TYPE_SMALL_PIC = 101;
    public static final int TEMPLATE_TYPE_MORE_PIC = 102;
    public static final int TEMPLATE_TYPE_BIG_PIC = 103;
    public static final int TEMPLATE_TYPE_SMALL_VIDEO = 104;
    public static final int TEMPLATE_TYPE_BIG_VIDEO = 105;
    public static final int TEMPLATE_TYPE_BIG_VIDEO_NEW = 114;

    public static final int TEMPLATE_TYPE_SMALL_HOT_VIDEO = 123;

    /**
     * Tag kind codes are 0, 3 and 5; values in the gaps have no name here.
     */
    public static final int TYPE_TAG_SOURCE = 0;
    public static final int TYPE_TAG_AD = 3;
    public static final int TYPE_TAG_HOT = 5;

    private String title;
    private String targetUrl;
    private List<Tag> tagList;
    private List<ImageItem> imageItemList;
    private Video video;
    private int viewType = -1;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<ImageItem> getImageItemList() {
        return imageItemList;
    }

    public void setImageItemList(List<ImageItem> imageItemList) {
        this.imageItemList = imageItemList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * By these annotations, Gson maps the JSON keys id and text onto the fields.
     */
    public static class Tag implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("text")
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    public static class ImageItem implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }



    /**
     * dura and size are stored exactly as set, with no unit conversion or validation.
     */
    public static class Video implements Serializable {
        private String src;
        private int dura;
        private double size;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getDura() {
            return dura;
        }

        public void setDura(int dura) {
            this.dura = dura;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        /**
         * Takes everything after the last '.', lowercases it and compares it with "mp4". So
         * "a/clip.MP4" yields true, while "clip.mp4?x=1" leaves "mp4?x=1" and yields false. With
         * no dot, lastIndexOf returns -1, so the whole of src is compared.
         */
        public boolean isMp4(){
            if (StringUtils.isEmpty(src)){
                return false;
            }else {
                String suffix = src.substring(src.lastIndexOf('.') + 1).toLowerCase();
                return suffix.equals("mp4");
            }
        }
    }
}
