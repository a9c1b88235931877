// Stands in for the AIDL interface of vivo's game service (an APK of vivo's, not available): the
// interface and a Binder Stub as aidl would generate them for a local object; the stand-in service that
// answers through them is com.vivo.unionsdk.cmd.CommandServer.
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExecuteServiceAIDL extends IInterface {
    void registerCallBack(String pkg, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack, int orientation,
            ISinglePayCallBack singlePayCallBack) throws RemoteException;

    void registerClient(IClient client, String pkg, int sdkVersion, int platformVersion, int versionCode) throws RemoteException;

    void registerProcessDeath(IBinder token, String pkg) throws RemoteException;

    void doCommand(int code, String json, String pkg, int versionCode) throws RemoteException;

    boolean checkApkAbility(String pkg, String ability, String extra) throws RemoteException;

    /**
     * No onTransact, unlike aidl-generated stubs: calls from another process never reach these
     * methods.
     */
    abstract class Stub extends Binder implements ExecuteServiceAIDL {
        private static final String DESCRIPTOR = "com.vivo.plugin.aidl.ExecuteServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Only an object of this process can be used here: there is no proxy for a remote binder.
        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ExecuteServiceAIDL ? (ExecuteServiceAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
