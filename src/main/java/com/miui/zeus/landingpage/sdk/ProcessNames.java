package com.miui.zeus.landingpage.sdk;

/**
 * Process names of the app.
 */
public class ProcessNames {

    /**
     * The push process, as declared for the push services in the manifest.
     */
    public static final String PUSH_PROCESS = "com.bellevio.weather:push";

    private ProcessNames() {
    }
}
