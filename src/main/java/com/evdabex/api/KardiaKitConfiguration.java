package com.evdabex.api;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;

/**
 * Holds the information associated with a valid API key. <p>Internal use only.
 */

class KardiaKitConfiguration {

    @SerializedName(value = "devices")
    public final List<EvdaBexDevice> enabledDevices;
    public final LocalDate expirationDate;

    public KardiaKitConfiguration(List<EvdaBexDevice> enabledDevices, LocalDate expirationDate) {
        // Read-only view of the caller's list, not a copy: later changes to that list still show
        // here, and a null list throws.
        this.enabledDevices = Collections.unmodifiableList(enabledDevices);
        this.expirationDate = expirationDate;
    }
}
