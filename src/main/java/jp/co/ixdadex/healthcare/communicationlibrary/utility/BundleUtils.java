/*
 * Compares, merges, copies and filters Android Bundles, and filters key lists by prefix. Except
 * mergeBundle returning base itself when update is null, each method that returns a Bundle or list
 * builds a new one and leaves its arguments unchanged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import android.os.Bundle;

public abstract class BundleUtils {

	private static final String TAG = "b";

	/**
	 * Both arguments must be non-null. The Bundles are equal when the sizes match and every key of
	 * bundle_a is in bundle_b with an equal value. Equal sizes mean bundle_b's keys are covered
	 * too. Values use equals, so separate arrays with the same contents count as different.
	 */
	public static boolean isSameBundle(Bundle bundle_a, Bundle bundle_b) {
		if (bundle_a.size() != bundle_b.size()) {
			return false;
		}

		for (String key : bundle_a.keySet()) {
			if (!bundle_b.containsKey(key)) {
				return false;
			}

			Object val_a = bundle_a.get(key);
			Object val_b = bundle_b.get(key);
			// Nested Bundles are compared entry by entry through recursion. A Bundle paired with
			// any other type falls through to equals.
			if (val_a instanceof Bundle && val_b instanceof Bundle) {
				if (!isSameBundle((Bundle)val_a, (Bundle)val_b)) {
					return false;
				}
			} else if (val_a == null ? val_b != null : !val_a.equals(val_b)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Example: base {a:1, b:"x"} and update {a:"2", c:3}, with both flags true. a is dropped
	 * because Integer does not match String, and c is dropped because it is absent from base,
	 * giving {a:1, b:"x"}. With delete false, c is added. Each flag is unboxed only when reached,
	 * so a null flag throws there.
	 */
	public static Bundle mergeBundle(Bundle base, Bundle update, Boolean delete, Boolean type_verity) {
		if (update == null) {
			return base;
		}

		// Removals go to this copy because update's key set is being iterated.
		Bundle new_update = new Bundle(update);
		for (String key : update.keySet()) {
			if (base.containsKey(key)) {
				if (type_verity) {
					Object base_obj = base.get(key);
					Object update_obj = update.get(key);
					// A null on either side skips the type check, so a null can overwrite a value
					// or be overwritten.
					if ((base_obj != null && update_obj != null) && !base_obj.getClass().equals(update_obj.getClass())) {
						new_update.remove(key);
						UtilLogger.logUtilQuiet(TAG, DebugLog.eLogKind.M, new Object[] {
								"data type mismatch: ",
								key,
								", origin val: ",
								base_obj,
								", new val: ",
								update_obj
						});
					}
				}
			} else if (delete) {
				UtilLogger.logUtilQuiet(TAG, DebugLog.eLogKind.M, "not exist key: ", key);
				new_update.remove(key);
			}
		}

		Bundle new_base = new Bundle(base);
		new_base.putAll(new_update);
		return new_base;
	}

	/** A new Bundle holding the same entries as bundle. */
	public static Bundle copy(Bundle bundle) {
		return new Bundle(bundle);
	}

	/** A new Bundle holding only the entries of bundle whose key is in keys. */
	public static Bundle filterKeys(Bundle bundle, java.util.Set<String> keys) {
		Bundle result = new Bundle(bundle);
		for (String key : bundle.keySet()) {
			if (!keys.contains(key)) {
				result.remove(key);
			}
		}
		return result;
	}

	/** The keys that start with one of the given prefixes, in their order. */
	public static java.util.List<String> filterMatching(java.util.List<String> keys, java.util.List<String> prefixes) {
		// The break adds a key that matches several prefixes only once. Duplicate keys are all
		// kept, and an empty prefix matches every key.
		java.util.List<String> result = new java.util.ArrayList<>();
		for (String key : keys) {
			for (String prefix : prefixes) {
				if (key.startsWith(prefix)) {
					result.add(key);
					break;
				}
			}
		}
		return result;
	}

	/** A new list holding a copy of each Bundle. */
	public static java.util.List<Bundle> copyAll(java.util.List<Bundle> bundles) {
		java.util.List<Bundle> result = new java.util.ArrayList<>();
		for (Bundle bundle : bundles) {
			result.add(copy(bundle));
		}
		return result;
	}
}
