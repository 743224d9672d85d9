// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (1.0.x): a layout
// around one scrolling child. Pulling down while the child is at its top shows the header (the child moves down
// with the pull, damped by half); releasing beyond the header height starts a refresh (onRefresh), otherwise the
// child springs back. Pulling up at the bottom, with load-more enabled, likewise starts onLoadMore.
// finishRefreshing()/finishLoadmore() end them. Sizes given to the setters are in dp, as in the library.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Imitates the library's pull-to-refresh layout without its animations: moveContent applies every
 * change of offset at once, where the library animates it, such as moving to the refreshing
 * position, springing back after release and closing the header.
 */
public class TwinklingRefreshLayout extends RelativeLayout {
    private final FrameLayout headerContainer;
    private IHeaderView headerView;
    private View content;
    private RefreshListenerAdapter listener;
    private float headHeight;
    private float maxHeadHeight;
    private float bottomHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /** Current pull: positive when pulled down, negative when pulled up. */
    private float offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = dp(80);
        maxHeadHeight = dp(120);
        bottomHeight = dp(60);
        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer) {
                content = child;
                return;
            }
        }
    }

    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
        headerContainer.removeAllViews();
        if (headerView != null && headerView.getView() != null) {
            headerContainer.addView(headerView.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public IHeaderView getHeaderView() {
        return headerView;
    }

    /** Pull distance (dp) that starts a refresh. */
    public void setHeaderHeight(float headHeightDp) {
        headHeight = dp(headHeightDp);
        if (maxHeadHeight < headHeight) {
            maxHeadHeight = headHeight;
        }
    }

    public void setMaxHeadHeight(float maxHeightDp) {
        maxHeadHeight = Math.max(dp(maxHeightDp), headHeight);
    }

    public void setBottomHeight(float bottomHeightDp) {
        bottomHeight = dp(bottomHeightDp);
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loading;
    }

    /** Starts a refresh as if the user had pulled past the header height. */
    public void startRefresh() {
        if (refreshing || loading || !enableRefresh) {
            return;
        }
        refreshing = true;
        moveContent(headHeight);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (refreshing || loading || !enableLoadmore) {
            return;
        }
        loading = true;
        // Only the content is shifted up. No footer view is shown while loading more, unlike the
        // library, which shows its bottom view here.
        moveContent(-bottomHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** Ends the refresh; the header closes once its finishing animation is over. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    closeHeader();
                }
            });
        } else {
            closeHeader();
        }
    }

    private void closeHeader() {
        moveContent(0);
        if (headerView != null) {
            headerView.reset();
        }
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (!loading) {
            return;
        }
        loading = false;
        moveContent(0);
        if (listener != null) {
            listener.onFinishLoadMore();
        }
    }

    private void moveContent(float newOffset) {
        offset = newOffset;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = (int) Math.max(0, newOffset);
        headerContainer.setLayoutParams(lp);
        if (content == null) {
            findContent();
        }
        if (content != null) {
            content.setTranslationY(newOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loading || content == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float dy = (event.getY() - downY) / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0) {
                    float pulled = Math.min(dy, maxHeadHeight);
                    moveContent(pulled);
                    float fraction = pulled / headHeight;
                    if (headerView != null) {
                        headerView.onPullingDown(fraction, maxHeadHeight, headHeight);
                    }
                    if (listener != null) {
                        listener.onPullingDown(this, fraction);
                    }
                } else {
                    float pulled = Math.max(dy, -bottomHeight * 2);
                    moveContent(pulled);
                    if (listener != null) {
                        listener.onPullingUp(this, -pulled / bottomHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (offset > 0) {
                    if (up && offset >= headHeight) {
                        startRefresh();
                    } else {
                        float fraction = offset / headHeight;
                        if (headerView != null) {
                            headerView.onPullReleasing(fraction, maxHeadHeight, headHeight);
                        }
                        if (listener != null) {
                            listener.onPullDownReleasing(this, fraction);
                            listener.onRefreshCanceled();
                        }
                        moveContent(0);
                    }
                } else if (offset < 0) {
                    if (up && -offset >= bottomHeight) {
                        startLoadMore();
                    } else {
                        if (listener != null) {
                            listener.onPullUpReleasing(this, -offset / bottomHeight);
                            listener.onLoadmoreCanceled();
                        }
                        moveContent(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
