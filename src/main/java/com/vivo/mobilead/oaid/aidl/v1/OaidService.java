/*
 * Client side of a Binder interface that asks a remote service whether it is supported and for its
 * OAID string. OaidStub.asInterface turns an IBinder into either an OaidService already living in
 * this process or an OaidProxy that marshals calls. Each proxy method writes an interface token
 * into a pooled Parcel, transacts with a fixed code, then reads an exception header and the
 * result. If the remote side reports the code as not handled and OaidProxy.sDefaultImpl is set,
 * that shared default answers instead.
 */
package com.vivo.mobilead.oaid.aidl.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecryptor;

/**
 * OAID AIDL接口.
 * 远程服务通信
 */

public interface OaidService extends IInterface{

    /**
     * 远程判断是否支持
     */
    boolean isSupport() throws RemoteException;

    /**
     * 远程获取OAID
     */
    String getOAID() throws RemoteException;

    /**
     * Binder
     */
    public abstract static class OaidStub extends Binder implements OaidService {

        //关联接口
        public static OaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process under the matching
            // descriptor, so calls can skip parceling; a binder to another process yields null
            // here.
            IInterface iInterface = binder.queryLocalInterface(StringDecryptor.decrypt(new byte[]{}, 119));
            if (iInterface != null && iInterface instanceof OaidService) {
                return (OaidService) iInterface;
            }
            // Any other binder, including a local object of a different type, is wrapped so that
            // calls go through transact.
            return new OaidProxy(binder);
        }

        /**
         * 获取默认的OaidService实现
         */
        public static OaidService getDefaultImpl() {
            return OaidProxy.sDefaultImpl;
        }

        /**
         * OaidService的远程代理类，远程获取信息
         */
        public static class OaidProxy implements OaidService {
            /**
             * Static, so one fallback is shared by every proxy; it answers only calls the remote
             * side reports as unhandled.
             */
            public static OaidService sDefaultImpl;
            private IBinder mRemote;

            public OaidProxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isSupport = false;
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{49, 55, 106, 86, 43, 53, 114, 112, 110, 79, 47, 66, 114, 78, 43, 43, 107, 77, 79, 50, 120, 114, 98, 97, 118, 57, 75, 51, 50, 97, 51, 77, 118, 115, 101, 68, 121, 111, 54, 103, 54, 97, 51, 69, 111, 79, 71, 73, 55, 73, 68, 74, 112, 57, 79, 50, 120, 75, 76, 68, 111, 77, 85, 61, 10}, 180));
                    // transact returns false when the remote side does not handle this code; the
                    // value 1 must match the server's numbering.
                    boolean isReplySuccess = mRemote.transact(TRANSACTION_isSupport, data, reply, 0);
                    if (!isReplySuccess && OaidStub.getDefaultImpl() != null) {
                        isSupport = OaidStub.getDefaultImpl().isSupport();
                        return isSupport;
                    }
                    // Rethrows any exception the remote method recorded; it must run first because
                    // the reply starts with that header.
                    reply.readException();
                    // The server sends the boolean as an int: 0 gives false, any other value, e.g.
                    // 1, gives true.
                    isSupport = reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and are returned on every path, including the
                    // early return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
                return isSupport;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String oaid = null;
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{}, 90));
                    boolean isReplySuccess = mRemote.transact(TRANSACTION_getOAID, data, reply, 0);
                    if (!isReplySuccess && OaidStub.getDefaultImpl() != null) {
                        oaid = OaidStub.getDefaultImpl().getOAID();
                        return oaid;
                    }

                    reply.readException();
                    oaid = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return oaid;
            }
        }
    }
    /**
     * These codes are part of the protocol with the service, so changing them sends calls to
     * different remote methods.
     */
    public static final int TRANSACTION_getOAID = 3;
    public static final int TRANSACTION_isSupport = 1;
}
