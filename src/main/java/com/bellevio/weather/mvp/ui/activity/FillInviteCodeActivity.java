/*
 * Screen where the user types an invite code and submits it through a presenter, which is created
 * and initialised in onCreate and is told about onStart. The layout, title and views come from the
 * getLayoutId, getDefaultTitle and initViews overrides of the base title activity. The presenter
 * calls back through InviteCodeView, using isActivityGone to test whether the screen still exists
 * and closePage to close it. Each resume records a show event tagged with the caller's "from"
 * value.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.FillInviteCodePresenter;
import com.miui.zeus.landingpage.sdk.FillInviteCodePresenterImpl;
import com.bellevio.weather.mvp.ui.view.InviteCodeView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;

import java.util.HashMap;

public class FillInviteCodeActivity extends BaseTitleActivity
        implements InviteCodeView, View.OnClickListener {
    private EditText inviteCodeEdit;
    private TextView submitView;

    private FillInviteCodePresenter presenter;

    public static void start(Context context, String from) {
        // Any failure to start is swallowed, so callers get no error back.
        try {
            Intent intent = new Intent(context, FillInviteCodeActivity.class);
            // Android requires a new task when starting from a context that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("from", from);
            context.startActivity(intent);
        } catch (Exception ignore) {

        }
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.invite_title);
    }

    @Override
    public boolean isActivityGone() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Only non-empty text is submitted. Text made only of spaces still passes this
                // check, and the text is sent untrimmed.
                if (StringUtils.isNotEmpty(inviteCodeEdit.getText().toString())) {
                    presenter.submitInviteCode(inviteCodeEdit.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate and before onStart, which uses it.
        presenter = new FillInviteCodePresenterImpl(this);
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();

        HashMap<String, String> params = new HashMap<>();
        if (getIntent() != null) {
            // getStringExtra returns null when no "from" was given, and the HashMap accepts that
            // value.
            params.put("from", getIntent().getStringExtra("from"));
        }

        Analytics.onEvent("sktq_fill_invite_code_shows", params);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_invite_code;
    }

    @Override
    public void initViews() {
        setTitleStyle(CommonTitleView.STYLE_DARK);

        inviteCodeEdit = findViewById(R.id.et_invite_code);
        submitView = findViewById(R.id.tv_submit);
        // The activity handles the click itself, and onClick dispatches on the view id.
        submitView.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
