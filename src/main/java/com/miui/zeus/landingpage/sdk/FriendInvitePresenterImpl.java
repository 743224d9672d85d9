/*
 * Fetches and shares the user's invite code. The data and loading fields are shared between the
 * public methods and the network callbacks. onStart fetches only while data is null.
 * shareInviteCode uses the stored code, and when there is none it starts the fetch instead.
 * loadInviteCode lets only one request run at a time.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.widget.Toast;

import com.bellevio.weather.db.model.FriendInviteData;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.ui.view.FriendInviteView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.wxapi.WxShareHelper;

import cn.xz.tianqi.R;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of the invite-friends screen: fetches the user's own invite code when the screen
 * starts (until it has one) and shares it to a WeChat chat on "invite now".
 */
public class FriendInvitePresenterImpl implements FriendInvitePresenter {
    private final FriendInviteView view;
    /**
     * This stays null until a successful reply, and is kept after that. A successful reply with a
     * null result leaves it null, so the next start fetches again.
     */
    private FriendInviteData data;
    /**
     * Set when a request is queued and cleared in both callbacks, so repeated starts or taps never
     * run two requests at once.
     */
    private boolean loading;

    public FriendInvitePresenterImpl(FriendInviteView view) {
        this.view = view;
    }

    @Override
    public void init() {
        view.initView();
    }

    @Override
    public void onStart() {
        // Runs on every start of the screen until a code has been received.
        if (data == null) {
            loadInviteCode();
        }
    }

    @Override
    public FriendInviteData getInviteData() {
        return data;
    }

    @Override
    public void shareInviteCode() {
        Context context = view.getContext();
        // With no code there is nothing to share. The toast tells the user, and the fetch gives a
        // later tap a chance to succeed.
        if (data == null || StringUtils.isEmpty(data.getCode())) {
            Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
            loadInviteCode();
            return;
        }
        // The shared text is the invite title, a Chinese comma, then the my_invite_code string
        // filled in with the code.
        String text = context.getString(R.string.invite_title) + "，" + context.getString(R.string.my_invite_code, data.getCode());
        WxShareHelper.shareText(context, WxShareHelper.getWxApi(context), text, text, "FriendInviteActivity");
        Analytics.onEvent("sktq_friend_invite_share");
    }

    private void loadInviteCode() {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.getInstance().getApiService().getInviteCode().enqueue(new CustomCallback<DataResult<FriendInviteData>>() {
            @Override
            public void onResponse(Call<DataResult<FriendInviteData>> call, Response<DataResult<FriendInviteData>> response) {
                super.onResponse(call, response);
                // Cleared before the result check, so a refused reply still allows a later retry.
                loading = false;
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                    return;
                }
                // Stored even when the page is gone, so the next start does not fetch again.
                data = response.body().getResult();
                if (!view.isPageGone()) {
                    view.showInviteCode(data);
                }
            }

            @Override
            public void onFailure(Call<DataResult<FriendInviteData>> call, Throwable t) {
                super.onFailure(call, t);
                // A failure leaves any earlier data in place. The next onStart or share tap tries
                // again.
                loading = false;
            }
        });
    }
}
