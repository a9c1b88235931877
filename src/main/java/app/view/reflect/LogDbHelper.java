/*
 * Binds to the advertising-id service, waits for its binder, and reads the id and the
 * limit-tracking flag with two raw Binder transactions. fetch owns the whole connection: it checks
 * that the service resolves, binds, waits up to 10 seconds, runs both requests through call, and
 * unbinds in finally. It blocks the caller. Connection callbacks arrive on the main thread, so
 * calling it there lets the wait end only in a timeout.
 */
package app.view.reflect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Play services' ad-id service directly, for when the Play services
 * client library is absent. Blocking; throws when the service is missing or does not answer.
 */
public final class LogDbHelper {

    /**
     * The action, package and interface token must match what the service expects; the token is
     * written first in every request.
     */
    public static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String PACKAGE = "com.google.android.gms";
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public AdIdResult fetch(Context context) throws IOException, InterruptedException, RemoteException {
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        // Fails fast with IOException when nothing resolves, before any binding.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IOException("advertising id service not available");
        }
        // Capacity 1 keeps the first binder, and offer drops any later one instead of blocking the
        // callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // A false return means no connection was made, so there is nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service bind failed");
        }
        try {
            // Waits up to 10 seconds. An interrupt throws InterruptedException, and the finally
            // block still unbinds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("advertising id service timed out");
            }
            // Transaction 1 with no argument returns the id string. Transaction 2 writes the int 1
            // and returns an int, where any nonzero value means limited.
            String id = call(binder, 1, null);
            int limited = call(binder, 2, 1);
            return new AdIdResult(id, limited != 0);
        } finally {
            // Once the bind succeeded, this unbinds on success, timeout and remote errors alike.
            context.unbindService(connection);
        }
    }

    /** Transaction 1 answers the id (String), 2 the limit-tracking flag (int). */
    public static <T> T call(IBinder binder, int code, Integer arg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (arg != null) {
                data.writeInt(arg);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before a value is read.
            reply.readException();
            @SuppressWarnings("unchecked")
            T result = (T) (arg == null ? reply.readString() : (Object) reply.readInt());
            return result;
        } finally {
            // Both parcels go back to the pool whatever happens.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Immutable pair of the id and the flag that fetch returns.
     */
    public static final class AdIdResult {
        public final String adId;
        public final boolean limitAdTrackingEnabled;

        public AdIdResult(String adId, boolean limitAdTrackingEnabled) {
            this.adId = adId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getAdId() {
            return adId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
