/*
 * Feeds a RecyclerView one fixed-width text cell per role, with one role marked as current.
 * setRoles and setCurrentRole only store state; onBindViewHolder compares each role's id with the
 * current role's id to pick the style, so the mark follows the id, not the object.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles of the role dialog (long press on the cartoon): one cell per role with its name; the
 * current role (e) is shown in bold and in the selected colour.
 */
public class RoleTextRowAdapter extends RecyclerView.Adapter<RoleTextRowAdapter.RoleHolder> {

    private final Context context;
    /**
     * The adapter's own list, which setRoles clears and refills, so later changes to the caller's
     * list do not reach it.
     */
    private final List<Role> roles = new ArrayList<>();
    private Role current;

    public RoleTextRowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the roles shown.
     */
    public void setRoles(List<Role> roles) {
        this.roles.clear();
        // A null list leaves the adapter empty, so getItemCount returns 0.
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
        TextView cell = new TextView(parent.getContext());
        // The width is 80dp converted to pixels through DensityUtil with the adapter's context.
        // The height fills the parent.
        cell.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dp2px(context, 80), ViewGroup.LayoutParams.MATCH_PARENT));
        cell.setGravity(Gravity.CENTER);
        return new RoleHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RoleHolder holder, int position) {
        Role role = roles.get(position);
        // Matched by id, so a separately loaded Role with the same id still counts as selected. A
        // null current selects nothing.
        boolean selected = current != null && current.getId() == role.getId();
        holder.cell.setText(role.getName());
        // Both branches set typeface and colour, since a recycled cell may still carry the bold
        // style and colour of another role.
        holder.cell.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.cell.setTextColor(ContextCompat.getColor(context, selected ? R.color.tab_text_selected : R.color.text_22));
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        final TextView cell;

        RoleHolder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
