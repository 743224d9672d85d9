/*
 * Builds the profile tab: it inflates the layout, wires its views and fills them from the token
 * manager's cached user data, then adds the results of asynchronous requests for VIP SKUs, VIP
 * status and a game gift. onCreateView runs initViews and then registers with RxBus, and
 * onDestroyView unregisters, so login and share events reach the fragment only while its view
 * exists. Each onResume re-reads the user info, refreshes the invite tip and requests the gift
 * again. Taps pass through onClick and the common-entry grid listener, which start activities or
 * show the login, pay and gift dialogs. Network callbacks write shared fields such as vipSkus and
 * gameGift before they touch the views.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.CommonEntry;
import com.bellevio.weather.db.model.GameGiftInfo;
import com.bellevio.weather.db.model.UserInfo;
import com.bellevio.weather.db.model.VipInfo;
import com.bellevio.weather.db.model.VipSku;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.response.GameGiftInfoResponse;
import com.bellevio.weather.http.response.GameGiftResponse;
import com.bellevio.weather.http.response.VipSkuResponse;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.activity.AlarmClockListActivity;
import com.bellevio.weather.mvp.ui.activity.CartoonHelperActivity;
import com.bellevio.weather.mvp.ui.activity.DesktopSkinActivity;
import com.bellevio.weather.mvp.ui.activity.FeedbackActivity;
import com.bellevio.weather.mvp.ui.activity.FillInviteCodeActivity;
import com.bellevio.weather.mvp.ui.activity.RoleActivity;
import com.bellevio.weather.mvp.ui.activity.SettingsActivity;
import com.bellevio.weather.mvp.ui.activity.SpineSettingActivity;
import com.bellevio.weather.mvp.ui.activity.VipActivity;
import com.bellevio.weather.mvp.ui.view.LoginDialog;
import com.bellevio.weather.mvp.ui.view.custom.LoadingDialog;
import com.bellevio.weather.mvp.ui.view.custom.NiceImageView;
import com.bellevio.weather.mvp.ui.view.custom.ObservableNestedScrollView;
import com.bellevio.weather.mvp.ui.view.custom.OneButtonDialog;
import com.bellevio.weather.mvp.ui.view.custom.VipPayDialog;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.MarketUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的Fragment
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ProfileFragmentNew";
    private View rootView;
    private ObservableNestedScrollView scrollView;
    private LinearLayout userInfoLayout;
    private NiceImageView avatarView;
    private TextView nickNameView;
    private TextView inviteCodeTips;
    /**
     * Replaced as a whole by each successful requestVipSkus response and handed to vipSkuAdapter
     * on the UI thread.
     */
    private List<VipSku> vipSkus;
    private ImageView settingIcon;
    private GridView commonEntryGrid;
    private CommonEntryAdapter commonEntryAdapter;
    /**
     * Rebuilt from CommonEntry.buildCommonEntry in initViews and on every ShareChangedEvent; the
     * click listener indexes this list by grid position, so it must match what the adapter shows.
     */
    private List<CommonEntry> commonEntries;
    private ImageView gameGiftIcon;
    /**
     * Null until requestGameGift succeeds; while it is null, showGameGiftDialog returns without
     * showing anything.
     */
    private GameGiftInfo gameGift;
    /**
     * Kept so that receiveGift2 can dismiss the dialog once the gift has been claimed.
     */
    private OneButtonDialog gameGiftDialog;
    private GridView vipSkuGrid;
    private Button vipButton;
    private LinearLayout vipEntryLayout;
    private VipSkuAdapter vipSkuAdapter;
    /**
     * Created only on login event type 3 and dismissed on types 1 and 9; it holds the most
     * recently created dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Maps the tapped grid position to its entry's type string and opens the matching page; a type
     * that matches no case does nothing.
     */
    private AdapterView.OnItemClickListener commonEntryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The size check skips positions the current list lacks, e.g. position 5 with 5
            // entries fails because size must exceed position.
            if (!CollectionUtils.isEmpty(commonEntries) && commonEntries.size() > position) {
                switch (commonEntries.get(position).getType()) {
                    case "invite_code":
                        FillInviteCodeActivity.start(getActivity(), "profile");
                        break;
                    case "desktop_widget":
                        openDesktopSkin();
                        break;
                    case "alarm_clock":
                        openAlarmClock();
                        break;
                    case "app_suggest":
                        openAppSuggest();
                        break;
                    case "share_friend":
                        shareToFriend();
                        break;
                    case "cartoon_helper":
                        openCartoonHelper();
                        break;
                    case "cartoon_background":
                        openSpineSetting();
                        break;
                    case "secy":
                        RoleActivity.start(getContext());
                        break;
                    case "good_comment":
                        openGoodComment();
                        break;
                }
            }
        }
    };

    /**
     * All four callbacks are empty; initViews still installs this listener on the scroll view.
     */
    private ObservableNestedScrollView.ScrollListener scrollListener = new ObservableNestedScrollView.ScrollListener() {
        @Override
        public void onOverScroll(ObservableNestedScrollView scrollView, boolean isScrollOver, int horizontalOverScrollWidth, int verticalOverScrollHeight, int maxOverScrollX, int maxOverScrollY) {

        }

        @Override
        public void onScrollChanged(int t, int oldt) {

        }

        @Override
        public void onScrollPercentChanged(double scrollPercent) {

        }

        @Override
        public void onScrollStateChanged(ObservableNestedScrollView scrollView, int scrollState) {

        }
    };

    // 更新用户信息
    private void updateUserInfo(UserInfo userInfo) {
        // A detached fragment returns early, because getString throws when the fragment is not
        // attached to an activity.
        if (!isAdded()) {
            return;
        }
        // A null user or an unbound token shows the login prompt and the default avatar, then asks
        // the server for VIP status, whose callback may relabel the VIP button.
        if (userInfo == null || !TokenManager.getInstance().isBound()) {
            nickNameView.setText(getString(R.string.click_login));
            avatarView.setImageResource(R.drawable.ic_avatar);
            requestVipInfo();
            return;
        }
        nickNameView.setText(userInfo.getName());
        // An empty avatar URL leaves whatever image the view already holds.
        if (StringUtils.isNotEmpty(userInfo.getAvatar())) {
            Glide.with(getActivity()).load(userInfo.getAvatar()).into(avatarView);
        }
    }

    // 请求游戏礼包信息
    private void requestGameGift() {
        // Retrofit's enqueue runs the request off the main thread and reports back through this
        // callback.
        ApiClient.getInstance().getApiService().giftInfo().enqueue(new CustomCallback<GameGiftInfoResponse>() {
            @Override
            public void onFailure(Call<GameGiftInfoResponse> call, Throwable t) {
                super.onFailure(call, t);
                LogUtil.debug(TAG, "game gift onFailure");
            }

            @Override
            public void onResponse(Call<GameGiftInfoResponse> call, Response<GameGiftInfoResponse> response) {
                super.onResponse(call, response);
                // Drops the result when the fragment is detached, the response is not successful,
                // or the body or its data is null; gameGift then keeps its earlier value.
                if (!isAdded() || response == null || !response.isSuccessful() || response.body() == null
                        || response.body().getData() == null) {
                    return;
                }
                gameGift = response.body().getData();
                updateGameGiftIcon();
                LogUtil.debug(TAG, "game gift suc");
            }
        });
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference; its single button claims
     * the gift through receiveGift2.
     */
    private void showGameGiftDialog() {
        if (gameGift == null) {
            return;
        }
        gameGiftDialog = new OneButtonDialog();
        gameGiftDialog.setDialogData(gameGift.getTitle(),
                gameGift.getInfo(), gameGift.getTab(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveGift2();
                    }
                }, getClass().getSimpleName());

        gameGiftDialog.showDialog(getActivity());
    }

    /**
     * When the token is unbound and the device requires login before paying, shows the login
     * dialog and a toast instead of the pay dialog.
     */
    private void showVipDialog() {
        TokenManager tokenManager = TokenManager.getInstance();

        if (!tokenManager.isBound() && DeviceUtils.isLoginRequiredForPay()) {
            LoginDialog loginDialog = new LoginDialog();
            Bundle args = new Bundle();
            args.putString("from", "profile");
            loginDialog.setArguments(args);
            loginDialog.showDialog(getActivity());
            ToastUtils.showShort("登录后才能充值会员哦！");
            return;
        }
        VipPayDialog payDialog = new VipPayDialog();
        Bundle args = new Bundle();
        // The SKU currently selected in the grid travels to the pay dialog as a serializable
        // argument under "trans_data".
        args.putSerializable("trans_data", vipSkuAdapter.getSelectedSku());
        payDialog.setArguments(args);
        payDialog.setPayListener(new VipPayDialog.PayListener() {
            @Override
            public void onPaySucceeded() {
                // Only success changes state here, relabelling the button as a renewal; a failed
                // payment leaves everything as it was.
                vipButton.setText("续费");
            }

            @Override
            public void onPayFailed() {

            }
        });
        payDialog.showDialog(getContext());
    }

    private void updateGameGiftIcon() {
        // The icon is shown only when status equals 1; for example status 0, or no gift loaded
        // yet, hides it.
        if (gameGift == null || gameGift.getStatus() != 1) {
            gameGiftIcon.setVisibility(View.GONE);
        } else {
            gameGiftIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(gameGift.getIcon()).into(gameGiftIcon);
        }
    }

    /**
     * Order matters: views are found before listeners are set, and updateUserInfo runs before the
     * VIP views are looked up, reaching vipButton only through requestVipInfo's asynchronous
     * callback.
     */
    private void initViews() {
        scrollView = rootView.findViewById(R.id.sv_profile);
        userInfoLayout = rootView.findViewById(R.id.ll_user_info);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nickNameView = rootView.findViewById(R.id.tv_nick_name);
        inviteCodeTips = rootView.findViewById(R.id.tv_invite_code_tips);
        settingIcon = rootView.findViewById(R.id.iv_setting);
        commonEntryGrid = rootView.findViewById(R.id.gv_common_entry);
        gameGiftIcon = rootView.findViewById(R.id.iv_game_gift);

        // The entry list and its adapter are built before any click can reach
        // commonEntryClickListener.
        commonEntries = CommonEntry.buildCommonEntry();
        setCommonEntries(commonEntries);

        userInfoLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        inviteCodeTips.setOnClickListener(this);
        gameGiftIcon.setOnClickListener(this);
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setNeedScroll(true);

        UserInfo userInfo = TokenManager.getInstance().getUserInfo2();
        updateUserInfo(userInfo);
        updateInviteCodeTips();

        vipSkuGrid = rootView.findViewById(R.id.gv_sku);
        vipButton = rootView.findViewById(R.id.btn_vip);
        vipEntryLayout = rootView.findViewById(R.id.ll_vip_entry);

        // The request is asynchronous; its callback uses vipSkuAdapter, which is created further
        // down during this same main-thread pass.
        requestVipSkus();

        vipButton.setOnClickListener(this);
        vipEntryLayout.setOnClickListener(this);
        vipSkuAdapter = new VipSkuAdapter(getContext());
        vipSkuGrid.setAdapter(vipSkuAdapter);
        // Stops the grid from taking focus inside the scroll view.
        vipSkuGrid.setFocusable(false);
        vipSkuGrid.setOnItemClickListener((parent, view, position, id) -> {
            onVipSkuClick(parent, view, position, id);
        });
        // The label depends only on whether a VIP time is stored locally; requestVipInfo may
        // change it later.
        if (TokenManager.getInstance().getVipTime() != null) {
            vipButton.setText("续费");
        } else {
            vipButton.setText("开通会员免广告");
        }
    }

    /**
     * Stores the chosen position in the adapter and redraws the grid so the highlight moves;
     * showVipDialog later reads that selection.
     */
    private void onVipSkuClick(AdapterView parent, View view, int position,
                               long id) {
        vipSkuAdapter.setSelectedPosition(position);
        vipSkuAdapter.notifyDataSetChanged();
    }

    private void openExchangeRecord() {
    }

    private void openAlarmClock() {
        Intent intent = new Intent(getActivity(), AlarmClockListActivity.class);
        getActivity().startActivity(intent);
        // The analytics event is logged after the activity has been started.
        Analytics.onEvent("mineClickClockMenu");
    }

    private void openCartoonHelper() {
        Intent intent = new Intent(getActivity(), CartoonHelperActivity.class);
        getActivity().startActivity(intent);
        Analytics.onEvent("clickMineCartoonHelperEntry");
    }

    private void openDesktopSkin() {
        Intent intent = new Intent(getActivity(), DesktopSkinActivity.class);
        getActivity().startActivity(intent);
        Analytics.onEvent("mineClickSkinMenu");
    }

    private void openAppSuggest() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        // The "feedbackFragment" extra names the bad-feedback page for FeedbackActivity.
        intent.putExtra("feedbackFragment", "feedbackBadFragment");
        getActivity().startActivity(intent);
    }

    private void openGoodComment() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        // A non-empty market package selects the store variant of the good-feedback page; an empty
        // one selects the in-app variant, and the same value is logged under "market".
        String appMarketPackage = MarketUtil.getAppMarketPackage(getContext());
        if (StringUtils.isNotEmpty(appMarketPackage)) {
            intent.putExtra("feedbackFragment", "feedbackGoodStoreFragment");
        } else {
            intent.putExtra("feedbackFragment", "feedbackGoodFragment");
        }
        getActivity().startActivity(intent);
        HashMap<String, String> param = new HashMap<>();
        param.put("market", appMarketPackage);
        param.put("from", "my");

        Analytics.onEvent("launchFeedbackGood", param);
    }

    /**
     * Opened both by the settings icon and by the invite-code tip.
     */
    private void openSettings() {
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        getActivity().startActivity(intent);
    }

    private void shareToFriend() {
        IWXAPI api = WxShareHelper.getApi(getActivity());
        // Compares the API level reported by the installed sharing app with a fixed minimum; below
        // it a toast appears instead, and the analytics event fires in both cases.
        if (api.getWXAppSupportAPI() >= 0x21020001) {
            // The share text summarizes the first City row stored in the database.
            City city = DbHelper.getInstance().queryFirst(City.class);
            WxShareHelper.share(getActivity(), api, WeatherTextHelper.citySummaryText(city), "", "ProfileFragment");
        } else {
            Toast.makeText(getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("from", "my");
        Analytics.onEvent("clickRCMDFriend", param);
    }

    // 打开背景设置页
    private void openSpineSetting() {
        Intent intent = new Intent(getActivity(), SpineSettingActivity.class);
        getActivity().startActivity(intent);
        Analytics.onEvent("mineClickBGMenu");
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle to be created.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    private void requestVipInfo() {
        // Only an active VIP changes anything here; an inactive result, an unsuccessful response
        // or a failure leaves the stored VIP time and the button untouched.
        ApiClient.getInstance().getApiService().vipInfo().enqueue(new CustomCallback<DataResult<VipInfo>>() {
            @Override
            public void onResponse(Call<DataResult<VipInfo>> call, Response<DataResult<VipInfo>> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    VipInfo vipInfo = response.body().getResult();
                    if (vipInfo.isActive()) {
                        // Broadcasts a VipChangedEvent on RxBus for other subscribers before
                        // saving the new start and end times.
                        RxBus.get().post(new VipChangedEvent());
                        TokenManager.getInstance().saveVipTime(vipInfo.getStartTime(), vipInfo.getEndTime());
                        vipButton.setText("续费");
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResult<VipInfo>> call, Throwable t) {

            }
        });
    }

    private void requestVipSkus() {
        // The returned list replaces vipSkus, and the adapter update is posted to the UI thread
        // through ThreadUtils.
        ApiClient.getInstance().getApiService().getVipData().enqueue(new CustomCallback<DataResult<VipSkuResponse>>() {
            @Override
            public void onResponse(Call<DataResult<VipSkuResponse>> call, Response<DataResult<VipSkuResponse>> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    vipSkus = response.body().getResult().getVipSkuList();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vipSkuAdapter.setData(vipSkus);
                            vipSkuAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DataResult<VipSkuResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * The first call creates the adapter, attaches the click listener and sets the adapter; later
     * calls reuse it and only refresh its data. onDestroyView nulls the adapter so a recreated
     * view gets a fresh one.
     */
    private void setCommonEntries(List<CommonEntry> commonEntries) {
        if (commonEntryAdapter == null) {
            commonEntryAdapter = new CommonEntryAdapter(getActivity());
            commonEntryAdapter.setData(commonEntries);
            commonEntryGrid.setOnItemClickListener(commonEntryClickListener);
            commonEntryGrid.setAdapter(commonEntryAdapter);
        } else {
            commonEntryAdapter.setData(commonEntries);
            commonEntryAdapter.notifyDataSetChanged();
        }
    }

    private void updateInviteCodeTips() {
        if (!isAdded() || inviteCodeTips == null) {
            return;
        }
        // The tip stays visible until the "enter_user_setting" preference is true; the false
        // default shows it when the key was never written.
        if (!PreferenceHelper.getBoolean(getActivity(), "enter_user_setting", false)) {
            // 显示填写邀请码提示
            inviteCodeTips.setVisibility(View.VISIBLE);
        } else {
            inviteCodeTips.setVisibility(View.GONE);
        }
    }

    /**
     * Any non-empty channel id takes the default branch and scrolls to the top; a null or empty
     * id, or a detached fragment, does nothing.
     */
    public void scrollToTop(String channelId) {
        if (!isAdded() || StringUtils.isEmpty(channelId)) {
            return;
        }
        switch (channelId) {
            default:
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
        }
    }

    /**
     * Runs on every onResume; it re-requests the gift but reaches VIP status only through
     * updateUserInfo when no user is bound.
     */
    public void refreshData() {
        UserInfo userInfo = TokenManager.getInstance().getUserInfo2();
        updateUserInfo(userInfo);
        updateInviteCodeTips();
        requestGameGift();
    }

    /**
     * RxBus delivers this on the main thread, so it may touch views directly. Type 3 shows the
     * loading dialog, type 1 dismisses it and shows the user or an error toast, type 9 dismisses
     * it with a failure toast, and other types are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void LoginChanged(LoginEvent loginEvent) {
        LogUtil.debug(TAG, "LoginChanged event " + loginEvent.getType());
        if (!isAdded() || loginEvent == null) {
            return;
        }
        switch (loginEvent.getType()) {
            case 1:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (loginEvent.getUserInfo() != null) {
                    updateUserInfo(loginEvent.getUserInfo());
                } else {
                    Toast.makeText(getContext(), "用户信息请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // A new dialog is created on each type 3 event, and the field keeps the latest
                // one.
                loadingDialog = new LoadingDialog(getContext(), "正在登录...");
                loadingDialog.show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_info:
                TokenManager tokenManager = TokenManager.getInstance();
                // For a bound user, tapping the user area does nothing.
                if (!tokenManager.isBound()) {
                    LoginDialog loginDialog = new LoginDialog();
                    Bundle args = new Bundle();
                    args.putString("from", "profile");
                    loginDialog.setArguments(args);
                    loginDialog.showDialog(getActivity());
                }
                break;
            case R.id.iv_setting:
            case R.id.tv_invite_code_tips:
                openSettings();
                break;
            case R.id.iv_game_gift:
                showGameGiftDialog();
                break;
            case R.id.btn_vip:
                showVipDialog();
                break;
            case R.id.ll_exchange_record:
                openExchangeRecord();
                break;
            case R.id.ll_vip_entry:
                VipActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, null);
        initViews();
        // Registers after initViews, so any event handler finds its views already set up.
        RxBus.get().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that the next onCreateView's setCommonEntries builds a new adapter for the new
        // grid instead of refreshing one bound to the old view.
        commonEntryAdapter = null;
        // Matches the register call in onCreateView, which stops events from reaching the views of
        // the destroyed view.
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent("ProfileTab");
        TokenManager tokenManager = TokenManager.getInstance();
        // Refreshes the views first, then asks the token manager to check the token only when none
        // is stored.
        refreshData();
        if (StringUtils.isEmpty(tokenManager.getToken())) {
            tokenManager.checkToken(false);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void shareChanged(ShareChangedEvent shareChangedEvent) {
        // Share state changes can alter the entry list, so it is rebuilt and pushed into the
        // existing adapter.
        commonEntries = CommonEntry.buildCommonEntry();
        setCommonEntries(commonEntries);
    }

    /**
     * On success it shows a toast, dismisses the gift dialog and hides the icon; gameGift is not
     * cleared, so the next requestGameGift again decides the icon from the returned status.
     */
    public void receiveGift2() {
        ApiClient.getInstance().getApiService().receiveGift().enqueue(new CustomCallback<GameGiftResponse>() {
            @Override
            public void onFailure(Call<GameGiftResponse> call, Throwable t) {
                super.onFailure(call, t);
                LogUtil.debug(TAG, "UseProp onFailure");
            }

            @Override
            public void onResponse(Call<GameGiftResponse> call, Response<GameGiftResponse> response) {
                super.onResponse(call, response);
                // The same guard as requestGameGift applies: a detached fragment or any missing
                // part of the response ends the callback silently.
                if (!isAdded() || response == null || !response.isSuccessful() || response.body() == null
                        || response.body().getData() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "礼包领取成功", Toast.LENGTH_SHORT).show();
                if (gameGiftDialog != null) {
                    gameGiftDialog.dismiss();
                }
                gameGiftIcon.setVisibility(View.GONE);
                LogUtil.debug(TAG, "UseProp suc");
            }
        });
    }
}
