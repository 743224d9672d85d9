/*
 * Loads the backend's roles into RoleActivity and checks which rows carry the VIP mark. Choosing a
 * free role stores it as Role.getCurrent(), while choosing a VIP role without VIP opens
 * VipActivity and leaves the stored role unchanged. A RoleDialog shown afterwards on the same
 * activity must draw the stored role's name in bold. MainActivityTest reuses cell() to reach a
 * row.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.mvp.ui.view.custom.RoleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backend's roles, VIP-only ones marked; a chosen role is kept, a VIP role needs VIP. */
@RunWith(RobolectricTestRunner.class)
public class RoleActivityTest {

    /**
     * Measures the list at exactly 1080 by 1920 and lays it out so that view holders are bound.
     * findViewHolderForAdapterPosition returns null for a position that wasn't laid out, so a
     * position past the visible rows throws a NullPointerException.
     */
    static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chosenRoleIsKeptAndVipRolesOpenTheVipPage() throws Exception {
        WeChat.reset();
        RoleActivity page = Robolectric.buildActivity(RoleActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_roles);
        WeChat.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Row 1 is free and row 2 is VIP-only.
        assertEquals(View.GONE, cell(list, 1).findViewById(R.id.tv_role_vip).getVisibility());
        assertEquals(View.VISIBLE, cell(list, 2).findViewById(R.id.tv_role_vip).getVisibility());

        cell(list, 1).performClick();
        // Row position and role id differ: the role in row 1 has id 2.
        assertEquals(2, Role.getCurrent().getId());

        // a VIP-only role is not kept for a user without VIP: the VIP page opens instead
        cell(list, 2).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Role.getCurrent().getId());

        // the weather tab's role dialog shows the kept role as the current one
        RoleDialog dialog = new RoleDialog();
        // The dialog is shown on RoleActivity; the wait below covers its view being created after
        // the show.
        dialog.show(page);
        WeChat.await(() -> dialog.getView() != null);
        RecyclerView row = dialog.getView().findViewById(R.id.rv_roles);
        WeChat.await(() -> row.getAdapter() != null && row.getAdapter().getItemCount() == 4);
        TextView name = cell(row, 1).findViewById(R.id.tv_role_name);
        // A bold name marks the current role, here the one kept from row 1.
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
    }
}
