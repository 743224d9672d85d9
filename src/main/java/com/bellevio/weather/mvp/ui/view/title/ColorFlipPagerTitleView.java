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
     * Left empty: text color changes only in b and d.
     */
    @Override
    public void a(int index, int totalCount) {

    }

    @Override
    public void c(int index, int totalCount) {
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Switches color once leavePercent reaches changePercent. With the default 0.5, a value of
        // 0.4 keeps b and 0.5 switches to a.
        if (leavePercent >= changePercent) {
            this.setTextColor(a);
        } else {
            this.setTextColor(b);
        }
    }

    /**
     * Mirror of b: entering at or past changePercent picks b, earlier picks a.
     */
    @Override
    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            this.setTextColor(b);
        } else {
            this.setTextColor(a);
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
