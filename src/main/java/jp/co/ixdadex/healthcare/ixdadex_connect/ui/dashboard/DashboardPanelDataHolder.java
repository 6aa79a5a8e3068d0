/*
 * Builds and refreshes the display state of one dashboard panel from its saved panel settings and
 * the latest vital records. The constructor copies the panel settings into a DashboardPanelModel
 * and fills a DashboardPanelDispInfo with placeholder texts, colors, icon, title and function
 * state. updateDispInfo then picks the device to show, works out connection, user-number and
 * model-number state, filters the latest records by the display setting and formats value, sub
 * value, title and unit text for each kind of index. When no records arrive the display falls back
 * to placeholders and, for some panel kinds, creates panels that DashboardPanelCache lacks. The
 * model and display info are the state a view holder reads, so updateDispInfo must follow
 * construction, which stores the display info list it relies on.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.evdabex.alivecorkitlite.R;

import androidx.core.content.res.ResourcesCompat;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

/**  ダッシュボードパネルデータホルダクラス */
public class DashboardPanelDataHolder
{
    /**
     * ViewHolderにセットするパネルモデルデータ
     */
    private DashboardPanelModel panelModel = new DashboardPanelModel();

    /**
     *  ViewHolderにセットする表示項目データ
     */
    protected DashboardPanelDispInfo dispInfo = new DashboardPanelDispInfo();

    /**
     * コンテキスト
     */
    protected final Context context;

    /**
     * パネル情報
     */
    protected PanelInfo panelInfo;

    /**
     * 表示更新時に初期化されるキー集合
     */
    private HashSet visitedKeys;

    /**
     *  ダッシュボード内データとの紐付けキー
     */
    private String dataId;

    /**
     * Condition情報
     */
    private Condition condition = null;

    /**
     * パネル薄字フラグ
     */
    protected boolean dimmed = false;

    /** 1時間の分数 */
    public static int minutesPerHour = 60;

    /**
     * コンストラクタ
     */
    public DashboardPanelDataHolder(Context context, PanelInfo panelInfo, PanelLayoutData panelLayoutData)
    {
        // With an empty display info list the holder keeps only the context: panelInfo and dataId
        // stay null and panelModel and dispInfo keep their freshly built defaults, because every
        // later constructor step reads element 0 of that list.
        if ( panelInfo.getDisplayInfoList().size() == 0 ) {
            // context is final, so this early-return path must assign it as well as the normal
            // path at the end of the constructor; Java rejects a path that leaves a final field
            // unset.
            this.context = context;
            return;
        }

        this.panelInfo = panelInfo;
        // dataId comes only from the first index ID of the first display info, through
        // displayInfoToString; it is the key refreshPanelCache and updateDevicePanels use when
        // they look panels up in DashboardPanelCache.
        this.dataId = displayInfoToString((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0));

        // The model is filled first and the display defaults second; neither step calls
        // resetDispInfo, so the temporary holders that refreshPanelCache and updateDevicePanels
        // construct never start another cache refresh.
        initModel(context, panelInfo, panelLayoutData);
        applyPanelDefaults(context, panelInfo);

        this.context = context;
    }

