/*
 * Dialog fragment asking the user to make location available, with text that depends on whether
 * the GPS provider is switched on. When it is on, the text points to the app's location permission
 * in system settings. When it is off, it points to turning location on from the pull-down control
 * bar. Confirm, cancel and close clicks are reported through an optional LocationDialogListener,
 * and only cancel and close also dismiss the dialog.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.WeatherApplication;

public class LocationPermissionDialog extends BaseDialogFragment implements
        View.OnClickListener{
    private static final String TAG = LocationPermissionDialog.class.getSimpleName();
    private LocationDialogListener listener;

    private ImageView closeButton;
    private Button confirmButton;
    private TextView titleView;

    private TextView descView;
    private TextView pathView;
    private TextView cancelButton;



    public interface LocationDialogListener{
        void onConfirm();
        void onClose();
    }

    /**
     * Returns this so the listener can be chained right after construction. A null listener is
     * allowed and simply silences the callbacks.
     */
    public LocationPermissionDialog setListener(LocationDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(Bundle saveIstance, View contentView) {
        closeButton = contentView.findViewById(R.id.iv_close);
        confirmButton = contentView.findViewById(R.id.btn);
        titleView = contentView.findViewById(R.id.tv_title);
        descView = contentView.findViewById(R.id.tv_desc);
        pathView = contentView.findViewById(R.id.tv_op_path);
        cancelButton = contentView.findViewById(R.id.cancel);

        // Uses the application context to get the system LocationManager, so the provider check
        // does not depend on the fragment being attached.
        LocationManager locationManager = (LocationManager) WeatherApplication.getAppContext().
                getSystemService(Context.LOCATION_SERVICE);
        WeatherApplication.getAppContext();
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            titleView.setText("开启定位服务");
            descView.setText("由于无法获取到你的定位权限，先知天气无法提供精准天气服务，请开启权限：");
            pathView.setText("设置->应用管理->先知天气->权限->定位");
        } else {
            titleView.setText("开启位置信息");
            descView.setText("由于您关闭了位置信息，先知天气无法提供精准天气服务，请开启位置信息：");
            pathView.setText("手机顶部下拉控制栏->开启位置信息");
        }


        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_location;
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Confirm only notifies the listener and leaves the dialog showing, so closing it on
            // confirm is up to the listener.
            case R.id.btn:
                if(listener != null)
                    listener.onConfirm();
                break;
            // Cancel and the close icon share one path: the listener hears onClose before the
            // dialog is dismissed.
            case R.id.cancel:
            case R.id.iv_close:
                if(listener != null)
                    listener.onClose();
                this.dismiss();
                break;
                default:
                    break;
        }
    }
}
