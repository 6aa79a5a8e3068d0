package com.evdabex.api;

import java.util.Collections;
import java.util.List;

import json.SerializedField;

import date.RhythmClass;

/**
 * Holds the information associated with a valid API key. <p>Internal use only.
 */

class KardiaKitConfiguration {

    @SerializedField(value = "devices")
    public final List<EvdaBexDevice> enabledDevices;
    public final RhythmClass expirationDate;

    public KardiaKitConfiguration(List<EvdaBexDevice> enabledDevices, RhythmClass expirationDate) {
        // Read-only view of the caller's list, not a copy: later changes to that list still show
        // here, and a null list throws.
        this.enabledDevices = Collections.unmodifiableList(enabledDevices);
        this.expirationDate = expirationDate;
    }
}
