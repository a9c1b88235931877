/*
 * Binds to a service named by a decoded package and class, waits for its binder, then makes a raw
 * Binder transaction with code 3 and reads the id string from the reply. The ServiceConnection
 * callback puts the binder into a one-slot queue, and getDeviceId takes it from there, so the two
 * meet only through binderQueue. The method returns "" when binding is refused or the transaction
 * throws.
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
import app.crypto.StringDecoder;

public final class ServiceDeviceIdSource extends DeviceIdSource {
    /**
     * Capacity 1: one binder is handed from the connection callback to the waiting getDeviceId.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue;
    private final Context context;
    private ServiceConnection connection;
    
    public ServiceDeviceIdSource(Context context) {
        this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
        this.connection = new ServiceConnection() {
            @Override 
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    binderQueue.put(iBinder);
                } catch (InterruptedException ignored) {
                }
            }
            
            @Override 
            public final void onServiceDisconnected(ComponentName componentName) {
            }
        };
        this.context = context;
    }

    @Override
    public final String getDeviceId() {
        Intent intent = new Intent();
        intent.setClassName(StringDecryptor.decrypt2(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 230));
        intent.setAction(StringDecryptor.decrypt2(new byte[]{}, 187));
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 236), this.context.getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running. A false result means the
        // service could not be bound, so no wait follows.
        boolean success = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        if (!success) {
            return "";
        }
        try {
            // Blocks until the service connection delivers its binder
            IBinder binder = this.binderQueue.take();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String deviceId;
            try {
                // The token must match the interface descriptor that the remote side checks, or
                // the call fails.
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 20));
                // Transaction code 3 returns the id string
                binder.transact(3, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply, sending
                // control to the catch below.
                reply.readException();
                deviceId = reply.readString();
            } catch (Throwable throwable) {
                // On failure the parcels are recycled and the service is unbound before returning
                // "", the same cleanup as the success path.
                data.recycle();
                reply.recycle();
                this.context.unbindService(this.connection);
                return "";
            }
            data.recycle();
            reply.recycle();
            this.context.unbindService(this.connection);
            return deviceId;
        } catch (Exception ignored) {
            // An interrupted wait in take ends here and returns "".
            return "";
        }
    }
}
