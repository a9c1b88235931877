/*
 * Callback interface with two hooks, open and close, that take no arguments and return nothing.
 */
package app.model.callback;

public interface SessionListener {

    void open();

    void close();
}
