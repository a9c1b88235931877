/*
 * IOException raised for an HTTP status of 300 or more, carrying an optional text summary of the
 * message, status code and network flag.
 */
package network;

import java.io.IOException;

import app.analytics.lifecycle.SolarEngine;

public class HttpException extends IOException {

    /**
     * Null unless the constructor ran in debug mode; UrlConnectionLoader passes it to callbacks as
     * the failure message.
     */
    public String details;

    /**
     * details is built and logged only when SolarEngine runs in debug mode; otherwise getDetails
     * returns null.
     */
    public HttpException(String error, int code, boolean isHasNet) {
        super(error);
        if (!SolarEngine.getInstance().isDebugMode()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("ErrorMessage = ").append(error).append("\n");
        builder.append("ErrorHttpCode = ").append(code).append("\n");
        // The label and its newline are appended before the value, so the value appears on the
        // following line, e.g. "IsHasNet = \ntrue".
        builder.append("IsHasNet = ").append("\n");
        builder.append(isHasNet);
        this.details = builder.toString();
        SolarEngine.getInstance().getNetworkClient()
                .logInfo("SolarEngineSDK.SeResponseException", "SeResponseException -------- " + builder.toString());
    }

    public String getDetails() {
        return details;
    }

}
