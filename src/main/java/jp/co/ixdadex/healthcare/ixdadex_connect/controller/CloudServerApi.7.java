package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Queue;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * クラウドサーバに対するデータアクセスを行う。
 */
public class CloudServerApi {

	/** Tag */
	private static final String logTag = DebugLog.describeClass(CloudServerApi.class);

	/** 同意履歴の最大件数 */
	private static final int MAX_LIST_AGREE_HISTORY = 100;

	private static CloudServerApi instance = null;
	private static int counter = 0;

	/** Context */
	private Context context;

	private int retryCount = 0;

	private boolean cancelled = false;

	private boolean syncInProgress;

	private int downloadCount;
	private int retryCount2;

	private String lastSyncDate;

	ArrayList pendingVitalData;
	ArrayList cloudFileList;
	ArrayList deletedList;

	// リクエストキュー
	private final Queue requestQueue = new ArrayDeque();


	public static synchronized CloudServerApi getInstance(Context context){
		// OgscCloud is initialized only when the first instance is created. If the regional config
		// is incomplete at that moment, later calls do not initialize it.
		if (instance == null){
			instance = new CloudServerApi(context);
			final RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
			if(regionalConfig != null && regionalConfig.getCloudServerUrl() != null
					&& regionalConfig.getCloudClientId() != null && regionalConfig.getCloudClientSecret() != null) {
				// The application context is passed so the cloud layer does not hold the caller's
				// context.
				OgscCloud.initialize(context.getApplicationContext(), regionalConfig.getCloudServerUrl(),
						regionalConfig.getCloudClientId(), regionalConfig.getCloudClientSecret());
			}
		}

		return instance;
	}

	/**
	 * 	同意済み履歴文字列に、ローカルDBの同意済みデータを追加した文字列を作成する
	 * 	(最大 MAX_LIST_AGREE_HISTORY 件)
	 * @param regionalUserConsentConfig regionalUserConsentConfig
	 * @param consentHistory  同意済み履歴文字列
	 * @param crntlist ローカルDBから取り出した同意済みデータ
	 * @return 同意済み履歴文字列 (履歴がない場合は空文字)
	 */
	private String buildAgreeHistoryString(RegionalUserConsentConfig regionalUserConsentConfig,
									       String consentHistory, ArrayList crntlist)
	{
		ArrayList historyList = new ArrayList();
		// A string of 4 characters or fewer is treated as having no history.
		if (!TextUtils.isEmpty(consentHistory) && consentHistory.length() > 4) {
			// The single-object form "{a}" becomes the one entry "a".
			if (consentHistory.charAt(0) == '{') {
				historyList.add(consentHistory.substring(
						1, consentHistory.length() - 1).replaceAll(" ", ""));
			} else {
				// The list form is "[{a},{b}]". Cutting two characters from each end and splitting
				// on "},{" gives ["a","b"]. Spaces are removed from every parsed entry.
				String[] strArray = consentHistory.substring(
						2, consentHistory.length() - 2).replaceAll(" ", "").split("\\},\\{");
				historyList = new ArrayList(Arrays.asList(strArray));
			}
		}
		for(TermsAgreeHistoryLogData crntHistory : (ArrayList<TermsAgreeHistoryLogData>)crntlist) {
			String acceptDate = "UNKNOWN";
			// An agree time of 0 is shown as "UNKNOWN" instead of a formatted date.
			if(crntHistory.getAgreeDateTime() != 0L) {
				acceptDate = Utility.formatDateTime(crntHistory.getAgreeDateTime());
			}
			String newAgreement = null;
			if(regionalUserConsentConfig.getFormatType() == 0){
				newAgreement = context.getString(R.string.MIC_COMM_PP_AGREEMENT_SETTING_TEXT,
						Utility.formatVersionText(context, crntHistory.getVersion()), acceptDate);
			}else{
				newAgreement = context.getString(R.string.MIC_COMM_PP_AGREEMENT_SETTING_TEXT_OLD_FORMAT,
						crntHistory.getVersion(), acceptDate);
			}
			if (historyList.contains(newAgreement)) {
				continue;
			}
			// 挿入位置を取得
			int index = findIndexNewerThan(regionalUserConsentConfig.getFormatType(), historyList, acceptDate);
			// An index at or past the limit ends the loop, so no later local entry is inserted
			// either.
			if (index >= MAX_LIST_AGREE_HISTORY) {
				//データ一杯
				break;
			}
			else {
				historyList.add(index, newAgreement);
			}
		}
		StringBuilder histroyBuilder = null;
		if (!historyList.isEmpty()) {
			histroyBuilder = new StringBuilder();
			histroyBuilder.append("[");
			for (int jj = 0; jj < historyList.size(); jj++) {
				// Output is capped at MAX_LIST_AGREE_HISTORY entries even when the parsed string
				// held more.
				if (jj == MAX_LIST_AGREE_HISTORY ){
					break;
				}
				if (jj != 0) {
					histroyBuilder.append(",");
				}
				histroyBuilder.append("{");
				histroyBuilder.append(historyList.get(jj));
				histroyBuilder.append("}");
			}
			histroyBuilder.append("]");
		}
		// Empty history gives "" rather than "[]".
		if(histroyBuilder == null) {
			return "";
		}else{
			return histroyBuilder.toString();
		}
	}

