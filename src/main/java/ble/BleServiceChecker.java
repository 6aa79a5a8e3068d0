/*
 * Records which service, characteristic and descriptor keys have been seen, and later checks that
 * a discovered service list still contains all of them. Keys look like "[service/characteristic]"
 * or "[service/characteristic/descriptor]". They are held in a list that, when a Context and key
 * are given, is loaded from and saved to SharedPreferences under that key. check removes every key
 * found in the given services from a copy of the list and passes only when nothing is left.
 */
package ble;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class BleServiceChecker {

	private SharedPreferences preferences = null;
	private String key = null;
	private final List savedServices;
	private final String tag;

	public BleServiceChecker(Context context, String key) {
		BleLog.logStart("BLEServiceChecker", DebugLog.eLogKind.S, key);
		this.tag = "BLEServiceChecker(" + key + ")";
		// Preferences file "BLEServiceChecker" opened in mode 0, the private mode; each key names
		// a separate saved list.
		this.preferences = context.getSharedPreferences("BLEServiceChecker", 0);
		this.key = key;
		String savedDatas = this.preferences.getString(key, "");
		this.savedServices = new ArrayList();
		if(!savedDatas.isEmpty()) {
			// Splitting on ", " undoes the join in save; a missing entry reads as "" and leaves
			// the list empty.
			this.savedServices.addAll(Arrays.asList(savedDatas.split(", ")));
		}

		BleLog.logSimple("BLEServiceChecker", DebugLog.eLogKind.M, this.savedServices);
		BleLog.logStart("BLEServiceChecker", DebugLog.eLogKind.E);
	}

	/**
	 * Without preferences or a key, keys live only in memory and save never writes them out.
	 */
	public BleServiceChecker() {
		this.tag = "BLEServiceChecker";
		this.savedServices = new ArrayList();
	}

	private String buildCharacteristicKey(BleService service, BleCharacteristic characteristic) {
		return "[" + service.getUuid() + "/" + characteristic.getUuidString() + "]";
	}

	private String buildDescriptorKey(BleService service, BleCharacteristic characteristic, BleDescriptor descriptor) {
		return "[" + service.getUuid() + "/" + characteristic.getUuidString() + "/" + descriptor.getUuidString() + "]";
	}

	/**
	 * Returns null unless both service and characteristic UUIDs are given, and addService then
	 * stores nothing. A null attribute gives the two-part form.
	 */
	private String buildServiceKey(UUID serviceUuid, UUID characteristicUuid, UUID attributeUuid) {
		if(serviceUuid != null && characteristicUuid != null) {
			return attributeUuid != null ? "[" + serviceUuid + "/" + characteristicUuid + "/" + attributeUuid + "]" : "[" + serviceUuid + "/" + characteristicUuid + "]";
		} else {
			return null;
		}
	}

	private void save(String key) {
		BleLog.logStart(this.tag, DebugLog.eLogKind.S, key);
		// Duplicates are skipped, so each key is held once and a single remove in check clears it.
		if(this.savedServices.contains(key)) {
			BleLog.logStart(this.tag, DebugLog.eLogKind.M, "already saved");
		} else {
			BleLog.logSimple(this.tag, DebugLog.eLogKind.M, key);
			this.savedServices.add(key);
			if(this.preferences != null && this.key != null) {
				// Stored as a ", "-separated list
				SharedPreferences.Editor editor = this.preferences.edit();
				// Arrays.toString gives "[[s/c], [s/c/d]]"; cutting the outer brackets leaves
				// "[s/c], [s/c/d]", which the constructor splits back into the two keys. apply
				// writes in the background.
				String value = Arrays.toString(this.savedServices.toArray());
				editor.putString(this.key, value.substring(1, value.length() - 1));
				editor.apply();
				BleLog.logStart(this.tag, DebugLog.eLogKind.E);
			} else {
				BleLog.logSimple(this.tag, DebugLog.eLogKind.M, "SPref or key is null.");
			}

		}
	}

	public void addService(UUID serviceUuid, UUID characteristicUuid, UUID attributeUuid) {
		BleLog.logStart(this.tag, DebugLog.eLogKind.S);
		String str = this.buildServiceKey(serviceUuid, characteristicUuid, attributeUuid);
		if(str != null) {
			this.save(str);
		}

		BleLog.logStart(this.tag, DebugLog.eLogKind.E);
	}

	public void addCharacteristic(BleCharacteristic characteristic) {
		BleLog.logStart(this.tag, DebugLog.eLogKind.S);
		if(characteristic == null) {
			BleLog.logNote(this.tag, "addAttribute", DebugLog.eLogKind.M, "Characteristic is null");
		} else {
			String str = this.buildCharacteristicKey(characteristic.getService(), characteristic);
			this.save(str);
			BleLog.logStart(this.tag, DebugLog.eLogKind.E);
		}
	}

	public void addDescriptor(BleDescriptor descriptor) {
		BleLog.logStart(this.tag, DebugLog.eLogKind.S);
		if(descriptor == null) {
			BleLog.logNote(this.tag, "addAttribute", DebugLog.eLogKind.M, "descriptor is null");
		} else {
			BleCharacteristic characteristic = descriptor.getCharacteristic();
			// The descriptor key uses the service of the descriptor's parent characteristic.
			String str = this.buildDescriptorKey(characteristic.getService(), characteristic, descriptor);
			this.save(str);
			BleLog.logStart(this.tag, DebugLog.eLogKind.E);
		}
	}

	/**
	 * A null or empty list returns false even when nothing was saved. Otherwise the work is done
	 * on a copy, so the saved list is untouched. For saved keys "[s/c]" and "[s/c/d]", a service s
	 * whose characteristic c has descriptor d removes both and returns true. A missing d leaves
	 * "[s/c/d]" as the logged shortage and returns false.
	 */
	public boolean check(List serviceList) {
		BleLog.logSimple(this.tag, DebugLog.eLogKind.S);
		if(serviceList != null && serviceList.size() != 0) {
			ArrayList result = new ArrayList(this.savedServices);
			for (BleService service : (List<BleService>) serviceList) {
				BleCharacteristic[] characteristics = service.getCharacteristics(null);
				for (BleCharacteristic characteristic : characteristics) {
					BleDescriptor[] descriptors = characteristic.getDescriptorsByUuid(null);
					for (BleDescriptor descriptor : descriptors) {
						result.remove(this.buildDescriptorKey(service, characteristic, descriptor));
					}
					result.remove(this.buildCharacteristicKey(service, characteristic));
				}
				// A substitute service also satisfies entries saved under the original service UUID
				if (service.getUuid().equalsIgnoreCase(BleUuids.SUBSTITUTE_SERVICE_UUID.toString())) {
					// The keys are rebuilt through buildServiceKey with ORIGINAL_SERVICE_UUID in
					// place of this service's UUID, the same form addService writes.
					for (BleCharacteristic characteristic : characteristics) {
						for (BleDescriptor descriptor : characteristic.getDescriptorsByUuid(null)) {
							result.remove(this.buildServiceKey(BleUuids.ORIGINAL_SERVICE_UUID, UUID.fromString(characteristic.getUuidString()), UUID.fromString(descriptor.getUuidString())));
						}
						result.remove(this.buildServiceKey(BleUuids.ORIGINAL_SERVICE_UUID, UUID.fromString(characteristic.getUuidString()), null));
					}
				}
			}

			BleLog.logEntry(this.tag, "check", DebugLog.eLogKind.M, "Shortage:" + result);
			BleLog.logSimple(this.tag, DebugLog.eLogKind.E, result.size());
			return result.isEmpty();
		} else {
			BleLog.logNote(this.tag, "check", DebugLog.eLogKind.M, "serviceList is nil");
			return false;
		}
	}

	/**
	 * Empties the in-memory list and removes the stored entry, so a later instance with the same
	 * key starts empty.
	 */
	public void clear() {
		BleLog.logSimple(this.tag, DebugLog.eLogKind.S);
		this.savedServices.clear();
		if(this.preferences != null && this.key != null) {
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.remove(this.key);
			editor.apply();
			BleLog.logSimple(this.tag, DebugLog.eLogKind.E);
		} else {
			BleLog.logSimple(this.tag, DebugLog.eLogKind.M, "SPref or key is null.");
		}

	}
}
