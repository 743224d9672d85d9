package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.activity.VipActivity;
import com.bellevio.weather.util.DensityUtil;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant roles, in RoleActivity's grid and in RoleDialog's row: one cell per role with its
 * name, VIP-only roles marked "VIP", the current role (e) in bold and the selected colour. Tapping a
 * role keeps it as the current role (preference "current_role", read by Role.getCurrent()) and posts
 * RoleChangedEvent; a VIP-only role is kept only while the user is VIP, otherwise the VIP page opens.
 */
public class RolePickerAdapter extends RecyclerView.Adapter<RolePickerAdapter.RoleHolder> {

    private final Context context;
    private final List<Role> roles = new ArrayList<>();
    private Role current;

    public RolePickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the roles shown.
     */
    public void setRoles(List<Role> roles) {
        this.roles.clear();
        if (roles != null) {
            this.roles.addAll(roles);
        }
    }

    /**
     * Marks the current role (null: none).
     */
    public void setCurrentRole(Role current) {
        this.current = current;
    }

    @NonNull
    @Override
    public RoleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(R.layout.item_role, parent, false);
        // In a horizontal row (the dialog) each cell takes a fixed width; in the grid it fills its
        // column.
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            cell.getLayoutParams().width = DensityUtil.dp2px(context, 80);
        }
        return new RoleHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RoleHolder holder, int position) {
        final Role role = roles.get(position);
        boolean selected = current != null && current.getId() == role.getId();
        holder.name.setText(role.getName());
        holder.name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.name.setTextColor(ContextCompat.getColor(context, selected ? R.color.tab_text_selected : R.color.text_22));
        holder.vipMark.setVisibility(role.isVip() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> choose(role));
    }

    private void choose(Role role) {
        if (current != null && current.getId() == role.getId()) {
            return;
        }
        if (role.isVip() && !TokenManager.getInstance().isVip()) {
            Toast.makeText(context, "开通会员后才能使用该角色", Toast.LENGTH_SHORT).show();
            VipActivity.start(context);
            return;
        }
        PreferenceHelper.putString(context, "current_role", new Gson().toJson(role));
        current = role;
        notifyDataSetChanged();
        RxBus.get().post(new RoleChangedEvent());
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView vipMark;

        RoleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_role_name);
            vipMark = itemView.findViewById(R.id.tv_role_vip);
        }
    }
}
