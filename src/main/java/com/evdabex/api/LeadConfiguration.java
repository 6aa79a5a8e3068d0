package com.evdabex.api;

import com.evdabex.common.PublicApi;

/**
 * Public API enum; RecordingConfiguration takes one in its constructor and in setLeads.
 */
@PublicApi
public enum LeadConfiguration {

    /**
     * Single lead ECG.
     */
    @PublicApi SINGLE,

    /**
     * Six lead ECG.
     */
    @PublicApi SIX,
}
