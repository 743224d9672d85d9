package com.miui.zeus.landingpage.sdk;

import androidx.fragment.app.Fragment;

/**
 * Base of the weather fragments. It reports two kinds of visibility: {@link #onShowStateChanged}
 * when a transaction shows or hides the fragment (a main-screen tab), and {@link #onVisibleChanged}
 * when the page becomes visible to the user or stops being so (a pager page: its user-visible hint
 * together with resume and pause).
 */
public class BaseFragment2 extends Fragment {

    private boolean visibleToUser;

    public void onShowStateChanged(boolean isShow) {
    }

    public void onVisibleChanged(boolean isVisibleToUser) {
    }

    private void dispatchVisible(boolean visible) {
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        onVisibleChanged(visible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onShowStateChanged(!hidden);
        if (isResumed()) {
            dispatchVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }
}
