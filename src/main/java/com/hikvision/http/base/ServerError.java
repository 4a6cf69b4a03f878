/*
 * VolleyError subtype, optionally built from the failing NetworkResponse.
 */
package com.hikvision.http.base;

public class ServerError extends VolleyError {
	public ServerError(NetworkResponse response) {
		super(response);
	}

	public ServerError() {
		super();
	}
}
