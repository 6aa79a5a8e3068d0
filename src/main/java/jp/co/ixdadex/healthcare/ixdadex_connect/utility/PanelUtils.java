/*
 * Static helpers that the panel display uses to turn device and index codes into display decisions
 * and text. Several switch tables group numeric codes: normalizeDeviceType folds related device
 * types onto one representative, and getEquipmentTypeSet applies it to the display indices of a
 * configured equipment entry so callers can compare normalized types. Checks that need state read
 * the application-wide singletons: ConfigManager for region and equipment settings, SettingManager
 * for the registered panels, and VitalDataManager for stored data. Season names come from string
 * resources read through a context built for a chosen locale, and two helpers produce and
 * recognise the two dash placeholder strings.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/**
 * Panel Display関係のUtilityクラス。
 *
 */
public class PanelUtils
{
    /** ログ用TAG文字列 */
    private static final String logTag = DebugLog.describeClass(PanelUtils.class);
    
    /**
     * パネル名の整形を行います。<br>
     * パネル名が ARMS / TRUNK / LEGS の場合、先頭の英文字のみ大文字で、それ以外を小文字へ変換します。<br>
     * それ以外のパネル名はそのまま返します。<br>
     *
     * @param panelName パネル名。
     * @return 整形後のパネル名。
     */
    public static String formatPanelName(String panelName)
    {
        // Only the exact upper-case names ARMS, TRUNK and LEGS are reformatted; any other value,
        // including "arms" or "Arms", comes back unchanged. panelName must be non-null, because
        // equals is called on it.
        if (!panelName.equals("ARMS") && !panelName.equals("TRUNK") && !panelName.equals("LEGS"))
        {
            return panelName;
        }
        
        // Example: "TRUNK" becomes "T" plus "runk", giving "Trunk". Both case conversions use the
        // default locale.
        return panelName.substring(0, 1).toUpperCase() + panelName.substring(1).toLowerCase();
    }

    /**
     * プレースホルダーの文字を取得します。<br>
     *
     * @param index 1stIndexCode
     * @return プレースホルダーの文字
     */
    public static String getPlaceholderText(int index)
    {
        // The codes listed here get the single dash "-". Every other index, including codes not
        // known anywhere else, gets "-.-". isDashText recognises both forms.
        switch(index)
        {
        case 1:
        case 260:
        case 263:
        case 264:
        case 513:
        case 516:
        case 518:
        case 546:
        case 548:
        case 579:
        case 1537:
        case 4115:
        case 61442:
            return "-";
        default:
            return "-.-";
        }
    }
    
    /**
     * 季節名の文字列を既定のロケールで取得します。
     *
     * @param listType 表示位置のタイプ。
     * @param monthCount 表示対象の値。
     * @param isSamsungGP 使用する季節名リソースを切り替えるフラグ。
     * @return 季節名文字列。
     */
    public static String getSeasonNameDefault(int listType, long monthCount, boolean isSamsungGP)
    {
        // This is the same as passing a null locale to getSeasonName, which also falls back to
        // Locale.getDefault().
        return getSeasonName(listType, monthCount, isSamsungGP, Locale.getDefault());
    }

