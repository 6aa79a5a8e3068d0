/*
 * Base for auth strategies that RestController uses with a shared token store. A handler adds its
 * own HTTP client settings, and can log in with either a saved token or credentials.
 */
package com.evdabex.rest;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

public abstract class AuthenticationHandler<ResponseType>
{
    private final AuthTokenStore tokenStore;


    protected AuthenticationHandler(AuthTokenStore tokenStore)
    {
        this.tokenStore = tokenStore;
    }


    /**
     * Called while RestController builds its client, after its timeouts and traffic-tag
     * interceptor but before the caller's extra interceptors.
     */
    protected abstract void configureHttpClient(RestController c, OkHttpClient.Builder b);


    public abstract ResponseType authenticateWithToken(RestController c, String token) throws IOException, HttpException;

    public abstract ResponseType authenticateWithCredentials(RestController c, String email, String password) throws IOException, HttpException;
}
