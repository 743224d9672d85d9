/*
 * Abstract data source for a page indicator. Subclasses supply the slot count, a title view per
 * index and the indicator view; title weights default to equal. Observers registered here are told
 * about data changes through a DataSetObservable when the owner calls notifyDataSetChanged.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 指示器的数据适配器
 */
public abstract class NavigatorAdapter {
    /**
     * Created in the constructor and final, so register, unregister and notify always share one
     * observer list.
     */
    private final DataSetObservable adapterObservable;

    /**
     * 获取需要展示的数据个数
     */
    public abstract int getCount();

    /**
     * 按照指定的index获取对应的标题控件
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * 获取指示器控件
     */
    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * 获取指定index的标题权重
     */
    public float getTitleWeight(Context context, int index) {
        // Every title gets weight 1.0 unless a subclass overrides this, so titles share the width
        // equally.
        return 1.0f;
    }

    public NavigatorAdapter() {
        adapterObservable = new DataSetObservable();
    }

    public final void notifyDataSetChanged() {
        // Calls onChanged on each registered observer synchronously, on the caller's thread.
        adapterObservable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        adapterObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        adapterObservable.unregisterObserver(observer);
    }
}
