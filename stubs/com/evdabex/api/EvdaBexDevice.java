// Stand-in for the ECG vendor SDK's device kind enum (outside code, not served by any registry).
package com.evdabex.api;

public enum EvdaBexDevice {
    IXDADEX_COMPLETE,
    KARDIA_MOBILE,
    TRIANGLE,
    UNSPECIFIED,
}
