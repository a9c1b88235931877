/*
 * Supplies the device id, the user id, and the custom params, tags and integer map for the SDK.
 */
package sdk.core;

import java.util.List;
import java.util.Map;

/**
 * 设备与用户信息
 */


public interface DeviceInfo {

    String getDeviceId();


    Map<String, Integer> getIntMap();

    long getUserId();


    Map<String, Object> getCustomParams();


    List<String> getCustomTags();

}
