/*
 * Turns a raw HTTP reply into a typed result. processData decodes the body using the charset named
 * in the headers and parses it with Gson into the wrapper type given to the constructor. It then
 * picks the payload according to the wrapper's type field. The server's ret and msg are copied
 * into public fields, so callers can read them after the call. A non-zero ret, a missing result
 * block or an encoding failure all become a VolleyError carrying those values.
 */
package com.hikvision.facerecognition.net.callback;

import com.google.gson.Gson;
import com.hikvision.facerecognition.net.constants.HttpStatusConstants;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.http.HttpHeaderParser;
import com.hikvision.http.VolleyCallBack;
import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.Response;
import com.hikvision.http.base.VolleyError;
import com.alromex.ecs.CLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Description: 返回值为BaseResponseVo的回调
 */

public class JsonCallBack<T> extends VolleyCallBack<T> implements HttpStatusConstants {
    protected Gson gson = new Gson();
    /**
     * Starts at -1 and is not reset at the start of processData. A reply without a result block
     * therefore reports whatever an earlier call on the same instance left here.
     */
    public int resultCode = DEFAULT_RESPONSE_CODE;    // 错误码
    public String resultMsg = null;

    /**
     * Must describe BaseResopnseModel parameterised with T, because the fromJson result is
     * assigned to that type unchecked.
     */
    protected Type clazz; // BaseResponseVo<T>格式

    public JsonCallBack(Type clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(T obj) {
        super.onSuccess(obj);
    }

    @Override
    public void onFail(int code, String msg) {
        super.onFail(code, msg);
    }

    @Override
    public Response<T> processData(NetworkResponse response) {
        String jsonString;
        Response<T> responseT;
        try {
            // If the headers name a charset the JVM does not support, the constructor throws
            // UnsupportedEncodingException, which the catch below turns into an error.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CLog.e("TAG", clazz.getClass().getName());
            // Malformed JSON is not caught here: Gson's unchecked JsonSyntaxException leaves this
            // method.
            BaseResopnseModel<T> baseResponseVo = gson.fromJson(jsonString, clazz);
            if (baseResponseVo != null && baseResponseVo.result != null) {
                resultCode = baseResponseVo.result.ret;
                resultMsg = baseResponseVo.result.msg;
                // Only ret 0 counts as success. For example, ret 50002 with msg set yields an
                // error built from that code and message.
                if (resultCode == RIGHT_RESPONSE_CODE) {
                    // For example, a reply with type "list" returns its list field. A type that is
                    // absent or unknown still succeeds, but with a null payload.
                    if ("page".equals(baseResponseVo.type)) {

                        responseT = Response.success(baseResponseVo.page,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } else if ("data".equals(baseResponseVo.type)) {
                        responseT = Response.success(
                                baseResponseVo.data, HttpHeaderParser.parseCacheHeaders(response));
                    } else if ("list".equals(baseResponseVo.type)) {
                        responseT = Response.success(
                                baseResponseVo.list, HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        responseT = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                    }
                } else {
                    responseT = Response.error(new VolleyError(resultMsg, resultCode));
                }
            } else {
                // Reached when the body parses to null or lacks a result block.
                responseT = Response.error(new VolleyError(resultMsg, resultCode));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            responseT = Response.error(new VolleyError(resultMsg, resultCode));
        }
        return responseT;
    }
}
