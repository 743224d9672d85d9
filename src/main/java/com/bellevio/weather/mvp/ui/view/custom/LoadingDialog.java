package com.bellevio.weather.mvp.ui.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.xz.tianqi.R;

/**
 * Shows a loading dialog in the loadingDialog style with the caller's message in the tv_loading
 * text view.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.loadingDialog);
        setContentView(R.layout.loading_dialog);
        // The layout must be set before this lookup, otherwise tv_loading is null and setText
        // throws.
        TextView textView = (TextView) findViewById(R.id.tv_loading);
        textView.setText(message);
    }
}
