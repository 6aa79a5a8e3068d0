// Stand-in for the ECG vendor SDK's entry point (outside code, not served by any registry). It keeps
// the context it is given (for the SDK's ECG folder). The API key goes through the SDK's
// KeyConfigManager: this stand-in can verify no key, so it uses the restrictive manager, initialize
// throws ApiKeyException and get() stays unavailable.
package com.evdabex.api;

import android.content.Context;

import com.evdabex.ecg.record.EvdaBexPdfHelper;

public final class EvdaBexKitLite {
    private static EvdaBexKitLite instance;
    private static Context appContext;

    private final KardiaKitConfiguration configuration;
    private final EvdaBexPdfHelper pdfHelper = new EvdaBexPdfHelper();

    private EvdaBexKitLite(KardiaKitConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void initialize(Context context, String apiKey, String appName, boolean debug) {
        appContext = context;
        KeyConfigManager keyConfigManager = new KeyConfigManager.Restrictive(apiKey);
        KardiaKitConfiguration configuration = keyConfigManager.configuration();
        if (keyConfigManager.isExpired()) {
            throw new ApiKeyException("Expired API key: " + apiKey);
        }
        instance = new EvdaBexKitLite(configuration);
    }

    /** Throws IllegalStateException unless initialize accepted the key. */
    public static synchronized EvdaBexKitLite get() {
        if (instance == null) {
            throw new IllegalStateException("EvdaBexKitLite is not initialized");
        }
        return instance;
    }

    /** The context given to initialize; throws IllegalStateException before it. */
    public static synchronized Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("EvdaBexKitLite.initialize was not called");
        }
        return appContext;
    }

    public EvdaBexPdfHelper getPdfHelper() {
        return pdfHelper;
    }
}
