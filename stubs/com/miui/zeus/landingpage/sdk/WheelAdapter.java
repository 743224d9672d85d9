// Stand-in for wx WheelView's com.wx.wheelview.adapter.ArrayWheelAdapter (venshine WheelView 1.3.x), which R8
// moved into this package (the code names it WheelAdapter): a wheel adapter over any items, shown as their text.
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

public class WheelAdapter<T> extends BaseWheelAdapter<T> {
    private final Context context;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        T item = getItem(position);
        view.setText(item == null ? "" : item.toString());
        return view;
    }
}
