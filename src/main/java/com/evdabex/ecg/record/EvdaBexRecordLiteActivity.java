/*
 * Adds nothing to BaseSdkRecordActivity; all behaviour is inherited.
 */
package com.evdabex.ecg.record;

public final class EvdaBexRecordLiteActivity extends BaseSdkRecordActivity {
}
