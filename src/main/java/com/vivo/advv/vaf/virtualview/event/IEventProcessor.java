/*
 * Takes an event from EventManager; returning true stops later processors.
 */
package com.vivo.advv.vaf.virtualview.event;

public interface IEventProcessor {

    boolean process(EventData data);
}
