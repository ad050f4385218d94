/*
 * Lists the two HTTP methods that doHttp and doSyncHttp in HttpExecuter switch on.
 */
package com.garneno.android.platform.enums;

/**
 * http方法
 */
public enum JztHttpMethod {
    GET,
    POST
}
