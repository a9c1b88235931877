/*
 * Lets a client ask another process whether OAID is supported and what its value is. asInterface
 * hands back the same-process object when the binder has one, so no parceling happens in that
 * case. Each proxy call marshals a token into a pooled Parcel, transacts with code 1 or 3 and
 * unpacks the reply. It defers to the shared OaidProxy.sDefaultImpl only when the remote does not
 * handle the code and a default exists.
 */
package com.vivo.mobilead.oaid.aidl.v3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * OAID AIDL接口.
 * 远程服务通信
 * <p>
 * 远程接口类：实现此接口的Binder的derived类
 * <p>
 * 使用AIDL接口(远程调用类)  OaidStatusService
 * <p>
 * 1.远程服务端Server端：继承OaidStatusService.OaidStub, 作为Binder的derived class
 * 2.客户端Client端：通过OaidStub.asInterface获取OaidProxy代理对象，进行远程调用
 */
public interface OaidStatusService extends IInterface {

    boolean isSupport() throws RemoteException;

    String getOAID() throws RemoteException;

    public static abstract class OaidStub extends Binder implements OaidStatusService {
        public OaidStub() {}

        public static OaidStatusService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a binder in this process registered under the matching descriptor;
            // otherwise a proxy is built.
            IInterface iInterface = obj.queryLocalInterface(StringDecoder.decode(new byte[]{}, 222));
            if (iInterface != null && (iInterface instanceof OaidStatusService)) {
                return (OaidStatusService) iInterface;
            }
            return new OaidProxy(obj);
        }

        public static OaidStatusService getDefaultImpl() {
            return OaidProxy.sDefaultImpl;
        }

        public static class OaidProxy implements OaidStatusService {
            /**
             * The binder every call is sent through; asBinder returns it unchanged.
             */
            private IBinder mRemote;

            public OaidProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 91));
                    // True when the remote handled code 1 or no fallback exists, so only an
                    // unhandled call with a fallback skips reading the reply.
                    if (mRemote.transact(TRANSACTION_getOAID, data, reply, 0) || OaidStub.getDefaultImpl() == null) {
                        // Any exception the server recorded is rethrown here, before the string is
                        // read.
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }
                    String oaid = OaidStub.getDefaultImpl().getOAID();
                    return oaid;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupport() throws RemoteException {
                boolean supported = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{51, 55, 68, 100, 56, 52, 110, 56, 108, 98, 118, 102, 117, 115, 121, 108, 120, 113, 80, 75, 114, 116, 50, 52, 121, 114, 122, 86, 116, 116, 80, 57, 116, 80, 67, 86, 52, 52, 114, 112, 106, 79, 87, 66, 121, 75, 98, 83, 116, 56, 87, 106, 119, 113, 72, 69, 10}, 188));
                    // Uses code 3, distinct from getOAID's 1, so the server dispatches to its
                    // support check.
                    if (mRemote.transact(TRANSACTION_isSupport, data, reply, 0) || OaidStub.getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero int counts as supported: a reply of 1 sets supported to
                        // true, while 0 leaves it false.
                        if (reply.readInt() != 0) {
                            supported = true;
                        }
                        boolean isSupport = supported;
                        return isSupport;
                    }
                    boolean defaultSupport = OaidStub.getDefaultImpl().isSupport();
                    return defaultSupport;
                } finally {
                    // Recycling both parcels in finally covers the early returns and any
                    // RemoteException from transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static fallback shared by all proxies and read through getDefaultImpl; it stays null
             * until something assigns it.
             */
            public static OaidStatusService sDefaultImpl;
        }

        /**
         * The remote side must number these codes identically; code 2 is not used by this
         * interface.
         */
        static final int TRANSACTION_getOAID = 1;

        static final int TRANSACTION_isSupport = 3;
    }

}
