/*
 * Saves a batch of device records. The constructor checks that the three parallel lists of device
 * IDs, addresses and profile numbers are the same length, and run later writes one preference
 * entry for each index.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class BatchProfileTask extends OgscAction {
    private final ArrayList deviceIds;
    private final ArrayList bdAddresses;
    private final ArrayList profiles;

    public BatchProfileTask(ArrayList deviceIds, ArrayList bdAddresses, ArrayList profiles) {
        OgscLog.logStateWithTag("From7", DebugLog.eLogKind.S);

        // Equal sizes let run read all three lists with a single index. The lists are kept by
        // reference, so later changes made by the caller appear in run.
        if ((deviceIds.size() != bdAddresses.size()) || (bdAddresses.size() != profiles.size())) {
            throw new IllegalArgumentException("size mismatch");
        }

        this.deviceIds = deviceIds;
        this.bdAddresses = bdAddresses;
        this.profiles = profiles;

        OgscLog.logStateWithTag("From7", DebugLog.eLogKind.E);
    }

    @Override
    protected void run() {
        OgscLog.logStateWithTag("From7", DebugLog.eLogKind.S);

        for (int i = 0; i < this.deviceIds.size(); ++i) {
            Bundle store = new Bundle();
            // The casts throw ClassCastException if an element has the wrong type, and a null
            // profile fails on unboxing. Entry i is stored under deviceIds[i].
            store.putString("bdaddr", (String)this.bdAddresses.get(i));
            store.putInt("profile", (Integer)this.profiles.get(i));
            OgscPreferences.storeDeviceInformation((String)this.deviceIds.get(i), store);
        }

        OgscLog.logStateWithTag("From7", DebugLog.eLogKind.E);
    }
}
