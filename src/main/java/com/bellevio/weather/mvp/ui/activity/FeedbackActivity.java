/*
 * Hosts one of three feedback fragments, chosen by the "feedbackFragment" extra, under a toolbar
 * whose back button closes the screen. An empty or unknown name gives the good-feedback fragment.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.FeedbackGoodStoreFragment;
import com.miui.zeus.landingpage.sdk.FeedbackBadFragment;
import com.miui.zeus.landingpage.sdk.FeedbackGoodFragment;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.util.ActivityUtil;
import com.bellevio.weather.util.StringUtils;

public class FeedbackActivity extends BaseActivity {

    private Toolbar toolbar;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity before leaving when this is the only activity and a city is saved, so
        // backing out lands on the main screen.
        if (ActivityUtil.isLastActivity(this) && UserCity.hasCity()) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        String fragment = getIntent().getStringExtra("feedbackFragment");
        if (StringUtils.isEmpty(fragment)) {
            fragment = "feedbackGoodFragment";
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment frag;
        // For example, "feedbackBadFragment" picks FeedbackBadFragment, while any other name goes
        // to the default branch.
        switch (fragment) {
            case "feedbackGoodStoreFragment":
                frag = new FeedbackGoodStoreFragment();
                break;
            case "feedbackBadFragment":
                frag = new FeedbackBadFragment();
                break;
            case "feedbackGoodFragment":
            default:
                frag = new FeedbackGoodFragment();
                break;
        }
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a second copy. In that case the transaction is left uncommitted.
        if (savedInstanceState == null) {
            transaction.add(R.id.feedback_fragment, frag);
            transaction.commit();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar colours are applied again on each resume.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(R.color.bg_f5)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();
    }
}
