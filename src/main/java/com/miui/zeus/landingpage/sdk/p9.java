package com.miui.zeus.landingpage.sdk;

/**
 * Process names of the app.
 */
public class p9 {

    /**
     * The push process, as declared for the push services in the manifest.
     */
    public static final String a = "com.bellevio.weather:push";

    private p9() {
    }
}
