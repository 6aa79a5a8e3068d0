/*
 * Holds two lists for one config: a typed list of
 * RegionalLanguageDataForCommunicationSituationInfo that any code may set, and a raw list that
 * only the configuration package can set; both are null until set and are returned as the same
 * objects.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

public class RegionalLanguageDataForCommunicationSituationConfig extends BaseConfig {
    private ArrayList<RegionalLanguageDataForCommunicationSituationInfo> infoList;

    private ArrayList communicationSituations;

    public ArrayList getCommunicationSituations() {
        return communicationSituations;
    }

    void setCommunicationSituations(ArrayList communicationSituations) {
        this.communicationSituations = communicationSituations;
    }

    public ArrayList<RegionalLanguageDataForCommunicationSituationInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<RegionalLanguageDataForCommunicationSituationInfo> infoList) {
        this.infoList = infoList;
    }
}