    /**
     *  指定のVitalDataから測定日を取得
     */
    private Date measureDate(VitalData data) {
        // Turns the record's measure time into a Calendar and then a Date through TimeUtil; the
        // result feeds setMeasureDate and the HH:mm text of alarm records.
        return TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(data.getMeasureTime()));
    }


    /**
     *  指定の機器が接続されているかどうかをチェックする.
     *  @param registeredEquipments :機器一覧
     *  @param equipmentType :接続状態を確認する機器種別
     *  @param serialId :接続状態を確認する機器のシリアルID
     *  @param indexType :接続状態を確認するIndexIDの種別
     *  @return true:接続されている false:接続されていない
     */
    private boolean isEquipmentConnected(ArrayList registeredEquipments, int equipmentType, String serialId, int indexType)
    {
        // Checks run in a fixed order and the first decisive one wins: an empty serial ID, then an
        // equipment type excluded from connection display, both give false before any scale or
        // registered-equipment test is reached.
        if ( Utility.isEmpty(serialId) ) {
            // シリアルIDが未指定時
            return false;
        }

        if ( Utility.isConnectionExcluded(equipmentType) ) {
            // 接続表示の対象外の機器種別
            return false;
        }
        // Advanced and visceral scales count as connected whenever any scale of that class is
        // connected, whatever its serial ID; the serial passed in only has to be non-empty.
        if (Utility.isAdvancedScale(equipmentType) && Utility.getConnectedAdvancedScale() != null) {
            return true;
        }
        if (Utility.isVisceralScale(equipmentType) && Utility.getConnectedVisceralScale() != null) {
            return true;
        }
        // Pure scales count as connected without looking at registeredEquipments when the index
        // category is non-zero or the regional pure weight mode is 1; with category 0 and any
        // other mode they fall through to the generic scan below.
        if ( Utility.isPureScale(equipmentType)
                && (indexType != 0 || ConfigManager.getInstance().getRegionalConfig().getPureWeightMode() == 1) ) {
            return true;
        }

        // The target index IDs come from this holder's current first display info, which
        // resolveDeviceInfo may already have replaced with the newest record's device, not from
        // the equipmentType argument.
        int[] targetIndexId = getDeviceDisplayInfo().getIndexIds();

        // 接続中の機器に表示対象のIndexIDを持つものが存在するかチェック
        for (Iterator iterator = registeredEquipments.iterator(); iterator.hasNext();) {
            RegisteredEquipment registeredEquipment = (RegisteredEquipment)iterator.next();

            // An entry counts only when it is connected and its equipment type's index array
            // shares at least one ID with the targets; for example targets {1, 2, 3} and a
            // connected entry mapping to {3, 4} give true, while a disconnected one is skipped.
            if ( !registeredEquipment.isConnected()
                    || !Utility.containsAny(DataUtil.getEquipmentIntArray(registeredEquipment.getEquipmentType()), targetIndexId) ) {
                continue;
            }
            return true;
        }
        // Reached for an empty list or when no connected entry shares an index ID with the
        // targets.
        return false;
    }

    /**
     * 表示項目に有効な値が設定されているかを判定
     *
     * @return true:有効値 false:null/範囲外の値
     */
    private boolean isValidValueText(String strValueText) {
        // Returns false for null and for text equal to the localized low- or high-range strings
        // that formatBodyTemperature and the 4866 branch write instead of a number; any other
        // text, including "-.-" or an empty string, counts as a valid value.
        if ( strValueText != null) {
            Resources res = IxdadexConnectApplication.getInstance().getResources();
            return !strValueText.equals(res.getString(R.string.part_graph_ui_text_low_temperature))
                    && !strValueText.equals(res.getString(R.string.part_graph_ui_text_high_temperature));
        }
        return false;
    }

    /**
     * 指定のIndexIDに対して、不透明を設定する
     */
    private void setFullOpacity(int indexId) {
        // Opacity 1f for one index ID, stored through dispInfo.setValues; it pairs with
        // setDimmedOpacity, whose 0.3f is the same factor applyDimming writes to every value.
        dispInfo.setValues(1f, indexId);
    }

    /**
     * 指定のIndexIDに対して、薄字の透過率を設定する
     */
    private void setDimmedOpacity(int indexId) {
        dispInfo.setValues(0.3f, indexId);
    }

    /**
     * キャッシュにないパネルを生成する（生理周期パネルは初期パネルとする）
     */
    private void refreshPanelCache() {
        // パネル設定情報取得
        ArrayList panelInfos = SettingManager.getInstance().getPanelSetting(IxdadexConnectApplication.getInstance()).getPanelInfoList();
        // Builds a temporary holder for every configured panel only to learn its dataId and device
        // type, then creates a DashboardPanel for each dataId that DashboardPanelCache does not
        // return; the holders get the application instance as context while the panels get
        // this.context.
        PanelLayoutData panelLayoutData = PanelLayoutData.getInstance(IxdadexConnectApplication.getInstance());

        String dataId;
        DashboardPanelCache cache = DashboardPanelCache.getInstance();
        for ( PanelInfo panelInfo: (ArrayList<PanelInfo>) panelInfos) {
            DashboardPanelDataHolder dataHolder = new DashboardPanelDataHolder(IxdadexConnectApplication.getInstance(), panelInfo, panelLayoutData);
            dataId = dataHolder.getDataId();

            if (cache.getPanel(dataId) == null) {
                // キャッシュにないデータ
                DashboardPanel panel = new DashboardPanel(this.context);
                panel.setDataID(dataId);

                // Only a panel whose device type is 61442, which the code labels the
                // menstrual-cycle panel, is flagged as an initial panel; other missing panels
                // receive just their data ID.
                if (61442 == dataHolder.getDispInfo().getDeviceType()) {
                    // 生理周期
                    panel.setMenstruationInitPanel(true);
                }
            }
        }
    }

    /**
     * 指定の単位の測定結果文字列を取得（小数点3位）
     */
    private String formatValueWithUnit(int indexId, VitalData latestData) {
        // 単位付き測定結果表示のフォーマット情報を取得
        UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByCode(latestData.getEquipmentType(),
                latestData.getIndexId());
        // Integer.MIN_VALUE is the no-measurement sentinel here and in the sibling formatters, and
        // yields "-". Otherwise the stored integer and scale become a real value through
        // toRealValue, convertValue2 converts it for the given unit with 3 as the precision
        // argument, and the figure found by equipment type and index ID formats it.
        if ( latestData.getValue() != Integer.MIN_VALUE ) {
            // 測定結果の真値を取得
            float realvalue = ConvertDataUtil.toRealValue(latestData.getValue(),
                    latestData.getScale());

            float tempvalue = ConvertDataUtil.convertValue2(realvalue,
                    latestData.getUnit(), indexId, 3);
            // The format string belongs to the figure looked up by the record's own equipment type
            // and index, while the number was converted for the unit the caller passes in as
            // indexId.
            return String.format(indexUnitFormat.getFormat(), tempvalue);
        } else {
            return "-";
        }
    }

    /**
     * データが存在しない場合のパネル表示情報を設定
     */
    private void resetDispInfo()
    {
        // 表示項目を初期化
        this.dispInfo.setLastUpdateDate(null);
        // Graph lists are replaced with new empty lists rather than null and the maximum set to
        // -1, so graph code sees no points; the model date is cleared along with the last update
        // date.
        this.dispInfo.setGraphDataList(new ArrayList<>());
        this.dispInfo.setGraphDateList(new ArrayList<>());
        this.dispInfo.setGraphFlagList(new ArrayList<>());
        this.dispInfo.setGraphMaxValue(-1);
        this.panelModel.setDate(null);

        // 単位・項目
        String titleName = getIndexTitle(this.dispInfo.getDeviceType(), this.dispInfo.getScoreIndex());
        // scoreIndex holds the equipment type that applyPanelDefaults copied from the display
        // info, so these calls pass device type as index and equipment type as the second
        // argument; a null or empty result leaves the earlier title or unit in place.
        if ((null != titleName) && !titleName.isEmpty() ) {
            this.dispInfo.setTitleText(titleName);
        }
        String unitName = getIndexUnit(this.dispInfo.getDeviceType(), this.dispInfo.getScoreIndex());
        if ((null != unitName) && !unitName.isEmpty() ) {
            this.dispInfo.setUnit(unitName);
        }

        // Subtitle and sub unit follow the same selection as getUnitName and getUnitSymbol, so
        // only 257, 302 and 305 under unit setting 8224, plus 1028 and 1537, produce text here;
        // other types keep their earlier subtitle.
        String titleUnitName = getUnitName(this.dispInfo.getDeviceType());
        if ((null != titleUnitName) && !titleUnitName.isEmpty() ) {
            this.dispInfo.setSubtitle(titleUnitName);
        }

        String unitUnitName = getUnitSymbol(this.dispInfo.getDeviceType());
        if ((null != unitUnitName) && !unitUnitName.isEmpty() ) {
            this.dispInfo.setSubUnit(unitUnitName);
        }

        // ユーザID
        this.dispInfo.setUserId(-1);

        // 表示項目設定
        switch (this.dispInfo.getDeviceType()) {
            // 61441 shows "--:--", 61442 shows "-" and refreshes the panel cache, 61445 only runs
            // updateDevicePanels and so keeps whatever value text it had, and every other type
            // gets PanelUtils' placeholder.
            case 61441: {
                // アラームの場合は時刻を表示
                this.dispInfo.setValueText("--:--");
                break;
            }
            case 61442: {
                // 生理周期
                this.dispInfo.setValueText("-");
                refreshPanelCache();
                break;
            }
            case 61445:
            {
                this.updateDevicePanels();
                break;
            }
            default: {
                this.dispInfo.setValueText(PanelUtils.getPlaceholderText(this.dispInfo.getDeviceType()));
                break;
            }
        }
        // The sub value is hidden first; only the weight case below makes it visible again, so
        // 1028 and 1537 store "-" but stay hidden.
        this.dispInfo.setSubValueVisible(false);

        // サブパネル項目
        int indexId = this.dispInfo.getDeviceType();
        switch (indexId) {
            case 257:
            case 302:
            case 305: {
                // For 257, 302 and 305 the sub value depends on unit setting 2: when it equals
                // 8224 the panel shows "-.-" in the sub slot, otherwise the sub text becomes null
                // and stays hidden.
                if ( DataUtil.getUnitSetting(2) == 8224) {
                    this.dispInfo.setSubValueText("-.-");
                    this.dispInfo.setSubValueVisible(true);
                } else {
                    this.dispInfo.setSubValueText(null);
                }
                break;
            }
            case 1028:
            case 1537: {
                this.dispInfo.setSubValueText("-");
                break;
            }
            // 2305 keeps an empty sub string rather than a dash.
            case 2305: {
                this.dispInfo.setSubValueText("");
                break;
            }
            default: {
                // The default case only swaps existing sub text for "-", so a panel whose sub text
                // is null keeps null; any extra info is dropped so no stale detail stays on an
                // empty panel.
                if (this.dispInfo.getSubValueText() != null) {
                    this.dispInfo.setSubValueText("-");
                }
                if (this.dispInfo.hasExtraInfo()) {
                    this.dispInfo.clearExtraInfo();
                }

                break;
            }
        }

        // 詳細表示のサブパネル項目
        if ( this.dispInfo.isDetailPanel() ) {
            // Detail panels override every text set above with "-.-" whatever their device type,
            // and get exactly four detail values, each the Long 0.
            this.dispInfo.setValueText("-.-");
            this.dispInfo.setSubValueText("-.-");
            this.dispInfo.setDetailValueText("-.-");
            this.dispInfo.setDetailSubValueText("-.-");

            ArrayList<Long> num = new ArrayList<Long>();
            long value = 0;
            for ( int i = 0; i < 4; i++ ) {
                num.add(value);
            }
            this.dispInfo.setDetailValues(num);
        }
    }

    /**
     * 内部ハッシュセットを初期化
     */
    private void initVisitedKeys() {
        // Replaced with a new empty set on every updateDispInfo call, so keys never carry over
        // between updates.
        this.visitedKeys = new HashSet<String>();
    }

    /**
     * 最新データから、時間帯に応じたフラグを設定する
     */
    private void updateFlagFromList(final ArrayList list) {
        // A null or empty list clears the flag. Otherwise only records whose index equals the
        // model's first type are used, each one overwrites the flag, so the last matching record
        // wins; with no matching record the flag keeps its previous value.
        if (ArrayUtil.isNullOrEmpty(list)) {
            dispInfo.setTimeSliceFlag(false);
        } else {
            for(VitalData vitalData : (ArrayList<VitalData>)list) {
                if (vitalData.getIndexId() != this.panelModel.getFirstType()) {
                    continue;
                }

                int dayFlag = panelModel.getDayFlag(
                        vitalData.getMeasureTimestamp(), vitalData.getLocalTimestamp());

                // The flag is true only when getDayFlag returns -1 for the record's measure and
                // local timestamps.
                dispInfo.setTimeSliceFlag(dayFlag == -1);
            }
        }
    }

    /**
     * 最新データに対するデバイス情報を取得する
     */
    private DeviceDisplayInfo resolveDeviceInfo(final DataModel model) {
        // The configured first display info is the default. With a non-empty latest list and
        // shouldShowModel true, a new DeviceDisplayInfo is built from firstData and getTypeCode
        // and becomes the model's only entry, so getDeviceDisplayInfo and isEquipmentConnected see
        // the newest record's device from then on.
        final ArrayList latestDataList = model.getLatestDataList();
        DeviceDisplayInfo dispDeviceInfo = (DeviceDisplayInfo) panelModel.getDisplayInfoList().get(0);

        if (latestDataList == null || latestDataList.isEmpty()) {
            return dispDeviceInfo;
        }

        if (!shouldShowModel(model)) {
            return dispDeviceInfo;
        }

        VitalData searchData = firstData(latestDataList);

        dispDeviceInfo = new DeviceDisplayInfo(searchData, getTypeCode(searchData));
        ArrayList dispInfoArray = new ArrayList();
        dispInfoArray.add(dispDeviceInfo);
        panelModel.setDisplayInfoList(dispInfoArray);

        return dispDeviceInfo;
    }

    /**
     * キャッシュにない機器選択・機器パネルを生成する
     */
    private void updateDevicePanels() {

        // Same walk as refreshPanelCache but for device panels: every configured panel gets a
        // temporary holder, and each dataId that DashboardPanelCache lacks gets a new
        // DashboardPanel with that ID and device-panel parameters chosen by its type.
        ArrayList panelInfos = SettingManager.getInstance().getPanelSetting(context).getPanelInfoList();

        PanelLayoutData panelLayoutData = PanelLayoutData.getInstance(context);

        String dataId = "";
        final DashboardPanelCache cache = DashboardPanelCache.getInstance();
        for ( PanelInfo panelInfo : (ArrayList<PanelInfo>) panelInfos) {
            // パネル毎の表示情報保有クラスをインスタンス化
            DashboardPanelDataHolder dataHolder = new DashboardPanelDataHolder(context, panelInfo, panelLayoutData);
            dataId = dataHolder.getDataId();

            if (cache.getPanel(dataId) == null) {
                // キャッシュにないデータ
                DashboardPanel panel = new DashboardPanel(this.context);
                panel.setDataID(dataId);

                int indexId = dataHolder.getDispInfo().getDeviceType();

                // For 61443, which the code labels device selection, applyPanelDefaults stored
                // Integer.MAX_VALUE minus the equipment type, so subtracting again restores it:
                // equipment type 5 is stored as 2147483642 and 2147483647 - 2147483642 gives 5;
                // continue skips the 61445 test.
                if (61443 == indexId){
                    // 機器選択
                    panel.setDevicePanel(Integer.MAX_VALUE - dataHolder.getDispInfo().getDeviceSelectCode(), -1, indexId);
                    continue;
                }
                // 61445 panels get -1 as the first argument and a web view panel ID derived from
                // the panel's first display info; panels of other types receive only their data
                // ID.
                if (dataHolder.getDispInfo().getDeviceType() == 61445) {
                    panel.setDevicePanel(-1, WebViewUtility.getGenericWebViewPanelId((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0)),
                            indexId);
                }
            }
        }
    }

    /**
     * パネル情報から表示項目の初期値を設定する
     */
    private void applyPanelDefaults(Context context, PanelInfo panelInfo) {
        // パネル表示項目データ定義（初期値はパネルの情報）
        this.dispInfo.setValueText(PanelUtils.getPlaceholderText(panelInfo.getIndexId()));
        // All four texts start as PanelUtils' placeholder for the panel's index ID, and title and
        // unit start as empty strings, so an index with no matching IndexInfo below ends with
        // empty strings rather than null.
        this.dispInfo.setSubValueText(PanelUtils.getPlaceholderText(panelInfo.getIndexId()));
        this.dispInfo.setSubValueVisible(false);
        this.dispInfo.setDetailValueText(PanelUtils.getPlaceholderText(panelInfo.getIndexId()));
        this.dispInfo.setDetailSubValueText(PanelUtils.getPlaceholderText(panelInfo.getIndexId()));
        this.dispInfo.clearExtraInfo();
        this.dispInfo.setTitleText("");
        this.dispInfo.setUnit("");

        // パネルから測定結果の日付を設定
        Calendar lastUpdateCal = TimeUtil.getCalendarDateWithLongAndZone(
                panelInfo.getUpdateTime(), panelInfo.getLastUpdateTimeZone());
        // A stored update time that TimeUtil cannot turn into a Calendar leaves the last update
        // date null.
        if ( lastUpdateCal != null ) {
            this.dispInfo.setLastUpdateDate(lastUpdateCal.getTime());
        } else {
            this.dispInfo.setLastUpdateDate(null);
        }

        final Resources res = context.getResources();

        // White background, black text and disconnected until updateConnectedState runs inside
        // updateDispInfo.
        this.dispInfo.setBackgroundColor(ResourcesCompat.getColor(res, R.color.white, null));
        this.dispInfo.setTextColor(ResourcesCompat.getColor(res, R.color.black, null));
        this.dispInfo.setConnected(false);

        // 表示対象となるDeviceDisplayInfoを取得
        DeviceDisplayInfo deviceDisplayInfo = (DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0);

        // scoreIndex receives the equipment type, not an index; resetDispInfo later hands it to
        // getIndexTitle and getIndexUnit as their equipmentType argument.
        this.dispInfo.setScoreIndex(deviceDisplayInfo.getEquipmentType());

        int[] indexIds = deviceDisplayInfo.getIndexIds();
        // Everything below needs at least one index ID; with an empty array the device type,
        // select code, icon, category, title and function state keep their defaults.
        if ( indexIds.length > 0 ) {
            int mainIndexId = indexIds[0];

            // 表示項目
            if ( mainIndexId == 61441 ) {
                this.dispInfo.setValueText("--:--");
            } else if ( mainIndexId == 2305 ) {
                this.dispInfo.setSubValueText("");
            } else if ( mainIndexId == 302 || mainIndexId == 305 ) {
                boolean isBleWeight = false;

                isBleWeight = (DataUtil.getConvertedUnit(mainIndexId, 8195) == 8224) ? true : false;

                String weightValueStr = isBleWeight ? "-.-" : null;
                this.dispInfo.setSubValueText(weightValueStr);
                this.dispInfo.setSubValueVisible(isBleWeight);
            }

            this.dispInfo.setDeviceType(mainIndexId);

            // -1 for every panel except 61443, whose code is Integer.MAX_VALUE minus the equipment
            // type, the value updateDevicePanels subtracts again.
            int maxImportCnt = -1;
            if (mainIndexId == 61443) {
                maxImportCnt = Integer.MAX_VALUE - deviceDisplayInfo.getEquipmentType();
            }
            this.dispInfo.setDeviceSelectCode(maxImportCnt);

            ArrayList indexInfos = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
            // 表示アイコンを各種別に対応させる
            int targetIndexid = mainIndexId;
            // A 4115 panel takes its icon, category and title from its second index ID, so such a
            // display info must carry at least two IDs or indexing throws
            // ArrayIndexOutOfBoundsException.
            if (targetIndexid == 4115){
                targetIndexid = indexIds[1];
            }
            // The first IndexInfo whose ID matches supplies the category name through
            // panelInfo.getTitleFor, the icon through getIconRes (which may be -1) and the title;
            // with no match these stay at their defaults.
            for (IndexInfo info: (ArrayList<IndexInfo>) indexInfos) {
                if (targetIndexid == info.getIndexId()) {
                    String iconMem = panelInfo.getTitleFor(info);
                    this.dispInfo.setCategoryName(iconMem);
                    int resourceId = getIconRes(info.getIndexId());
                    this.dispInfo.setIconResId(resourceId);

                    // 項目名
                    String titleName = getIndexTitle(targetIndexid, deviceDisplayInfo.getEquipmentType());
                    if ((null != titleName) && !titleName.isEmpty()) {
                        this.dispInfo.setTitleText(titleName);
                    }
                    break;
                }
            }

            // 機能制御の対象の場合
            if (null == deviceDisplayInfo.getIndexIds()
                    || deviceDisplayInfo.getIndexIds().length <= 0
                    || false == Utility.isFunctionControlled(deviceDisplayInfo.getEquipmentType(), deviceDisplayInfo.getIndexIds()[0]) ) {
                // 対象外
                this.dispInfo.updateFunctionState(deviceDisplayInfo.getEquipmentType(), targetIndexid);
            } else {
                this.dispInfo.setFunctionState(0);
            }
        }
    }

    /**
     * ModelにPanelInfoを設定
     */
    private void initModel(Context context, PanelInfo panelInfo, PanelLayoutData panelLayoutData) {
        // 機器種別SubType
        this.panelModel.setEquipmentSubType(panelInfo.getEquipmentSubType());
        // パネルID
        this.panelModel.setPanelId(panelInfo.getPanelId());
        // パネルの種類
        this.panelModel.setPanelKind(panelInfo.getPanelKind());
        // サイズ
        this.panelModel.setSize(panelInfo.getSize());
        // ソートキー
        this.panelModel.setSortKey(panelInfo.getSortKey());
        // 表示機器
        this.panelModel.setDisplayInfoList(panelInfo.getDisplayInfoList());
        // 期間.開始時刻、終了時刻を設定
        setPanelTimes(panelInfo.getStartTime(), panelInfo.getEndTime());
        // Panelの最終データ更新時刻
        Calendar calendar = TimeUtil.getCalendarDateWithLongAndZone(panelInfo.getUpdateTime(), panelInfo.getLastUpdateTimeZone());
        // The model date is set only when the stored update time converts; otherwise a new
        // holder's date stays unset.
        if(calendar != null) {
            panelModel.setDate(calendar.getTime());
        }
        final DashboardPanelModel model = this.panelModel;

        // sortKey is overwritten with the layout type saved for this panel ID and is what
        // getPanelType returns; layout type 3 selects display mode 2 and any other value mode 1,
        // and updateDispInfo reassigns sortKey again.
        model.sortKey = panelLayoutData.getLayoutType(model.getPanelId());
        if ( model.sortKey == 3 ) {
            model.setDisplayMode(2);
        } else {
            model.setDisplayMode(1);
        }

        // Graph size is always 2 whatever the layout.
        model.setGraphSize(2);
    }

    /**
     * indexCodeをダッシュボードID用の文字列に変換して返却する
     * @param indexCode 判定するindexCodeの値
     * @return Stringに変換されたindexCodeの値
     */
    public static String indexCodeToString(int indexCode)
    {
        // Every extended code yields the same string, all of IndexCode.extendedCodes joined by "-"
        // and independent of the given code, so all extended-code panels share one dataId; with
        // codes 10 and 20 the result would be "10-20", while a plain code such as 257 gives "257".
        if (IndexCode.isExtended(indexCode)) {
            ArrayList<String> ids = new ArrayList<String>();
            for (Integer id : IndexCode.extendedCodes) {
                ids.add(id.toString());
            }
            String id = String.join("-", ids);

            return id;
        }
        return String.valueOf(indexCode);
    }

    /**
     * DeviceInfoデータから、ダッシュボードIDを生成
     *
     * @param deviceInfo　変換対象
     *
     * @return ダッシュボードID
     */
    public static String deviceInfoToString(DeviceInfo deviceInfo)
    {
        // Uses only the first index ID; an empty array throws ArrayIndexOutOfBoundsException.
        return indexCodeToString(deviceInfo.getIndexIds()[0]);
    }

    /**
     * DeviceDisplayInfoデータから、ダッシュボードIDを生成
     *
     * @param deviceDisplayInfo　変換対象
     *
     * @return ダッシュボードID
     */
    public static String displayInfoToString(DeviceDisplayInfo deviceDisplayInfo)
    {
        // The constructor derives dataId through this method, so a panel's cache key depends only
        // on its first display info's first index ID.
        return indexCodeToString(deviceDisplayInfo.getIndexIds()[0]);
    }

    /**
     * 指定の単位の測定結果文字列を取得（小数点2位）
     */
    private String formatValueTwoDecimals(int indexId, VitalData data,
                                          UnitFigures indexUnitFormat) {
        // Same steps as formatValueWithUnit but with 2 as the precision argument and a format
        // supplied by the caller; updateDispInfo uses it for the index-2 reading with the
        // blood-pressure figure chosen for the index-1 reading.
        if (data.getValue() != Integer.MIN_VALUE) {
            // 測定結果の真値を取得
            float realvalue = ConvertDataUtil.toRealValue(data.getValue(),
                    data.getScale());
            float tempvalue = ConvertDataUtil.convertValue2(realvalue,
                    data.getUnit(), indexId, 2);
            return String.format(indexUnitFormat.getFormat(), tempvalue);
        } else {
            // 対応データがない場合
            return "-";
        }
    }

    /**
     * 指定の機器種別・機器識別子の機器設定情報を取得
     */
    private ArrayList getEquipmentData(Context context, int equipmentType, String equipmentId) {
        // Asks VitalDataManager for every setting of one equipment type and serial ID: setting
        // type -1 and a null data ID list leave those filters off.
        VitalDataManager vitalDataManager = VitalDataManager
                .getInstance(context);
        ArrayList vitalData = null;
        EquipmentSettingCondition settingCondition = new EquipmentSettingCondition();
        settingCondition.setEquipmentType(equipmentType);
        settingCondition.setSerialId(equipmentId);
        // 設定種別を指定しないですべての情報を取得する
        settingCondition.setSettingType(-1);
        settingCondition.setDataIdList(null);

        // 機器設定情報を取得
        try {
            vitalData = vitalDataManager.getEquipmentSettings(settingCondition);
            // A null result and a caught IllegalArgumentException or SQLiteException both end with
            // null after logging; updateDispInfo treats null and an empty list the same way.
            if ( null == vitalData ) {
                DebugLog.error("DashboardPanelDataHolder",
                        "DashboardPanelDataHolder getEquipmentData() get equipment info is failed");
                return vitalData;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.error("DashboardPanelDataHolder",
                    "DashboardPanelDataHolder getEquipmentData() " + "getEquipmentSetting " + e.getMessage());
        }catch (SQLiteException e) {
            DebugLog.error("DashboardPanelDataHolder",
                    "DashboardPanelDataHolder getEquipmentData() " + "getEquipmentSetting " + e.getMessage());
        }

        return vitalData;
    }

    /**
     * 指定のIndexIDからアイコン参照を取得
     */
    private int getIconRes(int indexId) {

        // Maps index IDs to fixed drawable resource IDs; several share one: 1 and 2, 514 and 516,
        // 1025, 1026 and 1537, 292 and 262, 544 and 548, and 4115 and 4143. Unmapped IDs return
        // -1, which applyPanelDefaults stores unchanged.
        switch (indexId) {
            case 1:
            case 2:
                return 2131231585;
            case 3:
                return 2131231595;
            case 513:
                return 2131231231;
            case 514:
                return 2131231225;
            case 1025:
            case 1026:
                return 2131231228;
            case 257:
                return 2131231606;
            case 281:
                return 2131231597;
            case 292:
                return 2131231584;
            case 516:
                return 2131231225;
            case 518:
                return 2131231230;
            case 548:
                return 2131231602;
            case 576:
                return 2131231226;
            case 579:
                return 2131231591;
            case 1281:
                return 2131231577;
            case 1537:
                return 2131231228;
            case 2305:
                return 2131231583;
            case 4115:
            case 4143:
                return 2131231227;
            case 4866:
                return 2131231603;
            case 259:
                return 2131231582;
            case 260:
                return 2131231593;
            case 261:
                return 2131231599;
            case 262:
                return 2131231584;
            case 263:
                return 2131231581;
            case 264:
                return 2131231604;
            case 544:
                return 2131231602;
            case 545:
                return 2131231605;
            case 546:
                return 2131231578;
            case 1028:
                return 2131231229;
            case 1029:
                return 2131231596;
            case 1030:
                return 2131231580;
            case 61441:
                return 2131231590;
            case 61442:
                return 2131231592;

            default:
                return -1;
        }
    }

    /**
     * サブ項目の単位名称を取得する
     */
    private String getUnitName(int indexId) {
        // Only 257, 302 and 305 under unit setting 8224 (figure 8208), 1028 (figure 61504) and
        // 1537 (figure 61600) produce a name; every other ID returns null, which resetDispInfo
        // treats as keep the current subtitle.
        UnitFigures indexFormat = null;
        if (indexId == 257 || indexId == 302 || indexId == 305) {
            if (DataUtil.getUnitSetting(2) == 8224) {
                indexFormat = UnitFigures
                        .findUnitFigureByFlag(8208);
            }
        } else if (indexId == 1028) {
            indexFormat = UnitFigures.findUnitFigureByFlag(61504);
        } else if (indexId == 1537) {
            indexFormat = UnitFigures.findUnitFigureByFlag(61600);
        }

        if (indexFormat == null) {
            return null;
        }
        return IxdadexConnectApplication.getInstance().getResources().getString(indexFormat.getNameResId());
    }

    /**
     * サブ項目の単位記号を取得する
     */
    private String getUnitSymbol(int indexId) {
        // Must select exactly the same figures as getUnitName, since the two fill the subtitle and
        // sub unit as a pair; this one returns the description resource instead of the name.
        UnitFigures indexFormat = null;
        if (indexId == 257
                || indexId == 302
                || indexId == 305) {
            if (DataUtil.getUnitSetting(2) == 8224) {
                indexFormat = UnitFigures.findUnitFigureByFlag(8208);
            }
        } else if (indexId == 1028) {
            indexFormat = UnitFigures.findUnitFigureByFlag(61504);
        } else if (indexId == 1537) {
            indexFormat = UnitFigures.findUnitFigureByFlag(61600);
        }

        if (indexFormat == null) {
            return null;
        }
        return IxdadexConnectApplication.getInstance().getResources().getString(indexFormat.getDescResId());
    }

    /**
     * 指定の単位の測定結果文字列を取得（小数点1位）
     */
    private String formatValueOneDecimal(int indexId, VitalData data,
                                         UnitFigures indexUnitFormat) {
        // Same steps as formatValueTwoDecimals with 1 as the precision argument; updateDispInfo
        // uses it for the index-1 reading.
        if (data.getValue() != Integer.MIN_VALUE) {
            float realvalue = ConvertDataUtil.toRealValue(data.getValue(),
                    data.getScale());
            float tempvalue = ConvertDataUtil.convertValue2(realvalue,
                    data.getUnit(), indexId, 1);
            return String.format(indexUnitFormat.getFormat(), tempvalue);
        } else {
            return "-";
        }
    }

    /**
     * 指定の単位に基づいて、対応の体温表示を取得
     */
    private String formatBodyTemperature(VitalData data, int indexId) {

        // The no-measurement sentinel gives "-.-" here, where the other formatters give "-".
        if(data.getValue() == Integer.MIN_VALUE) {
            // 無効値
            return "-.-";
        }
        float floatValue = ConvertDataUtil.toRealValue(data.getValue(), data.getScale());

        // Building the BigDecimal from String.valueOf(float) rounds the float's shortest decimal
        // text rather than its binary expansion: 36.455f becomes "36.455" and rounds half up to
        // 36.46.
        BigDecimal tempDec = new BigDecimal(String.valueOf(floatValue));
        double tempTemperature = tempDec
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        Resources res = IxdadexConnectApplication.getInstance().getResources();
        // The range test uses the rounded value before any unit conversion, and both bounds are
        // inclusive: 32.0 and 42.0 pass, 31.99 gives the low text and 42.01 the high text.
        if (tempTemperature < 32.0) {
            // 測定可能範囲を下回る場合
            return res.getString(R.string.part_graph_ui_text_low_temperature);
        }
        if (tempTemperature > 42.0) {
            // 測定可能範囲を超過する場合
            return res.getString(R.string.part_graph_ui_text_high_temperature);
        }

        // The indexId passed to findUnitFigureByFlag here holds the caller's data unit (see dataUnit in
        // updateDispInfo). Only unit 12304 is converted; any other unit formats the rounded
        // Celsius-range value unchanged.
        UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByFlag(indexId);
        if (indexUnitFormat == null) {
            indexUnitFormat = UnitFigures.findUnitFigureByCode(data.getEquipmentType(), data.getIndexId());
        }
        if (indexUnitFormat == null) {
            // With no figure by unit or by code the rounded double is returned as plain text, for
            // example 36.5 becomes "36.5".
            return String.valueOf(tempTemperature);
        }
        // Only this flag converts, and it converts the unrounded floatValue, not tempTemperature.
        if (indexUnitFormat.getFlag() == 12304) {
            float tempvalue = ConvertDataUtil.convertValue2(floatValue, data.getUnit(), indexId,
                    data.getIndexId());
            return String.format(indexUnitFormat.getFormat(), tempvalue);
        }
        return String.format(indexUnitFormat.getFormat(),tempTemperature);
    }

    /**
     * インデックスIDと機器種別に基づいて、対応のインデックスタイトルを取得
     */
    private String getIndexTitle(int indexId, int equipmentType) {
        // Looks up the figure by equipment type and index ID, then, when DataUtil reports a
        // converted unit other than -1, switches to the figure of that unit, so the title follows
        // the user's unit setting; no figure or no name resource gives null.
        UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByCode(
                equipmentType,
                indexId);

        if (indexUnitFormat == null) {
            return null;
        }
        int unitValue = DataUtil.getConvertedUnit(indexId,
                indexUnitFormat.getFlag());
        if (unitValue != -1) {
            indexUnitFormat = UnitFigures.findUnitFigureByFlag(unitValue);
        }
        if (indexUnitFormat.getNameResId() != -1) {
            return IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId());
        } else {
            return null;
        }
    }

    /**
     * インデックスIDと機器種別に基づいて、対応のインデックス単位を取得
     */
    private String getIndexUnit(int indexId, int equipmentType) {
        // Same lookup and unit switch as getIndexTitle, returning the description resource used as
        // the unit label instead of the name.
        UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByCode(
                equipmentType,
                indexId);

        if (indexUnitFormat == null) {
            return null;
        }

        int unitValue = DataUtil.getConvertedUnit(indexId,
                indexUnitFormat.getFlag());
        if (unitValue != -1) {
            indexUnitFormat = UnitFigures.findUnitFigureByFlag(unitValue);
        }
        if (indexUnitFormat.getDescResId() != -1) {
            return IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId());
        } else {
            return null;
        }
    }

    /**
     * 指定のVitalDataから記録日を取得
     */
    private Date getRecordDate(VitalData data) {
        // Converts the record time, not the measure time, through the same TimeUtil steps as
        // measureDate; used for indices 1028, 1029 and 1030.
        Date recordDate;
        Calendar strTime = TimeUtil.getCalendarDate(data
                .getRecordTime());
        recordDate = TimeUtil.getDateWithCalendar2(strTime);
        return recordDate;
    }

    public boolean updateCondition(final Condition newCondition, boolean forceUpdate) {
        // A null condition is always accepted and clears the stored one, returning true.
        if (newCondition == null) {
            condition = newCondition;
            return true;
        }

        // The first non-null condition is stored without needing forceUpdate.
        if (this.condition == null) {
            this.condition = newCondition;
            return true;
        }

        // An existing condition is replaced only when forced; otherwise the call returns false and
        // keeps it.
        if (forceUpdate) {
            this.condition = newCondition;
            return true;
        }

        return false;
    }

    // 指定のデータ同士の機器種別が一致するかで透過率を切り替える
    protected void applyOpacityByMatch(VitalData dataA, VitalData dataB, int... targetIndexIds) {
        // Nothing changes when either record is null. Each listed index ID gets full opacity when
        // both records share an equipment type and 0.3 otherwise; an empty list of IDs changes
        // nothing.
        if ((dataA == null) || (dataB == null)) {
            return;
        }

        if (dataA.getEquipmentType() == dataB.getEquipmentType()) {
            Arrays.stream(targetIndexIds).forEach(indexId -> setFullOpacity(indexId));
        } else {
            Arrays.stream(targetIndexIds).forEach(indexId -> setDimmedOpacity(indexId));
        }
    }

    /**
     * 最新データに応じて表示情報を更新する
     */
    public void updateDispInfo(final DataModel model) {
        // 先頭データ（表示情報用）
        ArrayList latestDataList = model.getLatestDataList();
        // 登録機器一覧
        ArrayList registeredEquipments = model.getRegisteredEquipments();

        // The device is resolved before anything else so that the connection check, user and model
        // numbers and record filter below all use the newest record's device instead of the
        // configured one.
        DeviceDisplayInfo deviceDisplayInfo = resolveDeviceInfo(model);

        int[] indexIds = deviceDisplayInfo.getIndexIds();
        // Without index IDs the method logs and returns before touching dispInfo, so neither the
        // reset for empty data nor the dimming runs.
        if (indexIds == null || indexIds.length == 0) {
            DebugLog.error("DashboardPanelDataHolder","updateDispInfo() indexId is null or empty");
            return;
        }

        Utility.getIndexCategory(indexIds[0]);
        int equipmentType = deviceDisplayInfo.getEquipmentType();
        // 機器識別子
        String serialID = deviceDisplayInfo.getSerialId();
        // ユーザー番号
        int targetUserNumber = deviceDisplayInfo.getUserNumber();

        // Special display is on only for special equipment whose first index is 281 or 261.
        this.dispInfo.setSpecialDisplay(Utility.isSpecialEquipment(equipmentType)
                && ( indexIds[0] == 281 || indexIds[0] == 261 ));

        // パネル種別の設定
        if ( Utility.isHeartRatePanel(equipmentType, indexIds[0]) ) {
            // Heart-rate panels get panel type 3, wide-panel indices 4 and all others 1, replacing
            // the layout type initModel stored; the ECG scan below may reassign it again.
            panelModel.sortKey = 3;
        } else if(PanelUtils.isWidePanelIndex(indexIds[0]))
        {
            panelModel.sortKey = 4;
        } else {
            panelModel.sortKey = 1;
        }
        this.dispInfo.updateFunctionState(equipmentType, indexIds[0]);

        // 表示方法を確認
        boolean isBind = model.getDisplaySetting() == 2;

        // 接続状態を設定
        updateConnectedState(model);

        // Scans connected registered equipment of the same type: an entry with another serial
        // increments maxNoRegisteredDbIndex, one with the same serial and user number records its
        // position, one with the same serial and another user increments maxNoCompleteDbIndex. For
        // A(serial X, user 1), B(serial Y), C(serial X, user 2) with target X and user 1: position
        // 0 and both counts 1.
        int maxWakerDbIndex = 0;
        int maxNoRegisteredDbIndex = 0;
        int maxNoCompleteDbIndex = 0;
        for(int i = 0; i < registeredEquipments.size(); i++){
            if(equipmentType == ((RegisteredEquipment)registeredEquipments.get(i)).getEquipmentType() &&
                    ((RegisteredEquipment)registeredEquipments.get(i)).isConnected()){
                if(!serialID.equals(((RegisteredEquipment)registeredEquipments.get(i)).getSerialId())){
                    maxNoRegisteredDbIndex++;
                }else if(targetUserNumber == ((RegisteredEquipment)registeredEquipments.get(i)).getUserNumber()){
                    maxWakerDbIndex = i;
                }else{
                    maxNoCompleteDbIndex++;
                }
            }
        }
        int userNumber;
        int equipmentMode;
        // Equipment excluded from connection display never shows a user number or model number.
        boolean isExcluded = Utility.isConnectionExcluded(equipmentType);
        if(isExcluded){
            equipmentMode = -1;
            userNumber = -1;
        }else{
            // Both counts above zero take user number and model from the recorded position; only
            // other serials give the model alone, only other users give the user number alone,
            // neither gives -1 for both. The position stays 0 when no entry matched serial and
            // user, and values are then read from the list's first element.
            if(maxNoRegisteredDbIndex > 0 && maxNoCompleteDbIndex > 0){
                userNumber = ((RegisteredEquipment)registeredEquipments.get(maxWakerDbIndex)).getUserNumber();
                equipmentMode = ((RegisteredEquipment)registeredEquipments.get(maxWakerDbIndex)).getModelNumber();
            }else if(maxNoRegisteredDbIndex > 0){
                equipmentMode = ((RegisteredEquipment)registeredEquipments.get(maxWakerDbIndex)).getModelNumber();
                userNumber = -1;
            }else if(maxNoCompleteDbIndex > 0){
                userNumber = ((RegisteredEquipment)registeredEquipments.get(maxWakerDbIndex)).getUserNumber();
                equipmentMode = -1;
            } else {
                equipmentMode = -1;
                userNumber = -1;
            }
        }

        // ユーザー番号
        this.dispInfo.setUserNumber(userNumber);
        // 型番
        this.dispInfo.setModelNumber(equipmentMode);

        this.dispInfo.setConnectionExcluded(isExcluded);
        this.dispInfo.setHeartRatePanel( Utility.isHeartRatePanel(equipmentType, indexIds[0]) );

        // hasData reflects the raw latest list, before any display-setting filter.
        this.dispInfo.setHasData(latestDataList.size() > 0);

        // The time-slice flag is refreshed only for indices PanelUtils treats as time-slice
        // indices; others keep their flag.
        if ( PanelUtils.isTimeSliceIndex(indexIds[0]) ) {
            this.updateFlagFromList(latestDataList);
        }

        // For device types 1 and 3 the status icon follows the first record's status flags:
        // loading gives the loading icon and flag, uploaded or uploading gives the info icon,
        // anything else clears the icon and recomputes function restriction; an empty list leaves
        // the icon as it was.
        if ( (this.dispInfo.getDeviceType() == 1) || (this.dispInfo.getDeviceType() == 3) ) {
            // 最新データの状態表示を初期化
            this.dispInfo.setLoading(false);

            if ( latestDataList.size() > 0 ) {
                long memFlg = ((VitalData)latestDataList.get(0)).getStatusFlags();
                if ( Utility.isLoading(memFlg) ) {
                    // データ取得中
                    this.dispInfo.setLoading(true);
                    this.dispInfo.setStatusIconResId(R.drawable.ico_loading);
                } else if ( Utility.isUploaded(memFlg)
                        || Utility.isUploading(memFlg)
                ) {
                    this.dispInfo.setStatusIconResId(R.drawable.ico_info);
                } else {
                    this.dispInfo.setStatusIconResId(0);
                    this.dispInfo.setFunctionRestricted(Utility.isFunctionControlled(equipmentType
                            , this.dispInfo.getDeviceType()));
                }
            }
            if ( this.dispInfo.getDeviceType() == 1 )
            {
                // Device type 1 gathers alert and error data from all latest records regardless of
                // the display-setting filter.
                ArrayList dispAlert = new ArrayList();
                ArrayList dispErrorMsgList = new ArrayList();
                long dispArrhythmia = 0;
                long dispAFIB = 0;
                // The last record with index 35 or 6 sets its value; error codes 4, 8 and 7 are
                // appended in list order, so duplicates are possible when several records match.
                for (Iterator iterator = latestDataList.iterator(); iterator.hasNext(); ) {
                    // 最新データ
                    VitalData vitalData = (VitalData) iterator.next();
                    if(vitalData.getIndexId() == 35) {
                        dispAFIB = vitalData.getValue();
                        continue;
                    }
                    if(vitalData.getIndexId() == 6) {
                        dispArrhythmia = vitalData.getValue();
                        continue;
                    }
                    if(vitalData.getIndexId() == 4) {
                        if ( (vitalData.getValue() == 2) ||
                                (vitalData.getValue() == 3) ) {
                            // 姿勢エラー
                            dispErrorMsgList.add(4);
                            DebugLog.info("DashboardPanelDataHolder","updateDispInfo() attitude error.");
                        }
                    } else if(vitalData.getIndexId() == 8) {
                        if ( vitalData.getValue() == 0 ) {
                            // キープアップ判定エラー
                            dispErrorMsgList.add(8);
                            DebugLog.info("DashboardPanelDataHolder","updateDispInfo() keep up error.");
                        }
                    } else if(vitalData.getIndexId() == 7) {
                        if ( vitalData.getValue() == 1 ) {
                            // 体動エラー
                            dispErrorMsgList.add(7);

                            DebugLog.info("DashboardPanelDataHolder","updateDispInfo() body motion error.");
                        }
                    }
                }
                // When the regional bp_detection_error notification is enabled both alert and
                // error icons are cleared. Index 6 takes precedence over 35, so with both values 1
                // the alert list is just [6].
                boolean value =
                        ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error");
                // 不整脈とAFIBの判定
                if ( (dispArrhythmia == 1) && !value ) {
                    DebugLog.info("DashboardPanelDataHolder","updateDispInfo() detect arrhythmia.");
                    dispAlert.add(6);
                    this.dispInfo.setAlertList(dispAlert);
                    this.dispInfo.setAlertIconResId(2131231204);
                } else if ( (dispAFIB == 1 ) && !value ) {
                    DebugLog.info("DashboardPanelDataHolder","updateDispInfo() detect AFIB");
                    dispAlert.add(35);
                    this.dispInfo.setAlertList(dispAlert);
                    this.dispInfo.setAlertIconResId(2131231202);
                } else {
                    this.dispInfo.setAlertList(null);
                    this.dispInfo.setAlertIconResId(0);
                }

                // エラーメッセージが存在する場合、エラーアイコンを表示する
                if ( (dispErrorMsgList.size() > 0) && !value ) {
                    // The error icon appears only when at least one error was collected and that
                    // notification setting is off.
                    this.dispInfo.setErrorIconResId(2131231203);
                    this.dispInfo.setErrorList(dispErrorMsgList);
                } else {
                    this.dispInfo.setErrorIconResId(0);
                    this.dispInfo.setErrorList(null);
                }
            }
        }

        // A 513 panel is editable only for equipment type 99999; other 513 panels are marked not
        // editable.
        if (this.dispInfo.getDeviceType() == 513) {
            if (equipmentType == 99999) {
                this.dispInfo.setEditable(true);
                this.dispInfo.setEditIconResId(R.drawable.ic_ess_edit);
            } else {
                this.dispInfo.setEditable(false);
            }
        }

        // panelType is the same display setting that isBind compared with 2 and selects the record
        // filter below.
        int panelType = model.getDisplaySetting();
        // Started afresh on each update so nothing remains from the previous one.
        this.initVisitedKeys();

        for (Iterator iterator = latestDataList.iterator(); iterator.hasNext(); )
        {
            // 最新データ
            VitalData vitalData = (VitalData)iterator.next();

            // Filter by display setting: 0 needs equipment type, serial and first index to match,
            // 1 type and index, 2 serial and index, 3 index only, and any other setting skips
            // every record. Every branch requires the record's index to equal indexIds[0]; later
            // matching records overwrite earlier ones.
            switch (panelType) {
                case 0:
                    if (equipmentType != vitalData.getEquipmentType()
                            || !serialID.equals(vitalData.getSerialId())
                            || (indexIds[0] != vitalData.getIndexId())) {
                        continue;
                    }
                    break;
                case 1:
                    if (equipmentType != vitalData.getEquipmentType()
                            || indexIds[0] != vitalData.getIndexId()) {
                        continue;
                    }
                    break;
                case 2:
                    if (!serialID.equals(vitalData.getSerialId())
                            || (indexIds[0] != vitalData.getIndexId())) {
                        continue;
                    }
                    break;
                case 3:
                    if( indexIds[0] != vitalData.getIndexId() ) {
                        continue;
                    }
                    break;
                default:
                    // 対象外
                    continue;
            }

            // The model date and last update date come from the record's measure time.
            Date date = TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(vitalData.getMeasureTime()));
            this.panelModel.setDate(date);
            this.dispInfo.setLastUpdateDate(date);

            // 単位・項目
            String unitName = "";
            // Title and unit are cleared per record and set again only with non-empty text, so a
            // record without labels leaves them blank.
            this.dispInfo.setTitleText("");
            this.dispInfo.setUnit("");

            // One index ID takes the generic formatting path; two or more take the paired-reading
            // path in the else branch.
            if (indexIds.length < 2)
            {
                // 測定値文字列を生成
                StringBuffer valueBuff = new StringBuffer();
                String titleUnitName;
                String subValue;
                // -1 means the record carries no data unit, so its figure is found by equipment
                // type and index; any other value selects the figure by that unit.
                int mem = DataUtil.getDataUnit(vitalData);

                if (mem == -1) {// データ単位が指定されていないもの
                    UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByCode(vitalData.getEquipmentType(),
                            vitalData.getIndexId());

                    if (indexUnitFormat == null) {
                        DebugLog.info("DashboardPanelDataHolder",
                                "getMeasurementStr() no indexId");
                        // This break leaves the loop over latestDataList, as the switch closed
                        // above, so later records are not processed and this record's value text
                        // is never written.
                        break;
                    }

                    if (indexUnitFormat.getNameResId() != -1) {
                        titleUnitName = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId());
                    } else {
                        titleUnitName = "";
                    }

                    String indexUnitName;
                    if (indexUnitFormat.getDescResId() != -1) {
                        indexUnitName = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId());
                    } else {
                        indexUnitName = "";
                    }

                    if (vitalData.getValue() != Integer.MIN_VALUE) {
                        float realvalue = ConvertDataUtil.toRealValue(
                                vitalData.getValue(), vitalData.getScale());
                        // A record stored in unit 8224, which the code handles as pounds, splits
                        // its real value: element 0 cast to int is the main text and element 1
                        // through Float.toString is the sub text, so a split of {150.0, 8.0} would
                        // show "150" and "8.0".
                        if (vitalData.getUnit() == 8224) {
                            // ポンド表記の場合
                            float[] fLValue = InputWeightData.splitIntegerFraction(realvalue);

                            UnitFigures poundFormat = UnitFigures
                                    .findUnitFigureByFlag(8224);
                            if (poundFormat != null && poundFormat.getNameResId() != -1) {
                                titleUnitName = IxdadexConnectApplication.getInstance().getResources().getString(poundFormat.getNameResId());
                            }
                            if (poundFormat != null && poundFormat.getDescResId() != -1) {
                                indexUnitName = IxdadexConnectApplication.getInstance().getResources().getString(poundFormat.getDescResId());
                            }
                            valueBuff.append(Integer.toString((int) fLValue[0]));
                            subValue = Float.toString(fLValue[1]);
                            UnitFigures subFormat = UnitFigures
                                    .findUnitFigureByFlag(8208);
                            if (poundFormat != null && poundFormat.getNameResId() != -1) {
                                this.dispInfo.setSubtitle(IxdadexConnectApplication.getInstance().getResources()
                                        .getString(subFormat.getNameResId()));
                            }
                            if (poundFormat != null && poundFormat.getDescResId() != -1) {
                                this.dispInfo.setSubUnit(IxdadexConnectApplication.getInstance().getResources()
                                        .getString(subFormat.getDescResId()));
                            }
                        } else if (vitalData.getIndexId() == 1028) {
                            // 時間・分表示
                            int iTempValue = (int) realvalue;
                            // Index 1028 splits minutes into hours and minutes: 135 gives hour 2
                            // and sub "15" padded to two digits, while 45 gives an empty main text
                            // and sub "45" unpadded.
                            int iHour = iTempValue / minutesPerHour;
                            int iMinute = iTempValue % minutesPerHour;
                            if (iHour >= 1) {
                                valueBuff.append(iHour);
                                subValue = String.format(Locale.US, "%02d", iMinute);

                                UnitFigures hourFormat = UnitFigures
                                        .findUnitFigureByFlag(61488);
                                if (hourFormat != null && hourFormat.getNameResId() != -1) {
                                    unitName = IxdadexConnectApplication.getInstance().getResources().getString(hourFormat.getNameResId());
                                } else {
                                    unitName = titleUnitName;
                                }
                            } else {
                                valueBuff.append("");
                                subValue = String.format(Locale.US, "%d", iMinute);
                            }
                            UnitFigures minuteFormat = UnitFigures
                                    .findUnitFigureByFlag(61504);
                            if (minuteFormat != null && minuteFormat.getNameResId() != -1) {
                                this.dispInfo.setSubtitle(IxdadexConnectApplication.getInstance().getResources()
                                        .getString(minuteFormat.getNameResId()));
                            }
                            // 測定時間
                            this.dispInfo.setMeasureDate(measureDate(vitalData));
                            // 記録時間
                            this.dispInfo.setRecordDate(getRecordDate(vitalData));
                            // The title becomes the hour label, or the empty string from the loop
                            // start when the value is under one hour, since unitName was only set
                            // in the hour branch.
                            titleUnitName = unitName;
                        } else {
                            String strTemp;
                            // Index 61442 shows the measure date in the locale's date format and a
                            // day count as sub value; the date text is taken before both calendars
                            // are switched to UTC, and the UTC pair is what the day difference and
                            // the plural subtitle use.
                            if (vitalData.getIndexId() == 61442) {
                                // 生理周期
                                Calendar cal = Calendar.getInstance();
                                DateFormat sdf = DateUtil.getDateFormat(Locale.getDefault());
                                Calendar setcal = TimeUtil.getCalendarDate(vitalData.getMeasureTime());
                                strTemp = sdf.format(TimeUtil.getDateWithCalendar2(setcal));

                                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                                setcal.setTimeZone(TimeZone.getTimeZone("UTC"));
                                int iDayDiff = Utility.getDayDifference(cal, setcal, 1);
                                subValue = Utility.formatDisplayCount(iDayDiff);

                                // 単位（日)
                                this.dispInfo.setSubtitle(PluralsUtil
                                        .getQuantityString(R.plurals.menstruation_normal_unit, iDayDiff));
                            } else {
                                // 1030 truncates to an integer, 12.7 becoming "12"; 1029 formats
                                // with Locale.US so the decimal mark is always a point; both also
                                // record the record date.
                                if (vitalData.getIndexId() == 1030) {
                                    strTemp = Integer.toString((int) realvalue);
                                    // 記録時間
                                    this.dispInfo.setRecordDate(getRecordDate(vitalData));
                                } else if (vitalData.getIndexId() == 1029) {
                                    strTemp = String.format(Locale.US,
                                            indexUnitFormat.getFormat(), realvalue);
                                    // 記録時間
                                    this.dispInfo.setRecordDate(getRecordDate(vitalData));
                                } else if (vitalData.getIndexId() == 61441) {
                                    // アラーム時刻
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    // SimpleDateFormat here uses the default locale and time zone
                                    // when turning the measure date into HH:mm.
                                    strTemp = format.format(measureDate(vitalData));
                                } else {
                                    // Code 1025 with value 0 shows "0" and code 1026 with 3600
                                    // shows "3600" without the figure's format; other values use
                                    // it, and the title takes the plural form of the figure's name
                                    // for the value.
                                    if (indexUnitFormat.getCode() == 1025 && realvalue == 0) {
                                        strTemp = "0";
                                    } else if (indexUnitFormat.getCode() == 1026 && realvalue == 3600) {
                                        strTemp = "3600";
                                    } else {
                                        strTemp = String.format(indexUnitFormat.getFormat(), realvalue);
                                    }

                                    titleUnitName = PluralsUtil.getPluralUnit(indexUnitFormat.getNameResId(), realvalue);
                                }
                                // A null sub value makes the sub slot hidden when the texts are
                                // applied below.
                                subValue = null;
                            }
                            valueBuff.append(strTemp);
                        }
                        unitName = indexUnitName;
                    } else {
                        // A no-measurement record shows "--:--" for 61441 and the placeholder
                        // otherwise, keeping the unit label but no sub value.
                        if (vitalData.getIndexId() == 61441) {
                            valueBuff.append("--:--");
                        } else {
                            valueBuff.append(PanelUtils
                                    .getPlaceholderText(vitalData.getIndexId()));
                        }
                        unitName = indexUnitName;
                        subValue = null;
                    }
                } else // データ単位が指定されているもの
                {

                    // With a known data unit the figure normally comes from that unit; 4866 looks
                    // it up by equipment type, index and unit together, and 302 and 305 use
                    // getUnitFigure2 with index and unit.
                    UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByFlag(mem);

                    if (vitalData.getIndexId() == 4866) {
                        indexUnitFormat = UnitFigures.findUnitFigure(
                                vitalData.getEquipmentType(), vitalData.getIndexId(),
                                mem);
                    } else if (vitalData.getIndexId() == 302
                            || vitalData.getIndexId() == 305) {
                        indexUnitFormat = UnitFigures.getUnitFigure2(vitalData.getIndexId(), mem);
                    }

                    String fallbackUnitName;
                    boolean isError;
                    if (vitalData.getValue() != Integer.MIN_VALUE) {
                        // データがある場合、測定値文字列を生成
                        float realvalue = ConvertDataUtil.toRealValue(
                                vitalData.getValue(), vitalData.getScale());

                        // For BLE weight scales with a weight setting other than 8195 the
                        // companion record from getPoundWeightData replaces the value and the
                        // local vitalData; mem becomes 8224 only when the setting is 8224. Without
                        // a companion record the original value stays and a log line is written.
                        if (Utility.isBleWeightScale(vitalData.getEquipmentType())) {
                            // 設定された体重単位を参照する
                            int weightUnit = SettingManager.getInstance().getUserSetting(context).getWeightUnit();
                            if (weightUnit != 8195) {
                                VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
                                VitalData weightVitalData = vitalDataManager.getPoundWeightData(vitalData);
                                if (weightVitalData != null) {
                                    // ポンドの値を保持
                                    realvalue = ConvertDataUtil.toRealValue(weightVitalData.getValue(),weightVitalData.getScale());
                                    vitalData = weightVitalData;
                                    if (weightUnit == 8224) {
                                        mem = 8224;
                                    }
                                } else{
                                    DebugLog.info("DashboardPanelDataHolder", "updateDispInfo() is not Exist lb Weight");
                                }
                            } else {
                                DebugLog.info("DashboardPanelDataHolder", "updateDispInfo() is BLE KG Weight");
                            }
                        }

                        // Units other than 8224 convert the value to mem. For 4866 judgeValueRange
                        // decides: 1 shows the high text, -1 the low text, both marked as errors
                        // so labels are cleared below; other results show the formatted number.
                        if (mem != 8224) {
                            float tempvalue = ConvertDataUtil.convertValue(realvalue,
                                    vitalData.getUnit(), mem,
                                    vitalData.getIndexId());

                            String strTemp;
                            if (vitalData.getIndexId() == 4866) {
                                // 閾値に基づいた表示を返す
                                int checkHRResult = Utility
                                        .judgeValueRange(tempvalue, mem);
                                if (checkHRResult == 1) {
                                    strTemp = IxdadexConnectApplication.getInstance().getResources().getString(R.string.part_graph_ui_text_high_temperature);
                                    isError = true;
                                } else if (checkHRResult != -1) {
                                    strTemp = String.format(indexUnitFormat.getFormat(), tempvalue);
                                    isError = false;
                                } else {
                                    strTemp = IxdadexConnectApplication.getInstance().getResources().getString(R.string.part_graph_ui_text_low_temperature);
                                    isError = true;
                                }
                            } else {
                                strTemp = String.format(indexUnitFormat.getFormat(), tempvalue);
                                isError = false;
                            }

                            valueBuff.append(strTemp);
                            titleUnitName = "";
                            fallbackUnitName = "";
                            subValue = null;
                        } else {
                            // In unit 8224 the main text is the integer part and the sub text the
                            // fraction formatted with figure 8208, split by splitIntegerFraction
                            // when the record itself is in 8224 and by splitValue with the record
                            // unit otherwise; subtitle and sub unit come from figure 8208.
                            titleUnitName = indexUnitFormat.getNameResId() != -1
                                    ? IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId()) : "";
                            fallbackUnitName = indexUnitFormat.getDescResId() != -1
                                    ? IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId()) : "";
                            float[] fLValue;

                            if (vitalData.getUnit() == 8224) {
                                fLValue = InputWeightData.splitIntegerFraction(realvalue);
                            } else {
                                fLValue = ConvertDataUtil.splitValue(realvalue, vitalData.getUnit());
                            }

                            valueBuff.append((int) fLValue[0]);
                            subValue = String.format(UnitFigures
                                    .findUnitFigureByFlag(8208)
                                    .getFormat(), fLValue[1]);
                            UnitFigures subFormat = UnitFigures
                                    .findUnitFigureByFlag(8208);

                            this.dispInfo.setSubtitle(IxdadexConnectApplication.getInstance().getResources().getString(subFormat.getNameResId()));
                            this.dispInfo.setSubUnit(IxdadexConnectApplication.getInstance().getResources().getString(subFormat.getDescResId()));
                            isError = false;
                        }
                    } else {
                        // A no-measurement record shows "-.-". Because && binds tighter than ||,
                        // the else branch runs only when mem is 8224 and the index is 302 or 305,
                        // and then a "-.-" sub value with figure 8208 labels is shown.
                        valueBuff.append("-.-");

                        if (mem != 8224 || vitalData.getIndexId() != 302
                                && vitalData.getIndexId() != 305) {
                            titleUnitName = "";
                            fallbackUnitName = "";
                            isError = false;
                            subValue = null;
                        } else {
                            // ポンド表記の場合
                            UnitFigures subFormat = UnitFigures
                                    .findUnitFigureByFlag(8208);
                            if (subFormat != null && subFormat.getNameResId() != -1) {
                                this.dispInfo.setSubtitle(IxdadexConnectApplication.getInstance().getResources().getString(subFormat.getNameResId()));
                            }
                            if (subFormat != null && subFormat.getDescResId() != -1) {
                                this.dispInfo.setSubUnit(IxdadexConnectApplication.getInstance().getResources().getString(subFormat.getDescResId()));
                            }
                            subValue = "-.-";
                            titleUnitName = "";
                            fallbackUnitName = "";
                            isError = false;
                        }
                    }
                    // The figure's name then overrides any title chosen above unless the value is
                    // an error, which blanks it; the unit takes the figure's description when not
                    // an error, stays empty on error, and falls back to fallbackUnitName only when
                    // the figure has no description.
                    if (indexUnitFormat.getNameResId() != -1) {
                        if ( isError )
                            titleUnitName = "";
                        else
                            titleUnitName = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId());
                    }

                    if (indexUnitFormat.getDescResId() != -1) {
                        if ( !isError )
                            unitName = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId());
                    } else {
                        unitName = fallbackUnitName;
                    }
                }

                // アラームの場合
                if (Utility.isAlarmIndex(vitalData.getIndexId())
                        && (equipmentType != 99999)) {
                    // 機器設定のアラーム時刻を参照する
                    ArrayList equipmentSettingDataList = getEquipmentData(IxdadexConnectApplication.getInstance(),
                            equipmentType,
                            serialID);
                    // Without settings for this equipment the whole update returns here: later
                    // records, storing the latest list, the empty-data reset and dimming are
                    // skipped, and this record's texts are not applied because that happens after
                    // this block.
                    if (equipmentSettingDataList == null || equipmentSettingDataList.size() == 0) {
                        // 指定の機器種別/機器識別子の情報取得に失敗
                        DebugLog.error("DashboardPanelDataHolder", "updateDispInfo() "
                                + "get setting data failure");
                        return;
                    }
                    for(Iterator equipmentSettingDataIterator = equipmentSettingDataList.iterator(); equipmentSettingDataIterator.hasNext();) {
                        EquipmentSettingData data = (EquipmentSettingData)equipmentSettingDataIterator.next();

                        // Only the first setting of type 11 is read, as a Unix time through
                        // Long.parseLong, which throws NumberFormatException on non-numeric text
                        // that this method does not catch; 0 leaves the alarm date unchanged.
                        if (data.getSettingType() == 11) {
                            long alarmTime = Long.parseLong(data.getValue());

                            if (alarmTime != 0) {
                                // The record's own time zone ID builds the calendar and is stored
                                // as the alarm time zone, so both agree.
                                Date tmpDate = TimeUtil.getDateWithCalendar2(
                                        TimeUtil.getCalendarWithUnixTime2(alarmTime, vitalData.getTimeZoneId()));

                                if (tmpDate != null) {
                                    this.dispInfo.setAlarmDate(tmpDate);
                                    this.dispInfo.setAlarmTimeZone(TimeZone.getTimeZone(vitalData.getTimeZoneId()));
                                }
                            }
                            break;
                        }
                    }
                } else if ((vitalData.getIndexId() == 513)
                        && (equipmentType == 99999)) {
                    Date tmpDate;
                    // OSバージョンにより参照する時刻を切り替える
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                        tmpDate = TimeUtil.getDateWithCalendar2(
                                TimeUtil.getCalendarWithUnixTime2(vitalData.getCreatedTimestamp(), vitalData.getTimeZoneId()));
                    } else {
                        tmpDate = TimeUtil.getDateWithCalendar2(
                                TimeUtil.getCalendarWithUnixTime2(vitalData.getLocalTimestamp(),
                                        vitalData.getTimeZoneId()));
                    }

                    this.dispInfo.setAlarmDate(tmpDate);
                    this.dispInfo.setAlarmTimeZone(TimeZone.getTimeZone(vitalData.getTimeZoneId()));
                }
                // Title and unit are written only when non-empty, the value text always, and the
                // sub slot is visible exactly when the sub text is non-null.
                if ((titleUnitName != null) && (!titleUnitName.isEmpty())) {
                    this.dispInfo.setTitleText(titleUnitName);
                }
                if ((unitName != null) && !unitName.isEmpty() ) {
                    this.dispInfo.setUnit(unitName);
                }
                this.dispInfo.setValueText(valueBuff.toString());

                this.dispInfo.setSubValueText(subValue);
                this.dispInfo.setSubValueVisible(subValue != null);

            }
            else { // indexIdが二つ以上ある場合の処理
                // Only records whose index equals indexIds[0] reach this path, so the branches
                // below correspond to the panel's first index.
                int mem = DataUtil.getDataUnit(vitalData);

                // Every record reaching this path rescans the whole list for ECG results: 4115
                // stores its result code and, when EcgUtil maps it, result info and panel type 1,
                // 2 or 3 for one, two or more results; 4143 becomes the value text, or "-" when
                // missing.
                for (Iterator ecgIterater = latestDataList.iterator(); ecgIterater.hasNext();) {
                    VitalData ecgData = (VitalData) ecgIterater.next();

                    if (ecgData.getIndexId() == 4115) // 心電
                    {
                        Integer[] ecgResult = (Integer[]) EcgUtil.resultCodeMap.get((int) ecgData.getValue());
                        this.dispInfo.setResultCode((int)ecgData.getValue());
                        if (ecgResult != null  && ecgResult.length > 0) {
                            this.dispInfo.setEcgResultInfo(EcgUtil.getResultInfo(ecgResult));
                            this.dispInfo.setDetailValueText(String.valueOf(ecgData.getValue()));
                            if ( ecgResult.length == 1 ) {
                                this.panelModel.sortKey = 1;
                            } else if ( ecgResult.length == 2 ){
                                this.panelModel.sortKey = 2;
                            } else if ( ecgResult.length > 2 ) {
                                this.panelModel.sortKey = 3;
                            }
                        }
                    } else if (ecgData.getIndexId() == 4143) {
                        if (ecgData.getValue() != Integer.MIN_VALUE) {
                            String strheartrate = String.valueOf(ecgData.getValue());
                            this.dispInfo.setValueText(strheartrate);

                        } else {
                            this.dispInfo.setValueText("-");

                        }
                    }
                }

                // Index 1 chooses its figure from the data unit, 20483 giving the kPa figure and
                // any other the mmHg one, and starts the value text with the one-decimal reading.
                if (vitalData.getIndexId() == 1) {
                    UnitFigures indexUnitFormat = null;
                    if (mem == 20483) {
                        indexUnitFormat = UnitFigures.KPA_MAX_FIGURE;
                    } else {
                        indexUnitFormat = UnitFigures.MMHG_MAX_FIGURE;
                    }
                    this.dispInfo.setTitleText(IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId()));
                    this.dispInfo.setUnit(IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId()));

                    StringBuilder valueBuilder = new StringBuilder().append(formatValueOneDecimal(mem,vitalData,indexUnitFormat));

                    // Takes the first index-2 record with the same equipment type, or any type
                    // when the display setting binds devices. If none exists vitalData still has
                    // index 1, the check below fails and the value text keeps what it had before;
                    // a found pair gives text such as "120 /80".
                    for(int i = 0; i < latestDataList.size(); i++) {
                        if( (equipmentType == ((VitalData)latestDataList.get(i)).getEquipmentType() || isBind)
                                && 2 == ((VitalData)latestDataList.get(i)).getIndexId() ) {
                            vitalData = ((VitalData)latestDataList.get(i));
                            break;
                        }
                    }
                    if (vitalData.getIndexId() == 2) {
                        valueBuilder.append(" /").append(formatValueTwoDecimals(
                                mem, vitalData,
                                indexUnitFormat));
                        this.dispInfo.setValueText(valueBuilder.toString());
                    }

                    // The index-3 lookup follows the same matching rule; its reading becomes the
                    // sub value with figure 61600 labels, and the sub unit stays empty when that
                    // figure has no description.
                    for(int i = 0; i < latestDataList.size(); i++) {
                        if( (equipmentType == ((VitalData)latestDataList.get(i)).getEquipmentType() || isBind)
                                && 3 == ((VitalData)latestDataList.get(i)).getIndexId() ) {
                            vitalData = ((VitalData)latestDataList.get(i));
                            break;
                        }
                    }
                    if (vitalData.getIndexId() == 3) {
                        String valuePlus = formatValueWithUnit(
                                mem,
                                vitalData);
                        this.dispInfo.setSubValueText(valuePlus);

                        UnitFigures subFormat = UnitFigures
                                .findUnitFigureByFlag(61600);
                        String titleUnitName = subFormat.getNameResId() != -1
                                ? IxdadexConnectApplication.getInstance().getResources().getString(subFormat.getNameResId()) : "";
                        this.dispInfo.setSubtitle(titleUnitName);
                        if (subFormat.getDescResId() != -1) {
                            unitName = IxdadexConnectApplication.getInstance().getResources().getString(subFormat.getDescResId());
                        }
                        this.dispInfo.setSubUnit(unitName);
                    }
                    // The whole paired reading is handled from the index-1 record, so continue
                    // moves straight to the next record.
                    continue;
                }

                // Index 2305 converts its value to the data unit and formats it with that unit's
                // figure, setting title and unit; a missing value shows "-.-" and leaves the
                // labels as cleared above.
                if (vitalData.getIndexId() == 2305) {
                    if (vitalData.getValue() != Integer.MIN_VALUE) {
                        float tempvalue = ConvertDataUtil.convertValue(
                                ConvertDataUtil.toRealValue(vitalData.getValue(), vitalData.getScale()),
                                vitalData.getUnit(), mem, vitalData.getIndexId());
                        UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByFlag(mem);
                        String valueText = String.format(indexUnitFormat.getFormat(), tempvalue);
                        String titleText = indexUnitFormat.getNameResId() != -1
                                ? IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId()) : "";
                        this.dispInfo.setTitleText(titleText);
                        String unitText = indexUnitFormat.getDescResId() != -1
                                ? IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId()) : "";
                        this.dispInfo.setUnit(unitText);
                        this.dispInfo.setValueText(valueText);
                    } else {
                        this.dispInfo.setValueText("-.-");
                    }

                    // The matching 2306 record supplies the sub text: value 1 and 2 map to the
                    // table_ui_text_surface and table_ui_text_konpy strings, any other value to an
                    // empty string, and a missing value to "-".
                    for(int i = 0; i < latestDataList.size(); i++) {
                        if( equipmentType == ((VitalData)latestDataList.get(i)).getEquipmentType()
                                && 2306 == ((VitalData)latestDataList.get(i)).getIndexId() ) {
                            vitalData = ((VitalData)latestDataList.get(i));
                            break;
                        }
                    }
                    if (vitalData.getIndexId() == 2306) {
                        if (vitalData.getValue() != Integer.MIN_VALUE) {
                            String subText = "";
                            if (vitalData.getValue() == 1) {
                                subText = IxdadexConnectApplication.getInstance().getResources().getString(R.string.table_ui_text_surface);
                            } else if (vitalData.getValue() == 2) {
                                subText = IxdadexConnectApplication.getInstance().getResources().getString(R.string.table_ui_text_konpy);
                            }
                            this.dispInfo.setResultCode((int)vitalData.getValue());
                            this.dispInfo.setSubValueText(subText);
                        } else {
                            this.dispInfo.setSubValueText("-");
                        }
                    }

                    for(int i = 0; i < latestDataList.size(); i++) {
                        if( equipmentType == ((VitalData)latestDataList.get(i)).getEquipmentType()
                                && 2309 == ((VitalData)latestDataList.get(i)).getIndexId() ) {
                            vitalData = ((VitalData)latestDataList.get(i));
                            break;
                        }
                    }
                    // A 2309 record with value 1 or 2 replaces the main value with the high or low
                    // range text and clears title and unit; other values leave the reading shown.
                    if (vitalData.getIndexId() == 2309 && vitalData.getValue() != Integer.MIN_VALUE) {
                        if (vitalData.getValue() == 1) {
                            String rangeText = IxdadexConnectApplication.getInstance().getResources().getString(R.string.part_graph_ui_text_high_temperature);
                            this.dispInfo.setTitleText("");
                            this.dispInfo.setUnit("");
                            this.dispInfo.setValueText(rangeText);
                            continue;
                        }
                        if (vitalData.getValue() == 2) {
                            String rangeText = IxdadexConnectApplication.getInstance().getResources().getString(R.string.part_graph_ui_text_low_temperature);
                            this.dispInfo.setTitleText("");
                            this.dispInfo.setUnit("");
                            this.dispInfo.setValueText(rangeText);
                        }
                    }
                    continue;
                }

                // Index 1281 takes its figure from the data unit, or by equipment type and index
                // when the unit is -1; without a figure the break ends processing of all remaining
                // records.
                if (vitalData.getIndexId() == 1281) {
                    int dataUnit = DataUtil.getDataUnit(vitalData);
                    UnitFigures indexUnitFormat;
                    if (dataUnit == -1) {
                        indexUnitFormat = UnitFigures.findUnitFigureByCode(vitalData.getEquipmentType(), vitalData.getIndexId());
                    } else {
                        indexUnitFormat = UnitFigures.findUnitFigureByFlag(dataUnit);
                    }
                    if (indexUnitFormat == null) {
                        DebugLog.info("DashboardPanelDataHolder", "getMeasurementStr() no indexId");
                        break;
                    }
                    String titleText;
                    if (indexUnitFormat.getNameResId() != -1) {
                        titleText = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId());
                    } else {
                        titleText = "";
                    }
                    if (titleText != null && !titleText.isEmpty()) {
                        this.dispInfo.setTitleText(titleText);
                    }
                    String unitText;
                    if (indexUnitFormat.getDescResId() != -1) {
                        unitText = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId());
                    } else {
                        unitText = "";
                    }
                    if (unitText != null && !unitText.isEmpty()) {
                        this.dispInfo.setUnit(unitText);
                    }
                    // The data unit is passed as the flag formatBodyTemperature uses to find its
                    // format.
                    String valueText = formatBodyTemperature(vitalData, dataUnit);
                    this.dispInfo.setValueText(valueText);

                    VitalData subData = null;
                    // The sub reading is the first 1282 record of the same equipment type and is
                    // shown only when its raw value is above 0, so 0 and the missing-value
                    // sentinel both give "-.-".
                    for(int i = 0; i < latestDataList.size(); i++) {
                        if( equipmentType == ((VitalData)latestDataList.get(i)).getEquipmentType()
                                && 1282 == ((VitalData)latestDataList.get(i)).getIndexId() ) {
                            subData = ((VitalData)latestDataList.get(i));
                            break;
                        }
                    }
                    if (subData != null && 0 < subData.getValue()) {
                        valueText = formatBodyTemperature(subData, dataUnit);
                        this.dispInfo.setSubValueText(valueText);
                    } else {
                        this.dispInfo.setSubValueText("-.-");
                    }
                    // valueText holds the sub reading when one was shown and the main reading
                    // otherwise; if it is null or a range text the title and unit are cleared.
                    if (!isValidValueText(valueText)) {
                        this.dispInfo.setTitleText("");
                        this.dispInfo.setUnit("");
                    }
                    continue;
                }

                // Index 1537 takes labels and format from its figure by equipment type and index;
                // a missing value keeps the earlier value text, and no figure ends processing of
                // all remaining records.
                if (vitalData.getIndexId() == 1537) {
                    UnitFigures indexUnitFormat = UnitFigures.findUnitFigureByCode(vitalData.getEquipmentType(), vitalData.getIndexId());
                    if (indexUnitFormat == null) {
                        DebugLog.info("DashboardPanelDataHolder", "getMeasurementStr() no indexId");
                        break;
                    }
                    String titleText;
                    if (indexUnitFormat.getNameResId() != -1) {
                        titleText = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getNameResId());
                    } else {
                        titleText = "";
                    }
                    if (!titleText.isEmpty()) {
                        this.dispInfo.setTitleText(titleText);
                    }
                    if (indexUnitFormat.getDescResId() != -1) {
                        unitName = IxdadexConnectApplication.getInstance().getResources().getString(indexUnitFormat.getDescResId());
                    }
                    if (!unitName.isEmpty()) {
                        this.dispInfo.setUnit(unitName);
                    }
                    if (vitalData.getValue() != Integer.MIN_VALUE) {
                        float realvalue = ConvertDataUtil.toRealValue(vitalData.getValue(), vitalData.getScale());
                        this.dispInfo.setValueText(String.format(indexUnitFormat.getFormat(), realvalue));
                    }

                    // 同じ測定の対となるデータを検索
                    VitalData pairData = null;
                    // The pair is the 1538 record from the same equipment type, serial ID, user
                    // number and measure timestamp, so both readings come from one measurement.
                    for (Iterator pairIterator = latestDataList.iterator(); pairIterator.hasNext(); ) {
                        VitalData candidate = (VitalData) pairIterator.next();
                        if (candidate.getEquipmentType() == vitalData.getEquipmentType()
                                && candidate.getIndexId() == 1538
                                && candidate.getSerialId().equals(vitalData.getSerialId())
                                && candidate.getUserNumber() == vitalData.getUserNumber()
                                && candidate.getMeasureTimestamp() == vitalData.getMeasureTimestamp()) {
                            pairData = candidate;
                            break;
                        }
                    }
                    // Labels come from the pair's figure; when it lacks a name or description the
                    // main reading's title or unit carries over as subtitle or sub unit, a missing
                    // pair value keeps the old sub text, and no pair shows "-".
                    if (pairData != null) {
                        UnitFigures pairFormat = UnitFigures.findUnitFigureByCode(pairData.getEquipmentType(), pairData.getIndexId());
                        if (pairFormat == null) {
                            DebugLog.info("DashboardPanelDataHolder", "getMeasurementStr() no indexId");
                            break;
                        }
                        if (pairFormat.getNameResId() != -1) {
                            titleText = IxdadexConnectApplication.getInstance().getResources().getString(pairFormat.getNameResId());
                        }
                        if (!titleText.isEmpty()) {
                            this.dispInfo.setSubtitle(titleText);
                        }
                        if (pairFormat.getDescResId() != -1) {
                            unitName = IxdadexConnectApplication.getInstance().getResources().getString(pairFormat.getDescResId());
                        }
                        if (!unitName.isEmpty()) {
                            this.dispInfo.setSubUnit(unitName);
                        }
                        if (pairData.getValue() != Integer.MIN_VALUE) {
                            float realvalue = ConvertDataUtil.toRealValue(pairData.getValue(), pairData.getScale());
                            this.dispInfo.setSubValueText(String.format(pairFormat.getFormat(), realvalue));
                        }
                    } else {
                        this.dispInfo.setSubValueText("-");
                    }
                }
            }
        }

        // データを登録する
        if ( latestDataList.size() > 0 ) {
            // 最新データを登録
            this.dispInfo.setLatestDataList(latestDataList);
        }

        // データが無かった場合
        if (latestDataList.isEmpty()) {
            // The reset runs after the loop and before dimming, so an empty list gets placeholder
            // text that dimming still applies to, and it may create missing panels in
            // DashboardPanelCache.
            resetDispInfo();
        }

        // Dimming comes last so its 0.3 opacity overrides any opacity set while the values were
        // formatted.
        applyDimming(model);
    }

    /**
     * 薄字の場合に透過率を設定する
     * @param model
     */
    public void applyDimming(final DataModel model) {
        // Only a dimmed holder writes 0.3 to every value; an undimmed one leaves opacities as they
        // were rather than resetting them to 1.
        if (dimmed) {
            this.dispInfo.fillValues(0.3f);
        }
    }

    /**
     * 表示対象機器の接続状態を設定する
     * @param model
     *
     */
    public void updateConnectedState(final DataModel model) {
        // The configured device list is used when panelInfo was set; otherwise the model's current
        // first display info is the only candidate.
        ArrayList registeredEquipments = model.getRegisteredEquipments();
        ArrayList displayInfos = new ArrayList();
        if ( panelInfo != null ) {
            displayInfos = panelInfo.getDeviceInfoList();
        } else {
            displayInfos.add((DeviceDisplayInfo) this.panelModel.getDisplayInfoList().get(0));
        }

        boolean isConnected = false;

        Iterator ite = displayInfos.iterator();

        while ( ite.hasNext() ) {
            DeviceDisplayInfo displayInfo = (DeviceDisplayInfo)ite.next();
            int equipmentType = displayInfo.getEquipmentType();
            String serialId = displayInfo.getSerialId();

            // An ECG index on non-ECG equipment counts as not connected; the loop stops at the
            // first connected device, so the result says whether any listed device is connected.
            if ( !EcgUtil.isEcgEquipment(equipmentType) && EcgUtil.isEcgIndex(displayInfo.getIndexIds()[0]) ) {
                isConnected = false;
            } else {
                int targetId = Utility.getIndexCategory(displayInfo.getIndexIds()[0]);
                isConnected = isEquipmentConnected(
                        registeredEquipments, equipmentType, serialId, targetId);
            }
            if ( isConnected ) {
                break;
            }

        }

        this.dispInfo.setConnected(isConnected);
    }

    /**
     * 表示対象とするデータを取得する
     * @param data
     * @return 先頭のデータ
     */
    protected VitalData firstData(ArrayList data)
    {
        // Hook for subclasses, by default the first record; resolveDeviceInfo calls it only after
        // checking the list is non-empty.
        return (VitalData)data.get(0);
    }

    /**
     * @param data
     * @return boolean show
     */
    protected boolean shouldShowModel(DataModel data)
    {
        // Hook for subclasses: returning false keeps the configured device instead of the newest
        // record's.
        return true;
    }

    /**
     * @param vitalData
     * @return int getTypeCode
     */
    protected int getTypeCode(VitalData vitalData)
    {
        // Hook for subclasses, by default the record's index ID, used as the type code of the
        // display info resolveDeviceInfo builds.
        return vitalData.getIndexId();
    }

    public void setDimmed(boolean dimmed)
    {
        // The flag takes effect at the next applyDimming call, which updateDispInfo makes at its
        // end; setting it alone does not change current opacities.
        this.dimmed = dimmed;
    }

    /**
     * Condition情報
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * データ表示用情報を取得
     */
    public DashboardPanelDispInfo getDispInfo()
    {
        // Returns the same instance the holder keeps writing to, so callers see later updates.
        return this.dispInfo;
    }

    /**
     * Modelの取得
     */
    public DashboardPanelModel getPanelModel() {
        return panelModel;
    }

    /**
     *  ダッシュボード内データとの紐付けキー
     */
    public String getDataId() {
        // Null when the constructor received a panel with no display info.
        return dataId;
    }

    /**
     * 表示機器情報の取得
     */
    public DeviceDisplayInfo getDeviceDisplayInfo() {
        // After resolveDeviceInfo has run with data this is the newest record's device, not the
        // configured one.
        return (DeviceDisplayInfo) panelModel.getDisplayInfoList().get(0);
    }

    /**
     * パネルタイプ取得
     */
    public int getPanelType(){
        // Returns the sortKey field used as panel type: the layout type from initModel, then 3, 4
        // or 1 from updateDispInfo, and possibly 1, 2 or 3 from the ECG result count.
        return panelModel.sortKey;
    }

    /**
     *  期間の開始時刻、終了時刻を設定
     *  	@param startTime
     *  	@param endTime
     */
    public void setPanelTimes(long startTime, long endTime) {
        // Stored on the model only; initModel passes the panel's configured start and end times.
        panelModel.setStartTime(startTime);
        panelModel.setEndTime(endTime);
    }
}