	/**
	 * VitalDataの時間区分データをJSONArrayに変換する
	 * @param vitalData VitalData
	 * @return 時間区分ごとのJSONArray
	 */
	private JSONArray createTimeDivJsonArray(VitalData vitalData) {
		ArrayList timeDivList = vitalData.getTimeDivList();
		JSONArray timeDivArray = new JSONArray();
		for (VitalDataTimeDiv timeDiv : (ArrayList<VitalDataTimeDiv>)timeDivList) {
			JSONArray divArray = new JSONArray();
			divArray.put(Long.toString(timeDiv.getStartTime()));
			divArray.put(timeDiv.getDivType());
			divArray.put(timeDiv.getDivInterval());
			String divData = timeDiv.getDivData();
			if (timeDiv.getIndexId() != 1031 && timeDiv.getIndexId() != 587 && timeDiv.getIndexId() != 588) {
				// 要素ごとに配列で包んで格納する
				String trimmedData = divData.replaceAll("\\[", "");
				ArrayList elementList = new ArrayList();
				if (trimmedData.contains("],")) {
					String[] elements = trimmedData.split("],", 0);
					elementList = new ArrayList(Arrays.asList(elements));
				} else {
					// With one element there is no "]," to split on, so the closing brackets are
					// removed directly. Example: "[[1,2,x]]" becomes "1,2,x".
					elementList.add(trimmedData.replaceAll("\\]", ""));
				}
				for (String element : (ArrayList<String>)elementList) {
					JSONArray valueArray = new JSONArray();
					JSONArray wrapArray = new JSONArray();
					// Each element needs at least three comma-separated fields, and the first two
					// must parse as integers. Otherwise Integer.valueOf or the array index throws
					// and the whole conversion fails.
					String[] values = element.split(",");
					valueArray.put(Integer.valueOf(values[0]));
					valueArray.put(Integer.valueOf(values[1]));
					valueArray.put(values[2]);
					wrapArray.put(valueArray);
					divArray.put(wrapArray);
				}
			} else {
				// 前後の引用符・括弧を取り除き、全要素を1つの配列にまとめて格納する
				if (divData.indexOf("\"") == 0) {
					divData = divData.substring(1, divData.length());
				}
				if (divData.lastIndexOf("]]\"") == divData.length() - 3) {
					divData = divData.substring(0, divData.length() - 3);
				}
				if (divData.lastIndexOf("]]") == divData.length() - 2) {
					divData = divData.substring(0, divData.length() - 2);
				}
				String[] elements = divData.replaceAll("\\[", "").split("],");
				ArrayList elementList = new ArrayList();
				elementList = new ArrayList(Arrays.asList(elements));
				JSONArray elementArray = new JSONArray();
				for (String element : (ArrayList<String>)elementList) {
					JSONArray valueArray = new JSONArray();
					String[] values = element.split(",");
					valueArray.put(Integer.valueOf(values[0]));
					valueArray.put(Integer.valueOf(values[1]));
					valueArray.put(values[2]);
					elementArray.put(valueArray);
				}
				divArray.put(elementArray);
			}
			timeDivArray.put(divArray);
		}
		return timeDivArray;
	}


