package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.TabDetail;
import com.bellevio.weather.util.Analytics;

import java.util.HashMap;

/**
 * A main-screen tab other than the weather tab. U(TabDetail) makes the fragment of a tab: the
 * profile page for code 3, otherwise a content tab (feed, code 7; daily tab, code 9) titled with the
 * tab's name. The content comes from no host yet, so the tab shows its title alone.
 */
public class ef extends Fragment {

    private static final String ARG_CODE = "tab_code";
    private static final String ARG_NAME = "tab_name";

    private boolean shown;
    private TextView titleView;

    public static Fragment U(TabDetail tab) {
        if (tab.getFragment() == 3) {
            return ProfileFragment.newInstance();
        }
        ef fragment = new ef();
        Bundle args = new Bundle();
        args.putInt(ARG_CODE, tab.getFragment());
        args.putString(ARG_NAME, tab.getName());
        fragment.setArguments(args);
        return fragment;
    }

    public int getTabCode() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_CODE);
    }

    /**
     * The tab became the selected one.
     */
    public void V() {
        if (shown) {
            return;
        }
        shown = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("tab", String.valueOf(getTabCode()));
        Analytics.onEvent("showContentTab", params);
    }

    /**
     * Another tab is about to be selected; MainActivity calls this on every content tab first.
     */
    public void W() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.white));
        titleView = new TextView(inflater.getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.text_22));
        titleView.setText(getArguments() == null ? "" : getArguments().getString(ARG_NAME));
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
