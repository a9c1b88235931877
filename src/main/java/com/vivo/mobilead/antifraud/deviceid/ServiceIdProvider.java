/*
 * Binds to a fixed service component, waits for its binder and reads an identifier string through
 * a raw Binder transaction. The anonymous ServiceConnection puts the binder into a one-slot queue,
 * and getIdentifier() blocks on that queue. Connection callbacks arrive on the main thread, so
 * getIdentifier() must run on another thread or it waits forever. Each failure path returns an
 * empty string.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

import app.crypto.StringDecryptor;

public final class ServiceIdProvider extends IdProvider {
    private Context context;
    /**
     * Capacity 1, so a second put in onServiceConnected blocks until the earlier binder has been
     * taken.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    // Hands the bound service's binder over to the thread waiting in getIdentifier()
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                ServiceIdProvider.getBinderQueue(ServiceIdProvider.this).put(iBinder);
            } catch (Exception unused) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public ServiceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Static accessor that lets the anonymous connection reach the private queue.
     */
    public static LinkedBlockingQueue getBinderQueue(ServiceIdProvider serviceIdProvider) {
        return serviceIdProvider.binderQueue;
    }

    @Override
    public final String getIdentifier() {
        String identifier;
        Intent intent = new Intent();
        intent.setAction(StringDecryptor.decrypt2(new byte[]{}, 248));
        intent.setComponent(new ComponentName(StringDecryptor.decrypt2(new byte[]{}, 8), StringDecryptor.decrypt2(new byte[]{}, 1)));
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed; a false return
        // means no binding was made, so the result is empty.
        if (this.context.bindService(intent, this.connection, 1)) {
            try {
                // Blocks until the service connection delivers the binder
                IBinder take = this.binderQueue.take();
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                identifier = "";
                try {
                    obtain.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 111));
                    // Flags 0 make this a two-way call that waits for the reply parcel to be
                    // filled.
                    take.transact(3, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote into the reply; the catch below
                    // then keeps the empty default.
                    obtain2.readException();
                    identifier = obtain2.readString();
                    this.context.unbindService(this.connection);
                } catch (Throwable th) {
                }
                // Both parcels go back to the pool whether or not the transaction succeeded.
                obtain.recycle();
                obtain2.recycle();
            } catch (Exception unused) {
                // Reached when take() is interrupted while waiting for the binder.
                return "";
            }
        } else {
            identifier = "";
        }
        return identifier;
    }
}
