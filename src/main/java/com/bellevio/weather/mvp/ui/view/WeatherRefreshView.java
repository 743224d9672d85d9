/*
 * The refresh layout drives this header through its IHeaderView callbacks as the gesture goes on.
 * The pulling and releasing callbacks set the alpha to the pull fraction, startAnim shows the
 * header fully, and onFinish and reset hide it again. Only the alpha ever changes; the text set in
 * the constructor stays the same throughout.
 */
package com.bellevio.weather.mvp.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * Pull-to-refresh header of the weather page: a line of text that fades in while pulled and reads
 * "refreshing" while the refresh runs.
 */
public class WeatherRefreshView extends TextView implements IHeaderView {

    public WeatherRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.refresh);
        // Starts invisible, so nothing shows before the first pull.
        setAlpha(0f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // The fraction passes 1 when the pull goes past the header height, for example 1.4, so the
        // alpha is capped at 1.
        setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        setAlpha(1f);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        setAlpha(0f);
        // There is no closing animation to wait for, so the layout's listener runs at once; a null
        // listener is skipped.
        if (animEndListener != null) {
            animEndListener.onAnimEnd();
        }
    }

    @Override
    public void reset() {
        setAlpha(0f);
    }
}
