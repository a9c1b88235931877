/*
 * Single-method Binder interface that fetches an OAID string from another process.
 * OaidStub.asInterface returns a local implementation when the binder holds one, otherwise an
 * OaidProxy. The proxy's getOAID sends transaction 1 and reads a string reply. It falls back to
 * OaidProxy.sDefaultImpl only when the call is unhandled and a fallback is set.
 */
package com.vivo.mobilead.oaid.aidl.v3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecryptor;

public interface OaidIdService extends IInterface {
    String getOAID() throws RemoteException;

    public static abstract class OaidStub extends Binder implements OaidIdService {
        public OaidStub() {}
        public static OaidIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(StringDecryptor.decrypt(new byte[]{}, 91));
            if (iInterface != null && (iInterface instanceof OaidIdService)) {
                return (OaidIdService) iInterface;
            }
            return new OaidProxy(obj);
        }

        public static OaidIdService getDefaultImpl() {
            return OaidProxy.sDefaultImpl;
        }

        public static class OaidProxy implements OaidIdService {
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
                    data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{}, 77));
                    // The reply is read when the remote handled the call or when there is no
                    // fallback to ask; otherwise the fallback answers.
                    if (mRemote.transact(TRANSACTION_getOAID, data, reply, 0) || OaidStub.getDefaultImpl() == null) {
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

            public static OaidIdService sDefaultImpl;
        }
        /**
         * The remote side must use the same code for getOAID.
         */
        public static final int TRANSACTION_getOAID = 1;
    }
}
