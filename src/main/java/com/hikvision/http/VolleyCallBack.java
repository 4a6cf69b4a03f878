/*
 * Callback base for VolleyRequest: subclasses must parse the raw response in processData, while
 * the success, progress and failure hooks default to doing nothing.
 */
package com.hikvision.http;

import com.hikvision.http.base.NetworkResponse;
import com.hikvision.http.base.Response;

public abstract class VolleyCallBack<T> {
    public void onSuccess(T response) {

    }
    public void onLoading(long count, long current, boolean isUploading) {

    }
    public void onFail(int errorNo, String strMsg) {

    }
    
    public abstract Response<T> processData(NetworkResponse response);
    
}
