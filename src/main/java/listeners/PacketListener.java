/*
 * Receives a session object, an int length, a Bundle and a StatusInfo in one callback.
 */
package listeners;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface PacketListener {
    void onPacket(OhqSession session, int length, Bundle bundle, StatusInfo status);
}
