/*
 * Shows each role's name as one row. setRoles refills the adapter's own list, and a null list
 * empties it. The inflated item_vip_role is itself the name's TextView. Nothing is notified on
 * setRoles, so the caller refreshes the adapter.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevio.weather.db.model.Role;

import java.util.ArrayList;
import java.util.List;

import cn.xz.tianqi.R;

/**
 * The horizontal row of VIP-only assistant roles on the VIP page.
 */
public class VipRoleAdapter extends RecyclerView.Adapter<VipRoleAdapter.RoleHolder> {
    private final Context context;
    private final List<Role> data = new ArrayList<>();

    public VipRoleAdapter(Context context) {
        this.context = context;
    }

    public void setRoles(List<Role> roles) {
        data.clear();
        if (roles != null) {
            data.addAll(roles);
        }
    }

    @NonNull
    @Override
    public RoleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires item_vip_role's root view to be a TextView; any other root fails with
        // a ClassCastException when a row is created.
        return new RoleHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_vip_role, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RoleHolder holder, int position) {
        holder.name.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        final TextView name;

        RoleHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
