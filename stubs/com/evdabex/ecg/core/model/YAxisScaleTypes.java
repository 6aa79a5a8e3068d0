// Stand-in for the ECG vendor SDK's y-axis scale enum (outside code, not served by any registry).
package com.evdabex.ecg.core.model;

public enum YAxisScaleTypes {
    Y_AXIS_SCALE_10,
}
