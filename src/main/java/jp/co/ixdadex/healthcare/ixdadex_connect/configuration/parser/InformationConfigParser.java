/*
 * Turns an information config into header, help, guide and top-screen entries. onStartTag records
 * the current file type, device id, version and device type, and it sets place from the file type.
 * onEndTag turns that state into entries when a device or file element closes, then clears it.
 * DevHelpDL and DevGuide files emit one header for each enclosed device plus help or guide and top
 * entries, while any other known file type emits a single header when the file closes.
 * createDataModel runs the parse and wraps the four lists.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefineHeadData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentGuideInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentHelpInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentTopInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InformationDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parcing Information Config
 *
 */
class InformationConfigParser extends BaseConfigParser {

    private static final String TAG = DebugLog.describeClass(InformationConfigParser.class);
    private ArrayList defineHeadList = new ArrayList();
    private ArrayList helpInfoList = new ArrayList();
    private ArrayList guideInfoList = new ArrayList();
    private ArrayList topInfoList = new ArrayList();
    /**
     * Numeric type from convertConfigUpdateType2, or -1 for unknown names; cleared whenever a file
     * element closes.
     */
    private Integer fileType = null;
    /**
     * Set from a device id attribute, forced to 4 by a deviceList or Device file, and reset to -1
     * whenever a device element closes.
     */
    private Integer deviceId = null;
    private String fileVer = null;
    private String deviceType;
    /**
     * Records whether the open file element is a help file, a guide file or neither, which decides
     * what a closing device tag produces.
     */
    private TAG_PLACE place = TAG_PLACE.DEFAULT;
    private String filesDirPath = null;

    //region constructor

    InformationConfigParser(InputStream inputStream) {
        super(inputStream);
        // The files-dir path is resolved once here and passed as the base for every help, guide
        // and top URL built below.
        Context context = IxdadexConnectApplication.getContext();
        filesDirPath = context.getFilesDir().getAbsolutePath();
    }//endregion

    @Override
    void onEndTag(String startTag) {
        if (startTag.equals("file")) {
            // Help and guide files already emitted their headers per device, so closing them only
            // returns place to DEFAULT; any other file emits one header unless its type is -1.
            switch (place) {
                //無視
                case DEV_HELP_DL:
                case DEV_GUIDE:
                    place = TAG_PLACE.DEFAULT;
                    break;
                default:
                    if (fileType != -1) {
                        DefineHeadData headData = new DefineHeadData();
                        headData.setHeadType(fileType);
                        headData.setHeadTitle(fileVer);
                        headData.setEndIndex(deviceId);
                        defineHeadList.add(headData);
                    }
                    break;
            }
            // Cleared after every file, so the next file element starts without a stale version or
            // type.
            fileVer = null;
            fileType = null;
        } else if (startTag.equals("device")) {
            // Device elements must close before their file does, because the header built here
            // reads fileType and fileVer, which the file end tag clears.
            switch (place) {
                case DEFAULT:
                    break;
                case DEV_HELP_DL:
                    DefineHeadData data = new DefineHeadData();
                    data.setHeadType(fileType);
                    data.setHeadTitle(fileVer);
                    data.setEndIndex(deviceId);
                    defineHeadList.add(data);

                    String helpUrl = EquipmentHelpInfoData.buildHelpUrl(filesDirPath, deviceType);
                    EquipmentHelpInfoData helpData = new EquipmentHelpInfoData(deviceId, helpUrl);
                    helpInfoList.add(helpData);
                    break;
                case DEV_GUIDE:
                    DefineHeadData gData = new DefineHeadData();
                    gData.setHeadType(fileType);
                    gData.setHeadTitle(fileVer);
                    gData.setEndIndex(deviceId);
                    defineHeadList.add(gData);

                    // Set Guide top information
                    String topFileUrl = EquipmentTopInfoData.buildTopScreenUrl(filesDirPath, deviceType);
                    EquipmentTopInfoData topInfoData = new EquipmentTopInfoData(deviceId, topFileUrl);
                    topInfoList.add(topInfoData);

                    // init localGuideFolderPathList (Array for saving Folder name)
                    String[] localGuideFolderPathList = EquipmentGuideInfoData.buildGuideUrls(filesDirPath, deviceType);

                    // Check data
                    if (localGuideFolderPathList != null) {
                        // Make data
                        for (String path : localGuideFolderPathList) {
                            EquipmentGuideInfoData guideData = new EquipmentGuideInfoData(deviceId, path);
                            guideInfoList.add(guideData);
                        }
                    }
                    break;
            }
            // -1 marks that no device is open; a header emitted later when a plain file closes
            // carries this value as its end index.
            deviceId = -1;
            deviceType = null;
        }
    }

    @Override
    void onStartTag(String startTag) throws IOException, XmlPullParserException {
        if (startTag.equals("device")) {
            deviceId = readIntFromAttribute("id");
        } else if (startTag.equals("file")) {
            fileType = UpdateInfoConfigParser.convertConfigUpdateType2(readStringFromAttribute("name"));

            // For example "DevHelpDL" maps to 13 and "DevGuide" to 11; "Device" and "deviceList"
            // both map to 5, which fixes deviceId at 4 and leaves place unchanged.
            switch (fileType) {
                case 13:
                    place = TAG_PLACE.DEV_HELP_DL;
                    break;
                case 11:
                    place = TAG_PLACE.DEV_GUIDE;
                    break;
                case 5:
                    deviceId = 4;
                    break;
                default:
                    place = TAG_PLACE.DEFAULT;
                    break;
            }

        } else if (startTag.equals("fileVer")) {
            fileVer = readStringFromText();
        } else if(startTag.equals("device")){
            deviceId = readIntFromAttribute("id");
        } else if(startTag.equals("deviceType")){
            deviceType = readStringFromText();
        }
    }

    BaseDataModel createDataModel() throws XmlPullParserException {
        parseDocument();

        InformationDataModel model = new InformationDataModel(defineHeadList, helpInfoList, guideInfoList, topInfoList);
        return model;
    }


    //region private class
    private enum TAG_PLACE {
        DEFAULT,
        DEV_HELP_DL,
        DEV_GUIDE;
    }//endregion

}// end class