	/**
	 * 統合ＤＢから指定されたkeyValueに対して、esitingList（サーバ）以外のデータを取得する
	 * @param targetValueData targetvalue情報
	 * @param existingList サーバに既に存在するデータ
	 */
	private void collectVitalData(VitalData targetValueData, ArrayList existingList) {
		//同じVitalDatetimeのデータをすべて取得する
		Condition cond = Utility.createCondition(null, null,
				-1L, -1L, -1, 0, -1, null, -1,
				1, false);
		cond.setAllDevices(true);
		cond.setIncludeUserProfile(true);
		cond.setStartDateTime(targetValueData.getDateTime());
		cond.setEndDateTime(targetValueData.getDateTime());
		cond.setIncludeTemporary(true);
		cond.setIncludeDeleted(true);
		ArrayList targetValueUserProfileDataList = VitalDataManager.getInstance(context).getVitalDataList(cond);
		if (targetValueUserProfileDataList != null ) {
			HashMap<Integer, ArrayList> addMap = new HashMap<Integer, ArrayList>();
			ArrayList addList = null;
			for (Object orgObject : targetValueUserProfileDataList) {
				VitalData targetValue = (VitalData)orgObject;
				boolean hasTarget = false;
				int addIndex = -1;
				//サーバにも同じVitalDatetimeを持つ同じタイプのデータが存在ことを確認する
				for (int ii = 0; ii < existingList.size(); ii++) {
					VitalData targetExistingValue = (VitalData)existingList.get(ii);
					// addIndex keeps the first entry sharing the date/time, while the loop goes on
					// looking for one that also has the same data type.
					if (addIndex == -1) {
						if (targetExistingValue.isSameDateTime(targetValue)) {
							addIndex = ii;
						}
					}
					if (targetExistingValue.isSameDateTime(targetValue) && targetExistingValue.getDataType()
							== targetValue.getDataType()) {
						hasTarget = true;
						break;
					}
				}
				//同じデータがない場合サーバのデータとまとめて追加データとする
				if ((!hasTarget) && (addIndex > -1)) {
					addList = new ArrayList();
					if (addMap.containsKey(addIndex)) {
						addList = addMap.get(addIndex);
					}
					addList.add(targetValue);
					addMap.put(addIndex, addList);
				}
			}
			//挿入位置の昇順に並び替える
			ArrayList dic = new ArrayList(addMap.keySet());
			// Keys are sorted ascending and each batch is shifted by the count already inserted.
			// Example: 3 records at key 2 fill indices 2 to 4, so the entry that was at 5 is now
			// at 8, and the batch for key 5 goes in at 5 + 3 = 8.
			Collections.sort(dic);
			//追加済みの件数分ずらしながら挿入する
			int currentIndex = 0;
			for (Object dicObject : dic) {
				int key_pos = (int)dicObject;
				addList = addMap.get(key_pos);
				// New records go in front of the first existing entry with the same date/time.
				// existingList is changed in place.
				existingList.addAll(key_pos + currentIndex, addList);
				currentIndex += addList.size();
			}
		}
	}


	private void updateUserInfo(OgscCloudUser cloudUser) {
		if (cloudUser == null) {
			DebugLog.error(logTag, "updateCloudSettingUserInfo() Login User is null");
			return;
		}

		SettingManager settings = SettingManager.getInstance();

		final String logTag = CloudServerApi.logTag;
		DebugLog.info(logTag, "updateCloudSettingUserInfo() loginName = " + cloudUser.getLoginName());

		String loginName = cloudUser.getLoginName();
		// Login name and user id are stored only when the login name is non-empty.
		if ((loginName != null) && (0 != loginName.length())) {
			settings.updateLoginName(context, loginName);
			settings.setUserId(context, cloudUser.getUserId());
		}

		Utility.storeCloudUser(cloudUser);
		// 電話番号認証の場合
		if(Utility.getAuthenticationType() == 2) {
			String phoneNumber = cloudUser.getPhoneNumber();
			if ((phoneNumber != null) && (0 != phoneNumber.length())) {
				settings.setPhoneNumber(context, phoneNumber);
				DebugLog.info(logTag, "updateCloudSettingUserInfo() phoneNumber = " + phoneNumber);
			}
		}else {
			String emailAddress = cloudUser.getEmailAddress();

			if ((emailAddress != null) && (0 != emailAddress.length())) {
				settings.setEmailAddress(context, emailAddress);
			}

			String pendingChangingEmailAddress = cloudUser.getPendingEmailAddress();
			// The pending address is stored even when null or empty, unlike the e-mail address
			// above.
			SettingManager.getInstance().setPendingEmailAddress(context, pendingChangingEmailAddress);
			settings.setEmailVerified(context, cloudUser.getEmailVerified());
			DebugLog.debug(logTag, "[CHECKMAIL] updateCloudSettingUserInfo() email : " + cloudUser.getEmailAddress());
			DebugLog.debug(logTag, "[CHECKMAIL] updateCloudSettingUserInfo() pending : " + cloudUser.getPendingEmailAddress());
			DebugLog.debug(logTag, "[CHECKMAIL] updateCloudSettingUserInfo() verified : " + cloudUser.getEmailVerified());
		}
		String accessToken = cloudUser.getAccessToken();
		// An empty token keeps the previously saved one.
		if ((accessToken != null) && (0 != accessToken.length())) {
			saveSettingString(accessToken);
			DebugLog.info(logTag, "updateCloudSettingUserInfo() accessToken updated");
		}
	}

