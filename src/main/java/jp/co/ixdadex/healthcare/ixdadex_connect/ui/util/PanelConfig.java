/*
 * Turns a flat list of PanelInfo records into an ordered list of PanelGroup panels through three
 * calls that must run in order. buildPanelGroups merges infos that share device type, device name,
 * model code and type code into PanelGroups. groupByCategory files those groups into a fixed list
 * of CategoryGroup buckets, each holding SubGroups keyed by device id and, inside them, ItemGroups
 * keyed by equipment index. sortAndFlatten orders that tree and flattens it back into one list.
 * The registered equipments from the constructor go to every new PanelGroup, and the equipment
 * infos supply panel titles.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * パネルを管理するクラス
 */
public class PanelConfig {
	private static final String TAG = DebugLog.describeClass(PanelConfig.class);

	/**
	 * 登録機器<br>
	 */
	ArrayList registeredEquipments;		//List<RegisteredEquipment>

	/**
	 * 機器情報<br>
	 * パネルの表示タイトルの設定に使用する<br>
	 */
	ArrayList equipmentInfos; 			//List<EquipmentInfo>

	/**
	 * One bucket per entry of the order table in groupByCategory. subGroups stays null until the
	 * first PanelGroup lands in the bucket, so every reader checks it for null.
	 */
	public static class CategoryGroup {
		int categoryId;
		ArrayList subGroups;
	}

	/**
	 * Holds the panels of one device id inside a bucket. index is set from the first panel's
	 * getCategory() value and later reset by sortAndFlatten to the smallest such value among its
	 * panels. A priority of true sorts the sub group after all others.
	 */
	private static class SubGroup {
		int index;
		boolean priority;
		int modelId;
		ArrayList itemGroups;
		public SubGroup() {
			this.index = -1;
			this.priority = false;
		}
	}

	private static class ItemGroup {
		int userIndex;
		ArrayList panels;
	}

	/**
	 * コンストラクタ
	 * @param registeredEquipments
	 *            PanelConfig#registeredEquipments
	 * @param equipmentInfos
	 *            PanelConfig#equipmentInfos
	 */
	public PanelConfig(ArrayList registeredEquipments, ArrayList equipmentInfos){
		this.registeredEquipments = registeredEquipments;
		this.equipmentInfos = equipmentInfos;
	}

	/**
	 * SubGroup生成
	 * @param newPanelGroup
	 *            追加するPanelGroup
	 * @return SubGroup
	 */
	private SubGroup createSubGroup(PanelGroup newPanelGroup) {
		// Used only for the category-240 install panels, so its single ItemGroup gets userIndex 1
		// rather than the panel's equipment index.
		SubGroup newSubGroup = new SubGroup();
		newSubGroup.index = newPanelGroup.getCategory();
		newSubGroup.modelId = newPanelGroup.getDeviceId();
		//Generic機器かつカテゴリ0の場合はソートで後ろに並べる
		if ((Utility.isGenericEquipment(newPanelGroup.getDeviceId()))&&(newPanelGroup.getSubtype() == 0)){newSubGroup.priority = true;}
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.userIndex = 1;
		itemGroup.panels = new ArrayList();
		itemGroup.panels.add(newPanelGroup);
		newSubGroup.itemGroups = new ArrayList();
		newSubGroup.itemGroups.add(itemGroup);
		return newSubGroup;
	}

