/*
 * Wraps a BluetoothGattService and builds one BleCharacteristic per characteristic up front, each
 * given this wrapper as its parent, so later lookups work on that fixed list. getCharacteristics
 * filters the list by UUID, and getUuid gives the service UUID as text, which BleServiceChecker
 * uses in its keys.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class BleService {

	private final BluetoothGattService service;
	private final ArrayList characteristics;
	private final String tag;

	protected BleService(BluetoothGattService service2) {
		BleLog.logStart("BLEService", DebugLog.eLogKind.S);
		String uuidStr = service2 == null ? "null" : String.valueOf(service2.getUuid());
		BleLog.logEntry("BLEService", "constructor", DebugLog.eLogKind.M, uuidStr);
		// The tag carries the service UUID, or "null", so log lines from different services can be
		// told apart.
		this.tag = String.format("BLEService(%s)", new Object[]{uuidStr});
		this.service = service2;
		this.characteristics = new ArrayList();
		if(service2 != null) {
			for (BluetoothGattCharacteristic characteristic : service2.getCharacteristics()) {
				if (characteristic == null) {
					BleLog.logNote("BLEService", "constructor", DebugLog.eLogKind.M, "characteristic is null.");
				}
				this.characteristics.add(new BleCharacteristic(characteristic, this));
			}

		}
		BleLog.logSimple("BLEService", DebugLog.eLogKind.M, "characteristic's num = ", this.characteristics.size());
		BleLog.logStart("BLEService", DebugLog.eLogKind.E);
	}

	/**
	 * For each requested UUID in turn, every characteristic whose UUID string is equal, ignoring
	 * case, is added in list order. A UUID asked for twice yields its matches twice, and one with
	 * no match adds nothing. A null or empty array returns all characteristics in order.
	 */
	public BleCharacteristic[] getCharacteristics(UUID[] characteristicUuids) {
		BleLog.logStart(this.tag, DebugLog.eLogKind.S);
		Object result = new ArrayList();
		if(characteristicUuids != null && characteristicUuids.length != 0) {
			for (UUID characteristicUuid : characteristicUuids) {
				Iterator iterator = this.characteristics.iterator();

				while (iterator.hasNext()) {
					BleCharacteristic characteristic = (BleCharacteristic) iterator.next();
					if (characteristicUuid.toString().equalsIgnoreCase(characteristic.getUuidString())) {
						((ArrayList) result).add(characteristic);
					}
				}
			}

			result = (BleCharacteristic[])((ArrayList)result).toArray(new BleCharacteristic[0]);
		} else {
			// No filter: return every characteristic
			result = new BleCharacteristic[this.characteristics.size()];
			int index = 0;

			BleCharacteristic characteristic;
			// The store sits in the loop update, so each characteristic is written just after it
			// is read.
			for(Iterator iterator = this.characteristics.iterator(); iterator.hasNext(); ((BleCharacteristic[])result)[index++] = characteristic) {
				characteristic = (BleCharacteristic)iterator.next();
			}
		}

		BleLog.logStart(this.tag, DebugLog.eLogKind.E);
		return (BleCharacteristic[])result;
	}

	public String getUuid() {
		BleLog.logStart(this.tag, DebugLog.eLogKind.SE);
		return this.service.getUuid().toString();
	}
}
