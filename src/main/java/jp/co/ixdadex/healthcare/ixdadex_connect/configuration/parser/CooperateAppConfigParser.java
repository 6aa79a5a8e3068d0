/*
 * Turns a configuration XML stream into a CooperateAppDataModel holding app entries, language
 * entries, group codes, query schemes and a cooperation flag. The base parseDocument walks the
 * events and calls onStartTag and onEndTag. These route each child tag through flags
 * (inSupportedOs, inName, inGroupCodeList, inSupportedSchemes) and the current app, language and
 * group objects, all shared across calls. Apps, groups, schemes and language entries are kept only
 * while an os block of type "Android" is open. parse() then wraps the collected lists in the
 * model.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * CooperateAppConfigParser.java
 *  Parser of cooperate application config XML file.
 *
 */
class CooperateAppConfigParser extends BaseConfigParser {
    private static final String TAG = DebugLog.describeClass(CooperateAppConfigParser.class); // Debug log tag
    /**
     * Matched against the cooperationForMC text ignoring case, so "on" and "On" also count.
     */
    private static String onValue = "ON";

    private ArrayList appList = new ArrayList(); // App list
    private ArrayList languageList = new ArrayList(); // Language list
    private ArrayList groupList = new ArrayList(); // Group list
    private ArrayList schemeList = new ArrayList(); // Scheme list

    /**
     * True only between the start and end of ApplicationQueriesSchemes inside an Android os block;
     * schemeString tags are collected only then.
     */
    private boolean inSupportedSchemes;
    private CooperateAppGroupCode currentGroup;
    private CooperateAppConfigData currentApp = null; // Current app data
    private CooperateAppLanguageData currentLanguage = null; // Current language data

    /**
     * Cleared at every os end tag, so only tags nested inside an Android os block see it true.
     */
    private boolean inSupportedOs = false; // Whether the current os type is Android
    private String bundleId = null; // Bundle ID
    private boolean inName = false; // Current status

    private boolean inGroupCodeList = false; // Current status

    /**
     * Set to 1 when the cooperationForMC text equals ON ignoring case, otherwise 0; a later
     * occurrence overwrites an earlier one. Passed to the model as is.
     */
    private int cooperationForMc = 0;

    /**
     * Constructor.
     *  The initialization besides the initialization processing of the sub-course is performed.
     *
     * @param inputStream InputStream to be parsed
     */
    CooperateAppConfigParser(final InputStream inputStream) {
        super(inputStream);
    }

    /**
     * end processing in any case.
     *
     * @param tag XML tag character string which ends
     */
    @Override
    void onEndTag(final String tag) {
        if (tag.equals("os")) {
            this.inSupportedOs = false;

        } else if (tag.equals("appInfo")) {
            // An appInfo is kept only if it closes while an Android os block is still open.
            if (this.inSupportedOs) {
                // Add the app data.
                this.appList.add(this.currentApp);

                // Set to language.
                for (final Object langObj: this.languageList) {
                    final CooperateAppLanguageData language = (CooperateAppLanguageData)langObj;
                    final String langName = language.getLanguageName();

                    // The loop covers the whole language list, not just this app's entries, so
                    // only entries still unnamed get this app's ID. For example, if app A closes
                    // first, its languages take A's ID, and app B later names only the entries
                    // added after that.
                    if (langName == null || langName.equals("")) {
                        // When language name is empty, set app ID.
                        language.setLanguageName(this.currentApp.getAppId());
                    }
                }
            }

            // Cleared after each appInfo, so a field tag outside appInfo calls a setter on null;
            // parseDocument reports that NullPointerException as an XmlPullParserException.
            this.currentApp = null;

        } else if (tag.equals("name")) {
            this.inName = false;
        } else if (this.inName) {
            this.currentLanguage = null;
        } else if (tag.equals("groupCodeList")) {
            this.inGroupCodeList = false;
        } else if (tag.equals("group") && this.inSupportedOs) {
            // The group is appended at its end tag because its code, name and ID arrive from child
            // tags first.
            this.groupList.add(this.currentGroup);
        } else if (tag.equals("ApplicationQueriesSchemes") && this.inSupportedOs) {
            this.inSupportedSchemes = false;
        }
    }

