/*
 * Converts dp to pixels: dp times display density, plus 0.5 before truncating, to round.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;

public final class DimenUtil {
    public static int dpToPx(Context context, double dp)
    {
        int px = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
        return px;
    }
}
