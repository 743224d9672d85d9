/*
 * Defines a Binder interface for a remote identifier service that exposes the OAID, AAID, a
 * supported flag and per-package OAID and VAID. The nested stub decodes incoming transactions by
 * code and dispatches them to the abstract methods, while IIdentifierServiceProxy encodes the same
 * calls on the client side. Both sides use transaction codes 1 to 5 in the order the interface
 * declares these methods, and every parcel starts with the same interface token. asInterface
 * chooses between a local implementation and a proxy.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ijiami_1011.s.s.s;

public interface IIdentifierService extends IInterface {
    String getOaid();

    String getAaid();

    boolean isSupported();

    String getOaidForPackage(String pkgName);

    String getVaidForPackage(String pkgName);

    abstract class IIdentifierServiceStub extends Binder implements IIdentifierService {
        /**
         * Returns null for a null binder. If queryLocalInterface yields an IIdentifierService,
         * that object is called directly; otherwise calls go through a new IIdentifierServiceProxy
         * that wraps the binder.
         */
        public static IIdentifierService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface interfc = obj.queryLocalInterface(s.d(new byte[]{}, ""));

            return (interfc == null || !(interfc instanceof IIdentifierService)) ?
                    new IIdentifierServiceProxy(obj) : (IIdentifierService) interfc;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = s.d(new byte[]{}, "");
            switch (code) {
                // This code equals IBinder.INTERFACE_TRANSACTION, answered with the descriptor
                // alone and no exception header.
                case 1598968902: {
                    reply.writeString(descriptor);
                    return true;
                }

                case 1: {
                    data.enforceInterface(descriptor);
                    String result = getOaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 2: {
                    data.enforceInterface(descriptor);
                    String result = getAaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    data.enforceInterface(descriptor);
                    boolean result = isSupported();
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0, and the proxy turns it back with
                    // readInt() != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface(descriptor);
                    // The package name is the single argument, read after the token in the same
                    // order the proxy writes it.
                    String string2 = data.readString();
                    String result = this.getOaidForPackage(string2);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 5: {
                    data.enforceInterface(descriptor);
                    String string2 = data.readString();
                    String result = getVaidForPackage(string2);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    // Codes outside 1 to 5 and the interface query go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: each method obtains two Parcels, writes the token and any argument, runs a
         * synchronous transact with flags 0 and the method's code, then reads the exception header
         * and the result. Failures are caught and give null for strings or false for isSupported
         * instead of being thrown.
         */
        public static class IIdentifierServiceProxy implements IIdentifierService {
            private IBinder remote;

            public IIdentifierServiceProxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows an error written by the remote side, which the catch
                    // below turns into a null result.
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Recycling in finally hands both Parcels back to the pool whether the call
                    // succeeded or failed.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getAaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isSupported() {
                // Starts as false, so any Throwable, remote or local, reports the service as
                // unsupported.
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                    // This method recycles on both the success and the catch path instead of in a
                    // finally block.
                    reply.recycle();
                    data.recycle();
                } catch (Throwable e) {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getOaidForPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    // The argument follows the token, matching the readString in the stub's case
                    // 4.
                    data.writeString(packageName);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getVaidForPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    // Same layout as getOaidForPackage, but sent as code 5, which the stub routes
                    // to getVaidForPackage.
                    data.writeString(packageName);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
