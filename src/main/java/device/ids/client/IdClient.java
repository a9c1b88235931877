/*
 * Fetches an identifier from a remote bound service. queryId binds on first use and waits up to
 * three seconds for the connection callback to publish the binder. loadRemoteId then sends the
 * caller's package name, a hex digest of its first signing certificate and the requested key
 * through the proxy. The binder, package name and hash are cached in fields for later calls, and a
 * disconnect clears the binder so the next call binds again.
 */
package device.ids.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdClient {
    /**
     * Set by the connection callbacks and read by queryId; null means not bound or disconnected.
     */
    public IdService service = null;
    public String packageName = null;
    public String signatureHash = null;
    public final Object lock = new Object();


    public IdClient(IdClientArg arg) {
    }

    /**
     * This must not run on the main thread, because ServiceConnection callbacks arrive on the main
     * looper and blocking there would stop the wait from being notified. A failed bind, a timeout
     * or a RemoteException each return an empty string. The method is synchronized, so only one
     * caller binds and waits at a time.
     */
    public synchronized String queryId(Context context, String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecryptor.decrypt2(new byte[]{}, 127));
        } else {
            if (this.service == null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, 159), StringDecoder.decode(new byte[]{}, 170)));
                intent.setAction(StringDecryptor.decrypt2(new byte[]{}, 230));
                // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed.
                boolean bound = context.bindService(intent, this.connection, 1);
                if (bound) {
                    // If the 3000 ms wait elapses, or the notify came before the wait began,
                    // execution simply continues and the null check below decides the outcome.
                    synchronized(this.lock) {
                        try {
                            // wait until onServiceConnected has published the binder
                            this.lock.wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A binder that is still null means the bind failed or the connection did not
                // arrive in time.
                if (this.service == null) {
                    return "";
                }

                try {
                    return this.loadRemoteId(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                }
            } else {
                try {
                    return this.loadRemoteId(context, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
    }

    /**
     * The package name and signature hash are computed once and cached. A failed lookup leaves the
     * hash null, so it is retried on the next call. The binder is cast straight to the proxy
     * class, so this expects a remote binder rather than a local stub.
     */
    public final String loadRemoteId(Context context, String key) throws RemoteException {
        if (TextUtils.isEmpty(this.packageName)) {
            this.packageName = context.getPackageName();
        }

        if (TextUtils.isEmpty(this.signatureHash)) {
            String pkg = this.packageName;
            Signature signature = null;
            Signature[] signatures = null;

            try {
                signatures = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only the first signing certificate is hashed.
            if (signatures != null && signatures.length > 0) {
                signature = signatures[0];
            }

            String hash = null;
            if (signature != null) {
                // The algorithm name is decoded here; an unknown name ends in the
                // NoSuchAlgorithmException branch and leaves the hash null.
                String algorithm = StringDecoder.decode(new byte[]{}, 157);
                byte[] signatureBytes = signature.toByteArray();

                try {
                    MessageDigest digest = MessageDigest.getInstance(algorithm);
                    String result;
                    if (digest == null) {
                        result = hash;
                    } else {
                        byte[] digestBytes = digest.digest(signatureBytes);
                        StringBuilder builder = new StringBuilder();
                        int length = digestBytes.length;

                        // two lowercase hex digits per byte
                        for(int i = 0; i < length; ++i) {
                            // OR-ing with 256 forces a three-digit hex string, so substring(1, 3)
                            // keeps any leading zero: byte 0x0A gives 10a, then 0a.
                            builder.append(Integer.toHexString(256 | 255 & digestBytes[i]).substring(1, 3));
                        }

                        result = builder.toString();
                    }

                    hash = result;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            this.signatureHash = hash;
        }

        String remoteId = ((IdService.IdServiceStub.IdServiceProxy) this.service).queryService(this.packageName, this.signatureHash, key);
        if (TextUtils.isEmpty(remoteId)) {
            remoteId = "";
        }

        return remoteId;
    }

    /**
     * Returns false when the package is not found. Otherwise it uses the long version code on API
     * 28 and above, and the int versionCode below that, requiring at least 1.
     */
    public boolean isProviderInstalled(Context context) {
        boolean installed = false;

        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(StringDecryptor.decrypt2(new byte[]{}, 63), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return installed;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            if (packageInfo != null && packageInfo.getLongVersionCode() >= (long)1) {
                installed = true;
            }

            return installed;
        } else {
            if (packageInfo != null && packageInfo.versionCode >= 1) {
                installed = true;
            }

            return installed;
        }
    }

    public ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IdClient.this.service = IdService.IdServiceStub.asInterface(binder);
            synchronized(IdClient.this.lock) {
                IdClient.this.lock.notify();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            IdClient.this.service = null;
        }
    };


    /**
     * The shared instance is created when the holder class is first accessed.
     */
    public static class IdClientHolder {
        public static final IdClient instance = new IdClient(null);
    }
}
