/*
 * Parses the update-info config into update entries plus the guide, help and top-screen entries
 * derived from them. onStartTag copies attribute and text values into per-element fields and into
 * the currently open UpdateInfoData. onEndTag clears each field when its element closes. When an
 * app element closes with a known file type, onEndTag finishes the entry and derives extra data
 * through createDataFromUpdateInfo2. A CacheClearVer value is pushed to the settings store during
 * parsing, and createDataModel runs the parse and wraps the file version, download time and four
 * lists.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentGuideInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentHelpInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentTopInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parcing Update Info Config
 *
 */
public class UpdateInfoConfigParser extends BaseConfigParser {

    private static final String TAG = DebugLog.describeClass(UpdateInfoConfigParser.class);

    /**
     * These lists only grow during parsing; each update entry is added once, when its app element
     * closes.
     */
    private ArrayList updateInfoList = new ArrayList();
    private ArrayList guideInfoList = new ArrayList();
    private ArrayList helpInfoList = new ArrayList();
    private ArrayList topInfoList = new ArrayList();
    private UpdateInfoData currentInfo = null;
    /**
     * Set when a file element opens; unlike other types, 1 survives the file's end tag.
     */
    private Integer fileType = null;
    /**
     * Copied into the entry's version code, so an app must close inside its device element to
     * carry a device type.
     */
    private Integer deviceType = null;
    /**
     * Like deviceType and terminalType, this is cleared at the end of its own element, so an app
     * entry sees it only if the app closes within that element.
     */
    private String osType = null;
    private String terminalType = null;
    private Integer downloadTime = null;
    private String fileVer = null;
    private String filesDirPath = null;
    //region constructor

    UpdateInfoConfigParser(InputStream inputStream) {
        super(inputStream);

        Context context = IxdadexConnectApplication.getContext();
        filesDirPath = context.getFilesDir().getAbsolutePath();
    }//endregion

    @Override
    void onEndTag(String startTag) {

        if (startTag.equals("app")) {
            // A null fileType means no file element is open and -1 means an unknown name; in both
            // cases the app entry is not recorded and currentInfo is left until the next app start
            // replaces it.
            if (fileType != null && fileType != -1) {
                currentInfo.setUpdateId(fileType);
                currentInfo.setOsType(osType);
                currentInfo.setVersionName(terminalType);
                currentInfo.setVersionCode(deviceType);
                updateInfoList.add(currentInfo);

                // Runs after the entry is added, so update entries are recorded even when no guide
                // or help data can be derived.
                createDataFromUpdateInfo2(currentInfo);

                currentInfo = null;

                if (fileType != null && fileType == 1) {
                    // a BatchDL file type is kept for a single app entry only
                    fileType = null;
                }
            }
        } else if (startTag.equals("device")) {
            deviceType = null;
        } else if (startTag.equals("targetOS") || startTag.equals("os")) {
            osType = null;
        } else if (startTag.equals("file")) {
            // Other types end with their file element, while 1 is kept past the file end so a
            // following app element can still take it.
            if (fileType != null && fileType != 1) {
                fileType = null;
            }
        } else if (startTag.equals("terminal")) {
            terminalType = null;
        }
    }

