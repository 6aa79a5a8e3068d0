// Stand-in for the minified event loader of the cloud analytics SDK (outside code, not served by any
// registry): it uploads the events an intent carries and removes them. This stand-in keeps no event
// store, so there is nothing to upload or remove.
package com.brivelor.cloud.analytics.d;

import android.content.Context;
import android.content.Intent;

public class c_2 {
    /** Upload and remove the events named by the intent. */
    public void a(Context context, Intent intent) throws b_2, a_2 {
    }

    /** The events could not be removed after the upload. */
    public static class a_2 extends Exception {
    }

    /** The events could not be uploaded. */
    public static class b_2 extends Exception {
    }
}
