/*
 * Reads a device-list configuration XML stream into nineteen lists of equipment beans and wraps
 * them in a DeviceListConfigDataModel. A tagPlace state machine records which section is open, and
 * onStartTag and onEndTag send each tag to that section's handler, so one tag name such as order,
 * unit or weight fills different fields in different sections. Start handlers create an entry's
 * bean and fill it from text or attributes. End handlers store the bean, apply defaults and return
 * tagPlace to the enclosing section. Per-device data (language codes, help texts, pending web
 * links and error items) is expanded per language at the device end tag and then cleared.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DeviceListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentCustomConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDisplaySettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDisplaySettingNameData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgVideoUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgWebLinkData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentMeasurementDeviceErrorData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentNearLowBatteryData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentOtherDeviceTypesInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentSettingOrderData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitConvertData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitSettingNameData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUserInputInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentVitalDataInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWebLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWeightFilteringSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.OcrInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceModelClasses;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An instance serves one parse: the result lists are fields that only grow, and nothing in this
 * class empties them between documents.
 */
class DeviceListConfigParser extends BaseConfigParser {

    /*--------------------------------------------------------------------------------*
     * Begin private definitions
     *--------------------------------------------------------------------------------*/

    // Members for return value: list of beans
    private Integer vitalSection = 0;
    /**
     * Set when a notifyErrorItem passes every check. The measurementDeviceError end tag requires
     * it to be true and then resets it, so each such block needs at least one valid item or the
     * parse fails.
     */
    private boolean notifyErrorItemSeen = false;
    /**
     * Result lists, one per bean type, all passed to DeviceListConfigDataModel by buildDataModel.
     * Every bean except the devices themselves stores, in one of its fields, the equipment id of
     * the device it was read under, which is how these rows link back to a device.
     */
    private ArrayList/*<EquipmentInfoData>*/ devices = new ArrayList();
    /**
     * Rows here are not built while reading. The device end tag writes one row per collected
     * language code for that device.
     */
    private ArrayList/*<EquipmentLanguageData>*/ languages = new ArrayList();
    private ArrayList/*<EquipmentUserInputInfoData>*/ userInputs = new ArrayList();
    private ArrayList/*<EquipmentSettingOrderData>*/ settings = new ArrayList();
    private ArrayList/*<EquipmentDisplaySettingData>*/ displaySettings = new ArrayList();
    private ArrayList/*<EquipmentDisplaySettingNameData>*/ displaySettingNames = new ArrayList();
    private ArrayList/*<EquipmentUnitSettingData>*/ unitSettings = new ArrayList();
    private ArrayList/*<EquipmentUnitSettingNameData>*/ unitSettingNames = new ArrayList();
    private ArrayList/*<EquipmentVitalDataInfoData>*/ vitalDataInfos = new ArrayList();
    private ArrayList/*<EquipmentUnitConvertData>*/ unitConverts = new ArrayList();
    private ArrayList/*<EquipmentCustomConfigData>*/ osVersions = new ArrayList();
    private ArrayList/*<EquipmentOtherDeviceTypesInfoData>*/ otherDeviceTypes = new ArrayList();
    /**
     * Filled only at the device end tag, with one row for each pending web link multiplied by each
     * language code.
     */
    private ArrayList/*<EquipmentWebLinkUrlData>*/ webLinkUrls = new ArrayList();
    private ArrayList/*<EquipmentDeviceDefaultData>*/ deviceDefaults = new ArrayList();
    private ArrayList/*<EquipmentEcgVideoUrlData>*/ ecgVideoUrls = new ArrayList();
    /**
     * While ecgWebLinkPending is set, the last element here receives one addLink call per language
     * code when the next device end tag arrives.
     */
    private ArrayList/*<EquipmentEcgWebLinkData>*/ ecgWebLinks = new ArrayList();
    private ArrayList/*<EquipmentNearLowBatteryData>*/ nearLowBatteries = new ArrayList();
    private ArrayList/*<EquipmentWeightFilteringSettingData>*/ weightFilterings = new ArrayList();
    /**
     * Like webLinkUrls, this list is built at the device end tag from the pending items and the
     * language codes.
     */
    private ArrayList/*<EquipmentMeasurementDeviceErrorData>*/ measurementDeviceErrors = new ArrayList();

    // Members for each entry: unsaved items
    private EquipmentInfoData equipmentInfo = null;
    /**
     * Each per-entry bean is created by its section's start handler, filled by the child tags and
     * nulled once stored. Child tags that arrive before the creating tag find null here.
     */
    private EquipmentUserInputInfoData userInputInfo = null;
    private EquipmentSettingOrderData settingOrder = null;
    private EquipmentDisplaySettingData displaySetting;
    private EquipmentUnitSettingData unitSetting = null;
    private EquipmentVitalDataInfoData vitalDataInfo = null;
    private EquipmentUnitConvertData unitConvert = null;
    private EquipmentCustomConfigData customConfig;
    private EquipmentDeviceDefaultData deviceDefault;
    private EquipmentEcgVideoUrlData ecgVideoUrl;
    private EquipmentEcgWebLinkData ecgWebLink;
    /**
     * nearLowBattery, weightFiltering and measurementDeviceError are created lazily by the first
     * child start tag of their block. The block tag itself is handled while still in DEVICE state.
     */
    private EquipmentNearLowBatteryData nearLowBattery;
    private EquipmentWeightFilteringSettingData weightFiltering;
    private EquipmentMeasurementDeviceErrorData measurementDeviceError;

    // Members for storing temporary states during parsing
    private TAG_PLACE tagPlace = TAG_PLACE.NONE;
    /**
     * Which range item (birthDay, height and so on) is open inside userInputRange. The min, max
     * and unit children are routed by it, and it is reset to NONE when the item closes.
     */
    private USER_INPUT userInputType = USER_INPUT.NONE;
    /**
     * Set from the id attribute of a name tag and reset at that name's end tag. order and unit
     * children are routed by it only while it is set.
     */
    private SETTING_CODE settingCode = SETTING_CODE.NONE;
    /**
     * Value of the type attribute of the open targetOS block, copied into each osVer entry as its
     * name.
     */
    private String targetOs = null;
    /**
     * Text of the displayMsgId child of the open display item. It becomes the name row's setting
     * name and is nulled after each item, so an item without this child gets null.
     */
    private String displayMsgId = null;
    private HashMap unitSettingNameMap = null;
    /**
     * Id attribute of the open fromUnit tag. Every toUnit row created before the fromUnit end tag
     * copies it as its source unit.
     */
    private Integer fromUnitId;
    /**
     * Flags for the language, otherDeviceTypes and webLinkUrls blocks of a device. Children of
     * these blocks have no fixed names and are recognized through the flag only after every named
     * DEVICE tag has failed to match.
     */
    private boolean inLanguage = false;
    private boolean inOtherDeviceTypes = false;
    private boolean inWebLinkUrls = false;
    /**
     * Android-applicable webLinkUrls children of the open device. They are held here because the
     * language codes they are expanded with are only complete at the device end tag.
     */
    private ArrayList pendingWebLinkUrls = new ArrayList();
    /**
     * Equipment id of the device for which the last ECG web link object was created. It starts at
     * 0 and decides whether handleEcgWebLinkStart makes a new object.
     */
    private int ecgWebLinkDeviceId;
    /**
     * True between the webLinkForEvdaBexSDK end tag and the device end tag. It tells
     * handleDeviceEnd that the last ECG link belongs to this device and needs its language links
     * added.
     */
    private boolean ecgWebLinkPending;
    /**
     * Measurement error entries of the open device, expanded per language code at the device end
     * tag.
     */
    private ArrayList pendingMeasurementDeviceErrors = new ArrayList();

    // Language code
    private ArrayList languageCodes = new ArrayList();
    /**
     * Android help text read from the helpKey tag, used as the localeName source for each language
     * row.
     */
    private String helpUrl = null;
    /**
     * Tag name whose text becomes helpUrl. The constructor may switch it to deviceHelpJapan, and
     * the tag that does not match is then not read as help.
     */
    private String helpKey = "deviceHelp";
    /**
     * Help texts for the open device. They feed the displayName and description of each language
     * row and are cleared at the device end tag.
     */
    private String measurementErrorHelp = null;
    private String deviceScanErrorHelp = null;

    // Log category
    private static final String logTag =
            DebugLog.describeClass(DeviceListConfigParser.class);

    /*--------------------------------------------------------------------------------*
     * End of private definitions
     *--------------------------------------------------------------------------------*/



    /**
     * Initialize the parser.
     *
     * @param inStream     input stream for parsing
     */
    DeviceListConfigParser(InputStream inStream) {
        super(inStream);
        // Chooses the help tag from the user's resident area. If the ConfigManager, the
        // SettingManager, the context or the area info is null, deviceHelp stays in use. Example:
        // a resident area whose area code is JP makes deviceHelpJapan supply helpUrl, and
        // deviceHelp entries are then not read as help.
        ConfigManager confMgr = ConfigManager.getInstance();
        SettingManager settingMgr = SettingManager.getInstance();
        Context context = IxdadexConnectApplication.getContext();
        if(confMgr != null && settingMgr != null && context != null) {
            int dbCode = settingMgr.getUserSetting(context).getResidentAreaCode();
            ResidentAreaInfo residentAreaData = confMgr.getResidentAreaInfo(dbCode);
            if(residentAreaData != null && residentAreaData.getAreaCode().equals("JP")) {
                helpKey = "deviceHelpJapan";
            }
        }
    }


    /*----- Helper methods -----*/


