/*
 * Turns Android BLE scan results into raw advertisement bytes for a listener and decodes those
 * bytes into a Bundle. create always builds a NewScanner, whose ScanCallback forwards each
 * result's device, RSSI and raw record bytes to the ScanListener. startScan4 and stopScan2 must be
 * called on the same instance, since stopping is matched by that callback. parseAdvertisePacket
 * walks the length-type-data structures and fills "serviceUUIDs", "localName" and "MSD", the keys
 * BleScanObject.notifyDevice reads.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.support.EventLog;

abstract class BleScanner {

	private static EventLog tracer = new EventLog();

	abstract void startScan4(BluetoothAdapter adapter, List<ScanFilter> filters, int scanMode);

	abstract void stopScan2(BluetoothAdapter adapter);

	static synchronized BleScanner create(BleScanner.ScanListener a) {
			BleLog.logSimple("BLEScanner", DebugLog.eLogKind.M,"new scanner");
			return new BleScanner.NewScanner(a);
	}

	/**
	 * A null packet returns an empty Bundle; keys for AD types that never appear are absent.
	 */
	protected static Bundle parseAdvertisePacket(byte[] advertisePacket) {
		BleLog.logStart("BLEScanner", DebugLog.eLogKind.S);
		tracer.add("parseAdvertisePacket");
		Bundle result = new Bundle();
		if(advertisePacket == null) {
			return result;
		} else {
			int bufferSize = advertisePacket.length;
			int usedLength = 0;
			ArrayList serviceList = new ArrayList();

			// The outer loop body runs once and returns as soon as the inner walk stops.
			while(true) {
				// Each AD structure: length byte, type byte, then (length - 1) data bytes
				while(usedLength < bufferSize) {
					// The length is a signed byte, so a value above 127 reads as negative and,
					// like a zero padding byte, ends the walk. A structure running past the buffer
					// also ends it, which keeps every copy in bounds. For example, bytes 03 03 0D
					// 18 give length 3, type 3 and data 0D 18, and usedLength then advances by 4.
					int length = advertisePacket[usedLength];
					if(length <= 0 || usedLength + length + 1 > bufferSize) {
						break;
					}

					byte type = advertisePacket[usedLength + 1];
					// Types follow the Bluetooth assigned numbers: 2 and 3 are 16-bit UUID lists,
					// 6 and 7 the 128-bit ones, 9 the complete local name, and 0xFF (read as -1
					// from a signed byte) manufacturer data. Other types are skipped.
					switch(type) {
						case 2:
						case 3:
							// 16-bit service UUIDs, expanded to the Bluetooth base UUID
							if((length - 1) % 2 == 0) {
								// Data bytes pair up little-endian, so 0D 18 is reversed to 18 0D
								// and placed after "0000" in the base UUID. An odd data length
								// skips the whole structure.
								int copyLength = (length - 1) / 2;

								for(int s = 0; s < copyLength; ++s) {
									int startPos = usedLength + 2 + s * 2;
									byte[] namebuf = Arrays.copyOfRange(advertisePacket, startPos, startPos + 2);
									String uuid = String.format(Locale.US, "0000%s-0000-1000-8000-00805f9b34fb", new Object[]{DataConvert.bytesToHex(DataConvert.reverseBytes(namebuf))});
									serviceList.add(uuid);
									// The full list so far is rewritten under one key each time,
									// so 16-bit and 128-bit UUIDs from several structures build up
									// in packet order.
									result.putStringArray("serviceUUIDs", Arrays.asList(serviceList.toArray()).toArray(new String[serviceList.size()]));
								}
							}
							break;
						case 6:
						case 7:
							// 128-bit service UUID, little-endian in the packet
							if(length - 1 == 16) {
								byte[] uuidBytes = Arrays.copyOfRange(advertisePacket, usedLength + 2, usedLength + 2 + length - 1);
								// Reversing all 16 bytes puts the most significant byte first, so
								// the first getLong reads the high half and the second the low
								// half.
								ByteBuffer lsb = ByteBuffer.wrap(DataConvert.reverseBytes(uuidBytes));
								long mostSigBits = lsb.getLong();
								long leastSigBits = lsb.getLong();
								String serviceUuid = (new java.util.UUID(mostSigBits, leastSigBits)).toString();
								serviceList.add(serviceUuid);
								result.putStringArray("serviceUUIDs", Arrays.asList(serviceList.toArray()).toArray(new String[serviceList.size()]));
							}
							break;
						case 9:
							// Only the first name structure is kept, decoded as UTF-8, so a name
							// can hold non-ASCII chars, which notifyDevice can reject.
							if(!result.containsKey("localName")) {
								try {
									String name = new String(advertisePacket, usedLength + 2, length - 1, "UTF-8");
									result.putString("localName", name);
								} catch (UnsupportedEncodingException e) {
									BleLog.logException(
											"BLEScanner",
											"parseAdvertisePacket",
											DebugLog.eLogKind.M,
											e,
											new Object[]{
													e.getMessage()
											});
								}
							}
							break;
						case -1:
							// Manufacturer specific data
							if(!result.containsKey("MSD")) {
								// Stores the data after the type byte, first structure only;
								// notifyDevice turns it into the device alias.
								result.putByteArray("MSD", Arrays.copyOfRange(advertisePacket, usedLength + 2, usedLength + 2 + length - 1));
							}
					}

					usedLength += length + 1;
				}

				BleLog.logStart("BLEScanner", DebugLog.eLogKind.E);
				return result;
			}
		}
	}

	interface ScanListener {
		void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
	}

	static class NewScanner extends BleScanner {

		private ScanCallback callback = null;
		/**
		 * The last requested mode, starting at -1 so the first startScan4 always logs it; it only
		 * decides when a mode change is logged.
		 */
		private int scanMode = -1;
		private EventLog tracer2 = new EventLog();

		/**
		 * With a null listener no ScanCallback is built and callback stays null.
		 */
		NewScanner(final BleScanner.ScanListener listener) {
			BleLog.logStart("BLENewScanner", DebugLog.eLogKind.S);
			if(listener != null) {
				this.callback = new ScanCallback() {
					@Override
					public void onScanResult(int callbackType, ScanResult result) {
						ScanRecord scanRecord = result.getScanRecord();
						byte[] data = scanRecord == null?null:scanRecord.getBytes();
						listener.onDeviceFound(result.getDevice(), result.getRssi(), data);
					}
				};
			}

			BleLog.logStart("BLENewScanner", DebugLog.eLogKind.E);
		}

		@Override
		void startScan4(BluetoothAdapter btAdapter, List<ScanFilter> filter, int scanMode) {
			BleLog.logStart("BLENewScanner", DebugLog.eLogKind.S);
			if(btAdapter != null) {
				int bleScanMode;
				// 0 and 1 pass through and every other value becomes 2. These are the ScanSettings
				// modes for low power, balanced and low latency.
				switch(scanMode) {
					case 0:
						bleScanMode = 0;
						break;
					case 1:
						bleScanMode = 1;
						break;
					default:
						bleScanMode = 2;
				}

				if(this.scanMode != scanMode) {
					BleLog.logEntry("BLENewScanner", "startScan", DebugLog.eLogKind.M, "bleScanMode=", Integer.valueOf(bleScanMode));
					this.tracer2.add("bleScanMode=" + bleScanMode);
					this.scanMode = scanMode;
				}

				ScanSettings settings = (new ScanSettings.Builder()).setScanMode(bleScanMode).build();
				BluetoothLeScanner bluetoothLeScanner = btAdapter.getBluetoothLeScanner();
				BleLog.logSimple("BLENewScanner", DebugLog.eLogKind.M, new Object[]{"startScan(", filter, ", ", settings, ",", this.callback, ")"});
				// When getBluetoothLeScanner returns null, only a warning is logged and no scan
				// starts, though the trace still records a start.
				if(bluetoothLeScanner != null) {
					BleLog.logSimple("BLENewScanner", DebugLog.eLogKind.M, new Object[]{"startScan(mode=", Integer.valueOf(bleScanMode), ", ", this.callback, ")"});
					bluetoothLeScanner.startScan(filter, settings, this.callback);
				} else {
					BleLog.logWarning("BLENewScanner", "startScan", DebugLog.eLogKind.M, "bluetoothLeScanner is null.");
				}

				this.tracer2.add("newStartScan");
			}

			BleLog.logStart("BLENewScanner", DebugLog.eLogKind.E);
		}

		@Override
		void stopScan2(BluetoothAdapter btAdapter) {
			BleLog.logStart("BLENewScanner", DebugLog.eLogKind.S);
			if(btAdapter != null) {
				BluetoothLeScanner bluetoothLeScanner = btAdapter.getBluetoothLeScanner();
				BleLog.logSimple("BLENewScanner", DebugLog.eLogKind.M, new Object[]{"stopScan(", this.callback, ")"});
				if(bluetoothLeScanner != null) {
					// Stops the scan registered with this same callback, so only the instance that
					// started a scan can stop it.
					bluetoothLeScanner.stopScan(this.callback);
				} else {
					BleLog.logWarning("BLENewScanner", "stopScan", DebugLog.eLogKind.M, "bluetoothLeScanner is null.");
				}

				this.tracer2.add("newStopScan");
			}

			BleLog.logStart("BLENewScanner", DebugLog.eLogKind.E);
		}
	}
}
