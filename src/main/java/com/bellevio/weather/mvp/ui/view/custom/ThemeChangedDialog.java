/*
 * Plain Dialog that applies the R.style.dialog theme and inflates the theme_changed_dialog layout
 * when constructed.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.xz.tianqi.R;

public class ThemeChangedDialog extends Dialog {
    public ThemeChangedDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.theme_changed_dialog);
    }
}
