/*
 * Lets the user create a new reminder or edit a stored one, and the intent's reminder_seq decides
 * which, with -1 meaning new. onCreate loads or builds a ReminderItem in initViews. Each setup
 * method then fills one row from that shared item and wires a dialog or listener that writes edits
 * back into it. The action bar button hands the item to ReminderManager as an add or an update and
 * then finishes, while the delete row and the monitoring switch act on ReminderManager at once. A
 * 600 ms lock, shared by the time, repeat, message and delete rows, ignores repeated taps while a
 * dialog is opening.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.KeyboardUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ReminderEditActivity extends BaseActivity {

    private final static String logTag = DebugLog.describeClass(ReminderEditActivity.class);

    /**
     * -1 stands for a new reminder. Any other value is the sequence used to load the item, and it
     * makes the action bar button update rather than add.
     */
    private int reminderSeq = -1;
    private ReminderItem reminderItem = null;
    /**
     * Cleared by lockInputBriefly and set back 600 ms later. Rows that check it drop any taps that
     * arrive in between.
     */
    private boolean inputEnabled = true;
    private TextView timeText;
    private TextView repeatText;
    private TextView messageText;

    private String[] repeatLabels;
    private String[] typeLabels;

    /**
     * Working copy of the repeat days, indexed like ReminderItem.getWeekdayNames() and
     * repeatLabels. It is rebuilt from the item each time the repeat dialog opens, so cancelling
     * the dialog leaves the item untouched.
     */
    private boolean[] repeatChecked;
    private AlertDialog repeatDialog;

    private AlertDialog messageDialog;

    private View repeatRow;
    private View typeRow0;
    private View typeRow1;
    private View messageRow;
    private View saveRow; // 削除ボタン扱い
    private RadioButton typeRadio0;
    private RadioButton typeRadio1;

    private LinearLayout monitorLayout;
    private Switch monitorSwitch;
    private TextView monitorGuideText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra also falls back to -1, so the screen then behaves as if creating a
            // new reminder.
            reminderSeq = intent.getIntExtra("reminder_seq", -1);
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (reminderSeq == -1) {
                actionBar.setTitle(getResources().getString(2131952810));
            } else {
                actionBar.setTitle(getResources().getString(2131952812));
            }

            actionBar.setHomeAsUpIndicator(2131230952);
            actionBar.setDisplayHomeAsUpEnabled(true);

            createCustomActionBarButton(actionBar, 2131953831, 1, false);
            // The button starts dimmed here and is set to full opacity at the end of initViews,
            // once the item exists.
            setEnabledCustomActionBarButton(1, 0.3F); // 初期は無効っぽい表現
        }

        setContentView(2131558960);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // initViews must run before the setup calls, because each of them reads reminderItem and
        // the views it looks up.
        initViews();

        setupTimeClick();
        setupRepeatClick();
        // Type selection runs before the message and monitor calls because it replaces the -1 type
        // of a new item. Run earlier, updateMonitorSection would take its error branch and hide
        // the monitoring controls.
        setupTypeSelection();
        setupMessageClick();
        updateMonitorSection();
        setupSaveClick();
    }

    @Override
    protected void onDestroy() {
        // Only references are dropped and nothing is saved here. Leaving without the action bar
        // button discards pending edits, apart from monitor switch taps, which were already
        // stored.
        reminderItem = null;
        repeatDialog = null;
        messageDialog = null;
        super.onDestroy();
    }

    private void initViews() {
        timeText = (TextView)findViewById(2131364144);
        repeatText = (TextView)findViewById(2131364146);
        messageText = (TextView)findViewById(2131364145);

        repeatRow = findViewById(2131364279);
        typeRow0 = findViewById(2131364277);
        typeRow1 = findViewById(2131364276);
        messageRow = findViewById(2131364278);
        saveRow = findViewById(2131364275);

        typeRadio0 = (RadioButton)findViewById(2131363525);
        typeRadio1 = (RadioButton)findViewById(2131363524);

        monitorLayout = (LinearLayout)findViewById(2131363119);
        monitorSwitch = (Switch)findViewById(2131363791);
        monitorGuideText = (TextView)findViewById(2131363948);

        // The label order must match ReminderItem.getWeekdayNames(), since the repeat dialog uses
        // the same index for the label shown and for the weekday key written back.
        repeatLabels = new String[]{
                getResources().getString(2131952400),
                getResources().getString(2131952399),
                getResources().getString(2131952423),
                getResources().getString(2131952424),
                getResources().getString(2131952425),
                getResources().getString(2131952426),
                getResources().getString(2131952427)
        };

        // Index 0 and 1 belong to typeRow0/typeRadio0 and typeRow1/typeRadio1. Each label is
        // passed to Utility.getUnitTypeIndex to get the type value that is stored.
        typeLabels = new String[]{
                getResources().getString(2131952824),
                getResources().getString(2131952825)
        };

        if (reminderSeq == -1) {
            reminderItem = createNewItem();
        } else {
            // Every setup call after initViews dereferences reminderItem, so this lookup must
            // yield an item.
            reminderItem = ReminderManager.getInstance().getReminder(getApplicationContext(), reminderSeq);
        }

        setEnabledCustomActionBarButton(1, 1.0F);
    }

    // 連打防止のため入力を一時的に無効化
    private void lockInputBriefly() {
        inputEnabled = false;
        // The Handler is bound to the calling thread's looper, here the UI thread, so the reset
        // runs there after 600 ms. A tap arriving meanwhile is dropped, not queued.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, 600);
    }

    @Override
    public void customActionBarButtonClickEvent() {
        // This is the same -1 test used for the title: without a sequence the item is added,
        // otherwise the stored entry is replaced.
        if (reminderSeq == -1) {
            ReminderManager.getInstance().addReminder(getApplicationContext(), reminderItem);
        } else {
            ReminderManager.getInstance().updateReminder(getApplicationContext(), reminderItem);
        }
        SettingManager.getInstance().setReminderChanged(this, true);
        finish();
    }

    /**
     * Builds the label from today's date and the item's hour and minute. For example, 7 and 5
     * give 07:05 in the format from resources.
     */
    private String formatTimeLabel() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, reminderItem.getHour());
        calendar.set(Calendar.MINUTE, reminderItem.getMinute());
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(IxdadexConnectApplication.getContext().getResources().getString(2131951860),
                        Locale.getDefault()
                );
        return simpleDateFormat.format(date);
    }

    private ReminderItem createNewItem() {
        ReminderItem item = new ReminderItem();
        // Slot -1 marks an item that is not yet stored, and setupSaveClick hides the delete row
        // for it.
        item.setSlot(-1);

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        item.setHour(hour);
        item.setMinute(minute);
        // Type -1 is a placeholder that setupTypeSelection replaces with the second type. The
        // empty label is then filled by updateMessageText with that type's default text.
        item.setType(-1);
        item.setLabel("");

        repeatChecked = new boolean[ReminderItem.getWeekdayNames().length];

        // A new reminder starts with every weekday switched on. LinkedHashMap keeps the weekday
        // order from getWeekdayNames().
        LinkedHashMap<String, Boolean> days = new LinkedHashMap<>();
        for (String s : ReminderItem.getWeekdayNames()) {
            days.put(s, true);
        }

        item.setDays(days);
        // The silent flag starts from the regional transfer_monitoring setting, the same one
        // updateMonitorSection checks before offering the switch.
        item.setSilent(ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("transfer_monitoring"));
        return item;
    }

    private boolean[] toRepeatFlags(ReminderItem item) {
        boolean[] flags = new boolean[ReminderItem.getWeekdayNames().length];
        for (int i = 0; i < ReminderItem.getWeekdayNames().length; i++) {
            // Days missing from the map stay false. An item with an empty map therefore opens the
            // dialog with nothing checked and its OK button disabled.
            Boolean value = (Boolean) item.getDays().get(ReminderItem.getWeekdayNames()[i]);
            if (value != null) {
                flags[i] = value;
            }
        }
        return flags;
    }

    /**
     * Returns true when label equals either type's default text. updateMessageText uses this to
     * tell default text, which follows the type, from text the user typed, which is kept. label
     * must not be null.
     */
    private boolean isPlaceholderMessage(String label) {
        boolean measureOrNotify = false;

        String measureString = getResources().getString(2131952828);
        measureOrNotify = label.equals(measureString);

        String notifyString = getResources().getString(2131952829);
        if (label.equals(notifyString)) {
            measureOrNotify = true;
        }

        return measureOrNotify;
    }

    /**
     * True if at least one entry is set. An empty array gives false.
     */
    private boolean hasAnyRepeatDay(boolean[] checks) {
        boolean any = false;
        for (boolean b : checks) {
            if (b) {
                any = true;
            }
        }
        return any;
    }

    private void setupSaveClick() {
        // A new item has no slot to delete, so the row is hidden and no listener is attached.
        if (reminderItem.getSlot() == -1) {
            saveRow.setVisibility(View.GONE);
            return;
        }

        saveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEnabled) {
                    return;
                }
                lockInputBriefly();

                // The delete runs only for a loaded reminder and uses the item's slot, not
                // reminderSeq. Either way the screen closes without going through the save path.
                if (reminderSeq > -1) {
                    ReminderManager.getInstance().deleteReminder(mActivity, reminderItem.getSlot());
                }

                finish();
            }
        });
    }

    private void setupMessageClick() {
        messageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEnabled) {
                    return;
                }
                lockInputBriefly();

                final DialogSeeds seeds = DialogSeeds.ReminderMessageInput;

                View dialogView = getLayoutInflater().inflate(2131558613, null);
                final EditText editText = (EditText)dialogView.findViewById(2131362507);

                TextView guideText = (TextView)dialogView.findViewById(2131362465);
                guideText.setText(2131952839);

                // Caps the message at 50 characters, whether typed or pasted.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                // Prefills the field with the current label, which may be a type's default text.
                // The negative button only dismisses and leaves the item unchanged.
                editText.setText(reminderItem.getLabel());

                messageDialog = new AlertDialog.Builder(mActivity, 2132017663)
                        .setTitle(seeds.getTitleResId())
                        .setView(dialogView)
                        .setPositiveButton(seeds.getPositiveButtonResId(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.logUser(logTag, "onClick() mMessageDialog");

                                // Leading and trailing whitespace is removed before storing. The
                                // row shows the result directly, so an all-blank entry leaves the
                                // row empty instead of showing the fallback text that
                                // updateMessageText uses.
                                reminderItem.setLabel(StringUtil.trimWhitespace(editText.getText().toString()));
                                messageText.setText(reminderItem.getLabel());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(seeds.getNegativeButtonResId(), null)
                        .create();

                // The keyboard is requested in the show callback, once the dialog window exists,
                // so the edit field opens ready for typing.
                messageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        KeyboardUtils.showKeyboard(mActivity, editText);
                    }
                });

                // Outside touches do not close the dialog, so the text is only kept or dropped
                // through its buttons.
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.show();
            }
        });
    }

    private void setupRepeatClick() {
        // Long day lists are cut with an ellipsis at the end.
        repeatText.setEllipsize(TextUtils.TruncateAt.END);
        repeatText.setText(Utility.getReminderRepeatText(reminderItem.getDays()));

        repeatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEnabled) {
                    return;
                }
                lockInputBriefly();

                // Starts from the item's stored days each time, so changes made before a cancel
                // are not carried over.
                repeatChecked = toRepeatFlags(reminderItem);

                final DialogSeeds seeds = DialogSeeds.ReminderRepeatCheck;

                repeatDialog = new AlertDialog.Builder(mActivity, 2132017663)
                        .setTitle(seeds.getTitleResId())
                        .setMultiChoiceItems(repeatLabels, repeatChecked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                DebugLog.logUser(logTag, "onClick() setMultiChoiceItems i[" + which + "], b[" + isChecked + "]");
                                // Keeps the working copy in step and disables OK whenever the last
                                // checked day is cleared. For example, with only one day checked,
                                // unchecking it makes hasAnyRepeatDay false and OK stays disabled
                                // until a day is checked again.
                                repeatChecked[which] = isChecked;

                                boolean enableOk = hasAnyRepeatDay(repeatChecked);
                                Button positive = repeatDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                positive.setEnabled(enableOk);
                            }
                        })
                        .setPositiveButton(seeds.getPositiveButtonResId(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.logUser(logTag, "onClick() setPositiveButton id[" + which + "]");

                                for (int i = 0; i < ReminderItem.getWeekdayNames().length; i++) {
                                    // Each flag is written back under its weekday name,
                                    // overwriting the map entry even for days that did not change.
                                    reminderItem.getDays().put(ReminderItem.getWeekdayNames()[i], repeatChecked[i]);
                                }

                                repeatText.setText(Utility.getReminderRepeatText(reminderItem.getDays()));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(seeds.getNegativeButtonResId(), null)
                        .create();

                repeatDialog.setCanceledOnTouchOutside(false);
                repeatDialog.show();

                // The dialog's buttons exist only once it is shown, so the initial OK state is set
                // after show(). getButton returns null before that.
                Button positive = repeatDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setEnabled(hasAnyRepeatDay(repeatChecked));
            }
        });
    }

    private void setupTypeSelection() {
        // A new item's type -1 becomes the second type, with its radio checked, without going
        // through a row click.
        if (reminderItem.getType() == -1) {
            typeRadio0.setChecked(false);
            typeRadio1.setChecked(true);
            reminderItem.setType(Utility.getUnitTypeIndex(mActivity, typeLabels[1]));
        } else {
            // hour here holds the item's type, and 0 and 1 select the matching radio.
            int hour = reminderItem.getType();

            if (hour == 0) {
                typeRadio0.setChecked(true);
                typeRadio1.setChecked(false);
            } else if (hour == 1) {
                typeRadio0.setChecked(false);
                typeRadio1.setChecked(true);
            } else {
                // For any other stored type the method returns before attaching row listeners or
                // calling updateMessageText. The type rows then stay inert and the message row
                // keeps its layout text.
                DebugLog.logErrorMessage(logTag, "setReminderSelectType() getLabel is nothing");
                return;
            }
        }

        // These rows have no input lock. Each tap sets the type, then refreshes the message
        // default and the monitoring section, because both depend on the type.
        typeRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeRadio0.setChecked(false);
                typeRadio1.setChecked(true);
                reminderItem.setType(Utility.getUnitTypeIndex(mActivity, typeLabels[1]));
                updateMessageText();
                updateMonitorSection();
            }
        });

        typeRow0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeRadio0.setChecked(true);
                typeRadio1.setChecked(false);
                reminderItem.setType(Utility.getUnitTypeIndex(mActivity, typeLabels[0]));
                updateMessageText();
                updateMonitorSection();
            }
        });

        // Fills the message row once for the initial type. Later refreshes come from the row
        // listeners.
        updateMessageText();
    }

    private void setupTimeClick() {
        // Shows the item's time, which for a new item is the current hour and minute.
        timeText.setText(formatTimeLabel());

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEnabled) {
                    return;
                }
                lockInputBriefly();

                // The picker starts at the item's time. The item and the label change only in
                // onTimeSet.
                Dialog timePickerDialog = new CustomTimePickerDialog(
                        mActivity,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                reminderItem.setHour(hourOfDay);
                                reminderItem.setMinute(minute);
                                timeText.setText(formatTimeLabel());
                            }
                        },
                        reminderItem.getHour(),
                        reminderItem.getMinute(),
                        true
                );

                timePickerDialog.setTitle(getResources().getString(2131953767));
                timePickerDialog.setCanceledOnTouchOutside(false);
                timePickerDialog.show();
            }
        });
    }

    private void updateMonitorSection() {
        final boolean isTransMonitoring = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("transfer_monitoring");

        boolean isTransMonitoringEnable = false;
        // The switch can be offered only if at least one enabled equipment entry has a type and
        // serial id that Utility.isSupportedDevice accepts. The loop stops at the first match.
        List<EquipmentSettingData> list = Utility.getAllEquipmentSettingDataList2(this);

        for (final EquipmentSettingData esdata : list) {
            if (esdata.isEnabled()) {
                int deviceType = esdata.getDeviceType();
                String deviceKey = esdata.getDeviceSerialId();
                if (Utility.isSupportedDevice(deviceType, deviceKey)) {
                    isTransMonitoringEnable = true;
                    break;
                }
            }
        }

        // hour holds the item's type here too.
        int hour = reminderItem.getType();
        if (hour == 0) {
            // For type 0 only the guide text shows, with that type's message, and the switch is
            // hidden.
            monitorLayout.setVisibility(View.GONE);
            monitorGuideText.setVisibility(View.VISIBLE);
            monitorGuideText.setText(2131953359);
        } else if (hour == 1) {
            // Type 1 shows the switch only when the region enables transfer monitoring and a
            // supported device was found. Otherwise both views are hidden.
            if (isTransMonitoring && isTransMonitoringEnable) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the Switch's own click listener runs, the toggle has already
                        // happened, so isChecked is the new state. It is stored as silent and
                        // written through updateReminder at once, separately from the action bar
                        // save.
                        boolean isChecked = monitorSwitch.isChecked();
                        reminderItem.setSilent(isChecked);
                        ReminderManager.getInstance().updateReminder(ReminderEditActivity.this, reminderItem);
                        DebugLog.logVerboseLogcat(logTag, "setTransMonitoringAndGuide() tap sw:" + isChecked);
                    }
                };

                monitorLayout.setVisibility(View.VISIBLE);
                monitorSwitch.setChecked(reminderItem.isSilent());
                monitorGuideText.setText(2131953357);
                // This method runs again on every type change, and each call replaces the
                // listeners set by the previous one.
                monitorSwitch.setOnClickListener(listener);

                // A tap on the surrounding layout does not toggle the switch by itself. So this
                // flips the switch first and then reuses the same listener to store the new state.
                monitorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = monitorSwitch.isChecked();
                        monitorSwitch.setChecked(!isChecked);
                        listener.onClick(v);
                    }
                });
            } else {
                monitorLayout.setVisibility(View.GONE);
                monitorGuideText.setVisibility(View.GONE);
            }
        } else {
            // Any other type logs an error and hides the whole section.
            DebugLog.logErrorMessage(logTag, "setTransMonitoringAndGuide() getLabel is nothing");
            monitorLayout.setVisibility(View.GONE);
            monitorGuideText.setVisibility(View.GONE);
        }
    }

    private void updateMessageText() {
        // An empty or default label is replaced by the default for the current type, so changing
        // type swaps default text but keeps typed text. For example, if the label equals type 0's
        // default and the user taps the type 1 row, isPlaceholderMessage is true and the label
        // becomes type 1's default. A label the user typed stays as it is.
        if (TextUtils.isEmpty(reminderItem.getLabel()) || isPlaceholderMessage(reminderItem.getLabel())) {
            int hour = reminderItem.getType();

            if (hour == 0) {
                reminderItem.setLabel(getResources().getString(2131952828));
            } else if (hour == 1) {
                reminderItem.setLabel(getResources().getString(2131952829));
            } else {
                DebugLog.logErrorMessage(logTag, "updateMassageTextView() getLabel is nothing");
                // For an unknown type the method returns before touching the row.
                return;
            }
        }

        messageText.setEllipsize(TextUtils.TruncateAt.END);

        // The fallback text is shown only while the label is still empty.
        if (TextUtils.isEmpty(reminderItem.getLabel())) {
            messageText.setText(getResources().getString(2131952838));
        } else {
            messageText.setText(reminderItem.getLabel());
        }
    }
}
