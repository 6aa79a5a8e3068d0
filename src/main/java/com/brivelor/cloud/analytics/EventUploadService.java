/*
 * Runs each delivered intent through c_2 on the IntentService worker thread, catching c_2's two
 * nested exception types and logging them through e_2 instead of rethrowing.
 */
package com.brivelor.cloud.analytics;

import android.app.IntentService;
import android.content.Intent;

import com.brivelor.cloud.analytics.d.c_2;
import com.brivelor.cloud.analytics.d.e_2;

/**
 * Intent service that uploads events in the background,<br>
 * then removes them.
 */
public class EventUploadService extends IntentService {
    public EventUploadService() {
        super("EventUploadService");
        // Asks Android to restart the service and redeliver the last intent if the process dies
        // before onHandleIntent returns.
        setIntentRedelivery(true);
    }

    private void a(String logMsg, Exception e) {
        e_2.a("EventUploadService", logMsg, e);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            c_2 loader = new c_2();
            loader.a(this, intent);
        } catch(c_2.b_2 e) {
            a("Upload fails by EventUploadException.", e);
        } catch(c_2.a_2 e) {
            a(" Remove fails by EventRemoveException", e);
        }
    }
}
