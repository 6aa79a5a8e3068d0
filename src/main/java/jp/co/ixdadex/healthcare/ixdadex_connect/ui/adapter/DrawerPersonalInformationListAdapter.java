/*
 * Fills the personal-information list in the drawer by binding each row from a slot number, which
 * is the list position plus an offset, so one label array can drive either the full list or only
 * its tail. The constructor reads the user, app and cloud settings once into fields, and getView
 * formats those fields for each slot. Slots 0 and 7 are section headers, 6 and 13 are plain
 * dividers, and the other listed slots show name, account, gender, birthday, height, stride and
 * weight. isEnabled uses the same slot numbers to block selection of headers, dividers and, in
 * read-only mode, the weight row. Height, weight and stride conversions write back into the
 * fields, so a later rebind starts from the already converted value.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer.PersonalInfoFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputHeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStrideData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The list of Personal Information adapter.
 *
 */
public class DrawerPersonalInformationListAdapter extends BaseAdapter {

    /** The tag appended to header of the log */
    private static final String TAG = DebugLog.makeTag(DrawerPersonalInformationListAdapter.class);

    /** The object of PersonalInfoFragment class */
    private PersonalInfoFragment fragment = null;
    /** Personal Information list */
    private String[] items = null;
    /** Is read only flag */
    private boolean readOnly;
    /** Layout inflater object*/
    private LayoutInflater inflater = null;
    /** Index offset of the first list item */
    private int offset = 0;
    /** Gender */
    private int gender;
    /** User name */
    private String userName;
    /** Account name */
    private String accountName;
    /** Birthday */
    private String birthday;
    /** Height unit */
    private int heightUnit;
    /** Height */
    private float height;
    /** Weight unit */
    private int weightUnit;
    /** Weight */
    private float weight;
    /** Stride unit */
    private int strideUnit;
    /** Stride */
    private float stride;
    /** Height unit (Application) */
    private int appHeightUnit;
    /** Weight unit (Application) */
    private int appWeightUnit;

    /**
     * Constructor
     *
     * @param fragment   PersonalInfoFragment fragment.
     * @param items      Items array.
     * @param readOnly   Read Only Flag.
     * @param offset     Offset.
     */
    public DrawerPersonalInformationListAdapter(PersonalInfoFragment fragment, String[] items, boolean readOnly, int offset) {
        this.fragment = fragment;
        this.items = items;
        this.readOnly = readOnly;
        // offset shifts every slot lookup while the label text still comes from items by position:
        // with offset 7, position 3 maps to slot 10, the height row, and shows items[3] as its
        // title.
        this.offset = offset;

        // fragment.getActivity() must be non-null at this point, because both the inflater and the
        // settings are taken from it right away.
        inflater = (LayoutInflater)this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // loadSettings is private and is called only from here, so the fields hold the values read
        // at construction until getView's conversions overwrite them.
        loadSettings(this.fragment.getActivity());
    }

