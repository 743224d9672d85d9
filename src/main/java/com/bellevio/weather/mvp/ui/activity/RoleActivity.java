/*
 * Shows the available roles in a two-column grid, loaded from the role-list API when the screen is
 * created, and passes the current role to the adapter. onCreate starts the request before it looks
 * up the RecyclerView; the callback that arrives later uses that view in showRoles. showRoles
 * creates the adapter on its first call and refreshes it on every call.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.RolePickerAdapter;
import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.util.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RoleActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView rolesRecyclerView;
    private RolePickerAdapter adapter;


    private void loadRoles() {
        ApiClient.getInstance().getApiService().roleList()
                .enqueue(new CustomCallback<DataResult<List<Role>>>() {
                    @Override
                    public void onFailure(Call<DataResult<List<Role>>> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<DataResult<List<Role>>> call, Response<DataResult<List<Role>>> response) {
                        super.onResponse(call, response);
                        if (isDestroyed()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                showRoles(response.body().getResult());
                            }
                        }
                    }
                });
    }

    /**
     * The adapter, layout manager and attachment are set up once; later calls only swap the list
     * and the current role, then redraw every item.
     */
    private void showRoles(List<Role> roles) {
        if(adapter == null){
            adapter = new RolePickerAdapter(this);
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            rolesRecyclerView.setLayoutManager(manager);
            rolesRecyclerView.setAdapter(adapter);

        }
        adapter.setRoles(roles);
        adapter.setCurrentRole(Role.getCurrent());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();

        loadRoles();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        rolesRecyclerView = (RecyclerView) findViewById(R.id.rv_roles);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, RoleActivity.class);
        context.startActivity(intent);
    }
}
