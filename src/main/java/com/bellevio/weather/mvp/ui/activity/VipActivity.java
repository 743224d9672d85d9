/*
 * Membership purchase screen. It shows the user's name, avatar and membership period, a grid of
 * plans, a list of membership rights and a horizontal row of VIP roles. onCreate inflates the
 * layout, wires the views in initViews and requests the role list once. onResume calls
 * refreshUserInfo each time the screen comes to the front; that reloads plans and rights from the
 * server and redraws the header from TokenManager. Tapping a grid cell only records the position
 * in skuAdapter. The buy button then either asks an unbound user to log in or opens VipPayDialog
 * with the selected plan.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.miui.zeus.landingpage.sdk.VipSkuAdapter;
import com.miui.zeus.landingpage.sdk.VipRoleAdapter;
import com.miui.zeus.landingpage.sdk.VipRightAdapter;
import com.bellevio.weather.db.model.Role;
import com.bellevio.weather.db.model.UserInfo;
import com.bellevio.weather.db.model.VipSku;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.response.VipSkuResponse;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.view.LoginDialog;
import com.bellevio.weather.mvp.ui.view.custom.NiceImageView;
import com.bellevio.weather.mvp.ui.view.custom.VipPayDialog;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VipActivity extends BaseActivity {

    private Toolbar toolbar;

    private ConstraintLayout headLayout;
    private NiceImageView avatarView;
    private TextView usernameView;
    private TextView dateView;
    private GridView skuGrid;
    private VipSkuAdapter skuAdapter;
    private Button buyButton;
    /**
     * Replaced by each successful plan response; it is the same list handed to skuAdapter.
     */
    private List<VipSku> vipSkus;

    private RecyclerView rightsList;
    private VipRightAdapter rightsAdapter;
    private TextView descView;
    private RecyclerView rolesList;
    private VipRoleAdapter roleAdapter;

    /**
     * Must run after setContentView, because every lookup reads the inflated activity_vip layout.
     * rolesList is only looked up here; showRoles creates its adapter later.
     */
    private void initViews() {
        headLayout = findViewById(R.id.cl_head);
        avatarView = findViewById(R.id.iv_avatar);
        usernameView = findViewById(R.id.tv_username);
        dateView = findViewById(R.id.tv_date);
        skuGrid = findViewById(R.id.gv_sku);
        rightsList = findViewById(R.id.rv_vip_rights);


        toolbar = findViewById(R.id.toolbar);
        buyButton = findViewById(R.id.btn_buy);
        descView = findViewById(R.id.tv_desc);

        rolesList = findViewById(R.id.rv_roles);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        buyButton.setOnClickListener(this::onBuyClick);

        skuAdapter = new VipSkuAdapter(this);
        skuGrid.setAdapter(skuAdapter);
        skuGrid.setFocusable(false);
        skuGrid.setOnItemClickListener(this::onSkuItemClick);

        rightsAdapter = new VipRightAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rightsList.setAdapter(rightsAdapter);
        rightsList.setLayoutManager(manager);


        // Both spans below use offsets 12 to 20, end exclusive. In this text that is the eight
        // characters of the bracketed agreement title, both brackets included. Editing the text
        // means moving both ranges together.
        SpannableString description = new SpannableString("开通会员，表示您已经同意《会员服务协议》。客服联系QQ：100000000，联系邮箱：service@vendor.example");
        description.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the title opens WebViewActivity on the membership agreement page in
                // normal web mode.
                Intent intent = new Intent(VipActivity.this, WebViewActivity.class);
                intent.putExtra("intent_uri", "http://www.vendor.example/user_vip_agreement.html");
                intent.putExtra("intent_bury", "UserProtocolDialogFragment");
                intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
                startActivity(intent);
            }
        }, 12, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        description.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_4294EA)), 12, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // shows but does not react.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        descView.setText(description);
    }


    private void onNavigationClick(View view) {
        finish();
    }

    private void onBuyClick(View view) {
        showRechargeDialog();
    }

    /**
     * Only the adapter's selected position changes here. notifyDataSetChanged lets every cell
     * redraw for the new selection; nothing is bought until the buy button is pressed.
     */
    private void onSkuItemClick(AdapterView<?> parent, View view, int position, long id) {
        skuAdapter.setSelectedPosition(position);
        skuAdapter.notifyDataSetChanged();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a context that is not an Activity, such as the
     * application context, because Android requires that flag to start an activity from one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Each call fetches plans and rights afresh. Both failure paths only show a short toast and
     * leave the current lists as they are.
     */
    private void loadVipData() {
        ApiClient.getInstance()
                .getApiService()
                .getVipData()
                .enqueue(new CustomCallback<DataResult<VipSkuResponse>>() {
                    @Override
                    public void onFailure(Call<DataResult<VipSkuResponse>> call, Throwable t) {
                        ToastUtils.showShort("VIP信息获取失败");
                    }

                    @Override
                    public void onResponse(Call<DataResult<VipSkuResponse>> call, Response<DataResult<VipSkuResponse>> response) {
                        // A response counts as usable only when the HTTP status is successful and
                        // the body's own isSuccess flag is also true.
                        if (!response.isSuccessful() || !response.body().isSuccess()) {
                            ToastUtils.showShort("VIP信息获取失败");
                            return;
                        }
                        vipSkus = response.body().getResult().getVipSkuList();
                        // Both adapters are reset inside runOnUiThread, so the view changes happen
                        // on the main thread. The rights list is read from the same response body
                        // as the plans.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                skuAdapter.setData(vipSkus);
                                skuAdapter.notifyDataSetChanged();
                                rightsAdapter.setRights(response.body().getResult().getVipRightList());
                                rightsAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                });
    }


    /**
     * An unbound user with network gets the login dialog, with from set to profile, plus a toast,
     * and the method returns. An unbound user without network falls through to the plan check, so
     * the pay dialog can still open.
     */
    private void showRechargeDialog() {
        if (!TokenManager.getInstance().isBound()) {
            if (DeviceUtils.isNetworkAvailable()) {
                LoginDialog dialog = new LoginDialog();
                Bundle data = new Bundle();
                data.putString("from", "profile");
                dialog.setArguments(data);
                dialog.show(this);
                ToastUtils.showShort("登录后才能充值会员哦！");
                return;
            }
        }

        // Nothing opens while skuAdapter.getSelectedSku() is null. The same value is what travels to the pay
        // dialog as trans_data.
        if (skuAdapter.getSelectedSku() == null) {
            return;
        }

        VipPayDialog dialog = new VipPayDialog();
        Bundle data = new Bundle();
        data.putSerializable("trans_data", skuAdapter.getSelectedSku());
        dialog.setArguments(data);
        dialog.show(this);
    }

    /**
     * The adapter and horizontal layout manager are built on the first call only and reused
     * afterwards. Only roles whose isVip() is true are kept: for example, four roles of which two
     * are VIP give a row of two, and an empty input gives an empty row.
     */
    private void showRoles(List<Role> roles) {
        if (roleAdapter == null) {
            roleAdapter = new VipRoleAdapter(this);
            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            rolesList.setLayoutManager(manager);
            rolesList.setAdapter(roleAdapter);
        }

        List<Role> data = new ArrayList<>();
        for (Role role : roles) {
            if (role.isVip()) {
                data.add(role);
            }
        }

        roleAdapter.setRoles(data);
        roleAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the asynchronous plan reload, then fills the header at once from TokenManager. A
     * signed-in user with an empty avatar keeps whatever image avatarView already shows. With no
     * user, the guest label and default avatar are used.
     */
    private void refreshUserInfo() {
        loadVipData();
        UserInfo userInfo = TokenManager.getInstance().getUserInfo2();
        if (userInfo != null) {
            usernameView.setText(userInfo.getName());
            if (StringUtils.isNotEmpty(userInfo.getAvatar())) {
                Glide.with(this)
                        .load(userInfo.getAvatar())
                        .into(avatarView);
            }
        } else {
            usernameView.setText("游客");
            Glide.with(this)
                    .load(R.drawable.ic_avatar)
                    .into(avatarView);
        }

        // A null result means no membership: grey text, the plain header background and a join
        // label on the button. Otherwise element 0 is printed before element 1, both as yyyy/MM/dd
        // dates, with brown text, the member background and a renew label.
        long[] vipTime = TokenManager.getInstance().getVipTime();
        if (vipTime == null) {
            dateView.setText("开通会员免广告");
            headLayout.setBackgroundResource(R.drawable.ic_vip_head);
            usernameView.setTextColor(Color.parseColor("#4D4D4D"));
            dateView.setTextColor(Color.parseColor("#4D4D4D"));
            buyButton.setText("开通会员免广告");
        } else {
            headLayout.setBackgroundResource(R.drawable.ic_vip_head_have);
            usernameView.setTextColor(Color.parseColor("#976535"));
            dateView.setTextColor(Color.parseColor("#976535"));
            buyButton.setText("续费");
            dateView.setText("有效期：" + TimeUtils.millis2String(vipTime[0], "yyyy/MM/dd") + "-" + TimeUtils.millis2String(vipTime[1], "yyyy/MM/dd"));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initViews();

        // Roles are requested once per creation, unlike plans and rights, which reload on every
        // resume.
        ApiClient.getInstance()
                .getApiService()
                .roleList()
                .enqueue(new CustomCallback<DataResult<List<Role>>>() {
                    @Override
                    public void onFailure(Call<DataResult<List<Role>>> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<DataResult<List<Role>>> call, Response<DataResult<List<Role>>> response) {
                        super.onResponse(call, response);
                        // Stops a late response from calling showRoles and touching views after
                        // the activity has been destroyed.
                        if (isDestroyed()) {
                            return;
                        }

                        if (!response.isSuccessful() || !response.body().isSuccess()) {
                            return;
                        }

                        showRoles(response.body().getResult());
                    }
                });
    }

    /**
     * Refreshing on every resume means a login or purchase made elsewhere shows in the header and
     * button when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
        Analytics.onEvent("vip_page_show");
    }
}
