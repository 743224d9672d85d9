/*
 * Bottom-anchored dialog that lists roles in a horizontal RecyclerView. bindViews wires the close
 * button, sizes the window and starts an asynchronous role-list request. On a successful reply,
 * showRoles fills the adapter and marks Role.getCurrent() as the current role. Failures go only to
 * CustomCallback's own handling, so the list just stays empty.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.miui.zeus.landingpage.sdk.RolePickerAdapter;
import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.util.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RoleDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = RoleDialog.class.getSimpleName();

    private ImageView closeView;
    private RecyclerView roleRecyclerView;

    private RolePickerAdapter roleAdapter;

    /**
     * The first call creates the adapter and horizontal layout manager and attaches them. Later
     * calls reuse them and only replace the data, then refresh with notifyDataSetChanged.
     */
    private void showRoles(List<Role> roles) {
        if (roleAdapter == null) {
            roleAdapter = new RolePickerAdapter(getContext());
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            roleRecyclerView.setLayoutManager(layoutManager);
            roleRecyclerView.setAdapter(roleAdapter);
        }
        roleAdapter.setRoles(roles);
        // The current role is read again on every refresh, so the highlight follows whatever
        // Role.getCurrent() returns at that moment.
        roleAdapter.setCurrentRole(Role.getCurrent());
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_role;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        closeView = rootView.findViewById(R.id.iv_close);
        roleRecyclerView = rootView.findViewById(R.id.rv_roles);

        closeView.setOnClickListener(this);

        // The window is pinned to the bottom edge and spans a width taken from ScreenUtils.getScreenWidth().
        AdaptScreenUtils.closeAdapt(getResources());
        // These attributes are read after AdaptScreenUtils.closeAdapt runs on the resources. The
        // height is 159 pt converted to pixels by pt2Px.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = AdaptScreenUtils.pt2Px(159.0f);
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);

        // The reply can arrive after the dialog or activity has gone, which is why onResponse
        // checks the activity first.
        ApiClient.getInstance().getApiService().roleList()
                 .enqueue(new CustomCallback<DataResult<List<Role>>>() {
                     @Override
                     public void onFailure(Call<DataResult<List<Role>>> call, Throwable t) {
                         super.onFailure(call, t);
                     }

                     @Override
                     public void onResponse(Call<DataResult<List<Role>>> call,
                                            Response<DataResult<List<Role>>> response) {
                         super.onResponse(call, response);
                         // Skips view updates once the host activity is gone or destroyed.
                         if (getActivity() != null && !getActivity().isDestroyed()) {
                             // Roles are shown only when both the HTTP status and the body's own
                             // isSuccess flag report success. Otherwise nothing changes.
                             if (response.isSuccessful() && response.body().isSuccess()) {
                                 showRoles(response.body().getResult());
                             }
                         }
                     }
                 });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Allowing state loss lets the close button work even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
