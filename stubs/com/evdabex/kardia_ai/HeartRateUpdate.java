// Stand-in for the ECG vendor SDK's heart-rate output of its streaming filters (outside code, not
// served by any registry).
package com.evdabex.kardia_ai;

public class HeartRateUpdate {
}
