package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevio.weather.db.model.VipSku;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.xz.tianqi.R;

/**
 * The grid of VIP packages on the VIP page and the profile tab. One package is selected at a time
 * (the first once a list arrives); the price is in fen, the crossed-out price in yuan (as VipPayDialog
 * shows it); both are shown in yuan.
 */
public class VipSkuAdapter extends BaseAdapter {
    private final Context context;
    private final List<VipSku> data = new ArrayList<>();
    private int selectedPosition;

    public VipSkuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the packages; the selection goes back to the first one.
     */
    public void setData(List<VipSku> skus) {
        data.clear();
        if (skus != null) {
            data.addAll(skus);
        }
        selectedPosition = 0;
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < data.size()) {
            selectedPosition = position;
        }
    }

    /**
     * The selected package, or null while there are none.
     */
    public VipSku getSelectedSku() {
        return selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VipSku getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_vip_sku, parent, false);
        VipSku sku = data.get(position);
        ((TextView) view.findViewById(R.id.tv_sku_name)).setText(sku.getName());
        ((TextView) view.findViewById(R.id.tv_sku_price)).setText(yuan(sku.getPrice()));
        TextView underline = view.findViewById(R.id.tv_sku_underline_price);
        if (sku.getUnderlinePrice() * 100 > sku.getPrice()) {
            underline.setVisibility(View.VISIBLE);
            underline.setText(yuan(sku.getUnderlinePrice() * 100));
            underline.setPaintFlags(underline.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            underline.setVisibility(View.GONE);
        }
        view.setSelected(position == selectedPosition);
        view.setBackgroundResource(position == selectedPosition ? R.drawable.bg_choose_selected_round_new : R.drawable.bg_choose_no_selected);
        return view;
    }

    private static String yuan(int fen) {
        return fen % 100 == 0 ? "¥" + fen / 100 : String.format(Locale.US, "¥%.2f", fen / 100f);
    }
}
