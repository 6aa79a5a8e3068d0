package listeners;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Delivers a command together with its status.
 */
public interface StatusListener {
    void onStatus(OhqCommand command, StatusInfo status);
}