	/**
	 * カテゴリグループを生成<br>
	 * 概要パネル分類数分のカテゴリーグループを生成する。<br>
	 *
	 * @return パネルのカテゴリー数分のカテゴリーリスト
	 */
	public ArrayList groupByCategory(ArrayList mPanelUnitList)
	{
		//概要パネル順序
		final Integer [] TYPE_ORDER = {
				0, 1, 2, 4, 19, 5, 6, 9, 16, 128
		};

		ArrayList arrayList = new ArrayList(Arrays.asList(TYPE_ORDER));
		ArrayList categoryGroups = new ArrayList();

		//概要パネル分類数分のカテゴリーを生成する
		for (int typeOrder : TYPE_ORDER){
			CategoryGroup categoryGroup = new CategoryGroup();
			categoryGroup.categoryId = typeOrder;
			categoryGroups.add(categoryGroup);
		}

		PanelGroup newPanelGroup;
		SubGroup newSubGroup;
		PanelInfo newPanelInfo = null;
		int newTc = -1;

		//mPanelUnitList分loopする
		for (int i = 0; i < mPanelUnitList.size(); i++){
			newPanelGroup = (PanelGroup) mPanelUnitList.get(i);

			//PanelGroupのカテゴリが5かつmodelIdが10000かつtypeCodesの先頭が61442の場合
			if (newPanelGroup.getSubtype() == 5 && newPanelGroup.getDeviceId() == 10000 && (Integer)newPanelGroup.getTypeCodes().get(0) == 61442){

				// 表示コードが61442のpanelInfoを保持する
				for (int j = 0; j < newPanelGroup.getPanelInfos().size(); j++){
					// A group matching the test above is never put in a bucket. Only its PanelInfo
					// whose first index code is 61442 is kept, the last one if several match, and
					// it is moved onto a category-5 panel at the end.
					PanelInfo searchPanelInfo = (PanelInfo) newPanelGroup.getPanelInfos().get(j);
					if(((DeviceDisplayInfo)searchPanelInfo.getDisplayInfoList().get(0)).getIndexCodes()[0] == 61442){
						newPanelInfo = searchPanelInfo;
					}
				}
				newTc = 61442;
			}
			else {
				//PanelGroupのカテゴリとcategoryGroupsのcategoryIdを比較,同一値ならそのインデックス, なければ-1
				int j;
				// Linear search for the bucket whose categoryId equals the panel's category. When
				// nothing matches, j ends equal to the list size and is turned into -1 below.
				for (j = 0; j < categoryGroups.size(); j++) {
					if (((CategoryGroup) categoryGroups.get(j)).categoryId == newPanelGroup.getSubtype()) {
						break;
					}
				}
				if (j == categoryGroups.size()) {
					j = -1;
				}

				//PanelGroupのカテゴリがcategoryGroupsに存在しない
				if (j == -1) {
					// Categories outside TYPE_ORDER are kept only for category 240 with a first
					// type code of 61443 or 61445. Any other unknown category is dropped from the
					// result.
					int typeCode = (Integer) newPanelGroup.getTypeCodes().get(0);

					//カテゴリが240かつtypeCodeが61443または61445の場合
					if (newPanelGroup.getSubtype() == 240 &&
                            (typeCode == 61443 ||
                                    typeCode == 61445)) {

                        // These groups are folded into position 8 (category 16). When that bucket
                        // already has sub groups, only this group's first PanelInfo is appended to
                        // the first panel of its first sub group, and the group itself is
                        // discarded. Otherwise the group becomes the bucket's first sub group.
                        ArrayList subGroupsWithInstall = ((CategoryGroup)categoryGroups.get(8)).subGroups;
						if (subGroupsWithInstall != null) {
							PanelInfo addPanelInfo = (PanelInfo) newPanelGroup.getPanelInfos().get(0);
							ArrayList addItemGroups = ((SubGroup)subGroupsWithInstall.get(0)).itemGroups;
							ItemGroup addItemGroup =  (ItemGroup)addItemGroups.get(0);
							PanelGroup addPanelGroup = (PanelGroup)addItemGroup.panels.get(0);
							addPanelGroup.getPanelInfos().add(addPanelInfo);
						}
						else {
							((CategoryGroup)categoryGroups.get(8)).subGroups = new ArrayList();
                            newPanelGroup.setTitle(IxdadexConnectApplication.getContext().getString(2131954146));
							((CategoryGroup)categoryGroups.get(8)).subGroups.add(createSubGroup(newPanelGroup));
						}
					}
				} else {
					//未設定なら新しいsubGroupsを生成
					if (((CategoryGroup) categoryGroups.get(j)).subGroups == null)
					{
						((CategoryGroup) categoryGroups.get(j)).subGroups = new ArrayList();
					}

					int subOrder = -1;
					int itemOrder = -1;
					//PanelGroupのDeviceIdと機器順番が一致するsubGroup/itemGroupを探す
					for (int k = 0; k < ((CategoryGroup) categoryGroups.get(j)).subGroups.size(); k++)
					{
						// A sub group matches on modelId, then one of its item groups on
						// userIndex. The break leaves only the inner loop, so when several sub
						// groups match, the last one wins. Example: panels with device id 7 and
						// equipment indices 1, 2, 1 give two sub groups, and the third panel joins
						// the first one's item group.
						SubGroup subGroup = (SubGroup) ((CategoryGroup) categoryGroups.get(j)).subGroups.get(k);
						if (subGroup.modelId == newPanelGroup.getDeviceId()) {
							int itemGroupSize = subGroup.itemGroups.size();
							for (int l = 0; l < itemGroupSize; l++) {
								if (((ItemGroup) subGroup.itemGroups.get(l)).userIndex == newPanelGroup.getEquipmentIndex()) {
									subOrder = k;
									itemOrder = l;
									break;
								}
							}
						}
					}

					//一致するものがなければ新しいsubGroupsを生成
					if (subOrder == -1) {
						// The empty sub group gets its ItemGroup at once, because
						// attachPanelToEarliest and sortAndFlatten read itemGroups.get(0).
						newSubGroup = createEmptySubGroup(newPanelGroup);
						ItemGroup newItemGroup = createItemGroup(newPanelGroup);
						newSubGroup.itemGroups.add(newItemGroup);
						((CategoryGroup) categoryGroups.get(j)).subGroups.add(newSubGroup);
					}
					//一致するitemGroupがある場合、そこに追加
					else {
						((ItemGroup)((SubGroup)((CategoryGroup) categoryGroups.get(j)).subGroups.get(subOrder)).itemGroups.get(itemOrder)).panels.add(newPanelGroup);
					}
				}
			}
		}
		//CATEGORY index
		int index = 5;
		// Position 5 is the category-5 bucket. If the special group was seen but that bucket is
		// empty, its type code and PanelInfo are dropped.
		if(newTc != -1 && ((CategoryGroup) categoryGroups.get(index)).subGroups != null
				&& ((CategoryGroup) categoryGroups.get(index)).subGroups.size() != 0){
			attachPanelToEarliest(newTc, index, categoryGroups, newPanelInfo);
		}
		return categoryGroups;
	}

