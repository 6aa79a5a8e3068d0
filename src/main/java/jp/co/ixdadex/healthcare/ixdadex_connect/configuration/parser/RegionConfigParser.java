/*
 * Turns a region configuration XML stream into a RegionCommonConfigDataModel. parseDocument() from
 * the base class drives the overridden onStartTag and onEndTag. These callbacks store values
 * straight into per-category lists, or keep URLs and language tags in fields, using boolean flags
 * and current-id fields to track which section is open. After parsing, buildDataModel expands the
 * stored URLs and FAQ answers once per collected language tag and passes every list to the model
 * constructor. Many elements are used only when their os attribute is absent or equals "Android",
 * and the constructor swaps several element names for Japan variants.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonAfibHelpMenuData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonDeviceData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonDeviceSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonEcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGraphHelpData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGraphSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonHelpMenuData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageForCloudData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageForOcrData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonRangeForGoogleHealthConnect;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonUnitConvertData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonUrlSchemeData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonWhiteListData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.xmlpull.v1.XmlPullParserException;

class RegionConfigParser extends BaseConfigParser {

	private static final String TAG = DebugLog.describeClass(RegionConfigParser.class);

	/**
	 * Receives the sendMail value and the commStateInfo children. The commStateInfo children are
	 * applied only when commStateOs allows them.
	 */
	private RegionCommonConfigData mConfigData = new RegionCommonConfigData();
	private RegionCommonUrlSchemeData mUrlSchemeData = new RegionCommonUrlSchemeData();
	private RegionCommonEcgData mEcgData = new RegionCommonEcgData();
	/**
	 * Stays empty during parsing and is filled only by buildLanguages, with one entry per help
	 * language tag.
	 */
	private ArrayList mLanguages = new ArrayList();
	private ArrayList mLanguagesForCloud = new ArrayList();
	private ArrayList mLanguagesForOcr = new ArrayList();

	private ArrayList mUnits = new ArrayList();
	private ArrayList mNoSyncs = new ArrayList();
	private ArrayList mGraphSettings = new ArrayList();
	private ArrayList mGraphHelps = new ArrayList();
	/**
	 * While parsing, holds one entry per accepted appHelpFromDialog element. buildLanguages then
	 * replaces it with one copy per help language tag.
	 */
	private ArrayList mFaqs = new ArrayList();
	private ArrayList mWhiteLists = new ArrayList();

	/**
	 * Dataset of the currently open unit element. yaxis_min and yaxis_max write into it, so they
	 * must appear inside a unit element, because it is null outside one.
	 */
	private RegionCommonGraphSettingData mGraphSettingDataset = null;
	private ArrayList mHelpMenu = new ArrayList();
	private ArrayList mAfibHelpMenu = new ArrayList();
	private ArrayList mRangeForGoogleHealthConnect = new ArrayList();

	private RegionCommonDeviceData mDeviceData = new RegionCommonDeviceData();
	private RegionCommonRangeForGoogleHealthConnect mCurrentRangeForGoogleHealthConnect;
	private RegionCommonHelpMenuData mCurrentHelpMenu;
	private String locale;
	/**
	 * Set by the fromUnit and toUnit start tags and cleared by their end tags. A formula element
	 * therefore gets both ids only when it is nested inside both elements; otherwise the missing
	 * id is null.
	 */
	private Integer fromUnit = null;
	private Integer toUnit = null;
	private Integer graphIndex = null;
	private Integer graphUnit = null;

	/**
	 * Each section flag is set on the section's start tag and cleared on its end tag. While a flag
	 * is set, child elements that match no earlier branch in onStartTag are read as list entries.
	 */
	private boolean inLanguageSection = false;
	private boolean inAfibHelpLanguage = false;

	/**
	 * Tags read inside a language section go to helpMenuLanguageTags while a helpMenu is open, and
	 * to helpLanguageTags otherwise.
	 */
	private ArrayList helpLanguageTags = new ArrayList();
	private ArrayList helpMenuLanguageTags = new ArrayList();
	/**
	 * This list is never cleared. Each end of languageForAfibHelp therefore applies every tag
	 * collected so far.
	 */
	private ArrayList afibHelpMenuLanguageTags = new ArrayList();

	private String appHelpUrl = null;

	private boolean inCloudHelpLanguage = false;
	private ArrayList cloudLanguageTags = new ArrayList();
	private String cloudHelpUrl = null;


	private boolean inOcrHelpLanguage = false;
	private ArrayList ocrLanguageTags = new ArrayList();
	private String ocrHelpUrl = null;
	/**
	 * Non-null only between a helpMenu start tag and its end tag. It decides whether helpItem
	 * elements and language tags belong to a menu.
	 */
	private String currentHelpMenuId;

	/**
	 * Element names that onStartTag matches against. The constructor may replace them with Japan
	 * variants, but appHelpCooperationTag has no variant and keeps its name.
	 */
	private String appHelpTag = "appHelp";
	private String appHelpFromDialogTag = "appHelpFromDialog";
	private String cloudHelpTag = "cloudHelp";
	private String ocrHelpTag = "ocrHelp";
	private String graphHelpTag = "graphHelp";
	private String notificationFuncUrl;
	private String notificationFuncTag = "notificationFuncUrl";
	private String appHelpCooperationUrl;
	private String appHelpCooperationTag = "appHelpForCooperation";

	private ArrayList whiteListUrlTags = new ArrayList();

	private boolean inWhiteList = false;
	private boolean inGhcRange = false;

	/**
	 * os attribute of the most recent commStateInfo. It gates errorCodeList, detectionCount1/2,
	 * errorCountDay and intervalDay until the next commStateInfo start tag.
	 */
	private String commStateOs = "";

	/**
	 * Stores the locale that accepted help URLs are passed through replaceLanguage with. It also
	 * picks the element names for the user's resident area before any parsing happens.
	 */
	RegionConfigParser(final InputStream is, final String localeCode) {
		super(is);

		// Save current locale.
		locale = localeCode;

		// for Japan
		ConfigManager configMgr = ConfigManager.getInstance();
		SettingManager setMgr = SettingManager.getInstance();
		Context context = IxdadexConnectApplication.getContext();
		// If any of the three singletons is null, or the resident area is not found, the default
		// element names stay in effect.
		if (null != configMgr && null != setMgr && null != context) {
			ResidentAreaInfo area = configMgr.getResidentAreaInfo(setMgr.getUserSetting(context).getResidentAreaId());
			if (null != area && area.getAreaCode().equals("JP")) {
				appHelpTag = "appHelpJapan";
				appHelpFromDialogTag = "appHelpJapanFromDialog";
				cloudHelpTag = "cloudHelpJapan";
				ocrHelpTag = "ocrHelpJapan";
				graphHelpTag = "graphHelpJapan";
				notificationFuncTag = "notificationFuncUrlJapan";
			}
		}
	}

	/**
	 * Adds one help item per collected language tag to every afib help entry parsed so far. The
	 * value comes from passing the entry's body through replaceLanguage with that tag. Entries
	 * that follow the languageForAfibHelp section get nothing from this call. An empty tag list
	 * throws, which aborts parsing.
	 */
	private void fillAfibHelpMenuLanguages()throws XmlPullParserException {
			if(afibHelpMenuLanguageTags.isEmpty()){
				throw new XmlPullParserException("mLanguageTagInfoListAfibHelpMenu() is empty");
			}
			Iterator itr1 = mAfibHelpMenu.iterator();
			while (itr1.hasNext()) {
				RegionCommonAfibHelpMenuData info = (RegionCommonAfibHelpMenuData) itr1.next();
				String baseValue = info.getAfibHelpBody();

				Iterator itr2 = afibHelpMenuLanguageTags.iterator();
				while (itr2.hasNext()) {
					String key = (String) itr2.next();
					String value = replaceLanguage(baseValue, key);
					info.addAfibHelpItem(key, value);
				}
			}
	}

	/**
	 * Gives every help item whose title equals helpMenuId one extra per language tag of that menu.
	 * Each value comes from its icon name passed through replaceLanguage. For example, two items
	 * in menu "m1" with tags "en" and "de" each get extras keyed "en" and "de". The empty-list
	 * check is reached only when at least one item matches, so a menu whose items were all
	 * filtered out by os does not throw.
	 */
	private void fillHelpMenuLanguages(final String helpMenuId) throws XmlPullParserException {
		Iterator itr1 = mHelpMenu.iterator();
		while (itr1.hasNext()) {
			RegionCommonHelpMenuData info = (RegionCommonHelpMenuData) itr1.next();
			if (helpMenuId.equals(info.getTitle())) {
				if(helpMenuLanguageTags.isEmpty()){
					throw new XmlPullParserException("mLanguageTagInfoListHelpMenu() is empty");
				}
				String baseValue = info.getIconName();

				Iterator itr2 = helpMenuLanguageTags.iterator();
				while (itr2.hasNext()) {
					String key = (String) itr2.next();
					String value = replaceLanguage(baseValue, key);
					info.putExtra(key, value);
				}
			}
		}
	}

	/**
	 * Creates one cloud language entry per tag, in document order. The entry is keyed by the tag
	 * and its value is cloudHelpUrl passed through replaceLanguage with that tag.
	 */
	private void buildCloudLanguages() {
		Iterator itr1 = cloudLanguageTags.iterator();
		while (itr1.hasNext()) {
			String key = (String) itr1.next();
			RegionCommonLanguageForCloudData info = new RegionCommonLanguageForCloudData();
			info.setCloudValue(replaceLanguage(cloudHelpUrl, key));
			info.setCloudKey(key);
			mLanguagesForCloud.add(info);
		}
	}

	/**
	 * Same as buildCloudLanguages, but uses the OCR tags and ocrHelpUrl.
	 */
	private void buildOcrLanguages() {
		Iterator itr1 = ocrLanguageTags.iterator();
		while (itr1.hasNext()) {
			String key = (String) itr1.next();
			RegionCommonLanguageForOcrData info = new RegionCommonLanguageForOcrData();
			info.setOcrValue(replaceLanguage(ocrHelpUrl, key));
			info.setOcrKey(key);
			mLanguagesForOcr.add(info);
		}
	}

	/**
	 * Each text entry read inside whiteList becomes a domain, in document order. Duplicates are
	 * kept.
	 */
	private void buildWhiteList() {
		Iterator itr1 = whiteListUrlTags.iterator();
		while (itr1.hasNext()) {
			String key = (String) itr1.next();
			RegionCommonWhiteListData info = new RegionCommonWhiteListData();
			info.setDomain(key);
			mWhiteLists.add(info);
		}
	}

	/**
	 * Requires a non-empty, comma-separated list in which every trimmed id resolves through
	 * Utility.getStringResourceByName to a non-empty string. For example, "a, b" checks "a" and
	 * "b". The first id that fails throws and stops parsing.
	 */
	private void  validateStringResIds(final String resids) throws XmlPullParserException {
		if (TextUtils.isEmpty(resids)) {
			DebugLog.logErrorMessage(TAG,"throwIfIllegalStringResId() XmlPullParserException empty resource ID");
			throw new XmlPullParserException("throwIfIllegalStringResId empty resource ID");
		}

		String[] resIdArray = resids.split(",");
		for (String resId : resIdArray) {
			String str = Utility.getStringResourceByName(resId.trim());
			if (TextUtils.isEmpty(str)) {
				DebugLog.logErrorMessage(TAG,"throwIfIllegalStringResId() XmlPullParserException" + resId.trim() + " is invalid string resource ID");
				throw new XmlPullParserException("throwIfIllegalStringResId invalid string resource ID: " + resId.trim());
			}
		}
	}

	/**
	 * Build language string datasets.
	 */
	private void buildLanguages() {

		// Collects the per-language FAQ copies. It is swapped in for mFaqs only after every tag is
		// processed, so the loop below always reads the parsed originals.
		ArrayList faqs = new ArrayList();

		Iterator languagesIterator = helpLanguageTags.iterator();
		while (languagesIterator.hasNext()) {
			String lang = (String) languagesIterator.next();

			RegionCommonLanguageData language = new RegionCommonLanguageData();
			String url = replaceLanguage(appHelpUrl, lang);
			String code = null;
			// code and description stay null when no notification or cooperation URL was parsed.
			// Without this check, replaceLanguage would be called with an empty value.
			if(!TextUtils.isEmpty(notificationFuncUrl)) {
				code =replaceLanguage(notificationFuncUrl, lang);
			}

			String description = null;
			if(!TextUtils.isEmpty(appHelpCooperationUrl)){
				description =replaceLanguage(appHelpCooperationUrl, lang);
			}

			language.setTitle(url);
			language.setCode(code);
			language.setDescription(description);
			language.setName(lang);

			mLanguages.add(language);

			// Each parsed FAQ is copied for this language, with the tag stored as its question.
			// For example, 2 language tags and 3 FAQs give 6 entries.
			Iterator faqsIterator = mFaqs.iterator();
			while (faqsIterator.hasNext()) {
				RegionCommonFaqData faq = (RegionCommonFaqData) faqsIterator.next();
				RegionCommonFaqData languageFaq = new RegionCommonFaqData();
				String value = replaceLanguage(faq.getFaqAnswer(), lang);
				languageFaq.setFaqId(faq.getFaqId());
				languageFaq.setFaqAnswer(value);
				languageFaq.setFaqQuestion(lang);

				faqs.add(languageFaq);
			}
		}
		// If no help language tags were collected, the FAQ list ends up empty.
		mFaqs = faqs;
	}

	/**
	 * parseDocument() must run first, because the build steps read the URLs and tag lists filled
	 * during parsing. buildLanguages() rewrites mFaqs, so it must run before the model is built.
	 */
	BaseDataModel buildDataModel() throws XmlPullParserException {
		parseDocument();
		buildLanguages();
		buildCloudLanguages();
		buildOcrLanguages();
		buildWhiteList();
		return new RegionCommonConfigDataModel(mConfigData, mLanguages, mUnits, mNoSyncs, mGraphSettings, mGraphHelps,
							mFaqs, mLanguagesForCloud, mLanguagesForOcr, mWhiteLists, mUrlSchemeData, mEcgData, mHelpMenu, mRangeForGoogleHealthConnect, mAfibHelpMenu, mDeviceData);
	}

	@Override
	void onEndTag(String localName) throws XmlPullParserException {
		if (localName.equals("language")) {
			inLanguageSection = false;
		} else if (localName.equals("languageForCloudHelp")) {
			inCloudHelpLanguage = false;
		} else if (localName.equals("languageForOcrHelp")) {
			inOcrHelpLanguage = false;
		} else if (localName.equals("fromUnit")) {
			fromUnit = null;
		} else if (localName.equals("toUnit")) {
			toUnit = null;
		} else if (localName.equals("unit")) {
			mGraphSettingDataset = null;
			graphUnit = null;
		} else if (localName.equals("index")) {
			graphIndex = null;
		} else if (localName.equals("whiteList")) {
			inWhiteList = false;
		} else if (localName.equals("helpMenu")) {
			// Ending a helpMenu fills its items' language extras first. It then clears the id so
			// that later language tags go to the general help list, and starts a new tag list for
			// the next menu.
			fillHelpMenuLanguages(currentHelpMenuId);
			currentHelpMenuId = null;
			helpMenuLanguageTags = new ArrayList();
		} else if (localName.equals("languageForAfibHelp")) {
			inAfibHelpLanguage = false;
			// Every languageForAfibHelp end tag re-runs the fill over all afib entries collected
			// up to this point.
			fillAfibHelpMenuLanguages();
		} else if(localName.equals("ecg")){
			// When an ecg element closes, each field still left empty by the order elements gets a
			// fixed comma-separated list of resource ids. Values already read are left as they
			// are.
			if (TextUtils.isEmpty(mEcgData.getEcgTitle())){
				mEcgData.setEcgTitle("msg0000913,msg0000914,msg0000915,msg0000916,msg0000917,msg0000918,msg0000919,msg0000920");
			}
			if (TextUtils.isEmpty(mEcgData.getEcgBody())) {
				mEcgData.setEcgBody("msg0000913,msg0009140,msg0009141,msg0009142,msg0009136,msg0009143,msg0009144,msg0009145,msg0000919,msg0009137");
			}
			if (TextUtils.isEmpty(mEcgData.getEcgHelp())) {
				mEcgData.setEcgHelp("msg0009146,msg0009147,msg0009148,msg0009149,msg0009150,msg0009151,msg0009152,msg0009153,msg0009154,msg0000919");
			}
			if (TextUtils.isEmpty(mEcgData.getEcgFooter())) {
				mEcgData.setEcgFooter("msg0009158,msg0009159,msg0009160");
			}
			if (TextUtils.isEmpty(mEcgData.getEcgLabel())) {
				mEcgData.setEcgLabel("msg0009163,msg0009164,msg0009165,msg0009166,msg0009167,msg0009168,msg0009169,msg0009170");
			}
		}else if (localName.equals("rangeForGoogleHelthConnect")) {
			inGhcRange = false;

		}		
	}

	@Override
	void onStartTag(String localName) throws IOException, XmlPullParserException {

		// The order of this else-if chain matters. Named elements are tested before the generic
		// section branches, so a named element inside an open section is handled as itself rather
		// than read as a list entry.
		if (localName.equals("language")) {
			inLanguageSection = true;
		} else if (localName.equals(appHelpTag)) {
			// Shared os rule: an element with no os attribute, or with os "Android", is used; any
			// other value skips it.
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				appHelpUrl = replaceLanguage(readStringFromText(), locale);
			}
		} else if (localName.equals("languageForCloudHelp")) {
			inCloudHelpLanguage = true;
		} else if (localName.equals(cloudHelpTag)) {
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				cloudHelpUrl = replaceLanguage(readStringFromText(), locale);
			}
		} else if (localName.equals("languageForOcrHelp")) {
			inOcrHelpLanguage = true;
		} else if (localName.equals(ocrHelpTag)) {
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				ocrHelpUrl = replaceLanguage(readStringFromText(), locale);
			}
		} else if (localName.equals(appHelpFromDialogTag)) {
			// The id attribute is read before the os check. It is stored as the FAQ id, and the
			// text is stored as the answer after replaceLanguage with the current locale.
			Integer faq = readIntFromAttributeWithEmpty("id");
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				String faqValue = replaceLanguage(readStringFromText(), locale);
				RegionCommonFaqData faqData = new RegionCommonFaqData();
				faqData.setFaqId(faq);
				faqData.setFaqAnswer(faqValue);
				mFaqs.add(faqData);
			}
		} else if (localName.equals("helpMenu")) {
			// A menu id must be non-empty, and must not equal the title of any help item already
			// stored. Otherwise parsing fails.
			currentHelpMenuId = readStringFromAttribute("id");

			if(currentHelpMenuId.isEmpty()){
				throw new XmlPullParserException("helpMenuId is empty");
			}

			Iterator itr = mHelpMenu.iterator();
			while (itr.hasNext()) {
				RegionCommonHelpMenuData info = (RegionCommonHelpMenuData) itr.next();
				if (currentHelpMenuId.equals(info.getTitle())) {
					throw new XmlPullParserException("helpMenuId is duplicate");
				}
			}

		} else if (currentHelpMenuId != null && localName.equals("helpItem")) {
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				mCurrentHelpMenu = new RegionCommonHelpMenuData();
				mCurrentHelpMenu.setTitle(currentHelpMenuId);

				String itemid = readStringFromAttribute("id");
				if(itemid.isEmpty()){
					throw new XmlPullParserException("itemId is empty");
				}
				mCurrentHelpMenu.setUrl(itemid);
				Integer order = readIntFromAttributeWithEmpty("order");
				mCurrentHelpMenu.setSortOrder(order);
				String msgId = readStringFromAttribute("msgId");
				if(msgId.isEmpty()){
					throw new XmlPullParserException("msgId is empty");
				}
				mCurrentHelpMenu.setDescription(msgId);
				String iconName = readStringOrEmpty();
				mCurrentHelpMenu.setIconName(iconName);

				mHelpMenu.add(mCurrentHelpMenu);
			}
		} else if (localName.equals("afibHelp")) {
			// An afib help entry needs a non-empty id. An entry with an empty body is logged and
			// dropped without being added.
			String afibHelpId = readStringFromAttribute("id");
			if(afibHelpId.isEmpty()){
				throw new XmlPullParserException("afibHelpId is empty");
			}

			RegionCommonAfibHelpMenuData afibHelpMenu = new RegionCommonAfibHelpMenuData();
			afibHelpMenu.setAfibHelpTitle(afibHelpId);

			String afibHelpBody = readStringOrEmpty();
			if(afibHelpBody.isEmpty()){
				DebugLog.logWarning("AFIB_TEST", "afibHelp afibHelpId is empty ");
				return;
			}
			
			afibHelpMenu.setAfibHelpBody(afibHelpBody);
			mAfibHelpMenu.add(afibHelpMenu);
		} else if (localName.equals("storagePeriodForPpwData")) {
			mDeviceData.setDeviceType(readHexFromText());

		} else if (localName.equals("storagePeriodForPpiData")){
			mDeviceData.setDeviceCode(readHexFromText());

		} else if (localName.equals("languageForAfibHelp")) {
			inAfibHelpLanguage = true;
		} else if (inAfibHelpLanguage && localName.equals("item")) {
			String tag = readStringFromText();
			afibHelpMenuLanguageTags.add(tag);

		} else if (localName.equals("sendMail")) {
			mConfigData.setConfigId(readIntFromText());
		} else if (localName.equals("fromUnit")) {
			fromUnit = readIntFromAttribute("id");
		} else if (localName.equals("toUnit")) {
			toUnit = readIntFromAttribute("id");
		} else if (localName.equals("formula")) {
			// Uses the fromUnit and toUnit ids that are open at this point, which may be null, as
			// noted on those fields.
			RegionCommonUnitConvertData unitConvert = new RegionCommonUnitConvertData();
			unitConvert.setUnitName(readStringFromText());
			unitConvert.setFromUnitId(fromUnit);
			unitConvert.setToUnitId(toUnit);
			mUnits.add(unitConvert);
		} else if (localName.equals("noSync")) {
			RegionCommonDeviceSettingData info = new RegionCommonDeviceSettingData();
			info.setDeviceId(readIntFromAttribute("id"));
			// Every noSync element creates a device setting with sync mode 0 for the given id.
			info.setSyncMode(0);
			mNoSyncs.add(info);
		} else if (localName.equals("index")) {
			graphIndex = readIntFromAttribute("id");
		} else if (localName.equals("unit")) {
			// The open index id becomes the minimum and this unit id becomes the maximum. For
			// example, index id 3 and unit id 1 give min 3 and max 1. The dataset is added to the
			// list right away, and yaxis_min and yaxis_max fill it in afterwards.
			graphUnit = readIntFromAttribute("id");
			mGraphSettingDataset = new RegionCommonGraphSettingData();
			mGraphSettingDataset.setGraphMin(graphIndex);
			mGraphSettingDataset.setGraphMax(graphUnit);
			mGraphSettings.add(mGraphSettingDataset);
		} else if (localName.equals("yaxis_min")) {
			mGraphSettingDataset.setGraphXLabel(readStringFromText());
		} else if (localName.equals("yaxis_max")) {
			mGraphSettingDataset.setGraphYLabel(readStringFromText());
		} else if (localName.equals(graphHelpTag)) {
			Integer graphId = readIntFromAttribute("id");
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				String graphHelpValue = readStringOrEmpty();
				RegionCommonGraphHelpData graph = new RegionCommonGraphHelpData();
				graph.setGraphHelpId(graphId);
				graph.setGraphHelpText(graphHelpValue);
				mGraphHelps.add(graph);
			}
		} else if (localName.equals(notificationFuncTag)) {
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				notificationFuncUrl = replaceLanguage(readStringFromText(), locale);
			}
		} else if (localName.equals("whiteList")) {
			inWhiteList = true;
		} else if (localName.equals("commStateInfo")) {
			commStateOs = readStringFromAttributeOrNull("os");
		} else if (localName.equals("errorCodeList")) {
			if (commStateOs == null || commStateOs.equals("Android")) {
				mConfigData.setConfigName(readStringFromText());
			}
		} else if (localName.equals("detectionCount1")) {
			if (commStateOs == null || commStateOs.equals("Android")) {
				mConfigData.setConfigVersion(readIntFromText());
			}
		} else if (localName.equals("detectionCount2")) {
			if (commStateOs == null || commStateOs.equals("Android")) {
				mConfigData.setConfigTimeout(readIntFromText());
			}
		} else if (localName.equals("errorCountDay")) {
			if (commStateOs == null || commStateOs.equals("Android")) {
				mConfigData.setConfigMaxRetry(readIntFromText());
			}
		} else if (localName.equals("intervalDay")) {
			if (commStateOs == null || commStateOs.equals("Android")) {
				mConfigData.setConfigInterval(readIntFromText());
			}
		} else if (localName.equals("resultDisplayTime")) {
			mUrlSchemeData.setUrlScheme(readIntFromText());
		} else if (localName.equals("symptoms_order")) {
			// symptoms_order is stored without the resource-id validation that the _8010T elements
			// below go through.
			mEcgData.setEcgTitle(readStringFromText());
		} else if (localName.equals("symptoms_order_8010T")) {
			String strings = readStringFromText();
			validateStringResIds(strings);
			mEcgData.setEcgBody(strings);
		} else if (localName.equals("situation_order_8010T")) {
			String strings = readStringFromText();
			validateStringResIds(strings);
			mEcgData.setEcgHelp(strings);
		} else if (localName.equals("posture_order_8010T")) {
			String strings = readStringFromText();
			validateStringResIds(strings);
			mEcgData.setEcgFooter(strings);
		} else if (localName.equals("positions_order_8010T")) {
			String strings = readStringFromText();
			validateStringResIds(strings);
			mEcgData.setEcgLabel(strings);
		} else if (inLanguageSection == true) {
			String tag = readStringFromText();

			if(currentHelpMenuId != null) {
				helpMenuLanguageTags.add(tag);
			}else{
				helpLanguageTags.add(tag);
			}
		} else if (inCloudHelpLanguage == true) {
			String tag = readStringFromText();
			cloudLanguageTags.add(tag);
		} else if (inOcrHelpLanguage == true) {
			String tag = readStringFromText();
			ocrLanguageTags.add(tag);
		} else if (inWhiteList == true){
			String tag = readStringFromText();
			whiteListUrlTags.add(tag);
		} else if (localName.equals(appHelpCooperationTag)) {
			String os = readStringFromAttributeOrNull("os");
			if(os == null || os.equals("Android")) {
				appHelpCooperationUrl = replaceLanguage(readStringFromText(), locale);
			}
		} else if (localName.equals("rangeForGoogleHelthConnect")) {
			inGhcRange = true;
		} else if (inGhcRange == true && localName.equals("ghcIndex")) {
			Integer ghcIndex = readIntFromAttribute("id");
			Integer ghcWriteMin = readIntFromAttributeWithEmpty("writeMin");
			Integer ghcWriteMax = readIntFromAttributeWithEmpty("writeMax");
			if(ghcIndex == null || ghcWriteMin == null || ghcWriteMax == null){
				throw new XmlPullParserException("range for google health connect value is null");
			}
			mCurrentRangeForGoogleHealthConnect = new RegionCommonRangeForGoogleHealthConnect(ghcIndex, ghcWriteMin, ghcWriteMax);
			mRangeForGoogleHealthConnect.add(new RegionCommonRangeForGoogleHealthConnect(ghcIndex, ghcWriteMin, ghcWriteMax));
		}
	}
}
