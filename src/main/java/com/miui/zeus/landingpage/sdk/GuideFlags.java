package com.miui.zeus.landingpage.sdk;

/**
 * Process-wide state of the weather page's hints and of a running location request.
 */
public class GuideFlags {

    /**
     * Whether the "more" hints of the hourly and the forecast lists may show at all.
     */
    public static boolean guideEnabled = true;

    /**
     * Set once the user has scrolled the forecast list, which hides its hint on every city page.
     */
    public static boolean forecastGuideShown = false;

    /**
     * Set once the user has scrolled the hourly list, which hides its hint on every city page.
     */
    public static boolean hoursGuideShown = false;

    /**
     * True from the start of a location request until its weather answer (or failure) arrives.
     */
    public static boolean locating = false;

    private GuideFlags() {
    }
}
