// Stand-in for the ECG vendor SDK's fixed API-key configurations (outside code, not served by any
// registry). Neither configuration expires.
package com.evdabex.api;

import java.util.Collections;

final class KardiaKitConfigurations {
    static final KardiaKitConfiguration RESTRICT_ALL =
            new KardiaKitConfiguration(Collections.<EvdaBexDevice>emptyList(), null);
    static final KardiaKitConfiguration PERMIT_OWN_COMPATIBLE =
            new KardiaKitConfiguration(Collections.singletonList(EvdaBexDevice.IXDADEX_COMPLETE), null);

    private KardiaKitConfigurations() {
    }
}