    /**
     * start processing in any case.
     *
     * @param tag XML tag character string which starts
     *
     * @throws IOException Occurred the reading error
     * @throws XmlPullParserException Occurred the parsing error
     */
    @Override
    void onStartTag(final String tag) throws IOException, XmlPullParserException {
        if (tag.equals("os")) {
            // Get current os type.
            final String strOs = readStringFromAttribute("type"); // Current os type

            // The comparison is case-sensitive, and readStringFromAttribute throws when the os tag
            // has no type attribute.
            if (strOs.equals("Android")) {
                this.inSupportedOs = true;
            } else {
                this.inSupportedOs = false;
            }

        } else if (tag.equals("ApplicationQueriesSchemes") && this.inSupportedOs) {
            this.inSupportedSchemes = true;
        } else if (tag.equals("schemeString") && this.inSupportedSchemes) {
            // readStringFromText moves the parser onto the text event and throws if the element is
            // empty. The base loop's next() then lands on the end tag, so the depth count stays
            // balanced.
            final String strSche = readStringFromText(); // Current scheme

            // Add the scheme.
            this.schemeList.add(strSche);

        } else if (tag.equals("appInfo")) {
            // Create app instance.
            this.currentApp = new CooperateAppConfigData();

        } else if (tag.equals("name") && this.inSupportedOs) {
            // While inName holds, each start tag that no earlier branch takes becomes a language
            // entry.
            this.inName = true;
        } else if (this.inName) {
            // Create language instance.
            this.currentLanguage = new CooperateAppLanguageData();

            // Set language information.
            this.currentLanguage.setLanguageCode(tag.toLowerCase(Locale.US));
            this.currentLanguage.setRegionCode(readStringFromText());

            // Add the language data.
            this.languageList.add(this.currentLanguage);

        } else if (tag.equals("imageFile")) {
            this.currentApp.setIconUrl(readStringFromText());
        } else if (tag.equals("installUrl")) {
            this.currentApp.setStoreUrl(readStringFromText());
        } else if (tag.equals("openUrl")) {
            this.currentApp.setLaunchUrl(readStringFromText());
        } else if (tag.equals("targetOsVerMin")) {
            this.currentApp.setVersionName(readStringFromText());
        } else if (tag.equals("targetOsVerMax")) {
            this.currentApp.setTitle(readStringFromText());
        } else if (tag.equals("displayOrder")) {
            // readIntFromText throws XmlPullParserException when the text is not a decimal
            // integer.
            this.currentApp.setMinVersion(readIntFromText());
        } else if (tag.equals("webApp")) {
            this.currentApp.setSortOrder(readIntFromText());
        } else if (tag.equals("bundleID")) {
            this.bundleId = readStringFromText();
            this.currentApp.setAppId(this.bundleId);
        } else if (tag.equals("appId")) {
            this.currentApp.setAppName(readStringFromText());
        } else if (tag.equals("fingerPrint")) {
            this.currentApp.setPackageName(readStringFromText());
        } else if (tag.equals("url")) {
            this.currentApp.setScheme(readStringFromText());
        } else if (tag.equals("termsOfUse")) {
            this.currentApp.setCategory(readStringFromText());
        } else if (tag.equals("delete")) {
            this.currentApp.setDisplayType(readIntFromText());
        } else if (tag.equals("cooperationForMC") && this.inSupportedOs) {
            final String mcCooperationStatus = readStringFromText();
            if (this.inSupportedOs) {

                if (mcCooperationStatus.equalsIgnoreCase(onValue) ) {
                    this.cooperationForMc = 1;
                } else {
                    this.cooperationForMc = 0;
                }
            }
        } else if (tag.equals("transitionUrlForCooperation")) {
            this.currentApp.setLinkText(readStringFromText());
        } else if (tag.equals("groupCodeList")) {
            this.inGroupCodeList = true;
        } else if (this.inGroupCodeList) {
            this.currentApp.addItem(readStringFromText());
        } else if (tag.equals("groupList") && this.inSupportedOs) {
            // Replaces the list, so groups gathered before a later groupList start are dropped.
            this.groupList = new ArrayList();

        } else if (tag.equals("group") && this.inSupportedOs) {
            this.currentGroup = new CooperateAppGroupCode();
        } else if (tag.equals("groupCode") && this.inSupportedOs) {
            this.currentGroup.setGroupCode(readStringFromText());
        } else if (tag.equals("groupContractStartDate") && this.inSupportedOs) {
            this.currentGroup.setGroupName(readStringFromText());
        } else if (tag.equals("groupContractEndDate") && this.inSupportedOs) {
            this.currentGroup.setGroupId(readStringFromText());
        } else if (tag.equals("supportCategory")) {
            // readStringOrEmpty gives "" for an empty element; it then decrements the tag depth
            // itself, because the end tag it consumed skips the base depth update.
            this.currentApp.setNotice(readStringOrEmpty());
        } else if (tag.equals("spAppId")) {
            this.currentApp.setStatus(readIntFromText());
        }
    }

    /**
     * Parse process.
     *
     * @return configuration data model
     *
     * @throws XmlPullParserException Occurred the parsing error
     */
    BaseDataModel parse() throws XmlPullParserException {
        this.parseDocument();
        // The field lists are passed to the model directly after parseDocument, so parse is meant
        // to be called once per instance.
        return new CooperateAppDataModel(this.cooperationForMc,
                this.languageList, this.appList, this.groupList, this.schemeList);
    }
}
