/*
 * Empty interface whose instances IdSdk.addListener collects in a list.
 */
package app.device.id.oaid;

public interface IdListener {
}
