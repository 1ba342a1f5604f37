/*
 * Stand-in for the app shield SDK's HttpConnector (its live-update client), which can't be had.
 * XecureAppShield only constructs it with the update service's address; it keeps that address.
 */
package com.nortevia.xas;

public class HttpConnector {

    private final String url;

    public HttpConnector(String url) {
        this.url = url;
    }
}
