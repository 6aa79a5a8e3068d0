/*
 * Backs a list of target-value settings for one vital source, with the rows fixed once in the
 * constructor (weight, blood pressure with an optional nocturnal group, or steps). getView renders
 * each row's current target from profileDataList. The listener from createItemClickListener opens
 * a NumberPickerDialog or an AlertDialog with weight fields. Their callbacks write the new value
 * back into profileDataList, record its dbKey through addUpdateType, set the reverse or range
 * error flags and call notifyDataSetChanged. Nothing is persisted until saveUserProfileLogData,
 * which refuses to save while an error flag is set, writes the records for the recorded keys plus
 * default pressure targets, then sends tracking and starts a cloud sync.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.NumberPickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputNumberFilter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TargetValueChangeListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Each list row is a TargetValueSettingItems constant rather than a data object, so getView,
 * isEnabled and the click handler all branch on the constant to pick the layout, the displayed
 * value and the editor.
 */
public class TargetValueSettingListAdapter extends BaseAdapter {
    private final String       logTag                    = getClass().getName();

    /**
     * Row order is set by the constructor and never changes afterwards; an unrecognized source id
     * leaves it empty, so getCount returns 0. saveUserProfileLogData also checks it to decide
     * whether nocturnal defaults apply.
     */
    private ArrayList<TargetValueSettingItems> items = new ArrayList<TargetValueSettingItems>();

    /**
     * ユーザープロフィールデータのリスト
     */
    private ArrayList<UserProfileLogData> profileDataList = new ArrayList<UserProfileLogData>();

    /**
     * 更新対象のアイテムボタンのdbKey文字列保持リスト
     */
    private ArrayList<String> updateTypeList = new ArrayList<String>();

    /**
     * 更新対象のアイテムボタンのdbKey文字列
     */
    private String updateType = null;

    private Activity activity             = null;
    private LayoutInflater inflater      = null;
    /**
     * Both fields are reassigned each time the weight dialog opens, so the positive-button
     * listener reads the fields of the most recently built dialog. secondInputEditText is only
     * assigned in the two-field layout and only read when the unit flag is 8224.
     */
    private EditText inputEditText = null;
    private EditText secondInputEditText = null;
    /**
     * Rebuilt on every weight-row click and seeded from weightValues; the dialog prefills its
     * fields from currentValue() or stonePounds.
     */
    private InputWeightData weightData;
    /**
     * The vital id given to the constructor; it selects the rows and is passed to
     * sendCompleteTargetGoal after a successful save, a call that is skipped when the id is -1.
     */
    private int sourceId;

    /**
     * AlertDialogに表示する体重入力フィールドの値（体重値と単位）
     */
    float[] weightValues;

    /**
     * リストを更新するリスナー呼び出しのためのフィールド
     */
    private TargetValueChangeListener changeListener;

    /**
     * 血圧逆転エラーフラグ
     */
    private boolean hasReverseError = false;

    /**
     * 深夜血圧逆転エラーフラグ
     */
    private boolean hasNocturnalReverseError = false;

    /**
     * 入力範囲外エラーフラグ
     */
    private boolean hasRangeError = false;

    /**
     * When true, saveUserProfileLogData discards the keys collected by edits, saves only the
     * constructor's dbKey and skips the completion tracking call.
     */
    private boolean forceAddType = false;