	// ローカルデータとクラウドのデータをマージ
	private void mergeLists(Set cloudDataType, ArrayList existingList,ArrayList CloudDataFlagList) {
		final ArrayList indexInfoList = ConfigManager.getInstance().getIndexConfig().getIndexInfoList();
		final ArrayList local_dataCodes = new ArrayList();
		for (IndexInfo indexInfo : (ArrayList<IndexInfo>)indexInfoList) {
			int indexId = indexInfo.getIndexId();
			// Only indexes whose cloud sync type is 1 are read from the local DB.
			if (1 == Utility.getCloudSyncType(indexId)) {
				local_dataCodes.add(String.valueOf(indexId));
			}
		}

		//すべてのVitalDataを取得
		Condition cond = Utility.createCondition(null, String.join(",", local_dataCodes),
				-1L, -1L, -1, 0,
				-1, new ArrayList(cloudDataType), -1, 1, false);
		ArrayList vitalDataList = VitalDataManager.getInstance(context).getVitalDataList(cond);
		if (vitalDataList != null) {
			HashMap<Integer, ArrayList> addMap = new HashMap<Integer, ArrayList>();
			ArrayList addList = null;
			for (Object orgObject : vitalDataList) {
				VitalData vitalData = (VitalData)orgObject;
                // Types in Constants.dataCodes or CloudDataFlagList are never merged.
                if (!Constants.dataCodes.contains(vitalData.getDataType()) && !CloudDataFlagList.contains(vitalData.getDataType())){
					boolean hasVitalData = false;
					int addIndex = -1;
					//サーバにも同じデータが存在することを確認する
					for (int ii = 0; ii < existingList.size(); ii++) {
						VitalData existingVitalData = (VitalData)existingList.get(ii);
						if (addIndex == -1) {
							if (existingVitalData.isSameDateTime(vitalData)) {
								addIndex = ii;
							}
						}
						// Unlike collectVitalData, a local record counts as present only when
						// equals() matches a server record, not merely the same date/time and
						// type.
						if (existingVitalData.equals(vitalData)) {
							hasVitalData = true;
							break;
						}
					}
					//同じデータがない場合サーバのデータとまとめて追加データとする
					if ((!hasVitalData) && (addIndex > -1)) {
						addList = new ArrayList();
						if (addMap.containsKey(addIndex)) {
							addList = addMap.get(addIndex);
						}
						addList.add(vitalData);
						addMap.put(addIndex, addList);
					}
				}
			}
			//挿入位置の昇順に並び替える
			ArrayList dic = new ArrayList(addMap.keySet());
			Collections.sort(dic);
			//追加済みの件数分ずらしながら挿入する
			int currentIndex = 0;
			for (Object dicObject : dic) {
				int key_pos = (int)dicObject;
				addList = addMap.get(key_pos);
				existingList.addAll(key_pos + currentIndex, addList);
				currentIndex += addList.size();
			}
		}
	}

	// 血圧目標値がProfileDataに存在しない場合、既定値で追加更新する
	private void updateIncompleteBPTarget2() {
		DebugLog.info(logTag, "updateIncompleteBPTarget() Start.");

		ArrayList profileDataList = VitalDataManager.getInstance(context).getUserProfileDataList();
		if (null == profileDataList || profileDataList.isEmpty()) {
			return;
		}

		ArrayList bpProfileDataList = new ArrayList();
		ArrayList updateDataTypes = new ArrayList();
		for (Object orgObject : profileDataList) {
			UserProfileLogData profileData = (UserProfileLogData)orgObject;
			String dataType = profileData.getDataType();

			if (dataType.equals("Target_SYS") ||
					dataType.equals("Target_DIA") ||
					dataType.equals("Target_Nocturnal_SYS") ||
					dataType.equals("Target_Nocturnal_DIA")) {
				updateDataTypes.add(dataType);
			}
		}
		//目標値が1つも存在しない場合は追加処理をしない
		if (!updateDataTypes.isEmpty()) {
			//目標値ー収縮期があるか
			if ((!updateDataTypes.contains("Target_SYS"))) {
				UserProfileLogData userProfileData = Utility.createUserProfileLogData(
						null, "Target_SYS");
				// The default is converted into the unit of the newly created record.
				userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getDefaultTargetValue(context,
						"Target_SYS"), userProfileData.getUnit()));
				userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
				bpProfileDataList.add(userProfileData);
			}

