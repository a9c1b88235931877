package app.cdkey.core.event;

/**
 * A message that {@link app.cdkey.dialog.AppBridge#handleMessage} takes.
 */
public class BridgeMessage {
}
