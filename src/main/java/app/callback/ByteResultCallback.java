/*
 * Callback receiving a byte array result along with its StatusInfo.
 */
package app.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface ByteResultCallback {
    void onByteResult(byte[] data, StatusInfo info);
}
