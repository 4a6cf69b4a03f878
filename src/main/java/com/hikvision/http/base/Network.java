/*
 * Executes one Request into a NetworkResponse, or throws VolleyError.
 */
package com.hikvision.http.base;

public interface Network {

	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError;
}
