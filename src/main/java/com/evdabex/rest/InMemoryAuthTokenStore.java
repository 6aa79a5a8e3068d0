/*
 * Keeps the token in a field only, so it is lost when the process ends.
 */
package com.evdabex.rest;

public class InMemoryAuthTokenStore implements AuthTokenStore
{

    /**
     * Null with the no-argument constructor until written, and null again after clear.
     */
    private String token;

    public InMemoryAuthTokenStore() {
    }

    public InMemoryAuthTokenStore(String token) {
        this.token = token;
    }

    @Override
    public void clear() {
        token = null;
    }


    @Override
    public String readAuthToken() {
        return token;
    }

    @Override
    public void writeAuthToken(String authToken) {
        this.token = authToken;
    }

}
