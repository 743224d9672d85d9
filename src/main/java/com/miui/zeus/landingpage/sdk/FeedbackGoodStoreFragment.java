package com.miui.zeus.landingpage.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.bellevio.weather.util.MarketUtil;

/**
 * FeedbackActivity's "feedbackGoodStoreFragment" page, shown when an app market is installed: its
 * button opens this app's page in that market; when no market takes it, a toast says so.
 */
public class FeedbackGoodStoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback_store, container, false);
        rootView.findViewById(R.id.btn_go_market).setOnClickListener(this::onMarketClick);
        return rootView;
    }

    private void onMarketClick(View v) {
        String market = MarketUtil.getAppMarketPackage(getActivity());
        if (!MarketUtil.launchAppMarket(getActivity(), market)) {
            Toast.makeText(getActivity(), R.string.open_market_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
