package device.ids.client;

/**
 * IdClient's constructor argument; the holder passes null.
 */
public class IdClientArg {
}
