/*
 * Loads device-definition JSON, either from a classpath resource "<name>_<Section>.json" or from a
 * file "<folder>/<Section>.json". The section comes from a 0–3 index into sectionNames. The bytes
 * are decoded as UTF-16, re-encoded and decoded as UTF-8, parsed with org.json, and converted
 * recursively into a Bundle. Objects become nested Bundles and arrays of objects become Bundle
 * lists. Scalars and integer arrays go through the valueSetters table, keyed by the value's class.
 * The public loaders never throw: any JSONException, a missing input or a bad argument yields an
 * empty Bundle.
 */
package app.midafen;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCLJsonParser {
	private final static String TAG = "OCLJsonParser";

    private static final String KEY_VERSION = "version";

	/**
	 * The position is the fileType index, 0 SettingReadIndex to 3 OtherInfo; isValidFileType's
	 * upper bound of 3 matches this length.
	 */
	private static final String[] sectionNames = { "SettingReadIndex", "SettingWriteIndex", "VitalDataIndexes", "OtherInfo" };

	public static interface BundleSetter {
		void set(Bundle bundle, String key, Object value) throws JSONException;
	}

	/**
	 * Maps a value's exact runtime class to the BundleSetter that stores it. The lookup uses
	 * getClass(), so a subclass of a listed type finds no setter. The raw type is why lookups cast
	 * the result.
	 */
	private static final Map valueSetters = new HashMap<>();

	static {
        valueSetters.put(Boolean.class, (BundleSetter) (bundle, key, value) ->
            bundle.putBoolean(key, (Boolean) value));
        valueSetters.put(Integer.class, (BundleSetter) (bundle, key, value) ->
            bundle.putInt(key, (Integer) value));
        valueSetters.put(Long.class, (BundleSetter) (bundle, key, value) ->
            bundle.putLong(key, (Long) value));
        valueSetters.put(Double.class, (BundleSetter) (bundle, key, value) ->
            bundle.putDouble(key, (Double) value));
        valueSetters.put(String.class, (BundleSetter) (bundle, key, value) ->
            bundle.putString(key, (String) value));
        // Reaches only arrays whose first element is not a JSONObject; arrays of objects are
        // handled in jsonToBundle.
        valueSetters.put(JSONArray.class, (BundleSetter) (bundle, key, value) -> {
            JSONArray jsonArrayValue = (JSONArray) value;
            ArrayList<Integer> list = new ArrayList<>();

            // An empty array is stored as an integer list.
            if (jsonArrayValue.length() == 0) {
                bundle.putIntegerArrayList(key, list);
                return;
            }

            for (int i = 0; i < jsonArrayValue.length(); i++) {
                Object element = jsonArrayValue.get(i);
                Integer elementInt;

                // Only integer elements are supported; anything else throws JSONException.
                if (element instanceof Integer) {
                    elementInt = (Integer) element;
                } else {
                    // For example [1, "a"] or [1.5] throws here, and the whole parse fails.
                    throw new JSONException("Unexpected type in an array: " + element.getClass());
                }
                list.add(elementInt);
            }
            bundle.putIntegerArrayList(key, list);
        });
    }

    /**
     * Recurses once per nested object, so the Bundle tree mirrors the JSON nesting. Any
     * unsupported value aborts the whole conversion.
     */
    private Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);

            // JSON null values are logged and skipped, so their key is absent from the Bundle.
            if (value == null || value == JSONObject.NULL) {
                OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "object is null");
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonToBundle((JSONObject) value));
            } else if (value instanceof JSONArray &&
                    ((JSONArray) value).length() > 0 &&
                    ((JSONArray) value).get(0) instanceof JSONObject) {

                ArrayList<Bundle> bundleArrayList = new ArrayList<>();
                JSONArray jsonArrayValue = ((JSONArray) value);
                final int arraySize = jsonArrayValue.length();
                for (int i = 0; i < arraySize; i++) {
                    Object obj = jsonArrayValue.get(i);
                    if (obj instanceof JSONObject) {
                        bundleArrayList.add(jsonToBundle((JSONObject) obj));
                    } else {
                        throw new JSONException("Unsupported JSONArray type: " + value.getClass());
                    }
                }
                bundle.putParcelableArrayList(key, bundleArrayList);

            } else {
                // Anything not in the table, including an array holding non-integers, has already
                // thrown in its setter or throws just below.
                BundleSetter valueSetter = (BundleSetter) valueSetters.get(value.getClass());
                if (valueSetter != null) {
                    valueSetter.set(bundle, key, value);      // throws JSONException
                } else {
                    OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "occurred exception");
                    throw new JSONException("Unsupported type: " + value.getClass());
                }
            }
        }
        return bundle;
    }

    private static String resourceFileName(String name, int fileType) {
        // For example name "HEM" and fileType 2 give "HEM_VitalDataIndexes.json". Without a
        // leading "/", Class.getResourceAsStream resolves this relative to this class's package.
        return name + "_" + sectionNames[fileType] + ".json";
    }

    private static String filePathFor(String folderPath, int fileType) {
        // Unlike resource names, there is no name prefix: folder "/d" and fileType 0 give
        // "/d/SettingReadIndex.json".
        return folderPath + "/" + sectionNames[fileType] + ".json";
    }

    private boolean isValidFileType(int fileType) {
        return fileType >= 0 && fileType <= 3;
    }

    /**
     * Takes ownership of the stream and always closes it, on success or failure.
     */
    private Bundle parseStream(InputStream is) throws JSONException {
        if (is == null) {
            throw new JSONException("InputStream is null");
        }

        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Java's UTF-16 decoder uses a leading byte order mark to pick the byte order and
            // drops it; without a mark it reads big-endian. readLine strips line endings, and each
            // line is rejoined with "\n".
            reader = new BufferedReader(new InputStreamReader(is, "UTF-16"));
            String temp = reader.readLine();

            while (temp != null) {
                builder.append(temp).append('\n');
                temp = reader.readLine();
            }
        } catch (IOException e) {
            OgscLog.logWarningWithMethod(TAG, "parse", DebugLog.eLogKind.M, "readLine:", e.getMessage());
            throw new JSONException(e.getMessage());
        } finally {
            try {
                // A JSONException thrown from this finally block replaces any exception already
                // leaving the try block.
                is.close();
            } catch (IOException e) {
                OgscLog.logWarningWithMethod(TAG, "parse", DebugLog.eLogKind.M, "close:", e.getMessage());
                throw new JSONException(e.getMessage());
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    OgscLog.logWarningWithMethod(TAG, "parse", DebugLog.eLogKind.M, "close:", e.getMessage());
                    throw new JSONException(e.getMessage());
                }
            }
        }

        // The text survives this UTF-8 round trip only when the default charset is UTF-8, as it is
        // on Android.
        byte[] bytes = builder.toString().getBytes(Charset.defaultCharset());
        String str_json = null;
        try {
            // Skip a leading byte order mark.
            if (bytes.length >= 2 && (bytes[0] == (byte) 0xfe && bytes[1] == (byte) 0xff || bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xfe)) {
                str_json = new String(bytes, 2, bytes.length, "UTF-8");
                OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "found BOM:", String.format(Locale.US, "%x, %x", bytes[0], bytes[1]));
            } else {
                str_json = new String(bytes, 0, bytes.length, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new JSONException(e.getMessage());
        }

        Bundle json = null;
        // Throws JSONException when the text is not a single JSON object; callers catch it.
        JSONObject jsonObject = new JSONObject(str_json);

        json = jsonToBundle(jsonObject);

        // The version value is only logged and stays in the returned Bundle.
        String version = "unknown";
        if (json.containsKey(KEY_VERSION)) {
            version = json.getString(KEY_VERSION);
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "JSON version:", version);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return json;
    }

    private Bundle parseResource(String name) throws JSONException {
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S, name);
        if (name == null) {
            throw new JSONException("illegal file name : " + name);
        }
        // Returns null when no such resource exists; parseStream turns that into a JSONException.
        InputStream is = OCLJsonParser.class.getResourceAsStream(name);
        return parseStream(is);
    }

    private Bundle parseFile(String path) throws JSONException {
        if (path == null) {
            throw new JSONException("illegal file path : " + path);
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only the exception's name is kept, so the path and reason do not reach the caller's
            // log.
            throw new JSONException("FileNotFoundException");
        }
        return parseStream(is);
    }

    /**
     * Loads settings from specified DeviceDefinition JSON resource.
     *
     * @param name Model name used as prefix of the resource file name
     * @param fileType File type index from 0 to 3
     * @return Loaded settings
     */
    public Bundle loadResource(String name, int fileType) {
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(name)) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "illegal parameter(name)");
            return new Bundle();
        }
        if (!isValidFileType(fileType)) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "illegal parameter(fileType)");
            return new Bundle();
        }

        String resourceFileName = resourceFileName(name, fileType);

        Bundle bundle = null;
        try {
            bundle = parseResource(resourceFileName);
        } catch (JSONException e) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "occurred exception:", e);
            bundle = new Bundle();
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M);
        return bundle;
    }

    /**
     * Loads settings from specified DeviceDefinition JSON file.
     *
     * @param folderPath Folder containing the DeviceDefinition JSON files.
     * @param fileType File type index from 0 to 3
     * @return Loaded settings
     */
    public Bundle loadFile(String folderPath, int fileType) {
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        if (TextUtils.isEmpty(folderPath)) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "illegal parameter(name)");
            return new Bundle();
        }
        if (!isValidFileType(fileType)) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "illegal parameter(fileType)");
            return new Bundle();
        }

        Bundle bundle = null;
        try {
            // Inside the try only so that parseFile failures fall back to an empty Bundle like in
            // loadResource.
            final String filePath = filePathFor(folderPath, fileType);
            bundle = parseFile(filePath);
        } catch (JSONException e) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "occurred exception:", e);
            bundle = new Bundle();
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return bundle;
    }
}
