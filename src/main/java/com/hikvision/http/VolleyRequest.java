/*
 * Adapts a VolleyCallBack to the base Request: parsing, delivery, progress and errors are
 * forwarded to the callback. Optional headers, a content type and an HTTP entity set by VolleyHttp
 * override what the base class would send. The entity is written out to bytes each time the body
 * is requested.
 */
package com.hikvision.http;

import com.hikvision.http.base.AuthFailureError;
import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.Request;
import com.hikvision.http.base.Response;
import com.hikvision.http.base.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class VolleyRequest<T> extends Request<T>
{

    private HttpEntity httpEntity;

    private String contentType;

    private Header[] header;

    /**
     * Placeholder whose processData returns null, so the forwarding methods never dereference a
     * null callback when none is supplied.
     */
    private VolleyCallBack<T> callBack = new VolleyCallBack<T>() {

        @Override
        public Response<T> processData(NetworkResponse response) {
            return null;
        }
    };

    /**
     * Leaves the placeholder callback in place; only the public constructor installs the caller's.
     */
    protected VolleyRequest(int method, String url,
            com.hikvision.http.base.Response.ErrorListener listener)
    {
        super(method, url, listener);

    }

    public VolleyCallBack<T> getCallBack()
    {
        return callBack;
    }

    public void setCallBack(VolleyCallBack<T> callBack)
    {
        this.callBack = callBack;
    }

    /**
     * Errors go to call.onFail with the error's code and message; a null call keeps the
     * placeholder and ignores errors.
     */
    public VolleyRequest(int method, String url, final VolleyCallBack<T> call)
    {
        this(method, url, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (call != null)
                {
                    call.onFail(error.getErrorCode(), error.getMessage());
                }
            }
        });

        if (call != null)
        {
            callBack = call;
        }

    }

    /**
     * Progress values are passed straight to the callback's onLoading.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading)
    {
        callBack.onLoading(total, current, isUploading);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response)
    {
        return callBack.processData(response);
    }

    @Override
    protected void deliverResponse(T response)
    {

        callBack.onSuccess(response);
    }

    public void setHeader(Header[] header)
    {
        this.header = header;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * A non-empty header array replaces the base headers entirely; if two headers share a name,
     * the later one wins. An empty or null array keeps the base headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        Map<String, String> headers;
        if(header != null && header.length > 0){
            headers = new HashMap<String, String>();
            for (Header h : header) {
                headers.put(h.getName(), h.getValue());
            }
        }else{
            headers= super.getHeaders();
        }
        return headers;
    }

    /**
     * Precedence is the explicit contentType, then the entity's Content-Type header value, then
     * the base default.
     */
    @Override
    public String getBodyContentType()
    {
        return contentType != null ? contentType : httpEntity != null ? httpEntity
                .getContentType().getValue() : super.getBodyContentType();
    }

    @Override
    public HttpEntity getHttpEntity()
    {
        return httpEntity;
    }

    public void setHttpEntity(HttpEntity httpEntity)
    {
        this.httpEntity = httpEntity;
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        // The entity is serialized on every call. On a write failure, the error is printed and
        // thrown, so the request fails instead of going out with another body.
        if (httpEntity != null)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                httpEntity.writeTo(baos);
                return baos.toByteArray();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                throw e;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
        // Without an entity the base Request builds the body.
        return super.getBody();
    }

    /**
     * Unlike getBodyContentType, this ignores the entity's content type.
     */
    @Override
    @Deprecated
    public String getPostBodyContentType()
    {
        return contentType != null ? contentType : super
                .getPostBodyContentType();
    }

    /**
     * Same serialization and error handling as getBody, for callers still using the deprecated
     * post body API.
     */
    @Override
    @Deprecated
    public byte[] getPostBody() throws AuthFailureError
    {
        if (httpEntity != null)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                httpEntity.writeTo(baos);
                return baos.toByteArray();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                throw e;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }

        }
        return super.getPostBody();
    }

}
