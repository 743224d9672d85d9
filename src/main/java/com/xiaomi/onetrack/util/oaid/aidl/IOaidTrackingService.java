/*
 * Client-side binder proxy for a remote service that offers an OAID through code 1 and a
 * tracking-enabled flag through code 2; no server-side stub is defined for it. Both calls write
 * the same interface token, run synchronously and recycle their parcels after the try block.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ijiami_1011.s.s.s;

public interface IOaidTrackingService extends IInterface {

    public String getOaid();

    boolean isTrackingEnabled();

     public static final class IOaidTrackingServiceProxy implements IOaidTrackingService {

         private IBinder remote;

         public IOaidTrackingServiceProxy(IBinder remote) {
             this.remote = remote;
         }

        @Override
        public String getOaid(){
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                data.writeInterfaceToken(s.d(new byte[]{}, ""));
                remote.transact(1, data, reply, 0);
                reply.readException();
                // A Throwable at any step leaves the result null, so callers must handle a missing
                // OAID.
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            data.recycle();
            reply.recycle();
            return result;
        }

         @Override
         public IBinder asBinder() {
             return remote;
         }

         @Override
         public boolean isTrackingEnabled() {
             Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // This initial true is never returned: success overwrites it with the reply value and
            // any failure sets false.
            boolean result = true;
            try {
                data.writeInterfaceToken(s.d(new byte[]{}, ""));
                remote.transact(2, data, reply, 0);
                reply.readException();
                // 返回值为0时表示启用
                result = reply.readInt() == 0;
            } catch (Throwable e) {
                // A failed call reports tracking as disabled rather than enabled.
                result = false;
            }
            data.recycle();
            reply.recycle();
            return result;
         }
     }
}
