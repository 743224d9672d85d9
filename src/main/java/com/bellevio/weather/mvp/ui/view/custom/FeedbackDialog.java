/*
 * A plain dialog in the dialog style whose whole content is the feedback_dialog layout, with no
 * behaviour of its own.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.xz.tianqi.R;

public class FeedbackDialog extends Dialog {

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.feedback_dialog);
    }

}
