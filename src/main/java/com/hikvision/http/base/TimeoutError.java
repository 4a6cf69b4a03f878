package com.hikvision.http.base;

/**
 *请求超时异常类 
 */
public class TimeoutError extends VolleyError {
}
