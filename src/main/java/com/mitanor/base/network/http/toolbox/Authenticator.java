package com.mitanor.base.network.http.toolbox;

import com.android.volley.AuthFailureError;

/**
 * An interface for retrieving a valid auth token.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an auth token.
     *
     * @throws AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;
    
    /**
     * Invalidates the provided auth token.
     * @param authToken the token to invalidate
     */
    public void invalidateAuthToken(String authToken);
}
