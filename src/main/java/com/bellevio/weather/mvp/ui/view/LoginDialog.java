/*
 * Full-width login dialog built on BaseDialogFragment. bindViews sizes the window, finds the close
 * icon, two login rows, two policy links and the agreement checkbox, routes their clicks to this
 * fragment, then reads a "type" flag from the arguments. onClick dispatches on view id: close
 * notifies closeListener and dismisses; the ll_wx_login row sends a login request through
 * WxShareHelper only if the checkbox is checked; the two text links open WebViewActivity on policy
 * pages. When typeFlag is false, a tap on a login row also dismisses the dialog. onResume logs a
 * show event tagged with the "from" argument.
 */
package com.bellevio.weather.mvp.ui.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.wxapi.WxShareHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Returned by getDialogTag as the fragment's tag.
     */
    private String tag = LoginDialog.class.getSimpleName();
    /**
     * Nothing here reassigns it, so isDialogCancelable reports true.
     */
    private boolean cancelable = true;
    /**
     * Set from the "type" argument in bindViews; when false, a tap on a login row dismisses the
     * dialog first.
     */
    private boolean typeFlag;
    /**
     * Value handed back from onBackPressed; nothing here assigns it, so it stays false.
     */
    private boolean dismissOnBack = false;

    private ImageView closeIcon;
    private LinearLayout wxLoginLayout;
    private LinearLayout wifiLoginLayout;
    private TextView privacyText;
    private TextView serverText;
    private CheckBox agreeCheckBox;

    /**
     * Notified when the close icon is tapped, before dismiss; when null, the tap still dismisses
     * and logs.
     */
    private LoginCloseListener closeListener;
    /**
     * Notified on every back press, whatever onBackPressed then returns.
     */
    private LoginDismissListener dismissListener;

    @Override
    protected boolean isDialogCancelable() {
        return cancelable;
    }

    @Override
    protected String getDialogTag() {
        return tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View root) {
        // Without an inflated root nothing is bound: no listeners are set and typeFlag keeps its
        // default.
        if (root == null) {
            return;
        }
        // A transparent background plus a screen-width, full-height window lets the layout draw
        // its own frame over the whole screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.getScreenWidth(getContext());
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        closeIcon = root.findViewById(R.id.iv_close);
        wxLoginLayout = root.findViewById(R.id.ll_wx_login);
        wifiLoginLayout = root.findViewById(R.id.ll_wifi_login);
        privacyText = root.findViewById(R.id.tv_user_privacy);
        serverText = root.findViewById(R.id.tv_weather_server);
        agreeCheckBox= root.findViewById(R.id.cb_agree);

        initListeners();

        // Missing arguments leave typeFlag false, so taps on the login rows dismiss the dialog.
        Bundle args = getArguments();
        if (args != null) {
            typeFlag = args.getBoolean("type");
        }
    }

    // 初始化监听器
    private void initListeners() {
        // The checkbox gets no listener; its state is read only when the ll_wx_login row is
        // tapped.
        closeIcon.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        wifiLoginLayout.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        serverText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_auth_login;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Touches outside the dialog do not cancel it.
        return false;
    }

    @Override
    protected boolean onBackPressed() {
        // The dismiss callback runs on every back press; the returned dismissOnBack (false) goes
        // to the base class, which decides what that means.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        return dismissOnBack;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through with no effect.
        switch (v.getId()) {
            case R.id.iv_close:
                // The listener is notified first, then the dialog is dismissed and the close event
                // is logged.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismiss();
                Analytics.onEvent("sktq_login_close_cli");
                break;
            case R.id.ll_wx_login:
                // The login request is sent only when the agreement box is checked; otherwise a
                // toast asks the user to accept the user agreement and privacy policy and the
                // dialog stays open.
                if(agreeCheckBox.isChecked()) {
                    // With typeFlag true the dialog stays up while the login request goes out.
                    if (!typeFlag) {
                        dismiss();
                    }
                    WxShareHelper.sendLoginRequest(WxShareHelper.getWxApi(getActivity()));
                    Analytics.onEvent("sktq_login_wx_cli");
                }else {
                    Toast.makeText(getActivity(), "请同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                }
                break;
            // This row only dismisses (unless typeFlag is true) and logs an event; it sends no
            // request here.
            case R.id.ll_wifi_login:
                if (!typeFlag) {
                    dismiss();
                }
                Analytics.onEvent("sktq_login_wifi_cli");
                break;

            case R.id.tv_user_privacy:
                // Both policy links open WebViewActivity with the same extras apart from the page
                // address.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("intent_uri", "https://static.weather.example/web/policy/app-privacy.html");
                intent.putExtra("intent_bury", "UserProtocolDialogFragment");
                intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
                getActivity().startActivity(intent);
                break;

            case R.id.tv_weather_server:
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("intent_uri", "https://static.weather.example/web/policy/app-user-agreement.html");
                intent1.putExtra("intent_bury", "UserProtocolDialogFragment");
                intent1.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
                getActivity().startActivity(intent1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null "from" value is still put in the map, and with no arguments the event is sent
        // with an empty map.
        Map<String, String> params = new HashMap<String, String>();
        Bundle args = getArguments();
        if (args != null) {
            String fromPage = args.getString("from");
            params.put("from", fromPage);
        }
        Analytics.onEvent("sktq_login_shows", params);
    }

    public interface LoginCloseListener {
        void onClose();
    }

    public interface LoginDismissListener {
        void onDismiss();
    }
}
