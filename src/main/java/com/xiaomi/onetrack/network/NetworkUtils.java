/*
 * Reports whether the device has a network connection and what kind it is. When
 * OneTrack.isRestrictGetNetworkInfo() is true, isNetworkConnected and getNetType skip
 * ConnectivityManager and rely only on IntervalCalculator.isNetworkConnected(), so getNetType can
 * then only answer CONNECTED or NOT_CONNECTED. Otherwise both read the active NetworkInfo, and
 * getNetType maps its type and mobile subtype to a OneTrack.NetType. Failures are logged and end
 * in false or UNKNOWN rather than an exception.
 */
package com.xiaomi.onetrack.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.config.IntervalCalculator;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

/**
 * 网络工具类
 */
public class NetworkUtils {

    private static final String TAG = s.d(new byte[]{}, "");

    /**
     * Raw subtype codes matched in getNetType's switch next to the TelephonyManager constants;
     * they are compared as plain ints with NetworkInfo.getSubtype().
     */
    private static final int GSM_TYPE = 0x10;
    private static final int TD_SCDMA_TYPE = 0x11;
    private final static int IWLAN_TYPE = 0x12;
    private static final int LTE_CA_TYPE = 0x13;
    private static final int NR_TYPE = 0x14;


    /**
     * 判断当前系统活动的网络是否是连接状态。注意，因为调用了应用层的getActiveNetworkInfo，可能存在管控results的情况
     * @return 当前是否连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        if (OneTrack.isRestrictGetNetworkInfo()) {
            return IntervalCalculator.isNetworkConnected();
        } else {
            return isActiveNetworkConnected();
        }
    }

    /**
     * Gives the same result as isNetworkConnected, including its restricted branch.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * Reads the active network straight from the system and ignores the restriction flag. Returns
     * false when AppContext has no context, when no network is active, or when any exception is
     * thrown.
     */
    public static boolean isActiveNetworkConnected() {
        Context ctx = AppContext.getContext();
        if(ctx != null){
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(s.d(new byte[]{}, ""));
                NetworkInfo aNet = cm.getActiveNetworkInfo();
                Logger.d(TAG, s.d(new byte[]{}, ""));
                if(aNet != null){
                    // A link that is still connecting already counts as connected here, while
                    // getNetType demands isConnected() and would report NOT_CONNECTED for it.
                    return aNet.isConnectedOrConnecting();
                }
            } catch (Exception e){
                Logger.e(TAG, s.d(new byte[]{}, "")+e.getMessage());
            }
        }
        return false;
    }

    /**
     * 获取当前的网络类型，注意，因为调用了应用层的getActiveNetworkInfo，可能存在管控results的情况
     * @param context 系统context
     * @return 网络类型
     */
    public static OneTrack.NetType getNetType(Context context) {
        if (OneTrack.isRestrictGetNetworkInfo()) {
            if (IntervalCalculator.isNetworkConnected()) {
                return OneTrack.NetType.CONNECTED;
            } else {
                return OneTrack.NetType.NOT_CONNECTED;
            }
        } else {
            try {
                // The system service is cast to ConnectivityManager; a failed cast, a null service
                // or a null context ends in the catch block and UNKNOWN.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(s.d(new byte[]{}, ""));
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                Logger.d(TAG, s.d(new byte[]{}, ""));
                // No active network, or one not yet fully connected, gives NOT_CONNECTED before
                // the type is looked at.
                if (info == null || !info.isConnected()) {
                    return OneTrack.NetType.NOT_CONNECTED;
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return OneTrack.NetType.WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only mobile networks are split by subtype; for example NETWORK_TYPE_LTE or
                    // LTE_CA_TYPE gives MOBILE_4G, NR_TYPE gives MOBILE_5G, and any code not
                    // listed falls to UNKNOWN.
                    switch (info.getSubtype()) {
                        //2G网络
                        case TelephonyManager.NETWORK_TYPE_GPRS:  //联通2g 移动和联通gsm
                        case TelephonyManager.NETWORK_TYPE_CDMA: //电信2g
                        case TelephonyManager.NETWORK_TYPE_EDGE:  //移动2g
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:  //电信2g
                        case GSM_TYPE:
                            return OneTrack.NetType.MOBILE_2G;
                            //3G网络
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA: //联通3g WCDMA
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //电信3g
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TD_SCDMA_TYPE: //移动3g
                            return OneTrack.NetType.MOBILE_3G;
                            //4G网络
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case IWLAN_TYPE:
                        case LTE_CA_TYPE:
                            return OneTrack.NetType.MOBILE_4G;
                        //5G网络
                        case NR_TYPE:
                            return OneTrack.NetType.MOBILE_5G;
                        default:
                            return OneTrack.NetType.UNKNOWN;
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    return OneTrack.NetType.ETHERNET;
                }
            } catch(Exception e) {
                Logger.e(TAG, s.d(new byte[]{}, ""), e);
            }
        }
        // Reached for connected networks that are not Wi-Fi, mobile or Ethernet, and after any
        // exception.
        return OneTrack.NetType.UNKNOWN;
    }
}
