/*
 * Binder interface with a single remote call. asInterface wraps a binder in a proxy unless the
 * same process already exposes a local implementation. The proxy marshals three strings into
 * transaction code 1 and reads one string back.
 */
package device.ids.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecoder;

public interface IdService extends IInterface {

    abstract class IdServiceStub extends Binder implements IdService {
        public static IdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 79));
                // A local implementation is returned directly without parceling; otherwise calls
                // go through IdServiceProxy.
                return (IdService)(localInterface != null && localInterface instanceof IdService ? (IdService)localInterface : new IdServiceStub.IdServiceProxy(binder));
            }
        }

        public static class IdServiceProxy implements IdService {
            public IBinder binder;

            public IdServiceProxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public String queryService(String packageName, String signatureHash, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    // The write order of token, package name, hash and key must match the order in
                    // which the remote side reads them.
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 81));
                    data.writeString(packageName);
                    data.writeString(signatureHash);
                    data.writeString(key);
                    this.binder.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote side wrote, before the
                    // result string is read. Both parcels are recycled in finally either way.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
