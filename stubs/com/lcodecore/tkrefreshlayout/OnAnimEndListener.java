// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.OnAnimEndListener (1.0.x): a header tells
// the layout that its finishing animation is over.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
