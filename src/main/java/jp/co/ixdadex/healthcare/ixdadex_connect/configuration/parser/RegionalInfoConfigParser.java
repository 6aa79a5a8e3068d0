/*
 * Reads a regional configuration XML document one tag at a time and turns it into a
 * RegionalConfigDataModel. onStartTag and onEndTag are the two callbacks. They share many mutable
 * fields, which serve two purposes: as a cursor (flags such as inLanguage, and enums such as
 * userTag, trackerType and pouType) and as scratch buffers for the element that is open (consent,
 * panel, application and migration values). Start tags fill those buffers, and end tags validate
 * them, copy them into output lists and reset them for the next element. toDataModel runs the
 * parse, expands per-language entries, requires at least one consent item, and packs every list
 * into the model.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InputUserAttributeData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalDeviceRegistCompleteMsgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalGenericWebPanelConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalHeightConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalLanguageDataForCommunicationSituationData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalLanguageForMigrationFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalNotificationFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalNotificationSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalSpAppSettingConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalStrideConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalUserConsentData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalUserConsentLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalWeightConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.SecretQuestionLanguageConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 国別情報を読み込むXmlパーサークラス.
 */
public class RegionalInfoConfigParser extends BaseConfigParser {
    /** ログ出力用タグ. */
    private static final String LOG_TAG = DebugLog.describeClass(RegionalInfoConfigParser.class);

    /**
     * Holds the scalar settings read from many tags. The value stored with setMinAge comes from
     * residentArea. It is copied into every height, weight, stride and consent record, and
     * checkConsentItem compares it with 1029, so residentArea must come before those elements for
     * them to see it.
     */
    private RegionalConfigData config = new RegionalConfigData();
    /**
     * Template whose string fields are filled from infoUrl, infoData, termsOfUseVer,
     * termsOfUseCVer, privacyPolicyVer and privacyPolicy. buildLanguageDataList passes each of
     * these strings through replaceLanguage once per language to make the per-language records.
     */
    private RegionalLanguageData languageData = new RegionalLanguageData();
    /**
     * Output lists, one entry added each time the matching element closes. toDataModel passes them
     * unchanged into the model.
     */
    private ArrayList<RegionalHeightConfigData> heightList = new ArrayList<>();
    private ArrayList<RegionalWeightConfigData> weightList = new ArrayList<>();
    private ArrayList<RegionalStrideConfigData> walkStrideList = new ArrayList<>();
    private ArrayList<RegionalSpAppSettingConfigData> spAppSettingList = new ArrayList<>();
    /**
     * Receives a panel only when isPanelEnabled accepted it at the panel end tag. Panels that are
     * switched off are dropped without an error.
     */
    private ArrayList<RegionalGenericWebPanelConfigData> panelList = new ArrayList<>();
    /**
     * Gets two entries per language, success first and failure second, each time a
     * migration_for_us_can element closes.
     */
    private ArrayList<RegionalLanguageForMigrationFaqData> migrationFaqList = new ArrayList<>();
    /** 設定情報作成中データ */
    private final ArrayList<SecretQuestionLanguageConfigData> secretQuestionLanguages =
            new ArrayList<>();
    /**
     * Entries keyed by the language code stored in situationTitle. A commStateEmailTitle body
     * creates an entry, and a commStateEmailBody body fills the note of the first entry with the
     * same language.
     */
    private final ArrayList<RegionalLanguageDataForCommunicationSituationData>
            communicationSituationLanguages = new ArrayList<>();
    /**
     * Must hold at least one entry when toDataModel runs, otherwise the whole parse fails.
     */
    private final ArrayList<RegionalUserConsentData> consentItems = new ArrayList<>();
    /**
     * Per-consent link templates. buildConsentLinkUrlList multiplies them by the language list to
     * make the list stored in the model.
     */
    private final ArrayList<RegionalUserConsentLinkUrlData> consentLinkUrls = new ArrayList<>();
    private final ArrayList<RegionalNotificationSettingData> notificationSettings = new ArrayList<>();
    /**
     * Not final because expandNotificationFaqs replaces the list with its language-expanded copy
     * after parsing.
     */
    private ArrayList<RegionalNotificationFaqData> notificationFaqs = new ArrayList<>();
    /**
     * Keyed by the text before the first underscore of a "<lang>_body" tag inside termsOfUse. A
     * repeated language overwrites the earlier body.
     */
    private HashMap<String, String> termsOfUseBodies = new HashMap<>();
    private HashMap<String, String> termsOfUseCloudBodies = new HashMap<>();
    /** 現在パース中のタグ. */
    private RegionalInfoConfigParser.ENUM_TAG_MULTI_LANGUAGE multiLanguageTag = null;
    /**
     * Chooses what height and weight mean: a default value, a unit choice, or a range row. It is
     * set by the three wrapper tags and cleared when they close.
     */
    private RegionalInfoConfigParser.ENUM_TAG_USER userTag = null ;
    /**
     * Buffers for one range row (unit, max, min, default). They are filled by the child tags and
     * cleared after each height, weight or stride row is built.
     */
    private Integer unit = null;
    private String max = null;
    private String min = null;
    private String  defaultValue = null;
    /**
     * Flags that route unnamed child tags to the right catch-all branch in onStartTag. Each is set
     * by its wrapper start tag and cleared by the matching end tag.
     */
    private boolean inLanguage = false;
    private boolean inTitle = false;
    private boolean inOverview = false;
    /**
     * Languages in document order, duplicates kept. The entry marked default="Yes" also becomes
     * the config region code.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private ArrayList<String> notificationFaqLanguages = new ArrayList<String>();
    private boolean inContentLanguage = false;
    private ArrayList<String> contentLanguages = new ArrayList<>();
    /**
     * Every panel ID accepted so far in the document. isPanelEnabled rejects a second panel that
     * reuses one.
     */
    private ArrayList<Integer> panelIds = new ArrayList<>();
    private ArrayList<InputUserAttributeData> historyTakingQuestions = new ArrayList<>();
    private ArrayList<InputUserAttributeData> purposeOfUseQuestions = new ArrayList<>();
    /**
     * Text of the current question. It is reset to "" after each answer, so a later answer with no
     * new question tag gets "".
     */
    private String question = "";
    /**
     * Not reset after an answer, so the last qaType read carries over to later answers until
     * another qaType tag appears.
     */
    private int qaType;
    private ENUM_HT_POU pouType = ENUM_HT_POU.INPUT_NONE;
    private boolean inLanguageForMigration = false;
    private ArrayList<String> migrationFaqLanguages = new ArrayList<String>();
    /**
     * Buffers for the consentItem that is open. consentOrder uses -1 to mean the order was not
     * set, and checkConsentItem treats -1 as invalid.
     */
    private String consentId;
    private String consentLogType;
    private String consentText;
    private String consentType;
    private int consentOrder = -1;
    private String consentUrl;
    private String consentUrlMsgId;
    private ArrayList<RegionalDeviceRegistCompleteMsgData> deviceRegistCompleteMsgs = new ArrayList<RegionalDeviceRegistCompleteMsgData>();
    /**
     * Device messages are collected only while both inMessageList and
     * inDeviceRegistrationCompleted are true.
     */
    private boolean inMessageList = false;
    private boolean inDeviceRegistrationCompleted = false;
    private boolean inNotificationSetting = false;
    private boolean inCategory = false;
    private boolean inUrlList = false;
    private boolean inNotificationFaqLanguage = false;
    /**
     * Category ID of the open notification category, or -1 outside one. Each notificationItem
     * copies it.
     */
    private Integer categoryId = -1;

    /**
     * Migration buffers, validated and copied into config when migration_for_us_can closes, then
     * cleared.
     */
    private Integer migrationExecution;
    private String migrationStartDate;
    private String migrationEndDate;
    private String migrationSuccessUrl;
    private String migrationFailureUrl;
    private String migrationPrivacyPolicyVer;

    /**
     * Id attribute of the open secretQuestionString. Each body read inside that element carries it
     * as its language code, which is what checkMessageIds matches against.
     */
    private String messageId;

    /**
     * Scratch values shared by application and panel elements. Their start tags reset most of
     * them, and their end tags turn them into one record and clear the rest.
     */
    private Integer applicationId;
    private Integer panelId;
    private Integer jsAccess;
    /**
     * Raw map from jsItem id to 1 for allow or 0 for deny. It is rebuilt at each application start
     * and turned into a JSON string at the application end.
     */
    private HashMap jsItems;
    private String contentUuid;
    private String panelUrl;
    private String webUrl;
    private String triggerIndexList;
    private Integer index;
    private String alarmNotificationUrl;
    /**
     * Starts at Integer.MAX_VALUE at each application or panel start, so an element without an
     * order tag keeps that value.
     */
    private Integer contentOrder;
    /**
     * Null from the application or panel start tag until a title tag creates the map. An element
     * with no title therefore fails the null check at its end tag.
     */
    private HashMap titles;
    private String viewId;
    private String titleJson;
    private String overviewJson;
    private HashMap overviews;
    private String faProperty;
    private String amplitudeProperty;
    private String amplitudeArrayProperty;
    private String brazeProperty;
    private String brazeArrayProperty;
    private int viewOrder;
    private String navigationTitle;
    private String contentsCategory;
    private Integer magnificationRatio;
    private Integer addFavorite;
    private Integer needCloud;
    private Integer isPaidContent;
    private String serviceStartDate;
    private String serviceEndDate;
    /** 0: spAppSetting, 1: webViewSetting */
    private int sourceType;
    /**
     * Null, 0 or 1. At the end tag, any value other than 1 means the application or panel is
     * skipped without an error.
     */
    private Integer androidAvailable;
    private boolean webViewFlag = false;

