package com.miui.zeus.landingpage.sdk;

import com.blankj.utilcode.util.RomUtils;

/**
 * Tells which vendor ROM the device runs, for the floating-window permission (FloatWindowManager):
 * each vendor keeps that permission on its own settings screen. The ROM is read by utilcode's
 * RomUtils.
 */
public class RomChecker {

    public static boolean isMiui() {
        return RomUtils.isXiaomi();
    }

    public static boolean isMeizu() {
        return RomUtils.isMeizu();
    }

    /**
     * Huawei's EMUI, whose permission screen is the plain app-details page.
     */
    public static boolean isSimple() {
        return RomUtils.isHuawei();
    }

    public static boolean isOppo() {
        return RomUtils.isOppo();
    }

    public static boolean isQiku() {
        return RomUtils.is360();
    }
}