    @Override
    void onStartTag(String startTag) throws IOException, XmlPullParserException {


        if (startTag.equals("fileVer")) {
            fileVer = readStringFromText();
        } else if (startTag.equals("Dltime")) {
            downloadTime = readIntFromText();
        } else if (startTag.equals("CacheClearVer")) {
            Integer clearVer = readIntFromText();

            // The cache-clear version is compared with the stored priority value and written
            // through SettingManager only when it differs, so reading the same value again causes
            // no write; nothing happens if the setting cannot be loaded.
            if (clearVer != null) {
                AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getContext());
                if (setting != null) {
                    int currentPriority = setting.getPriority();
                    if (clearVer.intValue() != currentPriority) {
                        SettingManager.getInstance().updateCacheClearVersion2(IxdadexConnectApplication.getContext(), clearVer);
                    }
                }
            }

        } else if (startTag.equals("app")) {
            // A new app element replaces any unfinished entry, so values written to the previous
            // object are discarded.
            currentInfo = new UpdateInfoData();
        } else if (startTag.equals("device")) {
            deviceType = readIntFromAttribute("type");
        } else if (startTag.equals("os") || startTag.equals("targetOS")) {
            osType = readStringFromAttribute("type");
        } else if (startTag.equals("file")) {
            // Unknown names become -1, which onEndTag treats like a missing file type.
            fileType = convertConfigUpdateType2(readStringFromAttribute("name"));
        } else if (startTag.equals("terminal")) {
            terminalType = readStringFromAttribute("type");
        } else if (startTag.equals("fileUrl") || startTag.equals("newFileUrl")
                || startTag.equals("deviceimage") || startTag.equals("deviceGuideFiles")) {
            // All four URL tags write the same field, so the last one inside an app wins and later
            // feeds createDataFromUpdateInfo2.
            currentInfo.setDownloadUrl(readStringFromText());
        } else if (startTag.equals("minVer")) {
            currentInfo.setMinOsVersion(readStringFromText());
        } else if (startTag.equals("maxVer")) {
            currentInfo.setReleaseDate(readStringFromText());
        } else if (startTag.equals("latestFileVer")) {
            currentInfo.setPackageName(readStringFromText());
        } else if (startTag.equals("mandatory")) {
            currentInfo.setForceUpdate(readBoolFromText());
        } else if (startTag.equals("calculate")) {
            currentInfo.setChecksum(readStringFromText());
        } else if (startTag.equals("size")) {
            Integer size = readIntFromTextForSize();
            currentInfo.setUpdateType(size);
        }
    }


    /**
     * create guide and help table data from UpdateInfoData
     *
     * @param updateInfoData UpdateInfoData which including guide/help/top info
     */
    private void createDataFromUpdateInfo2(UpdateInfoData updateInfoData) {
        String localHelpFolderPath = null;
        String[] localGuideFolderPathList = null;

        // An entry without a download URL derives nothing, though it is already in updateInfoList.
        if (updateInfoData == null || updateInfoData.getDownloadUrl() == null) {
            DebugLog.logWarning(TAG, "createDataFromUpdateInfo() end updateInfoData is null");
            return;
        } else {
            // case of no exist help or guide file.
            localHelpFolderPath = Utility.parseSegmentPrefix(updateInfoData.getDownloadUrl());
            // parseSegmentPrefix of the download URL yields the key passed to every guide, help
            // and top path builder below; a null or empty result means nothing can be derived.
            if ((localHelpFolderPath == null) || localHelpFolderPath.isEmpty()) {
                DebugLog.logDebugLogcat(TAG, "createDataFromUpdateInfo() end " + updateInfoData.getDownloadUrl() + " couldnt convert type");
                return;
            }
        }

        // The update id holds the file type: 11 (DevGuide) derives guide and top entries, 13
        // (DevHelpDL) derives a help entry, and any other type derives nothing.
        switch (updateInfoData.getUpdateId()) {
            case 11:
                // init localGuideFolderPathList (Array for saving Folder name)
                localGuideFolderPathList = EquipmentGuideInfoData.buildGuideUrls(filesDirPath, localHelpFolderPath);

                // Check data
                if (localGuideFolderPathList == null) {
                    DebugLog.logWarning(TAG, "createDataFromUpdateInfo() end localGuideFolderPathList is null");
                    return;
                }

                // Only Android guides are used
                if (updateInfoData.getOsType() == null || !updateInfoData.getOsType().equals("Android")) {
                    DebugLog.logDebugLogcat(TAG, "createDataFromUpdateInfo() end OS Type is not Android");
                    return;
                }

                // Make data
                for (String path : localGuideFolderPathList) {
                    // Guide entries are keyed by the version code, which holds the device type
                    // taken from the enclosing device element.
                    EquipmentGuideInfoData guideData = new EquipmentGuideInfoData(updateInfoData.getVersionCode(), path);
                    guideInfoList.add(guideData);
                }

                // Set Guide top information
                String topFileUrl = EquipmentTopInfoData.buildTopScreenUrl(filesDirPath, localHelpFolderPath);

                // Check top path url
                if (topFileUrl == null || topFileUrl.isEmpty()) {
                    DebugLog.logWarning(TAG, "createDataFromUpdateInfo() end localHelpFolderPath is null or empty");
                    return;
                }

                DebugLog.logVerboseLogcat(TAG, "createDataFromUpdateInfo() save path : " + topFileUrl);
                EquipmentTopInfoData topInfoData = new EquipmentTopInfoData(updateInfoData.getVersionCode(), topFileUrl);
                topInfoList.add(topInfoData);

                DebugLog.logVerboseLogcat(TAG, "Guidance Size:" + guideInfoList.size() + " TopInfo Size:" + topInfoList.size());

                break;

            case 13:
                // Set top folder path
                String localHelpFolderPath2 = EquipmentHelpInfoData.buildHelpUrl(filesDirPath, localHelpFolderPath);

                // Check top/help url
                if (localHelpFolderPath2 == null || localHelpFolderPath2.isEmpty()) {
                    DebugLog.logWarning(TAG, "createDataFromUpdateInfo() end localHelpFolderPath is null or empty");
                    return;
                }

                // Make data
                EquipmentHelpInfoData helpData = new EquipmentHelpInfoData(updateInfoData.getVersionCode(), localHelpFolderPath2);
                helpInfoList.add(helpData);
                break;

            default:
                return;
        }
    }


    /**
     * Maps a config file name to its numeric type by exact, case-sensitive match; "Device" and
     * "deviceList" share 5, and any other name is logged and returned as -1, so callers never get
     * null for a non-null name. Static and package-private, so InformationConfigParser uses the
     * same numbering.
     */
    static Integer convertConfigUpdateType2(String fileType) {
        Integer configUpdType = null;

        if (fileType.equals("BatchDL")) {
            configUpdType = 1;
        } else if (fileType.equals("residentArea")) {
            configUpdType = 8;
        } else if (fileType.equals("regionCommonInfo")) {
            configUpdType = 10;
        } else if (fileType.equals("deviceList")) {
            // It is regard that Device and deviceList is same data
            configUpdType = 5;
        } else if (fileType.equals("Common-Help")) {
            configUpdType = 14;
        } else if (fileType.equals("DevHelpDL")) {
            configUpdType = 13;
        } else if (fileType.equals("appUpdateNoticeMsg")) {
            configUpdType = 17;
        } else if (fileType.equals("regionalInfo")) {
            configUpdType = 9;
        } else if (fileType.equals("cooperateAppList")) {
            configUpdType = 12;
        } else if (fileType.equals("terminalCustomValue")) {
            configUpdType = 15;
        } else if (fileType.equals("noticeMessage")) {
            configUpdType = 16;
        } else if (fileType.equals("indexNameList")) {
            configUpdType = 19;
        } else if (fileType.equals("unitNameList")) {
            configUpdType = 20;
        } else if (fileType.equals("categoryNameList")) {
            configUpdType = 21;
        } else if (fileType.equals("Device")) {
            configUpdType = 5;
        } else if (fileType.equals("DevGuide")) {
            configUpdType = 11;
        } else if (fileType.equals("Image")) {
            configUpdType = 18;
        }else if (fileType.equals("webRoot")) {
            configUpdType = 28;
        }

        // Example: "BatchDL" gives 1, while "batchdl" matches nothing and ends up here as -1.
        if (configUpdType == null) {
            DebugLog.logErrorMessage(TAG, "convertConfigUpdateType() undefined fileName:" + fileType);
            configUpdType = -1;     // set nothing type value instead return null
        }
        return configUpdType;
    }

    /**
     * Parse first: the model is built from the fields and lists the callbacks filled, with fileVer
     * and downloadTime holding the last values read.
     */
    BaseDataModel createDataModel() throws XmlPullParserException {
        parseDocument();

        UpdateInfoDataModel model = new UpdateInfoDataModel(fileVer, downloadTime, updateInfoList, guideInfoList, helpInfoList, topInfoList);
        return model;
    }
}// end class