    /**
     * Names the tracking section that is open. A leaf tag is stored only when both this and
     * trackingItem are something other than NONE.
     */
    private enum TRACKER {
        NONE, FIREBASE, AMPLITUDE, BRAZE
    }
    private enum TRACKING_ITEM {
        NONE, EVENTS, USER_PROPERTIES
    }
    private TRACKER trackerType = TRACKER.NONE;
    private TRACKING_ITEM trackingItem = TRACKING_ITEM.NONE;
    /**
     * One JSON object per tracker and per kind, filled with tag-name/value pairs. Their strings
     * are copied into the record at each application or panel end, then replaced by
     * resetJsonObjects.
     */
    private JSONObject firebaseEvents = new JSONObject();
    private JSONObject firebaseUserProperties = new JSONObject();
    private JSONObject amplitudeEvents = new JSONObject();
    private JSONObject amplitudeUserProperties = new JSONObject();
    private JSONObject brazeEvents = new JSONObject();
    private JSONObject brazeUserProperties = new JSONObject();

    /**
     * コンストラクタ.
     * @param fileIn 入力ファイルを表すストリーム
     */
    RegionalInfoConfigParser(InputStream fileIn) {
        // 親クラスのコンストラクタ
        super(fileIn);
    }

    /**
     * Checks every rule before failing and logs each broken one, so a single bad item reports all
     * of its problems together. Id, logType and text must be non-empty, order must not be -1, and
     * type must be optional or required. The URL is needed only in one case, tested below.
     */
    private void checkConsentItem() throws XmlPullParserException {
        Boolean needThrowExceptionFlag = false;
        if (TextUtils.isEmpty(consentId)) {
            needThrowExceptionFlag = true;
            DebugLog.logErrorMessage(LOG_TAG, "parseEndTag() user consent id empty");
        }
        if (TextUtils.isEmpty(consentLogType)) {
            needThrowExceptionFlag = true;
            DebugLog.logErrorMessage(LOG_TAG, "parseEndTag() user consent logType empty");
        }
        if (consentOrder == -1) {
            needThrowExceptionFlag = true;
            DebugLog.logErrorMessage(LOG_TAG,
                    "parseEndTag() user consent order invalid: " + consentOrder);
        }
        if (TextUtils.isEmpty(consentText)) {
            needThrowExceptionFlag = true;
            DebugLog.logErrorMessage(LOG_TAG, "parseEndTag() user consent text empty");
        }
        // && binds tighter than ||, so this fails when the type is empty or is neither word. Case
        // is ignored: "Required" passes, and "mandatory" fails.
        if (TextUtils.isEmpty(consentType) || (!"optional".equalsIgnoreCase(consentType)) && !"required".equalsIgnoreCase(consentType)) {
            needThrowExceptionFlag = true;
            DebugLog.logErrorMessage(LOG_TAG, "parseEndTag() user consent type empty");
        }
        // A missing URL counts only for required items, and only when the residentArea value
        // stored in config equals 1029. Otherwise an empty URL is accepted and no link entry is
        // made.
        if (TextUtils.isEmpty(consentUrl) && "required".equalsIgnoreCase(consentType)) {
            if (config.getMinAge() == 1029) {
                needThrowExceptionFlag = true;
                DebugLog.logErrorMessage(LOG_TAG, "parseEndTag() user consent Url empty");
            }
        }
        if (needThrowExceptionFlag) {
            throw new XmlPullParserException("parseEndTag() user consent invalid consentItem");
        }
    }

    /**
     * Builds the cross product of languages and FAQ entries, with the language loop outside so the
     * output is grouped by language. For example, languages [en, fr] and FAQs [a, b] give en/a,
     * en/b, fr/a, fr/b, each URL made by replaceLanguage from the template and that language. With
     * no notificationFaqLanguage items the result is empty, so every FAQ is dropped.
     */
    private void expandNotificationFaqs() {
        ArrayList<RegionalNotificationFaqData> expandList = new ArrayList<>();
        for (String expandLanguage : notificationFaqLanguages) {
            for (RegionalNotificationFaqData notificationFaqData : notificationFaqs) {
                RegionalNotificationFaqData expandedData = new RegionalNotificationFaqData();
                expandedData.setId(notificationFaqData.getId());
                expandedData.setUrl(replaceLanguage(notificationFaqData.getUrl(), expandLanguage));
                expandedData.setLanguage(expandLanguage);
                expandList.add(expandedData);
            }
        }
        notificationFaqs = expandList;
    }

