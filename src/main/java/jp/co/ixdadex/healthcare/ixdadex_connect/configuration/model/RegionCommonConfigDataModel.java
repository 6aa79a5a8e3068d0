/*
 * Bundles region-wide configuration: a config record, URL scheme, ECG text and device data
 * objects, plus twelve raw lists. All are supplied at once through the constructor and read back
 * through getters; there are no setters. References are stored and returned as is, so callers can
 * still change the objects and lists themselves.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Region Common Config Data
 */
public class RegionCommonConfigDataModel extends BaseDataModel {
    private static final String logTag = DebugLog.describeClass(RegionCommonConfigDataModel.class);


    private RegionCommonConfigData configData;
    private RegionCommonUrlSchemeData urlScheme;
    private RegionCommonEcgData ecgData;
    private RegionCommonDeviceData deviceData;
    private ArrayList urlList;
    /**
     * menuList, settingList, indexList, noticeList, ecgList, graphList, helpList, faqList and
     * weightList are package-private, so classes in this package can read or reassign them without
     * the getters.
     */
    ArrayList menuList;
    ArrayList settingList;
    ArrayList indexList;
    private ArrayList languageList;
    ArrayList noticeList;
    ArrayList ecgList;
    ArrayList graphList;
    ArrayList helpList;
    ArrayList faqList;
    private ArrayList guideList;
    ArrayList weightList;

    /**
     * The parameters come in a different order from the fields. Every list parameter is a raw
     * ArrayList, so swapping two of them at a call site still compiles and files the data under
     * the wrong getter. Verbose log lines mark the start and end.
     */
    public RegionCommonConfigDataModel (RegionCommonConfigData configData, ArrayList menuList, ArrayList noticeList, ArrayList ecgList, ArrayList graphList, ArrayList helpList,
                                        ArrayList faqList, ArrayList settingList, ArrayList indexList, ArrayList weightList, RegionCommonUrlSchemeData urlScheme, RegionCommonEcgData ecgData,
                                        ArrayList urlList, ArrayList languageList, ArrayList guideList, RegionCommonDeviceData deviceData) {
        DebugLog.logVerboseLogcat(logTag, "RegionCommonConfigDataModel() start");
        this.configData = configData;
        this.menuList = menuList;
        this.settingList = settingList;
        this.indexList = indexList;
        this.noticeList = noticeList;
        this.ecgList = ecgList;
        this.graphList = graphList;
        this.helpList = helpList;
        this.faqList = faqList;
        this.weightList = weightList;
        this.urlScheme = urlScheme;
        this.ecgData =ecgData;
        this.urlList = urlList;
        this.languageList = languageList;
        this.guideList = guideList;
        this.deviceData = deviceData;
        DebugLog.logVerboseLogcat(logTag, "RegionCommonConfigDataModel() end");
    }


    public ArrayList getGuideList() {
        return guideList;
    }

    public RegionCommonConfigData getConfigData() {
        return configData;
    }

    public RegionCommonDeviceData getDeviceData() { return deviceData; }

    public ArrayList getEcgList() {
        return ecgList;
    }

    public RegionCommonEcgData getEcgData() {
        return ecgData;
    }

    public ArrayList getFaqList() {
        return faqList;
    }

    public ArrayList getHelpList() {
        return helpList;
    }

    public ArrayList getGraphList() {
        return graphList;
    }

    public ArrayList getUrlList() {
        return urlList;
    }

    public ArrayList getMenuList() {
        return menuList;
    }

    public ArrayList getSettingList() { return settingList; }

    public ArrayList getIndexList() {
        return indexList;
    }

    public ArrayList getLanguageList() {
        return languageList;
    }

    public ArrayList getNoticeList() {
        return noticeList;
    }

    public RegionCommonUrlSchemeData getUrlScheme() {
        return urlScheme;
    }

    /**
     * Returns the same list object passed in as weightList, or null if null was passed.
     */
    public ArrayList getWeightList() { return weightList; }
}
