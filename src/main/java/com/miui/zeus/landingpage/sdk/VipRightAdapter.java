/*
 * Feeds a RecyclerView from its own list of rights: setRights refills that list, and each row
 * inflates item_vip_right and binds one entry's title, description and icon. setRights does not
 * notify the adapter, so the caller has to call a notify method before new rights appear.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevio.weather.http.response.VipSkuResponse;
import com.bellevio.weather.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.xz.tianqi.R;

/**
 * The list of VIP rights (icon, title, description) on the VIP page.
 */
public class VipRightAdapter extends RecyclerView.Adapter<VipRightAdapter.RightHolder> {
    private final Context context;
    /**
     * Filled by addAll, so the rows do not follow later changes to the list passed to setRights.
     */
    private final List<VipSkuResponse.VipRight> data = new ArrayList<>();

    public VipRightAdapter(Context context) {
        this.context = context;
    }

    public void setRights(List<VipSkuResponse.VipRight> rights) {
        data.clear();
        // A null list leaves the adapter empty instead of failing.
        if (rights != null) {
            data.addAll(rights);
        }
    }

    @NonNull
    @Override
    public RightHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightHolder holder, int position) {
        VipSkuResponse.VipRight right = data.get(position);
        holder.title.setText(right.getTitle());
        holder.desc.setText(right.getDesc());
        // Without an icon URL the image is cleared, so a recycled row does not keep the icon of
        // the entry it showed before.
        if (StringUtils.isNotEmpty(right.getIcon())) {
            Glide.with(context).load(right.getIcon()).into(holder.icon);
        } else {
            Glide.with(context).clear(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RightHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView desc;

        RightHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_right_icon);
            title = itemView.findViewById(R.id.tv_right_title);
            desc = itemView.findViewById(R.id.tv_right_desc);
        }
    }
}
