/*
 * Account settings page showing the signed-in user's avatar, nickname, sex and signature. Rows
 * open dialogs to log out or edit the signature, and another row hands off to the host activity's
 * deregister page. onResume reloads the user and calls refreshUserInfo, which either fills the
 * profile or handles the signed-out case. Dialog callbacks recheck that the fragment is still
 * attached before touching views, because they can arrive later. A signature edit is shown behind
 * a one-second loading dialog, then written to the view, the user object and the database.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.bellevio.weather.db.model.User;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.http.request.RequestUserModel;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.activity.SettingItemsActivity;
import com.bellevio.weather.mvp.ui.view.custom.BlackLoadingDialog;
import com.bellevio.weather.mvp.ui.view.custom.NiceImageView;
import com.bellevio.weather.mvp.ui.view.custom.SettingTipDialog;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;

/**
 * 我的账户
 */
public class SettingAccountFragment extends Fragment {

    private View rootView;
    /**
     * Replaced with User.getInstance() on every onResume.
     */
    private User user;

    private NiceImageView avatarImageView;
    private TextView nicknameTextView;
    private TextView sexTextView;
    private TextView signTextView;
    private RelativeLayout logoutLayout;
    private RelativeLayout signLayout;
    /**
     * Counts signed-out resumes. The first resume with no token and no auth code only sets this
     * flag, and the next such resume closes the activity.
     */
    private boolean loginChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        rootView = inflater.inflate(R.layout.fragment_setting_account, container, false);
        avatarImageView = (NiceImageView) rootView.findViewById(R.id.avatar_image_view);
        nicknameTextView = (TextView) rootView.findViewById(R.id.nickname_text_view);
        sexTextView = (TextView) rootView.findViewById(R.id.sex_text_view);
        signTextView = (TextView) rootView.findViewById(R.id.sign_text_view);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.logout_layout);
        signLayout = (RelativeLayout) rootView.findViewById(R.id.sign_layout);
        signLayout.setOnClickListener(view -> showSignatureDialog(view));
        logoutLayout.setOnClickListener(view -> showLogoutDialog(view));
        // The delete-account row opens the deregister page of the hosting settings screen.
        rootView.findViewById(R.id.destroy_layout).setOnClickListener(view -> ((SettingItemsActivity) getActivity()).showLogoutFragment());
        // Fields are only filled in onResume, so the views show layout defaults until then.
        return rootView;
    }

    private void showLogoutDialog(View v) {
        SettingTipDialog settingTipDialog = new SettingTipDialog();
        settingTipDialog.setTipMessage("退出账号，部分功能将无法使用？");
        settingTipDialog.setTitleText("提示");
        settingTipDialog.setMode("tip");
        settingTipDialog.setConfirmText("退出登录");
        // Confirming the dialog logs out.
        settingTipDialog.setInputListener(value -> {
            logout(settingTipDialog, value);
        });
        settingTipDialog.showDialog(getActivity());
    }

    private void logout(SettingTipDialog dialog, String value) {
        dialog.dismiss();
        // User data and the token are cleared and a refresh is flagged before the activity closes.
        user.logout();
        TokenManager.getInstance().reset();
        TokenManager.getInstance().setRefreshNeeded(true);
        getActivity().finish();
    }

    private void showSignatureDialog(View v) {
        SettingTipDialog settingTipDialog = new SettingTipDialog();
        settingTipDialog.setTipMessage("详细的个人介绍会吸引更多粉丝哦~");
        settingTipDialog.setTitleText("修改签名");
        // The input starts with the current signature, and 32 is passed as its length limit.
        settingTipDialog.setDefaultText(user.getSignature());
        settingTipDialog.setMode("input");
        settingTipDialog.setLimit(32);
        settingTipDialog.setInputListener(value -> {
            showSignatureSaving(settingTipDialog, value);
        });
        settingTipDialog.showDialog(getActivity());
    }

    /**
     * 提交签名
     */
    private void showSignatureSaving(SettingTipDialog settingTipDialog, String value) {
        // The dialog callback can fire after the fragment has been detached, so it stops before
        // using the activity.
        if (!isAdded()) return;
        if (getActivity() == null || getActivity().isFinishing()) return;
        settingTipDialog.dismiss();
        BlackLoadingDialog blackLoadingDialog =
                new BlackLoadingDialog(getActivity(), "请稍等");
        blackLoadingDialog.setCancelable(false);
        blackLoadingDialog.show();
        // The save runs on this thread's looper after 1000ms while the non-cancelable loading
        // dialog is showing.
        new Handler().postDelayed(() -> saveSignature(blackLoadingDialog, value), 1000);
    }

    /**
     * 保存签名
     */
    private void saveSignature(BlackLoadingDialog blackLoadingDialog, String value) {
        // Checked again because the fragment may have been detached during the delay; the loading
        // dialog is then left as is.
        if (!isAdded()) return;
        if (getActivity() == null || getActivity().isFinishing()) return;
        blackLoadingDialog.dismiss();
        // Updates the view, then the user object, then persists the user to the database.
        signTextView.setText(value);
        user.setSignature(value);
        DbHelper.getInstance().saveUser(user);
    }

    /**
     * A non-empty JWS token means signed in. Otherwise the avatar is reset, and either the auth
     * code is used or the loginChecked counter decides whether to close.
     */
    private void refreshUserInfo() {
        if (!isAdded()) return;
        if (StringUtils.isNotEmpty(user.getJwsToken())) {
            if (StringUtils.isNotEmpty(user.getMinHeadImgUrl())) {
                // No avatar URL leaves the image view as it was.
                Glide.with(getActivity()).load(user.getMinHeadImgUrl()).into(avatarImageView);
            }
            if (StringUtils.isNotEmpty(user.getNickName())) {
                nicknameTextView.setText(user.getNickName());
            } else {
                nicknameTextView.setText("未设置");
            }
            sexTextView.setText(user.getSexCN());
            signTextView.setText(user.getSignature());
        } else {
            avatarImageView.setImageResource(R.drawable.ic_avatar);
            // An auth code without a token builds a request model from the code and push id.
            if (StringUtils.isNotEmpty(user.getAuthCode())) {
                requestUserAuth();
            } else {
                if (loginChecked) {
                    // This is the second signed-out resume.
                    getActivity().finish();
                } else {
                    loginChecked = true;
                }
            }
        }
    }

    private void requestUserAuth() {
        RequestUserModel model = new RequestUserModel();
        model.setAuthCode(user.getAuthCode());
        model.setPushId(user.getPushId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent("settingAccountFragment");
        user = User.getInstance();
        // Runs on every resume so changes made elsewhere, such as a login, show up on return.
        refreshUserInfo();
    }

}
