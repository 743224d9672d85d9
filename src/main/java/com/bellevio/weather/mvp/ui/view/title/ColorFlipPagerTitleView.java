package com.bellevio.weather.mvp.ui.view.title;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 作用：精准控制颜色翻转的切换，使用changePercent控制切换时机
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    /**
     * 切换时机，默认中间切换
     */
    private float changePercent = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Left empty: text color changes only in onLeave and onEnter.
     */
    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Switches color once leavePercent reaches changePercent. With the default 0.5, a value of
        // 0.4 keeps the selected color and 0.5 switches to the normal one.
        if (leavePercent >= changePercent) {
            this.setTextColor(mNormalColor);
        } else {
            this.setTextColor(mSelectedColor);
        }
    }

    /**
     * Mirror of onLeave: entering at or past changePercent picks the selected color, earlier the
     * normal one.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            this.setTextColor(mSelectedColor);
        } else {
            this.setTextColor(mNormalColor);
        }
    }


    //region Getter & Setter方法
    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
    //endregion
}
