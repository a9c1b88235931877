/*
 * Carries an integer event type and the listener key it targets; it is built directly or from a
 * broadcast intent's extras.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.Intent;

import app.crypto.StringDecoder;

public class EventMessage {

    /**
     * 事件类型
     */
    public int type;

    /**
     * 事件对应的监听 key
     */
    public String payload;

    public EventMessage(int type, String payload){
        this.type = type;
        this.payload = payload;
    }
    public int getType(){
        return this.type;
    }

    public String getPayload() {
        return this.payload;
    }

    public EventMessage(Intent intent){
        // A null intent leaves type 0 and payload null; a missing type extra also gives 0, which
        // the foreground replay does not deliver.
        if(intent != null) {
            this.type = intent.getIntExtra(StringDecoder.decrypt(new byte[]{}, 195), 0);
            this.payload = intent.getStringExtra(StringDecoder.decrypt(new byte[]{}, 104));
        }
    }
}
