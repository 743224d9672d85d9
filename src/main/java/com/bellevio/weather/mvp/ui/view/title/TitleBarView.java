/*
 * Declares what a title bar offers callers: background color, title text and style, a right icon
 * with its visibility and click listener, and extra views added left or right with layout params.
 */
package com.bellevio.weather.mvp.ui.view.title;

import android.view.View;
import android.view.ViewGroup;

public interface TitleBarView {

    void setBackgroundColor(int color);

    void setTitle(CharSequence text);

    void setTitle(int resId);

    /**
     * top title bar文字样式
     */
    void setTitleStyle(int style);


    void setTitleRightIcon(int rightIconRes);

    void addRightView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * @param visible {@link android.view.View#VISIBLE}, {@link android.view.View#INVISIBLE}, {@link android.view.View#GONE}
     */
    void setTitleRightIconVisible(int visible);

    void setRightViewClickListener(CommonTitleView.RightViewClickListener listener);

    void addLeftView(View view, ViewGroup.LayoutParams layoutParams);

}