    /**
     * Load all required values from setting file
     *
     * @param context Context to open the corresponding database
     */
    private void loadSettings(Context context) {
        // The user setting holds the stored values and their units, and the app setting holds the
        // display units. In getView an app unit of -1 keeps the user's own unit, both for the
        // label and for whether a conversion happens.
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        AppSetting appSetting = SettingManager.getInstance().getAppSetting(context);

        // Item 8.Gender
        gender = userSetting.getGender();
        // Item 9.Birthday
        birthday = userSetting.getBirthday();
        // Item 10.Height
        heightUnit = userSetting.getHeightUnit();
        appHeightUnit = appSetting.getHeightUnit();
        height = userSetting.getHeight();
        // Item 12.Weight
        weightUnit = userSetting.getWeightUnit();
        appWeightUnit = appSetting.getWeightUnit();
        weight = userSetting.getWeight();
        // Item 11.Stride
        appSetting.getStrideUnit();
        stride = userSetting.getStride();
        // Stride is kept in its stored unit here; getView converts it to the unit chosen by the
        // height display setting.
        strideUnit = userSetting.getStrideUnit();

        // Set Name and Account name for default list view.
        if (offset == 0) {
            // Get Cloud setting data
            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);

            // Set the User name
            userName = cloudSetting.getUserName();

            // Set the Account name
            if (ConfigManager.getInstance().getRegionalConfig().getLoginMode() == 2) {
                // Login mode 2 shows the connect account name, and any other mode shows the plain
                // account name. With a nonzero offset this block is skipped and both userName and
                // accountName stay null.
                accountName = cloudSetting.getConnectAccountName();
            } else {
                accountName = cloudSetting.getAccountName();
            }
        }
    }
    
    /**
     * @see android.widget.Adapter#getCount()
     *
     * @return the count of fragment list
     */
    @Override
    public int getCount() {
        // There is one row per label, including header and divider slots, so items needs one entry
        // for every slot to be shown from offset onward.
        return items.length;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     *
     * @param position the position of fragment list
     * @return object of fragment list
     */
    @Override
    public Object getItem(int position) {
        Object view = null;
        return view;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     *
     * @param position the position of fragment list
     * @return id of fragment list
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Method's return View of fragment
     *
     * @param position    position of fragment list
     * @param convertView
     * @param parent
     * @return view of fragment
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row with no parent and ignores convertView, so a visibility or
        // colour set for one slot never carries over to another.
        View view = null;
        int indexMin = position + offset;
        String item = null;
        // nonInput marks a value row whose setting counts as not entered. After the switch it
        // replaces item with the no-input message and colours the subtext.
        boolean nonInput = false;
        int resId;

        // Slots 6 and 13 are bare lines with no text, and isEnabled also excludes them from
        // selection.
        if ((indexMin == 6)
         || (indexMin == 13)) {
            // Show Divider
            view = inflater.inflate(R.layout.list_line_divider, null);
        } else if ((indexMin == 0)
                || (indexMin == 7)) {
            // Show Divider
            view = inflater.inflate(R.layout.drawer_personal_information_list_divider, null);
            // Slots 0 and 7 show their items entry as a section heading in app_color, with no
            // value text.
            TextView dividerText = view.findViewById(R.id.text);
            dividerText.setText(items[position]);
            dividerText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.app_color, null));
        } else {
            // Show list item
            view = inflater.inflate(R.layout.drawer_personal_information_list_item, null);
            TextView text = view.findViewById(R.id.text);
            text.setText(items[position]);
            TextView subText = view.findViewById(R.id.subtext);
            LinearLayout rootLayout = view.findViewById(R.id.rootView);

            // When device settings are disabled, slot 3 is collapsed instead of removed. It still
            // counts in getCount and keeps its position, but its root is GONE with zero padding,
            // so it takes no space.
            if (!Utility.isDeviceSettingEnabled()) {
                if (indexMin == 3) { // Hide item 3
                    subText.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.GONE);
                    rootLayout.setPadding(0, 0, 0, 0);
                }
            }

            // Slots 3, 4 and 5, and any other slot with no case, leave item null and nonInput
            // false, so their subtext keeps whatever the layout sets.
            switch (indexMin) {
                case 1: {
                    // 1. User Name
                    item = userName;
                }
                break;
                case 2: {
                    // 2. Account
                    item = accountName;
                }
                break;
                case 10: {
                    // 10. Height
                    if (height <= 0) {
                        nonInput = true;
                    } else if ((appHeightUnit == 4160)
                            || ((appHeightUnit == -1)
                            && (heightUnit == 4160))
                    ) {
                        // The feet-and-inch path runs when the app unit is 4160, or when it is -1
                        // and the stored unit is 4160. A stored unit other than 4098 or 4160
                        // leaves both parts at the default 0.
                        int[] intArray = {0, 0}; // default 0ft 0in
                        if (heightUnit == 4098) {
                            intArray = UnitConvertUtil.convertToFeetInchArray(height);
                        } else if (heightUnit == 4160) {
                            // Convert the data for DB to the integer number ft (feet) and in (inch).
                            intArray = InputHeightData.toFeetInches(height);
                        }
                        final int feet = intArray[0];
                        final int inch = intArray[1];
                        // 5ft 4in
                        item = feet + " " + fragment.getText(R.string.msg0000826) + " " + inch + " " + fragment.getText(R.string.msg0000827);

                    } else {
                        String unit = null;
                        if ((appHeightUnit == 4098)
                         || ((appHeightUnit == -1) && (heightUnit == 4098))) {
                            // Only unit 4098, or -1 with a stored 4098, gets a label from
                            // height_unit_array; no other unit on this path sets one.
                            unit = fragment.getResources().getStringArray(R.array.height_unit_array)[0];
                        }
                        // The converted height replaces the field, and heightUnit is set to the
                        // app unit. The next rebind then converts from the app unit to itself
                        // instead of converting the original value a second time.
                        if (appHeightUnit != -1) {
                            // Unit conversion
                            height = ConvertDataUtil.convertHeight(height, heightUnit, appHeightUnit);
                            heightUnit = appHeightUnit;
                        }
                        // String.format uses the default locale, so the decimal separator may be a
                        // comma; a height of 170.25 prints as 170.3 followed by the unit.
                        item = String.format("%.1f", height) + " " + unit; //XX.Xcm
                    }
                }
                break;
                case 12: {
                    // 12. Weight
                    if (readOnly) {
                        // In read-only mode the weight title is greyed, which matches isEnabled
                        // blocking selection of slot 12.
                        text.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.gray, null));
                    }
                    if (weight <= 0) {
                        nonInput = true;
                    } else if ((appWeightUnit == 8224)
                            || ((appWeightUnit == -1)
                            && (weightUnit == 8224))
                    ) {
                        //6st 8lb
                        StringBuilder buf = new StringBuilder();
                        //Convert weight to st & lb
                        float[] floatArray;
                        // A weight stored in unit 8224 is split into its whole and fractional
                        // parts directly, while any other stored unit goes through toWeightPair to
                        // produce the two parts.
                        if (weightUnit == 8224) {
                            floatArray = InputWeightData.splitIntegerFraction(weight);
                        } else {
                            floatArray = ConvertDataUtil.toWeightPair(weight, weightUnit);
                        }
                        int stone = (int) floatArray[0];
                        // The second part is rounded to the nearest whole number, so it can reach
                        // 14, and that case is carried into stone. For example, parts 6 and 13.6
                        // round to 6 and 14 and are shown as 7 and 0.
                        int stoneInteger = Math.round(floatArray[1]);

                        if (stoneInteger == 14) {
                            //Set 14 to zero and increase stone by 1
                            stone += 1;
                            stoneInteger = 0;
                        }

                        String unitLabel_st = null;
                        String unitLabel_lb = null;

                        // The two labels come from UnitFigures for flags 8224 and 8208. A null
                        // lookup or a -1 resource id drops that label, leaving only the numbers,
                        // such as "7 0".
                        UnitFigures figures = UnitFigures.findUnitFigureByFlag(8224);
                        if ((figures != null) && (figures.getNameResId() != -1)) {
                            unitLabel_st = IxdadexConnectApplication.getInstance().getResources().getString(figures.getNameResId());
                        }

                        figures = UnitFigures.findUnitFigureByFlag(8208);
                        if ((figures != null) && (figures.getNameResId() != -1)) {
                            unitLabel_lb = IxdadexConnectApplication.getInstance().getResources().getString(figures.getNameResId());
                        }

                        buf.append(stone);
                        if (unitLabel_st != null) {
                            buf.append(" ").append(unitLabel_st);
                        }
                        buf.append(" ").append(stoneInteger);
                        if (unitLabel_lb != null) {
                            buf.append(" ").append(unitLabel_lb);
                        }

                        item = buf.toString();
                    } else {
                        String unit = null;
                        // Units 8195 and 8208 take the first and second weight_unit_array labels.
                        // As with height, the app unit wins unless it is -1, in which case the
                        // stored unit decides.
                        if (appWeightUnit == 8195 ||
                           ((appWeightUnit == -1) && (weightUnit == 8195))) {
                            unit = fragment.getResources().getStringArray(R.array.weight_unit_array)[0];
                        } else if (appWeightUnit == 8208 || ((appWeightUnit == -1) && (weightUnit == 8208))) {
                            unit = fragment.getResources().getStringArray(R.array.weight_unit_array)[1];
                        }

                        // As with height, the converted weight and its new unit are written back
                        // to the fields, so later rebinds format the converted value.
                        if (appWeightUnit != -1) {
                            // Unit conversion
                            weight = ConvertDataUtil.convertWeight(weight, weightUnit, appWeightUnit);
                            weightUnit = appWeightUnit;
                        }

                        UnitFigures figuresWeight = UnitFigures.findUnitFigureByFlag(weightUnit);
                        String str;
                        // Unit 8195 shows one decimal, e.g. 34.5; unit 8208 shows whole numbers,
                        // e.g. 35. Any other unit reads its pattern from figuresWeight, so
                        // UnitFigures.findUnitFigureByFlag must return a value for it.
                        if (weightUnit == 8195) {
                            // 0.1 rounding
                            str = String.format("%.1f", InputWeightData.parseWeight(weight, weightUnit));
                        } else if (weightUnit == 8208) {
                            // Rounding
                            str = String.format("%.0f", InputWeightData.parseWeight(weight, weightUnit));
                        } else {
                            str = String.format(figuresWeight.getFormat(), InputWeightData.parseWeight(weight, weightUnit));
                        }
                        item = str + " " + unit; //35lb, 34.5kg
                    }
                }
                break;
                case 11: {
                    // 11. Stride
                    if (stride <= 0) {
                        nonInput = true;
                    } else {
                        String unit;
                        // The stride unit follows the height unit, not a stride setting: 4098, or -1
                        // with the user's height unit 4098, gives unit 4098; anything else gives 4144.
                        if ((appHeightUnit == 4098)
                         || ((appHeightUnit == -1) && (heightUnit == 4098))) {
                            unit = fragment.getResources().getStringArray(R.array.stride_unit_array)[0];
                            float cm = stride;
                            // A conversion happens only when the stored unit differs from the
                            // display unit; afterwards stride and strideUnit both hold the display
                            // unit.
                            if (strideUnit == 4144) {
                                cm = UnitConvertUtil.convertInchToCm(stride);
                            }
                            stride = cm;
                            strideUnit = 4098;
                        } else {
                            unit = fragment.getString(R.string.msg0000819);
                            float inch = stride;
                            if (strideUnit == 4098) {
                                inch = UnitConvertUtil.convertCmToInch(stride);
                            }
                            stride = inch;
                            strideUnit = 4144;
                        }

                        //Check limit for input stride
                        InputStrideData strideData = new InputStrideData();
                        // Limits from InputStrideData apply only when both are set, meaning
                        // neither is -1, and its unit matches strideUnit. Otherwise fixed limits
                        // are used: 30 to 120 for unit 4098 and 12 to 48 for unit 4144. For
                        // example, a stride of 130 in unit 4098 with no usable limits becomes 120.
                        strideData.load();
                        strideData.setValue(stride, strideUnit);
                        float max = strideData.getMax();
                        float min = strideData.getMin();

                        if ((max != -1) && (min != -1) && (strideData.unit == strideUnit)) {
                            if (stride > max) {
                                stride = max;
                            } else if (stride < min) {
                                stride = min;
                            }
                        } else {
                            if (strideUnit == 4098) {
                                if (stride > 120.0F) {
                                    stride = 120.0F;
                                } else if (stride < 30.0F) {
                                    stride = 30.0F;
                                }
                            } else if (strideUnit == 4144) {
                                if (stride > 48.0F) {
                                    stride = 48.0F;
                                } else if (stride < 12.0F) {
                                    stride = 12.0F;
                                }
                            }
                        }
                        // roundingBias is added before the int cast, which truncates. The
                        // clamped value also stays in the stride field for later rebinds.
                        int strideInt = (int) (stride + UnitConvertUtil.roundingBias);
                        item = Integer.toString(strideInt) + " " + unit; //XX cm/in
                    }
                }
                break;
                case 8: {
                    // 8. Gender
                    if (gender == 1) {
                        resId = R.string.msg0020091;
                        item = fragment.getResources().getString(resId);
                    } else if (gender == 0) {
                        resId = R.string.msg0020092;
                        item = fragment.getResources().getString(resId);
                    } else {
                        nonInput = true;
                    }
                }
                break;
                case 9: {
                    // 9. Birthday
                    if (birthday.isEmpty()) {
                        nonInput = true;
                    } else {
                        // The birthday is stored as yyyyMMdd and reformatted by DateUtil, so
                        // "19850412" is parsed to 12 April 1985 before display. An empty string
                        // counts as not entered.
                        SimpleDateFormat sdfBase = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        Date dateBase = null;
                        try {
                            dateBase = sdfBase.parse(birthday);
                            item = DateUtil.formatDateDefault(dateBase);
                        } catch (ParseException e) {
                            // On a parse failure item stays null and nonInput stays false, so the
                            // subtext is left as the layout sets it.
                            DebugLog.logErrorMessage(TAG, "SimpleDateFormat parse exception"); // parse exception
                        }
                    }
                }
                break;
            }
            if (subText != null) {
                if (nonInput) {
                    // The no-input text and colour are applied after the switch, so they override
                    // any value a case set.
                    item = IxdadexConnectApplication.getInstance().getString(R.string.msg0020755);
                    subText.setTextColor(IxdadexConnectApplication.getInstance().getResources().getColor(R.color.no_input));
                }
                if (item != null) {
                    subText.setText(item);
                }
            }
        }

        return view;
    }

    /**
    * @see android.widget.BaseAdapter#isEnabled(int)
    *
    * @param position the position of fragment list
    * @return boolean flag whether fragment list is enabled or not
    */
    @Override
    public boolean isEnabled(int position) {
        int indexMin = position + offset;

        // This uses the same slot numbers as getView: headers 0 and 7, dividers 6 and 13, and slot
        // 12 in read-only mode cannot be selected. With offset 7, position 0 is the disabled
        // header. A collapsed slot 3 stays enabled.
        return indexMin != 0
                && indexMin != 6
                && indexMin != 13
                && indexMin != 7
                && !(indexMin == 12 && readOnly);
    }

}
