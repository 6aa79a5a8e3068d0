/*
 * Builds CSV export files from lists of VitalData records. writeCsvFile picks the column type
 * list, gets a header from getCsvHeader2, writes a UTF-8 byte order mark and the header, then
 * writes one row per run of adjacent records that share update date, serial id, user and sequence
 * number; buildCsvRow fills each row through per-category cell helpers that all format values with
 * formatValue. Category 241 is written as one block by getMenstruationCsv instead. The static
 * csvRowIndex is set by the write loop and read by getCsvCell. Header and row builders must
 * produce the same column count per category, so a missing cell is written as a bare comma.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ExportCsvUtil {
	private static final String logTag = DebugLog.describeClass(ExportCsvUtil.class);

	private static final int[] bloodPressureHeaderIds = {2131952185, 2131952186, 2131952172, 2131953835, 2131952189, 2131952190, 2131952458, 2131952463};
	private static final int[] weightHeaderIds = {2131952173, 2131952174, 2131952175, 2131952178, 2131952176, 2131952179, 2131952177};
	private static final int[] bodyCompositionHeaderIds = {2131952180, 2131952182, 2131952221, 2131952222, 2131952181, 2131952218, 2131952226, 2131952219, 2131952220};
	/**
	 * Only the first three entries are read, as the first three header columns of category 4; the
	 * remaining columns of that header use literal resource ids.
	 */
	private static final int[] bodyTypeHeaderIds = {2131952441, 2131952464, 2131952443, 2131952223, 2131952224, 2131952225};
	/**
	 * Header pair for category 5: the first entry always appears, and the second is added only
	 * when a unit figure is found for the first type of typesCategoryC.
	 */
	private static final int[] pulseHeaderIds = {2131952213, 2131952214};
	/**
	 * Header ids for category 19; the first one gets a unit suffix chosen from app setting 9.
	 */
	private static final int[] activityHeaderIds = {2131952241, 2131952214};
	/**
	 * Header ids for category 6; each of the two gets its own fixed unit suffix in getCsvHeader2.
	 */
	private static final int[] stepHeaderIds = {2131952540, 2131952172};
	/**
	 * Header pair for category 9, used like pulseHeaderIds: the second column is added only when a
	 * unit figure is found for the first type of typesCategoryE.
	 */
	private static final int[] sleepHeaderIds = {2131953659, 2131952209};

	/**
	 * Ten index ids in export order; each of them is a key of exportIndexNameResIds, which also
	 * holds 61442.
	 */
	public static final int[] exportIndexIds = {1, 257, 292, 513, 4866, 1281, 1537, 2305, 1026, 61441};

	// index id -> name resource id
	public static final Map<Integer, Integer> exportIndexNameResIds = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {
		{
			// Double-brace initialization: an anonymous HashMap subclass fills itself here, then
			// the result is wrapped read-only, so put calls on the public map throw
			// UnsupportedOperationException and get on an unknown id returns null.
			put(1, 2131952171);
			put(257, 2131953977);
			put(513, 2131952773);
			put(2305, 2131953659);
			put(1281, 2131952213);
			put(4866, 2131952241);
			put(61442, 2131952215);
			put(1026, 2131952448);
			put(61441, 2131953978);
			put(1537, 2131952539);
			put(292, 2131952173);
		}
	});

	/** The exported index ids (keys) with their name resources; callers' name for exportIndexNameResIds. */
	public static final Map<Integer, Integer> equipmentMap = exportIndexNameResIds;


	/**
	 * Position of the current row's first record in the list being exported. writeCsvFile uses it
	 * as its loop counter, and getCsvCell starts searching from it. The search is therefore
	 * correct only while the records of one row sit at or after that position.
	 */
	private static int csvRowIndex;


	/**
	 * Returns the difference between the update date of record i and the next record in the list,
	 * as text from Utility.getDateDifferenceString, or an empty string for the last record.
	 */
	private static String getIntervalText(ArrayList<VitalData> list, int i) {
		StringBuilder sb = new StringBuilder();

		Calendar calendar1;
		
		String dateStr = "";
		// The last index has no successor, so it leaves dateStr empty instead of reading past the
		// end of the list.
		if (i != (list.size() - 1)) {
			calendar1 = TimeUtil.getCalendarDate(list.get(i).getUpdateDate());
			Calendar calendar2 = TimeUtil.getCalendarDate(list.get(i + 1).getUpdateDate());

			// The later record's calendar is passed first and the current one second, with 0 as
			// the third argument.
			dateStr = Utility.getDateDifferenceString(calendar2, calendar1, 0);
		}
		sb.append(dateStr);
		return sb.toString();
	}
	
	/**
	 * Copies originalTypeList in order, dropping 0x0107 unless that index is supported, and
	 * dropping every excludedTypes entry unless at least one of them is supported. Example: if
	 * none is supported, typesListA's 13 ids shrink to 8.
	 */
	private static int[] filterSupportedTypes(int[] originalTypeList) {
		Context context = IxdadexConnectApplication.getContext();
		VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
		
		// One check for the whole group, so the four excluded types are kept or dropped together.
		boolean isExcludedTypeSupported = vitalDataManager.isAnyIndexSupported(excludedTypes);
		boolean typeAFSupport = vitalDataManager.isAnyIndexSupported(new int[] { 0x0107 });
		
		List<Integer> filteredList = new ArrayList<Integer>();
		
		for (int type : originalTypeList) {
			if (!typeAFSupport && (type == 0x00000107)) {
				continue;
			}
			// A type survives either because the excluded group is supported as a whole or because
			// the type is not in that group.
			if (isExcludedTypeSupported || !isExcludedType(type)) {
				filteredList.add(type);
			}
		}
		
		// Unboxes the filtered list into a new array, so the caller's input array is never
		// changed.
		int[] result = new int[filteredList.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = filteredList.get(i);
		}
		return result;
	}
	
	/**
	 * Maps an export category to its column type list; 0 and 1 build a new list from current
	 * settings and devices. The other cases return the shared static array itself, not a copy, so
	 * a caller that writes into the result changes it for every later export.
	 */
	public static int[] getTypeListByCategory(int exportDataType) {
		int[] exportDataList = null;
		switch (exportDataType) {
			case 0:
				exportDataList = getDefaultTypeList();
				break;
			case 1:
				exportDataList = getSelectedTypeList();
				break;
			case 2:
				exportDataList = typesCategoryA;
				break;
			case 4:
				exportDataList = typesCategoryB;
				break;
			case 5:
				exportDataList = typesCategoryC;
				break;
			case 6:
				exportDataList = typesCategoryG;
				break;
			case 9:
				exportDataList = typesCategoryE;
				break;
			case 19:
				exportDataList = typesCategoryF;
				break;
			case 241:
				exportDataList = typesCategoryD;
				break;
			case 240:
				exportDataList = typesCategoryH;
				break;
			// Any other category, 3 for example, leaves the result null.
			default:
				break;
		}
		
		return exportDataList;
	}
	
	/**
	 * Returns the quoted, comma-separated header line for a category, or an empty string for an
	 * unknown category or a null type list. Each case must yield the same number of columns as the
	 * matching branch of buildCsvRow.
	 */
	private static String getCsvHeader2(int exportDataType, int exportDateType, int[] typeList) {
		StringBuilder sb = new StringBuilder();
		Context context = IxdadexConnectApplication.getContext();
		ArrayList<IndexInfo> indexInfoArrayList = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
		UnitFigures unitFigures;
		
		switch (exportDataType) {
		case 0:
		case 1:
		case 2:
			// Category 0 rebuilds the default list and category 2 forces typesCategoryA, so the
			// typeList argument is read only for category 1.
			if (exportDataType == 0) {
				typeList = getDefaultTypeList();
			} else if (exportDataType != 1) {
				typeList = typesCategoryA;
			}
			// Category 1 with no list from the caller gets no header at all.
			if (typeList == null) {
				return "";
			}
			// The date and comment columns come first, matching the first two cells that
			// buildCsvRow writes for these categories.
			sb.append("\"").append(context.getResources().getString(2131953766)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");

			for (int i = 0; i < typeList.length; i++) {
				sb.append(",");
				// Types covered by getFigureIndex take their unit from the user's app setting;
				// other types fall back to a lookup by code with equipment id -1.
				int figureIndex = getFigureIndex(typeList[i]);
				if (figureIndex != -1) {
					unitFigures = UnitFigures.findUnitFigureByFlag(figureIndex);
				} else {
					// 0x0108 gets no unit lookup, so its header is the bare index name.
					if (typeList[i] == 0x0108) {
						unitFigures = null;
					} else {
						unitFigures = UnitFigures.findUnitFigureByCode(-1, typeList[i]);
					}
				}
				
				// A unit without a name resource is handled like no unit: the column gets only the
				// index name.
				if ((unitFigures != null) && (unitFigures.getNameResId() > 0)) {
					sb.append("\"");
					// For flag 8224 the suffix is a fixed resource string rather than the unit
					// figure's own name.
					if (unitFigures.getFlag() == 8224) {
						
						// The name comes from the first IndexInfo whose id matches; with no match
						// the cell is still written, holding only the unit part, so column
						// positions stay aligned.
						for (IndexInfo info : indexInfoArrayList) {
							if (info.getIndexId() == typeList[i]) {
								sb.append(info.getIndexName2());
								break;
							}
						}
						sb.append("(");
						sb.append(context.getResources().getString(2131952392));
						sb.append(")");
						sb.append("\"");
						
					} else {
						
						for (IndexInfo info : indexInfoArrayList) {
							if (info.getIndexId() == typeList[i]) {
								sb.append(info.getIndexName2());
								break;
							}
						}
						sb.append("(");
						// Type 5 picks between two fixed suffixes: one when its app setting is
						// 12288, and the other for any other value, including -1.
						if (typeList[i] == 5) {
							if (figureIndex == 12288) {
								sb.append(IxdadexConnectApplication.getContext().getResources().getString(
										2131952410));
							} else {
								sb.append(IxdadexConnectApplication.getContext().getResources().getString(
										2131952416));
							}
						} else {
							sb.append(context.getResources().getString(unitFigures.getNameResId()));
						}
						sb.append(")");
						sb.append("\"");
					}
				} else {
					// No usable unit: the quoted cell holds only the index name.
					sb.append("\"");
					for (IndexInfo info : indexInfoArrayList) {
						if (info.getIndexId() == typeList[i]) {
							sb.append(info.getIndexName2());
							break;
						}
					}
					sb.append("\"");
				}
			}
			// The closing column lines up with the equipment short name that buildCsvRow appends
			// after the value cells.
			sb.append(",").append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Eight columns: three from bodyTypeHeaderIds, one fixed column, three name-plus-unit
		// columns and the closing column. This matches buildCsvRow's three time cells, comment,
		// three values and equipment.
		case 4:
			sb.append("\"").append(context.getResources().getString(bodyTypeHeaderIds[0])).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(bodyTypeHeaderIds[1])).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(bodyTypeHeaderIds[2])).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952223)).append("(")
					.append(context.getResources().getString(2131952454)).append(")").append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952224)).append("(")
					.append(context.getResources().getString(2131952404)).append(")").append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952225)).append("(")
					.append(context.getResources().getString(2131952454)).append(")").append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Three or four columns. The value column carries a unit only when the unit figure for the
		// first type of typesCategoryC resolves, and then a second column follows; buildCsvRow
		// adds an extra empty cell under the same test.
		case 5:
			sb.append("\"").append(context.getResources().getString(2131953766)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",");
			unitFigures = UnitFigures.findUnitFigureByFlag(getFigureIndex(typesCategoryC[0]));

			// The lookup is the same one buildCsvRow repeats when no temperature cell is found;
			// both must match, or the rows shift by one column.
			if ((unitFigures != null) && (unitFigures.getNameResId() > 0)) {
				sb.append("\"").append(context.getResources().getString(pulseHeaderIds[0])).append("(")
						.append(context.getResources().getString(unitFigures.getNameResId())).append(")").append("\"");
				sb.append(",").append("\"").append(context.getResources().getString(pulseHeaderIds[1])).append("\"");
			} else {
				sb.append("\"").append(context.getResources().getString(pulseHeaderIds[0])).append("\"");
			}
			sb.append(",").append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Each step header is written with a trailing comma, so the closing column is appended
		// without a leading one.
		case 6:
			sb.append("\"").append(context.getResources().getString(2131953766)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",");
			for (int headerId : stepHeaderIds) {
				sb.append("\"").append(context.getResources().getString(headerId));
				if (headerId == 2131952540) {
					sb.append("(").append(context.getResources().getString(2131952404)).append(")");
				} else if (headerId == 2131952172) {
					sb.append("(").append(context.getResources().getString(2131952402)).append(")");
				}
				sb.append("\"");
				// The comma goes after every item, including the last, because the closing column
				// follows without a leading separator.
				sb.append(",");
			}
			sb.append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Same shape as case 5, but the unit comes from the first type of typesCategoryE.
		case 9:
			sb.append("\"").append(context.getResources().getString(2131953766)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",");
			unitFigures = UnitFigures.findUnitFigureByFlag(getFigureIndex(typesCategoryE[0]));
			if ((unitFigures != null) && (unitFigures.getNameResId() > 0)) {
				sb.append("\"").append(context.getResources().getString(sleepHeaderIds[0])).append("(")
						.append(context.getResources().getString(unitFigures.getNameResId())).append(")").append("\"");
				sb.append(",").append("\"").append(context.getResources().getString(sleepHeaderIds[1])).append("\"");
			} else {
				sb.append("\"").append(context.getResources().getString(sleepHeaderIds[0])).append("\"");
			}
			sb.append(",").append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Only the first header gets a unit suffix, and only when app setting 9 is 12288 or 12304;
		// any other value leaves that header bare.
		case 19:
			sb.append("\"").append(context.getResources().getString(2131953766)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",");
			for (int headerId : activityHeaderIds) {
				sb.append("\"").append(context.getResources().getString(headerId));
				if (headerId == 2131952241) {
					// Setting 9 is the same item that getFigureIndex maps for types 5, 1281 and
					// 1282.
					int appSetting = DataUtil.getAppSettingValue(9);
					if (appSetting == 12288) {
						sb.append("(").append(context.getResources().getString(2131952410)).append(")");
					} else if (appSetting == 12304) {
						sb.append("(").append(context.getResources().getString(2131952416)).append(")");
					}
				}
				sb.append("\"");
				sb.append(",");
			}
			sb.append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Only date, comment and closing column, matching buildCsvRow case 240, which writes no
		// value cells.
		case 240:
			sb.append("\"").append(context.getResources().getString(2131953766)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131953967)).append("\"");
			break;
		// Three columns with no closing column, matching the date, comment and interval cells of
		// getMenstruationCsv.
		case 241:
			sb.append("\"").append(context.getResources().getString(2131952217)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952465)).append("\"");
			sb.append(",").append("\"").append(context.getResources().getString(2131952216)).append("(")
					.append(context.getResources().getString(2131953744)).append(")").append("\"");
			break;
		default:
			// Returns early, which also skips the debug log.
			return "";
		}
		DebugLog.logDebugLogcat(logTag, "getCsvHeader() sb.toString() = " + sb.toString());
		return sb.toString();
	}

	/**
	 * Reformats a digit string in the form yyyyMMddHHmm into "yyyy/MM/dd HH:mm", or into
	 * "yyyy/MM/dd" for categories 2 and 241. The input must have at least 12 characters, or 8 for
	 * the date-only categories; otherwise substring throws StringIndexOutOfBoundsException.
	 * Callers pass String.valueOf of the stored update date, so dates must be stored in this digit
	 * form.
	 */
	private static String formatDate(String dateAndTimeStr, int exportDataType) {
		StringBuilder sb = new StringBuilder();
		String yearString = dateAndTimeStr.substring(0, 4);
		sb.append(yearString);
		sb.append("/");
		String monthString = dateAndTimeStr.substring(4, 6);
		sb.append(monthString);
		sb.append("/");
		String dayString = dateAndTimeStr.substring(6, 8);
		sb.append(dayString);
		// these data types are exported with the date only
		if ((exportDataType != 2) && (exportDataType != 241)) {
			sb.append(" ");
			String hourString = dateAndTimeStr.substring(8, 10);
			sb.append(hourString);
			sb.append(":");
			String minuteString = dateAndTimeStr.substring(10, 12);
			sb.append(minuteString);
		}
		DebugLog.logDebugLogcat(logTag, "getDateFormat() sb.toString() = " + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns defaultTypes followed by up to three extra ids, 35, 51 and 41, in that order, each
	 * depending on registered devices or equipment. Example: if only the first and third checks
	 * pass, the result has 12 entries ending in 35 and 41.
	 */
	private static int[] getDefaultTypeList() {
		Context context = IxdadexConnectApplication.getContext();
		
		List<Integer> additionalList = new ArrayList<Integer>();
		if (Utility.isDeviceRegistered(context, 1) || Utility.hasEquipmentOfType2(context, 2)) {
			additionalList.add(35);
		}
		if (Utility.hasEquipmentOfType2(context, 3)) {
			additionalList.add(51);
		}
		if (Utility.isDeviceRegistered(context, 2)) {
			additionalList.add(41);
		}
		
		// A new array each call, so callers can keep it without affecting defaultTypes.
		int[] fullList = new int[defaultTypes.length + additionalList.size()];
		System.arraycopy(defaultTypes, 0, fullList, 0, defaultTypes.length);
		for (int i = 0; i < additionalList.size(); i++) {
			fullList[defaultTypes.length + i] = additionalList.get(i);
		}
		return fullList;
	}

	/**
	 * Chooses one of six static lists. The new format gives C or F; otherwise weight unit 8195
	 * gives A or D, and any other unit gives B or E. D, E and F are the longer lists used when
	 * index 0x0119 is supported or already has data.
	 */
	private static int[] getSelectedTypeList() {
		int weightUnit = SettingManager.getInstance().getUnitSetting(IxdadexConnectApplication.getContext()).getWeightUnit();
		VitalDataManager vitalDataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
		boolean isNewFormat = useNewFormat();
		// Both conditions must fail for the shorter lists, so existing 0x0119 data keeps its
		// columns even if the index is no longer supported.
		if (!vitalDataManager.isIndexSupported(0x0119) && !vitalDataManager.hasIndexData(0x0119)) {
			return isNewFormat ? typesListC : (weightUnit == 8195) ? typesListA : typesListB;
		} else {
			return isNewFormat ? typesListF : (weightUnit == 8195) ? typesListD : typesListE;
		}
	}

	/**
	 * Maps an index id to an app setting item (4, 9, 2, 8 or 5) and returns that setting's current
	 * value. Ids without an item return -1, which callers treat as "no unit from settings".
	 */
	private static int getFigureIndex(int indexId) {
		int settingItem;
		switch (indexId) {
			case 1:
			case 2:
			case 16:
				settingItem = 4;
				break;
			case 5:
			case 1281:
			case 1282:
				settingItem = 9;
				break;
			case 257:
			case 291:
			case 294:
			case 295:
			case 296:
			case 297:
			case 302:
			case 305:
				settingItem = 2;
				break;
			case 576:
				settingItem = 8;
				break;
			case 2305:
				settingItem = 5;
				break;
			default:
				settingItem = -1;
				break;
		}
		// Only ids mapped above read a setting; all others skip the settings lookup.
		if (settingItem != -1) {
			return DataUtil.getAppSettingValue(settingItem);
		}
		return -1;
	}


	/**
	 * Finds the record matching date, device, user, sequence and index, starting at csvRowIndex,
	 * and returns its value as a quoted cell. The cell has a leading comma except for 0x401, which
	 * opens a category 4 row. Returns null when nothing matches; callers then write a bare comma.
	 * deviceID must not be null, since equals is called on it.
	 */
	private static String getCsvCell(ArrayList<VitalData> list, long date, String deviceID, int user, int seq, int indexId) {
		String csv;
		// Starting at csvRowIndex rather than 0 skips the earlier rows' records; this works only
		// when each row's records follow its first record in the list.
		for (int i = csvRowIndex; i < list.size(); i++) {
			if ((date == list.get(i).getUpdateDate()) && deviceID.equals(list.get(i).getSerialId())
					&& (user == list.get(i).getUserId()) && (seq == list.get(i).getSeqNum())
					&& (indexId == list.get(i).getIndexId())) {
				
				csv = null;
				// the diagnosis record of the same measurement decides whether the value is shown
				if ((indexId == 7) || (indexId == 6)) {
					// For indexes 7 and 6 the whole list is scanned for the first record of the
					// same measurement with index 35 or 51; that record decides whether the value
					// is replaced by fixed text.
					for (VitalData vitalData : list) {
						if (!vitalData.isSameRecord(list.get(i)) || ((vitalData.getIndexId() != 35) && (vitalData.getIndexId() != 51))) {
							continue;
						}
						if (vitalData.getMeasurement() == 1) {
							// With the specific equipment and mode bit 4 set, only a log line is
							// written and csv stays null, so the normal value is formatted below.
							if (Utility.isSpecificEquipment(vitalData.getEquipmentId()) && Utility.isModeBit4Set(vitalData.getServerId())) {
								DebugLog.logDebugLogcat(logTag, "ExportCsvUtil 3 Times Data");
							} else {
								csv = IxdadexConnectApplication.getContext().getResources().getString(2131953827);
							}
						}
						// Only the first matching index 35 or 51 record is consulted, whatever its
						// measurement.
						break;
					}
				}
				// Reached for every other index, and for 7 and 6 when no replacement text was
				// chosen.
				if (csv == null) {
					csv = formatValue(list.get(i));
				}
				
				if (csv != null) {
					csv = csv.trim();
				}
				
				if (csv == null) {
					csv = "";
				}
				// 0x401 is the first column of a category 4 row, so it gets no leading separator.
				if (list.get(i).getIndexId() == 0x401) {
					csv = "\"" + csv + "\"";
				} else {
					csv = ",\"" + csv + "\"";
				}

				return csv;
			}
		}
		// No match: the caller writes a bare comma so later columns keep their positions.
		return null;
	}

	/**
	 * Builds one cell for a category 9 row, matching records by date, device and user only, not by
	 * sequence number, and scanning the whole list rather than starting from csvRowIndex. For
	 * indexes other than 0x901 it returns the first matching record's value; for 0x901 the outcome
	 * also depends on any 0x905 record, as traced below.
	 */
	private static String getBloodPressureCell(ArrayList<VitalData> list, long date, String deviceID, int user, int indexId) {
		String csv = "";

		for (VitalData vitalData : list) {
			if ((date == vitalData.getUpdateDate()) && deviceID.equals(vitalData.getSerialId()) && (user == vitalData.getUserId())) {
				// For 0x901 the loop keeps scanning after finding the value, so that a 0x905
				// record of the same measurement can still take over the cell.
				if (indexId == 0x901) {
					if (vitalData.getIndexId() == 0x901) {
						csv = formatValue(vitalData);
						if (csv != null) {
							csv = csv.trim();
						} else {
							csv = "";
						}
					} else if (vitalData.getIndexId() == 0x905) {
						if (vitalData.getMeasurement() == 1) {
							csv = IxdadexConnectApplication.getContext().getString(2131953832);
						} else if (vitalData.getMeasurement() == 2) {
							csv = IxdadexConnectApplication.getContext().getString(2131953833);
						}
						// The first 0x905 record ends the search. Measurement 1 or 2 gives fixed
						// text; any other measurement returns the 0x901 value if it appeared
						// earlier in the list, or an empty cell if it did not.
						return ",\"" + csv + "\"";
					}
				} else if (indexId == vitalData.getIndexId()) {
					String value = formatValue(vitalData);
					if (value != null) {
						value = value.trim();
					} else {
						value = "";
					}
					return ",\"" + value + "\"";
				}
			}
		}
		// With no 0x905 record, a non-empty 0x901 value is returned after the scan; an empty one
		// gives null and the caller writes a bare comma.
		if ((indexId == 0x901) && (csv != null) && !csv.isEmpty()) {
			return ",\"" + csv + "\"";
		}
		return null;
	}

	/**
	 * Returns two quoted cells, value and value-type label, taken from the first matching 0x502
	 * record; it returns null when none matches. The value comes from 0x501 when 0x502 is zero or
	 * negative, and from 0x502 otherwise.
	 */
	private static String getTemperatureCell(ArrayList<VitalData> list, long date, String deviceID, int user) {
		float measurement = 0;
		for (VitalData vitalData : list) {
			if ((date == vitalData.getUpdateDate()) && deviceID.equals(vitalData.getSerialId()) && (user == vitalData.getUserId())) {
				// Only an 0x501 record seen before the 0x502 record affects the result, because
				// the method returns at the first 0x502 record.
				if (vitalData.getIndexId() == 0x501) {
					measurement = ConvertDataUtil.convertLongToFloat(vitalData.getMeasurement(), vitalData.getUnitType());
				} else if (vitalData.getIndexId() == 0x502) {
					float secondValue = ConvertDataUtil.convertLongToFloat(vitalData.getMeasurement(), vitalData.getUnitType());
					int valueType;
					// A zero or negative second value keeps the earlier measurement, or 0 if no
					// 0x501 record came first, and marks type 1.
					if (secondValue <= 0) {
						valueType = 1;
					} else {
						valueType = 2;
						measurement = secondValue;
					}

					String valueStr;
					// The stored "no value" marker, converted to float, becomes a dash.
					if (measurement == (float) Integer.MIN_VALUE) {
						valueStr = "-";
					} else {
						// Scaled by 100 before the range test. Example: 31.0 gives 3100, below
						// 3200, so the low-range text is used; 42.5 gives 4250, above 4200, so the
						// high-range text is used. 0 gives 0, outside both ranges, and is
						// formatted as a number.
						float scaledValue = 100.0F * measurement;
						if ((0 < scaledValue) && (scaledValue < 3200)) {
							valueStr = IxdadexConnectApplication.getContext().getResources().getString(2131953833);
						} else if (4200 < scaledValue) {
							valueStr = IxdadexConnectApplication.getContext().getResources().getString(2131953832);
						} else {
							int appSetting = DataUtil.getAppSettingValue(9);
							UnitFigures unitFigures = UnitFigures.findUnitFigureByFlag(appSetting);
							// Returns a single comma in place of the two cells, so such a row has
							// one column fewer than the category 5 header.
							if (unitFigures == null) {
								return ",";
							}
							float value = ConvertDataUtil.convertValue2(measurement, vitalData.getResultType(), appSetting, vitalData.getIndexId());
							// Commas are stripped from the format pattern so no grouping
							// separators appear inside the cell; Locale.US fixes the decimal
							// point.
							valueStr = String.format(Locale.US, unitFigures.getFormat().replaceAll(",", ""), value);
						}
					}

					int typeResId;
					if (valueType == 1) {
						typeResId = 2131952417;
					} else {
						typeResId = 2131952418;
					}
					// The second cell holds one of two labels chosen by valueType.
					return ",\"" + valueStr + "\",\"" + IxdadexConnectApplication.getContext().getResources().getString(typeResId) + "\"";
				}
			}
		}
		return null;
	}

	/**
	 * Builds two quoted cells for a category 19 row, a score and a label, from every record that
	 * matches date, device and user. The result is never null. With no matching 0x1302 record the
	 * score cell is empty, and without a qualifying 0x1305 or 0x1306 record the label cell is
	 * empty.
	 */
	private static String getSleepCell(ArrayList<VitalData> list, long date, String deviceID, int user) {
		String csv;
		// 0x1304 is a sentinel meaning no label; a later qualifying 0x1305 or 0x1306 record
		// overwrites an earlier one.
		int indexId = 0x1304;
		String score = "";
		String timeStr = "";
		for (VitalData vitalData : list) {
			if ((date == vitalData.getUpdateDate()) && deviceID.equals(vitalData.getSerialId()) && (user == vitalData.getUserId())) {
				if (vitalData.getIndexId() == 0x1305) {
					// On sleep equipment a record whose measurement is the "no value" marker does
					// not set the label; on other equipment it does.
					if (!Utility.isSleepEquipment(vitalData.getEquipmentId()) || (vitalData.getMeasurement() != Integer.MIN_VALUE)) {
						indexId = 0x1305;
					}
				} else if (vitalData.getIndexId() == 0x1306) {
					if (!Utility.isSleepEquipment(vitalData.getEquipmentId()) || (vitalData.getMeasurement() != Integer.MIN_VALUE)) {
						indexId = 0x1306;
					}
				} else if (vitalData.getIndexId() == 0x1302) {
					float scoreValue  = ConvertDataUtil.convertLongToFloat(vitalData.getMeasurement(), vitalData.getUnitType());
					int appSetting = DataUtil.getAppSettingValue(9);
					scoreValue = ConvertDataUtil.convertValue2(scoreValue, vitalData.getResultType(), appSetting, vitalData.getIndexId());
					// judgeValueRange returns -1 or 1 for the two out-of-range texts; any other
					// result is formatted with the unit figure.
					int rangeValue = Utility.judgeValueRange(scoreValue, appSetting);
					if (rangeValue == -1) {
						score = IxdadexConnectApplication.getContext().getResources().getString(2131953833);
					} else if (rangeValue == 1) {
						score = IxdadexConnectApplication.getContext().getResources().getString(2131953832);
					} else {
						UnitFigures unitFigures = UnitFigures.findUnitFigure(
								vitalData.getEquipmentId(), vitalData.getIndexId(), appSetting);

						// Without a unit figure the score is cleared, so an earlier score from
						// another 0x1302 record is lost.
						if (unitFigures == null) {
							score = "";
							continue;
						}

						score = String.format(Locale.US, unitFigures.getFormat().replaceAll(",", ""), scoreValue);
					}
				}
			}
		}
		
		// Only the last qualifying index decides the label.
		if (indexId == 0x1305) {
			timeStr = IxdadexConnectApplication.getContext().getResources().getString(2131952417);
		} else if (indexId == 0x1306) {
			timeStr = IxdadexConnectApplication.getContext().getResources().getString(2131952418);
		}

		// Two cells always, matching the two header columns of category 19.
		csv = ",\"" + score + "\",\"" + timeStr + "\"";

		return csv;
	}

	/**
	 * Builds one data row for the record group identified by dateInLong, serialId, userId and
	 * seqNum; data is the group's first record and supplies the comment and equipment. Every
	 * branch writes the date (or, for category 4, times), the comment, the value cells and then a
	 * comma plus the equipment short name. Returns an empty string for an unknown category.
	 */
	private static String buildCsvRow(VitalData data, ArrayList<VitalData> list, int exportDataType, long dateInLong,
									  String serialId, int userId, int seqNum, int[] typeList, int dateType, ArrayList<VitalData> listBak) {
		StringBuilder sb = new StringBuilder();
		
		if (exportDataType == 0 || exportDataType == 1) {

			int[] csvList;
			// Category 0 rebuilds the default list for each row, so the columns follow the same
			// registration checks that getCsvHeader2 used.
			if (exportDataType == 0) {
				csvList = getDefaultTypeList();
			} else {
				csvList = typeList;
			}
			
			String strTime = String.valueOf(dateInLong);
			sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
			sb.append(",");
			sb.append("\"").append(data.getComment()).append("\"");

			for (int csvType : csvList) {
				String csvPart = null;
				// Substitution applies only to 0x0123 cells, only when dateType is 0x0124 and the
				// weight unit is not 8195; listBak then supplies a value when the main record
				// holds 0 or the "no value" marker.
				if ((dateType == 0x0124)
						&& (SettingManager.getInstance().getUnitSetting(IxdadexConnectApplication.getContext()).getWeightUnit() != 8195)
						&& (csvType == 0x0123)) {
					csvPart = getCellWithSubstitute(list, dateInLong, serialId, userId, seqNum, csvType, listBak);
				} else {
					csvPart = getCsvCell(list, dateInLong, serialId, userId, seqNum, csvType);
				}

				// A null cell becomes a lone comma, keeping the column count equal to the
				// header's.
				if (csvPart == null) {
					sb.append(",");
				} else {
					sb.append(csvPart);
				}
			}
			sb.append(",");
			// Equipment id 0 or less leaves the closing column empty after its comma.
			if (data.getEquipmentId() > 0) {
				sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
			}
		} else {
			switch (exportDataType) {
			case 2:
			{
				String strTime = String.valueOf(dateInLong);
				sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");
				
				// Same cell loop as categories 0 and 1, but over the fixed typesCategoryA columns,
				// with a date-only date.
				for (int i = 0; i < typesCategoryA.length; i++) {
					String csvPart = getCsvCell(list, dateInLong, serialId, userId, seqNum, typesCategoryA[i]);
					if (csvPart == null) {
						sb.append(",");
					} else {
						sb.append(csvPart);
					}
				}
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			case 4:
			{
				// 0x404 to 0x406 fill the three value columns after the comment; 0x407 in
				// typesCategoryB is not written here.
				final int[] indexIdsWeight = {0x404, 0x405, 0x406};
				
				// the first three cells hold the dates and times
				String timeCell = getCsvCell(list, dateInLong, serialId, userId, seqNum, 0x401);
				// The first time cell has no leading comma, so a missing one is written as
				// nothing; the next two write a comma when missing, keeping eight columns.
				sb.append((timeCell == null) ? "" : timeCell);
				timeCell = getCsvCell(list, dateInLong, serialId, userId, seqNum, 0x402);
				sb.append((timeCell == null) ? "," : timeCell);
				timeCell = getCsvCell(list, dateInLong, serialId, userId, seqNum, 0x403);
				sb.append((timeCell == null) ? "," : timeCell);
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");
				
				for (int i = 0; i < indexIdsWeight.length; i++) {
					String csvPart = getCsvCell(list, dateInLong, serialId, userId, seqNum, indexIdsWeight[i]);
					if (csvPart == null) {
						sb.append(",");
					} else {
						sb.append(csvPart);
					}
				}
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			case 5:
			{
				String strTime = String.valueOf(dateInLong);
				sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");

				String csvPart = getTemperatureCell(list, dateInLong, serialId, userId);
				// A missing temperature pair becomes one empty cell, or two when the header has a
				// second column, using the same unit lookup as getCsvHeader2 case 5.
				if (csvPart == null) {
					sb.append(",");
					UnitFigures tempUnit = UnitFigures.findUnitFigureByFlag(getFigureIndex(typesCategoryC[0]));
					if ((tempUnit != null) && (tempUnit.getNameResId() > 0)) {
						sb.append(",");
					}
				} else {
					sb.append(csvPart);
				}
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			case 6:
			{
				String strTime = String.valueOf(dateInLong);
				sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");
				
				for (int i = 0; i < typesCategoryG.length; i++) {
					String csvPart = getCsvCell(list, dateInLong, serialId, userId, seqNum, typesCategoryG[i]);
					if (csvPart == null) {
						sb.append(",");
					} else {
						sb.append(csvPart);
					}
				}
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			case 9:
			{
				// 0x905 is not a column of its own; getBloodPressureCell folds it into the 0x901
				// cell.
				final int[] bpTypes = {0x901, 0x902}; 
				
				String strTime = String.valueOf(dateInLong);
				sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");
				
				for (int bpType : bpTypes) {
					String csvPart = getBloodPressureCell(list, dateInLong, serialId, userId, bpType);
					if (csvPart == null) {
						sb.append(",");
					} else {
						sb.append(csvPart);
					}
				}
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			case 19:
			{
				String strTime = String.valueOf(dateInLong);
				sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");
				
				String csvPart = getSleepCell(list, dateInLong, serialId, userId);
				if (csvPart == null) {
					sb.append(",");
				} else {
					sb.append(csvPart);
				}
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			// Only date, comment and equipment; no value cells are looked up.
			case 240:
			{
				String strTime = String.valueOf(dateInLong);
				sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
				sb.append(",");
				sb.append("\"").append(data.getComment()).append("\"");
				sb.append(",");
				if (data.getEquipmentId() > 0) {
					sb.append("\"").append(DataUtil.getEquipmentShortName(data.getEquipmentId())).append("\"");
				}
			} break;
			default:
				// Unknown category: nothing is written for the row apart from the line break added
				// by writeCsvFile.
				return "";
			}
		}

		return sb.toString();
	}

	/**
	 * Builds all category 241 rows as one string, one row per change of update date, device or
	 * user among records inside the window. Each row holds the date, the comment and the gap to
	 * the next record in the list. Rows are joined by "\n" with no trailing break; any other
	 * category returns an empty string.
	 */
	private static String getMenstruationCsv(ArrayList<VitalData> list, int exportDataType,
			long startDate, long endDate) {

		StringBuilder sb = new StringBuilder();
		if (exportDataType != 241) {
			return "";
		}

		int i = 0;
		long oldTime = -1;
		int oldUser = -1;
		String oldSerialId = "";
		for (VitalData vitalData : list) {
			// The window tests update date against startDate but sync date against endDate; a
			// negative endDate removes the upper bound.
			if ((startDate <= vitalData.getUpdateDate())
					&& ((vitalData.getSyncDate() <= endDate) || (endDate < 0))) {
				// Sequence number is not part of the key here, unlike the loop in writeCsvFile.
				if ((oldTime != vitalData.getUpdateDate())
						|| !oldSerialId.equals(vitalData.getSerialId())
						|| (oldUser != vitalData.getUserId())) {
					// A separator only between rows, so no blank line is written before the first
					// row.
					if (!sb.toString().isEmpty()) {
						sb.append("\n");
					}
					oldTime = vitalData.getUpdateDate();
					oldSerialId = vitalData.getSerialId();
					oldUser = vitalData.getUserId();

					String strTime = String.valueOf(oldTime);
					sb.append("\"").append(formatDate(strTime, exportDataType)).append("\"");
					sb.append(",");
					sb.append("\"").append(vitalData.getComment()).append("\"");
					sb.append(",");
					// Commas are removed from the interval text, and the next record is used even
					// if it lies outside the window or belongs to the same date.
					sb.append("\"").append(getIntervalText(list, i).replaceAll(",", "")).append("\"");
				}
			}
			// Counts every record, including filtered ones, so it stays the record's position in
			// the list for getIntervalText.
			i++;
		}
		DebugLog.logDebugLogcat(logTag, "getVitalStringForMenstruation() sb.toString() = " + sb.toString());
		return sb.toString();
	}

	/**
	 * For weight units 8208 and 8224 the columns are 0x0123 and 0x0124; for any other unit, 0x0101
	 * and 0x0124. A new array is returned each call.
	 */
	public static int[] getDefaultDataTypes() {
		int[] retArray;
		int unit = SettingManager.getInstance().getUnitSetting(IxdadexConnectApplication.getContext()).getWeightUnit();
		if ((unit == 8208) || (unit == 8224)) {
			retArray = new int[] {0x0123, 0x0124};
		} else {
			retArray = new int[] {0x0101, 0x0124};
		}
		return retArray;
	}

	/**
	 * Like getDefaultDataTypes, but units 8208 and 8224 also get 0x0101 in front.
	 */
	public static int[] getDataTypesWithOptional() {
		int[] retArray;
		int unit = SettingManager.getInstance().getUnitSetting(IxdadexConnectApplication.getContext()).getWeightUnit();
		if ((unit == 8208) || (unit == 8224)) {
			retArray = new int[] {0x0101, 0x0123, 0x0124};
		} else {
			retArray = new int[] {0x0101, 0x0124};
		}
		return retArray;
	}
	
	
	/**
	 * Like getCsvCell, but it searches from the start of the list, skips the replacement check for
	 * indexes 7 and 6, and, when the matched record holds 0 or the "no value" marker, formats the
	 * record that Utility.findMatchingVitalData picks from substituteList instead.
	 */
	private static String getCellWithSubstitute(
			ArrayList<VitalData> list, long dateInLong, String serialId, int userId, int seqNum, int csvType, ArrayList<VitalData> substituteList) {
		
		VitalData vitalData;
		int i = 0;
		for (i = 0; i < list.size(); i++) {
			vitalData = list.get(i);
			if (	(dateInLong == vitalData.getUpdateDate())
					&& serialId.equals(vitalData.getSerialId())
					&& (userId == vitalData.getUserId())
					&& (seqNum == vitalData.getSeqNum())
					&& (csvType == vitalData.getIndexId())
				) {
				// A null or empty substitute list keeps the original record, so the cell shows its
				// 0 or "no value" formatting.
				if (((vitalData.getMeasurement() == Integer.MIN_VALUE) || (vitalData.getMeasurement() == 0))
						&& (substituteList != null) && (substituteList.size() > 0)) {
					DebugLog.logVerboseLogcat(logTag, "Use substitute data.");
					vitalData = Utility.findMatchingVitalData(substituteList, vitalData);
				}
				
				String csvPart = formatValue(vitalData);
				if (csvPart != null) {
					csvPart = csvPart.trim();
				} else {
					csvPart = "";
				}
				
				// The leading comma decision uses the original record's index, not the
				// substitute's.
				if (list.get(i).getIndexId() == 0x401) {
					csvPart = "\"" + csvPart + "\"";
				} else {
					csvPart = ",\"" + csvPart + "\"";
				}

				return csvPart;
			}
		}		
		return null;
	}
	
	/**
	 * True only when the new format is enabled and neither 0x0127 nor 0x0126 has stored data; the
	 * new-format lists C and F have no column for either index, so existing data in them keeps the
	 * older lists.
	 */
	private static boolean useNewFormat() {
		VitalDataManager vitalDataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
		
		return Utility.isNewFormatEnabled()
				&& !(vitalDataManager.hasIndexData(0x0127) || vitalDataManager.hasIndexData(0x0126));
	}
	
	
	/**
	 * Linear search of excludedTypes.
	 */
	private static boolean isExcludedType(int targetType) {
		for (int type : excludedTypes) {
			if (type == targetType) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes the whole export to csvFile, replacing its contents. Rows follow the list order, and
	 * a new row starts whenever update date, serial id, user or sequence number differs from the
	 * previous record, so the list must keep each measurement's records adjacent or the
	 * measurement is split over several rows. I/O failures are only printed, so the caller gets no
	 * signal and may be left with a partial file.
	 */
	public static void writeCsvFile(ArrayList<VitalData> list, int exportDataType,
			File csvFile, long startDate, long endDate, int dateType, ArrayList<VitalData> listBak) {

		DebugLog.logUser(logTag, "outCsvFile start");
		PrintWriter pw = null;
		
		int [] typeList = null;
		
		// Only category 1 uses a caller-side type list; dateType 0x0124 narrows it to the default
		// data types without support filtering.
		if (exportDataType == 1) {
			typeList = (dateType == 0x0124) ? getDefaultDataTypes() : filterSupportedTypes(getSelectedTypeList());
		}
		
		// The header is built before the file is opened, so a header error leaves no file behind.
		String csvHeader = getCsvHeader2(exportDataType, dateType, typeList);
		DebugLog.logDebugLogcat(logTag, "outCsvFile csvHeader = " + csvHeader);
		// Reset before any row is built, since getCsvCell reads this shared index.
		csvRowIndex = 0;

		try {
			// The mark is written straight to the file stream before anything reaches the buffered
			// writer, so its three bytes come first in the file.
			FileOutputStream fos = new FileOutputStream(csvFile);
			pw = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));

			// UTF-8 byte order mark
			fos.write(0xef);
			fos.write(0xbb);
			fos.write(0xbf);

			pw.append(csvHeader);
			pw.println();

			// Category 241 is written as one block; its rows come from getMenstruationCsv, not
			// from the grouping loop.
			if (exportDataType == 241) {
				pw.append(getMenstruationCsv(list, exportDataType,
						startDate, endDate));
				pw.println();
			} else {
			
				long oldTime = -1;
				String oldSerialId = "";
				int oldUser = -1;
				int oldSeq = -1;
				VitalData vitalData;
				

				// The loop variable is the shared csvRowIndex, so getCsvCell sees the position of
				// the row currently being built.
				for (csvRowIndex = 0; csvRowIndex < list.size(); csvRowIndex++) {
					vitalData = list.get(csvRowIndex);
					
					// Comparing with the previous record only means groups are found by adjacency;
					// a record equal to an earlier, non-adjacent group starts a new row.
					if ((oldTime != vitalData.getUpdateDate())
							|| !oldSerialId.equals(vitalData.getSerialId())
							|| (oldUser != vitalData.getUserId())
							|| (oldSeq != vitalData.getSeqNum())) {
						
						oldTime = vitalData.getUpdateDate();
						oldSerialId = vitalData.getSerialId();
						oldUser = vitalData.getUserId();
						oldSeq = vitalData.getSeqNum();
						
						String vitalCsv = buildCsvRow(vitalData, list, exportDataType,
								oldTime, oldSerialId, oldUser, oldSeq, typeList, dateType, listBak);
						pw.append(vitalCsv);
						pw.println();
					}
				}
			}
		} catch (IOException e1) {
			// PrintWriter does not throw IOException itself, so this catches only file opening and
			// the three mark writes; later write errors stay inside the writer.
			e1.printStackTrace();
		} finally {
			// Closing the writer also flushes it and closes the underlying file stream.
			if (pw != null) {
				pw.close();
			}
		}
		DebugLog.logUser(logTag, "outCsvFile end");
	}

	/**
	 * Turns one record into cell text, or returns null when no unit figure is found. When DataUtil
	 * reports unit -1, the text depends on the unit figure found by equipment and index code:
	 * fixed texts for status codes, dates for 0x401 to 0x403, or a formatted number. Otherwise the
	 * figure comes from the unit setting and the number is converted to that unit. Unsupported
	 * equipment and index pairs give "-".
	 */
	private static String formatValue(VitalData item) {
		UnitFigures unitFigures;
		String measurementStr = "-";
		if (Utility.isUnsupportedType(item.getEquipmentId(), item.getIndexId())) {
			return measurementStr;
		}
		int unitType = DataUtil.getVitalDataUnitValue(item);
		StringBuilder builder = new StringBuilder();
		float m;
		// Unit -1 means the index has no user-selectable unit, so the figure is looked up by code.
		if (unitType == -1) {
			unitFigures = UnitFigures.findUnitFigureByCode(item.getEquipmentId(),
					item.getIndexId());
			if (unitFigures == null) {
				DebugLog.logVerboseLogcat(logTag, "createList() no indexId");
				return null;
			} else if (unitFigures.getCode() == 0x6) {
				if (item.getMeasurement() == Integer.MIN_VALUE) {
					measurementStr = "-";
				}
				else {
					measurementStr = ((item.getMeasurement() == 0 )?
							IxdadexConnectApplication.getContext().getResources().getString(2131953827):
							IxdadexConnectApplication.getContext().getResources().getString(2131953826));
				}
			} else if (unitFigures.getCode() == 0x7) {
				if (item.getMeasurement() == Integer.MIN_VALUE) {
					measurementStr = "-";
				} else {
					measurementStr = ((item.getMeasurement() == 0) ?
							IxdadexConnectApplication.getContext().getResources().getString(2131953827) :
							IxdadexConnectApplication.getContext().getResources().getString(2131953826));
				}
			} else if (unitFigures.getCode() == 0x8) {
				if (item.getMeasurement() == Integer.MIN_VALUE) {
					measurementStr = "-";
				} else {
					measurementStr = ((item.getMeasurement() == 0) ?
							IxdadexConnectApplication.getContext().getResources().getString(
									2131953828) :
							IxdadexConnectApplication.getContext().getResources().getString(2131953584));
				}
			} else if ((unitFigures.getCode() == 0x14) || (unitFigures.getCode() == 0x04)) {
				// Values 0 to 3 each map to one text; anything else gives "-".
				if (item.getMeasurement() == 0) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131952459);
				} else if (item.getMeasurement() == 1) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131952460);
				} else if (item.getMeasurement() == 2) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131952461);
				} else if (item.getMeasurement() == 3) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131952462);
				} else {
					measurementStr = "-";
				}
				
				// On spot arm devices values 2 and 3 collapse into one shared text, overriding the
				// texts chosen above.
				if (Utility.isSpotArmDevice(item.getEquipmentId())) {
					if ((item.getMeasurement() == 2) || (item.getMeasurement() == 3)) {
						measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131953131);
					}
				}
			} else if (unitFigures.getCode() == 0x902) {
				// Values 1, 2 and 0 map to texts; any other value gives an empty cell.
				if (item.getMeasurement() == 1) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(
							2131953759);
				} else if (item.getMeasurement() == 2) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(
							2131953760);
				} else if (item.getMeasurement() == 0) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(
							2131953758);
				} else {
					measurementStr = "";
				}
			} else if (unitFigures.getCode() == 0x903) {
				// Every branch yields the raw measurement as decimal text; for example 10 gives
				// "10".
				measurementStr = (item.getMeasurement() == 1)
						? Long.toString(item.getMeasurement())
						: (item.getMeasurement() == 10)
								? Long.toString(item.getMeasurement())
								: Long.toString(item.getMeasurement());
			} else if (unitFigures.getCode() == 0x904) {
				measurementStr = (item.getMeasurement() == 1)
						? Long.toString(item.getMeasurement())
						: (item.getMeasurement() == 4)
								? Long.toString(item.getMeasurement())
								: Long.toString(item.getMeasurement());
			} else if (unitFigures.getCode() == 0x12D) {
				if (item.getMeasurement() == 0) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131952673);
				} else if (item.getMeasurement() == 1) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131952674);
				} else {
					measurementStr = "";
				}
			} else if (unitFigures.getCode() == 0x26) {
				// Checks run in order and the first match wins, so a value that passes the mode
				// check ignores bits 1 and 4.
				if (Utility.isMeasurementModeSupported(item.getMeasurement())) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(
							2131954212);
				} else if (Utility.isModeBit1Set(item.getMeasurement())) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(
							2131954184);
				} else if (Utility.isModeBit4Set(item.getMeasurement())) {
					measurementStr = IxdadexConnectApplication.getContext().getResources().getString(
							2131954704);
				} else {
					measurementStr = "";
				}
			} else if (unitFigures.getCode() == 0x23
					|| unitFigures.getCode() == 0x33) {
				// Only 1 gives the first text; every other value, including the "no value" marker,
				// gives the second.
				measurementStr = ((item.getMeasurement() == 1) ?
						IxdadexConnectApplication.getContext().getResources().getString(2131953826) :
						IxdadexConnectApplication.getContext().getResources().getString(2131953827));
			} else if (unitFigures.getCode() == 0x29) {
				// 0 and 0x63 (99) give an empty cell; any other value is written as its number.
				if (item.getMeasurement() == 0 || item.getMeasurement() == 0x63) {
					measurementStr = "";
				} else {
					measurementStr = Long.toString(item.getMeasurement());
				}
			} else {
				if (item.getMeasurement() == Integer.MIN_VALUE) {
					measurementStr = "-";
				} else {
					float value = ConvertDataUtil.convertLongToFloat(item.getMeasurement(), item
							.getUnitType());
					// Result type 8224 is computed as value*10/140*100, rounded half up to a whole
					// number, then divided by 100. Example: 71 gives 710/140*100 = 507.14, rounded
					// to 507, written as "5.07"; 70 gives "5.0". Indexes other than 0x0123 first
					// go through convertLb2.
					if (item.getResultType() == 8224) {
						float timeWalk;
						if (item.getIndexId() == 0x0123) {
							timeWalk = (value * 10) / 140 * 100;
						} else {
							timeWalk = (UnitConvertUtil.convertLb2(value) * 10) / 140 * 100;
						}
						// Converting through String.valueOf keeps the float's short decimal form
						// instead of its full binary expansion.
						BigDecimal bgWalk = new BigDecimal(String.valueOf(timeWalk));
						int roundingMode = BigDecimal.ROUND_HALF_UP;
						bgWalk = bgWalk.setScale(0, roundingMode);
						String bgWalkText = String.valueOf(bgWalk.doubleValue() / 100);
						return builder.append(bgWalkText).toString();
					}
					else if (item.getIndexId() == 0x404) {
						// Written as a whole number with a trailing space; callers trim it.
						measurementStr = String.format(Locale.US, "%d ", (int) value);
					}
					else if (item.getIndexId() == 0x401) {
						// 0x401 ignores the measurement and shows the record's own update date to
						// the minute.
						Date date = TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(TimeUtil.addSecondsToLong(item.getUpdateDate(), 0)));
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
						measurementStr = format.format(date);
					}
					else if (item.getIndexId() == 0x402) {
						Calendar calendar = TimeUtil.getCalendarDate(TimeUtil.addSecondsToLong(item.getUpdateDate(), 0));
						// Adds the raw measurement as seconds to the seconds field; a lenient
						// calendar, the Calendar default, carries overflow into minutes. Example:
						// second 0 plus 90 becomes one minute later, with seconds not shown.
						calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + (int)(item.getMeasurement()));
						Date date = TimeUtil.getDateWithCalendar2(calendar);
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
						measurementStr = format.format(date);
					}
					else if (item.getIndexId() == 0x403) {
						// Unlike 0x402, this adds the converted float value, truncated to an int,
						// as seconds.
						Calendar calendar = TimeUtil.getCalendarDate(TimeUtil.addSecondsToLong(item.getUpdateDate(), (int)(value)));
						Date date = TimeUtil.getDateWithCalendar2(calendar);
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
						measurementStr = format.format(date);
					}
					else {
						// Status-code indexes other than 0x405 are passed as an int, so their
						// format pattern must use an integer conversion.
						if (Utility.isStatusCodeInRange(item.getIndexId()) && (item.getIndexId() != 0x405)) {
							measurementStr = String.format(Locale.US, unitFigures.getFormat().replaceAll(",", ""), (int) value);
						} else {
							measurementStr = String.format(Locale.US, unitFigures.getFormat().replaceAll(",", ""), value);
						}
					}
				}
			}
			// Every unit -1 case except 8224 ends here.
			return builder.append(measurementStr).toString();
		}

		int indexId = item.getIndexId();
		// 0x12E and 0x131 resolve their figure by index and unit together; every other index uses
		// the unit flag alone.
		if ((item.getIndexId() != 0x12E) && (item.getIndexId() != 0x131)) {
			unitFigures = UnitFigures.findUnitFigureByFlag(unitType);
		} else {
			unitFigures = UnitFigures.getUnitFigure2(indexId, unitType);
		}

		// Without a figure there is no format, so the caller gets null and writes an empty cell.
		if (unitFigures == null) {
			return null;
		}
		if (item.getMeasurement() != Integer.MIN_VALUE) {
			m = ConvertDataUtil.convertLongToFloat(item.getMeasurement(), item.getUnitType());
			if (item.getIndexId() == 0x240) {
				m = ConvertDataUtil.convertLongToFloat(item.getMeasurement(),
						item.getUnitType());
			}
			// Same calculation as in the unit -1 path, but here convertLb2 is skipped for 0x0123,
			// 0x0129 and 0x0128 and applied to every other index.
			if (unitType == 8224) {
				float timeWalk;
				if ((item.getIndexId() != 0x0123) 
						&& (item.getIndexId() != 0x0129)
						&& (item.getIndexId() != 0x0128)) {
					timeWalk = (UnitConvertUtil.convertLb2(m) * 10) / 140 * 100;
				} else {
					timeWalk = (m * 10) / 140 * 100;
				}
				BigDecimal bgWalk = new BigDecimal(String.valueOf(timeWalk));
				int roundingMode = BigDecimal.ROUND_HALF_UP;
				bgWalk = bgWalk.setScale(0, roundingMode);
				String bgWalkText = String.valueOf(bgWalk.doubleValue() / 100);
				return builder.append(bgWalkText).toString();
			} else {
				// With code 0x901 and one of these three result types, values 1 and 2 become fixed
				// texts; other values fall through to numeric formatting.
				if ((unitFigures.getCode() == 0x901)
						&& ((item.getResultType() == 24593) || (item.getResultType() == 24577) || (item.getResultType() == 24611))) {
					if (item.getMeasurement() == 1) {
						measurementStr = IxdadexConnectApplication.getContext().getString(2131953833);
						return builder.append(measurementStr).toString();
					} else if (item.getMeasurement() == 2) {
						measurementStr = IxdadexConnectApplication.getContext().getString(2131953832);
						return builder.append(measurementStr).toString();
					}
				}

				// Same range rule as getTemperatureCell: scaled values between 0 and 3200,
				// exclusive, and above 4200 become texts, and the rest are converted and
				// formatted.
				if (item.getIndexId() == 0x502) {
					float scaledValue = 100.0F * m;
					if ((scaledValue > 0) && (scaledValue < 3200)) {
						measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131953833);
					} else if (scaledValue > 4200) {
						measurementStr = IxdadexConnectApplication.getContext().getResources().getString(2131953832);
					} else {
						m = ConvertDataUtil.convertValue2(m, item.getResultType(), unitType, item.getIndexId());
						measurementStr = String.format(Locale.US, unitFigures.getFormat().replaceAll(",", ""), m);
					}
				} else if (item.getIndexId() == 0x5) {
					m = ConvertDataUtil.convertValue2(m, item.getResultType(), unitType, item.getIndexId());
					// The two-decimal pattern is turned into a whole-number one, so 72.4 is
					// written as "72". This call uses the default locale and keeps any comma in
					// the pattern.
					measurementStr = String.format(unitFigures.getFormat().replace(".2f", ".0f"), m);
				}
				else {
					m = ConvertDataUtil.convertValue2(m, item.getResultType(), unitType, item.getIndexId());
					measurementStr = String.format(Locale.US, unitFigures.getFormat().replaceAll(",", ""), m);
				}
			}
			builder.append(measurementStr);
		} else {
			// The "no value" marker is always written as a dash, whatever the unit.
			builder.append("-");
		}

		return builder.toString();
	}
	

	/**
	 * Base columns for category 0; getDefaultTypeList appends device-dependent ids after these
	 * ten.
	 */
	private static final int[] defaultTypes = { 0x01, 0x02, 0x03, 0x06,
			0x25, 0x07, 0x08, 0x04, 0x05, 0x26 };

	/**
	 * Value columns for category 2, also used for its header.
	 */
	private static final int[] typesCategoryA = { 0x0201, 0x0240, 0x0206,
			0x0204, 0x0202, 0x0222, 0x0221, 0x0224, 0x0243};

	private static final int[] typesCategoryB = { 0x0401, 0x0402, 0x0403,
			0x0404, 0x0405, 0x0406, 0x0407 };

	private static final int[] typesCategoryC = { 0x0501, 0x0502 };
	
	private static final int[] typesCategoryD = { 0xF002 };
	
	private static final int[] typesCategoryE = { 0x0901, 0x0902, 0x0905 };

	private static final int[] typesCategoryF = { 0x1302, 0x1305, 0x1306 };
	
	private static final int[] typesCategoryG = { 0x0601, 0x0602 };
	
	private static final int[] typesCategoryH = { 0xF001 };
	

	/**
	 * Lists A and B differ only in the third and seventh ids (0x0127 and 0x0126 versus 0x0129 and
	 * 0x0128) and are chosen by the weight unit.
	 */
	private static final int[] typesListA = {0x0101, 0x0103, 0x0127, 0x0108, 0x0104, 0x0105, 0x0126, 0x0106, 0x0107, 0x012E, 0x0131, 0x012F, 0x012D};

	private static final int[] typesListB = {0x0101, 0x0103, 0x0129, 0x0108, 0x0104, 0x0105, 0x0128, 0x0106, 0x0107, 0x012E, 0x0131, 0x012F, 0x012D};

	/**
	 * New-format list without those unit-specific ids; useNewFormat allows it only when 0x0127 and
	 * 0x0126 have no data.
	 */
	private static final int[] typesListC = {0x101, 0x103, 0x0108, 0x0104, 0x0105, 0x0106, 0x0107, 0x012E, 0x0131, 0x012F, 0x012D};
	
	/**
	 * Lists D, E and F add the seven ids 0x0113 to 0x011F to A, B and C, for when index 0x0119 is
	 * supported or has data.
	 */
	private static final int[] typesListD = {0x0101, 0x0103, 0x0127, 0x0108, 0x0104, 0x0105, 0x0126, 0x0113, 0x0115, 0x0117, 0x0119, 0x011B, 0x011D, 0x011F, 0x0106, 0x0107, 0x012E, 0x0131, 0x012F, 0x012D};

	private static final int[] typesListE = {0x0101, 0x0103, 0x0129, 0x0108, 0x0104, 0x0105, 0x0128, 0x0113, 0x0115, 0x0117, 0x0119, 0x011B, 0x011D, 0x011F, 0x0106, 0x0107, 0x012E, 0x0131, 0x012F, 0x012D};

	private static final int[] typesListF = {0x101, 0x103, 0x0108, 0x0104, 0x0105, 0x0113, 0x0115, 0x0117, 0x0119, 0x011B, 0x011D, 0x011F, 0x0106, 0x0107, 0x012E, 0x0131, 0x012F, 0x012D};
	
	/**
	 * Trailing four ids of every selectable list; filterSupportedTypes keeps or drops them as one
	 * group.
	 */
	private static final int[] excludedTypes = {0x012E, 0x0131, 0x012F, 0x012D};

}
