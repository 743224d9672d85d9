/*
 * Checks for and asks the user to grant the floating-window (overlay) permission, held as a lazily
 * built singleton. Below Android M, both the check and the prompt pick a vendor helper by ROM,
 * with the first matching ROM winning. From M on, MIUI still uses its own helper, while other ROMs
 * query Settings.canDrawOverlays and open the system overlay settings, both by reflection. Every
 * prompt goes through one shared tip dialog. Confirming it dismisses the dialog, logs an analytics
 * event, and runs the callback that opens the vendor or system settings page.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bellevio.weather.mvp.ui.view.custom.SettingTipDialog;
import com.bellevio.weather.util.Analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatWindowManager {
    private volatile static FloatWindowManager instance = null;
    private SettingTipDialog dialog;

    private boolean checkMiuiPermission(Context context) {
        return MiuiPermissionHelper.hasPermission(context);
    }

    private void showMiuiTip(final Context context) {
        showTipDialog(context, new Callback2() {
            @Override
            public void onResult(boolean result) {
                MiuiPermissionHelper.showPermissionTip(context);
            }
        });
    }

    private boolean checkMeizuPermission(Context context) {
        return MeizuPermissionHelper.hasPermission(context);
    }

    private void showMeizuTip(final Context context) {
        showTipDialog(context, new Callback2() {
            @Override
            public void onResult(boolean result) {
                MeizuPermissionHelper.showPermissionTip(context);
            }
        });
    }

    /**
     * Despite its name, this is the prompt used for the Oppo branch and delegates to the Oppo
     * helper.
     */
    private void showDefaultPermissionTip(final Context context) {
        showTipDialog(context, new Callback2() {
            @Override
            public void onResult(boolean result) {
                OppoPermissionHelper.showPermissionTip(context);
            }
        });
    }

    private void showQikuTip(final Context context) {
        showTipDialog(context, new Callback2() {
            @Override
            public void onResult(boolean result) {
                QikuPermissionHelper.showPermissionTip(context);
            }
        });
    }

    private boolean checkQikuPermission(final Context context) {
        return QikuPermissionHelper.hasPermission(context);
    }

    private boolean checkOppoPermission(final Context context) {
        return OppoPermissionHelper.hasPermission(context);
    }

    private void showSimpleTip(final Context context) {
        showTipDialog(context, new Callback2() {
            @Override
            public void onResult(boolean result) {
                SimplePermissionHelper.showPermissionTip(context);
            }
        });
    }

    private boolean checkSimplePermission(final Context context) {
        return SimplePermissionHelper.hasPermission(context);
    }

    /**
     * Called only from showPermissionPrompt on M and above. MIUI gets its vendor tip; every other
     * ROM gets the tip dialog that opens the system overlay settings, with any exception from that
     * swallowed.
     */
    private void requestOverlayPermission(final Context context) {
        if (RomChecker.isMiui()) {
            showMiuiTip(context);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showTipDialog(context, new Callback2() {
                @Override
                public void onResult(boolean result) {
                    try {
                        openOverlaySettings(context);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Reads the ACTION_MANAGE_OVERLAY_PERMISSION action name by reflection and targets this
     * package with a package: URI. NEW_TASK is set because the context passed in need not be an
     * Activity. Reflection failures propagate to the caller.
     */
    public static void openOverlaySettings(Context context) throws NoSuchFieldException, IllegalAccessException {
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Defaults to true, so a failed reflective call is logged and still reports the permission as
     * granted.
     */
    private boolean checkOverlayPermission(final Context context) {
        if (RomChecker.isMiui()) {
            return checkMiuiPermission(context);
        }
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method method = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (boolean) method.invoke(null, context);
            } catch (Exception e) {
                Log.e("FloatWindowManager", Log.getStackTraceString(e));
            }
        }

        return result;
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog path only ever passes true to onResult.
     */
    private interface Callback2 {
        void onResult(boolean result);
    }

    /**
     * Every prompt uses the same fixed message, which tells the user that enabling the floating
     * window lets them receive urgent weather alerts.
     */
    private void showTipDialog(Context context, Callback2 callback) {
        String text = "开启悬浮窗权限后，可以方便接受紧急天气提醒。";
        showDialog(context, text, callback);
    }

    private void onDialogConfirmed(Callback2 callback, String text) {
        // Dismisses whichever dialog the shared field holds, which is the most recently shown one.
        dialog.dismiss();
        Analytics.onEvent("launchFloatWindow");
        callback.onResult(true);
    }

    /**
     * A still-visible previous dialog is dismissed before the field is replaced, so at most one
     * tip is on screen. Only the confirm action is wired; cancel just leaves the callback unrun.
     */
    private void showDialog(Context context, String text, Callback2 callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new SettingTipDialog();
        dialog.setTipMessage(text);
        dialog.setTitleText("提示");
        dialog.setMode("tip");
        dialog.setConfirmText("现在去开启");
        dialog.setCancelText("暂不开启");
        dialog.setInputListener(text1 -> onDialogConfirmed(callback, text1));
        dialog.show(context);
    }

    public void showPermissionPrompt(final Context context) {
        // Below M, ROMs matching none of the five vendor checks get no prompt at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomChecker.isMeizu()) {
                showMeizuTip(context);
            } else if (RomChecker.isMiui()) {
                showMiuiTip(context);
            } else if (RomChecker.isSimple()) {
                showSimpleTip(context);
            } else if (RomChecker.isOppo()) {
                showDefaultPermissionTip(context);
            } else if (RomChecker.isQiku()) {
                showQikuTip(context);
            }
        } else {
            requestOverlayPermission(context);
        }
    }

    public boolean hasOverlayPermission(final Context context) {
        // Starts at true, so below M an unrecognised ROM is reported as having the permission.
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomChecker.isMeizu()) {
                result = checkMeizuPermission(context);
            } else if (RomChecker.isMiui()) {
                result = checkMiuiPermission(context);
            } else if (RomChecker.isSimple()) {
                result = checkSimplePermission(context);
            } else if (RomChecker.isOppo()) {
                result = checkOppoPermission(context);
            } else if (RomChecker.isQiku()) {
                result = checkQikuPermission(context);
            }
        } else {
            result = checkOverlayPermission(context);
        }

        return result;
    }
}
