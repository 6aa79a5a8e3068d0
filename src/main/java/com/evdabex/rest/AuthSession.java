/*
 * Abstract login session: reports whether it is authorized, starts a new session from credentials,
 * and ends authentication.
 */
package com.evdabex.rest;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public abstract class AuthSession
{
    public abstract boolean isAuthorized();

    public abstract Single authenticateNewSession(String email, String password);

    public abstract Completable terminateAuth();
}