    /**
     * Convert a tag string to setting code type.
     *
     * @param string     tag string
     * @return           converted setting code type
     */
    private SETTING_CODE toSettingCode(String string) {
        // Exact, case-sensitive match on the id attribute of a name tag. Any other text, for
        // example "user id", yields NONE, and handleSettingStart then drops the order and unit
        // values under it.
        if (string.equals("User ID")) {
            return SETTING_CODE.USER_ID;
        }
        if (string.equals("Walk Stride")) {
            return SETTING_CODE.WALKSTRIDE;
        }
        if (string.equals("Display Setting")) {
            return SETTING_CODE.DISPLAY_SETTING;
        }
        if (string.equals("Unit Setting")) {
            return SETTING_CODE.UNIT_SETTING;
        }
        if (string.equals("Area Setting")) {
            return SETTING_CODE.AREA;
        }
        if (string.equals("Measurement Mode Setting")) {
            return SETTING_CODE.ATHLETE_MEASUREMENT_MODE_SETTING;
        }
        if (string.equals("Sleep Alarm")) {
            return SETTING_CODE.SLEEP_ALARM;
        }
        if (string.equals("Sleep Format Time")) {
            return SETTING_CODE.SLEEP_FORMAT_TIME;
        }
        if (string.equals("Sleep Auto Lighting")) {
            return SETTING_CODE.SLEEP_AUTO_LIGHTING;
        }
        if (string.equals("Temperature Alarm")) {
            return SETTING_CODE.BODY_TEMPERATURE_ALARM_SETTING;
        }
        if (string.equals("Temperature Buzzer")) {
            return SETTING_CODE.BODY_TEMPERATURE_BUZZER_SETTING;
        }
        if (string.equals("Temperature BackLight")) {
            return SETTING_CODE.BODY_TEMPERATURE_BACKLIGHT_SETTING;
        }
        if (string.equals("Weight Reduction Target")) {
            return SETTING_CODE.WEIGHT_REDUCTION_TARGET;
        }
        if (string.equals("Activity Consumption Calorie Target")) {
            return SETTING_CODE.ACTIVITY_METER_CALORIE_TARGET;
        }
        if (string.equals("Ecg Filter Type")) {
            return SETTING_CODE.ECG_FILTER_TYPE_SETTING;
        }
        if (string.equals("Ecg Recording Duration")) {
            return SETTING_CODE.ECG_RECORDING_DURATION_SETTING;
        }
        if (string.equals("Ecg Frequency")) {
            return SETTING_CODE.ECG_FREQUENCY_SETTING;
        }
        if (string.equals("Weight Filter")) {
            return SETTING_CODE.WEIGHT_FILTERING_SETTING;
        }
        return SETTING_CODE.NONE;
    }
    
    /**
     * A pair of primary and secondary IDs for a display setting item.
     */
    class IdPair {
        /**
         * primaryId becomes the display entry's displayOrder and its name row's displayIndex.
         * secondaryId becomes the entry's brightness.
         */
        public int primaryId;
        public int secondaryId;

        public IdPair(int primaryId, int secondaryId) {
            this.primaryId = primaryId;
            this.secondaryId = secondaryId;
        }
    }


    /**
     * Convert a display setting tag to IdPair.
     *
     * @param attrStr     tag string
     * @return            IdPair, (0, 0) for unknown tags
     */
    private IdPair idPairFor(String attrStr) {
        // Starts at (0, 0), so a tag absent from this chain keeps zeros. basalTenstuation and
        // menstruation are accepted as display items elsewhere but get (0, 0) here. clock,
        // aerobicsStep, calories, distance and steps set only primaryId, so their secondaryId
        // stays 0. Example: bmi gives (268439565, 268439559).
        IdPair idpair = new IdPair(0, 0);

        if (attrStr.equals("bodyfatPercentage")) {
            idpair.primaryId = 268439561;
            idpair.secondaryId = 268439555;
        } else if (attrStr.equals("builtfatPercentageLevel")) {
            idpair.primaryId = 268439562;
            idpair.secondaryId = 268439556;
        } else if (attrStr.equals("skeletalMuscleRate")) {
            idpair.primaryId = 268439563;
            idpair.secondaryId = 268439557;
        } else if (attrStr.equals("basalMetabolism")) {
            idpair.primaryId = 268439564;
            idpair.secondaryId = 268439558;
        } else if (attrStr.equals("bmi")) {
            idpair.primaryId = 268439565;
            idpair.secondaryId = 268439559;
        } else if (attrStr.equals("bodyAge")) {
            idpair.primaryId = 268439566;
            idpair.secondaryId = 268439560;
        } else if (attrStr.equals("clock")) {
            idpair.primaryId = 268443649;
        } else if (attrStr.equals("aerobicsStep")) {
            idpair.primaryId = 268443650;
        } else if (attrStr.equals("calories")) {
            idpair.primaryId = 268443651;
        } else if (attrStr.equals("distance")) {
            idpair.primaryId = 268443652;
        } else if (attrStr.equals("steps")) {
            idpair.primaryId = 268443653;
        } else if (attrStr.equals("lastTimeWeight")) {
            idpair.primaryId = 268439577;
            idpair.secondaryId = 268439576;
        }

        return idpair;
    }


    /**
     * Unit ID for a unit setting tag; always -1.
     *
     * @param attrStr       attribute string
     * @return              unit ID
     */
    private int unitIdFor(String attrStr) {
        // The argument is not used. Every unit setting entry therefore gets heightUnit -1, and
        // each unit setting name row built from that entry carries type -1.
        return -1;
    }



    /*----- Handlers for end tags -----*/