    /**
     * 表示位置のタイプと表示対象の値から季節の文字列を取得します。
     *
     * @param listType 表示位置のタイプ。
     *                 [0]: 1〜3: 冬、4〜6: 春、7〜9: 夏、10〜12: 秋。
     *                 [1]: 4〜6: 春、7〜9: 夏、10〜12: 秋。
     *                 [2]: 1: 冬、2: 春、3: 夏。
     *                 それ以外: 空文字。
     * @param monthCount 表示対象の値。
     * @param isSamsungGP 使用する季節名リソースを切り替えるフラグ。
     * @param locale 出力ロケール（nullの場合は既定のロケール）。
     * @return 季節名文字列。該当しない場合は空文字。
     */
    public static String getSeasonName(int listType, long monthCount, boolean isSamsungGP, Locale locale)
    {
        String winter;      // 冬
        String spring;      // 春
        String summer;      // 夏
        String autumn;      // 秋

        // A null locale is replaced by the default, so the locale context below is always built
        // from a concrete locale.
        if(locale == null)
        {
            locale = Locale.getDefault();
        }
        Context context = IxdadexConnectApplication.getContext();
        // Strings are read from the context returned by Utility.createLocaleContext for the chosen
        // locale, not directly from the application context.
        Context localContext = Utility.createLocaleContext(context, locale);
        Resources res = localContext.getResources();
        // isSamsungGP only selects which of two sets of four string resources supplies the names.
        // The value-to-season mapping below is the same for both sets.
        if (isSamsungGP)
        {
            winter = res.getString(2131954540);
            spring = res.getString(2131954539);
            summer = res.getString(2131954537);
            autumn = res.getString(2131954538);
        }
        else
        {
            winter = res.getString(2131952694);
            spring = res.getString(2131952693);
            summer = res.getString(2131952691);
            autumn = res.getString(2131952692);
        }
        
        // Example: listType 0 with monthCount 11 falls in the 10 to 12 range and returns autumn.
        // listType 1 with monthCount 2 matches no branch in its case, breaks out of the switch and
        // returns the empty string.
        switch (listType)
        {
        case 1:
            if ((monthCount >= 4) && (monthCount <= 6))
            {
                return spring;
            }
            else if ((monthCount >= 7) && (monthCount <= 9))
            {
                return summer;
            }
            else if ((monthCount >= 10) && (monthCount <= 12))
            {
                return autumn;
            }
            break;
            
        // Only the exact values 1, 2 and 3 match here, giving winter, spring and summer in that
        // order. No value gives autumn for this type.
        case 2:
            if (monthCount == 1)
            {
                return winter;
            }
            else if (monthCount == 2)
            {
                return spring;
            }
            else if (monthCount == 3)
            {
                return summer;
            }
            break;
            
        case 0:
            if ((monthCount >= 4) && (monthCount <= 6))
            {
                return spring;
            }
            else if ((monthCount >= 7) && (monthCount <= 9))
            {
                return summer;
            }
            else if ((monthCount >= 10) && (monthCount <= 12))
            {
                return autumn;
            }
            else if ((monthCount >= 1) && (monthCount <= 3))
            {
                return winter;
            }
            break;
            
        default:
            break;
        }
        // This is reached for an unknown listType, or for a monthCount outside every range of its
        // case, including zero and negative values.
        return "";
    }

    /**
     * デバイスタイプを正規化します。<br>
     *
     * <p>
     * 同じ種類として扱うデバイスタイプを、代表のデバイスタイプへ統一します。<br>
     * 対象外のデバイスタイプはそのまま返します。
     * </p>
     *
     * @param deviceType 正規化対象のデバイスタイプ。
     * @return 正規化されたデバイスタイプ。
     */
    public static int normalizeDeviceType(int deviceType)
    {
        // Three groups are folded: twelve codes onto 257, three onto 513 and two onto 546. Any
        // other code, including 257, 513 and 546 themselves, passes through, so normalizing an
        // already normalized type changes nothing.
        switch (deviceType)
        {
            case 259:
            case 260:
            case 261:
            case 262:
            case 291:
            case 292:
            case 302:
            case 303:
            case 263:
            case 264:
            case 305:
            case 281:
                return 257;
                
            case 516:
            case 518:
            case 576:
                return 513;
                
            case 548:
            case 579:
                return 546;
            default:
                return deviceType;
        }
    }
    
    /**
     * 正規化したデバイスタイプ格納セットを取得します。<br>
     *
     * @param index 判定材料となるfirstIndexCode
     * @return 正規化したデバイスタイプ格納セット
     */
    public static Set getEquipmentTypeSet(int index)
    {
        // An empty set is returned when no equipment entry matches the index, the same result as
        // an entry with no display indices.
        Set set = new HashSet();
        
        ConfigManager manager = ConfigManager.getInstance();
        EquipmentInfo equipment = manager.getEquipmentConfig()
            .findEquipmentInfo(index);
        if (equipment != null)
        {
            int indexTypes[] = equipment.getDisplayIndices();
            for (int deviceType : indexTypes)
            {
                // Related device types collapse to one element. For example, display indices 259
                // and 260 both add 257, leaving a single entry.
                set.add(normalizeDeviceType(deviceType));
            }
        }
        
        return set;
    }
    
