/*
 * Holds the regional configuration as one RegionalConfigData object and sixteen typed lists, all
 * set once by the constructor and returned unchanged by one getter each. Because element types are
 * declared, most argument mix-ups fail to compile; the exception is the two InputUserAttributeData
 * lists. The model keeps the caller's objects rather than copies, so builder and readers share
 * them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

/**
 * Data model of the regional info config, as built by RegionalInfoConfigParser (the order of its
 * constructor call).
 */
public class RegionalConfigDataModel extends BaseDataModel {

    /**
     * The single non-list value; a null here passes straight through to getRegionalConfigData.
     */
    private RegionalConfigData regionalConfigData;
    private ArrayList<RegionalLanguageData> languageDataList;
    private ArrayList<RegionalHeightConfigData> heightConfigList;
    private ArrayList<RegionalWeightConfigData> weightConfigList;
    private ArrayList<RegionalStrideConfigData> strideConfigList;
    private ArrayList<RegionalSpAppSettingConfigData> spAppSettingList;
    private ArrayList<SecretQuestionLanguageConfigData> secretQuestionList;
    private ArrayList<RegionalLanguageDataForCommunicationSituationData> communicationSituationList;
    private ArrayList<RegionalGenericWebPanelConfigData> genericWebPanelList;
    /**
     * This list and the next share the element type InputUserAttributeData, so swapping them at
     * the constructor compiles and silently files each under the other's getter.
     */
    private ArrayList<InputUserAttributeData> inputHtInfoList;
    private ArrayList<InputUserAttributeData> inputPouInfoList;
    private ArrayList<RegionalLanguageForMigrationFaqData> migrationFaqList;
    private ArrayList<RegionalUserConsentData> userConsentList;
    private ArrayList<RegionalDeviceRegistCompleteMsgData> deviceRegistCompleteMsgs;
    private ArrayList<RegionalNotificationSettingData> notificationSettingList;
    private ArrayList<RegionalNotificationFaqData> notificationFaqList;
    private ArrayList<RegionalUserConsentLinkUrlData> userConsentLinkUrlList;

    /**
     * Arguments are matched by position, so parameter order must follow the field order; among
     * typed arguments only the two same-typed lists can be swapped without the compiler objecting.
     */
    public RegionalConfigDataModel(RegionalConfigData regionalConfigData, ArrayList<RegionalLanguageData> languageDataList, ArrayList<RegionalHeightConfigData> heightConfigList, ArrayList<RegionalWeightConfigData> weightConfigList, ArrayList<RegionalStrideConfigData> strideConfigList, ArrayList<RegionalSpAppSettingConfigData> spAppSettingList, ArrayList<SecretQuestionLanguageConfigData> secretQuestionList, ArrayList<RegionalLanguageDataForCommunicationSituationData> communicationSituationList, ArrayList<RegionalGenericWebPanelConfigData> genericWebPanelList, ArrayList<InputUserAttributeData> inputHtInfoList, ArrayList<InputUserAttributeData> inputPouInfoList, ArrayList<RegionalLanguageForMigrationFaqData> migrationFaqList, ArrayList<RegionalUserConsentData> userConsentList, ArrayList<RegionalDeviceRegistCompleteMsgData> deviceRegistCompleteMsgs, ArrayList<RegionalNotificationSettingData> notificationSettingList, ArrayList<RegionalNotificationFaqData> notificationFaqList, ArrayList<RegionalUserConsentLinkUrlData> userConsentLinkUrlList) {
        // References are stored as given, with no copy and no null check.
        this.regionalConfigData = regionalConfigData;
        this.languageDataList = languageDataList;
        this.heightConfigList = heightConfigList;
        this.weightConfigList = weightConfigList;
        this.strideConfigList = strideConfigList;
        this.spAppSettingList = spAppSettingList;
        this.secretQuestionList = secretQuestionList;
        this.communicationSituationList = communicationSituationList;
        this.genericWebPanelList = genericWebPanelList;
        this.inputHtInfoList = inputHtInfoList;
        this.inputPouInfoList = inputPouInfoList;
        this.migrationFaqList = migrationFaqList;
        this.userConsentList = userConsentList;
        this.deviceRegistCompleteMsgs = deviceRegistCompleteMsgs;
        this.notificationSettingList = notificationSettingList;
        this.notificationFaqList = notificationFaqList;
        this.userConsentLinkUrlList = userConsentLinkUrlList;
    }

    public RegionalConfigData getRegionalConfigData() {
        return regionalConfigData;
    }

    /**
     * Returns the stored list itself; changes made through it are seen by every holder of this
     * model.
     */
    public ArrayList<RegionalLanguageData> getLanguageDataList() {
        return languageDataList;
    }

    public ArrayList<RegionalHeightConfigData> getHeightConfigList() {
        return heightConfigList;
    }

    public ArrayList<RegionalWeightConfigData> getWeightConfigList() {
        return weightConfigList;
    }

    public ArrayList<RegionalStrideConfigData> getStrideConfigList() {
        return strideConfigList;
    }

    public ArrayList<RegionalSpAppSettingConfigData> getSpAppSettingList() {
        return spAppSettingList;
    }

    public ArrayList<SecretQuestionLanguageConfigData> getSecretQuestionList() {
        return secretQuestionList;
    }

    public ArrayList<RegionalLanguageDataForCommunicationSituationData> getCommunicationSituationList() {
        return communicationSituationList;
    }

    public ArrayList<RegionalGenericWebPanelConfigData> getGenericWebPanelList() {
        return genericWebPanelList;
    }

    public ArrayList<InputUserAttributeData> getInputHtInfoList() {
        return inputHtInfoList;
    }

    /**
     * Returns the second InputUserAttributeData list; which of the two a caller gets depends only
     * on constructor position, not on element type.
     */
    public ArrayList<InputUserAttributeData> getInputPouInfoList() {
        return inputPouInfoList;
    }

    public ArrayList<RegionalLanguageForMigrationFaqData> getMigrationFaqList() {
        return migrationFaqList;
    }

    public ArrayList<RegionalUserConsentData> getUserConsentList() {
        return userConsentList;
    }

    /**
     * Unlike its neighbours this getter's name ends in Msgs rather than List; it still returns the
     * stored list itself.
     */
    public ArrayList<RegionalDeviceRegistCompleteMsgData> getDeviceRegistCompleteMsgs() {
        return deviceRegistCompleteMsgs;
    }

    public ArrayList<RegionalNotificationSettingData> getNotificationSettingList() {
        return notificationSettingList;
    }

    /**
     * Each getter may return null when the constructor received null; no empty list is put in its
     * place.
     */
    public ArrayList<RegionalNotificationFaqData> getNotificationFaqList() {
        return notificationFaqList;
    }

    public ArrayList<RegionalUserConsentLinkUrlData> getUserConsentLinkUrlList() {
        // Adding a list needs a field, a constructor parameter at the matching position, an
        // assignment and a getter.
        return userConsentLinkUrlList;
    }
}
