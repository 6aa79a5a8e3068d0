// Stand-in for the ECG vendor SDK's AI engine type (outside code, not served by any registry).
package com.evdabex.ai;

public interface AiEngine {
}
