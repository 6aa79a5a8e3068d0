/*
 * Backs the app settings list: it picks the target-value rows to show from the registered
 * equipment type codes, loads the stored profile log records those rows read, and renders each
 * row. The constructor fills two parallel pieces of state, the row list and the profileLogs cache,
 * and getView, getProfileDataFor and isEnabled all read that cache without reloading it, so new
 * stored values only appear after a new adapter is built. Title and divider rows are inflated as
 * fixed views and made unclickable, while value rows format a target value with its unit or fall
 * back to dashes. Checkbox changes are passed straight to the owning fragment.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/*
 * Application Setting.
 */
public class AppSettingListAdapter extends BaseAdapter  implements CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag used for the constructor's debug message when a profile record is missing.
     */
    private static final String TAG = DebugLog.describeClass(AppSettingListAdapter.class);

    private LayoutInflater inflater = null;


    /**
     * Raw list holding AppSettingItems; getItem, getItemId and getView cast each element back, so
     * only AppSettingItems may be stored here.
     */
    ArrayList items = new ArrayList();// list item

    /**
     * Cache of the UserProfileLogData records found in the constructor; profile types with no
     * stored record are left out, so lookups by type below can come back empty.
     */
    ArrayList profileLogs = new ArrayList();

    /**
     * True only when the equipment list holds both code 0 and code 1; it adds the two nocturnal
     * entries to the blood pressure data in getProfileDataFor.
     */
    private boolean nocturnalEnabled = false;

    /**
     * Application Setting Fragment
     */
    private AppSettingFragment fragment;


    /*
    * Constructor.
    */
    public AppSettingListAdapter(AppSettingFragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached to an activity here, since both the inflater and
        // the equipment lookup go through getActivity().
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ArrayList<Integer> equipmentTypeCodes = Utility.getEquipmentTypeCodes(this.fragment.getActivity());

        // Local lists shadow the items field; the row list is handed to
        // AppSettingItems.buildItemList and only its result is kept.
        ArrayList<AppSettingItems> items = new ArrayList<>();
        ArrayList<String> profileTypes = new ArrayList<>();
        // With no registered equipment the branch adds nothing, so buildItemList receives an empty
        // list and no profile records are loaded.
        if(equipmentTypeCodes == null || equipmentTypeCodes.isEmpty()) {
            //target device is not registered
        } else {
            items.add(AppSettingItems.TARGET_VALUE_TITLE);

            //Switch category based on devices onboarded
            for (int equipmentTypeCode : equipmentTypeCodes) {
                // Each code adds its rows and profile types once per occurrence in the list, so
                // duplicated codes are not merged here. Code 1 has no case of its own; it only
                // matters through the contains(1) check under code 0.
                switch (equipmentTypeCode) {
                    case 0: //bp

                        items.add(AppSettingItems.TARGET_BP_VALUE);
                        profileTypes.add("Target_BP_OnOff");
                        profileTypes.add("Target_SYS");
                        profileTypes.add("Target_DIA");
                        // Example: codes [0, 1, 2] give title, BP, nocturnal BP, weight and
                        // divider rows, plus seven profile types: the three BP ones, the two
                        // nocturnal ones and the two weight ones.
                        if(equipmentTypeCodes.contains(1)){
                            items.add(AppSettingItems.TARGET_BP_NOCTURNAL_VALUE);
                            profileTypes.add("Target_Nocturnal_SYS");
                            profileTypes.add("Target_Nocturnal_DIA");
                            nocturnalEnabled = true;
                        }
                        break;

                    case 2: //Weight

                        items.add(AppSettingItems.TARGET_WEIGHT_VALUE);
                        profileTypes.add("Target_Weight_OnOff");
                        profileTypes.add("Target_Weight");
                        break;


                    case 3: //Step

                        items.add(AppSettingItems.TARGET_STEP_VALUE);
                        profileTypes.add("Target_Step_OnOff");
                        profileTypes.add("Target_Step");
                        break;


                    default:
                        break;
                }
            }
            // The divider closes the target-value group and is added only when at least one code
            // was present.
            items.add(AppSettingItems.DIVIDER_ONE);
        }
        this.items = AppSettingItems.buildItemList(items);

        // Loads one record per collected profile type, in the same order, using the fragment's
        // context.
        for (String profileType : profileTypes) {
            UserProfileLogData profileLogData = VitalDataManager.getInstance(this.fragment.getContext()).getUserProfileLogData(profileType);
            if(profileLogData!=null) {
                profileLogs.add(profileLogData);
            } else {
                DebugLog.logDebugLogcat(TAG,"AppSettingListAdapter() profileType = " +profileType+ " is null Profile");
            }
        }

    }

    @Override
    public AppSettingItems getItem(int position) {
        return (AppSettingItems) items.get(position);
    }

    /**
     * Collects the profile records behind one target row in a fixed order, the on/off record first
     * and then the values, and returns them through Utility.getUserProfileLogData lookups on the
     * cached profileLogs. The nocturnal BP row always gets all five BP entries, while the plain BP
     * row gets the nocturnal pair only when nocturnalEnabled is set. Any other item returns an
     * empty list.
     */
    public ArrayList getProfileDataFor(AppSettingItems item){

        ArrayList<UserProfileLogData> profileLogData = new ArrayList();

        if(item == AppSettingItems.TARGET_BP_VALUE) {
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_BP_OnOff"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_SYS"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_DIA"));
            if(nocturnalEnabled){
                profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Nocturnal_SYS"));
                profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Nocturnal_DIA"));
            }
        }else if(item == AppSettingItems.TARGET_BP_NOCTURNAL_VALUE) {
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_BP_OnOff"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_SYS"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_DIA"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Nocturnal_SYS"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Nocturnal_DIA"));

        }else if(item == AppSettingItems.TARGET_WEIGHT_VALUE) {
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Weight_OnOff"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Weight"));

        }else if(item == AppSettingItems.TARGET_STEP_VALUE) {
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Step_OnOff"));
            profileLogData.add(Utility.getUserProfileLogData(profileLogs,"Target_Step"));
        }
        return profileLogData;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the enum's own id rather than the position.
        return ((AppSettingItems) items.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused below; every case inflates a new view, and it is returned
        // untouched only for a negative position.
        View view = convertView;

        if(position < 0) {
            return view;
        }
        AppSettingItems item = getItem(position);
        // Stays null when the item's current value flag is 0; the BP and step branches then show a
        // single dash.
        UnitFigures unitFigures = null;
        switch (item) {
            case DIVIDER_ONE:
            case DIVIDER_TWO:
                // Title and divider rows are disabled here and also reported as not enabled by
                // isEnabled, so taps on them are ignored.
                view = inflater.inflate(R.layout.common_horizontal_line, null);
                view.setEnabled(false);
                break;
            case UNIT_TITLE:
                view = inflater.inflate(R.layout.app_settings_title, null);
                view.setEnabled(false);
                break;
            case DATACOMMUNICATION_TITLE:
                view = inflater.inflate(R.layout.app_settings_title_data_comm, null);
                view.setEnabled(false);
                break;
            case TARGET_VALUE_TITLE:
                view = inflater.inflate(R.layout.app_settings_title, null);
                TextView titleTv = (TextView) view.findViewById(R.id.app_settings_title);
                titleTv.setText(item.getTitleResId());
                view.setEnabled(false);
                break;
            case DOWNLOAD_NOW:
                view =  inflater.inflate(R.layout.app_setting_data_forceupdate, null);
                // In the target region the download row is drawn faded, matching isEnabled, which
                // returns false for it in that case.
                if(Utility.isTargetRegion()){
                    view.setAlpha(0.3F);
                }
                break;
            default:
                view = inflater.inflate(R.layout.app_setting_item, null);
                TextView textItem = (TextView) view.findViewById(R.id.text);
                textItem.setText(fragment.getActivity().getString(item.getTitleResId()));

                TextView value = (TextView) view.findViewById(R.id.value);

                // A nonzero flag from the item's stored setting picks the UnitFigures whose format
                // and unit name are used for the value text.
                int flag = item.getCurrentValue(fragment.getActivity());
                if (flag != 0) {
                    unitFigures = UnitFigures.findUnitFigureByFlag(flag);
                }
                switch (item) {
                    case TARGET_BP_NOCTURNAL_VALUE:
                    case TARGET_BP_VALUE:

                        StringBuilder sb = new StringBuilder();
                        if (unitFigures == null) {
                            sb.append("-");
                        } else {
                            UserProfileLogData bpOnOffLogData = Utility.getUserProfileLogData(profileLogs, "Target_BP_OnOff");
                            // A record from getUpdateDate() whose value is exactly 1 counts as the
                            // target switch being on; any other value, or no record, shows dashes
                            // with units.
                            if (bpOnOffLogData != null && bpOnOffLogData.getUpdateDate().longValue() == 1L) {
                                //get Target value wrt target switch
                                float[] targetBPValue = Utility.getTargetValuesForItem(fragment.getContext(), item, profileLogs);
                                // A value of -1 in either slot means no target is set, and then
                                // both slots show a dash. Otherwise, for example, values 130 and
                                // 85 become "130 U 85 U", where U is the unit name and the digits
                                // follow the unit's format string.
                                if (targetBPValue[0] != -1.0f && targetBPValue[1] != -1.0f) {
                                    sb.append(String.format(unitFigures.getFormat(), targetBPValue[0]));
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                    sb.append(" ");
                                    sb.append(String.format(unitFigures.getFormat(), targetBPValue[1]));
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                } else {
                                    sb.append("-");
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                    sb.append(" ");
                                    sb.append("-");
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                }
                            } else {
                                sb.append("-");
                                sb.append(" ");
                                sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                sb.append(" ");
                                sb.append("-");
                                sb.append(" ");
                                sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                            }
                        }
                        // The text is set even in the single-dash case where no unit is known.
                        value.setText(sb.toString());

                        break;
                    case TARGET_WEIGHT_VALUE:
                        sb = new StringBuilder();
                        float weightValue;
                        int weightHeight;
                        // Unlike the BP and step cases, this branch does not check unitFigures for
                        // null before reading its flag and name.
                        UserProfileLogData weightOnOffLogData = Utility.getUserProfileLogData(profileLogs, "Target_Weight_OnOff");
                        if (weightOnOffLogData != null && weightOnOffLogData.getUpdateDate().longValue() == 1L) {
                            UserProfileLogData weightLogData = Utility.getUserProfileLogData(profileLogs, "Target_Weight");
                            // A stored Target_Weight record with a positive getUpdateDate() value
                            // is decoded with its getSex() value, and its getAge() value is used
                            // as the second weight component. Without one, both components fall
                            // back to the values from Utility.getGeoLocation.
                            if (weightLogData != null && weightLogData.getUpdateDate() > 0) {
                                weightValue = ConvertDataUtil.convertLongToFloat(weightLogData.getUpdateDate().longValue(), weightLogData.getSex());
                                weightHeight = weightLogData.getAge();
                            } else {
                                float[] locationValue = Utility.getGeoLocation(fragment.getContext());
                                weightValue = locationValue[0];
                                weightHeight = (int) locationValue[1];
                            }

                            // A weight of zero or less counts as unset and shows a dash with the
                            // unit name.
                            if (weightValue > 0.0f) {
                                // stone and pound display
                                if (unitFigures.getFlag() == 8224) {
                                        // The stone part is formatted with flag 8224 and the
                                        // pounds part with flag 8208 using the ST_FIGURE format.
                                        int[] stonePounds = InputWeightData.toStonePounds(ConvertDataUtil.toWeightPair(weightValue, weightHeight));
                                        String stone = DataUtil.formatWithUnit(stonePounds[0], 8224);
                                        String pounds = DataUtil.formatValueWithUnit(stonePounds[1], 8208, true, UnitFigures.ST_FIGURE.getFormat());
                                        sb.append(stone);
                                        // An empty pounds string is left out, so no trailing space
                                        // follows the stone text.
                                        if (pounds.length() > 0) {
                                            sb.append(" ");
                                            sb.append(pounds);
                                        }
                                } else {
                                    Float targetWeightValue = InputWeightData.parseWeight(ConvertDataUtil.convertWeightValue(weightValue, weightHeight, unitFigures.getFlag(), true), unitFigures.getFlag());
                                    String format = "%.0f";
                                    // Only flag 8195 keeps one decimal; for example, 70.25 shows
                                    // as "70.3" there and as "70" under the default format.
                                    if (unitFigures.getFlag() == 8195) {
                                        format = "%.1f";
                                    }

                                    // parseWeight may return null, which shows a dash in place of
                                    // the number but still adds the unit name.
                                    if (targetWeightValue != null) {
                                        sb.append(String.format(format, targetWeightValue));
                                    } else {
                                        sb.append("-");
                                    }
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                }
                            } else {
                                sb.append("-");
                                sb.append(" ");
                                sb.append(fragment.getResources().getString(unitFigures.getNameResId()));

                            }
                        } else {
                            // The weight switch is off or has no record.
                            sb.append("-");
                            sb.append(" ");
                            sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                        }
                        value.setText(sb.toString());
                        break;

                    case TARGET_STEP_VALUE:
                        sb = new StringBuilder();
                        // Like BP, an unknown unit gives a single dash with no unit name.
                        if (unitFigures == null) {
                            sb.append("-");
                        } else {
                            UserProfileLogData stepOnOffLogData = Utility.getUserProfileLogData(profileLogs, "Target_Step_OnOff");
                            if (stepOnOffLogData != null && stepOnOffLogData.getUpdateDate().longValue() == 1L) {

                                // getStepTargetValue signals a missing target with -1 or less,
                                // which is why the test below is strictly greater than -1.
                                float stepValue = Utility.getStepTargetValue(profileLogs);
                                if (stepValue > -1.0f) {
                                    sb.append(String.format(unitFigures.getFormat(), stepValue));
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                } else {
                                    sb.append("-");
                                    sb.append(" ");
                                    sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                                }
                            } else {
                                sb.append("-");
                                sb.append(" ");
                                sb.append(fragment.getResources().getString(unitFigures.getNameResId()));
                            }
                        }
                        value.setText(sb.toString());
                        break;
                    default:
                        // Items with no array resource keep the layout's default value text.
                        if (item.getArrayResId() != 0) {
                            value.setText(item.getSelectedName(fragment.getActivity()));
                        }
                        break;
                }
                break;
        }
        return view;
    }


    @Override
    public boolean isEnabled(int position) {

        AppSettingItems item = getItem(position);

        // Must agree with the views made disabled in getView; a row left enabled here can still be
        // clicked even though its view is disabled.
        if (item == AppSettingItems.DIVIDER_ONE
                || item == AppSettingItems.DIVIDER_TWO
                || item == AppSettingItems.UNIT_TITLE
                || item == AppSettingItems.DATACOMMUNICATION_TITLE
                || item == AppSettingItems.TARGET_VALUE_TITLE) {
            return false;
        } else if ( item.equals(AppSettingItems.DOWNLOAD_NOW) && Utility.isTargetRegion()) {
            return false;
        } else {
            // Every other row, including each target-value row, can be clicked.
            return true;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The adapter keeps no checked state of its own; the fragment handles the change.
        fragment.logCheckedChanged(compoundButton, isChecked);
    }

}