    /**
     * 指定された1stIndexがパネルに存在するかを判断します。<br>
     *
     * <p>
     * 本関数はパネルインデックスにデバイスが登録されているかのみ判断する。<br>
     * 実際にデータが存在するかは判断しない。
     * </p>
     *
     * @param index 1stIndexコード
     * @return true: 存在している。<br>
     *         false: 存在していない。
     */
    public static boolean hasPanelDisplayIndex(int index)
    {
        // The loops scan each registered panel and its device entries in order and stop at the
        // first entry whose 1stIndexCode equals index. Null panels and null device entries are
        // logged and skipped instead of ending the search.
        boolean ret = false;
        SettingManager sm = SettingManager.getInstance();
        ArrayList<PanelInfo> panelList = sm.getPanelInfoManager(IxdadexConnectApplication.getContext()).getPanelInfoList();
        
        for (PanelInfo panelInfo : panelList)
        {
            if (panelInfo == null)
            {
                DebugLog.logErrorMessage(logTag, "hasIndexInPanelInfo() panelInfo == null");
                continue;
            }
            
            ArrayList<DeviceDisplayInfo> deviceInfoList = (ArrayList<DeviceDisplayInfo>)panelInfo.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : deviceInfoList)
            {
                if (deviceDisplayInfo == null)
                {
                    DebugLog.logErrorMessage(logTag, "hasIndexInPanelInfo() deviceDisplayInfo == null");
                    continue;
                }
                
                int targetIndex = deviceDisplayInfo.getFirstIndexCode();
                if (targetIndex == index)
                {
                    ret = true;
                    // This break only leaves the device loop; ret is checked after the loop so
                    // that the panel loop ends as well.
                    break;
                }
            }
            
            if (ret)
            {
                break;
            }
        }
        return ret;
    }
    
    /**
     * 指定された1stIndexCodeのデータが存在するかを判断します。
     *
     * @param firstIndex 有無を確認する1stIndexCode（0以下の場合はfalse）.
     * @return true: 存在する。<br>
     *         false: 存在しない。
     */
    public static boolean hasVitalData(int firstIndex)
    {
        // Zero and negative codes return false without reaching VitalDataManager.
        if (firstIndex <= 0)
        {
            return false;
        }
        
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        return vitalDataManager.existsVitalData(-1, firstIndex);
    }

    /**
     * 指定されたデバイスリストにパネル表示するデバイスがあるかを判断します。<br>
     *
     * <p>
     * 地域コードが1の場合、または先頭の1stIndexCodeが1以外の場合は常にtrueを返す。<br>
     * 先頭の1stIndexCodeが1の場合は、Generic以外のデバイスが含まれているときのみtrueを返す。
     * </p>
     *
     * @param devInfoList 判定対象となるDeviceDisplayInfo一覧。
     * @return true: パネル表示する。<br>
     *         false: パネル表示しない（リストがnullまたは空の場合を含む）。
     */
    public static boolean shouldShowDevicePanel(ArrayList devInfoList)
    {
        boolean ret = false;
        
        // paramError
        if ((devInfoList == null) || devInfoList.isEmpty())
        {
            return ret;
        }
        
        // The region check comes first. With area code 1 the panel is shown whatever the list
        // holds, and the first item is never examined.
        int area = ConfigManager.getInstance().getRegionalConfig().getAreaCode();
        if (area == 1)
        {
            return true;
        }
        
        // Only the first element decides whether the Generic filter applies. When its 1stIndexCode
        // is not 1, the rest of the list is not inspected.
        DeviceDisplayInfo firstItem = (DeviceDisplayInfo)devInfoList.get(0);
        if (firstItem.getFirstIndexCode() != 1)
        {
            // 判定処理非該当
            ret = true;
            return ret;
        }
        
        // Example: if the first item has code 1 and every non-null item satisfies
        // Utility.isGenericEquipment, the result is false. A single non-Generic item anywhere in
        // the list returns true at once. Null items are logged and skipped.
        for (DeviceDisplayInfo item : (ArrayList<DeviceDisplayInfo>)devInfoList)
        {
            if (item == null)
            {
                DebugLog.logErrorMessage(logTag, "isHasDeviceShowPanel() item == null");
                continue;
            }
            
            // Generic以外のデバイスがあれば表示する
            if (!Utility.isGenericEquipment(item.getDeviceType()))
            {
                return true;
            }
        }
        
        return ret;
    }

    /**
     * 指定された文字列がプレースホルダー（"-.-" または "-"）かを判断します。<br>
     *
     * @param cmp 比較対象文字列
     * @return true: プレースホルダー。<br>
     *         false: それ以外。
     */
    public static boolean isDashText(String cmp)
    {
        boolean ret = false;
        
        // The match is exact, so "--" or " -" is not a placeholder. cmp must be non-null, because
        // equals is called on it.
        if (cmp.equals("-.-") || cmp.equals("-"))
        {
            ret = true;
        }
        
        return ret;
    }

    /**
     * パネル表示対象のデバイスタイプかを判断します。<br>
     *
     * @param deviceType デバイスタイプ。
     * @return true: 該当するデバイス。<br>
     *         false: それ以外。
     */
    public static boolean isPanelDeviceType(int deviceType)
    {
        boolean ret = false;
        
        // The list includes the representatives 257, 513 and 546 that normalizeDeviceType
        // produces, but none of the codes it folds. So a raw type such as 260 gives false until it
        // is normalized.
        switch (deviceType)
        {
            case 1:
            case 257:
            case 513:
            case 546:
            case 1281:
            case 1537:
            case 2305:
            case 4115:
            case 4866:
            case 61442:
                ret = true;
                break;
            default:
                break;
        }
        
        return ret;
    }
    
    /**
     * 旧型のデバイスタイプかを判断します。<br>
     *
     * @param deviceType デバイスタイプ。
     * @return true: 該当するデバイス。<br>
     *         false: それ以外。
     */
    public static boolean isLegacyDeviceType(int deviceType)
    {
        boolean ret = false;
        
        // normalizeDeviceType also folds all three of these codes onto 257.
        switch (deviceType)
        {
            case 259:
            case 261:
            case 281:
                ret = true;
                break;
            default:
                break;
        }
        
        return ret;
    }
    
    /**
     * 旧型の副次的なデバイスタイプかを判断します。<br>
     *
     * @param deviceType デバイスタイプ。
     * @return true: 該当するデバイス。<br>
     *         false: それ以外。
     */
    public static boolean isSecondaryDeviceType(int deviceType)
    {
        boolean ret = false;
        
        switch (deviceType)
        {
            case 260:
            case 292:
            case 305:
            case 516:
            case 518:
            case 548:
            case 576:
            case 579:
            case 302:
            case 303:
            case 262:
            case 263:
            case 264:
                ret = true;
                break;
            default:
                break;
        }
        
        return ret;
    }
    
    /**
     * {@link #isLegacyDeviceType} または {@link #isSecondaryDeviceType} に該当するかを判断します。<br>
     *
     * @param deviceType デバイスタイプ。
     * @return true: 該当するデバイス。<br>
     *         false: それ以外。
     */
    public static boolean isAnyLegacyType(int deviceType)
    {
        boolean ret = false;
        
        // Together the two checks cover every code that normalizeDeviceType folds except 291,
        // which both of them reject.
        ret = isLegacyDeviceType(deviceType) || isSecondaryDeviceType(deviceType);
        
        return ret;
    }

    /**
     * Panels of the special-display indexes 261 and 281 (the ones the dashboard marks special and
     * gives two lines) take the wide layout (thin evidence: the neighbouring special-display check).
     */
    public static boolean isWidePanelIndex(int index)
    {
        return index == 261 || index == 281;
    }

    /** The step index 513, recorded with per-hour time divisions (as the step graph reads it). */
    public static boolean isTimeSliceIndex(int index)
    {
        return index == 513;
    }

    /** Panels of the blood pressure indexes (IndexCode.PANEL_INDEX_CODES) lead the dashboard (thin evidence). */
    public static boolean isTopRowIndex(int index)
    {
        // This is a linear scan over IndexCode.PANEL_INDEX_CODES, so an empty array gives false
        // for every index.
        for (int code : IndexCode.PANEL_INDEX_CODES)
        {
            if (code == index)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A panel is shared by all users in user-info mode 0 of the regional config, the mode the
     * registration screen calls the all-user type (thin evidence: the panel type does not decide it).
     */
    public static boolean isAllUserPanel(int panelType)
    {
        // The regional config is read again on every call, so the result follows the current
        // user-info mode.
        return ConfigManager.getInstance().getRegionalConfig().getUserInfoMode() == 0;
    }
}
