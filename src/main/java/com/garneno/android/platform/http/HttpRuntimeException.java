/*
 * Unchecked exception carrying an HTTP error message, optionally wrapping a cause;
 * SimpleJsonRequest throws it for status 304.
 */
package com.garneno.android.platform.http;

/**
 * http异常
 */
public class HttpRuntimeException extends RuntimeException {

    public HttpRuntimeException(String detailMsg) {
        super(detailMsg);
    }

    public HttpRuntimeException(String detailMsg, Exception e) {
        super(detailMsg, e);
    }

}