    /**
     * Handle end tag when in {@code tagPlace==TARGET_OS}.
     *
     * @param tagName   tag name
     */
    private void handleTargetOsEnd(String tagName) {
        // An osVer end stores the entry built since its start tag. A targetOS end returns to
        // DEVICE and clears the OS type so the next targetOS block sets its own.
        if (tagName.equals("osVer")) {
            osVersions.add(customConfig);
            customConfig = null;
        } else if (tagName.equals("targetOS")) {
            tagPlace = TAG_PLACE.DEVICE;
            targetOs = null;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==DEVICE}.
     *
     * @param tagName   tag name
     */
    private void handleDeviceEnd(String tagName) throws XmlPullParserException {
        if (tagName.equals("device")) {
            // Validation runs before the device is stored. A device that breaks the maxID or
            // salesArea rule throws here and never reaches devices or any per-language list.
            validateEquipmentInfo(equipmentInfo);
            devices.add(equipmentInfo);
            String locName;
        	// Write the device localization items
            for (Object objLang : languageCodes) {
                String lang = (String)objLang;
                EquipmentLanguageData data = new EquipmentLanguageData();
                locName = replaceLanguage(helpUrl, lang);
                data.setSortOrder(equipmentInfo.getEquipmentId());
                data.setLocaleName(locName);
                data.setLanguageCode(lang);
                if (TextUtils.isEmpty(measurementErrorHelp)) {
                	measurementErrorHelp = "";
                    data.setDisplayName("");
                } else {
                    data.setDisplayName(replaceLanguage(measurementErrorHelp, lang));
                }
                if (TextUtils.isEmpty(deviceScanErrorHelp)) {
                    data.setDescription("");
                } else {
                    data.setDescription(replaceLanguage(deviceScanErrorHelp, lang));
                }
                languages.add(data);
                // The ECG link stored by this device's webLinkForEvdaBexSDK block is the last list
                // element, and it receives each language code in turn. Without that block
                // ecgWebLinkPending stays false, so the link of an earlier device is not touched.
                if (ecgWebLinks.size() != 0 && ecgWebLinkPending) {
                	EquipmentEcgWebLinkData wlinkdata = (EquipmentEcgWebLinkData) ecgWebLinks.get(ecgWebLinks.size() - 1);
                	wlinkdata.addLink(lang);
                }
        	}
        	// Write the WEB link URL localization items
            for (Object pendingUrl : pendingWebLinkUrls) {
                EquipmentWebLinkUrlData data1 = (EquipmentWebLinkUrlData)pendingUrl;
                for (Object objLang : languageCodes) {
                    String lang = (String)objLang;
                    EquipmentWebLinkUrlData data2 = new EquipmentWebLinkUrlData();
                    data2.setWebLinkId(data1.getWebLinkId());
                    // The language code goes into the URL field. Only the label is passed through
                    // replaceLanguage.
                    data2.setWebLinkUrl(lang);
                    data2.setWebLinkOrder(data1.getWebLinkOrder());
                    String strLabel = data1.getWebLinkLabel();
                    data2.setWebLinkLabel(replaceLanguage(strLabel, lang));
                    webLinkUrls.add(data2);
                }
            }

            // Write the Measurement Device Error URL localization items
            for (Object pendingItem : pendingMeasurementDeviceErrors) {
                EquipmentMeasurementDeviceErrorData data1 = (EquipmentMeasurementDeviceErrorData) pendingItem;
                for (Object objLang : languageCodes) {
                    String lang = (String) objLang;
                    EquipmentMeasurementDeviceErrorData data2 = new EquipmentMeasurementDeviceErrorData();
                    data2.setErrorCode(data1.getErrorCode());
                    data2.setHelpUrl(lang);
                    data2.setTitle(data1.getTitle());
                    data2.setDescription(data1.getDescription());
                    data2.setSolution(data1.getSolution());
                    data2.setCause(data1.getCause());
                    String notifyErrorItemUrl = data1.getRemedy();
                    DebugLog.logDebugLogcat(logTag, "parseEndTagForDevice() notifyErrorItemUrl = " + notifyErrorItemUrl);
                    data2.setRemedy(replaceLanguage(notifyErrorItemUrl, lang));
                    measurementDeviceErrors.add(data2);
                }
            }
            // Resets all per-device state so the next device starts empty. Returning tagPlace to
            // NONE makes onStartTag ignore everything until another device tag arrives.
            ecgWebLinkPending = false;
            equipmentInfo = null;
            helpUrl = null;
            measurementErrorHelp = null;
            deviceScanErrorHelp = null;
            languageCodes.clear();
            pendingWebLinkUrls.clear();
            pendingMeasurementDeviceErrors.clear();
			tagPlace = TAG_PLACE.NONE;
        } else if (tagName.equals("userInput")) {
            // The stored object is the same one that a later userInputRange block keeps filling
            // through userInputInfo. That block's end tag then drops the reference, so the range
            // block has to come after this end tag.
            userInputs.add(userInputInfo);
        } else if (tagName.equals("language")) {
            inLanguage = false;
        } else if (tagName.equals("otherDeviceTypes")) {
            inOtherDeviceTypes = false;
        } else if (tagName.equals("webLinkUrls")) {
            inWebLinkUrls = false;
        } else if (tagName.equals("devdefault")) {
            // The devdefault children (ecgDevice, ecgLeadsConfig, ecgFilterType, ecgDuration) are
            // read in DEVICE state. They write into this object, so they must come between the
            // devdefault start tag and this end tag.
            deviceDefaults.add(deviceDefault);
            deviceDefault = null;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==DISPLAY_SETTING}.
     *
     * @param tagName   tag name
     */
    private void  handleDisplaySettingEnd(String tagName) {
        // Each listed item closes one display entry and adds a companion name row. The name row's
        // displayIndex copies the entry's displayOrder, which is the primaryId from idPairFor, and
        // its setting name is the displayMsgId read in between.
        if (tagName.equals("bodyfatPercentage") ||
            tagName.equals("builtfatPercentageLevel") ||
            tagName.equals("skeletalMuscleRate") ||
            tagName.equals("basalMetabolism") ||
            tagName.equals("bmi") ||
            tagName.equals("bodyAge") ||
            tagName.equals("clock") ||
            tagName.equals("aerobicsStep") ||
            tagName.equals("calories") ||
            tagName.equals("distance") ||
            tagName.equals("steps") ||
            tagName.equals("basalTenstuation") ||
            tagName.equals("menstruation") ||
            tagName.equals("lastTimeWeight")) {
            displaySettings.add(displaySetting);
            EquipmentDisplaySettingNameData data = new EquipmentDisplaySettingNameData();
            data.setSettingId(equipmentInfo.getEquipmentId());
            data.setDisplayIndex(displaySetting.getDisplayOrder());
            data.setSettingName(displayMsgId);
            displaySettingNames.add(data);
            displaySetting = null;
            unitSettingNameMap = null;
            displayMsgId = null;
        } else if (tagName.equals("displaySetting")) {
            // The display block is nested in a setting block, so its end returns to SETTING, where
            // the setting end tag later stores settingOrder.
            tagPlace = TAG_PLACE.SETTING;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==USER_INPUT_RANGE}.
     *
     * @param tagName     tag name
     */
    private void handleUserInputRangeEnd(String tagName) {
        // Leaving the range block returns to DEVICE and drops the user input reference. The object
        // stays reachable only through userInputs, where the userInput end tag already put it.
        if (tagName.equals("userInputRange")) {
            tagPlace = TAG_PLACE.DEVICE;
            userInputInfo = null;
        } else if (tagName.equals("birthDay")
                || tagName.equals("height")
                || tagName.equals("weight")
                || tagName.equals("walkStride")
                || tagName.equals("gender")
                || tagName.equals("userArea")
                || tagName.equals("pairingGuidanceSelection")
                || tagName.equals("bcmMeasurementMode")) {
            // Resetting the type at each item's end means stray min, max or unit tags between
            // items hit the default case and are ignored.
            userInputType = USER_INPUT.NONE;
        }
    }

    /**
     * Handle end tag when in {@code tagPlace==NEAR_LOW_BATTERY}.
     *
     * @param tagName     tag name
     */
    private void handleNearLowBatteryEnd(String tagName) {
        if (tagName.equals("checkNearBatteryLow")) {
            tagPlace = TAG_PLACE.DEVICE;

            // Fields the block did not supply get fallbacks: an empty title and message, -1 for
            // the threshold, warning and critical levels, and a fixed message id for the icon
            // path. No stored entry therefore has a null in these six fields.
            if (nearLowBattery.getLowBatteryTitle() == null) {
                nearLowBattery.setLowBatteryTitle("");
            }
            if (nearLowBattery.getLowBatteryMessage() == null) {
                nearLowBattery.setLowBatteryMessage("");
            }
            if (nearLowBattery.getWarningLevel() == null) {
                nearLowBattery.setWarningLevel(-1);
            }
            if (nearLowBattery.getCriticalLevel() == null) {
                nearLowBattery.setCriticalLevel(-1);
            }
            if (nearLowBattery.getThresholdLevel() == null) {
                nearLowBattery.setThresholdLevel(-1);
            }
            if (nearLowBattery.getIconPath() == null) {
                nearLowBattery.setIconPath("msg0010331");
            }
            nearLowBatteries.add(nearLowBattery);
            nearLowBattery = null;
        }
    }

    /**
     * Handle end tag when in {@code tagPlace==SETTING}.
     *
     * @param tagName   tag name
     */
    private void handleSettingEnd(String tagName) {
        // The order and unit values of a setting must come before its name end tag, because this
        // reset makes later values fall to the default case.
        if (tagName.equals("name")) {
            settingCode = SETTING_CODE.NONE;
        } else if (tagName.equals("setting")) {
            // Stores one settingOrder per setting block, after all its named orders have been
            // written into it.
            tagPlace = TAG_PLACE.DEVICE;
            settings.add(settingOrder);
            settingOrder = null;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==UNIT_CONVERT}.
     *
     * @param tagName     tag name
     */
    private void handleUnitConvertEnd(String tagName) {
        // Clearing the source id at the fromUnit end means a toUnit outside any fromUnit gets a
        // null source unit.
        if (tagName.equals("fromUnit")) {
            fromUnitId = null;
        } else if (tagName.equals("toUnit")) {
            // Each toUnit end stores one conversion row, after its formula child has set the row's
            // name.
            unitConverts.add(unitConvert);
            unitConvert = null;
        } else if (tagName.equals("unitConvert")) {
            tagPlace = TAG_PLACE.DEVICE;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==UNIT_SETTING}.
     *
     * @param tagName   tag name
     */
    private void handleUnitSettingEnd(String tagName) {
        // The three unit items close one unit setting entry each. The entry is stored, name rows
        // are written, and both the entry and its name map are dropped.
        if (tagName.equals("weight") ||
            tagName.equals("heightAndWalkingStride") ||
            tagName.equals("distance")) {
            unitSettings.add(unitSetting);
            // Writes one name row per map entry, keyed by the device id and the entry's
            // heightUnit. The map key becomes the label and the map value becomes the name.
            Iterator iterMap = unitSettingNameMap.entrySet().iterator();
            while (iterMap.hasNext()) {
                Map.Entry entry = (Map.Entry) iterMap.next();
                EquipmentUnitSettingNameData data = new EquipmentUnitSettingNameData();
                data.setUnitSettingId(equipmentInfo.getEquipmentId());
                data.setUnitSettingType(unitSetting.getHeightUnit());
                data.setUnitSettingLabel((String)entry.getKey());
                data.setUnitSettingName((String)entry.getValue());
                unitSettingNames.add(data);
            }
            unitSetting = null;
            unitSettingNameMap = null;
        } else if (tagName.equals("unitSetting")) {
            // Like the display block, the unit block returns to SETTING rather than DEVICE.
            tagPlace = TAG_PLACE.SETTING;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==ECG_TUTORIAL_MOVIE}.
     *
     * @param tagName   tag name
     */
    private void handleEcgTutorialMovieEnd(String tagName) {
        // Video entries were already stored at their start tags, so the end of the block only
        // restores DEVICE.
        if (tagName.equals("ecgTutorialMovie")) {
            tagPlace = TAG_PLACE.DEVICE;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==VITAL_DATA}.
     *
     * @param tagName   tag name
     */
    private void handleVitalDataEnd(String tagName) {
        // Each index end stores one vital row, after its unit and order children have been read.
        if (tagName.equals("index")) {
            vitalDataInfos.add(vitalDataInfo);
            vitalDataInfo = null;
        } else if (tagName.equals("vitalData")) {
            tagPlace = TAG_PLACE.DEVICE;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==ECG_WEB_LINK}.
     *
     * @param tagName   tag name
     */
    private void handleEcgWebLinkEnd(String tagName) {
        // Completes the ECG link with defaults, stores it and marks it pending. The device end tag
        // then adds one link per language code to it.
        if (tagName.equals("webLinkForEvdaBexSDK")) {

            fillEcgWebLinkDefaults();
            ecgWebLinks.add(ecgWebLink);
            ecgWebLink = null;
            ecgWebLinkPending = true;
            tagPlace = TAG_PLACE.DEVICE;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==WEIGHT_FILTERING_SETTING}.
     *
     * @param tagName   tag name
     */
    private void handleWeightFilteringEnd(String tagName) {
        // Fills the missing values before storing: -1 for the upper limit, and "" for the mode and
        // the label.
        if (tagName.equals("weightFilteringSetting")) {
            tagPlace = TAG_PLACE.DEVICE;

            if (weightFiltering.getFilterUpperLimit() == null) {
                weightFiltering.setFilterUpperLimit(-1);
            }
            if (weightFiltering.getFilterMode() == null) {
                weightFiltering.setFilterMode("");
            }
            if (weightFiltering.getFilterLabel() == null) {
                weightFiltering.setFilterLabel("");
            }
            weightFilterings.add(weightFiltering);
            weightFiltering = null;
        }
    }


    /**
     * Handle end tag when in {@code tagPlace==MONITORING_DEVICE_ERROR}.
     *
     * @param tagName   tag name
     */
    private void handleMonitoringDeviceErrorEnd(String tagName) {
        // Only the block tag matters here. onEndTag then checks that a valid notifyErrorItem was
        // seen in the block.
        if (tagName.equals("measurementDeviceError")) {
            tagPlace = TAG_PLACE.DEVICE;
        }
    }


    /*----- Handlers for start tags -----*/


    /**
     * Handle start tag when in {@code tagPlace==TARGET_OS}.
     *
     * @param tagName      tag name
     */
    private void handleTargetOsStart(String tagName)
            throws IOException, XmlPullParserException {
        // Each osVer starts an entry holding the device id, the current OS type and the ver
        // attribute. The timing and retry children that follow write into it, so they must come
        // between the osVer start and end tags.
        if (tagName.equals("osVer")) {
            customConfig = new EquipmentCustomConfigData();
            customConfig.setEquipmentType(equipmentInfo.getEquipmentId());
            customConfig.setEquipmentName(targetOs);
            customConfig.setImageUrl(readStringFromAttribute("ver"));
        } else if (tagName.equals("bleConnectionTimeOut")) {
            customConfig.setMinValue(readIntFromText());
        } else if (tagName.equals("bleFirstConnectionWaitTimeOut")) {
            customConfig.setMaxValue(readIntFromText());
        } else if (tagName.equals("bleSystemCommunicationTimeOut")) {
            customConfig.setDefaultValue(readIntFromText());
        } else if (tagName.equals("bleSystemCommunicationRetryCount")) {
            customConfig.setStepValue(readIntFromText());
        } else if (tagName.equals("bleCommunicationPreparationTimeOut")) {
            customConfig.setStartValue(readIntFromText());
        } else if (tagName.equals("bleDuplicateConnection")) {
            customConfig.setEndValue(readBoolFromText());
        } else if (tagName.equals("ogscWlCommandSendTimeOut")) {
            customConfig.setUnitCode(readIntFromText());
        } else if (tagName.equals("ogscWlCommandSendRetryCount")) {
            customConfig.setColorCode(readIntFromText());
        } else if (tagName.equals("ogscConnectionCancelDelayTime")) {
            customConfig.setTypeCode(readIntFromText());
        } else if (tagName.equals("ogscTimeUpdateRule")) {
            customConfig.setModeCode(readIntFromText());
        } else if (tagName.equals("bgBleTime")) {
            customConfig.setSettingsText(readStringFromText());
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==DEVICE}.
     *
     * @param tagName      tag name
     */
    private void handleDeviceStart(String tagName)
            throws IOException, XmlPullParserException {
        // First match wins in this chain. Names that other sections also use (order, weight,
        // height, gender, unit) mean device or user input fields here because tagPlace is DEVICE.
        if (tagName.equals("displayName")) {
            equipmentInfo.setDeviceCode(readStringFromText());
        } else if (tagName.equals("groupingName")) {
            equipmentInfo.setDeviceName(readStringFromText());
        } else if (tagName.equals("displaySubName")) {
            equipmentInfo.setDeviceKey(readStringFromText());
        } else if (tagName.equals("deviceType")) {
            equipmentInfo.setDetailText(readStringFromText());
        } else if (tagName.equals("category")) {
            equipmentInfo.setMinVersion(readIntFromTextWithEmpty());
        } else if (tagName.equals("subCategory")) {
            equipmentInfo.setMaxVersion(readIntFromTextWithEmpty());
        } else if (tagName.equals("variety")) {
            equipmentInfo.setUpdateText(readStringOrEmpty());
        } else if (tagName.equals("standard")) {
            // Maps the standard text to a code: WLP 1, GLP 2, BLP 3, OCR 4, BLPK 5, SONIC 6, PLXP
            // 7, ACK 8, ACK-SONIC 9. The match is case-sensitive, and any other text leaves
            // flagOne unchanged.
            String valueStandard = readStringFromText();
            if (valueStandard.equals("GLP")) {
                equipmentInfo.setFlagOne(2);
            } else if (valueStandard.equals("WLP")) {
                equipmentInfo.setFlagOne(1);
            } else if (valueStandard.equals("BLP")) {
                equipmentInfo.setFlagOne(3);
            } else if (valueStandard.equals("OCR")) {
                equipmentInfo.setFlagOne(4);
            } else if (valueStandard.equals("BLPK")) {
                equipmentInfo.setFlagOne(5);
            } else if (valueStandard.equals("SONIC")) {
                equipmentInfo.setFlagOne(6);
            } else if (valueStandard.equals("PLXP")) {
                equipmentInfo.setFlagOne(7);
            } else if (valueStandard.equals("ACK")) {
                equipmentInfo.setFlagOne(8);
            } else if (valueStandard.equals("ACK-SONIC")) {
                equipmentInfo.setFlagOne(9);
            }
        } else if (tagName.equals("sonicLibraryModelId")) {
            equipmentInfo.setFlagTwo(readIntFromText());
        } else if (tagName.equals("measurementUnits")) {
            equipmentInfo.setFlagThree(readIntFromTextWithEmpty());
        } else if (tagName.equals("decimalPoints")) {
            equipmentInfo.setFlagFour(readIntFromText());
        } else if (tagName.equals("measurementPosition")) {
            equipmentInfo.setMeasurementPosition(readIntFromTextWithEmpty());
        } else if (tagName.equals("measurementType")) {
            equipmentInfo.setFlagSix(readIntFromTextWithEmpty());
        } else if (tagName.equals("sonicTranserTimeout")) {
            equipmentInfo.setFlagSeven(readIntFromText());
        } else if (tagName.equals("sonicScreenTransitionWaitTimeout")) {
            equipmentInfo.setFlagEight(readIntFromText());
        } else if (tagName.equals("restrictedDeviceType")) {
            equipmentInfo.setIconUrl(readStringFromText());
        } else if (tagName.equals("duplicateDataMonitoringInterval")) {
            equipmentInfo.setGroupNumber(readIntFromText());
        } else if (tagName.equals("webLinkUrls")) {
            // Only raises the flag. The link children are handled by the inWebLinkUrls branch near
            // the end of this chain.
            inWebLinkUrls = true;
        } else if (tagName.equals("maxID")) {
            equipmentInfo.setOrderNumber(readIntFromText());
        } else if (tagName.equals("deviceRegist")) {
            equipmentInfo.setFlagFive(readIntFromText());
        } else if (tagName.equals("registrationType")) {
            equipmentInfo.setSubtitleText(readStringFromText());
        } else if (tagName.equals("classifiedDeviceID")) {
            equipmentInfo.setSizeValue(readIntFromTextWithEmpty());
        } else if (tagName.equals("internalClassifiedDeviceID")) {
            equipmentInfo.setColorValue(readIntFromTextWithEmpty());
        } else if (tagName.equals("bleScanLocalName")) {
            equipmentInfo.setLinkUrl(readStringFromText());
        } else if (tagName.equals("bgBle")) {
            equipmentInfo.setWeightValue(readBoolFromText());
        } else if (tagName.equals("bgBleRetryMax")) {
            equipmentInfo.setThresholdValue(readIntFromText());
        } else if (tagName.equals("indexInfo")) {
            equipmentInfo.setModeName(readStringFromText());
        } else if (tagName.equals("registScanMaxTimeout")) {
            equipmentInfo.setCategoryId(readIntFromText());
        } else if (tagName.equals("registScanMinTimeout")) {
            equipmentInfo.setRegistScanMinTimeout(readIntFromText());
        } else if (tagName.equals("deviceScanTimeout")) {
            equipmentInfo.setCountryId(readIntFromText());
        } else if (tagName.equals("deviceConnectTimeout")) {
            equipmentInfo.setRegionId(readIntFromText());
        } else if (tagName.equals("pinCodeInput")) {
            equipmentInfo.setLanguageId(readBoolFromText());
        } else if (tagName.equals("bleChipName")) {
            equipmentInfo.setImageUrl(readStringFromText());
        } else if (tagName.equals("sspMode")) {
            equipmentInfo.setHelpText(readStringFromText());
        } else if (tagName.equals("levelInfo")) {
            equipmentInfo.setNameText(readStringFromText());
        } else if (tagName.equals(helpKey)) {
            String os = readStringFromAttributeOrNull("os");
            /*
             * If os value is not set, the entry is treated as common to all OSes
             */
            if ((os == null) || (os.equals("Android"))) {
                // Entries for another OS are skipped without reading their text, so helpUrl keeps
                // any earlier Android value. Of several Android entries, the last one wins.
                helpUrl = readStringFromText();
            }
        } else if (tagName.equals("measurementErrorHelp")) {
            String os = readStringFromAttributeOrNull("os");
            /*
             * If os value is not set, the entry is treated as common to all OSes
             */
            if ((os == null) || (os.equals("Android"))) {
                measurementErrorHelp = readStringFromText();
            }
    	} else if (tagName.equals("deviceScanErrorHelp")) {
            // No os filter here, so every deviceScanErrorHelp entry overwrites the last and the
            // final one wins.
            deviceScanErrorHelp = readStringFromText();
    	} else if (tagName.equals("language")) {
            inLanguage = true;
        } else if (tagName.equals("otherDeviceTypes")) {
            inOtherDeviceTypes = true;
        } else if (tagName.equals("order")) {
            equipmentInfo.setModelId(readIntFromText());
        } else if (tagName.equals("userInput")) {
            // Starts the user input entry tied to this device. The frequency, birthDay, height and
            // other input tags below write into it until the userInputRange end tag drops it.
            userInputInfo = new EquipmentUserInputInfoData();
            userInputInfo.setInputCategory(equipmentInfo.getEquipmentId());
        } else if (tagName.equals("frequency")) {
            userInputInfo.setUserInputId(readIntFromText());
        } else if (tagName.equals("birthDay")) {
            userInputInfo.setInputStatus(readIntFromText());
        } else if (tagName.equals("birthDaySkip")) {
            userInputInfo.setInputSource(readIntFromText());
        } else if (tagName.equals("genderSkip")) {
            userInputInfo.setInputEnabled(readIntFromText());
        } else if (tagName.equals("height")) {
            userInputInfo.setInputLevel(readIntFromText());
        } else if (tagName.equals("weight")) {
            userInputInfo.setInputMinLength(readIntFromText());
        } else if (tagName.equals("gender")) {
            userInputInfo.setInputSortOrder(readIntFromText());
        } else if (tagName.equals("walkStride")) {
            userInputInfo.setInputVisible(readIntFromText());
        } else if (tagName.equals("userArea")) {
            userInputInfo.setInputWidth(readIntFromText());
        } else if (tagName.equals("bcmMeasurementMode")) {
            userInputInfo.setInputHeight(readIntFromText());
        } else if (tagName.equals("bodyTemperatureAlarm")) {
            userInputInfo.setInputDepth(readIntFromText());
        } else if (tagName.equals("weightReductionTarget")) {
            userInputInfo.setInputWeight(readIntFromText());
        } else if (tagName.equals("pairingGuidanceSelection")) {
            userInputInfo.setInputCount(readIntFromText());
        } else if (tagName.equals("userInputRange")) {
            // Range data goes into the same userInputInfo object, which is already in userInputs
            // if its userInput end tag came first.
            tagPlace = TAG_PLACE.USER_INPUT_RANGE;
        } else if (tagName.equals("setting")) {
            tagPlace = TAG_PLACE.SETTING;
            // Opens a setting block. The object collects the order of each named setting and is
            // stored at the setting end tag.
            settingOrder = new EquipmentSettingOrderData();
            settingOrder.setDateOrder(equipmentInfo.getEquipmentId());
        } else if (tagName.equals("vitalData")) {
            tagPlace = TAG_PLACE.VITAL_DATA;
            // The section attribute defaults to 0 and applies to every index entry until the block
            // ends.
            vitalSection = readIntFromAttributeOrDefault("section", 0);
        } else if (tagName.equals("ecgTutorialMovie")) {
            tagPlace = TAG_PLACE.ECG_TUTORIAL_MOVIE;
        } else if (tagName.equals("checkNearBatteryLow")) {
            tagPlace = TAG_PLACE.NEAR_LOW_BATTERY;
        } else if (tagName.equals("webLinkForEvdaBexSDK")) {
            tagPlace = TAG_PLACE.ECG_WEB_LINK;
        } else if (tagName.equals("restrictedDeviceType")) {
            equipmentInfo.setIconUrl(readStringFromText());
        } else if (tagName.equals("regulatoryInformation")) {
            equipmentInfo.setShortName(readStringFromText());
        } else if (tagName.equals("unitConvert")) {
            tagPlace = TAG_PLACE.UNIT_CONVERT;
        } else if (tagName.equals("targetOS")) {
            tagPlace = TAG_PLACE.TARGET_OS;
            // The OS type is required here via readStringFromAttribute and is copied into each
            // osVer entry of this block.
            targetOs = readStringFromAttribute("type");
        } else if (inLanguage) {
            languageCodes.add(readStringFromText());
        } else if (inOtherDeviceTypes) {
            // A child is kept only if it has a code attribute. The attribute becomes the type
            // name, the text becomes the type code, and the device id ties it to the device.
            String type = readStringFromAttributeOrNull("code");
            if (type != null) {
                EquipmentOtherDeviceTypesInfoData data =
                        new EquipmentOtherDeviceTypesInfoData();
                data.setTypeName(type);
                data.setTypeCode(readStringFromText());
                data.setTypeId(equipmentInfo.getEquipmentId());
                otherDeviceTypes.add(data);
            }
        } else if (inWebLinkUrls) {
            // The id attribute becomes the link order and the text becomes the label. The row is
            // held until the device end tag, where it is multiplied by the language codes.
            Integer id = readIntFromAttributeWithEmpty("id");
            String os = readStringFromAttributeOrNull("os");
            /*
             * If os value is not set, the entry is treated as common to all OSes
             */
            if ((os == null) || (os.equals("Android"))) {
                EquipmentWebLinkUrlData data = new EquipmentWebLinkUrlData();
                data.setWebLinkId(equipmentInfo.getEquipmentId());
                data.setWebLinkOrder(id);
                data.setWebLinkLabel(readStringFromText());
                pendingWebLinkUrls.add(data);
            }
        } else if (tagName.equals("weightAccuracy")) {
            Integer weightAccuracy = readIntFromText();
            // Only 0 and 1 are accepted. A missing value or, for example, 2 fails the whole parse.
            if (weightAccuracy == null ||
                (weightAccuracy != 0 && weightAccuracy != 1)) {
            	DebugLog.logErrorMessage(
            			logTag, "parseStartTagForDevice() XmlPullParserException");
                throw new XmlPullParserException("parseStartTagForDevice() parse error");
            }
            equipmentInfo.setVersionCode(weightAccuracy);
        } else if (tagName.equals("ocr")) {
            String ocr = readStringFromText();
            // Text that OcrInfoData.checkInputData2 rejects fails the parse instead of being
            // stored.
            if (!OcrInfoData.checkInputData2(ocr)) {
            	DebugLog.logErrorMessage(
            			logTag, "parseStartTagForDevice() XmlPullParserException");
                throw new XmlPullParserException("parseStartTagForDevice() parse error");
            }
            equipmentInfo.setVendorName(ocr);
        } else if (tagName.equals("levelType")) {
            equipmentInfo.setUnitId(readIntFromTextOrMax());
        } else if (tagName.equals("levelGraphIndex")) {
            equipmentInfo.setTitleText(readStringOrEmpty());
        } else if (tagName.equals("seqcheck")) {
            // Only "Yes" in any letter case sets 1. Every other value, including the one
            // readStringOrNo supplies, sets 0.
            String strSeqNo = readStringOrNo();
            if (strSeqNo.equalsIgnoreCase("Yes")) {
                equipmentInfo.setPriorityValue(1);
            } else {
                equipmentInfo.setPriorityValue(0);
            }
        } else if (tagName.equals("isAfibDevice")) {
            String strAfibDevice = readStringFromText();
            if (strAfibDevice.equalsIgnoreCase("Yes")) {
                equipmentInfo.setSequenceValue(1);
            } else {
                equipmentInfo.setSequenceValue(0);
            }
        } else if (tagName.equals("afibDeviceType")) {
            // Read and number errors are swallowed. Example: text "abc" throws
            // NumberFormatException, so the device order becomes null and parsing continues.
            Integer afibDeviceType = null;
            try {
                String strAfibDeviceType = readStringOrEmpty();
                afibDeviceType = Integer.valueOf(strAfibDeviceType);
            } catch (XmlPullParserException | IOException | NumberFormatException e) {
                // Missing or invalid value leaves the type null
            }
            equipmentInfo.setDeviceOrder(afibDeviceType);
        } else if (tagName.equals("hasPpwData")) {
            // Only a non-empty "Yes" in any case sets 1, and anything else sets 0. The same rule
            // is applied to hasPpiData and displayDiffAndLastTime below.
            String strHasPpwData = readStringOrEmpty();
            if (!TextUtils.isEmpty(strHasPpwData) && strHasPpwData.equalsIgnoreCase("Yes")) {
                equipmentInfo.setStatusCode(1);
            } else {
                equipmentInfo.setStatusCode(0);
            }
        } else if (tagName.equals("hasPpiData")) {
            String strHasPpiData = readStringOrEmpty();
            if (!TextUtils.isEmpty(strHasPpiData) && strHasPpiData.equalsIgnoreCase("Yes")) {
                equipmentInfo.setLastSeenValue(1);
            } else {
                equipmentInfo.setLastSeenValue(0);
            }
        } else if (tagName.equals("bleAPIVersion")) {
            equipmentInfo.setExtraKey(readStringOrEmpty());
        } else if (tagName.equals("folderName")) {
        	equipmentInfo.setAlternateName(readStringFromText());
        } else if (tagName.equals("filePrefix")) {
        	equipmentInfo.setExtraName(readStringFromText());
        } else if (tagName.equals("devdefault")) {
            // Starts the ECG default entry for this device. The four ECG tags that follow write
            // into it until the devdefault end tag stores it.
            deviceDefault = new EquipmentDeviceDefaultData();
            deviceDefault.setDeviceId(equipmentInfo.getEquipmentId());
        } else if (tagName.equals("ecgDevice")) {
            deviceDefault.setDefaultMax(readIntFromText());
        } else if (tagName.equals("ecgLeadsConfig")) {
            deviceDefault.setDefaultMin(readIntFromText());
        } else if (tagName.equals("ecgFilterType")) {
            deviceDefault.setDefaultMid(readIntFromText());
        } else if (tagName.equals("ecgDuration")) {
            deviceDefault.setDeviceModel(readStringFromText());
        } else if (tagName.equals("overwriteRegistrationMessage")) {
            equipmentInfo.setLongName(readStringFromText());
        } else if (tagName.equals("automaticTransitionForPairing")) {
            equipmentInfo.setPairingCount(readIntFromText());
        } else if (tagName.equals("lcdType")) {
            equipmentInfo.setConnectionType(readIntFromTextWithEmpty());
        } else if (tagName.equals("bleScanLocalNameForPairing")) {
            equipmentInfo.setBannerUrl(readStringFromText());
        } else if (tagName.equals("continuousRegistration")) {
            String strContinuousRegistration = readStringOrEmpty();
            // The default is on: only "OFF" in any case gives 0, while an empty or any other value
            // gives 1.
            if (strContinuousRegistration.equalsIgnoreCase("OFF")) {
                equipmentInfo.setActiveState(0);
            } else {
                equipmentInfo.setActiveState(1);
            }
        } else if (tagName.equals("isWeightFilteringDevice")) {
            equipmentInfo.setRetryCount(readBoolFromText());
        } else if (tagName.equals("weightFilteringSetting")) {
        	tagPlace = TAG_PLACE.WEIGHT_FILTERING_SETTING;
        } else if (tagName.equals("isWeightReductionTargetResetDevice")) {
        	equipmentInfo.setErrorCount(readBoolFromText());
        } else if (tagName.equals("deviceModelClasses")) {
        	String deviceModelClasses = readStringOrEmpty();
        	// An empty value, or one that DeviceModelClasses.isBpModel rejects, stops the parse
        	// with an error.
        	if (TextUtils.isEmpty(deviceModelClasses) || !DeviceModelClasses.isBpModel(deviceModelClasses)) {
        		DebugLog.logErrorMessage(logTag, "parseStartTagForDevice() XmlPullParserException");
        		throw new XmlPullParserException("parseStartTagForDevice() parse error");
        	}
        	equipmentInfo.setSettingCode(deviceModelClasses);
        } else if (tagName.equals("displayDiffAndLastTime")) {
            String strDisplayDiffAndLastTime = readStringOrEmpty();
            if (!TextUtils.isEmpty(strDisplayDiffAndLastTime) && strDisplayDiffAndLastTime.equalsIgnoreCase("Yes")) {
                equipmentInfo.setRemoteId(1);
            } else {
                equipmentInfo.setRemoteId(0);
            }
        } else if (tagName.equals("salesArea")) {
            String salesArea = readStringOrEmpty();
            // Validated before storing. validateEquipmentInfo later requires this value for some
            // devices when the device closes.
            validateSalesArea(salesArea);
            equipmentInfo.setSettingsKey(salesArea);
        } else if (tagName.equals("monitoringMeasurementError")) {
            // Unlike most tags, a failed read here does not abort the parse and just sets 0.
            try {
                String strMonitoringMeasurementError = readStringOrEmpty();
                if (!TextUtils.isEmpty(strMonitoringMeasurementError) && strMonitoringMeasurementError.equalsIgnoreCase("Yes")) {
                    equipmentInfo.setDisplayCount(1);
                } else {
                    equipmentInfo.setDisplayCount(0);
                }
            } catch (XmlPullParserException | IOException e) {
                equipmentInfo.setDisplayCount(0);
            }
        } else if (tagName.equals("measurementDeviceError")) {
            tagPlace = TAG_PLACE.MONITORING_DEVICE_ERROR;
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==DISPLAY_SETTING}.
     *
     * @param tagName      tag name
     */
    private void handleDisplaySettingStart(String tagName)
            throws IOException, XmlPullParserException {
        // In a display block, order sets the entry's font size. It must follow an item start tag,
        // since displaySetting is null between items.
        if (tagName.equals("order")) {
            displaySetting.setFontSize(readIntFromText());
        } else if (tagName.equals("bodyfatPercentage") ||
                   tagName.equals("builtfatPercentageLevel") ||
                   tagName.equals("skeletalMuscleRate") ||
                   tagName.equals("basalMetabolism") ||
                   tagName.equals("bmi") ||
                   tagName.equals("bodyAge") ||
                   tagName.equals("clock") ||
                   tagName.equals("aerobicsStep") ||
                   tagName.equals("calories") ||
                   tagName.equals("distance") ||
                   tagName.equals("steps") ||
                   tagName.equals("basalTenstuation") ||
                   tagName.equals("menstruation") ||
                   tagName.equals("lastTimeWeight")){
            // Each item tag opens a new display entry tied to the device. The ids from idPairFor
            // fill its display order and brightness.
            displaySetting = new EquipmentDisplaySettingData();
            unitSettingNameMap = new HashMap();
            displaySetting.setDisplayMode(equipmentInfo.getEquipmentId());
            IdPair idpair = idPairFor(tagName);
            displaySetting.setDisplayOrder(idpair.primaryId);
            displaySetting.setBrightness(idpair.secondaryId);
        } else if (tagName.equals("display")) {
            // display, edit and default are read with readOnOffFromText into three fields of the
            // open entry.
            displaySetting.setUnitType(readOnOffFromText());
        } else if (tagName.equals("edit")) {
            displaySetting.setLineCount(readOnOffFromText());
        } else if (tagName.equals("default")) {
            displaySetting.setLayout(readOnOffFromText());
        } else if (tagName.equals("displayMsgId")) {
            displayMsgId = readStringOrEmpty();
        } else if (tagName.equals("isSortable")) {
            displaySetting.setTheme(readYesFromTextWithoutException());
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==USER_INPUT_RANGE}.
     *
     * @param tagName     tag name
     */
    private void handleUserInputRangeStart(String tagName)
            throws IOException, XmlPullParserException {
        // Records which range item is open. pairingGuidanceSelection is not set here, so its min
        // and max children fall to the default case.
        if (tagName.equals("birthDay")) {
            userInputType = USER_INPUT.BIRTH_DAY;
        } else if (tagName.equals("height")) {
            userInputType = USER_INPUT.HEIGHT;
        } else if (tagName.equals("weight")) {
            userInputType = USER_INPUT.WEIGHT;
        } else if (tagName.equals("walkStride")) {
            userInputType = USER_INPUT.WALK_STRIDE;
        } else if (tagName.equals("userArea")) {
            userInputType = USER_INPUT.USER_AREA;
        } else if (tagName.equals("bcmMeasurementMode")) {
            userInputType = USER_INPUT.ATHLETE_MEASUREMENT_MODE;
        } else if (tagName.equals("gender")) {
            userInputType = USER_INPUT.GENDER;
        } else if (tagName.equals("min")) {
            // The same min tag fills a different field per item. Example: min inside height sets
            // inputHint, and min inside userArea is read as a number into inputY. Gender and
            // athlete mode values are skipped.
            switch (userInputType) {
                case BIRTH_DAY:
                    userInputInfo.setInputDescription(readStringFromText());
                    break;
                case HEIGHT:
                    userInputInfo.setInputHint(readStringFromText());
                    break;
                case WEIGHT:
                    userInputInfo.setInputPlaceholder(readStringFromText());
                    break;
                case WALK_STRIDE:
                    userInputInfo.setInputFormat(readStringFromText());
                    break;
                case USER_AREA:
                    userInputInfo.setInputY(readIntFromText());
                    break;
                default:
                    break;
            }
        } else if (tagName.equals("max")) {
            switch (userInputType) {
                case BIRTH_DAY:
                    userInputInfo.setInputTitle(readStringFromText());
                    break;
                case HEIGHT:
                    userInputInfo.setInputLabel(readStringFromText());
                    break;
                case WEIGHT:
                    userInputInfo.setInputPattern(readStringFromText());
                    break;
                case WALK_STRIDE:
                    userInputInfo.setInputUnit(readStringFromText());
                    break;
                case USER_AREA:
                    userInputInfo.setInputX(readIntFromText());
                    break;
                default:
                    break;
            }
        } else if (tagName.equals("unit")) {
            // Only height, weight and walkStride carry a unit. For any other item the tag is
            // ignored.
            switch (userInputType) {
                case HEIGHT:
                    userInputInfo.setInputMaxLength(readIntFromTextWithEmpty());
                    break;
                case WEIGHT:
                    userInputInfo.setInputRequired(readIntFromTextWithEmpty());
                    break;
                case WALK_STRIDE:
                    userInputInfo.setInputDefault(readIntFromTextWithEmpty());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==NEAR_LOW_BATTERY}.
     *
     * @param tagName     tag name
     */
    private void handleNearLowBatteryStart(String tagName)
            throws IOException, XmlPullParserException {
        // Created on the first child tag and reused by the rest of the block. The end tag stores
        // it and nulls it for the next device.
        if (nearLowBattery == null) {
            nearLowBattery = new EquipmentNearLowBatteryData();
            nearLowBattery.setBatteryLevel(equipmentInfo.getEquipmentId());
        }
        // Unknown children are ignored. Fields never set are filled with fallbacks at the block's
        // end tag.
        switch (tagName) {
            case "batteryType":
                nearLowBattery.setThresholdLevel(readIntFromTextOrMax());
                break;
            case "nearBatteryLowThreshold":
                nearLowBattery.setWarningLevel(readIntFromTextOrMax());
                break;
            case "monitoringIndex":
                nearLowBattery.setLowBatteryMessage(readStringOrEmpty());
                break;
            case "notificationInterval":
                nearLowBattery.setCriticalLevel(readIntFromTextOrMax());
                break;
            case "batteryAlertMsgNo":
                nearLowBattery.setIconPath(readStringOrEmpty());
                break;
            case "notifyNearBatteryLow":
                nearLowBattery.setLowBatteryTitle(readStringOrEmpty());
                break;
            default:
                break;
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==SETTING}.
     *
     * @param tagName      tag name
     */
    private void handleSettingStart(String tagName)
            throws IOException, XmlPullParserException {
        if (tagName.equals("name")) {
            // The id attribute is required here. Its text picks the code that routes the following
            // order and unit values.
            settingCode = toSettingCode(readStringFromAttribute("id"));
        } else if (tagName.equals("order")) {
            // Example: name id "Sleep Alarm" followed by order 3 calls setSleepOrder(3). Under
            // NONE the number is read and dropped.
            Integer order = readIntFromText();
            switch (settingCode) {
            case USER_ID:
                settingOrder.setHeightOrder(order);
                break;
            case AREA:
                settingOrder.setWeightOrder(order);
                break;
            case BODY_TEMPERATURE_ALARM_SETTING:
                settingOrder.setSpo2Order(order);
                break;
            case ECG_FILTER_TYPE_SETTING:
                settingOrder.setDistanceOrder(order);
                break;
            case ECG_FREQUENCY_SETTING:
                settingOrder.setWaterOrder(order);
                break;
            case ECG_RECORDING_DURATION_SETTING:
                settingOrder.setHeartRateOrder(order);
                break;
            case SLEEP_ALARM:
                settingOrder.setSleepOrder(order);
                break;
            case SLEEP_AUTO_LIGHTING:
                settingOrder.setEcgOrder(order);
                break;
            case SLEEP_FORMAT_TIME:
                settingOrder.setGlucoseOrder(order);
                break;
            case ACTIVITY_METER_CALORIE_TARGET:
                settingOrder.setCalorieOrder(order);
                break;
            case WEIGHT_REDUCTION_TARGET:
                settingOrder.setActivityOrder(order);
                break;
            case WALKSTRIDE:
                settingOrder.setPressureOrder(order);
                break;
            case BODY_TEMPERATURE_BUZZER_SETTING:
                settingOrder.setTemperatureOrder(order);
                break;
            case BODY_TEMPERATURE_BACKLIGHT_SETTING:
                settingOrder.setBmiOrder(order);
                break;
            case DISPLAY_SETTING:
                settingOrder.setBodyFatOrder(order);
                break;
            case UNIT_SETTING:
                settingOrder.setStepOrder(order);
                break;
            case WEIGHT_FILTERING_SETTING:
            	settingOrder.setTimeOrder(order);
            	break;
            case ATHLETE_MEASUREMENT_MODE_SETTING:
                settingOrder.setGoalOrder(order);
                break;
            default:
                break;
            }
        } else if (tagName.equals("unit")) {
            // Only the walk stride setting has a unit value, and it is stored as pulseOrder.
            switch (settingCode) {
            case WALKSTRIDE:
                settingOrder.setPulseOrder(readIntFromTextWithEmpty());
                break;
            default:
                break;
            }
        } else if (tagName.equals("displaySetting")) {
            tagPlace = TAG_PLACE.DISPLAY_SETTING;
        } else if (tagName.equals("unitSetting")) {
            tagPlace = TAG_PLACE.UNIT_SETTING;
            // A fresh map per unit block. Each unit item start replaces it again.
            unitSettingNameMap = new HashMap();
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==UNIT_CONVERT}.
     *
     * @param tagName     tag name
     */
    private void handleUnitConvertStart(String tagName)
            throws IOException, XmlPullParserException {
        if (tagName.equals("fromUnit")) {
            // The fromUnit id is required and is held for every toUnit nested inside.
            fromUnitId = readIntFromAttribute("id");
        } else if (tagName.equals("toUnit")) {
            // Example: fromUnit id 1 holding toUnit ids 2 and 3 yields two rows, 1 to 2 and 1 to
            // 3, each named by its own formula child.
            unitConvert = new EquipmentUnitConvertData();
            unitConvert.setUnitId(equipmentInfo.getEquipmentId());
            unitConvert.setSourceUnit(fromUnitId);
            unitConvert.setTargetUnit(readIntFromAttribute("id"));
        } else if (tagName.equals("formula")) {
            unitConvert.setUnitName(readStringFromText());
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==UNIT_SETTING}.
     *
     * @param tagName      tag name
     */
    private void handleUnitSettingStart(String tagName)
            throws IOException, XmlPullParserException {
        // order here sets the entry's temperature unit and must follow an item start tag.
        if (tagName.equals("order")) {
            unitSetting.setTemperatureUnit(readIntFromText());
        } else if (tagName.equals("weight") ||
                   tagName.equals("heightAndWalkingStride") ||
                   tagName.equals("distance")) {
            unitSetting = new EquipmentUnitSettingData();
            unitSettingNameMap = new HashMap();
            unitSetting.setWeightUnit(equipmentInfo.getEquipmentId());
            Integer unitId = unitIdFor(tagName);
            // Always -1 because of unitIdFor, and the name rows written at the item end copy it.
            unitSetting.setHeightUnit(unitId);
        } else if (tagName.equals("display")) {
            unitSetting.setGlucoseUnit(readOnOffFromText());
        } else if (tagName.equals("edit")) {
            unitSetting.setBodyFatUnit(readOnOffFromText());
        } else if (tagName.equals("default")) {
            unitSetting.setBmiUnit(readOnOffFromText());
        } else if (tagName.equals("unit")) {
            unitSetting.setPressureUnit(readIntFromTextWithEmpty());
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==ECG_TUTORIAL_MOVIE}.
     *
     * @param tagName     tag name
     */
    private void handleEcgTutorialMovieStart(String tagName)
            throws IOException, XmlPullParserException {
        if (tagName.equals("videoUrl")) {

            // Stored at once, with no end-tag step. A missing item attribute is read as null, and
            // the text goes into the thumbnail field.
            ecgVideoUrl = new EquipmentEcgVideoUrlData();
            ecgVideoUrl.setEcgId(equipmentInfo.getEquipmentId());
            ecgVideoUrl.setVideoUrl(readStringFromAttributeOrNull("item"));
            ecgVideoUrl.setThumbnailUrl(readStringOrEmpty());
            ecgVideoUrls.add(ecgVideoUrl);
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==VITAL_DATA}.
     *
     * @param tagName      tag name
     */
    private void handleVitalDataStart(String tagName)
            throws IOException, XmlPullParserException {
        // Each index opens a vital row holding the device id, the block's section and the required
        // id attribute.
        if (tagName.equals("index")) {
            vitalDataInfo = new EquipmentVitalDataInfoData();
            vitalDataInfo.setVitalType(equipmentInfo.getEquipmentId());
            vitalDataInfo.setVitalFlag(vitalSection);
            vitalDataInfo.setVitalValue(readIntFromAttribute("id"));
        } else if (tagName.equals("unit")) {
            vitalDataInfo.setVitalUnit(readIntFromTextWithEmpty());
        } else if (tagName.equals("order")) {
            vitalDataInfo.setVitalTimestamp(readIntFromText());
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==ECG_WEB_LINK}.
     *
     * @param tagName      tag name
     */
    private void handleEcgWebLinkStart(String tagName)
            throws IOException, XmlPullParserException {
        // The OS filter applies to each child, so an entry marked for another OS leaves its field
        // unset. fillEcgWebLinkDefaults then supplies that field at the block end.
        String os = readStringFromAttributeOrNull("os");
        /*
         * If os value is not set, the entry is treated as common to all OSes
         */
        if ((os == null) || (os.equals("Android"))) {
            // One object per device: the first Android-applicable child of a device with a new id
            // creates it, and later children of that device reuse it.
            if (ecgWebLinkDeviceId != equipmentInfo.getEquipmentId()) {
                ecgWebLink = new EquipmentEcgWebLinkData();
                ecgWebLink.setLinkId(equipmentInfo.getEquipmentId());
                ecgWebLinkDeviceId = equipmentInfo.getEquipmentId();
            }
            // Each child fills one of thirteen fields; unknown names are ignored. A child whose
            // name is not in this switch still triggers the object creation above.
            switch (tagName) {
                case "defaultURL":
                    ecgWebLink.setWebUrl(readStringOrEmpty());
                    break;
                case "bluetoothError":
                    ecgWebLink.setContactUrl(readStringOrEmpty());
                    break;
                case "unreadable":
                    ecgWebLink.setFaqUrl(readStringOrEmpty());
                    break;
                case "locationPermission":
                    ecgWebLink.setFooterText(readStringOrEmpty());
                    break;
                case "microphoneAccess":
                    ecgWebLink.setAppUrl(readStringOrEmpty());
                    break;
                case "electricalInterference":
                    ecgWebLink.setHelpUrl(readStringOrEmpty());
                    break;
                case "nfcOn":
                    ecgWebLink.setNoticeUrl(readStringOrEmpty());
                    break;
                case "tooShort":
                    ecgWebLink.setShareUrl(readStringOrEmpty());
                    break;
                case "replaceBattery":
                    ecgWebLink.setPrivacyUrl(readStringOrEmpty());
                    break;
                case "triangleSingleLead":
                    ecgWebLink.setCopyrightText(readStringOrEmpty());
                    break;
                case "kardiaMobileSingleLead":
                    ecgWebLink.setHeaderText(readStringOrEmpty());
                    break;
                case "triangleSixLead":
                    ecgWebLink.setButtonLabel(readStringOrEmpty());
                    break;
                case "triangleNotFound":
                    ecgWebLink.setTermsUrl(readStringOrEmpty());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Handle start tag when in {@code tagPlace==MONITORING_DEVICE_ERROR}.
     * For a notifyErrorItem tag, its attributes and URL text are read.
     *
     * @param tagName      tag name
     */
    private void handleMeasurementDeviceErrorStart(String tagName)
            throws IOException, XmlPullParserException {
        // Created lazily on the first child tag, with the device id as error code.
        if (measurementDeviceError == null) {
            measurementDeviceError = new EquipmentMeasurementDeviceErrorData();
            measurementDeviceError.setErrorCode(equipmentInfo.getEquipmentId());
        }

        //notifyErrorItemのパース
        if (TextUtils.equals(tagName, "notifyErrorItem")) {
            String title = readStringFromAttribute("id");
            if (TextUtils.isEmpty(title)) {
                throw new XmlPullParserException("parseStartTagMeasurementDeviceErrorSetting() parse ATTR_ID is null or empty");
            }
            measurementDeviceError.setTitle(title);
            // The description is always stored as "", and the per-language copies keep it.
            measurementDeviceError.setDescription("");

            String solution = readStringFromAttribute("dlgMsgId");
            if (TextUtils.isEmpty(solution)) {
                throw new XmlPullParserException("parseStartTagMeasurementDeviceErrorSetting() parse ATTR_DLG_MSG_ID is null or empty");
            }
            measurementDeviceError.setSolution(solution);

            String cause = readStringFromAttribute("dlgNotificationMsgId");
            if (TextUtils.isEmpty(cause)) {
                throw new XmlPullParserException("parseStartTagMeasurementDeviceErrorSetting() parse ATTR_DLG_NOTIFICATION_MSG_ID is null or empty");
            }
            measurementDeviceError.setCause(cause);

            // The tag text is the URL of the notify error item
            String url = readStringFromText();
            // Rejects empty text or text that Utility.isValidUrl2 refuses. This check runs after
            // the three attribute checks, so an attribute error is reported first.
            if (TextUtils.isEmpty(url) || !Utility.isValidUrl2(url)) {
                DebugLog.logErrorMessage(logTag, "parseStartTagMeasurementDeviceErrorSetting() XmlPullParserException");
                throw new XmlPullParserException("parseStartTagMeasurementDeviceErrorSetting() parse url is null or empty");
            }
            measurementDeviceError.setRemedy(url);
            // Satisfies the end-of-block check in onEndTag for this measurementDeviceError block.
            notifyErrorItemSeen = true;
        }

        pendingMeasurementDeviceErrors.add(measurementDeviceError);
        measurementDeviceError = null;
    }


    /**
     * Handle start tag when in {@code tagPlace==WEIGHT_FILTERING_SETTING}.
     *
     * @param tagName      tag name
     */
    private void handleWeightFilteringStart(String tagName)
            throws IOException, XmlPullParserException {

        // Created on the first child tag, with the device id stored as the lower limit.
        if (weightFiltering == null) {
        	weightFiltering = new EquipmentWeightFilteringSettingData();
            weightFiltering.setFilterLowerLimit(equipmentInfo.getEquipmentId());
        }

        // threshold is only logged. unit picks the field from its id attribute (8195 for mode,
        // 8208 for label; other ids are ignored), and default sets the upper limit through
        // readOnOffFromText.
        switch (tagName) {
	    	case "threshold":
	            DebugLog.logVerboseLogcat(logTag, "Parse threshold no action.");
	            break;
	        case "unit":
	            int unit = readIntFromAttribute("id");
	            switch (unit) {
	                case 8195:
	                	weightFiltering.setFilterMode(readStringOrEmpty());
	                    break;

	                case 8208:
	                	weightFiltering.setFilterLabel(readStringOrEmpty());
	                    break;
	                default:
	                    break;
	            }
	            break;
	        case "default":
	        	weightFiltering.setFilterUpperLimit(readOnOffFromText());
	            break;
            default:
                break;
        }
    }


    /**
     * Runs once per webLinkForEvdaBexSDK end tag, just before the link is stored, so none of the
     * thirteen fields handled here is null in any stored link.
     */
    private void fillEcgWebLinkDefaults() {
        // webUrl is filled first because the other twelve fields below fall back to it. Reordering
        // these steps would copy null. Example: with only defaultURL given, those twelve fields
        // all take that URL; with no defaultURL they all become "".
        if (ecgWebLink != null) {
            if (ecgWebLink.getWebUrl() == null) {
                ecgWebLink.setWebUrl("");
            }
            if (ecgWebLink.getAppUrl() == null) {
                ecgWebLink.setAppUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getHelpUrl() == null) {
                ecgWebLink.setHelpUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getShareUrl() == null) {
                ecgWebLink.setShareUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getFaqUrl() == null) {
                ecgWebLink.setFaqUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getNoticeUrl() == null) {
                ecgWebLink.setNoticeUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getContactUrl() == null) {
                ecgWebLink.setContactUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getTermsUrl() == null) {
                ecgWebLink.setTermsUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getPrivacyUrl() == null) {
                ecgWebLink.setPrivacyUrl(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getFooterText() == null) {
                ecgWebLink.setFooterText(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getCopyrightText() == null) {
                ecgWebLink.setCopyrightText(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getButtonLabel() == null) {
                ecgWebLink.setButtonLabel(ecgWebLink.getWebUrl());
            }
            if (ecgWebLink.getHeaderText() == null) {
                ecgWebLink.setHeaderText(ecgWebLink.getWebUrl());
            }
        }
    }

    /**
     * Case-sensitive: only JP, TW and Other pass. Example: "jp" or "" throws, with the rejected
     * value in the message.
     */
    private void validateSalesArea(String salesArea) throws XmlPullParserException {
        if (salesArea.equals("JP") || salesArea.equals("TW") || salesArea.equals("Other")) {
            return;
        }
        DebugLog.logErrorMessage(logTag, "throwIfIllegalSalesArea() XmlPullParserException" + salesArea + " is invalid area value");
        throw new XmlPullParserException("throwIfIllegalSalesArea invalid area value is " + salesArea);
    }

    /**
     * maxID must be 1, 2 or 4, and any other value rejects the device. For those three values, a
     * category of 1 also requires a salesArea. Example: maxID 2 with category 1 and no salesArea
     * throws, while maxID 2 with category 3 passes.
     */
    private void validateEquipmentInfo(EquipmentInfoData equipmentInfo) throws XmlPullParserException {
        int maxId = equipmentInfo.getOrderNumber();
        if (maxId == 1 || maxId == 2 || maxId == 4) {
            if (equipmentInfo.getMinVersion().intValue() == 1 && TextUtils.isEmpty(equipmentInfo.getSettingsKey())) {
                DebugLog.logErrorMessage(logTag, "checkEquipmentInfoData() XmlPullParserException" + maxId + " salesArea not set");
                throw new XmlPullParserException("checkEquipmentInfoData salesArea not set");
            }
        } else {
            DebugLog.logErrorMessage(logTag, "checkEquipmentInfoData() XmlPullParserException" + maxId + " is invalid maxId value");
            throw new XmlPullParserException("checkEquipmentInfoData invalid maxId value is " + maxId);
        }
    }

    /*----- Driver method -----*/

    /**
     * Receive an end tag element for the configuration XML,
     * forwarding to corresponding handlers.
     *
     * @param tagName      tag name
     */
    @Override
    void onEndTag(String tagName) throws XmlPullParserException {
        // End tags are interpreted by the section open at the time. In NONE every end tag is
        // ignored.
        switch (tagPlace) {
            case DEVICE:
                handleDeviceEnd(tagName);
                break;
            case USER_INPUT_RANGE:
                handleUserInputRangeEnd(tagName);
                break;
            case SETTING:
                handleSettingEnd(tagName);
                break;
            case DISPLAY_SETTING:
                handleDisplaySettingEnd(tagName);
                break;
            case UNIT_SETTING:
                handleUnitSettingEnd(tagName);
                break;
            case VITAL_DATA:
                handleVitalDataEnd(tagName);
                break;
            case UNIT_CONVERT:
                handleUnitConvertEnd(tagName);
                break;
            case TARGET_OS:
                handleTargetOsEnd(tagName);
                break;
            case ECG_TUTORIAL_MOVIE:
                handleEcgTutorialMovieEnd(tagName);
                break;
            case ECG_WEB_LINK:
                handleEcgWebLinkEnd(tagName);
                break;
            case NEAR_LOW_BATTERY:
                handleNearLowBatteryEnd(tagName);
                break;
            case WEIGHT_FILTERING_SETTING:
            	handleWeightFilteringEnd(tagName);
            	break;
            case MONITORING_DEVICE_ERROR:
            	handleMonitoringDeviceErrorEnd(tagName);
                // By now the handler has returned tagPlace to DEVICE. The flag proves that a valid
                // notifyErrorItem occurred in this block and is reset for the next block.
                if (TextUtils.equals(tagName, "measurementDeviceError")) {
                    if (notifyErrorItemSeen) {
                        notifyErrorItemSeen = false;
                    } else {
                        DebugLog.logWarning(logTag, "measurementDeviceError not have notifyErrorItem tag");
                        throw new XmlPullParserException("parseStartTagMeasurementDeviceErrorSetting() parse notifyErrorItem tag is not exist");
                    }
                }
                break;
            case NONE:
            default:
                // Unhandled cases
                break;
        }
    }



    /**
     * Receive a start tag element for the configuration XML,
     * forwarding to corresponding handlers.
     *
     * @param tagName      tag name
     */
    @Override
    void onStartTag(String tagName) throws IOException, XmlPullParserException {
        // Start tags are sent to the handler of the open section. Section-opening tags are handled
        // by the parent section's handler, which switches tagPlace for the children.
        switch (tagPlace) {
            case NONE:
                // At the root level, only accept device tag
                if (tagName.equals("device")) {
                    equipmentInfo = new EquipmentInfoData();
                    // The id attribute, read with readHexFromAttribute, becomes the equipment id
                    // that every other bean of this device copies.
                    equipmentInfo.setEquipmentId(readHexFromAttribute("id"));
                    tagPlace = TAG_PLACE.DEVICE;
                }
                break;
            case DEVICE:
                handleDeviceStart(tagName);
                break;
            case USER_INPUT_RANGE:
                handleUserInputRangeStart(tagName);
                break;
            case SETTING:
                handleSettingStart(tagName);
                break;
            case DISPLAY_SETTING:
                handleDisplaySettingStart(tagName);
                break;
            case UNIT_SETTING:
                handleUnitSettingStart(tagName);
                break;
            case VITAL_DATA:
                handleVitalDataStart(tagName);
                break;
            case UNIT_CONVERT:
                handleUnitConvertStart(tagName);
                break;
            case TARGET_OS:
                handleTargetOsStart(tagName);
                break;
            case ECG_TUTORIAL_MOVIE:
                handleEcgTutorialMovieStart(tagName);
                break;
            case ECG_WEB_LINK:
                handleEcgWebLinkStart(tagName);
                break;
            case NEAR_LOW_BATTERY:
                handleNearLowBatteryStart(tagName);
                break;
            case WEIGHT_FILTERING_SETTING:
            	handleWeightFilteringStart(tagName);
            	break;
            case MONITORING_DEVICE_ERROR:
            	handleMeasurementDeviceErrorStart(tagName);
            	break;
            default:
                // Unhandled cases
                break;
        }
    }


    /**
     * Runs the whole parse first. Any XmlPullParserException from validation propagates, and no
     * model is built.
     */
    BaseDataModel buildDataModel() throws XmlPullParserException {
        parseDocument();
        // Build result
        return new DeviceListConfigDataModel(devices, languages, userInputs,
                settings, displaySettings, displaySettingNames, unitSettings, unitSettingNames,
                vitalDataInfos, unitConverts, osVersions, otherDeviceTypes, webLinkUrls,
                deviceDefaults, ecgVideoUrls, ecgWebLinks, nearLowBatteries, weightFilterings,
                measurementDeviceErrors);
    }

    /**
     * Sections a tag can be in, stored in tagPlace; each value except NONE has its own start and
     * end handler.
     */
    private enum TAG_PLACE {
        NONE,
        DEVICE,
        USER_INPUT_RANGE,
        SETTING,
        DISPLAY_SETTING,
        UNIT_SETTING,
        VITAL_DATA,
        UNIT_CONVERT,
        TARGET_OS,
        ECG_TUTORIAL_MOVIE,
        ECG_WEB_LINK,
        NEAR_LOW_BATTERY,
        WEIGHT_FILTERING_SETTING,
        MONITORING_DEVICE_ERROR
    }

    /**
     * Range items inside userInputRange. GENDER and ATHLETE_MEASUREMENT_MODE are set but fall to
     * the default case in the min, max and unit switches.
     */
    private enum USER_INPUT {
        NONE,
        BIRTH_DAY,
        HEIGHT,
        WEIGHT,
        WALK_STRIDE,
        USER_AREA,
        GENDER,
        ATHLETE_MEASUREMENT_MODE
    }

    /**
     * Setting names recognised by toSettingCode. Each value except NONE selects one settingOrder
     * field for its order value, and WALKSTRIDE also selects one for its unit value.
     */
    private enum SETTING_CODE {
        NONE,
        USER_ID,
        WALKSTRIDE,
        DISPLAY_SETTING,
        UNIT_SETTING,
        AREA,
        SLEEP_ALARM,
        SLEEP_FORMAT_TIME,
        SLEEP_AUTO_LIGHTING,
        BODY_TEMPERATURE_ALARM_SETTING,
        BODY_TEMPERATURE_BUZZER_SETTING,
        BODY_TEMPERATURE_BACKLIGHT_SETTING,
        WEIGHT_REDUCTION_TARGET,
        ACTIVITY_METER_CALORIE_TARGET,
        ECG_FILTER_TYPE_SETTING,
        ECG_RECORDING_DURATION_SETTING,
        ECG_FREQUENCY_SETTING,
        WEIGHT_FILTERING_SETTING,
        ATHLETE_MEASUREMENT_MODE_SETTING
    }
}
