/*
 * Reports progress as a step, a step count, a percent complete and a status.
 */
package listeners;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface ProgressListener {
    void onProgress(int step, int numSteps, int percentComplete, StatusInfo status);
}
