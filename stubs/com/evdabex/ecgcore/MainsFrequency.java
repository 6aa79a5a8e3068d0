// Stand-in for the ECG vendor SDK's mains frequency enum (outside code, not served by any registry).
package com.evdabex.ecgcore;

public enum MainsFrequency {
}
