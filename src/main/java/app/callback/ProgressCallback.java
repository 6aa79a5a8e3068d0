/*
 * Serializable progress callback with three channels: a completed/total count, a result per
 * indexed segment with its resume info and int status, and a list result with a pairing flag.
 */
package app.callback;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * 進捗コールバック。
 */
public interface ProgressCallback extends Serializable {
    void onProgress(int completed, int total);
    void onSegmentResult(Bundle bundle, OgscResumeInfo resumeInfo, int index, int status, StatusInfo info);
    void onListResult(ArrayList data, Bundle bundle, boolean isPairing, StatusInfo info);
}
