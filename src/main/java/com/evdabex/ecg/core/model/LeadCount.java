/*
 * Lead configurations, recoverable from a stored ordinal; out-of-range ordinals throw.
 */
package com.evdabex.ecg.core.model;

/**
 * Lead-count configurations.
 */

public enum LeadCount {
  SINGLE, TWO, SIX;

  public static LeadCount fromOrdinal(int value) {
    return values()[value];
  }
}
