/*
 * Holds shared HTTP header names; the throwing constructor blocks any instance.
 */
package com.evdabex.rest;

public class HttpConstants
{
    private HttpConstants()
    {
        throw new UnsupportedOperationException("no instances allowed");
    }


    public static final String HEADER_NAME_AUTHORIZATION = "Authorization";
}
