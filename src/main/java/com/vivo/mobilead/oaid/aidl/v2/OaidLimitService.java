/*
 * Client side of a Binder interface that reads an OAID string from a remote service and asks
 * whether its use is limited. OaidStub.asInterface returns either an OaidLimitService already in
 * this process or an OaidProxy that marshals each call. Both proxy methods share one pattern:
 * write a token, transact with code 1 or 2, check the reply for a remote exception, then read the
 * value. When transact reports the code unhandled, the shared OaidProxy.sDefaultImpl answers if it
 * has been set.
 */
package com.vivo.mobilead.oaid.aidl.v2;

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
 */

public interface OaidLimitService extends IInterface{

    /**
     * 远程获取OAID
     */
    String getOaid() throws RemoteException;

    /**
     * 远程查询是否受限
     */
    boolean isLimited() throws RemoteException;


    /**
     * Binder
     */
    public abstract static class OaidStub extends Binder implements OaidLimitService {

        //关联接口
        public static OaidLimitService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only a binder registered in this process under the matching descriptor returns
            // non-null here; a binder to another process returns null.
            IInterface iInterface = binder.queryLocalInterface(StringDecryptor.decrypt(new byte[]{}, 185));
            if (iInterface != null && iInterface instanceof OaidLimitService) {
                return (OaidLimitService) iInterface;
            }
            return new OaidStub.OaidProxy(binder);
        }

        /**
         * 获取默认的OaidLimitService实现
         */
        public static OaidLimitService getDefaultImpl() {
            return OaidStub.OaidProxy.sDefaultImpl;
        }

        /**
         * OaidLimitService的远程代理类，远程获取信息
         */
        public static class OaidProxy implements OaidLimitService {
            /**
             * Static, so one fallback serves every proxy instance; nothing in this file assigns
             * it.
             */
            public static OaidLimitService sDefaultImpl;
            private IBinder mRemote;

            public OaidProxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String oaid = null;
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{}, 106));
                    // Flags 0 makes the call synchronous: the thread blocks until the remote side
                    // replies or the call fails with RemoteException.
                    boolean isReplySuccess = mRemote.transact(TRANSACTION_getOaid, data, reply, 0);
                    // Only a false result with a fallback present skips the reply; with no
                    // fallback, the reply is read even after an unhandled code.
                    if (!isReplySuccess && OaidStub.getDefaultImpl() != null) {
                        oaid = OaidStub.getDefaultImpl().getOaid();
                        return oaid;
                    }

                    // Must precede readString, since the reply starts with the exception header
                    // written by the server.
                    reply.readException();
                    oaid = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return oaid;
            }

            @Override
            public boolean isLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isLimited = false;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{-60, -85, -58, -24, -99, -14, -106, -1, -116, -94, -51, -67, -40, -74, -46, -73, -63, -88, -53, -82, -128, -31, -120, -20, -128, -82, -31, -111, -12, -102, -34, -69, -51, -92, -57, -94, -21, -113, -22, -124, -16, -103, -1, -106, -13, -127, -46, -73, -59, -77, -38, -71, -36}, 167));
                    boolean isReplySuccess = mRemote.transact(TRANSACTION_isLimited, data, reply, 0);
                    if (!isReplySuccess && OaidStub.getDefaultImpl() != null) {
                        isLimited = OaidStub.getDefaultImpl().isLimited();
                        return isLimited;
                    }
                    reply.readException();
                    // A nonzero int from the server means limited: 1 gives true, 0 gives false.
                    isLimited = reply.readInt() != 0;
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return isLimited;
            }
        }
    }
    /**
     * Fields in an interface are implicitly public; the server must map 1 to getOaid and 2 to
     * isLimited.
     */
    static final int TRANSACTION_getOaid = 1;
    static final int TRANSACTION_isLimited = 2;
}
