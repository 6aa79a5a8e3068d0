/*
 * Shows one selection screen for an ECG measurement and hands the choice back to the calling
 * screen: symptoms, situation, posture or electrode position, picked by the display type in the
 * launching intent. initView first fills the activity-wide key-to-item table, then builds one
 * options object whose constructor reads a comma-separated key list from the regional config and
 * keeps only the keys found in that table, in config order. The options object then sets the
 * action bar, inflates one row per item into the container, registers every row's button in its
 * checkBoxes map, and restores the earlier choice from the intent. On Back or any menu item,
 * saveResult writes the current choice into a result intent before the activity closes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Every helper class is an inner class, so each uses this activity's views, intent, resources and
 * option table directly.
 */
public class EcgStatusSelectActivity extends BaseActivity {

    /** constant log tag */
    private static final String logTag = DebugLog.describeClass(EcgStatusSelectActivity.class);

    /**
     * Display type.
     */
    public enum DisplayType {
        SYMPTOMS, SITUATION, POSTURE, POSITION, UNKNOWN
    }

    /**
     * Screen-specific handler chosen in initView; it stays null when the display type is UNKNOWN,
     * so every later call on it is guarded.
     */
    OptionsBase options = null;

    /** option items by key */
    public HashMap optionItems = null;
    /**
     * Disabled before leaving when it has been set, so it stops receiving orientation callbacks
     * after the screen closes.
     */
    public OrientationEventListener orientationListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onBackPressed() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (null != options) {
            options.saveResult();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (options != null) {
            options.saveResult();
        }
        finish();
        return false;
    }

