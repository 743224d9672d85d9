/*
 * Runs the invite-code submission. init only asks the view to build itself. submitInviteCode
 * guards with the submitting flag, trims the code and queues the request. Each callback clears the
 * flag first, then stops if the screen is gone. A success updates the stored UserInfo through
 * DbHelper, logs the event, shows a toast and closes the page. A refusal logs the event and shows
 * a message.
 */
package com.miui.zeus.landingpage.sdk;

import android.widget.Toast;

import com.bellevio.weather.db.model.UserInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.view.InviteCodeView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.StringUtils;

import java.util.HashMap;

import cn.xz.tianqi.R;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of the enter-invite-code screen. A code is sent to the server once at a time; when the
 * server accepts it, the code is kept on the stored user profile (so Settings no longer offers the
 * page) and the screen closes. A refused code shows the server's reason and the screen stays.
 */
public class FillInviteCodePresenterImpl implements FillInviteCodePresenter {
    private final InviteCodeView view;
    /**
     * Set before the request and cleared at the top of both callbacks, so taps made while a
     * request is pending send nothing.
     */
    private boolean submitting;

    public FillInviteCodePresenterImpl(InviteCodeView view) {
        this.view = view;
    }

    @Override
    public void init() {
        view.initView();
    }

    @Override
    public void submitInviteCode(final String code) {
        // A pending request or an empty code both return at once, with no request and no toast.
        if (submitting || StringUtils.isEmpty(code)) {
            return;
        }
        submitting = true;
        // The trimmed form is both what the server receives and what is stored on success.
        final String trimmed = code.trim();
        ApiClient.getInstance().getApiService().fillInviteCode(trimmed).enqueue(new CustomCallback<DataResult>() {
            @Override
            public void onResponse(Call<DataResult> call, Response<DataResult> response) {
                super.onResponse(call, response);
                // Cleared before the gone check, so the presenter can submit again whatever state
                // the page is in.
                submitting = false;
                if (view.isActivityGone()) {
                    return;
                }
                DataResult body = response.body();
                HashMap<String, String> params = new HashMap<>();
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    // With no stored user profile, the code is not saved locally, but the toast
                    // and page close still happen.
                    UserInfo userInfo = TokenManager.getInstance().getUserInfo2();
                    if (userInfo != null) {
                        userInfo.setInviteCode(trimmed);
                        DbHelper.getInstance().save(userInfo);
                    }
                    // Success and refusal log the same event, told apart only by result "suc" or
                    // "fail".
                    params.put("result", "suc");
                    Analytics.onEvent("sktq_fill_invite_code_submit", params);
                    Toast.makeText(view.getContext(), R.string.commit_suc_tips, Toast.LENGTH_SHORT).show();
                    view.closePage();
                } else {
                    params.put("result", "fail");
                    Analytics.onEvent("sktq_fill_invite_code_submit", params);
                    // The server's own reason wins when there is one. A missing body or an empty
                    // message falls back to the generic failure string.
                    String msg = body != null ? body.getMsg() : null;
                    if (StringUtils.isNotEmpty(msg)) {
                        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(view.getContext(), R.string.invite_code_submit_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResult> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure logs no analytics event. It only clears the flag and shows the
                // generic toast when the page is still there.
                submitting = false;
                if (!view.isActivityGone()) {
                    Toast.makeText(view.getContext(), R.string.invite_code_submit_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
