/*
 * Reads a terminal configuration XML stream into a TerminalCustomConfigDataModel that holds the
 * terminal name and a list of per-OS-version settings. The start-tag hook builds a
 * TerminalCustomConfigData for each osVer element and fills it from that element's child tags. The
 * end-tag hook adds the finished object to configList. Device elements nested in an osVer element
 * become VarietyDefaultSettingInfoData entries on the config that is open at that moment.
 * buildModel runs parseDocument and then wraps the collected state.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.VarietyDefaultSettingInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

class TerminalCustomConfigParser extends BaseConfigParser {
	static private final String LOG_TAG = DebugLog.describeClass(TerminalCustomConfigParser.class);

	static private final String TAG_TERMINAL = "terminal";
	static private final String TAG_OSVER = "osVer";
	static private final String ATTR_VER = "ver";
	static private final String TAG_SVR_CALL_INTERVAL = "bleUnstableConnectionTimeout";
	static private final String TAG_SVR_RETRY_COUNT = "bleUnstableConnectionRetryCount";
	static private final String TAG_COEX_CONNECTION_LIMIT = "bleConnectionLimit";
	static private final String TAG_NOTIFY_DELAY_TIME = "bleParallelConnectionLimit";
	static private final String TAG_OPT_TIME_OUT = "bleOsMessageFromBluetooth";
	static private final String TAG_CONNECT_DISCON = "bleConnectionOptimizationTimeOut";
	static private final String TAG_BLE_GUARD_TIMEOUT = "bleGuardTimeOut";
	static private final String TAG_BLE_ADV_SET_GUARDTIME = "bleCallRefreshFlag";
	static private final String TAG_NETWORK_RETRY_COUNT = "bleCallCreateBondFlag";
	static private final String TAG_BLE_SVC_INTERVAL = "bleCallRemoveBondFlag";
	static private final String TAG_BLE_SVC_RETRY_COUNT = "ohqBlockComWriteTimeInterval";
	static private final String TAG_MTU_SIZE = "bleCallCreateBondAdvancedSetting";
	static private final String TAG_MTU_SLEEP = "bleCallCreateBondLimit";
	static private final String TAG_MTU_RETRY_COUNT = "bleCallRefreshAdvancedSetting";
	static private final String TAG_SVC_RETRY_COUNT = "bleCallRemoveBondAdvancedSetting";
	static private final String TAG_BLE_FILE_THREAD_DEC = "bleAutoPairFlag";
	static private final String TAG_BLE_REUSE_CACHE = "bleAutoPairFlagAdvancedSetting";
	static private final String TAG_BLE_SVC_THREAD_DEC = "bleAutoSetPinFlag";
	static private final String TAG_BLE_MTU_THREAD_DEC = "bleAutoSetPinFlagAdvancedSetting";

	static private final String TAG_DEVICE = "device";
	static private final String ATTR_VARIETY = "variety";
	static private final String TAG_OLD_DATA_MIN = "ogscSettingSet1";
	static private final String TAG_OLD_DATA_MAX = "ogscSettingSet2";

	/**
	 * One TerminalCustomConfigData for each osVer element that has closed, in document order.
	 */
	private ArrayList configList;
	private VarietyDefaultSettingInfoData deviceSetting;
	private TerminalCustomConfigData currentConfig;
	/**
	 * Holds the text of the terminal element. Each device entry copies this value when its start
	 * tag is read, so it stays null unless the terminal element comes before the device elements.
	 */
	private String terminalName = null;


	TerminalCustomConfigParser(InputStream in) {
		super(in);
		this.configList = new ArrayList();
		this.currentConfig = null;
	}


	/**
	 * Closing osVer commits currentConfig and then clears it. Closing device attaches
	 * deviceSetting to the config that is still open, so a device element must close before its
	 * enclosing osVer closes.
	 */
	@Override
	void onEndTag(String name) {
		if(name.equals(TAG_OSVER)) {
			configList.add(currentConfig);
			currentConfig = null;
		} else if(name.equals(TAG_DEVICE)) {
			currentConfig.addVarietyDefaultSetting(deviceSetting);
			deviceSetting = null;
		}
	}


	/**
	 * Every branch after the osVer branch writes to currentConfig, so those tags are only valid
	 * inside an osVer element, where currentConfig is non-null. Each tag name feeds exactly one
	 * setter. The reader call in each branch decides whether the value is parsed as an int, an
	 * on/off flag or a plain string.
	 */
	@Override
	void onStartTag(String name) throws IOException, XmlPullParserException {
		if(name.equals(TAG_TERMINAL)) {
			terminalName = readStringFromText();
		} else if(name.equals(TAG_OSVER)) {
			currentConfig = new TerminalCustomConfigData();
			// The osVer ver attribute is what is stored here through setTerminalName. Each device
			// entry later reads it back as its value.
			currentConfig.setTerminalName(readStringFromAttribute(ATTR_VER));
		} else if(name.equals(TAG_SVR_CALL_INTERVAL)) {
			currentConfig.setVolumeLevel(readIntFromText());
		} else if(name.equals(TAG_SVR_RETRY_COUNT)) {
			currentConfig.setBrightnessLevel(readIntFromText());
		} else if(name.equals(TAG_COEX_CONNECTION_LIMIT)) {
			currentConfig.setSleepTimer(readIntFromText());
		} else if(name.equals(TAG_NOTIFY_DELAY_TIME)) {
			currentConfig.setVibrationLevel(readIntFromText());
		} else if(name.equals(TAG_OPT_TIME_OUT)) {
			currentConfig.setSoundLevel(readOnOffFromText());
		} else if(name.equals(TAG_CONNECT_DISCON)) {
			currentConfig.setBacklightTime(readIntFromText());
		} else if (name.equals(TAG_BLE_GUARD_TIMEOUT)) {
			currentConfig.setAutoOffTime(readIntFromText());
		} else if (name.equals(TAG_BLE_ADV_SET_GUARDTIME)) {
			currentConfig.setUnitSystem(readOnOffFromText());
		} else if (name.equals(TAG_NETWORK_RETRY_COUNT)) {
			currentConfig.setDateFormat(readOnOffFromText());
		} else if (name.equals(TAG_BLE_SVC_INTERVAL)) {
			currentConfig.setTimeFormat(readOnOffFromText());
		} else if (name.equals(TAG_BLE_SVC_RETRY_COUNT)) {
			currentConfig.setLanguageId(readIntFromText());
		} else if (name.equals(TAG_MTU_SIZE)) {
			currentConfig.setScreenSaver(readStringFromText());
		} else if (name.equals(TAG_MTU_SLEEP)) {
			currentConfig.setPowerSaveMode(readIntFromText());
		} else if (name.equals(TAG_MTU_RETRY_COUNT)) {
			currentConfig.setWallpaper(readStringFromText());
		} else if (name.equals(TAG_SVC_RETRY_COUNT)) {
			currentConfig.setRingtone(readStringFromText());
		} else if (name.equals(TAG_BLE_FILE_THREAD_DEC)) {
			currentConfig.setRingVolume(readOnOffFromText());
		} else if (name.equals(TAG_BLE_REUSE_CACHE)) {
			currentConfig.setThemeName(readStringFromText());
		} else if (name.equals(TAG_BLE_SVC_THREAD_DEC)) {
			currentConfig.setFontSize(readOnOffFromText());
		} else if (name.equals(TAG_BLE_MTU_THREAD_DEC)) {
			currentConfig.setFontName(readStringFromText());
		} else if(name.equals(TAG_DEVICE)) {
			deviceSetting = new VarietyDefaultSettingInfoData();
			deviceSetting.setName(terminalName);
			deviceSetting.setValue(currentConfig.getTerminalName());
			deviceSetting.setCategory(readStringFromAttribute(ATTR_VARIETY));
		} else if(name.equals(TAG_OLD_DATA_MIN)) {
			deviceSetting.setMinValue(readIntFromTextWithEmpty());
		} else if(name.equals(TAG_OLD_DATA_MAX)) {
			deviceSetting.setMaxValue(readIntFromTextWithEmpty());
		}
	}


	/**
	 * The stream is parsed before the model is built, so the returned model carries the terminal
	 * name and every osVer config collected during that pass.
	 */
	BaseDataModel buildModel() throws XmlPullParserException {
		this.parseDocument();
		return new TerminalCustomConfigDataModel(terminalName, configList);
	}
}