    /**
     * The order matters: the option table has to exist before an options constructor calls
     * getOptionItem, and the layout has to be set before setupActionBar, populateLayout and
     * addHeader look up views in it.
     */
    private void initView() {
        initOptionItems();
        Intent intent = getIntent();
        DisplayType displayType = (DisplayType) intent.getSerializableExtra("ecg_status_select_display_type");
        switch (displayType) {
            case SYMPTOMS:
                options = new OptionsSymptoms();
                break;
            case SITUATION:
                options = new OptionsSituation();
                break;
            case POSTURE:
                options = new OptionsPosture();
                break;
            case POSITION:
                options = new OptionsPosition();
                break;
            default:
                break;
        }
        // With no handler the method returns before setContentView, leaving the screen without
        // this layout, and Back then closes without setting a result.
        if (options == null) {
            DebugLog.logWarning(logTag, "initView() invalid DisplayType");
            return;
        }
        setContentView(R.layout.activity_ecg_status_select);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.scroll), this, true);
        LinearLayout container = findViewById(R.id.container);
        options.setupActionBar();
        // Rows and the restored selection are built before addHeader, which only changes fixed
        // views in the layout.
        options.populateLayout(container);
        options.addHeader();
    }

    public OptionItem getOptionItem(String key) {
        // Returns null when the key is absent; each constructor relies on that to drop config keys
        // that have no entry in the table.
        return (OptionItem) optionItems.get(key);
    }

    /**
     * Builds the table only once per activity instance. For the situation, posture and position
     * screens the value is what gets saved and restored, and several values repeat across
     * categories (for example 16), so a value only has meaning within its own screen's list. Many
     * symptom and situation entries share 0, which restoreSelection treats as no selection.
     */
    public void initOptionItems() {
        if (optionItems == null) {
            optionItems = new HashMap();
            optionItems.put("msg0000913", new OptionItem("msg0000913", 0, R.drawable.analysis_ecg_symptoms_palpitation, R.string.symptoms_palpitation));
            optionItems.put("msg0000914", new OptionItem("msg0000914", 0, R.drawable.analysis_ecg_symptoms_irregular, R.string.symptoms_irregular));
            optionItems.put("msg0000915", new OptionItem("msg0000915", 0, R.drawable.analysis_ecg_symptoms_thro, R.string.symptoms_thro));
            optionItems.put("msg0000916", new OptionItem("msg0000916", 0, R.drawable.analysis_ecg_symptoms_chest_pain, R.string.symptoms_chest_pain));
            optionItems.put("msg0000917", new OptionItem("msg0000917", 0, R.drawable.analysis_ecg_symptoms_no_cooperate, R.string.symptoms_no_cooperate));
            optionItems.put("msg0009136", new OptionItem("msg0009136", 0, R.drawable.analysis_ecg_symptoms_no_cooperate, R.string.msg0009136));
            optionItems.put("msg0000918", new OptionItem("msg0000918", 0, R.drawable.analysis_ecg_symptoms_others, R.string.symptoms_others));
            optionItems.put("msg0000919", new OptionItem("msg0000919", 2, R.drawable.analysis_ecg_situation_free, R.string.situation_free));
            optionItems.put("msg0000920", new OptionItem("msg0000920", 0, R.drawable.analysis_ecg_symptoms_none, R.string.symptoms_none));
            optionItems.put("msg0009137", new OptionItem("msg0009137", 0, R.drawable.analysis_ecg_symptoms_none, R.string.msg0009137));
            optionItems.put("msg0009140", new OptionItem("msg0009140", 0, R.drawable.analysis_ecg_situation_wearing, R.string.situation_wearing));
            optionItems.put("msg0009141", new OptionItem("msg0009141", 0, R.drawable.analysis_ecg_situation_bathing, R.string.situation_bathing));
            optionItems.put("msg0009142", new OptionItem("msg0009142", 0, R.drawable.analysis_ecg_situation_eating, R.string.situation_eating));
            optionItems.put("msg0009143", new OptionItem("msg0009143", 0, R.drawable.analysis_ecg_situation_drinking, R.string.situation_drinking));
            optionItems.put("msg0009144", new OptionItem("msg0009144", 0, R.drawable.analysis_ecg_situation_exercise, R.string.situation_exercise));
            optionItems.put("msg0009145", new OptionItem("msg0009145", 0, R.drawable.analysis_ecg_situation_not_health, R.string.situation_not_health));
            optionItems.put("msg0009146", new OptionItem("msg0009146", 4, R.drawable.analysis_ecg_situation_reading, R.string.situation_reading));
            optionItems.put("msg0009147", new OptionItem("msg0009147", 8, R.drawable.analysis_ecg_situation_listening, R.string.situation_listening));
            optionItems.put("msg0009148", new OptionItem("msg0009148", 16, R.drawable.analysis_ecg_situation_resting, R.string.situation_resting));
            optionItems.put("msg0009149", new OptionItem("msg0009149", 32, R.drawable.analysis_ecg_situation_watching, R.string.situation_watching));
            optionItems.put("msg0009150", new OptionItem("msg0009150", 64, R.drawable.analysis_ecg_situation_took_a_bath, R.string.situation_took_a_bath));
            optionItems.put("msg0009151", new OptionItem("msg0009151", 128, R.drawable.analysis_ecg_situation_massage, R.string.situation_massage));
            optionItems.put("msg0009152", new OptionItem("msg0009152", 256, R.drawable.analysis_ecg_situation_change_clothes, R.string.situation_change_clothes));
            optionItems.put("msg0009153", new OptionItem("msg0009153", 512, R.drawable.analysis_ecg_situation_toilet, R.string.situation_toilet));
            optionItems.put("msg0009154", new OptionItem("msg0009154", 1024, 2131232043, R.string.msg0009154));
            optionItems.put("msg0009158", new OptionItem("msg0009158", 4, R.drawable.analysis_ecg_posture_correct, R.string.posture_correct));
            optionItems.put("msg0009159", new OptionItem("msg0009159", 8, R.drawable.analysis_ecg_posture_supine, R.string.posture_supine));
            optionItems.put("msg0009160", new OptionItem("msg0009160", 16, R.drawable.analysis_ecg_posture_sitting, R.string.posture_sitting));
            optionItems.put("msg0009163", new OptionItem("msg0009163", 11, R.drawable.analysis_ecg_position, R.string.position_right_breast));
            optionItems.put("msg0009164", new OptionItem("msg0009164", 12, R.drawable.analysis_ecg_position, R.string.position_heart_front));
            optionItems.put("msg0009165", new OptionItem("msg0009165", 13, R.drawable.analysis_ecg_position, R.string.position_left_breast));
            optionItems.put("msg0009166", new OptionItem("msg0009166", 14, R.drawable.analysis_ecg_position, R.string.position_right_upper_abdomen));
            optionItems.put("msg0009167", new OptionItem("msg0009167", 15, R.drawable.analysis_ecg_position, R.string.position_left_upper_abdomen));
            optionItems.put("msg0009168", new OptionItem("msg0009168", 16, R.drawable.analysis_ecg_position, R.string.position_right_lower_abdomen));
            optionItems.put("msg0009169", new OptionItem("msg0009169", 17, 2131231989, R.string.position_left_lower_abdomen));
            optionItems.put("msg0009170", new OptionItem("msg0009170", 18, 2131231988, R.string.position_right_arm));
        }
    }

    /** OptionItem class */
    public class OptionItem {
        String key;
        int iconResId;
        int labelResId;
        int value;

        /**
         * The argument order is key, value, icon, label, which differs from the field order above.
         */
        public OptionItem(String key, int value, int iconResId, int labelResId) {
            this.key = key;
            this.value = value;
            this.iconResId = iconResId;
            this.labelResId = labelResId;
        }
    }

    /** OptionsBase class */
    public class OptionsBase {
        public DisplayType displayType;
        public int titleResId;
        public int descriptionResId;
        /**
         * Filled by addOptionView with one button per built row, keyed by option key; clicks,
         * restore and save all read selection state from this map rather than from the views.
         */
        public Map checkBoxes = new HashMap();
        /**
         * Set only when the free-input row is built; it stays null on screens whose list lacks
         * that key, which is why several click paths check it for null first.
         */
        EditText editText;
        /**
         * This screen's items in config order; the name hides the activity's table of the same
         * name, so inside these classes it means the list.
         */
        ArrayList optionItems;

        /**
         * Chooses between the check-box view and the radio-button view in each inflated row; only
         * the symptoms screen overrides it to true.
         */
        public boolean isCheckBoxMode() {
            return false;
        }

        public void addHeader() {
        }

        /**
         * Adds the option rows; the "none" item is added last.
         */
        public void populateLayout(LinearLayout container) {
            ArrayList sortedList = new ArrayList();
            OptionItem optionItemNone = null;
            for (Iterator iter = optionItems.iterator(); iter.hasNext();) {
                OptionItem element = (OptionItem) iter.next();
                // Both "none" keys are held back here; if a list held both, only the one found
                // later would be kept and shown.
                if (element.key.equals("msg0000920") || element.key.equals("msg0009137")) {
                    optionItemNone = element;
                } else {
                    sortedList.add(element);
                }
            }
            int optionSizeCount = sortedList.size();
            for (Iterator iter = sortedList.iterator(); iter.hasNext();) {
                OptionItem element = (OptionItem) iter.next();
                boolean isLast = --optionSizeCount == 0;
                addOptionView(container, element, isLast);
            }
            if (optionItemNone != null) {
                addOptionView(container, optionItemNone, false);
            }
            restoreSelection();
        }

        /**
         * Builds one row, registers its button in checkBoxes and attaches a click handler; the
         * "none" row reuses a fixed view in the layout instead of an inflated one.
         */
        public void addOptionView(LinearLayout container, OptionItem optionItem, boolean isLast){
            boolean isSpecial = optionItem.key.equals("msg0000920") || optionItem.key.equals("msg0009137");
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);

            View layout = null;
            ImageView iconView = null;
            TextView labelView = null;
            CompoundButton checkBox = null;
            View divider = null;
            EditText input = null;

            // The fixed "none" row sits outside the container and is hidden until this makes it
            // visible; it has no divider or input, so both stay null on this path.
            if (isSpecial) {
                layout = findViewById(R.id.option_none);
                iconView = findViewById(2131362988);
                labelView = findViewById(2131364136);
                checkBox = findViewById(R.id.checked_none);
                layout.setVisibility(View.VISIBLE);
            }
            else{
                // Each ordinary row holds both a check box and a radio button; one is shown and
                // the other hidden according to isCheckBoxMode.
                layout = layoutInflater.inflate(R.layout.option_item, null);
                iconView = layout.findViewById(R.id.icon);
                labelView = layout.findViewById(R.id.label);
                if (isCheckBoxMode()) {
                    checkBox = layout.findViewById(R.id.checked);
                    checkBox.setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.button).setVisibility(View.GONE);
                }
                else {
                    checkBox = layout.findViewById(R.id.button);
                    checkBox.setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.checked).setVisibility(View.GONE);
                }
                divider = layout.findViewById(R.id.divider);
                input = layout.findViewById(R.id.input);
            }
            iconView.setImageDrawable(getDrawable(optionItem.iconResId));
            labelView.setText(optionItem.labelResId);

            // free input

            if (optionItem.key.equals("msg0000919")) {
                input.setVisibility(View.VISIBLE);
                // The situation screen swaps in its own hint; other screens keep the hint defined
                // by the row layout.
                if (displayType == DisplayType.SITUATION) {
                    input.setHint(getString(R.string.msg0009155));
                }
                InputFilter filter1 = EcgUtil.emojiFilter;
                InputFilter filter2 = new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_length_situation_text));
                input.setFilters(new InputFilter[]{filter1, filter2});
                editText = input;
            }
            else{
                if(null != input) {
                    input.setVisibility(View.GONE);
                }
            }

            // Registered for every row, the "none" row included, so getCheckedKeys finds a button
            // for each item in the list.
            checkBoxes.put(optionItem.key, checkBox);

            // remove divider if last item
            if (!isSpecial && isLast && optionItem.key.equals("msg0000919") == false) {
                divider.setVisibility(View.GONE);
            }

            final CompoundButton checkBox2 = checkBox;
            final boolean isSpecial2 = isSpecial;
            // The whole row is the click target: the click toggles the button, then each screen
            // applies its own rules to the other buttons.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles first, so every branch below sees the state after the click.
                    checkBox2.setChecked(!checkBox2.isChecked());
                    ((CompoundButton) checkBoxes.get(optionItem.key)).setChecked(checkBox2.isChecked());
                    // Symptoms allow several choices; the situation, posture and position screens
                    // keep at most one button checked.
                    switch (displayType) {
                        // 症状
                        case SYMPTOMS:
                            // Checking free input enables its text field and clears "none";
                            // unchecking it only disables the field and leaves the entered text in
                            // place.
                            if (optionItem.key.equals("msg0000919")) {
                                if (checkBox2.isChecked()) {
                                    editText.setEnabled(true);
                                    setSpecialItemChecked(false);
                                } else {
                                    editText.setEnabled(false);
                                }
                            } else {
                                // Checking "none" clears every button, this one included, and
                                // disables the text field, then re-checks "none"; checking or
                                // unchecking any other row clears "none". Example: palpitation and
                                // chest pain checked, tapping "none" leaves only "none" checked.
                                if (isSpecial2 && checkBox2.isChecked()) {
                                    for (Iterator iter = checkBoxes.values().iterator(); iter.hasNext();) {
                                        CompoundButton _checkBox = (CompoundButton) iter.next();
                                        _checkBox.setChecked(false);
                                    }
                                    if (editText != null) editText.setEnabled(false);
                                    checkBox2.setChecked(true);
                                    ((CompoundButton) checkBoxes.get(optionItem.key)).setChecked(true);
                                } else {
                                    setSpecialItemChecked(false);
                                }
                            }
                            break;
                        // Single choice: a newly checked row clears all others, the text field is
                        // disabled unless this row is free input, and the row is re-checked.
                        // Tapping the checked row just unchecks it, leaving nothing selected.
                        case SITUATION:
                            if (checkBox2.isChecked()) {
                                for (Iterator iter = checkBoxes.values().iterator(); iter.hasNext();) {
                                    CompoundButton _checkBox = (CompoundButton) iter.next();
                                    _checkBox.setChecked(false);
                                }
                                if (editText != null) editText.setEnabled(false);
                                if (optionItem.key.equals("msg0000919")) {
                                    editText.setEnabled(true);
                                }
                                checkBox2.setChecked(true);
                            }
                            break;
                        // Posture and position: the same single-choice rule, without any
                        // text-field handling.
                        default:
                            if (checkBox2.isChecked()) {
                                for (Iterator iter = checkBoxes.values().iterator(); iter.hasNext();) {
                                    CompoundButton _checkBox = (CompoundButton) iter.next();
                                    _checkBox.setChecked(false);
                                }
                                checkBox2.setChecked(true);

                            }
                            break;
                    }
                }
            });

            // Ordinary rows are added in the order they are built; the "none" row already sits in
            // the layout.
            if (!isSpecial) {
                container.addView(layout);
            }
        }

        /** 自由入力 */
        public String getInputText() {
            String text = null;
            CompoundButton checkBox = (CompoundButton) checkBoxes.get("msg0000919");
            if (checkBox != null && checkBox.isChecked()) {
                text = editText.getText().toString();
            }
            return text;
        }

        /** Keys of the checked option items. */
        public ArrayList getCheckedKeys() {
            ArrayList list = new ArrayList();
            for (Iterator iterator = optionItems.iterator(); iterator.hasNext();) {
                OptionItem optionItem = (OptionItem) iterator.next();
                CompoundButton button = (CompoundButton) checkBoxes.get(optionItem.key);
                if (button.isChecked()) {
                    list.add(optionItem.key);
                }
            }
            return list;
        }

        /**
         * Linear search returning the first item in this screen's list with that value, or null.
         */
        public OptionItem findOptionItemByValue(int value) {
            for (Iterator iterator = optionItems.iterator(); iterator.hasNext();) {
                OptionItem optionItem = (OptionItem) iterator.next();
                if (optionItem.value == value) {
                    return optionItem;
                }
            }
            return null;
        }

        /** Value of the first checked item found, or 0. */
        public int getCheckedValue() {
            for (Iterator iterator = checkBoxes.entrySet().iterator(); iterator
                    .hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                CompoundButton button = (CompoundButton) entry.getValue();
                if (button.isChecked()) {
                    String key = (String) entry.getKey();
                    OptionItem optionItem = getOptionItem(key);
                    if (optionItem != null) {
                        int value = optionItem.value;
                        if (displayType == DisplayType.POSTURE && value == 2) {
                            return 2;
                        } else {
                            return value;
                        }
                    }
                    break;
                }
            }
            return 0;
        }

        /**
         * Hook run when the screen closes; each subclass fills a result intent.
         */
        public void saveResult() {
        }

        /**
         * Hook run by populateLayout once all rows exist, to re-check what the caller passed in.
         */
        public void restoreSelection() {
        }

        /**
         * Needs the content view to be set already, since it looks up main_title and loads the
         * asset font onto it; the title and description come from the resources each subclass sets
         * in its constructor.
         */
        public void setupActionBar() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(titleResId);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            TextView mainTitle = findViewById(R.id.main_title);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
            mainTitle.setTypeface(typeface);
            mainTitle.setText(descriptionResId);
        }

        /**
         * Prefers the newer "none" key and falls back to the older one, so whichever of the two
         * this screen shows is updated; it does nothing if neither is present.
         */
        private void setSpecialItemChecked(boolean checked) {
            CompoundButton noneBox = (CompoundButton) checkBoxes.get("msg0009137");
            if (noneBox == null) {
                noneBox = (CompoundButton) checkBoxes.get("msg0000920");
            }
            if (noneBox != null) {
                noneBox.setChecked(checked);
            }
        }
    }

    /** OptionsSymptoms class */
    public class OptionsSymptoms extends OptionsBase {

        public OptionsSymptoms() {
            this.displayType = DisplayType.SYMPTOMS;
            this.titleResId = R.string.navigation_title_ecg_symptoms_select;
            this.descriptionResId = R.string.ecg_symptoms_select_description;
            // Example: a config value "msg0000913,msg0000920,xyz" gives two items in that order,
            // and "xyz" is dropped because it has no entry in the table.
            String[] values = ConfigManager.getInstance().getRegionCommonConfig().getEcgSymptomsList().split(",");
            optionItems = new ArrayList();
            for (int i = 0; i < values.length; i++) {
                OptionItem optionItem = getOptionItem(values[i]);
                if (optionItem != null) {
                    optionItems.add(optionItem);
                }
            }
        }

        @Override
        public boolean isCheckBoxMode() {
            return true;
        }

        @Override
        public void saveResult() {
            Intent intent = new Intent();
            intent.putExtra("ecg_measurement_symptoms_item", getCheckedKeys());
            intent.putExtra("ecg_measurement_symptoms_text", getInputText());
            // Result code 2 marks the symptoms result for the caller; the key list and the text,
            // possibly null, travel as extras.
            setResult(2, intent);
        }

        @Override
        public void restoreSelection() {
            Intent intent = getIntent();
            // Only an ArrayList is read, and non-String elements are skipped, so a missing or
            // malformed extra just leaves every box unchecked.
            Object obj = intent.getSerializableExtra("ecg_measurement_symptoms_item");
            ArrayList list = new ArrayList();
            if (obj instanceof ArrayList) {
                Iterator iterator = ((ArrayList) obj).iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Object elem = iterator.next();
                    if (elem instanceof String) {
                        list.add((String) elem);
                    }
                } while (true);
            }
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                String key = (String) iterator1.next();
                CompoundButton button = (CompoundButton) checkBoxes.get(key);
                if (button != null) {
                    button.setChecked(true);
                    checkBoxes.put(key, button);
                    // Free text is restored only when its key was among the saved keys, and an
                    // empty saved string leaves the field as built.
                    if (key.equals("msg0000919") && editText != null) {
                        editText.setEnabled(true);
                        String inputValue = (String) getIntent().getSerializableExtra("ecg_measurement_symptoms_text");
                        if (!TextUtils.isEmpty(inputValue)) {
                            editText.setText(inputValue);
                        }
                    }
                }
            }
        }
    }

    /** OptionsSituation class */
    public class OptionsSituation extends OptionsBase {

        public OptionsSituation() {
            displayType = DisplayType.SITUATION;
            titleResId = R.string.ECG_measure_situation_title;
            descriptionResId = R.string.ECG_measure_situation;
            String[] values = ConfigManager.getInstance().getRegionCommonConfig().getEcgSituationList().split(",");
            optionItems = new ArrayList();
            for (int i = 0; i < values.length; i++) {
                OptionItem optionItem = getOptionItem(values[i]);
                if (optionItem != null) {
                    // 自由入力
                    if (TextUtils.equals(optionItem.key, "msg0000919")) {
                        // Changes the shared table entry, so this activity's free-input item shows
                        // the large icon from here on.
                        optionItem.iconResId = R.drawable.analysis_ecg_situation_free_big;
                    }
                    optionItems.add(optionItem);
                }
            }
        }

        @Override
        public void saveResult() {
            Intent intent = new Intent();
            intent.putExtra("ecg_measurement_situation_data_item", getCheckedValue());
            intent.putExtra("ecg_measurement_situation_data_text", getInputText());
            // Result code 5 marks the situation result; the value is 0 when nothing is checked.
            setResult(5, intent);
        }

        @Override
        public void restoreSelection() {
            Intent intent = getIntent();
            // 0 and Integer.MIN_VALUE both mean no selection. Otherwise the value selects a row,
            // for example 16 gives the first situation item with value 16. Math.toIntExact throws
            // ArithmeticException for a value outside int range.
            long selectedItem = intent.getLongExtra("ecg_measurement_situation_data_item", 0L);
            ArrayList list = new ArrayList();
            if (selectedItem != -2147483648L && selectedItem != 0L) {
                OptionItem optionItem = findOptionItemByValue(Math.toIntExact(selectedItem));
                if (optionItem != null) {
                    list.add(optionItem.key);
                }
            }
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                String key = (String) iterator1.next();
                CompoundButton button = (CompoundButton) checkBoxes.get(key);
                if (button != null) {
                    button.setChecked(true);
                    checkBoxes.put(key, button);
                    if (key.equals("msg0000919") && editText != null) {
                        editText.setEnabled(true);
                        // Restores the typed text only when the restored selection is the
                        // free-input row.
                        String inputValue = (String) getIntent().getSerializableExtra("ecg_measurement_situation_data_text");
                        if (!TextUtils.isEmpty(inputValue)) {
                            editText.setText(inputValue);
                        }
                    }
                }
            }
        }
    }

    /** OptionsPosture class */
    public class OptionsPosture extends OptionsBase {

        public OptionsPosture() {
            displayType = DisplayType.POSTURE;
            titleResId = R.string.ECG_posture_title;
            descriptionResId = R.string.ECG_measure_posture_description;
            String[] values = ConfigManager.getInstance().getRegionCommonConfig().getEcgPostureList().split(",");
            optionItems = new ArrayList();
            for (int i = 0; i < values.length; i++) {
                OptionItem optionItem = getOptionItem(values[i]);
                if (optionItem != null) {
                    optionItems.add(optionItem);
                }
            }
        }

        @Override
        public void saveResult() {
            Intent intent = new Intent();
            intent.putExtra("ecg_measurement_posture_data", getCheckedValue());
            // Result code 6 marks the posture result; 0 means nothing was checked.
            setResult(6, intent);
        }

        @Override
        public void restoreSelection() {
            Intent intent = getIntent();
            // Read as a long with 0 as default; 0 and Integer.MIN_VALUE mean nothing to restore.
            long selectedItem = intent.getLongExtra("ecg_measurement_posture_data", 0L);
            ArrayList list = new ArrayList();
            if (selectedItem != -2147483648L && selectedItem != 0L) {
                OptionItem optionItem = findOptionItemByValue(Math.toIntExact(selectedItem));
                if (optionItem != null) {
                    list.add(optionItem.key);
                }
            }
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                String key = (String) iterator1.next();
                CompoundButton button = (CompoundButton) checkBoxes.get(key);
                if (button != null) {
                    button.setChecked(true);
                    checkBoxes.put(key, button);
                    if (key.equals("msg0000919") && editText != null) {
                        editText.setEnabled(true);
                    }
                }
            }
        }
    }

    /** OptionsPosition class */
    public class OptionsPosition extends OptionsBase {

        public OptionsPosition() {
            this.displayType = DisplayType.POSITION;
            this.titleResId = R.string.ECG_measure_position_title;
            this.descriptionResId = R.string.ECG_measure_position_description2;
            String[] values = ConfigManager.getInstance().getRegionCommonConfig().getEcgPositionList().split(",");
            optionItems = new ArrayList();
            for (int i = 0; i < values.length; i++) {
                OptionItem optionItem = getOptionItem(values[i]);
                if (optionItem != null) {
                    optionItems.add(optionItem);
                }
            }

        }

        @Override
        public void addHeader() {
            // Shows the description block and builds its text as HTML so one phrase is rendered
            // bold and coloured.
            findViewById(R.id.option_ecg_position_description_layout).setVisibility(View.VISIBLE);
            View mLayout = findViewById(R.id.option_ecg_position_description_relative);
            TextView mText = findViewById(R.id.option_ecg_position_description_text);
            String locale = Locale.getDefault().getCountry();
            String bold = String.format("<b><font color='#005EB8'>%s</font></b>", getString(R.string.msg0009176));
            String string2 = "";
            // For the JP country code the sentence starts with the highlighted phrase; other
            // locales put the first sentence part, a space, the phrase and a space before the
            // second part.
            if (TextUtils.equals(locale, "JP")) {
                string2 += bold;
            } else {
                string2 += getString(R.string.position_measure_oneormore_wavelet)
                        + " " + bold + " ";
            }
            string2 += getString(R.string.position_measure_oneormore_wavelet2);
            mText.setText(Html.fromHtml(string2));
            mLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void saveResult() {
            Intent intent = new Intent();
            intent.putExtra("ecg_measurement_position_data", getCheckedValue());
            // Result code 7 marks the position result; 0 means nothing was checked.
            setResult(7, intent);
        }

        @Override
        public void restoreSelection() {
            Intent intent = getIntent();
            // Unlike the two screens above, this reads an int extra and widens it to long, so the
            // cast back to int cannot overflow; 0 and Integer.MIN_VALUE still mean no selection.
            long selectedItem = intent.getIntExtra("ecg_measurement_position_data", 0);
            ArrayList list = new ArrayList();
            if (selectedItem != -2147483648L && selectedItem != 0L) {
                OptionItem optionItem = findOptionItemByValue((int)selectedItem);
                if (optionItem != null) {
                    list.add(optionItem.key);
                }
            }
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                String key = (String) iterator1.next();
                CompoundButton button = (CompoundButton) checkBoxes.get(key);
                if (button != null) {
                    button.setChecked(true);
                    checkBoxes.put(key, button);
                    if (key.equals("msg0000919") && editText != null) {
                        editText.setEnabled(true);
                    }
                }
            }
        }
    }
}