    /**
     * Stores the collaborators, then builds the rows from the vital id. 257 yields one weight row
     * and 513 one steps row. 1 or 2 yield the pressure title, systolic and diastolic rows, the
     * nocturnal title and value rows when either Utility.hasNocturnalEquipment or
     * Utility.hasBpVitalNocturnal is true, and a trailing description row. Any other id adds
     * nothing.
     */
    public TargetValueSettingListAdapter(Activity activity, int vitalId,
            ArrayList<UserProfileLogData> profileDataList, String dbKey,
            TargetValueChangeListener listener) {
        this.activity = activity;
        this.sourceId = vitalId;
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
        this.profileDataList = profileDataList;
        // Kept apart from updateTypeList; saveUserProfileLogData only uses it when forceAddType is
        // set.
        this.updateType = dbKey;
        this.changeListener = listener;



        switch(sourceId) {
            // 体重
            case 257:
                items.add(TargetValueSettingItems.TARGET_WEIGHT_SETTING_VALUE);
                break;
            // 血圧
            case 1:
            case 2:
                items.add(TargetValueSettingItems.TARGET_BP_SETTING_TITLE);
                items.add(TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE);
                items.add(TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE);
                // 深夜血圧
                boolean hasNocturnalBP = Utility.hasNocturnalEquipment(activity, false)
                        || Utility.hasBpVitalNocturnal(activity);
                // The nocturnal rows are decided once here, and saveUserProfileLogData fills
                // nocturnal defaults only when both nocturnal value rows were added.
                if (hasNocturnalBP) {
                    items.add(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_TITLE);
                    items.add(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE);
                    items.add(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE);
                }
                items.add(TargetValueSettingItems.TARGET_SETTING_VALUE_DESCRIPTION);
                break;
            // 歩数
            case 513:
                items.add(TargetValueSettingItems.TARGET_STEPS_SETTING_VALUE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart; the click handler looks items up by
     * position instead.
     */
    @Override
    public long getItemId(int arg0) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every branch inflates a new view, and convertView is
        // returned as is only for a negative position, where it may be null.
        View rv         = convertView;

        if( position < 0 ) {
            return rv;
        }

        TargetValueSettingItems targetValueItem = getItem(position);

        switch (targetValueItem) {
            case TARGET_SETTING_VALUE_TITLE:
            case TARGET_BP_SETTING_TITLE:
            case TARGET_STEPS_SETTING_TITLE:
            case TARGET_NOCTURNAL_BP_SETTING_TITLE:
                // Title rows share one layout whose text comes from the item's resource id, and
                // the view itself is disabled.
                rv = inflater.inflate(2131558790, null);
                TextView textTitle = rv.findViewById(2131364085);
                textTitle.setText(targetValueItem.getResId());

                rv.setEnabled(false);
                break;
            case TARGET_SETTING_VALUE_DESCRIPTION:
                // 説明行のViewを作成する
                rv = inflater.inflate(2131558788, null);
                // The description row has its own layout, with its text color taken from a color
                // resource through the activity.
                TextView textDescription = rv.findViewById(R.id.text);
                textDescription.setText(targetValueItem.getResId());
                textDescription.setTextColor(activity.getColor(2131100988));

                rv.setEnabled(false);
                break;
            default:
                // 設定値行のViewを作成する
                rv = inflater.inflate(2131558789, null);

                // テキストの表示を適用する
                TextView title = rv.findViewById(R.id.text);
                int resId = targetValueItem.getResId();
                // A resource id of -1 means the item has no title, and the layout's title text is
                // left as inflated.
                if (resId != -1) {
                    title.setText(resId);
                }
                // The item resolves a unit flag from the activity, which picks the UnitFigures
                // entry whose format and localized name build the displayed text.
                int unitFlag = targetValueItem.resolveValue(activity);
                UnitFigures unit = UnitFigures.findUnitFigureByFlag(unitFlag);
                StringBuilder str = new StringBuilder();
                if (targetValueItem == TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE
                        || targetValueItem == TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE) {
                    // getTargetValues returns a pair for a pressure item: index 0 feeds the
                    // systolic rows and index 1 the diastolic rows, each formatted with the unit's
                    // format and followed by its name.
                    float targetValue = Utility.getTargetValues(activity, targetValueItem, profileDataList)[0];
                    str.append(String.format(unit.getFormat(), targetValue))
                            .append(" ").append(activity.getResources().getString(unit.getNameResId()));
                } else if(targetValueItem == TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE
                        || targetValueItem == TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE) {
                    float targetValue = Utility.getTargetValues(activity, targetValueItem, profileDataList)[1];
                    str.append(String.format(unit.getFormat(), targetValue))
                            .append(" ").append(activity.getResources().getString(unit.getNameResId()));
                } else if (targetValueItem == TargetValueSettingItems.TARGET_WEIGHT_SETTING_VALUE) {
                    // The weight target comes from the Target_Weight record, with getUpdateDate
                    // holding the stored value and getAge the second number. When getUpdateDate is
                    // 0 or less, both numbers come from Utility.getGeoLocation instead.
                    UserProfileLogData targetWeight = Utility.getUserProfileLogData(profileDataList,
                            "Target_Weight");
                    float targetWeightValue = 0.0f, targetWeightBirth = 0.0f;

                    if (targetWeight.getUpdateDate() > 0) {
                        targetWeightValue = ConvertDataUtil.convertLongToFloat(
                                targetWeight.getUpdateDate(), targetWeight.getSex());
                        targetWeightBirth = (float) targetWeight.getAge();
                    } else {
                        float[] profileValues = Utility.getGeoLocation(activity);

                        targetWeightValue = profileValues[0];
                        // The fallback's second number is truncated to an int before being widened
                        // back to float.
                        targetWeightBirth = (int) profileValues[1];
                    }
                    // Only a positive weight value is cached in weightValues for the click
                    // handler. Otherwise the row shows '-' with the unit name, and weightValues
                    // keeps whatever an earlier call left in it.
                    if (targetWeightValue > 0.0f) {
                        weightValues = new float[2];
                        weightValues[0] = targetWeightValue;
                        weightValues[1] = targetWeightBirth;

                        // Unit flag 8224 shows two integers from InputWeightData.toStonePounds,
                        // each formatted by DataUtil. The second is appended only when its
                        // formatted text is non-empty.
                        if (unit.getFlag() == 8224) {
                            int[] weight = InputWeightData
                                    .toStonePounds(ConvertDataUtil.toWeightPair(targetWeightValue,
                                            (int) targetWeightBirth));
                            String stoneValue = DataUtil.formatWithUnit(weight[0], 8224);
                            String poundsValue = DataUtil.formatValueWithUnit(weight[1], 8208, true,
                                    UnitFigures.ST_FIGURE.getFormat());
                            str.append(stoneValue);

                            if (poundsValue.length() > 0) {
                                str.append(" ").append(poundsValue);
                            }
                        } else {
                            // Other flags convert the value with convertWeightValue, then
                            // parseWeight, and a null result shows '-'. Flag 8195 keeps one
                            // decimal with %.1f, and every other flag uses %.0f, so 121.6 shows as
                            // 122.
                            float convertedTargetWeight = ConvertDataUtil.convertWeightValue(targetWeightValue,
                                    (int) targetWeightBirth, unit.getFlag(), true);
                            Float displayValue = InputWeightData.parseWeight(convertedTargetWeight, unit.getFlag());
                            String pattern = "";
                            if (unit.getFlag() == 8195) {
                                pattern = "%.1f";
                            } else {
                                pattern = "%.0f";
                            }
                            if (displayValue != null) {
                                str.append(String.format(pattern, displayValue));
                            } else {
                                str.append("-");
                            }
                            str.append(" ").append(activity.getResources().getString(unit.getNameResId()));
                        }
                    } else {
                        str.append("-").append(" ").append(activity.getResources().getString(unit.getNameResId()));
                    }
                } else if (targetValueItem == TargetValueSettingItems.TARGET_STEPS_SETTING_VALUE) {
                    // A steps target of 0 or less counts as unset and shows '-' with the unit
                    // name.
                    float targetValue = Utility.getStepTargetValue(profileDataList);
                    if (targetValue <= 0.0f) {
                        str.append("-").append(" ").append(activity.getResources().getString(unit.getNameResId()));
                    } else {
                        str.append(String.format(unit.getFormat(), targetValue))
                                .append(" ").append(activity.getResources().getString(unit.getNameResId()));
                    }
                }

                // Every matched value branch above appends text, so only an unmatched row kind is
                // skipped here and keeps the layout's own info text.
                if (!TextUtils.isEmpty(str.toString())) {
                    TextView info = rv.findViewById(2131363788);
                    info.setText(str.toString());
                }
                break;
        }
        return rv;
    }

    /**
     * The four listed kinds report disabled, so the list does not dispatch clicks for them; every
     * other kind is clickable and reaches onItemClick.
     */
    @Override
    public boolean isEnabled(int position) {
        TargetValueSettingItems targetValueItem = getItem(position);

        if (targetValueItem == TargetValueSettingItems.TARGET_SETTING_VALUE_TITLE
                || targetValueItem == TargetValueSettingItems.TARGET_SETTING_VALUE_DESCRIPTION
                || targetValueItem == TargetValueSettingItems.TARGET_BP_SETTING_TITLE
                || targetValueItem == TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_TITLE) {
            return false;
        }
        return true;
    }

    /**
     * 更新対象データのdbKeyを追加する
     *
     * @param key 追加対象情報
     */
    public void addUpdateType(String key) {
        // Empty keys and keys already present are ignored with a verbose log. Each dbKey therefore
        // appears once, in order of its first edit, and saveUserProfileLogData walks them in that
        // order.
        if (TextUtils.isEmpty(key) || updateTypeList.contains(key) == true) {
            DebugLog.logVerboseLogcat(logTag, "addUpdateTypeList() already add list type.");
        } else {
            updateTypeList.add(key);
        }
    }

    /**
     * items is initialized at declaration and never reassigned, so the null branch is not reached;
     * a position past the end throws from ArrayList.get.
     */
    @Override
    public TargetValueSettingItems getItem(int position) {
        if( items != null ) {
            return items.get(position);
        }
        return null;
    }

    /**
     * 設定ボタン押下時のリスナー実装
     *
     * @param context 設定画面のコンテキスト
     * @return 項目クリック時のリスナー
     */
    public AdapterView.OnItemClickListener createItemClickListener(final Context context) {
        // Each click runs in two phases: the switch prepares picker parameters or weight state
        // together with a save callback, then the code after it shows the dialog chosen by
        // optionType. The tapped row first goes to Utility.disableViewTemporarily.
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.disableViewTemporarily(view);

                final TargetValueSettingItems item = getItem(position);
                String[] parms = null;
                float focusValues = -1.0f;
                NumberPickerDialog.OnNumberSetListener listener = null;
                DialogInterface.OnClickListener editDialogListener = null;
                // resId here is the unit flag resolved by the item, not a resource id; the dialog
                // branches and the save callbacks compare it against flag constants.
                int resId = item.resolveValue(activity);
                UnitFigures unit = UnitFigures.findUnitFigureByFlag(resId);
                // The picker gets the unit name as its title resource, or -1 when there is no unit
                // or the unit has no name.
                int titleResId = (unit != null && unit.getNameResId() != -1)
                        ? unit.getNameResId() : -1;
                // optionType 0 selects the number picker; any other value, including the -1 left
                // for items the switch does not match, falls to the weight AlertDialog branch.
                int optionType = -1;
                DecimalFormat format = new DecimalFormat("#0");

                switch (item) {
                    case TARGET_BP_SETTING_SYS_VALUE:
                    case TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE:
                    case TARGET_BP_SETTING_DIA_VALUE:
                    case TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE:
                        // 血圧値設定は、編集ダイアログを表示する
                        optionType = 0;

                        // The current systolic and diastolic targets are captured once when the
                        // dialog opens. The callback compares the new value against this snapshot,
                        // not against edits made in between.
                        final float[] fs = Utility.getTargetValues(activity, item, profileDataList);
                        if (item == TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE
                                || item == TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE) {
                            focusValues = fs[0];

                            // Flag 20496 uses whole-number steps and every other flag uses
                            // one-decimal steps. The diastolic bounds sit one step below the
                            // systolic ones (279 vs 280, 37.2 vs 37.3). The three strings go to
                            // GraphSettingActivity.parseDecimalRange.
                            if( resId == 20496 ) {
                                parms = new String[]{"280", "40", "1"};
                                format = new DecimalFormat("#0");
                            }
                            else {
                                parms = new String[]{"37.3", "5.3", "0.1"};
                                format = new DecimalFormat("#0.0");
                            }

                        } else {
                            focusValues = fs[1];

                            if( resId == 20496 ) {
                                parms = new String[]{"279", "40", "1"};
                                format = new DecimalFormat("#0");
                            }
                            else {
                                parms = new String[]{"37.2", "5.3", "0.1"};
                                format = new DecimalFormat("#0.0");
                            }
                        }
                        // 血圧の変更はここで行う
                        listener = new NumberPickerDialog.OnNumberSetListener() {
                            @Override
                            public void onNumberSet(float[] value, int index) {
                                String dbKey = null;

                                // A systolic value at or below the captured diastolic, or a
                                // diastolic value at or above the captured systolic, sets the
                                // matching reverse flag. For example, with a diastolic target of
                                // 80, choosing systolic 80 sets hasReverseError. Each pick
                                // overwrites the flag, so a later valid pick clears it.
                                if (item == TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE) {
                                    // 逆転現象チェック
                                    hasReverseError = value[index] <= fs[1];

                                    dbKey = "Target_SYS";
                                } else if (item == TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE) {
                                    // 逆転現象チェック
                                    hasReverseError = value[index] >= fs[0];

                                    dbKey = "Target_DIA";
                                } else if (item == TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE) {
                                    // 逆転現象チェック
                                    hasNocturnalReverseError = value[index] <= fs[1];

                                    dbKey = "Target_Nocturnal_SYS";
                                } else if (item == TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE) {
                                    // 逆転現象チェック
                                    hasNocturnalReverseError = value[index] >= fs[0];

                                    dbKey = "Target_Nocturnal_DIA";
                                }

                                // The change listener is told before the value is stored, even in
                                // the case where dbKey stays null.
                                if (changeListener != null) {
                                    changeListener.onTargetValueChanged2(true);
                                }

                                if (dbKey != null) {
                                    addUpdateType(dbKey);
                                    // Flag 20483 stores ten times the value rounded half up, so
                                    // 12.3 becomes 123. Other flags truncate the float to a long.
                                    long updatevalue = (resId == 20483)
                                            ? BigDecimal.valueOf(value[index])
                                                    .scaleByPowerOfTen(1).setScale(0, RoundingMode.HALF_UP)
                                                    .longValue()
                                            : (long) value[index];
                                    // updateProfileLogList returns the list to keep, so the field
                                    // is reassigned; notifyDataSetChanged then makes getView read
                                    // and show the new target.
                                    profileDataList = Utility.updateProfileLogList(profileDataList,
                                            dbKey, updatevalue);

                                    notifyDataSetChanged();
                                }
                            }
                        };
                        break;
                    case TARGET_WEIGHT_SETTING_VALUE:
                        // 体重値設定は、AlertDialogのView編集用ダイアログ
                        optionType = 1;
                        // weightData is rebuilt on each click, so nothing typed in an earlier
                        // dialog carries over; it is seeded from the weightValues cached by
                        // getView.
                        weightData = new InputWeightData();
                        weightData.loadDefaults();

                        // Both cached numbers must be positive to be reused. Otherwise the
                        // defaults are used and also written to weightValues: 50 with 8195 as the
                        // second number when the unit flag is 8195, else 110 with 8208.
                        if (weightValues != null && weightValues[0] > 0.0f
                                && weightValues[1] > 0.0f) {
                            weightData.applyWeight(weightValues[0],
                                    (int) weightValues[1],
                                    true);
                        } else {
                            weightValues = new float[2];
                            if (unit.getFlag() == 8195) {
                                weightValues[0] = 50f;
                                weightValues[1] = 8195.0f;
                            } else {
                                weightValues[0] = 110f;
                                weightValues[1] = 8208.0f;
                            }
                            weightData.applyWeight(weightValues[0],
                                    (int) weightValues[1],
                                    true);
                        }
                        // 体重の変更はここで行う
                        editDialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is notified before parsing, so it fires even when
                                // the typed text fails to parse.
                                if (changeListener != null) {
                                    changeListener.onTargetValueChanged2(true);
                                }
                                long updatevalue = 0;
                                float[] height = new float[2];
                                try {
                                    // height[1] holds the first field and height[0] the second.
                                    // For flag 8224, both are combined by convertStonePoundsToLb
                                    // and the result is truncated to a long.
                                    height[1] = Float
                                            .parseFloat(inputEditText.getText().toString());
                                    float weight = 0f;
                                    if (resId == 8224) {
                                        height[0] = Float
                                                .parseFloat(secondInputEditText.getText().toString());

                                        weight = UnitConvertUtil.convertStonePoundsToLb(height);

                                        updatevalue = (long) weight;
                                    } else if (resId == 8208) {
                                        weight = height[1];
                                        updatevalue = (long) weight;
                                    } else {
                                        weight = height[1];
                                        // Flags other than 8224 and 8208 store ten times the value
                                        // rounded half up, so 62.4 becomes 624; flag 8208
                                        // truncates instead.
                                        updatevalue = BigDecimal.valueOf(weight)
                                                .scaleByPowerOfTen(1).setScale(0, RoundingMode.HALF_UP)
                                                .longValue();
                                    }
                                    // The range flag is recomputed from the raw field pair on
                                    // every confirmed edit, so a later valid entry clears an
                                    // earlier error.
                                    hasRangeError = !Utility.isValidPressureValue(resId, height);
                                    DebugLog.logDebugLogcat(logTag, "editDialogListener onClick() mIsInputRangeError = " + hasRangeError);

                                    String dbKey = "Target_Weight";
                                    addUpdateType(dbKey);
                                    profileDataList = Utility.updateProfileLogList(profileDataList,
                                            dbKey, updatevalue);

                                } catch (Exception e) {
                                }

                                // A parse failure, such as an empty field, skips the store and
                                // leaves hasRangeError unchanged, but the list is still refreshed.
                                notifyDataSetChanged();
                            }
                        };
                        break;
                    case TARGET_STEPS_SETTING_VALUE:
                        // 歩数値設定は、編集ダイアログを表示する
                        optionType = 0;

                        // With no stored steps target, the picker starts near 9000. The #,##0
                        // format shows values with grouping separators, and the parameters list a
                        // step of 1000.
                        focusValues = Utility.getStepTargetValue(profileDataList);
                        if (focusValues <= 0.0f) {
                            focusValues = 9000.0f;
                        }
                        parms = new String[] {"50000", "0", "1000"};
                        format = new DecimalFormat("#,##0");
                        listener = new NumberPickerDialog.OnNumberSetListener() {
                            @Override
                            public void onNumberSet(float[] value, int index) {
                                if (changeListener != null) {
                                    changeListener.onTargetValueChanged2(true);
                                }
                                String dbKey = "Target_Step";
                                // The chosen count is truncated to a long and stored under
                                // Target_Step, with no reverse or range check.
                                long updatevalue = (long) value[index];
                                addUpdateType(dbKey);
                                profileDataList = Utility.updateProfileLogList(profileDataList,
                                        dbKey, updatevalue);

                                notifyDataSetChanged();
                            }
                        };
                        break;
                    default:
                        break;
                }

                // ダイアログを表示する
                if (optionType == 0) {
                    // The picker opens at the index that closestIndex2 returns for focusValues
                    // within the parsed value array.
                    final float[] arry = GraphSettingActivity.parseDecimalRange(parms);
                    int prvIndex = GraphSettingActivity.closestIndex2(focusValues, arry);

                    NumberPickerDialog dialog = new NumberPickerDialog(activity, listener, arry,
                            format, prvIndex, context.getString(item.getResId()), titleResId);
                    dialog.show();
                } else {
                    // The dialog layout has a spanning input area and a second input area, whose
                    // visibility is set per unit flag below.
                    View dialogView = activity.getLayoutInflater().inflate(2131558981, null);
                    FrameLayout secondInputArea = dialogView.findViewById(2131363123);
                    FrameLayout spanningInputArea = dialogView.findViewById(2131363591);

                    // Returning false from onCreateActionMode cancels the action mode. Together
                    // with disabling long-click and text selection, this keeps selection menus off
                    // the weight fields.
                    ActionMode.Callback callback = new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                        }
                    };

