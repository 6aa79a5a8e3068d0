/*
 * Draws a line graph page with colored class bands behind the plot, but only when the selected
 * equipment and data kind support them. The constructor first picks the equipment setting the user
 * is viewing, then builds a single GraphPlotClass either from numeric boundaries (data kinds 35
 * and 34) or from a resource name chosen by data kind, equipment type, computed user age and the
 * value read through getAge(). Whenever a step yields nothing, plotClass stays null, and both
 * drawOverlay and drawBackground return without drawing. The resource-name helpers are only
 * reached from the constructor, so later changes to user settings do not alter bands already
 * built, although visibility is rechecked on every draw.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphClassBoundary;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotClass;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EquipmentId;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * @class   GraphPlotPageLineWithClass
 * @brief   only the case to be displayed with colored band color class
 */
public class GraphPlotPageLineWithClass extends GraphPlotPageLine {

    private final static String TAG = DebugLog.getTag(GraphPlotPageLineWithClass.class);

    // the plot class
    private GraphPlotClass plotClass = null;

    /**
     * Constructor
     * @param graphDrawContext  [in] draw context
     */
    public GraphPlotPageLineWithClass(final GraphDrawContext graphDrawContext) {
        super(graphDrawContext);

        // Chooses the equipment setting whose bands apply; a null result leaves equipmentInfo
        // null, so no plotClass is built.
        EquipmentSettingData equipmentSetting = findEquipmentSettingData(graphDrawContext);

        EquipmentInfo equipmentInfo = null;
        if (equipmentSetting != null) {
            equipmentInfo = Utility.getEquipmentInfoById(equipmentSetting.getDeviceType());
        }
        final int dataType = graphDrawContext.params.dataType;
        final int dataTypeLvIndex;
        // Only data types 303 and 305 get a level-index id from DataUtil as a second key for the
        // level-graph check; any other type passes -1 as that second key.
        if ((dataType == 303) || (dataType == 305)) {
            dataTypeLvIndex = DataUtil.getLvIndexId(dataType);
        } else {
            dataTypeLvIndex = -1;
        }
        if (equipmentInfo != null) {
            // Bands are built only for equipment of type one or type two, and only if it has a
            // level graph index for either the data type or its level-index id.
            if (equipmentInfo.isTypeOne() || equipmentInfo.isTypeTwo()) {
                if (equipmentInfo.hasLevelGraphIndex(dataType) || equipmentInfo.hasLevelGraphIndex(dataTypeLvIndex)) {
                    // The page's startIndex is read as the data kind, which decides whether the
                    // bands come from numeric boundaries or from a resource name.
                    final int dataKind = graphDrawContext.params.startIndex;
                    // Kinds 35 and 34 take boundaries computed from age; every other kind goes
                    // through getResName2, where unhandled kinds or out-of-range ages give null
                    // and therefore no bands.
                    if ((dataKind == 35) || (dataKind == 34)) {
                        float[] boundaries = getBoundaries(dataKind, equipmentInfo);
                        // A null boundary array is only logged, leaving plotClass null so both
                        // draw methods skip.
                        if (boundaries == null) {
                            DebugLog.logVerboseLogcat(TAG, "GraphPlotPageLineWithClass() boundaries is null.");
                        } else {
                            this.plotClass = new GraphPlotClass(boundaries, graphDrawContext);
                        }
                    } else {
                        final String resName = getResName2(dataKind, equipmentInfo);
                        if (TextUtils.isEmpty(resName)) {
                            DebugLog.logVerboseLogcat(TAG, "GraphPlotPageLineWithClass() resName is empty.");
                        } else {
                            this.plotClass = new GraphPlotClass(resName, graphDrawContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Get class boundaries.
     *
     * @param dataKind      [in] index of body data type
     * @param equipmentInfo [in] equipment info
     * @return float[]
     */
    private float[] getBoundaries(final int dataKind, final EquipmentInfo equipmentInfo) {
        final Context context = IxdadexConnectApplication.getContext();

        final SettingManager settingManager = SettingManager.getInstance();
        final UserSetting userSetting       = settingManager.getUserSetting(context);
        // The age is derived by Utility.calcAge2 from the value returned by getAvatarUrl; each
        // resource-name helper below repeats this same derivation.
        final int userAge = Utility.calcAge2(userSetting.getAvatarUrl());
        // Passes whether the equipment is type two, the computed age and the getAge() value; a
        // null return leaves plotClass unset.
        return GraphClassBoundary.getBoundaries2(dataKind, equipmentInfo.isTypeTwo(), userAge, userSetting.getAge());
    }

    /**
     * @brief find the equipment which user is supposed to see
     * @return the latest matching equipment setting data, or null
     */
    private EquipmentSettingData findEquipmentSettingData(GraphDrawContext graphDrawContext) {

        // The page's device type selects the reference equipment; params.deviceInfo must be
        // non-null here, and an unknown type returns null before any list is read.
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(graphDrawContext.params.deviceInfo.getDeviceType());

        if(equipmentInfo == null){
            DebugLog.logWarning(TAG, "getEquipmentSettingData() " + "eInfoRef is null");
            return null;
        }
        // Candidates are kept only when their own equipment info reports this same timeout, so
        // entries of other device types can still qualify.
        int equipmentTimeout    = equipmentInfo.getTimeout();
        // The string "1" combined with setting flag 0 marks the default entries collected in the
        // first pass.
        String dummyResId       = String.valueOf(1);

        // A null list from VitalDataManager is logged as a warning and yields null.
        EquipmentSettingData[] eSettingList = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getEquipmentSettingDataList();
        if (eSettingList != null) {
            // First pass: gather default entries; in the second pass a device is eligible only if
            // some default entry has the same device type, serial id and user id.
            ArrayList<EquipmentSettingData> targetList = new ArrayList<>();
            for (EquipmentSettingData equipment : eSettingList) {
                // extract default data ( setting flag == 0 and setting value == dummyResId )
                if ((equipment.getSettingFlag() == 0) && (dummyResId.equals(equipment.getSettingValue()))) {
                    // add data on list
                    targetList.add(equipment);
                }
            }
            EquipmentSettingData latestEData = null;
            // The last-seen triple lets the loop skip an entry identical in device type, serial id
            // and user id to the one just processed; only adjacent repeats are skipped, so
            // non-adjacent repeats are evaluated again.
            int lastDeviceType      = -1;               // initial value is not exist in device type list
            String lastDeviceId     = "";               // initial value is not exist in device id list
            int lastUserId          = -1;               // initial value is not exist in user id list
            for (EquipmentSettingData equipment : eSettingList) {

                if ((lastDeviceType == equipment.getDeviceType())
                    && (lastDeviceId.equals(equipment.getDeviceSerialId()))
                    && (lastUserId == equipment.getUserId())) {
                        continue;
                }
                // The triple is updated before the filters below, so a skipped entry still
                // suppresses its immediate repeats.
                lastDeviceType = equipment.getDeviceType();
                lastDeviceId = equipment.getDeviceSerialId();
                lastUserId = equipment.getUserId();

                EquipmentInfo einfo = Utility.getEquipmentInfoById(equipment.getDeviceType());

                // Unknown device types and entries whose timeout differs from the reference
                // equipment are ignored.
                if(einfo == null || equipmentTimeout != einfo.getTimeout()){
                    continue;
                }

                boolean skipFlg = true;
                // the equipment is used only if it is in the default list
                for (EquipmentSettingData settingData : targetList) {
                    // getDeviceSerialId on a default entry must be non-null, since equals is
                    // called on it.
                    if ((settingData.getDeviceType() == equipment.getDeviceType())
                        && (settingData.getDeviceSerialId().equals(equipment.getDeviceSerialId()))
                        && (settingData.getUserId() == equipment.getUserId())) {
                        skipFlg = false;
                        break;
                    }
                }
                if (skipFlg) {
                    continue;
                }

                // Selection rule: the first eligible entry is taken; a flag-28 entry replaces any
                // non-28 entry; among flag-28 entries the larger setting value wins; a non-28
                // entry never replaces a flag-28 one and replaces a non-28 one only with a larger
                // delete flag.
                boolean reFetchFlg = false;
                if (latestEData == null) {
                    // latestEData is nothing at first loop
                    reFetchFlg = true;
                } else if (equipment.getSettingFlag() == 28) {
                    if (latestEData.getSettingFlag() != 28) {
                        reFetchFlg = true;
                    } else {
                        // Comparison uses String.compareTo, so a held value "12" is replaced by
                        // candidate "13" but kept against "11"; the held entry's setting value
                        // must be non-null.
                        if (latestEData.getSettingValue().compareTo(equipment.getSettingValue()) < 0) {
                            reFetchFlg = true;
                        }
                    }
                } else {
                    // A flag-28 entry already held is never displaced by a later non-28 entry.
                    if (latestEData.getSettingFlag() == 28) {
                        reFetchFlg = false;
                    } else {
                        // On equal delete flags the earlier entry is kept, so list order breaks
                        // ties.
                        if (latestEData.getDeleteFlag() < equipment.getDeleteFlag()) {
                            reFetchFlg = true;
                        }
                    }
                }
                // replace the old data
                if (reFetchFlg) {
                    latestEData = equipment;
                }
            }
            // Null when no entry passes every filter.
            return latestEData;
        }
        DebugLog.logWarning(TAG, "getEquipmentSettingData() " + "eList is null");
        return null;
    }

    /**
     * Get resource name for plotClass.
     *
     * @param dataKind      [in] index of body data type
     * @param equipmentInfo [in] equipment info
     * @return resource name
     */
    private String getResName2(int dataKind, EquipmentInfo equipmentInfo) {
        String retVal = null;
        Context context = IxdadexConnectApplication.getContext();

        // Kinds 6 and 7 share the skeletal muscle name and kinds 8 and 9 share the subcutaneous
        // fat name, although isPlotVisible hides kinds 7 and 9 when drawing.
        switch (dataKind) {
        case 12:
            retVal = getResNameBodyWeight(context, equipmentInfo);
            break;

        case 4:
            retVal = getResNameBodyFat2(context, equipmentInfo);
            break;

        case 5:
            retVal = getResNameVisceralFat2(context, equipmentInfo);
            break;

        case 6:
        case 7:
            retVal = getResNameSkeletalMuscle2(context, equipmentInfo);
            break;

        case 8:
        case 9:
            retVal = getResNameSubCutaneousFat2(context, equipmentInfo);
            break;

        // Any other kind returns null, so the constructor logs an empty name and builds no bands.
        default:
            DebugLog.logVerboseLogcat(TAG, "getResName() dataKind: default case");
            break;
        }
        return retVal;
    }

    /**
     * Get resource name for Body Weight.
     *
     * @param context       [in] Context
     * @param equipmentInfo [in] equipment info
     * @return resource name
     */
    private String getResNameBodyWeight(Context context, EquipmentInfo equipmentInfo) {
        String retVal = null;

        // Type two is tested first, so equipment reporting both types gets the EUR name; equipment
        // reporting neither gets null.
        if (equipmentInfo.isTypeTwo()) {
            retVal = context.getString(R.string.IDS_DU_BMI_CATEGORIZATION_EUR_ALL);

        } else if (equipmentInfo.isTypeOne()) {
            retVal = context.getString(R.string.IDS_DU_BMI_CATEGORIZATION_ASIA_ALL);

        }
        return retVal;
    }

    /**
     * Get resource name for Body Fat.
     *
     * @param context       [in] Context
     * @param equipmentInfo [in] equipment info
     * @return resource name
     */
    private String getResNameBodyFat2(Context context, EquipmentInfo equipmentInfo) {
        String resName = null;
        SettingManager settingManager = SettingManager.getInstance();
        UserSetting userSetting  = settingManager.getUserSetting(context);
        int userAge = Utility.calcAge2(userSetting.getAvatarUrl());
        // The value from getAge() serves as the sex selector in the format below: 0 picks the male
        // string and any other value the female string.
        int userSex = userSetting.getAge();
        int targetAge;

        if (equipmentInfo.isTypeTwo()) {
            // Type two: ages 10 to 17, and 6 to 9 on devices passing isHbf4Device, use their own
            // age; adults map to bracket starts, e.g. 25 gives 18, 45 gives 40, 70 gives 60; under
            // 6, or 6 to 9 on other devices, returns null.
            if(((6 <= userAge) && (userAge < 10) && Utility.isHbf4Device(equipmentInfo.getEquipmentId()))
                || ((10 <= userAge) && (userAge <= 17))){
                // children use the class of their own age
                targetAge = userAge;

            } else if((18 <= userAge) && (userAge < 40)) {
                targetAge = 18;

            } else if((40 <= userAge) && (userAge < 60)) {
                targetAge = 40;

            } else if(60 <= userAge) {
                targetAge = 60;

            } else {
                DebugLog.logVerboseLogcat(TAG, "getResNameBodyFat() EU: "+ "out of age: "+ userAge);
                return null;
            }

            // The EUR format takes the sex string and the target age, so e.g. a 45-year-old gets
            // the 40 bracket name.
            resName = context.getString(R.string.IDS_DU_BODY_FAT_CATEGORIZATION_EUR_ALL
                                            , (userSex == 0x00 ? context.getString(R.string.IDS_DU_MALE) : context.getString(R.string.IDS_DU_FEMALE))
                                            , targetAge);

        } else if (equipmentInfo.isTypeOne()) {
            // Type one needs age 10 or more on devices that need the changed target age and 6 or
            // more otherwise; e.g. age 8 gets a name only when isNeedChangedTargetAge is false.
            boolean needChangedTargetAge = isNeedChangedTargetAge(equipmentInfo);
            if((needChangedTargetAge && (10 <= userAge))
                || ((6 <= userAge) && (!needChangedTargetAge))){

                resName = context.getString(R.string.IDS_DU_BODY_FAT_CATEGORIZATION_ASIA_ALL
                        , (userSex == 0x00 ? context.getString(R.string.IDS_DU_MALE) : context.getString(R.string.IDS_DU_FEMALE)));

            } else {
                // Out-of-range ages fall through and return null, giving no bands.
                DebugLog.logVerboseLogcat(TAG, "getResNameBodyFat() ASIA: "+ "out of age: "+ userAge);
            }
        }
        return resName;
    }

    /**
     * Get resource name for VisceralFat.
     *
     * @param context       [in] Context
     * @param equipmentInfo [in] equipment info
     * @return resource name
     */
    private String getResNameVisceralFat2(Context context, EquipmentInfo equipmentInfo) {
        String retVal = null;
        SettingManager settingManager = SettingManager.getInstance();
        UserSetting userSetting  = settingManager.getUserSetting(context);
        int userAge = Utility.calcAge2(userSetting.getAvatarUrl());

        if (equipmentInfo.isTypeTwo()) {
            // Visceral fat names exist only for ages 18 and over, with the same threshold for both
            // types; younger users get null.
            if (18 <= userAge) {
                retVal = context.getString(R.string.IDS_DU_VISCERAL_FAT_CATEGORIZATION_EUR_ALL);

            } else {
                DebugLog.logVerboseLogcat(TAG, "getResNameVisceralFat() EU: "+ "out of age: "+ userAge);
            }
        } else if (equipmentInfo.isTypeOne()) {
            if(18 <= userAge){
                retVal = context.getString(R.string.IDS_DU_VISCERAL_FAT_CATEGORIZATION_ASIA_ALL);
            } else {
                DebugLog.logVerboseLogcat(TAG, "getResNameVisceralFat() ASIA: "+ "out of age: "+ userAge);
            }
        }
        return retVal;
    }

    /**
     * Get resource name for SkeltalMuscle.
     *
     * @param context       [in] Context
     * @param equipmentInfo [in] equipment info
     * @return resource name
     */
    private String getResNameSkeletalMuscle2(Context context, EquipmentInfo equipmentInfo) {
        String retVal = null;
        SettingManager settingManager = SettingManager.getInstance();
        UserSetting userSetting  = settingManager.getUserSetting(context);
        int userAge = Utility.calcAge2(userSetting.getAvatarUrl());
        int userSex = userSetting.getAge();
        int targetAge;

        if (equipmentInfo.isTypeTwo()) {
            // Type two skeletal muscle uses brackets without a child range: e.g. 39 gives 18, 59
            // gives 40 and 60 gives 60, while under 18 returns null.
            if((18 <= userAge) && (userAge < 40)){
                targetAge = 18;
            } else if((40 <= userAge) && (userAge < 60)){
                targetAge = 40;
            } else if(60 <= userAge){
                targetAge = 60;
            } else {
                DebugLog.logVerboseLogcat(TAG, "getResNameSkeletalMuscle() EU: "+ "out of age: "+ userAge);
                return null;
            }

            retVal = context.getString(R.string.IDS_DU_SKELTELTAL_MUSCLE_CATEGORIZATION_EUR_ALL
                                            , (userSex == 0x00 ? context.getString(R.string.IDS_DU_MALE) : context.getString(R.string.IDS_DU_FEMALE))
                                            , targetAge);

        } else if (equipmentInfo.isTypeOne()){
            boolean needChangedTargetAge = isNeedChangedTargetAge(equipmentInfo);
            // Same thresholds as body fat for type one; since && binds tighter than ||, the two
            // age and device conditions pair up as written.
            if((6 <= userAge) && (!needChangedTargetAge)
                || (10 <= userAge) && (needChangedTargetAge)){

                retVal = context.getString(R.string.IDS_DU_SKELTELTAL_MUSCLE_CATEGORIZATION_ASIA_ALL
                        , (userSex == 0x00 ? context.getString(R.string.IDS_DU_MALE) : context.getString(R.string.IDS_DU_FEMALE)));

            } else {
                DebugLog.logVerboseLogcat(TAG, "getResNameSkeletalMuscle() ASIA: "+ "out of age: "+ userAge);
            }
        }
        return retVal;
    }

    /**
     * Get resource name for SubCutaneousFat.
     *
     * @param context       [in] Context
     * @param equipmentInfo [in] equipment info
     * @return resource name
     */
    private String getResNameSubCutaneousFat2(Context context, EquipmentInfo equipmentInfo) {
        String retVal = null;
        SettingManager settingManager = SettingManager.getInstance();
        UserSetting userSetting  = settingManager.getUserSetting(context);
        int userAge = Utility.calcAge2(userSetting.getAvatarUrl());
        int userSex = userSetting.getAge();
        
        // Only type one equipment has a subcutaneous fat name; type two always returns null here.
        if (equipmentInfo.isTypeOne()) {
            // Requires isSupportedEquipmentId and age 10 or more; the log message mentions age
            // even when the device check is what failed.
            if(Utility.isSupportedEquipmentId(equipmentInfo.getEquipmentId()) && (10 <= userAge)){
                retVal = context.getString(R.string.IDS_DU_SUBCUTANEOUS_FAT_CATEGORIZATION_ASIA_ALL
                        , (userSex == 0x00 ? context.getString(R.string.IDS_DU_MALE) : context.getString(R.string.IDS_DU_FEMALE)));
            } else {
                DebugLog.logVerboseLogcat(TAG, "getResNameSubCutaneousFat() ASIA: "+ "out of age: "+ userAge);
            }
        }
        return retVal;
    }


    /**
     * Check whether the device needs the changed target age (10 instead of 6).
     *
     * @param equipmentInfo [in] equipment info
     * @return boolean
     */
    private boolean isNeedChangedTargetAge(EquipmentInfo equipmentInfo){
        DebugLog.logDebugLogcat(TAG, "isNeedChangedTargetAgeFromDeviceType() "+ "start");

        // null pointer check
        if (equipmentInfo == null) {
            boolean isNeedChangedTargetAge = false;
            DebugLog.logWarning(TAG, "isNeedChangedTargetAgeFromDeviceType() "+ "equipmentInfo is null. isNeedChangedTargetAge = "+ isNeedChangedTargetAge);
            return isNeedChangedTargetAge;
        }

        // ASIA HBF-702T
        if (equipmentInfo.isTypeOne() && EquipmentId.primaryEquipmentIds.contains(equipmentInfo.getEquipmentId())) {
            DebugLog.logDebugLogcat(TAG, "isNeedChangedTargetAgeFromDeviceType() "+ "Device Type is HBF-702T");
            return true;
        }
        return false;
    }

    /**
     * Check whether the class plot is visible.
     *
     * @param graphParams  [in] GraphParams
     * @return true visible
     */
    private boolean isPlotVisible(GraphParams graphParams) {
        // Kinds 7 and 9 are never drawn even when plotClass exists; for other kinds the user
        // setting check runs on each draw call.
        final int dataKind = graphParams.startIndex;
        switch (dataKind) {
            // do not display plot
            case 7:
            case 9:
                return false;

            default:
                break;
        }
        
        // check the user setting is valid
        if (!GraphUtil.isUserSettingValid(IxdadexConnectApplication.getContext())) {
            return false;
        }
        
        return true;
    }

    /**
     * Draw overlay  band color for a Date Graph.
     *
     * @param canvas [in] target canvas
     * @param anchorView [in] view to draw on
     * @param grobj [in] GraphDrawContext
     */
    @Override
    public void drawOverlay(Canvas canvas,
                            View anchorView,
                            GraphDrawContext grobj) {

        // Visibility is tested before the null check, so hidden kinds skip drawing even when bands
        // were built.
        if ((!isPlotVisible(grobj.params))
            || this.plotClass == null) {
            return;
        }
        // draw the color bands over the whole width of the view
        this.plotClass.drawClassBackground(canvas, 0.0F, anchorView.getWidth(), grobj);

        // Refreshes the graph view's current screen after every overlay draw so the newly drawn
        // bands are shown.
        grobj.params.graphView.getCurrentScreen().refresh();
    }
   /**
     * Draw background for a Date Graph.
     *
     * @param canvas [in] target canvas
     * @param grobj [in] GraphDrawContext
     */
    @Override
    public void drawBackground(Canvas canvas,  GraphDrawContext grobj) {
        if ((!isPlotVisible(grobj.params))
            || this.plotClass == null) {
            return;
        }
        // The marked band strip runs from GraphDefs.dpSize1b down by dpSize10 rather than covering
        // the view height like the overlay.
        float height = GraphDefs.dpSize10;
        float top    = GraphDefs.dpSize1b;
        this.plotClass.drawClassBackgroundWithMarks(canvas, top, top + height, grobj);
    }
}