			//目標値ー拡張期があるか
			if ((!updateDataTypes.contains("Target_DIA"))) {
				UserProfileLogData userProfileData = Utility.createUserProfileLogData(
						null, "Target_DIA");
				userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getDefaultTargetValue(context,
						"Target_DIA"), userProfileData.getUnit()));
				userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
				bpProfileDataList.add(userProfileData);
			}

			//夜間血圧対応場合のみ追加する
			if ((Utility.isNocturnalModeEnabled(context, false)) || Utility.hasNocturnalDevice(context)) {
				//目標値-夜間収縮期があるか
				if ((!updateDataTypes.contains("Target_Nocturnal_SYS"))) {
					UserProfileLogData userProfileData = Utility.createUserProfileLogData(
							null, "Target_Nocturnal_SYS");
					userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getDefaultTargetValue(context,
							"Target_Nocturnal_SYS"), userProfileData.getUnit()));
					userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
					bpProfileDataList.add(userProfileData);
				}

				//目標値ー夜間拡張期があるか
				if ((!updateDataTypes.contains("Target_Nocturnal_DIA"))) {
					UserProfileLogData userProfileData = Utility.createUserProfileLogData(
							null, "Target_Nocturnal_DIA");
					userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getDefaultTargetValue(context,
							"Target_Nocturnal_DIA"), userProfileData.getUnit()));
					userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
					bpProfileDataList.add(userProfileData);
				}
			}
		}
		if (!bpProfileDataList.isEmpty()) {
			int result = VitalDataManager.getInstance(context).updateUserProfileData(bpProfileDataList, false);
			// 0 means the update succeeded. A sync is then requested so the filled-in targets
			// reach the cloud.
			if (result == 0) {
				TrackingUtility.trackBpTargetUpdate(context);
				CloudServerApiController.getInstance(context).requestSync(CloudServerApiController.getSyncRequestType());
			} else {
				DebugLog.warn(logTag, "updateIncompleteBPTarget() can not update ProfileData");
			}
		}
		DebugLog.info(logTag, "updateIncompleteBPTarget() End.");
	}

	/**
	 * JsonArrayから指定したkeyの値が一致する要素を取得する
	 * @param jsonArray JSONArray
	 * @param indexKey 比較するkey
	 * @param ky 比較する値
	 * @return 一致した要素 (無い場合はnull)
	 */
	private JSONObject findJsonObject(JSONArray jsonArray, String indexKey, String ky) {
		try {
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				JSONObject json = jsonArray.getJSONObject(ii);
				// getString throws when an element lacks indexKey. That ends the search and
				// returns null even if a later element matches. The first match wins.
				if (ky.equals(json.getString(indexKey))) {
					return json;
				}
			}
		} catch (JSONException e) {
			DebugLog.error(logTag, "getJsonObject() JSONException : " + e.getMessage());
		}
		return null;
	}

	/**
	 * JsonArrayからindex位置を取得する
	 * @param jsonArray JSONArray
	 * @param indexKey 比較するkey
	 * @param ky 比較する値
	 * @return 一致した要素の位置 (無い場合は-1)
	 */
	private int findJsonObjectIndex(JSONArray jsonArray, String indexKey, String ky) {
		try {
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				JSONObject json = jsonArray.getJSONObject(ii);
				// Same rules as findJsonObject: the first match wins, and a missing key in an
				// earlier element gives -1.
				if (ky.equals(json.getString(indexKey))) {
					return ii;
				}
			}
		} catch (JSONException e) {
			DebugLog.error(logTag, "getJsonObject() JSONException : " + e.getMessage());
		}
		return -1;
	}


	/**
	 * リージョン設定のOCRクラウド同期状態がローカル設定と異なる場合、ローカル設定に反映する
	 */
	private void resetState() {
		int localSyncOcrCloud = SettingManager.getInstance().getOcrSetting(context).getOcrCloud();
		int regionSyncOcrCloud = ConfigManager.getInstance().getRegionalConfig().getOcrCloudStatus();
		DebugLog.info(logTag, "updateRegionalOcrCloudStatus() " +
				"localSyncOcrCloud  : " + localSyncOcrCloud);
		DebugLog.info(logTag, "updateRegionalOcrCloudStatus() " +
				"regionSyncOcrCloud : " + regionSyncOcrCloud);

		if (regionSyncOcrCloud != localSyncOcrCloud) {
			// Region status 1 turns OCR cloud sync off and any other value turns it on.
			if(regionSyncOcrCloud == 1) {
				VitalDataManager.getInstance(context).setOcrCloudSync(false);
			}else{
				VitalDataManager.getInstance(context).setOcrCloudSync(true);
			}
			// Storing the region value locally makes the two equal, so the change is applied once.
			SettingManager.getInstance().setOcrCloudStatus(context, regionSyncOcrCloud);
		}
	}

	/**
	 * パラメータチェック(Cloudログインの秘密の質問・回答)
	 * @param jsonObj JSONObject
	 * @return resultCode
	 */
	private int getAuthenticationResultCode(JSONObject jsonObj) {
		DebugLog.info(logTag, "checkAuthenticationCloudSecretQuestionError() jsonObj = " + jsonObj);
		DebugLog.trace(logTag,"checkAuthenticationCloudSecretQuestionError() jsonObj = " + jsonObj);

		int resultCode = 0;
		try {
			// returnedValueの中trueの場合
			JSONObject returnedValue = jsonObj.getJSONObject("returnedValue");
			boolean blnResult = returnedValue.getBoolean("result");
			if (blnResult) {
				resultCode = 0;
				DebugLog.trace(logTag,
						"checkAuthenticationCloudSecretQuestionError() return resultCode = "
						+ resultCode
				);
				return resultCode;
			}
			resultCode = 223;
			DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
					"return resultCode = " + resultCode);
			return resultCode;
		}
		catch (JSONException e) {
			// returnedValueが配列の場合はエラーコードを確認する
			JSONArray jsonArray;
			try {
				jsonArray = jsonObj.getJSONArray("returnedValue");
			} catch (JSONException ee) {
				ee.printStackTrace();
				DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
						"JSONException : " + ee.toString());
				// returnedValue that is neither an object nor an array gives 299.
				return 299;
			}
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				DebugLog.info(logTag,
						"checkAuthenticationCloudSecretQuestionError() item = "
								+ jsonArray.length()
				);
				// The first element whose errorCode can be read decides the result: UNAUTHORIZED
				// gives 222, any other code gives 223. Elements that fail to parse are skipped.
				for (int ii = 0; ii < jsonArray.length(); ii++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(
								ii);
						String errorCode = jsonObject.getString("errorCode");
						if (errorCode.equals("UNAUTHORIZED")) {
							resultCode = 222;
							DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
									"return resultCode = " + resultCode
							);
						} else {
							resultCode = 223;
							DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
									"return resultCode = " + resultCode
							);
						}
						return resultCode;
					} catch (JSONException ee) {
						ee.printStackTrace();
						DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
								"JSONException : " + ee.toString());
					}
				}
				// エラーコードを取得できなかった場合
				DebugLog.error(logTag, "Data errorCode=" + jsonArray.toString());
				// 212 is set only when the array has elements but none yields an errorCode. An
				// empty array leaves resultCode at 0.
				resultCode = 212;
			}
		}

		DebugLog.error(logTag,
				"checkAuthenticationCloudSecretQuestionError() return resultCode = " + resultCode
		);
		DebugLog.info(logTag,
				"checkAuthenticationCloudSecretQuestionError() end return resultCode = " + resultCode
		);

		return resultCode;
	}


	/**
	 * pendingVitalData、cloudFileList、deletedList を順に保存し、クリアする
	 */
	private int flushPendingData() {
		int result = 0;

		// Lists are saved in this order, and each step runs only if the previous one returned 0.
		if ((pendingVitalData != null) && (pendingVitalData.size() > 0)) {
			result = VitalDataManager.getInstance(context).updateVitalDataList(pendingVitalData);
		}

		if ((result == 0) && ((cloudFileList != null) && (cloudFileList.size() > 0))) {
			result = VitalDataManager.getInstance(context).updateCloudFileList(cloudFileList);
		}

		if ((result == 0) && ((deletedList != null) && (deletedList.size() > 0))) {
			result = VitalDataManager.getInstance(context).updateDeletedDataList(deletedList);
		}

		// The fields are cleared whatever the result, so data that failed to save is not kept
		// here.
		pendingVitalData = null;
		cloudFileList = null;
		deletedList = null;

		// Returns 0 when every list is null or empty.
		return result;
	}

}
