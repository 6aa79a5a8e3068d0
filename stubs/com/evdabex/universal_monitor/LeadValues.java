// Stand-in for the ECG vendor SDK's per-lead sample values (outside code, not served by any registry).
package com.evdabex.universal_monitor;

public class LeadValues {
}
