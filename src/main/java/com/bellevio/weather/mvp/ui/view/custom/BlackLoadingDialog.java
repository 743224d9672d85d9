/*
 * Shows a loading dialog in the loadingDialog style, using the black loading layout with the
 * caller's message as its text.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.xz.tianqi.R;

public class BlackLoadingDialog extends Dialog {

    public BlackLoadingDialog(@NonNull Context context,String message) {
        super(context, R.style.loadingDialog);
        setContentView(R.layout.loading_dialog_black);

        // setContentView must run first, or loading_tip is not found and setText fails on null.
        TextView textView = findViewById(R.id.loading_tip);
        textView.setText(message);
    }

}
