// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.IHeaderView (1.0.x): the view shown above
// the content while pulling down and refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** Pulled down to fraction (offset / headHeight, may exceed 1). */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** Released (or springing back) at fraction. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** Refreshing started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Refreshing finished; call the listener when the header's closing animation is done. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
