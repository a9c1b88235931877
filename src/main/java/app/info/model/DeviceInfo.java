package app.info.model;

/**
 * The payload that goes with an order query's answer.
 */
public class DeviceInfo {
}
