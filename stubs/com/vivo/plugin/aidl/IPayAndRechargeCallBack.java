// Stands in for the AIDL interface of vivo's game service (an APK of vivo's, not available): the
// interface and a Binder Stub as aidl would generate them for a local object; the stand-in service that
// answers through them is com.vivo.unionsdk.cmd.CommandServer.
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPayAndRechargeCallBack extends IInterface {
    void payResult(String transNo, boolean result, String errorCode, String deliverType, String payedCoupon) throws RemoteException;
    void rechargeResult(String transNo, boolean result, String errorCode, String deliverType, String payedCoupon) throws RemoteException;

    /**
     * No aidl onTransact: remote calls are not dispatched.
     */
    abstract class Stub extends Binder implements IPayAndRechargeCallBack {
        public Stub() {
            attachInterface(this, "com.vivo.plugin.aidl.IPayAndRechargeCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
