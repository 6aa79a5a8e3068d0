// Stand-in for the ECG vendor SDK's entry point (outside code, not served by any registry). It keeps
// the context and the arguments it is initialized with; the vendor's own key check is not part of it.
package com.evdabex.api;

import android.content.Context;

import com.evdabex.ecg.record.EvdaBexPdfHelper;

public final class EvdaBexKitLite {
    private static EvdaBexKitLite instance;

    private final Context context;
    private final String apiKey;
    private final String appName;
    private final boolean debug;
    private final EvdaBexPdfHelper pdfHelper = new EvdaBexPdfHelper();

    private EvdaBexKitLite(Context context, String apiKey, String appName, boolean debug) {
        this.context = context;
        this.apiKey = apiKey;
        this.appName = appName;
        this.debug = debug;
    }

    public static synchronized void initialize(Context context, String apiKey, String appName, boolean debug) {
        instance = new EvdaBexKitLite(context, apiKey, appName, debug);
    }

    /** Throws IllegalStateException before initialize. */
    public static synchronized EvdaBexKitLite get() {
        if (instance == null) {
            throw new IllegalStateException("EvdaBexKitLite is not initialized");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public EvdaBexPdfHelper getPdfHelper() {
        return pdfHelper;
    }
}
