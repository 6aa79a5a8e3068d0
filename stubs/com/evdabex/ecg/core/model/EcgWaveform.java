// Stand-in for the ECG vendor SDK's waveform model type (outside code, not served by any registry).
package com.evdabex.ecg.core.model;

public class EcgWaveform {
}
