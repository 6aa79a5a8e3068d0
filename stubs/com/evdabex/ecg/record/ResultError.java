// Stand-in for the ECG vendor SDK's result screen error (outside code, not served by any registry).
package com.evdabex.ecg.record;

public class ResultError {
}
