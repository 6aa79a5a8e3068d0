/*
 * Lets the user pick a data category and a month range, then exports the matching vital data to a
 * CSV file in the external cache and hands that file to a share or mail app. onCreate sets a
 * default range (previous month to current month) and takes the starting category from the
 * launching panel. It then wires the category, date and output controls. Pressing output runs
 * exportCsv, which builds a Condition through buildCondition, names the file through buildCsvFile
 * and asks MainController for data. completeGetVitalData receives the answer, filters it, writes
 * the CSV and calls startMail2, with the parallel category lists, selectedCategoryIndex,
 * categoryType and the pending condition linking these steps.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.evdabex.alivecorkitlite.R;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ExportCsvUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ExportDataSettingActivity extends BaseActivity {
    private static final String TAG = DebugLog.describeClass(ExportDataSettingActivity.class);
    /**
     * Static, so the file last named by buildCsvFile is shared by every instance of this screen.
     * startMail2 reads only its name and rebuilds the path under the external cache directory.
     */
    public static File exportFile;
    private ProgressBar progressBar = null;
    private IndexDataInfo panelInfo = null;
    /**
     * Device type code of the selected category, taken from Utility.getDeviceTypeCode, or 241 when
     * category id 61442 is chosen. It picks the Condition kind, the file name prefix and the
     * filtering in completeGetVitalData.
     */
    private int categoryType;
    // select date
    private static String dateSuffix = "01000000";
    private TextView startDateText;
    private TextView endDateText;
    /**
     * Month fields are 0-based as in Calendar (0 is January). The pickers never compare start with
     * end, so the range is only checked in exportCsv.
     */
    private int startYear;
    private int startMonth;
    private int endYear;
    private int endMonth;
    /**
     * Parallel lists: categoryNames holds the strings shown in the category dialog and categoryIds
     * the export index id at the same position. loadCategories only appends, so every caller
     * clears both first.
     */
    ArrayList categoryNames = new ArrayList();
    ArrayList categoryIds = new ArrayList();
    /**
     * Index into both lists above. It keeps its old value, 0 at first, when the shown category
     * text matches no name.
     */
    private int selectedCategoryIndex;
    private TextView categoryText;
    /**
     * Range bounds in the form returned by TimeUtil.getLongTimeWithCalendar. endMillis is -1 when
     * the end month is the current month, which leaves the range open at the top.
     */
    private long startMillis;
    private long endMillis;
    private Calendar endCalendar;
    private Calendar startCalendar;
    /**
     * Condition of the export in flight. completeGetVitalData drops any result whose condition
     * differs and clears this field after writing, so late or repeated callbacks are ignored.
     */
    private Condition condition;
    /**
     * Fetched rows for the export in flight, possibly replaced by a filtered copy.
     * filteredVitalData is only filled for category type 1 outside category 257, and both are
     * cleared after the CSV is written.
     */
    private ArrayList vitalDataList;
    private ArrayList filteredVitalData;

    // picked value
    private int pickedYear = 0;
    private int pickedMonth = 0;

    /**
     * Closes the dialog and reacts to the current system error code.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();

            // Codes 2002 and 2010 end the app, 3004 opens the version-up dialog with argument 2,
            // and any other code only closes the dialog.
            if (mSystemErrorCode == 2002 || mSystemErrorCode == 2010) {

                onAppFinish();

            } else if (mSystemErrorCode == 3004) {
                showVersionUpDialog(2);
            }
            DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * build Search Condition
     *
     * @return condition, or null if no category is loaded or the category has no type list
     */
    private Condition buildCondition(long startTime, long endTime) {

        Condition condition;

        // Category type 4 uses Condition kind 6; every other type uses kind 8.
        if (categoryType == 4) {
            condition = new Condition(6);
        } else {
            condition = new Condition(8);
        }

        condition.setPeriod(0);

        // A single device entry with -1 ids and a null serial, the same values loadCategories
        // passes in its equipment query.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(-1);
        deviceInfo.setSerialId(null);
        deviceInfo.setUserId(-1);

        ArrayList deviceList = new ArrayList();

        int[] typeList;
        // Guards the list lookup. With categoryIds empty, because loadCategories failed or found
        // nothing, index 0 is out of range, so null is returned and exportCsv shows the no-data
        // dialog.
        if (selectedCategoryIndex >= categoryIds.size()) {
            return null;
        }
        // Category id 292 takes the type list that includes optional types; every other category
        // takes the list for categoryType. A null list makes the whole condition null.
        if (((int) categoryIds.get(selectedCategoryIndex)) == 292) {
            typeList = ExportCsvUtil.getDataTypesWithOptional();
        } else {
            typeList = ExportCsvUtil.getTypeListByCategory(categoryType);
        }

        if (typeList == null) {
            return null;
        }

        deviceInfo.setIndexList(typeList);

        deviceList.add(deviceInfo);

        condition.setDeviceList(deviceList);

        // Time
        if (categoryType != 241) {
            condition.setStartTime(startTime);
            if (endTime >= 0) {
                condition.setEndTime(endTime);
            }
        } else {
            condition.setStartTime(1);
        }

        // Only category type 2 sets the checked flag.
        if (categoryType == 2) {
            condition.setChecked(true);
        }

        condition.setValid(true);
        condition.setSortOrder(-1);

        return condition;
    }

    /**
     * Use the database and load those categories which has data
     */
    private boolean loadCategories() {

        // Returns false only when the equipment query throws. onCreate then leaves the category
        // row inert, and showCategoryDialog shows nothing.
        VitalDataManager vdm = VitalDataManager.getInstance(this);
        EquipmentSettingCondition equipmentSettingCondition = new EquipmentSettingCondition();
        equipmentSettingCondition.setDeviceId(-1);
        equipmentSettingCondition.setDeviceSerialId(null);
        equipmentSettingCondition.setDeviceUserId(-1);
        SparseArray dataMap = new SparseArray();
        dataMap.put(0, null);
        equipmentSettingCondition.setDataMap(dataMap);

        ArrayList list = null;
        try {
            list = vdm.getEquipmentSettings(equipmentSettingCondition);
        } catch (IllegalArgumentException | SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "showSelectCategory() " + e.getMessage());
            return false;
        }

        // itemsName collects each setting's device type id (not a name), possibly repeated.
        // itemsValue collects the distinct sub-item values of those devices' equipment info, and
        // devices with no equipment info add nothing to it.
        ArrayList itemsName = new ArrayList();
        ArrayList itemsValue = new ArrayList();

        if (list != null && list.size() > 0) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                EquipmentSettingData setting = (EquipmentSettingData) iterator.next();
                int id = setting.getDeviceType();
                itemsName.add(id);
                EquipmentInfo info = DataUtil.getEquipmentInfo(id);
                if (null == info) {
                    // unexpected error
                    continue; // continue to check the data type
                }
                ArrayList subItems = info.getSubItems();
                // get the right type list in the equipment
                for (Iterator iterator1 = subItems.iterator(); iterator1.hasNext(); ) {
                    VitalDataItemInfo subItemInfo = (VitalDataItemInfo) iterator1.next();
                    int subId = subItemInfo.getItemValue();
                    if (!itemsValue.contains(subId)) {
                        itemsValue.add(subId);
                    }
                }
            }
        }
        // Collect the category types that have data
        for (int type : ExportCsvUtil.exportIndexIds) {
            // Type 1 is listed whenever the display-mode check passes, even with no stored
            // equipment offering it.
            if (type == 1 && Utility.hasMatchingDisplayMode(Utility.getDeviceTypeCode(type))) {
                DebugLog.logDebugLogcat(TAG, "showSelectCategory() mCategoryNameList. " + getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(type)));
                categoryNames.add(getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(type)));
                categoryIds.add(type);
            } else {
                // Other types are listed only when a registered device offers that sub-item value.
                // The break after the first match adds each type at most once per pass.
                for (Iterator iterator1 = itemsValue.iterator(); iterator1.hasNext(); ) {
                    int id = (int) iterator1.next();
                    // check the item value in the category type list
                    if (type == id) {
                        DebugLog.logDebugLogcat(TAG, "showSelectCategory() mCategoryNameList. " + getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(id)));
                        // Id 257 is added only if at least one registered device type is not an
                        // Hbf3 model and its equipment info has timeout 1. The contains check
                        // stops it being added once per such device.
                        if (id == 257) {
                            for (Iterator iterator2 = itemsName.iterator(); iterator2.hasNext(); ) {
                                int deviceType = (int) iterator2.next();
                                EquipmentInfo info = Utility.getEquipmentInfoById(deviceType);
                                if (!Utility.isModelHbf3(deviceType) && info.getTimeout() == 1) {
                                    if (!categoryIds.contains(id)) {
                                        categoryNames.add(getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(id)));
                                        categoryIds.add(id);
                                    }
                                }
                            }
                        } else if (id == 1281) {
                            categoryNames.add(getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(id)));
                            categoryIds.add(id);
                            categoryNames.add(getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(61442)));
                            categoryIds.add(61442);
                        } else {
                            categoryNames.add(getResources().getString(ExportCsvUtil.exportIndexNameResIds.get(id)));
                            categoryIds.add(id);
                        }
                        break;
                    }
                }
            }
        }

        // Finds the current selection again by its display text, so categoryText must already be
        // set (onCreate sets it first). With no match, selectedCategoryIndex keeps its old value,
        // which may now point at a different entry in the rebuilt lists.
        String text = categoryText.getText().toString();
        for (int j = 0; j < categoryNames.size(); j++) {
            if (TextUtils.equals(text, (CharSequence) categoryNames.get(j))) {
                selectedCategoryIndex = j;
                break;
            }
        }
        return true;
    }

    /**
     * Get the file name of the CSV
     */
    private void buildCsvFile(int category, long startTime, long endTime) {
        // Stays empty for any type not in the switch, which gives a file name starting with an
        // underscore.
        String typeName = "";

        switch (category) {
            case 0:
                typeName = getResources().getString(2131952779);
                break;

            case 1:
                // Reads categoryIds at selectedCategoryIndex; exportCsv only gets here after
                // buildCondition has checked that index is in range.
                if (((int) categoryIds.get(selectedCategoryIndex)) == 292) {
                    typeName = getResources().getString(2131953045);
                } else {
                    typeName = getResources().getString(2131952780);
                }
                break;

            case 2:
                typeName = getResources().getString(2131952781);
                break;

            case 4:
                typeName = getResources().getString(2131952784);
                break;

            case 5:
                typeName = getResources().getString(2131952787);
                break;

            case 6:
                typeName = getResources().getString(2131952977);
                break;

            case 9:
                typeName = getResources().getString(2131952786);
                break;

            case 19:
                typeName = getResources().getString(2131952962);
                break;

            case 240:
                typeName = getResources().getString(2131952785);
                break;

            case 241:
                typeName = getResources().getString(2131952788);
                break;

            default:
                break;
        }

        // Each bound adds the first six characters of its decimal text. For example, a prefix T
        // with values 20240301000000 and 20240401000000 gives T_202403-202404.csv, and a value
        // shorter than six digits makes substring throw.
        String fileName = typeName + "_"
                + String.valueOf(startTime).substring(0, 6)
                + "-" + String.valueOf(endTime).substring(0, 6)
                + ".csv";

        DebugLog.logVerboseLogcat(TAG, "getCsvFile() fileName = " + fileName);
        // Only names the file. ExportCsvUtil.writeCsvFile writes it in completeGetVitalData, and
        // startMail2 attaches it.
        exportFile = new File(getExternalCacheDir(), fileName);
    }

    /**
     * Check menstruation data, has at least one data of current condition
     */
    private boolean isMenstruationDataExist2() {
        // Scans every fetched entry. It returns true when an entry's update date is at or after
        // startMillis and its sync date is before endMillis, or endMillis is negative. It is used
        // only for category type 241, whose query carries no date range.
        DebugLog.logVerboseLogcat(TAG,
                "isMenstruationDataExist() checkDate start:"
                        + startMillis + " end:" + endMillis);

        boolean ret = false;
        for (Iterator iterator = vitalDataList.iterator(); iterator.hasNext(); ) {
            VitalData vitalData = (VitalData) iterator.next();
            if (startMillis <= vitalData.getUpdateDate() && (vitalData.getSyncDate() < endMillis || endMillis < 0)) {
                // found at least one data
                ret = true;
            }
        }

        DebugLog.logVerboseLogcat(TAG, "isMenstruationDataExist() end ret = " + ret);
        return ret;
    }

    /**
     * Display the category selection Dialog
     */
    private void showCategoryDialog() {
        // The lists are rebuilt on each open so they reflect the current equipment settings. On a
        // failed load no dialog appears.
        categoryNames.clear();
        categoryIds.clear();
        if (!loadCategories()) {
            return;
        }

        // items shares its indices with categoryIds, so the clicked position indexes both.
        final String[] items = (String[]) categoryNames.toArray(new String[0]);

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(2131952763)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logDebugLogcat(TAG, "showSelectCategory() onClick which =  " + which);
                final String newCategory = items[which];
                int id = (int) categoryIds.get(which);
                DebugLog.logDebugLogcat(TAG, "showSelectCategory() newCategory =  " + newCategory);
                DebugLog.logDebugLogcat(TAG, "showSelectCategory() index =  " + id);

                // Choosing a category updates only the index, type and label; no export runs until
                // output is pressed.
                selectedCategoryIndex = which;

                if (id == 61442) {
                    categoryType = 241;
                } else {
                    categoryType = Utility.getDeviceTypeCode(id);
                }
                categoryText.setText(newCategory);
                DebugLog.logDebugLogcat(TAG, "showSelectCategory() mCurrentCategory =  " + categoryType);
            }
        }).setCancelable(true).show();
    }


    private void showEndDatePicker() {
        // Reset so that pressing OK without turning the wheels keeps the stored endYear/endMonth.
        pickedYear = 0;
        pickedMonth = 0;
        // The date-set listener stores a 0-based month directly, while the OK handler below reads
        // the shared picked fields.
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                endYear = year;
                endMonth = month;
            }
        }, endYear, endMonth, -1);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131953585),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DebugLog.logUser(TAG, "onClick() Start - Cancle Button Clicked");
                        DebugLog.logUser(TAG, "onClick() End - Cancle Button Clicked");
                    }
                });
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(2131953584),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");

                        // pickedYear and pickedMonth are shared by both pickers. They hold a
                        // 1-based month, and 0 means no date has been changed in this picker yet.
                        // The OK handler converts the month back to 0-based.
                        if (pickedYear != 0 && pickedMonth != 0) {
                            endYear = pickedYear;
                            endMonth = pickedMonth - 1;
                        }
                        DebugLog.logDebugLogcat(TAG, "ExportDataSettingActivity onClick() End - OK mEndYear/mEndMonth " + endYear + "/" + endMonth);
                        // Pads the 1-based month to two digits, e.g. endYear 2024 and endMonth 0
                        // give "2024" + "01" + dateSuffix, that is 20240101000000, for
                        // DateUtil.formatDate.
                        String endTime = String.valueOf(endYear) + (((endMonth + 1) < 10) ? "0" + String.valueOf(endMonth + 1) : String.valueOf(endMonth + 1)) + dateSuffix;

                        long endTimeMili = Long.parseLong(endTime);

                        endDateText.setText(DateUtil.formatDate(endTimeMili));
                        endDateText.invalidate();

                        DebugLog.logUser(TAG, "onClick() date : ");
                        DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
                    }
                });

        DatePicker datePicker = datePickerDialog.getDatePicker();

        try {
            // Limits the wheels to 2010-11-01 through now. If parsing throws, neither bound is set
            // and the error is only logged.
            datePicker.setMinDate(DateUtil.parseDate("20101101", "yyyyMMdd").getTime());
            datePicker.setMaxDate(new Date().getTime());
        } catch (ParseException e) {
            DebugLog.logErrorMessage(TAG, "onClick() ParseException");
        }

        // Opens on day 1 of the stored month. Each wheel change writes the shared picked fields
        // with a 1-based month.
        datePicker.init(endYear, endMonth, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickedYear = year;
                pickedMonth = monthOfYear + 1;
            }
        });

        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setTitle(2131952769);
        datePickerDialog.show();
    }

    private void showStartDatePicker() {

        // Same flow as the end picker, but it writes startYear/startMonth.
        pickedYear = 0;
        pickedMonth = 0;
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                startYear = year;
                startMonth = month;
            }
        }, startYear, startMonth, -1);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131953585),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DebugLog.logUser(TAG, "onClick() Start - Cancle Button Clicked");
                        DebugLog.logUser(TAG, "onClick() End - Cancle Button Clicked");
                    }
                });
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(2131953584),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");

                        if (pickedYear != 0 && pickedMonth != 0) {
                            startYear = pickedYear;
                            startMonth = pickedMonth - 1;
                        }
                        DebugLog.logDebugLogcat(TAG, "ExportDataSettingActivity onClick() End - OK mStartYear/mStartMonth " + startYear + "/" + startMonth);
                        // Uses the same year, two-digit month and dateSuffix format as onCreate,
                        // so both date labels render alike.
                        String startTime = String.valueOf(startYear) + (((startMonth + 1) < 10) ? "0" + String.valueOf(startMonth + 1) : String.valueOf(startMonth + 1)) + dateSuffix;

                        long startTimeMili = Long.parseLong(startTime);

                        startDateText.setText(DateUtil.formatDate(startTimeMili));
                        startDateText.invalidate();

                        DebugLog.logUser(TAG, "onClick() date : ");
                        DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
                    }
                });

        DatePicker datePicker = datePickerDialog.getDatePicker();

        try {
            datePicker.setMinDate(DateUtil.parseDate("20101101", "yyyyMMdd").getTime());
            datePicker.setMaxDate(new Date().getTime());
        } catch (ParseException e) {
            DebugLog.logErrorMessage(TAG, "onClick() ParseException");
        }

        datePicker.init(startYear, startMonth, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickedYear = year;
                pickedMonth = monthOfYear + 1;
            }
        });

        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setTitle(2131952768);
        datePickerDialog.show();

    }

    /**
     * Launch Mail application to send Export Data
     */
    private void startMail2() {
        // Builds a send intent for any application type. If no activity can take it, a notice is
        // shown and nothing is sent, leaving the written CSV in the cache.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager pm = getPackageManager();
        List infoAL = pm.queryIntentActivities(intent, 0);
        int size = infoAL.size();
        if (size == 0) {
            AlertDialog dialog = DialogHelper.createNotExistMailAppDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
                            DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
                        }
                    },
                    null);
            dialog.show();
            return;
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(2131952766));

        Uri uri;
        // A setting of 2 defers to the regional attach file type, which then chooses among the
        // same three branches below.
        int outputType = SettingManager.getInstance()
                .getAppSetting(this).getOutputType();
        if (outputType == 2) {
            outputType = ConfigManager.getInstance().getRegionalConfig().getAttachFileType();
        }

        if (outputType == 1) {
            DebugLog.logVerboseLogcat(TAG, "startMail() FileProvider ");

            // FileProvider.getUriForFile throws IllegalArgumentException if this authority's
            // configured paths do not cover the external cache directory.
            uri = FileProvider.getUriForFile(this, "jp.co.ixdadex.healthcare.ixdadex_connect.fileprovider", new File(IxdadexConnectApplication.getContext().getExternalCacheDir() + "/" + exportFile.getName().trim()));
        } else if (outputType == 2) {
            DebugLog.logVerboseLogcat(TAG, "startMail()  file:// ");

            uri = Uri.parse("file://" + IxdadexConnectApplication.getContext().getExternalCacheDir() + "/" + exportFile.getName().trim());
        } else {
            DebugLog.logVerboseLogcat(TAG, "startMail() CsvFileContentProvider ");

            // Any other value uses the csvcontentprovider authority with only the trimmed file
            // name as the path.
            uri = Uri.parse("content://jp.co.ixdadex.healthcare.ixdadex_connect.csvcontentprovider/" + exportFile.getName().trim());
        }

        // Read and write grants let the receiving app open the attachment URI given in
        // EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    /**
     * load the data from the database and write them into a CSV file
     */
    private void exportCsv() {
        // Start is midnight on day 1 of the start month with milliseconds cleared, so the same
        // selection always gives the same bound.
        startCalendar.set(startYear, startMonth, 1, 0, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startMillis = TimeUtil.getLongTimeWithCalendar(startCalendar);
        // -1 keeps the range open-ended unless the end month differs from the current month.
        endMillis = -1;

        endCalendar = Calendar.getInstance(TimeZone.getDefault());
        int year = endCalendar.get(Calendar.YEAR);
        int month = endCalendar.get(Calendar.MONTH);

        // For any other end month, the bound becomes day 1 of the following month. Calendar is
        // lenient, so endMonth 11 of 2023 makes set(2023, 12, 1) roll over to January 1, 2024.
        if (year != endYear || month != endMonth) {
            endCalendar.set(Calendar.YEAR, endYear);
            endCalendar.set(Calendar.MONTH, endMonth);
            endCalendar.set(endYear, endMonth + 1, 1, 0, 0, 0);
            endCalendar.set(Calendar.MILLISECOND, 0);
            endMillis = TimeUtil.getLongTimeWithCalendar(endCalendar);
        }

        // Analytics transmission Export CSV Tap
        FirebaseAnalyticsManager.getInstance(getApplicationContext())
                .sendExportCsvTap(categoryType, startCalendar, endCalendar);

        // Tracking, like the analytics call just above, runs on every tap, before the range check
        // below can reject the request.
        TrackingUtility.getInstance().sendOutputMeasuredData(this.getApplicationContext());

        // Rejects an end month earlier than the start, e.g. start 2024/03 with end 2024/02. Equal
        // months are allowed.
        if (endYear < startYear || (endYear == startYear && endMonth < startMonth)) {
            DebugLog.logDebugLogcat(TAG, "ExportDataSettingActivity() mEndYear < mStartYear");
            AlertDialog dialog = DialogHelper.createCsvOutErrorDialog(this);
            dialog.show();
            return;
        }

        // Kept in the field so completeGetVitalData can match the answer to this request.
        condition = buildCondition(startMillis, endMillis);
        if (condition == null) {
            DebugLog.logDebugLogcat(TAG, "ExportDataSettingActivity() mCondition is null");
            AlertDialog dialog = DialogHelper.createVitalDataZeroDialog(this);
            dialog.show();
            return;
        }

        // Moves endCalendar from the following month back to the chosen month for the file name.
        // January 1, 2024 becomes December 1, 2024 after setting month 11, then December 1, 2023
        // after setting the year. When the range is open-ended, endCalendar still holds the
        // current time.
        if (endMillis >= 0) {
            endCalendar.set(Calendar.MONTH, endMonth);
            endCalendar.set(Calendar.YEAR, endYear);
        }

        buildCsvFile(categoryType, startMillis, TimeUtil.getLongTimeWithCalendar(endCalendar));

        // Starts the fetch, whose result arrives in completeGetVitalData. The progress bar is
        // shown only for return code 0.
        int ret = MainController.getInstance2(mActivity).getVitalData2(condition);
        if (ret == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The callback for getting data
     */
    @Override
    public void completeGetVitalData(ResultInfo resultInfo, final DataModel dataModel) {
        if (resultInfo == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() ResultInfo is null");
            return;
        }

        // A success code with no model is only logged here; the null model gets the no-data dialog
        // on the UI thread below.
        int ret = resultInfo.getResultCode();
        if (ret == 0 && dataModel == null) {
            DebugLog.logDebugLogcat(TAG, "completeGetVitalData() dataModel is null");
        }

        // Drops results that do not belong to the pending export, either because none is pending
        // or because the model's condition differs. A null model passes this check.
        if (condition == null || (dataModel != null && !condition.equals(dataModel.getCondition()))) {
            DebugLog.logDebugLogcat(TAG, "completeGetVitalData() condition is different");
            return;
        }

        // The remaining work touches views and shows dialogs, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (dataModel == null) {
                    DebugLog.logErrorMessage(TAG, "completeGetVitalData() dataModel is null");
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    DialogHelper.createVitalDataZeroDialog(mActivity).show();
                    return;
                }

                vitalDataList = dataModel.getVitalDataList();
                if (vitalDataList == null || vitalDataList.size() < 1) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    DebugLog.logDebugLogcat(TAG, "completeGetVitalData() no data return");
                    DialogHelper.createVitalDataZeroDialog(mActivity).show();
                    return;
                }

                // Type 241's query had no date range, so the chosen months are enforced here.
                if (categoryType == 241) {
                    if (!isMenstruationDataExist2()) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        DebugLog.logDebugLogcat(TAG, "completeGetVitalData() no menstruation data return");
                        DialogHelper.createVitalDataZeroDialog(mActivity).show();
                        return;
                    }
                }

                // The selected export index id, used both to split body data by model below and as
                // an argument to the CSV writer.
                int category = (int) categoryIds.get(selectedCategoryIndex);
                ArrayList fit = new ArrayList();
                ArrayList ordinary = new ArrayList();

                // Fit with existing device.
                if (categoryType == 1) {
                    // Category 257 keeps the 257 entries from non-Hbf3 equipment and drops the
                    // Hbf3 ones, and needs at least one kept entry. filteredVitalData stays null
                    // on this path.
                    if (category == 257) {
                        for (Iterator iterator = vitalDataList.iterator(); iterator.hasNext(); ) {
                            VitalData vitalData = (VitalData) iterator.next();
                            if (vitalData.getIndexId() == 257) {
                                if (!Utility.isModelHbf3(vitalData.getEquipmentId())) {
                                    fit.add(vitalData);
                                    ordinary.add(vitalData);
                                }
                            } else {
                                ordinary.add(vitalData);
                            }
                        }

                        if (fit.size() < 1) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            DialogHelper.createVitalDataZeroDialog(mActivity).show();
                            return;
                        }
                        vitalDataList = ordinary;
                    } else {
                        // Every other type-1 category keeps only Hbf3 257 entries, also handing
                        // them to the writer as filteredVitalData, and needs at least one.
                        for (Iterator vitalIterator = vitalDataList.iterator(); vitalIterator.hasNext(); ) {
                            VitalData vitalData = (VitalData) vitalIterator.next();
                            if (vitalData.getIndexId() == 257) {
                                if (Utility.isModelHbf3(vitalData.getEquipmentId())) {
                                    fit.add(vitalData);
                                    ordinary.add(vitalData);
                                }
                            } else {
                                ordinary.add(vitalData);
                            }
                        }
                        if (fit.size() < 1) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            DialogHelper.createVitalDataZeroDialog(mActivity).show();
                            return;
                        }
                        if (filteredVitalData == null) {
                            filteredVitalData = new ArrayList();
                        }
                        filteredVitalData = fit;
                        vitalDataList = ordinary;
                    }
                }

                DebugLog.logDebugLogcat(TAG, "completeGetVitalData() mVitalDataList = " + vitalDataList.size());
                // Writes the file on the UI thread. It then clears the pending state, so later
                // callbacks for this condition are ignored, and only after that opens the send
                // intent.
                ExportCsvUtil.writeCsvFile(vitalDataList, categoryType, exportFile, startMillis, endMillis, category, filteredVitalData);
                condition = null;
                vitalDataList = null;
                filteredVitalData = null;
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                startMail2();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logInbound(1, TAG, "onCreate() Start ");

        setContentView(2131558705);

        View root = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(root, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        categoryNames.clear();
        categoryIds.clear();

        // Default range: the end is the current month and the start is the month before.
        endCalendar = Calendar.getInstance(TimeZone.getDefault());
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH);

        startCalendar = Calendar.getInstance(TimeZone.getDefault());
        startCalendar.set(endYear, endMonth - 1, 1); // start one month before the end
        // Calendar normalises an out-of-range month, so for January endMonth 0 gives set(year, -1,
        // 1), read back as December of the previous year, e.g. January 2024 gives December 2023.
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(2131952760);
            actionBar.setHomeAsUpIndicator(2131231447);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The panel's first int value and its equipment id decide the category shown at first.
            panelInfo = (IndexDataInfo) intent.getSerializableExtra("panel_info");
        }

        // getDeviceTypeCode maps the panel's index id to the category type used throughout this
        // screen.
        int type = panelInfo.getIntValues()[0];
        categoryType = Utility.getDeviceTypeCode(type);
        int equipmentId = panelInfo.getEquipmentId();
        String currentCategory = "";

        switch (categoryType) {
            case 0:
                currentCategory = getResources().getString(2131952171);
                break;

            case 1:
                // The type 1 label depends on whether the panel's equipment is an Hbf3 model.
                if (Utility.isModelHbf3(equipmentId)) {
                    currentCategory = getResources().getString(2131952173);

                } else {
                    currentCategory = getResources().getString(2131953977);
                }
                break;

            case 2:
                currentCategory = getResources().getString(2131952773);
                break;

            case 4:
                currentCategory = getResources().getString(2131952448);
                break;

            case 5:
                currentCategory = getResources().getString(2131952213);
                break;

            case 6:
                currentCategory = getResources().getString(2131952539);
                break;

            case 9:
                currentCategory = getResources().getString(2131953659);
                break;

            case 19:
                currentCategory = getResources().getString(2131952241);
                break;

            case 240:
                currentCategory = getResources().getString(2131953978);
                break;

            // Types not listed, including 241, leave the label empty.
            default:
                break;
        }

        // Must be set before loadCategories below, which finds the selection by this text.
        categoryText = (TextView) findViewById(R.id.category);
        categoryText.setText(currentCategory);

        // e.g. startYear 2023 and startMonth 11 give "2023" + "12" + dateSuffix, that is
        // 20231201000000.
        String tempDate = String.valueOf(startYear) + (((startMonth + 1) < 10) ? "0" + String.valueOf(startMonth + 1) : String.valueOf(startMonth + 1)) + dateSuffix;

        long startTime = Long.parseLong(tempDate);

        startDateText = (TextView) findViewById(R.id.start_date);
        startDateText.setText(DateUtil.formatDate(startTime));

        tempDate = String.valueOf(endYear) + (((endMonth + 1) < 10) ? "0" + String.valueOf(endMonth + 1) : String.valueOf(endMonth + 1)) + dateSuffix;

        long endTime = Long.parseLong(tempDate);

        endDateText = (TextView) findViewById(R.id.end_date);
        endDateText.setText(DateUtil.formatDate(endTime));

        // Category Area
        LinearLayout currentCategoryView = (LinearLayout) findViewById(R.id.current_category);
        // This first load also fills the lists that buildCondition and buildCsvFile read, even if
        // the dialog is never opened. With one category, none, or a failed query, the row gets no
        // click handler.
        if (loadCategories() && categoryNames.size() > 1) {
            currentCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logUser(TAG, "onClick() Start - Category Select Clicked");
                    Utility.disableViewTemporarily(view);
                    showCategoryDialog();
                    DebugLog.logUser(TAG, "onClick() End - Category Select  Clicked");
                }
            });
        }

        // start date picker
        LinearLayout startDate = (LinearLayout) findViewById(R.id.start_date_Layout);
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logUser(TAG, "onClick() Start - StartDate Select Clicked");
                Utility.disableViewTemporarily(view);
                showStartDatePicker();
                DebugLog.logUser(TAG, "onClick() End - StartDate Select  Clicked");
            }
        });
        // end date picker
        LinearLayout endDate = (LinearLayout) findViewById(R.id.end_date_Layout);
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logUser(TAG, "onClick() Start - EndDate Select Clicked");
                Utility.disableViewTemporarily(view);
                showEndDatePicker();
                DebugLog.logUser(TAG, "onClick() End - EndDate Select  Clicked");
            }
        });
        // output button
        Button output = (Button) findViewById(R.id.output);
        // Only this view is null-checked; without it no export can be started.
        if (output != null) {
            output.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logUser(TAG, "onClick() - Output Button Clicked");
                    Utility.disableViewTemporarily(view);
                    exportCsv();
                }});
        }

        DebugLog.logInbound(2, TAG, "onCreate() End ");
    }

    @Override
    public void onDestroy() {
        // Utility.deleteCacheCsvFiles runs on every destroy, including one caused by a
        // configuration change, before the base class tears down.
        Utility.deleteCacheCsvFiles();
        super.onDestroy();
    } // onDestroy

    @Override
    public void onResume() {
        super.onResume();
    } // onResume
}
