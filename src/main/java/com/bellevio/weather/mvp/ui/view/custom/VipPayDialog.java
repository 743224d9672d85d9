/*
 * Purchase dialog for one VipSku passed in the arguments under "trans_data". Confirm or retry
 * shows a loading dialog and asks the server for an order. A successful order goes to
 * WxShareHelper.pay on the UI thread. The payment result comes back as an RxBus WxPayResultEvent,
 * and a success result triggers queryVipInfo to confirm the VIP status with the server. Every
 * failure path goes through showPayFailure, which swaps the pay panel for a failure panel with a
 * retry button.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.VipChangedEvent;
import com.miui.zeus.landingpage.sdk.WxPayResultEvent;
import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.db.model.VipInfo;
import com.bellevio.weather.db.model.VipSku;
import com.bellevio.weather.db.model.WxOrder;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.wxapi.WxShareHelper;

import retrofit2.Call;
import retrofit2.Response;

public class VipPayDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = VipPayDialog.class.getSimpleName();

    private Button confirmButton;
    private ImageView closeView;
    private TextView contentView;
    private TextView priceView;
    private TextView discountView;
    private LinearLayout payView;

    private LinearLayout failureView;
    private Button retryButton;

    /**
     * Set from the arguments in bindViews; requestPay reads its id.
     */
    private VipSku vipSku;

    /**
     * Created in bindViews only when a sku is present; shown on confirm or retry and dismissed on
     * success or failure.
     */
    private LoadingDialog loadingDialog;

    private PayListener payListener;

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vip_pay;
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        // Balanced by RxBus.get().unregister(this) in onDestroy.
        RxBus.get().register(this);

        confirmButton = rootView.findViewById(R.id.btn_confirm);
        closeView = rootView.findViewById(R.id.iv_close);
        TextView titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        priceView = rootView.findViewById(R.id.tv_price);
        discountView = rootView.findViewById(R.id.tv_discount);
        payView = rootView.findViewById(R.id.ll_pay);

        failureView = rootView.findViewById(R.id.ll_failure);
        retryButton = rootView.findViewById(R.id.btn_retry);


        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Fixed width of 300 dp converted to pixels, with the height wrapping the content.
        layoutParams.width = DensityUtil.dp2px(getContext(), 300.0f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);

        // getArguments() must be non-null here. A missing sku dismisses the dialog before the
        // loading dialog is built or the show event is logged.
        vipSku = (VipSku) getArguments().getSerializable("trans_data");
        if (vipSku == null) {
            dismiss();
            return;
        }
        contentView.setText(vipSku.getName());
        // The price is divided by 100.0, so a value of 1990 shows as "19.9".
        priceView.setText(String.valueOf(vipSku.getPrice() / 100.0d));
        discountView.setText("原价" + vipSku.getUnderlinePrice());
        discountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        loadingDialog = new LoadingDialog(getContext(), "正在支付...");

        Analytics.onEvent("vip_dialog_show");
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Confirm and retry share one path, so a retry places a fresh order rather than reusing
        // the last one.
        switch (v.getId()) {
            case R.id.btn_confirm:
            case R.id.btn_retry:
                loadingDialog.show();
                requestPay();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * Each call enqueues a new order request for the current sku's id.
     */
    private void requestPay() {
        ApiClient.getInstance().getApiService().vipChargeOrder(vipSku.getId())
                .enqueue(new CustomCallback<DataResult<WxOrder>>() {
                    @Override
                    public void onFailure(Call<DataResult<WxOrder>> call, Throwable t) {
                        showPayFailure();
                    }

                    @Override
                    public void onResponse(Call<DataResult<WxOrder>> call,
                                           final Response<DataResult<WxOrder>> response) {
                        // The order is passed on only when both the HTTP status and the body's
                        // isSuccess flag report success; anything else is shown as a failure.
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            // Runs on the UI thread, so WxShareHelper.pay is called there.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WxShareHelper.pay(WxShareHelper.getWxApi(getContext()),
                                            response.body().getResult());
                                }
                            });
                        } else {
                            showPayFailure();
                        }
                    }
                });
    }

    /**
     * Receives results because bindViews registers this instance with RxBus. Status 0 goes on to
     * server verification, 1 fails, and any other value is ignored, leaving the loading dialog
     * visible.
     */
    @Subscribe
    public void payEvent(WxPayResultEvent event) {
        int status = event.status;
        switch (status) {
            case 0:
                queryVipInfo();
                break;
            case 1:
                showPayFailure();
                break;
        }
    }

    /**
     * Confirms the purchase on the server instead of trusting the payment event alone.
     */
    private void queryVipInfo() {
        ApiClient.getInstance().getApiService().vipInfo()
                .enqueue(new CustomCallback<DataResult<VipInfo>>() {
                    @Override
                    public void onFailure(Call<DataResult<VipInfo>> call, Throwable t) {
                        showPayFailure();
                    }

                    @Override
                    public void onResponse(Call<DataResult<VipInfo>> call,
                                           Response<DataResult<VipInfo>> response) {
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            VipInfo result = response.body().getResult();
                            // A successful reply with an inactive VIP still counts as a failure.
                            if (result.isActive()) {
                                // Order on success: hide loading, notify the listener, post VipChangedEvent,
                                // store the VIP period, then close.
                                loadingDialog.dismiss();
                                if (payListener != null) {
                                    payListener.onPaySucceeded();
                                }
                                RxBus.get().post(new VipChangedEvent());
                                TokenManager.getInstance()
                                        .saveVipTime(result.getStartTime(), result.getEndTime());
                                dismiss();
                            } else {
                                showPayFailure();
                            }
                        } else {
                            showPayFailure();
                        }
                    }
                });
    }

    /**
     * Shared by the order and VIP-info callbacks and by the payment event. It shows a toast, tells
     * the listener, shows the failure panel with retry, hides the pay panel and dismisses the
     * loading dialog.
     */
    private void showPayFailure() {
        ToastUtils.showShort("支付失败");
        if (payListener != null) {
            payListener.onPayFailed();
        }
        failureView.setVisibility(View.VISIBLE);
        payView.setVisibility(View.GONE);
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no later events reach this destroyed dialog.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Only one of the two callbacks runs per attempt, but onPayFailed can fire again on each
     * retry.
     */
    public interface PayListener {
        void onPaySucceeded();

        void onPayFailed();
    }

}
