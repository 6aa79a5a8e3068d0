/*
 * Receives an OhqWlCommand paired with a StatusInfo through a single onStatus callback.
 */
package listeners;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface StatusListener {
    void onStatus(OhqWlCommand command, StatusInfo status);
}
