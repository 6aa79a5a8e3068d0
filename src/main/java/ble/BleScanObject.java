/*
 * Keeps a static registry of active scan requests, each keyed by the MessageCallback that receives
 * its results and holding an optional address list and name regex. start registers a request and
 * arms its timeout. notifyDevice takes each decoded advertisement, counts it per address and posts
 * a found-device message to every request whose filters match. stop and stopIfCurrent unregister
 * requests and post a final message with a result code. Shared state is touched only inside static
 * synchronized methods, and callbacks run on a handler thread of their own.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import ble.callback.MessageCallback;
import result.ResultFactory;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class BleScanObject {

	private final static String TAG = "BLEScanObject";
	/**
	 * Maps each callback to its one current request; start replaces any older entry for the same
	 * callback.
	 */
	private final static Map scanObjects = new HashMap();
	/**
	 * Counts packets per device address since the last printReport, whether or not any request
	 * matched them.
	 */
	private final static Bundle advertiseCounts = new Bundle();
	/**
	 * Two lazily started looper threads, one for timeouts and one for result callbacks, so the two
	 * kinds of task queue separately.
	 */
	private static Handler timeoutHandler = null;
	private static Handler handler = null;
	private Runnable timeoutTask;

	private final MessageCallback callback;
	private final String[] addresses;
	private final Pattern namePattern;

	private BleScanObject(MessageCallback serviceuuid, String[] active, String[] namePatterns) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S);
		BleLog.logSimple(TAG, DebugLog.eLogKind.M, active, ",", namePatterns);
		this.callback = serviceuuid;
		this.addresses = active;
		// Entries are regex fragments, not literals, and matches uses find, so {"ABC","XY"}
		// becomes "ABC|XY" and accepts a name such as "ABC-123". A null or empty array leaves
		// namePattern null, which means no name filter.
		if(namePatterns != null && namePatterns.length != 0) {
			// Join all name patterns into a single alternation
			StringBuilder builder = new StringBuilder();
			for(String name : namePatterns) {
				builder.append(name).append("|");
			}
			// Drops the "|" appended after the last pattern.
			this.namePattern = Pattern.compile(builder.substring(0, builder.length() - 1));
		} else {
			this.namePattern = null;
		}

		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	/**
	 * Runnables posted here run one at a time in posting order, so a stop message arrives after
	 * any device messages posted before it.
	 */
	private static synchronized Handler getHandler() {
		if(handler == null) {
			HandlerThread handlerThread = new HandlerThread("SCAN_TIMEOUT_HANDLER");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		return handler;
	}

	private static synchronized Handler getTimeoutHandler() {
		if(timeoutHandler == null) {
			HandlerThread handlerThread = new HandlerThread("SCAN_TIMEOUT_HANDLER");
			handlerThread.start();
			timeoutHandler = new Handler(handlerThread.getLooper());
		}
		return timeoutHandler;
	}

	/**
	 * Registering the same callback again first cancels the old request's timeout, so only the
	 * newest request's timer can fire. A timeoutms of zero or less registers a request with no
	 * timer, which stays active until stopped.
	 */
	protected static synchronized void start(
			MessageCallback serviceuuid,
			String[] active,
			String[] range,
			int timeoutms,
			ScanTimeoutListener timeoutListener) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S);
		BleScanObject scanObject = (BleScanObject)scanObjects.remove(serviceuuid);
		if(scanObject != null) {
			scanObject.cancelTimeout();
		}

		scanObject = new BleScanObject(serviceuuid, active, range);
		scanObject.startTimeout(timeoutms, timeoutListener);
		scanObjects.put(serviceuuid, scanObject);
		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	protected static synchronized void notifyDevice(final BluetoothDevice device, final int rssi, final byte[] datas, final Bundle parseDatas, final Context context, boolean checkAscii) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S, device.getName(), ",", device.getAddress(), ",", rssi, ",", DataConvert.bytesToHex(datas));
		String key = device.getAddress();
		// Counting comes before any filtering, so the report also includes packets later dropped
		// for a missing or non-ASCII name.
		advertiseCounts.putInt(key, advertiseCounts.getInt(key, 0) + 1);
		final String localName = parseDatas.getString("localName", null);
		if(localName == null) {
			BleLog.logTrace(TAG, DebugLog.eLogKind.E, "localName is not exist in advertisement packet.");
		} else {
			// A rejected name is dropped for every registered request at once.
			if(checkAscii) {
				if(!isAscii(localName)) {
					BleLog.logTrace(TAG, DebugLog.eLogKind.E, "localName is not ASCII code.");
					return;
				}
			}
			for(Entry<MessageCallback, BleScanObject> entry : (Set<Entry<MessageCallback, BleScanObject>>)scanObjects.entrySet()) {
				final BleScanObject value = entry.getValue();
				// Each matching request gets its own posted message, so one packet can produce
				// several callbacks. The alias becomes the hex of the manufacturer data, or ""
				// when the packet had none.
				if(value != null && value.matches(key, localName)) {
					BleDevice bleDevice = BleDevice.getInstance(device, localName, rssi, context);
					if(bleDevice != null) {
						if(parseDatas.containsKey("MSD")) {
							bleDevice.alias = DataConvert.bytesToHex(parseDatas.getByteArray("MSD"));
						} else {
							bleDevice.alias = "";
						}
					}
					getHandler().post(new Runnable(){
						@Override
						public void run() {
							// uuid and bdAddress both carry the device address, and result code 0
							// marks a found device.
							Bundle data = new Bundle();
							data.putString("localName", localName);
							data.putString("uuid", device.getAddress());
							data.putString("bdAddress", device.getAddress());
							data.putByteArray("datas", datas);
							data.putBundle("parseDatas", parseDatas);
							entry.getKey().onMessage(bleDevice, rssi, data, ResultFactory.create(0));
						}
					});
				}
			}
			BleLog.logStart(TAG, DebugLog.eLogKind.E);
		}
	}

	/**
	 * Filters combine with OR: a name hit or an exact, case-sensitive address hit is enough. With
	 * pattern "ABC" and addresses {X}, a device named "ABC1" passes at any address and device X
	 * passes under any name. An empty name never matches the pattern.
	 */
	private boolean matches(String address, String name) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S, address, ",", name);
		// No filter at all matches every device
		if(this.namePattern == null && (this.addresses == null || this.addresses.length == 0)) {
			BleLog.logStart(TAG, DebugLog.eLogKind.E, true);
			return true;
		}
		if(this.namePattern != null && name != null && name.length() != 0) {
			if(this.namePattern.matcher(name).find()) {
				BleLog.logStart(TAG, DebugLog.eLogKind.E, true);
				return true;
			}
		}
		if(this.addresses != null && address != null) {
			for(String addres : this.addresses) {
				if(addres != null && addres.equals(address)) {
					BleLog.logStart(TAG, DebugLog.eLogKind.E, true);
					return true;
				}
			}
		}
		BleLog.logStart(TAG, DebugLog.eLogKind.E, false);
		return false;
	}

	protected static synchronized boolean isScanning() {
		BleLog.logStart(TAG, DebugLog.eLogKind.SE);
		return scanObjects.size() != 0;
	}

	private static boolean isAscii(String text) {
		for (char ch : text.toCharArray()) {
			if (ch > 127) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With A seen 3 times and B twice the report reads "A/3, B/2, <<Adv:5/Device:2>>". Clearing
	 * afterwards makes each report cover only the span since the previous one.
	 */
	protected static synchronized void printReport() {
		BleLog.logStart(TAG, DebugLog.eLogKind.S);
		Set set = advertiseCounts.keySet();
		StringBuilder builder = new StringBuilder();
		int advtCount = 0;
		for(String address : (Set<String>)set) {
			int count = advertiseCounts.getInt(address, 0);
			advtCount += count;
			builder.append(address).append("/").append(count).append(", ");
		}
		String report = builder.append("<<Adv:").append(advtCount).append("/Device:").append(set.size()).append(">>").toString();
		advertiseCounts.clear();
		BleLog.logEntry(TAG, "outputScanReport", DebugLog.eLogKind.M, report);
		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	/**
	 * A null callback stops every registered request and clears the map after the loop. A non-null
	 * callback gets its final message even when no request was registered for it. Final messages
	 * carry a null device, RSSI 0, a null bundle and the given result code.
	 */
	protected static synchronized void stop(final MessageCallback serviceUuid, final int resultCode) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S);
		if(serviceUuid != null) {
			BleScanObject scanObject = (BleScanObject)scanObjects.remove(serviceUuid);
			if(scanObject != null) {
				scanObject.cancelTimeout();
			} else {
				BleLog.logNote(TAG, "removeBLEScanObject", DebugLog.eLogKind.M, "bleScanObject is null");
			}

			getHandler().post(new Runnable() {
				public void run() {
					serviceUuid.onMessage((BleDevice)null, 0, (Bundle)null, ResultFactory.create(resultCode));
				}
			});
		} else {
			for(final Entry entry : (Set<Entry>)scanObjects.entrySet()) {
				BleScanObject scanObject = (BleScanObject)entry.getValue();
				if(scanObject != null) {
					scanObject.cancelTimeout();
					getHandler().post(new Runnable() {
						public void run() {
							((MessageCallback)entry.getKey()).onMessage((BleDevice)null, 0, (Bundle)null, ResultFactory.create(resultCode));
						}
					});
				}
			}

			scanObjects.clear();
		}
		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	/**
	 * Unregisters only while the map still holds this exact instance. A timeout from a request
	 * that start has replaced or stop has removed therefore does nothing and posts no message.
	 */
	protected static synchronized void stopIfCurrent(final MessageCallback serviceUuid, final BleScanObject scanObject, final int resultCode) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S);
		BleScanObject result = (BleScanObject)scanObjects.get(serviceUuid);
		if(result == scanObject) {
			scanObjects.remove(serviceUuid);
			getHandler().post(new Runnable() {
				public void run() {
					serviceUuid.onMessage((BleDevice)null, 0, (Bundle)null, ResultFactory.create(resultCode));
				}
			});
		}
		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	/**
	 * The task runs on the timeout thread and passes the listener both the callback and this
	 * instance, so the listener can tell which request expired.
	 */
	private void startTimeout(int timeoutMs, final ScanTimeoutListener timeoutListener) {
		BleLog.logStart(TAG, DebugLog.eLogKind.S, timeoutMs);
		if(timeoutMs > 0) {
			this.timeoutTask = new Runnable() {
				public void run() {
					if(timeoutListener != null) {
						timeoutListener.onTimeout(BleScanObject.this.callback, BleScanObject.this);
					}
				}
			};
			BleLog.logSimple(TAG, DebugLog.eLogKind.M, "add scan timeout(", this.timeoutTask, ")");
			getTimeoutHandler().postDelayed(this.timeoutTask, (long)timeoutMs);
		}
		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	/**
	 * Only unqueues a pending task; once the task has run, removing it has no effect.
	 */
	private void cancelTimeout() {
		BleLog.logStart(TAG, DebugLog.eLogKind.S);
		if(this.timeoutTask != null) {
			BleLog.logSimple(TAG, DebugLog.eLogKind.M, "remove scan timeout(", this.timeoutTask, ")");
			getTimeoutHandler().removeCallbacks(this.timeoutTask);
		}
		BleLog.logStart(TAG, DebugLog.eLogKind.E);
	}

	interface ScanTimeoutListener {
		void onTimeout(MessageCallback serviceuuid, BleScanObject bleScanObject);
	}
}
