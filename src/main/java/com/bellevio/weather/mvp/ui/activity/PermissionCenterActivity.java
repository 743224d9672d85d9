/*
 * Shows three switch rows for storage, phone-state and coarse-location permissions and keeps their
 * images in step with the runtime grant state each time the screen resumes. Tapping a row asks for
 * the permission when it is not held; when it is held, a confirmation dialog opens whose cancel
 * listener saves a timestamped snapshot of all three grants and opens the app's system settings
 * page. When the activity is created, restorePendingPermissionState reads that snapshot back and,
 * if it is under a minute old, sends an analytics event for each permission that has gone from
 * granted to not granted. Grants that come back from permission requests are also reported to
 * analytics.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.xz.tianqi.R;

import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.PermissionCenterDialog;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DialogHelper;
import com.bellevio.weather.util.LogUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 权限中心页面
 */
public class PermissionCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "PermissionCenterActivity";

    private Toolbar toolbar;

    private ImageView saveSwitch;

    private ImageView infoSwitch;

    private ImageView gpsSwitch;

    /**
     * Below API 23 permissions are fixed at install, so this returns true without touching ctx,
     * and a null ctx throws only on API 23 and up. The double negation reduces to
     * checkSelfPermission == PERMISSION_GRANTED.
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {

        //23版本以上才需要运行时验证权限
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (ctx == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        return !(ContextCompat.checkSelfPermission(ctx, permission) !=
                PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 检查权限是否已授予
     */
    public static boolean arePermissionsGranted(Context ctx, String... permissions) {

        // Same API and null rules as isPermissionGranted. Returns false at the first permission
        // that is not granted. With no permissions passed, the loop never runs and the result is
        // true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (ctx == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * findViewById only works after setContentView, so onCreate calls this after setting the
     * layout. The three switch fields must be set before onResume calls refreshSwitchStates.
     */
    private void initViews() {
        toolbar = findViewById(R.id.settings_tool_bar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        saveSwitch = findViewById(R.id.iv_save_switch);
        infoSwitch = findViewById(R.id.iv_info_switch);
        gpsSwitch = findViewById(R.id.iv_gps_switch);

        // Clicks go on the whole rows, not the switch images, and onClick tells the rows apart by
        // view id.
        findViewById(R.id.rl_save).setOnClickListener(this::onClick);
        findViewById(R.id.rl_info).setOnClickListener(this::onClick);
        findViewById(R.id.rl_gps).setOnClickListener(this::onClick);
    }

    /**
     * Set as the cancel listener of the location dialog. The snapshot is saved before Settings
     * opens, so restorePendingPermissionState in onCreate can compare it with the grant state at
     * that point.
     */
    private void onStorageDialogConfirmed(View v){
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.dismiss();
        Analytics.onEvent("sktq_sperm_dia_sto_pos");
        savePermissionState();
        openAppDetails();
    }

    /**
     * Set as the cancel listener of the phone dialog, with the same save-then-open-Settings order
     * as onStorageDialogConfirmed.
     */
    private void onPhoneDialogConfirmed(View v){
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.dismiss();
        Analytics.onEvent("sktq_sperm_dia_pho_pos");
        savePermissionState();
        openAppDetails();
    }

    /**
     * Set as the cancel listener of the storage dialog.
     */
    private void onLocationDialogConfirmed(View v){
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.dismiss();
        Analytics.onEvent("sktq_sperm_dia_loc_pos");
        LogUtil.log(TAG, "sure");
        savePermissionState();
        openAppDetails();
    }

    /** Opens this app's details page in Settings, where the user turns the permission off. */
    private void openAppDetails() {
        // The package URI sends the user to this app's own details page rather than the general
        // app list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivity(intent);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three rows falls through to default and is ignored.
        switch (v.getId()) {
            case R.id.rl_save:
                LogUtil.log(TAG, "rl_save");
                toggleStoragePermission();
                break;
            case R.id.rl_info:
                togglePhonePermission();
                break;
            case R.id.rl_gps:
                toggleLocationPermission();
                break;
            default:
                break;
        }
    }

    private void refreshSwitchStates() {
        // Storage shows as on only when both READ and WRITE external storage are granted.
        boolean storagePermissionGranted = arePermissionsGranted(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveSwitch.setImageResource(storagePermissionGranted ? R.drawable.ic_switch_on
                : R.drawable.ic_switch_off);

        boolean phonePermissionGranted = isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE);
        infoSwitch.setImageResource(phonePermissionGranted ? R.drawable.ic_switch_on
                : R.drawable.ic_switch_off);

        // This flag holds the negated grant, and the ternary below picks the off image when it is
        // true, so the switch shows on exactly when coarse location is granted.
        boolean locationPermissionGranted = !isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        gpsSwitch.setImageResource(locationPermissionGranted ? R.drawable.ic_switch_off :
                R.drawable.ic_switch_on);
    }

    /**
     * Stores "millis/storage/phone/location" joined with File.separator, for example
     * "123456/true/false/true". restorePendingPermissionState needs exactly these four parts in
     * this order.
     */
    private void savePermissionState() {
        PreferenceHelper.put(this, "PERMISSION_CENTER_KEY",
                System.currentTimeMillis() + File.separator +
                        arePermissionsGranted(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) + File.separator +
                        isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE) + File.separator +
                        isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /**
     * Below API 23 isPermissionGranted always returns true, so the request branch is only reached
     * on API 23 and up. Request code 1002 is matched in onRequestPermissionsResult.
     */
    private void toggleLocationPermission() {
        boolean granted = isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (granted) {
            PermissionCenterDialog permissionCenterDialog = new PermissionCenterDialog();

            Bundle arguments = new Bundle();
            arguments.putString("content", "位置信息为了附件短时降水功能，关闭后影响天气预报准确性，是否确认关闭？");
            permissionCenterDialog.setArguments(arguments);
            // The cancel listener runs onStorageDialogConfirmed, which saves the snapshot and
            // opens Settings. The confirm listener only logs an event.
            permissionCenterDialog.setCancelListener(this::onStorageDialogConfirmed);
            permissionCenterDialog.setConfirmListener(v -> {
                Analytics.onEvent("sktq_sperm_dia_sto_neg");
                LogUtil.log(TAG, "cancel");
            });
            permissionCenterDialog.show(this);
            // The show event is sent right after show is called, whichever button the user later
            // presses.
            Analytics.onEvent("sktq_sperm_dia_sto_show");
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
            }
        }
    }

    private void togglePhonePermission() {
        boolean granted = isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE);
        // A held permission leads to the dialog. Otherwise READ_PHONE_STATE is requested under
        // code 1001.
        if (granted) {
            PermissionCenterDialog permissionCenterDialog = new PermissionCenterDialog();

            Bundle arguments = new Bundle();
            arguments.putString("content", "设备信息是为了区分非法用户，精准推荐等功能，确认关闭？");
            permissionCenterDialog.setArguments(arguments);
            permissionCenterDialog.setCancelListener(this::onPhoneDialogConfirmed);
            permissionCenterDialog.setConfirmListener(v -> {
                Analytics.onEvent("sktq_sperm_dia_pho_neg");
                LogUtil.log(TAG, "cancel");
            });
            permissionCenterDialog.show(this);
            Analytics.onEvent("sktq_sperm_dia_pho_show");
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
            }
        }
    }

    /**
     * 打开或关闭存储空间权限
     */
    private void toggleStoragePermission() {
        // The permission counts as held only if both storage permissions are granted. When one is
        // missing, both are requested together under code 1000.
        boolean granted = arePermissionsGranted(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (granted) {
            PermissionCenterDialog permissionCenterDialog = new PermissionCenterDialog();

            Bundle arguments = new Bundle();
            arguments.putString("content", "关闭存储空间权限会影响动态背景和语音播报等功能，是否确认关闭？");
            permissionCenterDialog.setArguments(arguments);
            // The cancel listener runs onLocationDialogConfirmed, which saves the snapshot and
            // opens Settings.
            permissionCenterDialog.setCancelListener(this::onLocationDialogConfirmed);
            permissionCenterDialog.setConfirmListener(v -> {
                Analytics.onEvent("sktq_sperm_dia_loc_neg");
                LogUtil.log(TAG, "cancel");
            });
            permissionCenterDialog.show(this);
            Analytics.onEvent("sktq_sperm_dia_loc_show");
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
        }
    }

    private void restorePendingPermissionState() {
        // With no stored value the default is null, and TextUtils.isEmpty stops there before any
        // split.
        String permissionCenterKey = PreferenceHelper.get(this, "PERMISSION_CENTER_KEY", null);
        if (!TextUtils.isEmpty(permissionCenterKey) && permissionCenterKey.contains(File.separator)) {
            String[] split = permissionCenterKey.split(File.separator);
            // Any value that does not split into exactly four parts is skipped silently.
            if (split != null && split.length == 4) {
                try {
                    // Boolean.parseBoolean never throws: anything other than "true", ignoring
                    // case, reads as false. Only Long.parseLong on part 0 can throw, and the catch
                    // below swallows it.
                    boolean storageBefore = Boolean.parseBoolean(split[1]);
                    boolean phoneBefore = Boolean.parseBoolean(split[2]);
                    boolean locationBefore = Boolean.parseBoolean(split[3]);
                    long lastPermissionResumeTime = Long.parseLong(split[0]);

                    long currentTimeMillis = System.currentTimeMillis();
                    // Snapshots older than 60000 ms are ignored. Saved at 100000 and read at
                    // 150000 gives 50000, so the checks run; read at 170000 gives 70000, so it
                    // returns.
                    if (currentTimeMillis - lastPermissionResumeTime > 1000 * 60) {
                        return;
                    }

                    // Only a change from granted to not granted sends an event. The snapshot is
                    // not cleared here, so a second onCreate within the same minute sends the same
                    // events again.
                    if (storageBefore && !arePermissionsGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Analytics.onEvent("sktq_sperm_change_loc_10");
                        LogUtil.log(TAG, "close save");
                    }

                    if (phoneBefore && !isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)) {
                        Analytics.onEvent("sktq_sperm_change_pho_10");
                        LogUtil.log(TAG, "close info");
                    }

                    if (locationBefore && !isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Analytics.onEvent("sktq_sperm_change_sto_10");
                        LogUtil.log(TAG, "close gps");
                    }

                } catch (Exception e) {
                    // ignore
                }
            }

        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and
        // restorePendingPermissionState runs last, once the screen is built.
        setContentView(R.layout.activity_permission_center);
        Analytics.onEvent("sktq_sperm_in");
        initViews();

        restorePendingPermissionState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.log(TAG, "onRequestPermissionsResult " + requestCode);

        switch (requestCode) {
            case 1000:
                // The loop stops at the shorter of the two arrays. Empty arrays, or denied
                // entries, send nothing. Of the two storage permissions, only a
                // WRITE_EXTERNAL_STORAGE grant sends an event.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (Arrays.asList(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}).contains(permissions[i]) &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        switch (permissions[i]) {
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                Analytics.onEvent("sktq_sperm_change_loc_01");
                                LogUtil.log(TAG, "Open save");
                                break;
                        }
                    }

                }
                break;
            case 1001:
                // Only a granted READ_PHONE_STATE sends the phone event.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (Arrays.asList(new String[]{Manifest.permission.READ_PHONE_STATE})
                            .contains(permissions[i]) &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        switch (permissions[i]) {
                            case Manifest.permission.READ_PHONE_STATE:
                                Analytics.onEvent("sktq_sperm_change_pho_01");
                                LogUtil.log(TAG, "Open info");
                                break;
                        }
                    }

                }
                break;
            case 1002:
                // The filter list holds only ACCESS_COARSE_LOCATION, so only that permission
                // reaches the inner switch.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (Arrays.asList(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).contains(permissions[i]) &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        switch (permissions[i]) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                Analytics.onEvent("sktq_sperm_change_sto_01");
                                LogUtil.log(TAG, "open gps");
                                break;
                        }
                    }

                }
                // Request codes other than 1000, 1001 and 1002 do nothing here.
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume updates the switches after the user returns from Settings or
        // answers a permission request.
        refreshSwitchStates();
    }
}