	/**
	 * メソッド名：パネルリスト（PanelGroup）生成<br>
	 * 機能概要：<br>
	 * 複数のデータを1つの単位にまとめ、パネルリストに格納するパネルを生成する。<br>
	 *
	 * @return PanelGroup配列
	 */
	public ArrayList buildPanelGroups(ArrayList settingData, ArrayList timestamps, ArrayList allPanelInfos){
		// Infos are taken in list order. An info joins the first group, in creation order, that
		// already holds an info with the same key, taken from its first display info and first
		// index code. Otherwise it starts a new group, whose title then comes from the last info
		// merged into it.
		ArrayList mPanelUnitList = new ArrayList();
		PanelInfo pi;
		int deviceType;
		String deviceName;
		int serialId;

		DeviceDisplayInfo ddi;
		boolean findFlg = false;
		int idxCode;
		int typeCode;
		boolean ecgExist = false;

		//AllPanelInfosの数ループさせる
		for (int j = 0; j < allPanelInfos.size(); j++) {
			findFlg = false;

			//パネル情報を取得する
			pi = (PanelInfo) allPanelInfos.get(j);
			ddi = (DeviceDisplayInfo) pi.getDisplayInfoList().get(0);
			deviceType = ddi.getDeviceType();
			deviceName = ddi.getDeviceName();
			serialId = ddi.getModelCode();
			idxCode = ddi.getIndexCodes()[0];
			// Index codes 4115 and 4143 are forced to type code 0, both for the incoming info
			// and for the infos already grouped.
			if(idxCode == 4115 || idxCode == 4143) {
				typeCode = 0;
			} else {
				typeCode = Utility.getDeviceTypeCode(idxCode);
			}

			// The break ends only the scan of one group's infos; the scan over later groups goes
			// on with findFlg already true.
			for (int k = 0; k < mPanelUnitList.size(); k++) {

                //PanelGroupのpanelInfoをループして、機器情報が全て一致すればそのPanelGroupに追加
                for (int l = 0; l < ((PanelGroup) mPanelUnitList.get(k)).getPanelInfos().size(); l++) {
                    PanelInfo allPnaelInfo = (PanelInfo) ((PanelGroup) mPanelUnitList.get(k)).getPanelInfos().get(l);
                    DeviceDisplayInfo ddi2 = (DeviceDisplayInfo) allPnaelInfo.getDisplayInfoList().get(0);
                    //typeCode
                    int idxCode2 = ddi2.getIndexCodes()[0];
					int typeCode2 = (idxCode2 == 4115 || idxCode2 == 4143) ? 0 : Utility.getDeviceTypeCode(idxCode2);
					if (deviceType == ddi2.getDeviceType()
						&& deviceName.equals(ddi2.getDeviceName())
						&& serialId == ddi2.getModelCode()
						&& typeCode == typeCode2)
					{
						((PanelGroup) mPanelUnitList.get(k)).getPanelInfos().add(pi);
						String newTitle = getPanelTitle(pi);
						((PanelGroup) mPanelUnitList.get(k)).setTitle(newTitle);
						//同一機器のパネルがある場合
						findFlg = true;
						break;
					}
				}
			}
			//New 新規インスタンス生成
			if (findFlg == false) {
				//ECG機器同士は同一機器扱いにする
				ecgExist = false;
				// For ECG equipment, an info that matched no group is dropped when any group
				// already has the same device id. Such an info is neither added to that group nor
				// given its own.
				if (EcgUtil.isEcgEquipment(deviceType)) {
					for (int k = 0; k < mPanelUnitList.size(); k++) {
						if (((PanelGroup)mPanelUnitList.get(k)).getDeviceId() == deviceType) {
							ecgExist = true;
						}
					}
				}
				if(!ecgExist) {
					// The model code is passed as the type argument and the device name as the
					// serial id. PanelGroup uses both to find the timestamp and the equipment
					// index.
					PanelGroup instance = new PanelGroup(deviceType, ddi.getModelCode(), deviceName, idxCode, registeredEquipments, settingData, timestamps);
					instance.getPanelInfos().add(pi);
					String newTitle = getPanelTitle(pi);
					instance.setTitle(newTitle);
					mPanelUnitList.add(instance);
				}
			}
		}

		return mPanelUnitList;
	}

