/*
 * Dialog fragment that shows one WeatherInfo.LifeStyle entry: an icon chosen by the entry's type,
 * its name as the title and its text as the description. bindViews reads the entry from the
 * fragment arguments, fills the views and then sizes the dialog window to 300dp wide. The confirm
 * button and the close icon both only dismiss it.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.DensityUtil;

public class LifeStyleDialog extends BaseDialogFragment implements
        View.OnClickListener {
    private static final String TAG = LifeStyleDialog.class.getSimpleName();
    private Button confirmButton;
    private ImageView closeButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private WeatherInfo.LifeStyle lifeStyle;

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(Bundle saveIstance, View contentView) {
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The arguments must hold a Serializable WeatherInfo.LifeStyle under "trans_data"; without
        // arguments getArguments() is null and this line throws.
        lifeStyle = (WeatherInfo.LifeStyle) getArguments().getSerializable("trans_data");

        String pathName = "ic_lifestyle_" + lifeStyle.getType();
        // Looks up a drawable named ic_lifestyle_ plus the type in the app's own package, so type
        // "abc" gives ic_lifestyle_abc. getIdentifier returns 0 when no such drawable exists, and
        // that selects the empty placeholder below.
        int resId = getResources().getIdentifier(pathName, "drawable", AppUtils.getAppPackageName());
        if(resId == 0){
            resId = R.drawable.ic_lifestyle_empty;
        }
        iconView.setImageResource(resId);

        titleView.setText(lifeStyle.getName());
        descView.setText(lifeStyle.getTxt());

        // dialog宽高
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // getDialog() must already return the dialog here. The width is fixed in pixels converted
        // from 300dp, and the height follows the content.
        lp.width = DensityUtil.dpToPx(getContext(), 300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_life_style;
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
        switch (v.getId()) {
            case R.id.btn_confirm:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
