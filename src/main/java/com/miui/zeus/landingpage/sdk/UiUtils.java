/*
 * Small static helpers for converting dp to pixels, finding a TextView in a view tree, and testing
 * a collection for null or emptiness.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collection;

public class UiUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Only the first child is searched at each level, so a TextView in a later child is
            // not found; an empty group yields null.
            return findTextView(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }

    public static <V> boolean isEmpty(Collection<V> collection) {
        return collection == null || collection.size() == 0;
    }
}