	/**
	 * ItemGroup生成
	 * @param newPanelGroup
	 *            追加するPanelGroup
	 * @return mNewItemGroup
	 */
	private ItemGroup createItemGroup(PanelGroup newPanelGroup) {
		ItemGroup mNewItemGroup = new ItemGroup();
		mNewItemGroup.userIndex = newPanelGroup.getEquipmentIndex();
		mNewItemGroup.panels = new ArrayList();
		mNewItemGroup.panels.add(newPanelGroup);

		return mNewItemGroup;
	}

	/**
	 * 空のSubGroup生成
	 * @param newPanelGroup
	 *            元になるPanelGroup
	 * @return mNewSubGroup
	 */
	private SubGroup createEmptySubGroup(PanelGroup newPanelGroup) {
		// Follows the same device id, index and priority rules as createSubGroup, but with no item
		// groups, so the caller must add one.
		SubGroup mNewSubGroup = new SubGroup();
		mNewSubGroup.modelId = newPanelGroup.getDeviceId();
		mNewSubGroup.index = newPanelGroup.getCategory();
		if ((Utility.isGenericEquipment(newPanelGroup.getDeviceId()))&&(newPanelGroup.getSubtype() == 0)){mNewSubGroup.priority = true;}
		mNewSubGroup.itemGroups = new ArrayList();

		return mNewSubGroup;
	}