    /**
     * Merges languages with any contentLanguages not already present, keeping order. Languages
     * [ja, en] and content languages [en, fr] give ja, en, fr. Every field starts as "", so a
     * language found in only one list leaves the other group's fields empty. Here fr gets only a
     * code and a display order, while ja gets only names and URLs.
     */
    private ArrayList<RegionalLanguageData> buildLanguageDataList(RegionalLanguageData source, Map<String, String> termsOfUse, Map<String, String> termsOfUseCloud) {
        ArrayList<RegionalLanguageData> list = new ArrayList<>();
        ArrayList<String> commonLanguageList = new ArrayList<>();
        for (String language : languages) {
            commonLanguageList.add(language);
        }
        for (String contentLanguage : contentLanguages) {
            if (!commonLanguageList.contains(contentLanguage)) {
                commonLanguageList.add(contentLanguage);
            }
        }
        for (String commonLanguageCode : commonLanguageList) {
            RegionalLanguageData item = new RegionalLanguageData();
            item.setLanguageName(commonLanguageCode);
            item.setLanguageCode("");
            item.setLocalName("");
            item.setLocalCode("");
            item.setNativeName("");
            item.setFlagUrl("");
            item.setIconUrl("");
            item.setDisplayOrder("");
            // The names come from the termsOfUse and termsOfUse_Cloud bodies. HashMap.get returns
            // null when no "<lang>_body" exists for that language, and that null replaces the ""
            // set above.
            if (languages.contains(commonLanguageCode)) {
                item.setLocalName(termsOfUse.get(commonLanguageCode));
                item.setNativeName(termsOfUseCloud.get(commonLanguageCode));
                item.setFlagUrl(replaceLanguage(source.getFlagUrl(), commonLanguageCode));
                item.setIconUrl(replaceLanguage(source.getIconUrl(), commonLanguageCode));
            }
            if (contentLanguages.contains(commonLanguageCode)) {
                item.setLanguageCode(replaceLanguage(source.getLanguageCode(), commonLanguageCode));
                // The local code is filled only when termsOfUseCVer set one on the template.
                // Otherwise it stays "".
                if (source.getLocalCode() != null) {
                    item.setLocalCode(replaceLanguage(source.getLocalCode(), commonLanguageCode));
                }
                item.setDisplayOrder(replaceLanguage(source.getDisplayOrder(), commonLanguageCode));
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Uses the same language union as buildLanguageDataList. Each language is paired with each
     * consent link, so two languages and three links give six entries. Url and title are copied as
     * stored at the consentItem end (the consent id and the msgId), name is the language code, and
     * the link text comes from replaceLanguage.
     */
    private ArrayList<RegionalUserConsentLinkUrlData> buildConsentLinkUrlList() {
        ArrayList<String> allLanguages = new ArrayList<>(languages);
        for (String contentLanguage : contentLanguages) {
            if (!allLanguages.contains(contentLanguage)) {
                allLanguages.add(contentLanguage);
            }
        }
        ArrayList<RegionalUserConsentLinkUrlData> list = new ArrayList<>();
        for (String languageCode : allLanguages) {
            for (RegionalUserConsentLinkUrlData source : consentLinkUrls) {
                RegionalUserConsentLinkUrlData item = new RegionalUserConsentLinkUrlData();
                item.setUrl(source.getUrl());
                item.setName(languageCode);
                item.setLinkText(replaceLanguage(source.getLinkText(), languageCode));
                item.setTitle(source.getTitle());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Gives the next application or panel empty tracking maps. Events from one element are not
     * carried into the next, whether or not the earlier element was kept.
     */
    private void resetJsonObjects() {
        firebaseEvents = new JSONObject();
        firebaseUserProperties = new JSONObject();
        amplitudeEvents = new JSONObject();
        amplitudeUserProperties = new JSONObject();
        brazeEvents = new JSONObject();
        brazeUserProperties = new JSONObject();
    }

    /**
     * Has two kinds of outcome. It returns false, skipping the panel without error, when the panel
     * is not available or has an empty panel URL. It throws when a URL has characters outside the
     * allowed set or is only a scheme, or when the ID is outside 1 to 999 or repeated. The ID is
     * recorded only after every check passes.
     */
    private boolean isPanelEnabled(Integer enable, String panelUrl, String webUrl, int panelID) throws XmlPullParserException {
        if (enable == null) {
            return false;
        }

        if (enable == 1) {
            DebugLog.logVerboseLogcat(LOG_TAG, "Avariable Yes");
        } else {
            DebugLog.logVerboseLogcat(LOG_TAG, "isPanelEnable() Avariable not Yes");
            return false;
        }

        if (TextUtils.isEmpty(panelUrl)) {
            DebugLog.logVerboseLogcat(LOG_TAG, "isPanelEnable() panel URL empty");
            return false;
        }

        // Anchored at both ends, so the whole URL may contain only ASCII letters, digits and . : /
        // + _ - # ? = & ; % ~. A URL with a space or a non-ASCII character fails find and throws.
        Pattern p = Pattern.compile("^[a-zA-Z0-9\\.:/\\+\\_\\-\\#\\?\\=\\&\\;\\%\\~]+$");  // 正規表現
        if (!p.matcher(panelUrl).find()) {
            // 指定された以外の文字である
            DebugLog.logWarning(LOG_TAG, "isPanelEnable() panel URL irregular");
            throw new XmlPullParserException("WevViewPanel panel url false");
        }

        // Only an exact bare scheme is rejected here. Anything longer that passes the character
        // check is accepted.
        if (panelUrl.equals("http://") || panelUrl.equals("https://")) {
            // 頭だけNG
            throw new XmlPullParserException("WevViewPanel panel url head nly");
        }

        // The web URL is optional. It is validated with the same rules only when present.
        if (!TextUtils.isEmpty(webUrl)) {
            if (!p.matcher(webUrl).find()) {
                // 指定された以外の文字である
                DebugLog.logWarning(LOG_TAG, "isPanelEnable() web URL irregular");
                throw new XmlPullParserException("WevViewPanel web url false");
            }

            if (webUrl.equals("http://") || webUrl.equals("https://")) {
                // 頭だけNG
                throw new XmlPullParserException("WevViewPanel web url head only");
            }
        }

        // Valid IDs run from 1 to 999 inclusive. For example, 0 and 1000 both throw.
        if (panelID <= 0) {
            DebugLog.logErrorMessage(LOG_TAG, "isPanelEnable() panelID minus");
            throw new XmlPullParserException("WevViewPanel panelID minus");
        }

        if (panelID > 999) {
            DebugLog.logErrorMessage(LOG_TAG, "isPanelEnable() panelID over Max");
            throw new XmlPullParserException("WevViewPanel panelID over max");
        }

        // The ID set covers the whole document, so a second panel with the same ID throws even
        // when the first panel is in another section.
        if (panelIds.contains(panelID)) {
            throw new XmlPullParserException("WevViewPanel panelID over max");
        } else {
            panelIds.add(panelID);
        }

        return true;
    }

    /**
     * Joins the secretQuestion1 and secretQuestion2 texts with a comma and splits the result, so
     * each text may itself be a comma list. For "1,2" and "3" the ids are 1, 2 and 3. Each must
     * equal the id of at least one secretQuestionString body already read, or the method returns
     * false. A null text becomes the string "null" through concatenation.
     */
    private boolean checkMessageIds() {
        String idList = config.getCalorieFormat() + "," + config.getCalorieUnit();
        DebugLog.logVerboseLogcat(LOG_TAG, "checkMessageId() idList = " + idList);
        String[] ids = idList.split(",");
        for (String id : ids) {
            DebugLog.logVerboseLogcat(LOG_TAG, "checkMessageId() msgId = " + id);
            boolean isContains = false;
            for (SecretQuestionLanguageConfigData data : secretQuestionLanguages) {
                if (id.equals(data.getLanguageCode())) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                return false;
            }
        }
        return true;
    }

    /**
     * パース済みデータをデータモデルに変換する.
     *
     * @return 国別情報データモデル
     * @throws XmlPullParserException  XMLフォーマットエラー
     */
    BaseDataModel toDataModel() throws XmlPullParserException {
        // The fields read below are the ones filled by onStartTag and onEndTag during this call.
        // The steps after it only reshape or check what was collected.
        parseDocument();

        // FAQ entries are expanded per language here, after all of them and all
        // notificationFaqLanguage items have been read.
        expandNotificationFaqs();

        // An empty consent list makes the whole parse fail, even when every other section was
        // valid.
        if (consentItems == null || consentItems.size() == 0) {
            DebugLog.logErrorMessage(LOG_TAG, "parseToDataModel() user consent null or empty");
            throw new XmlPullParserException("parseToDataModel() user consent null or empty consentItem");
        }

        ArrayList<RegionalLanguageData> languageDataList = buildLanguageDataList(languageData, termsOfUseBodies, termsOfUseCloudBodies);
        ArrayList<RegionalUserConsentLinkUrlData> consentLinkUrlList = buildConsentLinkUrlList();
        return new RegionalConfigDataModel(config, languageDataList, heightList, weightList, walkStrideList, spAppSettingList, secretQuestionLanguages, communicationSituationLanguages, panelList, historyTakingQuestions, purposeOfUseQuestions, migrationFaqList, consentItems, deviceRegistCompleteMsgs, notificationSettings, notificationFaqs, consentLinkUrlList);
    }

    /**
     * XML 終了タグを解析.
     *
     * @param name タグ名
     * @throws XmlPullParserException XMLフォーマットエラー
     */
    @Override
    void onEndTag(String name) throws XmlPullParserException {
        // 終了タグに応じた処理を呼び出す.
        if (name.equals("termsOfUse") || name.equals("termsOfUse_Cloud") || name.equals("secretQuestionString")
                || name.equals("commStateEmailTitle") || name.equals("commStateEmailBody")) {
            // Clearing the selector makes later "_body" tags outside these wrappers do nothing,
            // because the start-tag branch returns when no selector is set.
            multiLanguageTag = null;
            return;
        }

        // Closing any of the three wrappers clears userTag, so a later range child end tag is not
        // mistaken for a range row.
        if (name.equals("userInputDefault") || name.equals("userInputRange") || name.equals("appSetting")) {
            userTag = null;
            return;
        }

        // Inside userInputRange every end tag returns here. This includes min, max and unit, so
        // none of them reaches the checks below.
        if (userTag == ENUM_TAG_USER.USER_INPUT_RANGE) {
            if (name.equals("height")) {
                // The row is built from the buffers, one slot per setter: the stored residentArea
                // value, unit, then the min text, max text and default text, in the order shown.
                // Code that reads the row must use the same pairing.
                RegionalHeightConfigData regionalHeightConfigData = new RegionalHeightConfigData();
                regionalHeightConfigData.setHeightMin(config.getMinAge());
                regionalHeightConfigData.setHeightMax(unit);
                regionalHeightConfigData.setUnitLabel(min);
                regionalHeightConfigData.setUnitSymbol(max);
                regionalHeightConfigData.setUnitName(defaultValue);
                heightList.add(regionalHeightConfigData);

                // Clearing the buffers stops the next row from reusing these values. A row that
                // lacks a min tag gets null.
                unit = null;
                min = null;
                max = null;
                defaultValue = null;
                return;
            }
            if (name.equals("weight")) {
                RegionalWeightConfigData regionalWeightConfigData = new RegionalWeightConfigData();
                regionalWeightConfigData.setMinValue(config.getMinAge());
                regionalWeightConfigData.setMaxValue(unit);
                regionalWeightConfigData.setUnitName(min);
                regionalWeightConfigData.setUnitLabel(max);
                regionalWeightConfigData.setUnitCode(defaultValue);
                weightList.add(regionalWeightConfigData);

                unit = null;
                min = null;
                max = null;
                defaultValue = null;
                return;
            }
            // Stride rows take no default value, so only unit, min and max are copied and cleared.
            if (name.equals("walkstride")) {
                RegionalStrideConfigData regionalStrideConfigData = new RegionalStrideConfigData();
                regionalStrideConfigData.setStrideMinValue(config.getMinAge());
                regionalStrideConfigData.setStrideMaxValue(unit);
                regionalStrideConfigData.setStrideUnitLabel(min);
                regionalStrideConfigData.setStrideUnitSymbol(max);
                walkStrideList.add(regionalStrideConfigData);

                unit = null;
                min = null;
                max = null;
            }
            return;
        }

        // For an Android-available application this checks the required children and turns titles,
        // overviews and jsItems into JSON strings. It filters the category list and then adds one
        // record. The buffers below are reset in every case, so a skipped application does not
        // leak values into the next one.
        if (name.equals("application")) {
            if (androidAvailable != null && androidAvailable == 1) {
                // These were set to null at the application start tag, so a missing uuid,
                // indexOfDisplayTrigger, title, magnificationRatio, needCloud or isPaidContent
                // child makes the parse fail.
                if (contentUuid == null || triggerIndexList == null || titles == null || magnificationRatio == null || needCloud == null || isPaidContent == null) {
                    throw new XmlPullParserException("JSONException parameter is null ");
                }
                if (!Utility.isValidTriggerIndexes(triggerIndexList)) {
                    throw new XmlPullParserException("indexOfDisplayTrigger is invalid");
                }
                // title
                try {
                    // Copies the language-to-title map into a JSONObject. Any JSONException from
                    // put is rethrown as XmlPullParserException.
                    JSONObject tmpJson = new JSONObject();
                    for (Object key : titles.keySet()) {
                        tmpJson.put(key.toString(), titles.get(key));
                    }
                    titleJson = tmpJson.toString();
                    if (titleJson.length() == 0) {
                        throw new XmlPullParserException("JSONException Title size 0 ");
                    }
                } catch (JSONException e) {
                    throw new XmlPullParserException("JSONException Title : " + e.getMessage());
                }
                // overview
                try {
                    JSONObject tmpJson = new JSONObject();
                    for (Object key : overviews.keySet()) {
                        tmpJson.put(key.toString(), overviews.get(key));
                    }
                    overviewJson = tmpJson.toString();
                } catch (JSONException e) {
                    throw new XmlPullParserException("JSONException Overview : " + e.getMessage());
                }
                // jsItems
                String jsItemJson = null;
                // Turns the jsItem id-to-flag map into a JSON object string such as {"someId":1}.
                try {
                    JSONObject tmpJson = new JSONObject();
                    for (Object key : jsItems.keySet()) {
                        tmpJson.put(key.toString(), jsItems.get(key));
                    }
                    jsItemJson = tmpJson.toString();
                } catch (JSONException e) {
                    throw new XmlPullParserException("JSONException jsItem : " + e.getMessage());
                }
                // contentsCategory
                StringBuilder contentsCategoryBuilder = new StringBuilder();
                // Keeps only the comma-separated parts for which Utility.parseHexInt returns zero
                // or more, and joins them again with commas. If every part is rejected, the result
                // is 0xFFFF, the same string the start tag sets when no contentsCategory child
                // appears.
                String[] categoryArray = contentsCategory.split(",");
                for (String category : categoryArray) {
                    if (Utility.parseHexInt(category) >= 0) {
                        if (contentsCategoryBuilder.length() > 0) {
                            contentsCategoryBuilder.append(",");
                        }
                        contentsCategoryBuilder.append(category);
                    }
                }
                if (contentsCategoryBuilder.length() == 0) {
                    contentsCategoryBuilder.append("0xFFFF");
                }
                // The setter names do not describe the values they receive. For example, the
                // application id goes into settingOrder, the uuid into settingIconUrl and the
                // title JSON into settingUrl. Code that reads RegionalSpAppSettingConfigData must
                // use the pairing shown here.
                RegionalSpAppSettingConfigData regionalSpAppSettingConfigData = new RegionalSpAppSettingConfigData();
                regionalSpAppSettingConfigData.setSettingOrder(applicationId);
                regionalSpAppSettingConfigData.setSettingIconUrl(contentUuid);
                regionalSpAppSettingConfigData.setSettingTitle(panelUrl);
                regionalSpAppSettingConfigData.setSettingFooter(webUrl);
                regionalSpAppSettingConfigData.setSettingSubtitle(triggerIndexList);
                regionalSpAppSettingConfigData.setSettingVersion(index);
                regionalSpAppSettingConfigData.setSettingLabel(alarmNotificationUrl);
                regionalSpAppSettingConfigData.setSettingLevel(contentOrder);
                regionalSpAppSettingConfigData.setSettingUrl(titleJson);
                regionalSpAppSettingConfigData.setSettingTarget(overviewJson);
                regionalSpAppSettingConfigData.setSettingHelpText(contentsCategoryBuilder.toString());
                regionalSpAppSettingConfigData.setSettingMinCount(magnificationRatio);
                regionalSpAppSettingConfigData.setSettingMaxCount(addFavorite);
                regionalSpAppSettingConfigData.setSettingFlags(needCloud);
                regionalSpAppSettingConfigData.setSettingTimeout(isPaidContent);
                regionalSpAppSettingConfigData.setSettingBody(serviceStartDate);
                regionalSpAppSettingConfigData.setSettingHeader(serviceEndDate);
                // Each tracking map is stored as its JSON string. An empty map gives "{}".
                regionalSpAppSettingConfigData.setSettingScheme(firebaseEvents.toString());
                regionalSpAppSettingConfigData.setSettingPath(firebaseUserProperties.toString());
                regionalSpAppSettingConfigData.setSettingQuery(amplitudeEvents.toString());
                regionalSpAppSettingConfigData.setSettingFragment(amplitudeUserProperties.toString());
                regionalSpAppSettingConfigData.setSettingAnchor(brazeEvents.toString());
                regionalSpAppSettingConfigData.setSettingNote(brazeUserProperties.toString());
                regionalSpAppSettingConfigData.setSettingPriority(jsAccess);
                regionalSpAppSettingConfigData.setSettingCategory(jsItemJson);
                spAppSettingList.add(regionalSpAppSettingConfigData);
            }

            applicationId = null;
            panelUrl = null;
            webUrl = null;
            triggerIndexList = null;
            index = null;
            alarmNotificationUrl = null;
            // Empty maps are left here, but the next application or panel start tag sets titles
            // back to null, so the required-title check still applies.
            titles = new HashMap<>();
            overviews = new HashMap<>();
            androidAvailable = null;
            resetJsonObjects();
            return;
        }

        // When migrationExecution is 1, all five values must be present, both dates must parse to
        // zero or more, and the start must not be after the end. Equal dates pass. Whatever the
        // execution flag, the values are then copied into config and FAQ entries are made.
        if (name.equals("migration_for_us_can")) {
            if (migrationExecution != null && migrationExecution == 1) {
                // 移行キー操作有効判定
                if (migrationStartDate != null && migrationEndDate != null &&
                        migrationSuccessUrl != null && migrationFailureUrl != null && migrationPrivacyPolicyVer != null) {
                    // A negative result from TimeUtil.parseCompactDateTime is treated as an
                    // unparseable date.
                    long startDate = TimeUtil.parseCompactDateTime(migrationStartDate);
                    long endDate = TimeUtil.parseCompactDateTime(migrationEndDate);
                    if (startDate < 0 || endDate < 0 || startDate > endDate) {
                        throw new XmlPullParserException("parseEndTag() invalid migration date value secretQuestion");
                    }
                } else {
                    throw new XmlPullParserException("parseEndTag() migration info is null secretQuestion");
                }
            }
            config.setAppVersionMax(migrationExecution);
            config.setSyncLabel(migrationStartDate);
            config.setHelpTitle(migrationEndDate);
            config.setRetryLabel(migrationSuccessUrl);
            config.setTimeoutLabel(migrationFailureUrl);
            config.setPageLabel(migrationPrivacyPolicyVer);

            // 移行FAQ作成
            for (String language : migrationFaqLanguages) {
                // Each language gets one success entry from migrationSuccessUrl. FaqQuestion holds
                // the language code and FaqAnswer the literal "Success". The languageForMigration
                // items must be read before this end tag to be included.
                RegionalLanguageForMigrationFaqData languageForMigrationFaqData = new RegionalLanguageForMigrationFaqData();
                languageForMigrationFaqData.setFaqTitle(replaceLanguage(migrationSuccessUrl, language));
                languageForMigrationFaqData.setFaqAnswer("Success");
                languageForMigrationFaqData.setFaqQuestion(language);
                migrationFaqList.add(languageForMigrationFaqData);
            }
            // Failure entries are added only after all success entries. Languages [en, fr] give en
            // Success, fr Success, en Failure, fr Failure.
            for (String language : migrationFaqLanguages) {
                RegionalLanguageForMigrationFaqData languageForMigrationFaqData = new RegionalLanguageForMigrationFaqData();
                languageForMigrationFaqData.setFaqTitle(replaceLanguage(migrationFailureUrl, language));
                languageForMigrationFaqData.setFaqAnswer("Failure");
                languageForMigrationFaqData.setFaqQuestion(language);
                migrationFaqList.add(languageForMigrationFaqData);
            }

            migrationExecution = null;
            migrationStartDate = null;
            migrationEndDate = null;
            migrationSuccessUrl = null;
            migrationFailureUrl = null;
            migrationPrivacyPolicyVer = null;
            return;
        }

        if (name.equals("languageForMigration")) {
            inLanguageForMigration = false;
            return;
        }

        if (name.equals("language")) {
            inLanguage = false;
            return;
        }

        if (name.equals("contentLanguage")) {
            inContentLanguage = false;
            return;
        }

        // Validates the ids here, so secretQuestion1, secretQuestion2 and every
        // secretQuestionString body must appear inside or before the secretQuestion element.
        if (name.equals("secretQuestion")) {
            if (!checkMessageIds()) {
                throw new XmlPullParserException("parseEndTag() invalid Message Id secretQuestion");
            }
            return;
        }

        // isPanelEnabled both decides whether the panel is kept and may throw. The rest mirrors
        // the application path, but there is no jsItems JSON, and contentsCategory is stored as
        // read, without the hex filtering.
        if (name.equals("panel")) {
            if (isPanelEnabled(androidAvailable, panelUrl, webUrl, panelId)) {
                if (contentUuid == null || triggerIndexList == null || titles == null || magnificationRatio == null || needCloud == null || isPaidContent == null) {
                    throw new XmlPullParserException("JSONException parameter is null ");
                }

                if (!Utility.isValidTriggerIndexes(triggerIndexList)) {
                    throw new XmlPullParserException("indexOfDisplayTrigger is invalid");
                }
                // title
                try {
                    JSONObject tmpJson = new JSONObject();
                    for (Object key : titles.keySet()) {
                        tmpJson.put(key.toString(), titles.get(key));
                    }
                    titleJson = tmpJson.toString();
                    if (titleJson.length() == 0) {
                        throw new XmlPullParserException("JSONException Title size 0 ");
                    }
                } catch (JSONException e) {
                    throw new XmlPullParserException("JSONException Title : " + e.getMessage());
                }
                // overview
                try {
                    JSONObject tmpJson = new JSONObject();
                    for (Object key : overviews.keySet()) {
                        tmpJson.put(key.toString(), overviews.get(key));
                    }
                    overviewJson = tmpJson.toString();
                } catch (JSONException e) {
                    throw new XmlPullParserException("JSONException Overview : " + e.getMessage());
                }

                // The pairing is the same kind as for applications: the panel id goes into
                // panelOrder, the panel URL into panelTitle and the trigger list into panelUrl.
                // Readers must use these slots.
                RegionalGenericWebPanelConfigData regionalGenericWebPanelConfigData = new RegionalGenericWebPanelConfigData();
                regionalGenericWebPanelConfigData.setPanelOrder(panelId);
                regionalGenericWebPanelConfigData.setPanelTitle(panelUrl);
                regionalGenericWebPanelConfigData.setPanelSubtitle(webUrl);
                regionalGenericWebPanelConfigData.setPanelUrl(triggerIndexList);
                regionalGenericWebPanelConfigData.setPanelIconUrl(contentUuid);
                regionalGenericWebPanelConfigData.setPanelHeight(contentOrder);
                regionalGenericWebPanelConfigData.setPanelBackground(titleJson);
                regionalGenericWebPanelConfigData.setPanelTheme(overviewJson);
                regionalGenericWebPanelConfigData.setPanelLabel(contentsCategory);
                regionalGenericWebPanelConfigData.setPanelMinVersion(magnificationRatio);
                regionalGenericWebPanelConfigData.setPanelMaxVersion(addFavorite);
                regionalGenericWebPanelConfigData.setPanelFlags(needCloud);
                regionalGenericWebPanelConfigData.setPanelTimeout(isPaidContent);
                regionalGenericWebPanelConfigData.setPanelFooter(serviceStartDate);
                regionalGenericWebPanelConfigData.setPanelHeader(serviceEndDate);
                regionalGenericWebPanelConfigData.setPanelTarget(firebaseEvents.toString());
                regionalGenericWebPanelConfigData.setPanelScheme(firebaseUserProperties.toString());
                regionalGenericWebPanelConfigData.setPanelPath(amplitudeEvents.toString());
                regionalGenericWebPanelConfigData.setPanelQuery(amplitudeUserProperties.toString());
                regionalGenericWebPanelConfigData.setPanelFragment(brazeEvents.toString());
                regionalGenericWebPanelConfigData.setPanelAnchor(brazeUserProperties.toString());

                panelList.add(regionalGenericWebPanelConfigData);
            }
            // The per-panel values are cleared whether or not the panel was kept. contentUuid and
            // the other required values are reset by the next start tag instead.
            titles = new HashMap<>();
            overviews = new HashMap<>();
            panelId = null;
            androidAvailable = null;
            panelUrl = null;
            webUrl = null;
            resetJsonObjects();
            return;
        }

        // Resetting pouType means answers outside historyTaking and purposeOfUse are dropped.
        if (name.equals("historyTaking")) {
            pouType = ENUM_HT_POU.INPUT_NONE;
            return;
        }

        if (name.equals("purposeOfUse")) {
            pouType = ENUM_HT_POU.INPUT_NONE;
            return;
        }

        if (name.equals("consentItem")) {
            // コンセントアイテムチェック
            checkConsentItem();

            // Built only after checkConsentItem passes. The stored residentArea value goes in as
            // the consent version, and id, logType, order and text fill the other slots shown.
            RegionalUserConsentData consentItem = new RegionalUserConsentData();
            consentItem.setConsentVersion(config.getMinAge());
            consentItem.setConsentTitle(consentId);
            consentItem.setConsentBody(consentLogType);
            consentItem.setConsentOrder(consentOrder);
            consentItem.setConsentLink(consentText);

            // Case is ignored, so "Required" also sets 1. Any other type that passed the check
            // (optional) sets 0.
            if ("required".equalsIgnoreCase(consentType)) {
                consentItem.setConsentRequired(1);
            } else {
                consentItem.setConsentRequired(0);
            }

            consentItems.add(consentItem);
            // もし<consentUrl>データありの場合
            if (!TextUtils.isEmpty(consentUrl)) {
                // A link template is stored only when the consentUrl text was non-empty. The URL
                // text goes into linkText, the consent id into url and the msgId attribute into
                // title. buildConsentLinkUrlList reads them in this arrangement.
                RegionalUserConsentLinkUrlData consentLinkUrl = new RegionalUserConsentLinkUrlData();
                consentLinkUrl.setLinkText(consentUrl);
                consentLinkUrl.setUrl(consentId);
                consentLinkUrl.setTitle(consentUrlMsgId);
                consentLinkUrls.add(consentLinkUrl);
            }
            consentId = null;
            consentLogType = null;
            consentText = null;
            consentType = null;
            // Back to the -1 sentinel, so the next item's order must come from its own start tag.
            consentOrder = -1;
            consentUrl = null;
            consentUrlMsgId = null;
            return;
        }

        if (name.equals("title")) {
            inTitle = false;
            return;
        }

        if (name.equals("overview")) {
            inOverview = false;
            return;
        }

        if (name.equals("messageList")) {
            inMessageList = false;
            return;
        }

        // Cleared only while inside messageList, matching the start-tag condition.
        if (name.equals("deviceRegistrationCompleted") && inMessageList) {
            inDeviceRegistrationCompleted = false;
            return;
        }

        // Closing a tracker section stops leaf tags from being stored until another tracker opens.
        if (name.equals("Firebase")) {
            trackerType = TRACKER.NONE;
            return;
        }

        if (name.equals("Amplitude")) {
            trackerType = TRACKER.NONE;
            return;
        }

        if (name.equals("Braze")) {
            trackerType = TRACKER.NONE;
            return;
        }

        if (name.equals("events")) {
            trackingItem = TRACKING_ITEM.NONE;
            return;
        }

        if (name.equals("userProperties")) {
            trackingItem = TRACKING_ITEM.NONE;
            return;
        }

        // These end tags are handled only inside notificationSetting. Closing a category resets
        // its id to -1, so items outside a category cannot reuse it.
        if (inNotificationSetting) {
            if (name.equals("category")) {
                inCategory = false;
                categoryId = -1;
                return;
            }
            if (name.equals("notificationFaqLanguage")) {
                inNotificationFaqLanguage = false;
                return;
            }
            if (name.equals("urlList")) {
                inUrlList = false;
                return;
            }
            if (name.equals("notificationSetting")) {
                inNotificationSetting = false;
            }
        }
    }

    /**
     * XML 開始タグを解析.
     *
     * @param name タグ名
     * @throws IOException             XMLデータ読み込みエラー
     * @throws XmlPullParserException XMLフォーマットエラー
     */
    @Override
    void onStartTag(String name) throws IOException, XmlPullParserException {
        // 開始タグに応じた処理を呼び出す.
        if (name.equals("residentArea")) {
            // The chain of checks is ordered and each match returns, so an earlier name check
            // wins. The catch-all branches further down (inLanguage, inTitle, tracking and others)
            // see only tags that matched no named check above them.
            config.setMinAge(readIntFromText());
            return;
        }
        if (name.equals("language")) {
            // Sets the flag that sends each following child tag, whatever its name, to the
            // language catch-all, as long as no earlier named check matches it.
            inLanguage = true;
            return;
        }
        if (name.equals("contentLanguage")) {
            inContentLanguage = true;
            return;
        }
        if (name.equals("contact")) {
            // Plain scalar tags. Each reads its text or number and stores it in the config or
            // template slot given by its setter. The tag names and setter names differ, so use
            // this chain to find where a value ends up.
            config.setMaxAgeLabel(readStringFromText());
            return;
        }
        if (name.equals("infoUrl")) {
            languageData.setFlagUrl(readStringFromText());
            return;
        }
        if (name.equals("infoData")) {
            languageData.setIconUrl(readStringFromText());
            return;
        }
        if (name.equals("residentArea")) {
            config.setMinAge(readIntFromText());
            return;
        }
        if (name.equals("cloudUrl")) {
            config.setSupportUrl(readStringFromText());
            return;
        }
        if (name.equals("dspSharingUrl")) {
            config.setPrivacyUrl(readStringFromText());
            return;
        }
        if (name.equals("appID")) {
            config.setTermsUrl(readStringFromText());
            return;
        }
        if (name.equals("appKey")) {
            config.setFaqUrl(readStringFromText());
            return;
        }
        if (name.equals("timeout")) {
            config.setAppVersionMin(readIntFromText());
            return;
        }
        if (name.equals("accountType")) {
            config.setSyncInterval(readIntFromText());
            return;
        }
        if (name.equals("countryCode")) {
            config.setHelpUrl(readStringFromText());
            return;
        }
        if (name.equals("dispSkipButton")) {
            // Only "No", in any case, gives 0. Any other text gives 1, for example "no" gives 0
            // and "off" gives 1. This is the reverse of the Yes-checks below, where unknown text
            // gives 0.
            if (readStringFromText().equalsIgnoreCase("No")) {
                config.setRetryCount(0);
            } else {
                config.setRetryCount(1);
            }
            return;
        }
        if (name.equals("syncManualData")) {
            // "Yes" in any case gives 1, and anything else gives 0.
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setTimeoutSeconds(1);
            } else {
                config.setTimeoutSeconds(0);
            }
            return;
        }
        if (name.equals("syncOcrData")) {
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setPageSize(1);
            } else {
                config.setPageSize(0);
            }
            return;
        }
        if (name.equals("noteForPasswordReset")) {
            config.setContactEmail(readStringFromText());
            return;
        }
        if (name.equals("noteForEmailVerification")) {
            config.setCopyrightText(readStringFromText());
            return;
        }
        if (name.equals("termsOfUse")) {
            // Selects where the following "<lang>_body" children go. The selector stays set until
            // the wrapper's end tag clears it.
            multiLanguageTag = ENUM_TAG_MULTI_LANGUAGE.TERMS_OF_USE;
            return;
        }
        if (name.equals("termsOfUse_Cloud")) {
            multiLanguageTag = ENUM_TAG_MULTI_LANGUAGE.TARMS_OF_USE_CLOUD;
            return;
        }
        if (name.equals("commStateEmailTitle")) {
            multiLanguageTag = ENUM_TAG_MULTI_LANGUAGE.COMMUNICATION_SITUATION_EMAIL_TITLE;
            return;
        }
        if (name.equals("commStateEmailBody")) {
            multiLanguageTag = ENUM_TAG_MULTI_LANGUAGE.COMMUNICATION_SITUATION_EMAIL_LETTER_BODY;
            return;
        }
        if (name.equals("termsOfUseVer")) {
            // The ver attribute goes into config. The text becomes the template languageCode,
            // which is expanded per content language later.
            config.setLicenseText(readStringFromAttribute("ver"));
            languageData.setLanguageCode(readStringFromText());
            return;
        }
        if (name.equals("termsOfUseCVer")) {
            config.setBannerText(readStringFromAttribute("ver"));
            languageData.setLocalCode(readStringFromText());
            return;
        }

        // 言語別本文タグ（"<言語>_body"）
        if (name.endsWith("_body")) {
            // The language is the text before the first underscore, so "en_body" gives "en" and
            // "zh_TW_body" gives "zh". When no selector is set, the body is ignored.
            String language = name.split("_")[0];
            if (multiLanguageTag != null) {
                switch (multiLanguageTag) {
                    case TERMS_OF_USE:
                        termsOfUseBodies.put(language, readStringFromText());
                        return;

                    case TARMS_OF_USE_CLOUD:
                        termsOfUseCloudBodies.put(language, readStringFromText());
                        return;

                    case SECRET_QUESTION_STRING: {
                        // The language goes into question and the id of the enclosing
                        // secretQuestionString into languageCode. checkMessageIds matches against
                        // languageCode.
                        SecretQuestionLanguageConfigData secretQuestion = new SecretQuestionLanguageConfigData();
                        secretQuestion.setQuestion(language);
                        secretQuestion.setLanguageCode(messageId);
                        secretQuestion.setHint(readStringFromText());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) messageId = " + secretQuestion.getLanguageCode());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) language = " + secretQuestion.getQuestion());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) QuestionDetail = " + secretQuestion.getHint());
                        secretQuestionLanguages.add(secretQuestion);
                        return;
                    }

                    case COMMUNICATION_SITUATION_EMAIL_TITLE: {
                        // Each title body always adds a new entry, even when its language already
                        // has one.
                        RegionalLanguageDataForCommunicationSituationData situation = new RegionalLanguageDataForCommunicationSituationData();
                        situation.setSituationTitle(language);
                        situation.setSituationBody(readStringFromText());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) LanguageId = " + situation.getSituationTitle());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) Title = " + situation.getSituationBody());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) LetterBody = " + situation.getSituationNote());
                        communicationSituationLanguages.add(situation);
                        return;
                    }

                    case COMMUNICATION_SITUATION_EMAIL_LETTER_BODY: {
                        // 同じ言語のタイトルがあれば本文を追加する
                        for (RegionalLanguageDataForCommunicationSituationData existing : communicationSituationLanguages) {
                            // Titles must come before bodies for a language to merge into one
                            // entry. If a body comes first, it creates its own entry, and the
                            // later title adds a second one.
                            if (existing.getSituationTitle().equals(language)) {
                                existing.setSituationNote(readStringFromText());
                                DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) LanguageId = " + existing.getSituationTitle());
                                DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) Title = " + existing.getSituationBody());
                                DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) LetterBody = " + existing.getSituationNote());
                                return;
                            }
                        }
                        RegionalLanguageDataForCommunicationSituationData situation = new RegionalLanguageDataForCommunicationSituationData();
                        situation.setSituationTitle(language);
                        situation.setSituationNote(readStringFromText());
                        communicationSituationLanguages.add(situation);
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) LanguageId = " + situation.getSituationTitle());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) Title = " + situation.getSituationBody());
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SUFFIX_BODY) LetterBody = " + situation.getSituationNote());
                        return;
                    }

                    default:
                        DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() XmlPullParserException");
                        throw new XmlPullParserException("parseToDataModel() invalid place tag for letterBody");
                }
            }
            return;
        }

        if (name.equals("privacyPolicyVer")) {
            // Both privacyPolicyVer and privacyPolicy write the template displayOrder, so
            // whichever comes later in the document wins.
            config.setDateFormat(readStringFromAttribute("ver"));
            languageData.setDisplayOrder(readStringFromText());
            return;
        }
        if (name.equals("userConsentVer")) {
            config.setContactLabel(readStringFromAttribute("ver"));
            // The msgId attribute is optional and may be stored as null.
            config.setCopyrightFormat(readStringFromAttributeOrNull("msgId"));
            return;
        }
        if (name.equals("consentItem")) {
            // The item's id, order and logType come from attributes. Text, type and URL come from
            // child tags and are checked together at the end tag.
            consentId = readStringFromAttribute("id");
            consentOrder = readIntFromAttribute("order");
            consentLogType = readStringFromAttribute("logType");
            return;
        }
        if (name.equals("consentText")) {
            consentText = readStringFromText();
            return;
        }
        if (name.equals("consentType")) {
            consentType = readStringFromText();
            return;
        }
        if (name.equals("consentUrl")) {
            // The URL text may be empty, which means the item gets no link template at the end
            // tag.
            consentUrlMsgId = readStringFromAttributeOrNull("msgId");
            consentUrl = readStringOrEmpty();
            return;
        }
        if (name.equals("privacyPolicy")) {
            // A missing needAgree attribute leaves "" and gives 0. Only "Yes", in any case, gives
            // 1.
            String needAgree = "";
            try {
                needAgree = readStringFromAttribute("needAgree");
            } catch (XmlPullParserException e) {
                // needAgree属性が無い場合は空文字のまま
            }
            if (needAgree.equalsIgnoreCase("Yes")) {
                config.setWeightUnitId(1);
            } else {
                config.setWeightUnitId(0);
            }
            languageData.setDisplayOrder(readStringFromText());
            return;
        }
        if (name.equals("userInputDefault")) {
            userTag = ENUM_TAG_USER.USER_INPUT_DEFAULT;
            return;
        }
        if (name.equals("userInputRange")) {
            userTag = ENUM_TAG_USER.USER_INPUT_RANGE;
            return;
        }
        if (name.equals("appSetting")) {
            userTag = ENUM_TAG_USER.USER_SELECT_UNIT;
            return;
        }
        if (name.equals("height")) {
            // The meaning depends on the open wrapper: a default value under userInputDefault, a
            // unit choice under appSetting, and nothing here under userInputRange, where the child
            // tags fill the buffers and the end tag builds the row.
            switch (userTag) {
                case USER_INPUT_DEFAULT:
                    config.setBannerLimit(readHexFromText());
                    return;
                case USER_SELECT_UNIT:
                    config.setLogRetentionDays(readHexFromText());
                    return;
                case USER_INPUT_RANGE:
                    return;
                default:
                    DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() XmlPullParserException");
                    throw new XmlPullParserException("parseToDataModel() invalid place tag for height");
            }
        }
        if (name.equals("weight")) {
            switch (userTag) {
                case USER_INPUT_DEFAULT:
                    config.setCacheDays(readHexFromText());
                    return;
                case USER_SELECT_UNIT:
                    config.setLogLimit(readHexFromText());
                    return;
                case USER_INPUT_RANGE:
                    return;
                default:
                    DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() XmlPullParserException");
                    throw new XmlPullParserException("parseToDataModel() invalid place tag for weight");
            }
        }
        if (name.equals("walkstride")) {
            // Stride is accepted only inside userInputRange. Anywhere else it throws.
            switch (userTag) {
                case USER_INPUT_RANGE:
                    return;
                default:
                    DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() XmlPullParserException");
                    throw new XmlPullParserException("parseToDataModel() invalid place tag for walkstride");
            }
        }
        if (name.equals("default")) {
            // These buffer tags are matched wherever they appear. Their values are used only by
            // the next range row end tag, which then clears them.
            defaultValue = readStringFromText();
            return;
        }
        if (name.equals("unit")) {
            unit = readHexFromText();
            return;
        }
        if (name.equals("min")) {
            min = readStringFromText();
            return;
        }
        if (name.equals("max")) {
            max = readStringFromText();
            return;
        }
        if (name.equals("distance")) {
            // Hex reads go through readHexFromText, while other numeric tags use readIntFromText.
            // Keep the same reader if a tag is moved.
            config.setCacheLimit(readHexFromText());
            return;
        }
        if (name.equals("bloodPressure")) {
            config.setBatchSize(readHexFromText());
            return;
        }
        if (name.equals("bloodGlucose")) {
            config.setMaxDevices(readHexFromText());
            return;
        }
        if (name.equals("firstday")) {
            config.setMaxUsers(readIntFromText());
            return;
        }
        if (name.equals("networkSetting")) {
            config.setHeightUnitId(readIntFromText());
            return;
        }
        if (name.equals("temperature")) {
            config.setBmiUnitId(readHexFromText());
            return;
        }
        if (name.equals("bloodPressureKpaMin")) {
            config.setBodyFatFormat(readStringFromText());
            return;
        }
        if (name.equals("bloodPressureKpaMax")) {
            config.setBodyFatUnit(readStringFromText());
            return;
        }
        if (name.equals("bloodPressureMmhgMin")) {
            config.setWaistFormat(readStringFromText());
            return;
        }
        if (name.equals("bloodPressureMmhgMax")) {
            config.setWaistUnit(readStringFromText());
            return;
        }
        if (name.equals("nocturnalBloodPressureKpaMin")) {
            config.setHipFormat(readStringFromText());
            return;
        }
        if (name.equals("nocturnalBloodPressureKpaMax")) {
            config.setStepFormat(readStringFromText());
            return;
        }
        if (name.equals("nocturnalBloodPressureMmhgMin")) {
            config.setSleepFormat(readStringFromText());
            return;
        }
        if (name.equals("nocturnalBloodPressureMmhgMax")) {
            config.setSleepUnit(readStringFromText());
            return;
        }
        if (name.equals("secretQuestion1")) {
            // May hold a comma list of ids. Each id is checked against the secretQuestionString
            // ids when secretQuestion closes.
            config.setCalorieFormat(readStringFromText());
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SECRET_QUESTION1)  = " + config.getCalorieFormat());
            return;
        }
        if (name.equals("secretQuestion2")) {
            config.setCalorieUnit(readStringFromText());
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SECRET_QUESTION2)  = " + config.getCalorieUnit());
            return;
        }
        if (name.equals("secretQuestionString")) {
            // Read before the bodies, so each body in this element is tagged with this id.
            messageId = readStringFromAttribute("id");
            multiLanguageTag = ENUM_TAG_MULTI_LANGUAGE.SECRET_QUESTION_STRING;
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag(TAG_SECRET_QUESTION_STRING) mMessageId = " + messageId);
            return;
        }
        if (name.equals("startUpUrl")) {
            config.setBmiFormat(readStringFromText());
            return;
        }
        if (name.equals("backup")) {
            config.setMaxRecords(readIntFromText());
            return;
        }
        if (name.equals("mailAttachedType")) {
            config.setStrideUnitId(readIntFromText());
            return;
        }
        if (name.equals("contactEmailBodyResId")) {
            config.setWeightFormat(readStringFromText());
            return;
        }
        if (name.equals("disableReviewInduce")) {
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setHeightMaxValue(1);
            } else
                config.setHeightMaxValue(0);
            return;
        }
        if (name.equals("commState")) {
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setBodyFatMaxValue(1);
            } else
                config.setBodyFatMaxValue(0);
            return;
        }
        if (name.equals("commStateContact")) {
            config.setWaistMaxValue(readStringFromText());
            return;
        }
        if (name.equals("checkAgree")) {
            // Compares exactly and with case: only "ON" stays ON, so "on" or an empty text becomes
            // OFF.
            String checkAgreeValue = "";
            if (readStringOrEmpty().equals("ON"))
                checkAgreeValue = "ON";
            else
                checkAgreeValue = "OFF";
            config.setWeightMaxValue(checkAgreeValue);
            return;
        }

        // <language> 内の言語項目
        if (inLanguage) {
            // Any tag not matched above, while inside language, is treated as one language entry
            // carrying a default attribute. If several entries say Yes, the last one becomes the
            // region code.
            String isDefault = readStringFromAttribute("default");
            String language = readStringFromText();
            languages.add(language);
            if (isDefault.equalsIgnoreCase("Yes")) {
                config.setRegionCode(language);
            }
            return;
        }

        // <contentLanguage> 内の言語項目
        if (inContentLanguage) {
            // Works like the language list, but fills contentLanguages, and the default entry sets
            // the region name.
            String isDefault = readStringFromAttribute("default");
            String language = readStringFromText();
            contentLanguages.add(language);
            if (isDefault.equalsIgnoreCase("Yes")) {
                config.setRegionName(language);
            }
            return;
        }

        if (name.equals("contactBleLibUUID")) {
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setHipMaxValue(1);
            } else {
                config.setHipMaxValue(0);
            }
            return;
        }
        if (name.equals("manualInput")) {
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setStepMaxValue(1);
            } else {
                config.setStepMaxValue(0);
            }
            return;
        }
        if (name.equals("application")) {
            // Resets every per-application buffer, so missing required children show up as null at
            // the end tag. Optional ones get defaults: order MAX_VALUE, category 0xFFFF, favourite
            // 0 and JS access 1. panelUrl and webUrl are not reset here but by the previous end
            // tag.
            applicationId = readIntFromAttribute("id");
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mId = " + applicationId);
            contentUuid = readStringFromAttribute("uuid");
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentUuid = " + contentUuid);
            triggerIndexList = null;
            titles = null;
            magnificationRatio = null;
            needCloud = null;
            isPaidContent = null;
            serviceStartDate = null;
            serviceEndDate = null;
            contentOrder = Integer.MAX_VALUE;
            overviews = new HashMap<>();
            contentsCategory = "0xFFFF";
            addFavorite = 0;
            jsAccess = 1;
            jsItems = new HashMap<>();
            return;
        }
        if (name.equals("jsAccess")) {
            // Only the exact value "Allow" gives 1. jsAccess must come before the jsItem tags,
            // because an item with unknown text copies the current value.
            if (readStringFromAttribute("default").equals("Allow")) {
                jsAccess = 1;
            } else {
                jsAccess = 0;
            }
            return;
        }
        if (name.equals("jsItem")) {
            // Items for another OS are skipped, and an item with no os attribute applies. Allow
            // gives 1 and Deny gives 0. Any other text takes the current jsAccess, so after
            // default="Deny" an empty item gives 0. A repeated id overwrites the earlier one.
            String os = readStringFromAttributeOrNull("os");
            if (os != null && !os.equals("Android")) {
                return;
            }
            String id = readStringFromAttribute("id");
            String access = readStringOrEmpty();
            if (TextUtils.isEmpty(id)) {
                throw new XmlPullParserException("jsItem id is empty");
            }
            int acc;
            if (access.equals("Allow")) {
                acc = 1;
            } else if (access.equals("Deny")) {
                acc = 0;
            } else {
                acc = jsAccess;
            }
            jsItems.put(id, acc);
            return;
        }
        if (name.equals("panelUrl")) {
            // Under spAppSetting the URL is always read. Under webViewSetting it is read only when
            // webViewFlag is true. Otherwise panelUrl keeps its previous value.
            if (sourceType == 0) {
                panelUrl = readStringFromText();
            } else if (sourceType == 1 && webViewFlag) {
                panelUrl = readStringFromText();
            }
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mPanelUrl = " + panelUrl);
            return;
        }
        if (name.equals("webUrl")) {
            if (sourceType == 0) {
                webUrl = readStringFromText();
            } else if (sourceType == 1 && webViewFlag) {
                webUrl = readStringFromText();
            }
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mWebUrl = " + webUrl);
            return;
        }
        if (name.equals("indexOfDisplayTrigger")) {
            // Stored as raw text. Utility.isValidTriggerIndexes checks it at the application or
            // panel end tag.
            triggerIndexList = readStringFromText();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mTriggerIndexList = " + triggerIndexList);
            return;
        }
        if (name.equals("index")) {
            index = readHexFromText();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mIndex = " + index);
            return;
        }
        if (name.equals("alarmNotificationUrl")) {
            alarmNotificationUrl = readStringOrEmpty();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mAlarmNotificationUrl = " + alarmNotificationUrl);
            return;
        }
        if (name.equals("order")) {
            contentOrder = readIntFromTextOrMax();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentOrder = " + contentOrder);
            return;
        }
        if (name.equals("title")) {
            // A new map for each title element, so titles from an earlier element do not carry
            // over.
            inTitle = true;
            titles = new HashMap<>();
            return;
        }
        // <title> 内の言語別タイトル
        if (inTitle) {
            // Keys are lower-cased with Locale.US, which avoids locale-specific rules such as the
            // Turkish dotless i. "EN" and "en" therefore share one key, and the later value wins.
            // Child names matched by an earlier check, such as order or index, never become keys.
            titles.put(name.toLowerCase(Locale.US), readStringFromText());
            return;
        }
        if (name.equals("overview")) {
            inOverview = true;
            overviews = new HashMap<>();
            return;
        }
        // <overview> 内の言語別概要
        if (inOverview) {
            // Overview texts may be empty, unlike titles, which are read with readStringFromText.
            overviews.put(name.toLowerCase(Locale.US), readStringOrEmpty());
            return;
        }
        if (name.equals("contentsCategory")) {
            contentsCategory = readStringOrHex();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentContentsCategory = " + contentsCategory);
            return;
        }
        if (name.equals("magnificationRatio")) {
            // Checked as soon as it is read: 1, 2 and 3 are accepted, and 0 or 4 throws.
            magnificationRatio = readIntFromText();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentMagnificationRatio = " + magnificationRatio);
            if (magnificationRatio < 1 || magnificationRatio > 3) {
                throw new XmlPullParserException("mContentMagnificationRatio is Illegal");
            }
            return;
        }
        if (name.equals("addFavoriteContentAutomatically")) {
            // Compares exactly and with case, so "yes" gives 0. This differs from
            // AndroidAvailable, which ignores case.
            if (readStringOrEmpty().equals("Yes")) {
                addFavorite = 1;
            } else {
                addFavorite = 0;
            }
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentAddFavorite = " + addFavorite);
            return;
        }
        if (name.equals("needCloud")) {
            needCloud = readYesFromTextWithoutException();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentNeedCloud = " + needCloud);
            return;
        }
        if (name.equals("isPaidContent")) {
            isPaidContent = readYesFromTextWithoutException();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentIsPaidContent = " + isPaidContent);
            return;
        }
        if (name.equals("serviceStartDate")) {
            // Kept as the raw string. DateUtil.parseSlashDateTime only checks that it parses, and
            // a ParseException becomes XmlPullParserException. Start and end dates are not
            // compared with each other.
            serviceStartDate = readStringFromText();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentServiceStartDate = " + serviceStartDate);
            try {
                Date startDate = DateUtil.parseSlashDateTime(serviceStartDate);
                DebugLog.logVerboseLogcat(LOG_TAG, "ContentServiceStartDate() = " + startDate.getTime());
            } catch (ParseException e) {
                DebugLog.logErrorMessage(LOG_TAG, "ParseException for ContentServiceStartDate");
                throw new XmlPullParserException("ContentServiceStartDate");
            }
            return;
        }
        if (name.equals("serviceEndDate")) {
            serviceEndDate = readStringFromText();
            DebugLog.logVerboseLogcat(LOG_TAG, "parseStartTag() mContentServiceEndDate = " + serviceEndDate);
            try {
                Date endDate = DateUtil.parseSlashDateTime(serviceEndDate);
                DebugLog.logVerboseLogcat(LOG_TAG, "ContentServiceEndDate() = " + endDate.getTime());
            } catch (ParseException e) {
                DebugLog.logErrorMessage(LOG_TAG, "ParseException for ContentServiceEndDate");
                throw new XmlPullParserException("ContentServiceEndDate");
            }
            return;
        }
        if (name.equals("panel")) {
            // Like the application start, but jsAccess and jsItems are left as they were, and the
            // id goes into panelId for isPanelEnabled.
            panelId = readIntFromAttribute("id");
            contentUuid = readStringFromAttribute("uuid");
            triggerIndexList = null;
            titles = null;
            magnificationRatio = null;
            needCloud = null;
            isPaidContent = null;
            serviceStartDate = null;
            serviceEndDate = null;
            contentOrder = Integer.MAX_VALUE;
            overviews = new HashMap<>();
            contentsCategory = "0xFFFF";
            addFavorite = 0;
            return;
        }
        if (name.equals("webViewSetting")) {
            // Sets the source type that decides whether later panelUrl and webUrl tags are read.
            sourceType = 1;
            return;
        }
        if (name.equals("spAppSetting")) {
            sourceType = 0;
            return;
        }
        if (name.equals("AndroidAvailable")) {
            // Case is ignored. Any other text, including empty, gives 0, which skips the element
            // at its end tag.
            if (readStringOrEmpty().equalsIgnoreCase("Yes")) {
                androidAvailable = 1;
            } else
                androidAvailable = 0;
            return;
        }
        if (name.equals("AndroidPanelUrl")) {
            // Overwrites panelUrl whatever the source type, so if both AndroidPanelUrl and
            // panelUrl appear, the later tag wins.
            panelUrl = readStringOrEmpty();
            return;
        }
        if (name.equals("AndroidWebUrl")) {
            webUrl = readStringOrEmpty();
            return;
        }
        if (name.equals("userInputInfoVisible")) {
            if (readStringOrEmpty().equalsIgnoreCase("Yes")) {
                config.setSleepMaxValue(1);
            } else
                config.setSleepMaxValue(0);
            return;
        }
        if (name.equals("frequencyInput")) {
            config.setCalorieLabel(readStringFromText());
            return;
        }
        if (name.equals("frequencyDefault")) {
            config.setMinAgeLabel(readStringFromText());
            return;
        }
        if (name.equals("deviceNotDisp")) {
            // Each comma-separated part must consist only of digits. The pattern also matches an
            // empty part, so "1,,2" passes and "1,a" throws. The text is stored unchanged, and
            // empty text skips the check.
            String deviceNotDisp = readStringFromText();
            String[] list = null;
            if (!TextUtils.isEmpty(deviceNotDisp)) {
                list = deviceNotDisp.split(",");
            }
            if (list != null && list.length > 0) {
                for (String productId : list) {
                    Pattern pattern = Pattern.compile("^[0-9]*$");  // 正規表現
                    if (!pattern.matcher(productId).find()) {
                        // 指定された以外の文字である
                        DebugLog.logErrorMessage(LOG_TAG, "parseStartTag() XmlPullParserException TAG_DEVICE_NOT_DISP is NumberFormatException");
                        throw new XmlPullParserException("parseToDataModel() invalid place tag for deviceNotDisp");
                    }
                }
            }
            config.setMaxAgeFormat(deviceNotDisp);
            return;
        }
        if (name.equals("functionEnabled")) {
            if (readStringFromText().equalsIgnoreCase("Yes")) {
                config.setTermsVersion(1);
            } else
                config.setTermsVersion(0);
            return;
        }
        if (name.equals("functionCode")) {
            config.setFaqVersion(readIntFromText());
            return;
        }
        if (name.equals("historyTaking")) {
            pouType = ENUM_HT_POU.INPUT_HT;
            return;
        }
        if (name.equals("purposeOfUse")) {
            pouType = ENUM_HT_POU.INPUT_POU;
            return;
        }
        if (name.equals("view")) {
            // Captures the view attributes that every following answer copies, until the next view
            // tag. The property attributes are optional and may be null.
            viewId = readStringFromAttribute("id");
            faProperty = readStringFromAttributeOrNull("fa_property");
            amplitudeProperty = readStringFromAttributeOrNull("amplitude_property");
            amplitudeArrayProperty = readStringFromAttributeOrNull("amplitude_array_property");
            brazeProperty = readStringFromAttributeOrNull("braze_property");
            brazeArrayProperty = readStringFromAttributeOrNull("braze_array_property");
            viewOrder = readIntFromAttribute("order");
            return;
        }
        if (name.equals("navigationTitle")) {
            navigationTitle = readStringFromText();
            return;
        }
        if (name.equals("question")) {
            question = readStringOrEmpty();
            return;
        }
        if (name.equals("qaType")) {
            if (readStringFromText().equals("multiple")) {
                qaType = 1;
            } else {
                qaType = 0;
            }
            return;
        }
        if (name.equals("answer")) {
            // Each answer becomes one record combining the current view, question and qaType with
            // the answer's own id, order and text. Type "other" gives level 1, "refusal" gives 2,
            // and anything else or no type gives 0. The record goes to the history or purpose list
            // according to pouType, and is dropped outside both.
            InputUserAttributeData user = new InputUserAttributeData();
            user.setUserNickname(viewId);
            user.setUserAddress(faProperty);
            user.setUserPhone(amplitudeProperty);
            user.setUserGender(amplitudeArrayProperty);
            user.setUserOccupation(brazeProperty);
            user.setUserRegion(brazeArrayProperty);
            user.setUserHeight(viewOrder);
            user.setUserMemo(navigationTitle);
            user.setUserCountry(question);
            user.setUserWeightGoal(qaType);

            String answerId = readStringFromAttribute("id");
            Integer order = readIntFromAttribute("order");
            String type = readStringFromAttributeOrNull("type");

            user.setUserZipCode(answerId);
            user.setUserAge(order);

            if (TextUtils.isEmpty(type)) {
                user.setUserLevel(0);
            } else {
                if (type.equals("other")) {
                    user.setUserLevel(1);
                } else if (type.equals("refusal")) {
                    user.setUserLevel(2);
                } else {
                    user.setUserLevel(0);
                }
            }
            user.setUserMail(readStringFromText());

            switch (pouType) {
                case INPUT_HT:
                    historyTakingQuestions.add(user);
                    break;

                case INPUT_POU:
                    purposeOfUseQuestions.add(user);
                    break;

                default:
                    break;
            }
            // The question is cleared after each answer, so an answer with no question tag before
            // it gets "".
            question = "";
            return;
        }
        if (name.equals("cloudMandatory")) {
            config.setSupportLevel(readIntFromText());
            return;
        }
        if (name.equals("cloudMandatoryTargetDev")) {
            config.setPrivacyFormat(readStringFromText());
            return;
        }
        if (name.equals("devicePortalSiteUrl")) {
            config.setLicenseTitle(readStringOrEmpty());
            return;
        }
        if (name.equals("migrationExecution")) {
            // Stored through readBoolFromText. migration_for_us_can validates the other values
            // only when this is 1.
            migrationExecution = readBoolFromText();
            return;
        }
        if (name.equals("migrationStartDate")) {
            migrationStartDate = readStringFromText();
            return;
        }
        if (name.equals("migrationEndDate")) {
            migrationEndDate = readStringFromText();
            return;
        }
        if (name.equals("migrationSuccessFuncUrl")) {
            migrationSuccessUrl = readStringFromText();
            return;
        }
        if (name.equals("migrationFailureFuncUrl")) {
            migrationFailureUrl = readStringFromText();
            return;
        }
        if (name.equals("migrationPrivacyPolicyVer")) {
            migrationPrivacyPolicyVer = readStringFromText();
            return;
        }
        if (name.equals("languageForMigration")) {
            inLanguageForMigration = true;
            return;
        }
        // <languageForMigration> 内の言語項目
        if (inLanguageForMigration) {
            // Any tag not matched above, while inside languageForMigration, adds its text as a
            // migration FAQ language.
            migrationFaqLanguages.add(readStringFromText());
            return;
        }
        if (name.equals("messageList")) {
            inMessageList = true;
            return;
        }
        if (name.equals("deviceRegistrationCompleted") && inMessageList) {
            inDeviceRegistrationCompleted = true;
            return;
        }
        if (name.equals("device")) {
            // Device messages are kept only inside deviceRegistrationCompleted within messageList.
            // Elsewhere the tag is ignored.
            if (inMessageList && inDeviceRegistrationCompleted) {
                int deviceId = readIntFromAttribute("id");
                String deviceMessage = readStringFromText();
                deviceRegistCompleteMsgs.add(new RegionalDeviceRegistCompleteMsgData(deviceId, deviceMessage));
            }
            return;
        }
        if (name.equals("Firebase")) {
            trackerType = TRACKER.FIREBASE;
            return;
        }
        if (name.equals("Amplitude")) {
            trackerType = TRACKER.AMPLITUDE;
            return;
        }
        if (name.equals("Braze")) {
            trackerType = TRACKER.BRAZE;
            return;
        }
        if (name.equals("events")) {
            trackingItem = TRACKING_ITEM.EVENTS;
            return;
        }
        if (name.equals("userProperties")) {
            trackingItem = TRACKING_ITEM.USER_PROPERTIES;
            return;
        }

        // トラッキング設定の各項目
        if (trackerType != TRACKER.NONE && trackingItem != TRACKING_ITEM.NONE) {
            // Any remaining tag inside a tracker's events or userProperties becomes a key named
            // after the tag. A contentName containing a comma throws. User property values must
            // pass TrackingUtility.isValidName with 24, even when empty. Empty values are not
            // stored. For example, a tap tag with text x inside Amplitude events gives
            // amplitudeEvents {"tap":"x"}, and a repeated tag overwrites.
            String value = readStringOrEmpty();
            if (name.equals("contentName") && value.contains(",")) {
                throw new XmlPullParserException("parseToDataModel() invalid contentName value:" + value);
            }
            if (trackingItem == TRACKING_ITEM.USER_PROPERTIES && !TrackingUtility.isValidName(value, 24)) {
                throw new XmlPullParserException("parseToDataModel() invalid " + name + " value:" + value);
            }
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject events;
                    JSONObject userProperties;
                    switch (trackerType) {
                        case FIREBASE:
                            events = firebaseEvents;
                            userProperties = firebaseUserProperties;
                            break;
                        case AMPLITUDE:
                            events = amplitudeEvents;
                            userProperties = amplitudeUserProperties;
                            break;
                        case BRAZE:
                            events = brazeEvents;
                            userProperties = brazeUserProperties;
                            break;
                        default:
                            events = null;
                            userProperties = null;
                            break;
                    }
                    switch (trackingItem) {
                        case EVENTS:
                            events.put(name, value);
                            break;
                        case USER_PROPERTIES:
                            userProperties.put(name, value);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    throw new XmlPullParserException("parseToDataModel() JSON exception " + e.getMessage());
                }
            }
            return;
        }

        if (name.equals("notificationSetting")) {
            inNotificationSetting = true;
            return;
        }

        if (inNotificationSetting) {
            if (name.equals("category")) {
                // Items read until this category closes carry this id.
                categoryId = readIntFromAttribute("id");
                inCategory = true;
                return;
            }
            if (inCategory && name.equals("notificationItem")) {
                // The id is required. The item is enabled only when its text is "Yes" in any case.
                String id = readStringFromAttribute("id");
                if (id.isEmpty()) {
                    throw new XmlPullParserException("notificationItem id is empty");
                }
                Integer enabled = 0;
                if (readStringOrEmpty().equalsIgnoreCase("Yes")) {
                    enabled = 1;
                }
                RegionalNotificationSettingData data = new RegionalNotificationSettingData();
                data.setCategoryId(categoryId);
                data.setItemId(id);
                data.setEnabled(enabled);
                notificationSettings.add(data);
                return;
            }
            if (name.equals("urlList")) {
                inUrlList = true;
                return;
            }
            if (inUrlList && name.equals("appHelpFromDialog")) {
                // Entries for another OS are skipped. The URL may be empty, and each entry is
                // multiplied by the FAQ languages in expandNotificationFaqs.
                String os = readStringFromAttributeOrNull("os");
                if (os != null && !os.equals("Android")) {
                    return;
                }
                RegionalNotificationFaqData faq = new RegionalNotificationFaqData();
                String id = readStringFromAttribute("id");
                if (id.isEmpty()) {
                    throw new XmlPullParserException("appHelpFromDialog id is empty");
                }
                faq.setId(id);
                faq.setUrl(readStringOrEmpty());
                notificationFaqs.add(faq);
                return;
            }
            if (inUrlList && name.equals("notificationFaqLanguage")) {
                inNotificationFaqLanguage = true;
                return;
            }
            if (inNotificationFaqLanguage && name.equals("item")) {
                // Only item tags inside notificationFaqLanguage are collected. They feed
                // expandNotificationFaqs.
                notificationFaqLanguages.add(readStringFromText());
            }
        }
    }

    /** 現在パース中のタグの種類. */
    private enum ENUM_TAG_MULTI_LANGUAGE {
        /**
         * Selector values for the "<lang>_body" branch. Each value names the list or map that
         * receives the body.
         */
        TERMS_OF_USE,
        TARMS_OF_USE_CLOUD,
        SECRET_QUESTION_STRING,
        COMMUNICATION_SITUATION_EMAIL_TITLE,
        COMMUNICATION_SITUATION_EMAIL_LETTER_BODY,
    }

    /** 現在パース中のタグの種類. */
    private enum ENUM_TAG_USER {
        /**
         * USER_SELECT_UNIT is set by the appSetting tag.
         */
        USER_INPUT_DEFAULT,
        USER_INPUT_RANGE,
        USER_SELECT_UNIT
    }

    /**
     * Chooses which answer list receives an answer. INPUT_NONE drops it.
     */
    private enum ENUM_HT_POU {
        INPUT_NONE,
        INPUT_HT,
        INPUT_POU,
    }
}
