// Stand-in for xUtils 2 com.lidroid.xutils.http.client.HttpRequest: only its method enum.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    public enum HttpMethod {
        POST
    }

    private HttpRequest() {
    }
}