	/**
	 * 指定カテゴリ内でタイムスタンプが最も古いパネルに、種別コードとパネル情報を追加する
	 * @param titleTypeCodesType 追加する種別コード
	 * @param index カテゴリのインデックス
	 * @param categoryGroups カテゴリリスト
	 * @param panelInfo 追加するパネル情報(nullなら追加しない)
	 */
	private void attachPanelToEarliest(int titleTypeCodesType, int index, ArrayList categoryGroups, PanelInfo panelInfo){
		// Precondition: the bucket at index has a sub group whose first item group holds a panel.
		// groupByCategory's creation path and its size check ensure this.
		PanelGroup mSearchPanelGroup;
		long mEarliestMeasurementAt;
		SubGroup mSearchSubGroup;
		ItemGroup mSearchItemGroup;
		int mGroupSize;
		int subgroup = 0;
		int itemgroup = 0;
		int panel = 0;
		//初期値設定
		mSearchPanelGroup = (PanelGroup) ((ItemGroup) ((SubGroup) ((CategoryGroup) categoryGroups.get(index)).subGroups.get(0)).itemGroups.get(0)).panels.get(0);
		mEarliestMeasurementAt = mSearchPanelGroup.getTimestamp();

		//subGroupをループ
		for(int i = 0; i < ((CategoryGroup) categoryGroups.get(index)).subGroups.size(); i++) {
			mSearchSubGroup = (SubGroup) ((CategoryGroup) categoryGroups.get(index)).subGroups.get(i);
			mGroupSize = mSearchSubGroup.itemGroups.size();
			for(int l = 0;l < mGroupSize; l++){
				mSearchItemGroup = (ItemGroup) mSearchSubGroup.itemGroups.get(l);
				int nPanelSize = mSearchItemGroup.panels.size();
                for(int p = 0; p < nPanelSize; p++) {
                	mSearchPanelGroup = (PanelGroup)mSearchItemGroup.panels.get(p);
                   // The strict comparison keeps the first panel found on ties. Example:
                   // timestamps 500, 300, 300 in scan order select the second panel.
                   if (mSearchPanelGroup.getTimestamp() < mEarliestMeasurementAt) {
					   mEarliestMeasurementAt = mSearchPanelGroup.getTimestamp();
					   subgroup = i;
					   itemgroup = l;
					   panel = p;
                   }
                }
			}
		}
		((PanelGroup) ((ItemGroup) ((SubGroup) ((CategoryGroup) categoryGroups.get(index)).subGroups.get(subgroup)).itemGroups.get(itemgroup)).panels.get(panel)).getTypeCodes().add(Integer.valueOf(titleTypeCodesType));
		if (panelInfo != null) {
			((PanelGroup) ((ItemGroup) ((SubGroup) ((CategoryGroup) categoryGroups.get(index)).subGroups.get(subgroup)).itemGroups.get(itemgroup)).panels.get(panel)).getPanelInfos().add(panelInfo);
		}
	}

	/**
	 * ソートとPanelリスト生成
	 *
	 * @return PanelGroup配列
	 */
	public ArrayList sortAndFlatten(ArrayList categoryGroups)
	{
		int smallIndex;

		// The first pass resets each sub group's index to the smallest getCategory() value, the
		// timestamp position, among all its panels.
		for(CategoryGroup categoryGroup : (ArrayList<CategoryGroup>)categoryGroups){
			if(categoryGroup.subGroups == null || categoryGroup.subGroups.size() == 0){
				continue;
			}
			for(SubGroup subGroup : (ArrayList<SubGroup>)categoryGroup.subGroups){
				if(subGroup.itemGroups == null || subGroup.itemGroups.size() == 0){
					continue;
				}
				smallIndex = ((PanelGroup)((ItemGroup)subGroup.itemGroups.get(0)).panels.get(0)).getCategory();
				for(ItemGroup itemGroup : (ArrayList<ItemGroup>)subGroup.itemGroups){
					if(itemGroup.panels == null){
						continue;
					}
					for(PanelGroup panelGroup : (ArrayList<PanelGroup>)itemGroup.panels){
						if(panelGroup.getCategory() < smallIndex){
							smallIndex = panelGroup.getCategory();
						}
					}
				}
                subGroup.index = smallIndex;
            }
		}

		//subGroupsリストのソート
		for(CategoryGroup categoryGroup : (ArrayList<CategoryGroup>)categoryGroups){
			if(categoryGroup.subGroups == null){
				continue;
			}
			synchronized (categoryGroup.subGroups)
			{
				// Sub groups with priority false come first, and within each side they go by
				// ascending index. Example: A(false, 3), B(true, 0), C(false, 1) sort to C, A, B.
				Collections.sort(categoryGroup.subGroups, new Comparator<SubGroup>() {
					@Override
					public int compare(SubGroup o1, SubGroup o2) {
						if (o1.priority && o2.priority == false)
							return 1;
						if (o1.priority == false && o2.priority)
							return -1;

						return o1.index - o2.index;
					}
				});
			}
		}

		// subGroups内パネルのソート
		for(CategoryGroup categoryGroup : (ArrayList<CategoryGroup>)categoryGroups){
			if(categoryGroup.subGroups == null) {
				continue;
			}
			for(SubGroup subGroup : (ArrayList<SubGroup>)categoryGroup.subGroups){
				if(subGroup.itemGroups == null){
					continue;
				}
				for(ItemGroup itemGroup : (ArrayList<ItemGroup>)subGroup.itemGroups){
					if(itemGroup.panels == null){
						continue;
					}
					//itemGroup.panelsのソート
					synchronized (itemGroup.panels)
					{
						// getIndex() returns the type the PanelGroup was built with, which
						// buildPanelGroups sets to the model code, so panels sort by ascending
						// model code.
						Collections.sort(itemGroup.panels, new Comparator<PanelGroup>() {
							@Override
							public int compare(PanelGroup o1, PanelGroup o2) {
								return o1.getIndex() - o2.getIndex();
							}
						});
					}
				}
			}
		}

		try {
				// Sorts by model code the infos of the first panel in bucket 8, where the install
				// panels are gathered. When that bucket has no sub groups, the
				// NullPointerException is caught and logged, and flattening still runs.
				if (categoryGroups.get(8) != null) {
					synchronized (((PanelGroup)((ItemGroup)((SubGroup)((CategoryGroup) categoryGroups.get(8)).subGroups.get(0)).itemGroups.get(0)).panels.get(0)).getPanelInfos())
					{
						Collections.sort(((PanelGroup)((ItemGroup)((SubGroup)((CategoryGroup) categoryGroups.get(8)).subGroups.get(0)).itemGroups.get(0)).panels.get(0)).getPanelInfos(), new Comparator<PanelInfo>() {
							@Override
							public int compare(PanelInfo o1, PanelInfo o2) {
								return ((DeviceDisplayInfo) o1.getDisplayInfoList().get(0)).getModelCode() - ((DeviceDisplayInfo) o2.getDisplayInfoList().get(0)).getModelCode();
							}
						});
					}
				}
		}catch (NullPointerException e){
			DebugLog.logErrorMessage(TAG, "null Pointer. No processing required.");
			e.printStackTrace();
		}

		//全PanelGroupを1つのリストにまとめる
		ArrayList mDpPanelGroups = new ArrayList();

		for(CategoryGroup categoryGroup : (ArrayList<CategoryGroup>)categoryGroups){
			if(categoryGroup.subGroups == null){
				continue;
			}
			for(SubGroup subGroup : (ArrayList<SubGroup>)categoryGroup.subGroups){
				if(subGroup.itemGroups == null){
					continue;
				}
				for(ItemGroup itemGroup : (ArrayList<ItemGroup>)subGroup.itemGroups){
					if(itemGroup.panels == null){
						continue;
					}
					for(PanelGroup panelGroup : (ArrayList<PanelGroup>)itemGroup.panels){
						mDpPanelGroups.add(panelGroup);
					}
				}
			}
		}

		return mDpPanelGroups;
	}

