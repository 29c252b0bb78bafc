/*
 * Lists the verbs, and HttpEngine strips the METHOD_ prefix to get each one.
 */
package com.fenneLin.http;

public enum HttpMethod {
    METHOD_GET
}
