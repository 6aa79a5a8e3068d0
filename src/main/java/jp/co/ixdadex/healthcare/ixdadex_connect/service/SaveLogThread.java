/*
 * Saves log Bundles on a background thread. A static blocking queue is filled by enqueue, and run
 * passes each Bundle to VitalDataManager.saveLog. requestStop ends the loop by setting the flag
 * and interrupting the blocking take.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.LinkedBlockingQueue;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SaveLogThread extends Thread {
    private static final String logTag = DebugLog.describeClass(SaveLogThread.class);

	private boolean stopRequested;
	private Context context;
	/**
	 * Shared by all instances; each constructor replaces it, so enqueue feeds the most recently
	 * constructed thread.
	 */
	private static LinkedBlockingQueue queue = null;
	
	public SaveLogThread(final Context context) {
		queue = new LinkedBlockingQueue();
		this.context = context;
		this.stopRequested = false;
	}

	/**
	 * エンキュー
	 * @param bundle ログデータ
	 */
	public static void enqueue(final Bundle bundle) {
		// Bundles offered before any thread is constructed are dropped.
		if(queue == null) {
			return;
		}
		queue.offer(bundle);
	}

	/**
	 * スレッド実行停止を要求する
	 */
	public void requestStop() {
		this.stopRequested = true;

		// The interrupt is needed to wake a thread blocked in take; the flag alone would not be
		// checked until a Bundle arrived.
		this.interrupt();
	}

	@Override
	public void run() {
		VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
		this.stopRequested = false;

		while (!this.stopRequested) {
			try {
				Bundle bundle = (Bundle)queue.take();
				int result = vitalDataManager.saveLog(bundle);
				if(result != 0) {
					//  保存失敗
					DebugLog.logErrorMessage(logTag, "run() failed save log");
				}
			} catch (InterruptedException e) {
				DebugLog.logWarning(logTag, "run() InterruptedException = " + e.getMessage());
				e.printStackTrace();
				// Leaves the loop on interrupt, so queued Bundles that were not taken stay
				// unsaved.
				break;
			}
		}
	}
}
