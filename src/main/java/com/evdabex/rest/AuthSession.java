package com.evdabex.rest;

import zd.a_2;
import zd.m_2;

/**
 * Base for a login session that checks, starts and ends authorization.
 */
public abstract class AuthSession
{
    public abstract boolean isAuthorized();

    public abstract m_2 authenticateNewSession(String email, String password);

    public abstract a_2 terminateAuth();
}
