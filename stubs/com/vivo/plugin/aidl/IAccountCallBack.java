// Stands in for the AIDL interface of vivo's game service (an APK of vivo's, not available): the
// interface and a Binder Stub as aidl would generate them for a local object; the stand-in service that
// answers through them is com.vivo.unionsdk.cmd.CommandServer.
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountCallBack extends IInterface {
    void loginCancel() throws RemoteException;
    void loginResult(String userName, String openId, String sign) throws RemoteException;
    void updateCancel() throws RemoteException;

    /**
     * No aidl onTransact: remote calls are not dispatched.
     */
    abstract class Stub extends Binder implements IAccountCallBack {
        public Stub() {
            attachInterface(this, "com.vivo.plugin.aidl.IAccountCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