                    // 第一選択項目（ポンド / kg）
                    inputEditText = dialogView.findViewById(2131363592);
                    inputEditText.setCustomSelectionActionModeCallback(callback);
                    TextView precedingText = (TextView)dialogView.findViewById(2131363599);

                    inputEditText.setLongClickable(false);
                    inputEditText.setTextIsSelectable(false);

                    // Flag 8195 hides the second area and shows one field, prefilled from
                    // weightData.currentValue() formatted for that flag.
                    if (resId == 8195) {
                        weightData.setUnit(8195);

                        secondInputArea.setVisibility(View.GONE);
                        spanningInputArea.setVisibility(View.VISIBLE);

                        precedingText.setText(2131952390);

                        // 入力 ( kgのみ )
                        InputFilter modeFilter = new InputNumberFilter(3, 1);
                        inputEditText.setFilters(new InputFilter[] { modeFilter });
                        inputEditText.setText(InputWeightData.formatWeight(weightData.currentValue(), resId));
                        // A lone '.' is cleared. The setText call re-enters onTextChanged with an
                        // empty string, which does not match, so the watcher stops after one pass.
                        inputEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                DebugLog.logUser(logTag, "onTextChanged() Start - EditText input changed");
                                String text = s.toString();
                                if (text.equals("."))
                                    inputEditText.setText("");
                                DebugLog.logUser(logTag, "onTextChanged() End - EditText input changed");
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    } else if (resId == 8208) {
                        // Flag 8208 also shows a single field, prefilled from currentValue() but
                        // with an InputNumberFilter given one argument.
                        weightData.setUnit(8208);

                        secondInputArea.setVisibility(View.GONE);
                        spanningInputArea.setVisibility(View.VISIBLE);

                        precedingText.setText(2131952391);
                        // 入力 ( Poundsのみ )
                        InputFilter modeFilter = new InputNumberFilter(3);
                        inputEditText.setFilters(new InputFilter[] { modeFilter });
                        long lbValue = Math.round(weightData.currentValue());
                        inputEditText.setText(InputWeightData.formatWeight(weightData.currentValue(), resId));
                    } else {
                        // Every other flag shows both fields, prefilled from
                        // weightData.stonePounds split by toStonePounds. Element 0 goes to the
                        // second field and element 1 to the first, matching how onClick reads them
                        // back into height[0] and height[1].
                        secondInputArea.setVisibility(View.VISIBLE);
                        spanningInputArea.setVisibility(View.VISIBLE);

                        precedingText.setText(2131952391);
                        // 第一選択項目の設定
                        InputFilter inputFilterPreceding = new InputNumberFilter(2);
                        inputEditText.setFilters(new InputFilter[] { inputFilterPreceding });
                        // 第二選択項目の設定
                        secondInputEditText = (EditText)dialogView.findViewById(2131363124);
                        secondInputEditText.setFilters(new InputFilter[] { new InputNumberFilter(2) });
                        secondInputEditText.setLongClickable(false);
                        secondInputEditText.setTextIsSelectable(false);
                        secondInputEditText.setCustomSelectionActionModeCallback(callback);


                        int[] stLb = InputWeightData.toStonePounds(weightData.stonePounds);
                        int stValue = stLb[0];
                        int lbValue = stLb[1];

                        secondInputEditText.setText(NumberFormat.getInstance().format(stValue));
                        inputEditText.setText(NumberFormat.getInstance().format(lbValue));
                    }

