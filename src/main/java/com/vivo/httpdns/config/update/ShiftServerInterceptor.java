/*
 * Sends a config update request and retries it on other servers. The first chain.proceed() goes to
 * the session's current server. More attempts run while the returned Config asks for a shift and
 * the session can still shift. Failures are logged and swallowed, so the caller always gets a
 * Config back, at worst the one the context started with.
 */
package com.vivo.httpdns.config.update;

import com.vivo.httpdns.chain.InterceptorChain.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpSession;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.task.AbstractTask;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ShiftServerInterceptor extends AbstractTask<Config> {

    public ShiftServerInterceptor() {
        super(StringDecryptor.decrypt2(new byte[] {}, 233));
    }

    @Override public Config process(Chain<Config> chain) {
        Config config = chain.context().config();
        // The request must be an HttpSession; any other request type fails here with a
        // ClassCastException.
        HttpSession httpSession = (HttpSession) chain.context().request();

        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 32),
                StringDecoder.decode(new byte[] {}, 132) + httpSession.currentServer());
        }

        //请求第一个server
        try {
            // An IOException leaves config as the context's own Config, so the loop below tests
            // that object's shouldShiftServer().
            config = chain.proceed();
        } catch (IOException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[] {}, 20),
                    StringDecoder.decode(new byte[] {}, 141) + httpSession.serverInfo(), e);
            }
        }

        //第二次请求
        while (config.shouldShiftServer() && httpSession.canShift()) {
            // A failed attempt keeps the previous Config and loops again, so an exception does not
            // by itself end the retries; the loop stops only when shouldShiftServer() or
            // canShift() turns false.
            try {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 8),
                        StringDecoder.decode(new byte[] {}, 110) + httpSession.currentServer());
                }
                config = chain.proceed();
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger
                        .logError(StringDecoder.decode(new byte[] {}, 183),
                            StringDecryptor.decrypt2(new byte[] {}, 76) + httpSession.serverInfo(), e);
                }

            }
        }
        return config;
    }
}
