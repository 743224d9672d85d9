/*
 * Client-only binder proxy for a remote service that returns an OAID string through transaction
 * code 3 after writing an interface token. Any Throwable during the call is printed and leaves the
 * result null, and both parcels are recycled after the try block either way.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ijiami_1011.s.s.s;

public interface IOaidService extends IInterface {

    String getOaid();

    final class OaidServiceProxy implements IOaidService {

        private IBinder remote;

        public OaidServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getOaid(){
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                data.writeInterfaceToken(s.d(new byte[]{}, ""));
                remote.transact(3, data, reply, 0);
                reply.readException();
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
            return this.remote;
        }
    }
}
