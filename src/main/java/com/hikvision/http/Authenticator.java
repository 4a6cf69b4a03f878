package com.hikvision.http;

import com.hikvision.http.base.AuthFailureError;

/**
 * An interface for retrieving credentials or other authentication tokens.
 */
public interface Authenticator {
    /**
     * Synchronous call to retrieve the most recent auth token. If null is
     * returned, the request will be made anyway, presumably with no
     * Authorization header.
     *
     * @throws AuthFailureError
     *             if authentication failure occurs
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidate the provided authToken. Callers should call getAuthToken()
     * again to get a fresh auth token.
     */
    public void invalidateAuthToken(String authToken);
}
