/*
 * IOException subtype for a failed request; HttpClient passes the URL as its message.
 */
package com.vivo.httpdns.http;

import java.io.IOException;

public class HttpException extends IOException {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
