/*
 * Callback that receives a byte array along with a StatusInfo value.
 */
package listeners;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface ByteArrayCallback {
    void onBytes(byte[] bytes, StatusInfo status);
}
