/*
 * Base for requests that send an optional JSON text body encoded as UTF-8 and hand each parsed
 * result to a success listener on delivery. Subclasses supply parseNetworkResponse, and errors go
 * to the error listener kept by Request.
 */
package com.hikvision.http;

import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.Request;
import com.hikvision.http.base.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body (if any) is a JSON string in UTF-8 and whose result goes to a listener.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<T> listener;

    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means the request is sent without one. The charset name is the same one
            // getBodyContentType reports, so the header and the bytes agree.
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the request is sent with no body instead of throwing.
            return null;
        }
    }
}
