/*
 * Persists the token in SharedPreferences under keyPrefix plus "authtoken", so several stores can
 * share one preferences file. For example, the prefix "user1." gives the key "user1.authtoken".
 */
package com.evdabex.rest;

import android.content.SharedPreferences;

public class SharedPreferencesAuthTokenStore implements AuthTokenStore
{

    private static final String AUTH_TOKEN_KEY = "authtoken";

    private final SharedPreferences prefs;
    private final String keyPrefix;


    public SharedPreferencesAuthTokenStore(SharedPreferences prefs, String keyPrefix)
    {
        this.prefs = prefs;
        this.keyPrefix = keyPrefix;
    }


    @Override
    public void clear()
    {
        // Putting null removes the key, so readAuthToken returns null afterwards; commit writes
        // synchronously on the calling thread.
        prefs.edit().putString(keyPrefix + AUTH_TOKEN_KEY, null).commit();
    }


    @Override
    synchronized public String readAuthToken()
    {
        // Returns null when no token has been stored under this prefix.
        return prefs.getString(keyPrefix + AUTH_TOKEN_KEY, null);
    }

    @Override
    synchronized public void writeAuthToken(String token)
    {
        // commit blocks until the value is written, so a read that follows sees the new token.
        prefs.edit()
                .putString(keyPrefix + AUTH_TOKEN_KEY, token)
                .commit();
    }
}
