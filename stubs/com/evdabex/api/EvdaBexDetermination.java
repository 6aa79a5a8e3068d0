// Stand-in for the ECG vendor SDK's rhythm determination enum (outside code, not served by any
// registry).
package com.evdabex.api;

public enum EvdaBexDetermination {
    NORMAL,
    TACHYCARDIA,
    BRADYCARDIA,
    AFIB,
    NO_ANALYSIS,
    UNCLASSIFIED,
    SHORT,
    LONG,
    UNREADABLE,
}