                    // AlertDialog生成
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setTitle(context.getString(item.getResId()))
                            .setPositiveButton(context.getText(2131953584), editDialogListener)
                            .setNegativeButton(context.getText(2131953585), null)
                            .setView(dialogView)
                            .show();

                }
            }
        };
    }

    /**
     * 更新対象を初期指定のdbKeyのみとして更新を行うかのフラグを設定する
     *
     * @param flag 初期指定のdbKeyのみを更新対象とする場合true
     */
    public void setForceAddType(boolean flag) {
        // Takes effect at the next saveUserProfileLogData call, which then saves only the
        // constructor's dbKey and skips completion tracking.
        forceAddType = flag;
    }

    /**
     * 保存処理開始
     *
     * @return 成功：0　失敗：0以外
     */
    public int saveUserProfileLogData() {
        // The error checks run in order: either reverse flag returns 1002 before the range flag's
        // 901 is considered, and nothing is written while any flag is set.
        if (hasReverseError) {
            DebugLog.logErrorMessage(logTag, "updateUserProfileLogData() reverse error.");
            return 1002;
        } else if (hasNocturnalReverseError) {
            DebugLog.logErrorMessage(logTag, "updateUserProfileLogData() reverse nocturnal error.");
            return 1002;
        } else if (hasRangeError) {
            DebugLog.logErrorMessage(logTag, "updateUserProfileLogData() range error.");
            return 901;
        }

        // Set once any collected key is one of the six target keys, weight and steps included; it
        // gates the completion tracking call.
        boolean bpType = false;
        ArrayList<UserProfileLogData> updateList = new ArrayList<>();
        if (forceAddType) {
            // A new list holding just the constructor dbKey replaces the edit history, so any
            // later save also uses only that key.
            updateTypeList = new ArrayList<String>();
            updateTypeList.add(updateType);
        }
        ArrayList<String> bpConvertList = new ArrayList<>();
        for (String key : updateTypeList) {
            if (!bpType) {
                switch (key) {
                    case "Target_Weight":
                    case "Target_SYS":
                    case "Target_DIA":
                    case "Target_Nocturnal_SYS":
                    case "Target_Nocturnal_DIA":
                    case "Target_Step":
                        bpType = true;
                        break;
                }
            }

            // Only the first profile entry whose getUserName equals the key is added, and a key
            // with no such entry adds nothing.
            for (UserProfileLogData profileTmp : profileDataList) {
                if (TextUtils.equals(key, profileTmp.getUserName())) {
                    updateList.add(profileTmp);
                    break;
                }
            }

            // Pressure keys are also collected in bpConvertList, whose contents decide whether the
            // default records below are added.
            if (key == "Target_SYS" || key == "Target_DIA"
                    || key == "Target_Nocturnal_SYS" || key == "Target_Nocturnal_DIA") {
                bpConvertList.add(key);
            }
        }

        UserProfileLogData defaultData = new UserProfileLogData();
        // 拡張期血圧の目標値が未登録の場合、初期値を設定する
        if(!bpConvertList.isEmpty()
                && !bpConvertList.contains("Target_DIA")
                && VitalDataManager.getManager(activity).findProfileLogData("Target_DIA") == null) {
            // When some pressure key was collected but not Target_DIA, and the store has no
            // Target_DIA record, a default record is added. Its setUpdateDate gets
            // getBpDefaultValue2 scaled by roundToScaledInt, and its setBirthDate gets the current
            // time in milliseconds.
            defaultData = Utility.getUserProfileLogData(null, "Target_DIA");
            // 値の代入
            defaultData.setUpdateDate(UnitConvertUtil.roundToScaledInt (
                    Utility.getBpDefaultValue2(activity, "Target_DIA"),
                    defaultData.getSex()));
            defaultData.setBirthDate(Calendar.getInstance().getTimeInMillis());
            updateList.add(defaultData);
        }
        // 収縮期血圧の目標値が未登録の場合、初期値を設定する
        if(!bpConvertList.isEmpty()
                && !bpConvertList.contains("Target_SYS")
                && VitalDataManager.getManager(activity).findProfileLogData("Target_SYS") == null) {
            // The same default step applies to Target_SYS when it was not collected and has no
            // stored record.
            defaultData = Utility.getUserProfileLogData(null, "Target_SYS");
            // 値の代入
            defaultData.setUpdateDate(UnitConvertUtil.roundToScaledInt (
                    Utility.getBpDefaultValue2(activity, "Target_SYS"),
                    defaultData.getSex()));
            defaultData.setBirthDate(Calendar.getInstance().getTimeInMillis());
            updateList.add(defaultData);
        }
        // 深夜血圧のリストが存在する場合のみ、保存処理を行う
        if (items.contains(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE)
                && items.contains(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE)) {
            // 深夜拡張期血圧の目標値が未登録の場合、初期値を設定する
            if(!bpConvertList.isEmpty()
                    && !bpConvertList.contains("Target_Nocturnal_DIA")
                    && VitalDataManager.getManager(activity).findProfileLogData("Target_Nocturnal_DIA") == null) {
                // The nocturnal defaults follow the same rule, but only when the constructor added
                // both nocturnal value rows.
                defaultData = Utility.getUserProfileLogData(null, "Target_Nocturnal_DIA");
                // 値の代入
                defaultData.setUpdateDate(UnitConvertUtil.roundToScaledInt (
                        Utility.getBpDefaultValue2(activity, "Target_Nocturnal_DIA"),
                        defaultData.getSex()));
                defaultData.setBirthDate(Calendar.getInstance().getTimeInMillis());
                updateList.add(defaultData);
            }
            // 深夜収縮期血圧の目標値が未登録の場合、初期値を設定する
            if(!bpConvertList.isEmpty()
                    && !bpConvertList.contains("Target_Nocturnal_SYS")
                    && VitalDataManager.getManager(activity).findProfileLogData("Target_Nocturnal_SYS") == null) {
                defaultData = Utility.getUserProfileLogData(null, "Target_Nocturnal_SYS");
                // 値の代入
                defaultData.setUpdateDate(UnitConvertUtil.roundToScaledInt (
                        Utility.getBpDefaultValue2(activity, "Target_Nocturnal_SYS"),
                        defaultData.getSex()));
                defaultData.setBirthDate(Calendar.getInstance().getTimeInMillis());
                updateList.add(defaultData);
            }
        }

        // An empty updateList skips the write and returns 0, so a save with no edits reports
        // success without tracking or syncing.
        int result = 0;
        if (!updateList.isEmpty()) {
            // updateProfileLogs returns 0 on success. Any other value is returned to the caller
            // unchanged and skips tracking and the cloud sync.
            result = VitalDataManager.getManager(activity).updateProfileLogs(updateList, false);
            if (result == 0) {
                TrackingUtility.sendTargetAndGoalSettings(activity);

                // 目標値が変更された場合トラッキング実装
                if (bpType && !forceAddType
                        && sourceId != -1) {
                    TrackingUtility.getInstance(
                    ).sendCompleteTargetGoal(activity, sourceId);
                }

                // クラウドデータ同期
                CloudServerApiController.getInstance(activity)
                        .syncCloudData2(
                                CloudServerApiController.nextRequestId());
            } else {
                DebugLog.logWarning(logTag, "updateUserProfileLogData() can not update ProfileData so not call syncCloudData");
            }
        }

        return result;
    }
}
