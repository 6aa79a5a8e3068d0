/*
 * Abstract storage for one auth token: read it, replace it, or clear it.
 */
package com.evdabex.rest;

public interface AuthTokenStore
{
    void clear();

    String readAuthToken();

    void writeAuthToken(String authToken);
}
