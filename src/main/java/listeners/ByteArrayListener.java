/*
 * Listener receiving a byte array and a StatusInfo, in the same shape as ByteArrayCallback.
 */
package listeners;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface ByteArrayListener {
    void onBytes(byte[] bytes, StatusInfo status);
}
