// Stand-in for the ECG vendor SDK's prediction result type (outside code, not served by any registry).
package com.evdabex.ai;

public class Prediction {
}
