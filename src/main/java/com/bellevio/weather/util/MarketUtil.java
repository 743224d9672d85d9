/*
 * Chooses an installed app store and opens this app's page in it. getAppMarketPackage first tries
 * the store matching the device maker, then a fixed list of stores, and returns a package name or
 * null. launchAppMarket takes that value and sends a market details intent, and when given null it
 * lets the system pick the store.
 */
package com.bellevio.weather.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.miui.zeus.landingpage.sdk.AppInfoHelper;

public class MarketUtil {

    public static String getAppMarketPackage(Context context) {
        String appMarket = "";
        String systemType = Build.MANUFACTURER.toLowerCase();
        // The cases have no break, so a maker whose store is missing falls through to the next
        // maker's check; e.g. on an oppo device without its store, the xiaomi and meizu stores are
        // tried before the general list below. Makers not listed go straight to that list.
        switch (systemType) {
            case "huawei":
                if (AppInfoHelper.getInstance().isAppInstalled(context, "com.huawei.appmarket")) {
                    appMarket = "com.huawei.appmarket";
                    return appMarket;
                }
            case "vivo":
                if (AppInfoHelper.getInstance().isAppInstalled(context, "com.bbk.appstore")) {
                    appMarket = "com.bbk.appstore";
                    return appMarket;
                }
            case "oppo":
                if (AppInfoHelper.getInstance().isAppInstalled(context, "com.oppo.market")) {
                    appMarket = "com.oppo.market";
                    return appMarket;
                }
            case "xiaomi":
                if (AppInfoHelper.getInstance().isAppInstalled(context, "com.xiaomi.market")) {
                    appMarket = "com.xiaomi.market";
                    return appMarket;
                }
            case "meizu":
                if (AppInfoHelper.getInstance().isAppInstalled(context, "com.meizu.mstore")) {
                    appMarket = "com.meizu.mstore";
                    return appMarket;
                }
            default:
                break;
        }

        // Fallback when no maker case returned: the same five stores in a different order, then
        // com.tencent.android.qqdownloader; the first installed one wins.
        if (AppInfoHelper.getInstance().isAppInstalled(context, "com.huawei.appmarket")) {
            appMarket = "com.huawei.appmarket";
        } else if(AppInfoHelper.getInstance().isAppInstalled(context, "com.xiaomi.market")){
            appMarket = "com.xiaomi.market";
        } else if (AppInfoHelper.getInstance().isAppInstalled(context, "com.bbk.appstore")) {
            appMarket = "com.bbk.appstore";
        } else if (AppInfoHelper.getInstance().isAppInstalled(context, "com.oppo.market")) {
            appMarket = "com.oppo.market";
        } else if (AppInfoHelper.getInstance().isAppInstalled(context, "com.meizu.mstore")) {
            appMarket = "com.meizu.mstore";
        } else if (AppInfoHelper.getInstance().isAppInstalled(context, "com.tencent.android.qqdownloader")) {
            appMarket = "com.tencent.android.qqdownloader";
        }
        // An empty result means none of the known stores is installed, and it becomes null.
        if (StringUtils.isEmpty(appMarket))
            return null;
        else
            return appMarket;
    }

    /**
     * Opens the details page for the id from d.a(). A null package leaves the choice of market to
     * the system. NEW_TASK is added so a non-Activity context can start it. Returns false and
     * starts nothing when AppInfoHelper.canResolveActivity rejects the intent.
     */
    public static boolean launchAppMarket(Context context, String appMarketPackageName) {
        // The id is this app's own package name from AppUtils, so the page shown is this app's
        // listing.
        Uri uri = Uri.parse("market://details?id=" + com.blankj.utilcode.util.AppUtils.getAppPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (appMarketPackageName != null)
            intent.setPackage(appMarketPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AppInfoHelper.getInstance().canResolveActivity(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
