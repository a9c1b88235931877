/*
 * Routes Android messages that arrive on the main thread's looper to every listener held in the
 * listeners vector. One shared instance is created lazily through the holder class. handleMessage
 * checks for listeners and either passes the message to each of them, from the last in the vector
 * to the first, or logs that none exist.
 */
package app.message.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.Vector;

public class MessageDispatcher extends Handler {

    public static final String logTag = MessageDispatcher.class.getSimpleName();
    public Vector<MessageListener> listeners = new Vector<>();

    /**
     * The holder class is initialized on first access, so the single instance is built the first
     * time getInstance is called, under the JVM's class-initialization lock.
     */
    public static class InstanceHolder {
        public static final MessageDispatcher INSTANCE = new MessageDispatcher();

        public static MessageDispatcher getInstance(){
            return INSTANCE;
        }
    }

    public MessageDispatcher() {
        // Binding to the main looper means handleMessage always runs on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper()); // Provide a Looper
        Log.e(logTag, StringDecryptor.decrypt(new byte[]{}, 196));
    }

    public static MessageDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Inform all listeners that a new message is available
        boolean availLnrs = (listenerCount() > 0);

        if (availLnrs) {
            dispatchToListeners(msg);
        } else {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, 39));
        }
    }

    public final void dispatchToListeners(Message msg) {
        // Currently defined listeners
        Object[] acts = listeners.toArray();

        int size = acts.length;

        // Iterate the snapshot from the back (reverse)
        for (int i = size - 1; i >= 0; i--) {
            MessageListener next = (MessageListener) acts[i];
            next.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
