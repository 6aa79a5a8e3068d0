/*
 * Receives the step id that a page thread reports through notifyProgress.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

public interface GraphPageThreadListener {
	void onProgress(int stepId);
}
