/*
 * Fills a grid of cartoon characters from a list the caller sets, with one inflated cell per item
 * and child views cached in a ViewHolder kept in the view tag. Each cell shows an official badge,
 * a head image, a name, a user count and a use label. Tapping use on an unchosen item makes it the
 * only chosen one, stores its name in CartoonNameManager, posts a CartoonChangeEvent on RxBus and
 * redraws the grid.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.manager.CartoonNameManager;
import com.bellevio.weather.mvp.model.CartoonItemModel;
import com.hwangjr.rxbus.RxBus;

import java.util.List;

public class CartoonGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set by setItems without a refresh, so the caller must call notifyDataSetChanged; null reads
     * as an empty grid.
     */
    private List<CartoonItemModel> items;

    public CartoonGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CartoonItemModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new cell, so it is inflated and its child views are cached in
        // the tag; recycled cells then skip findViewById.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_cartoon_helper_gird_view, null);
            holder = new ViewHolder();
            holder.officialIcon = convertView.findViewById(R.id.iv_official);
            holder.headIcon = convertView.findViewById(R.id.iv_head);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.userNumText = convertView.findViewById(R.id.tv_user_num);
            holder.useText = convertView.findViewById(R.id.tv_use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CartoonItemModel item = items.get(position);
        if (item.isOfficial()) {
            holder.officialIcon.setVisibility(View.VISIBLE);
        } else {
            holder.officialIcon.setVisibility(View.GONE);
        }

        // Only the names secreatay and tree set a head image; for any other name the ImageView
        // keeps what it last showed.
        if (TextUtils.equals(item.getName(), "secreatay")) {
            holder.headIcon.setImageResource(R.drawable.ic_cartoon_slice);
        } else if (TextUtils.equals(item.getName(), "tree")) {
            holder.headIcon.setImageResource(R.drawable.ic_cartoon_tree);
        }
        holder.nameText.setText(item.getShowName());
        // The count is turned into a string and passed as the format argument of user_num.
        holder.userNumText.setText(context.getString(R.string.user_num, "" + item.getUserNumber()));

        // A chosen item shows the grey using label with no click handler; the null listener also
        // clears a handler left from a recycled cell.
        if (item.isChoose()) {
            holder.useText.setText(R.string.cartoon_using);
            holder.useText.setTextColor(context.getResources().getColor(R.color.text_999999));
            holder.useText.setOnClickListener(null);
        } else {
            holder.useText.setText(R.string.cartoon_use);
            holder.useText.setTextColor(context.getResources().getColor(R.color.text_4294EA));
            holder.useText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares by reference, so only the tapped object becomes chosen and every
                    // other one is unchosen; the name is saved and the event posted when the loop
                    // reaches the match.
                    for (CartoonItemModel model : items) {
                        if (model == item) {
                            CartoonNameManager.getInstance().setCartoonName(item.getName());
                            model.setChoose(true);
                            RxBus.get().post((new CartoonChangeEvent(item.getName())));
                        } else {
                            model.setChoose(false);
                        }
                    }
                    // Redraws all cells so the using and use labels move to the new choice.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        TextView nameText;
        TextView userNumText;
        ImageView headIcon;
        ImageView officialIcon;
        TextView useText;
    }
}
