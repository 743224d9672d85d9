package com.miui.zeus.landingpage.sdk;

/**
 * Life-index types of the weather page.
 */
public final class LifeStyleTypes {

    /**
     * Types that open a detail page (flu its own page; reader none): the indexes the detail page
     * describes.
     */
    public static final String[] detailTypes = {"drsg", "uv", "cw", "sport", "flu", "reader"};

    private LifeStyleTypes() {
    }
}
