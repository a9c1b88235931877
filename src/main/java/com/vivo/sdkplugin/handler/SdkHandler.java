package com.vivo.sdkplugin.handler;

/**
 * One step of the real-name verification chain; it calls proceed() to hand on to the next step.
 */
public interface SdkHandler {

    /**
     * Implemented by the chain runner; steps call back into it.
     */
    interface StepContext {
        void proceed();
    }

    /**
     * Must call context.proceed() to continue the chain; not calling it stops the chain.
     */
    void handle(StepContext context);
}
