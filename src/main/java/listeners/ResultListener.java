/*
 * Marked as a java.util EventListener. Its onResult pairs a SysCommand with a StatusInfo value.
 */
package listeners;

import java.util.EventListener;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.SysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface ResultListener extends EventListener {
    void onResult(SysCommand command, StatusInfo status);
}
