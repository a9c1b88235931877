/*
 * Contract for turning one string value, or a whole parameter map, into an encoded string.
 */
package app.service;

import java.util.Map;

/**
 * <p>Description  : 加密器接口.</p>
 */
public interface ParamEncoder {

    String encodeValue(final String value);

    String encodeParams(final Map<String, Object> params);
}