	/**
	 * パネルのタイトルを取得するメソッド
	 * 
	 * タイトル名が見つからない場合、""を返す
	 * 
	 * @param panelInfo
	 *            PanelInfo
	 */
	private String getPanelTitle(PanelInfo panelInfo) {
		// Cases are checked in this order. Device type 10000 with type code 0 gives a fixed
		// string, and a first index code of 61442 gives another fixed string. A code of 61441
		// gives the device code of the equipment info with the same id, and any other code of
		// 61440 or more gives "". Lower codes give that device code, or "" when no info matches or
		// its code is null or empty.
		int deviceType = ((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0)).getDeviceType();
		int codes = ((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0)).getIndexCodes()[0];

		if (deviceType == 10000 && Utility.getDeviceTypeCode(codes) == 0){
			return IxdadexConnectApplication.getContext().getString(2131954060);
		}

		if (((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0)).getIndexCodes()[0] >= 61440) {
			if (codes == 61442) {
				return IxdadexConnectApplication.getContext().getString(2131952215);
			} else if (codes == 61441) {
				StringBuffer sb = new StringBuffer();
				// Only the first equipment info with a matching id is used, even when its device
				// code is empty.
				for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>)equipmentInfos) {
					if (equipmentInfo.getEquipmentId() == deviceType) {
						if (equipmentInfo.getDeviceCode() != null && !equipmentInfo.getDeviceCode().isEmpty()) {
							sb.append(equipmentInfo.getDeviceCode());
						}
						break;
					}
				}
				return sb.toString();
			}

			return "";
		} else {
			StringBuffer sb = new StringBuffer();

			//機器情報から一致する機器のコードをタイトルにする
			sb.append("");
			if (equipmentInfos != null) {
				for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>)equipmentInfos) {
					if (equipmentInfo.getEquipmentId() == deviceType) {
						if (equipmentInfo.getDeviceCode() != null && !equipmentInfo.getDeviceCode().isEmpty()) {
							sb.append(equipmentInfo.getDeviceCode());
						}
						break;
					}
				}
			}
			return sb.toString();
		}
	}
}
