/*
 * Sends a request with AndroidHttpClient. It builds an Apache request line from the URL's path and
 * query, a POST with the request's entity or body or otherwise a GET, copies the request's headers
 * and then the extra cache headers, sets the timeouts and executes against a host built from the
 * URL.
 */
package com.hikvision.http;

import android.net.http.AndroidHttpClient;

import com.hikvision.http.base.AuthFailureError;
import com.hikvision.http.base.Request;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.HttpConnectionParams;

/**
 * An {@link HttpStack} on {@link AndroidHttpClient}, for SDKs before HttpURLConnection was usable.
 */
@SuppressWarnings("deprecation")
public class HttpClientStack implements HttpStack {

    private final AndroidHttpClient client;

    public HttpClientStack(AndroidHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        URI uri = URI.create(request.getUrl());
        String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        BasicHttpRequest httpRequest;
        if (request.getMethod() == Request.Method.POST) {
            BasicHttpEntityEnclosingRequest post = new BasicHttpEntityEnclosingRequest("POST", path);
            HttpEntity entity = request.getHttpEntity();
            // The byte body is consulted only when the request supplies no entity.
            byte[] body = entity == null ? request.getBody() : null;
            if (body != null) {
                entity = new ByteArrayEntity(body);
            }
            if (entity != null) {
                // Content-Type is set only when there is a body to describe.
                post.addHeader("Content-Type", request.getBodyContentType());
                post.setEntity(entity);
            }
            httpRequest = post;
        } else {
            // Every method other than POST is sent as GET.
            httpRequest = new BasicHttpRequest("GET", path);
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        // setHeader replaces same-named headers, so the extra headers win over the request's own.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        // The connect timeout is fixed at 5000 ms, while the read timeout comes from the request.
        HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(httpRequest.getParams(), request.getTimeoutMs());
        // A URL without a port gives -1, which HttpHost treats as the scheme's default port.
        return client.execute(new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), httpRequest);
    }
}
