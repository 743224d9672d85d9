/*
 * Checks whether external storage is mounted with write access, and declares four install location
 * choices.
 */
package com.bellevio.weather.util;

import android.os.Environment;

public class SystemUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public enum InstallOption {
        AUTO,
        EXTERNAL,
        INTERNAL,
        ERROR
    }
}
