/*
 * Issues a GET request whose body is decoded with the charset named in the response headers and
 * parsed as a JSON array, with cache metadata taken from the same headers.
 */
package com.hikvision.http;

import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.ParseError;
import com.hikvision.http.base.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {


    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // No request body is sent, so the JSON body argument is null.
        super(Method.GET, url, null, listener, errorListener);
    }   
    
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        // An unknown charset or malformed JSON becomes a ParseError result rather than a thrown
        // exception.
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result; 
    }

}
