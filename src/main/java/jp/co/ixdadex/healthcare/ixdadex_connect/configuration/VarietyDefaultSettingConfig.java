/*
 * Collects VarietyDefaultSettingInfo entries in insertion order in a list that starts empty and is
 * never reassigned, so getSettingInfos never returns null. Duplicates and nulls are added as
 * given.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

public class VarietyDefaultSettingConfig {

    private ArrayList settingInfos = new ArrayList<>();

    public VarietyDefaultSettingConfig() {
    }

    public void addSettingInfo(VarietyDefaultSettingInfo settingInfo) {
        settingInfos.add(settingInfo);
    }

    public ArrayList getSettingInfos() {
        return settingInfos;
    }
}
