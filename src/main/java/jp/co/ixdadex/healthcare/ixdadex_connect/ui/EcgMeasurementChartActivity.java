/*
 * Shows one ECG record passed in through the "ecg_data_model" intent extra and lets the user
 * change how it is displayed. There are two display paths. Equipment accepted by
 * EcgUtil.isOhqEcgEquipment has its waveform file read into the EcgDetailView at a user-chosen
 * sensitivity. Any other equipment has its record drawn in the RhythmStripView, where filter and
 * inversion can be toggled. onCreate loads the record and its stored settings into filterMode,
 * inverted and sensitivity, and each time the window gains focus the matching path rebuilds its
 * views. On back or home, saveResult writes those fields into the record and returns it as the
 * activity result.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import com.evdabex.alivecorkitlite.R;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.ecg.record.FilterType;
import com.evdabex.ecg.record.RecordEkgConstants;
import com.evdabex.view.RhythmStripView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.ecgDetailView.EcgDetailView;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SensitivityListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EcgFileManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ECG流れ(波形一覧)画面
 */
public class EcgMeasurementChartActivity extends BaseActivity {
    private static final String TAG = DebugLog.describeClass(EcgMeasurementChartActivity.class);
    /**
     * Holds the determination text joined from string resources; on the detail path its height and
     * gravity follow its line count.
     */
    private TextView labelView = null;
    private TextView invertedLabel = null;
    private TextView filterLabel = null;
    private TextView sizeLabelPortrait = null;
    private TextView sizeLabelLandscape = null;
    private RhythmStripView rhythmStrip;
    private EcgDetailView detailView;
    private HorizontalScrollView scrollView;
    private ImageView typeIcon;
    private View topBar = null;
    private View bottomBar = null;
    private ImageView filterButton = null;
    private ImageView invertButton = null;
    private ImageView sensitivityButton = null;
    private ListView sensitivityList = null;
    
    private EcgData ecgData = null;

    /**
     * Value 0 shows the original waveform and any other value shows the enhanced one. toggleFilter
     * only produces 0 or 2, but the starting value comes from the record's getFilterType2 and can
     * be anything.
     */
    private int filterMode = 0;
    /**
     * Starts from invertedFlag == 1 and is forced to false when the lead configuration is 6.
     */
    private boolean inverted = false;
    private OrientationEventListener orientationListener;
    /**
     * Set by the orientation listener once a sideways reading is seen; upright readings only take
     * effect after that.
     */
    boolean orientationLocked = false;

    /**
     * Holds 1, 2 or 3, matching list positions 0, 1 and any later one. It starts from the record's
     * aux time on OHQ equipment and is written back with setAuxTime.
     */
    private int sensitivity = 0;

    /**
     * Flips between 0 and 2. A nonzero starting value such as 1 goes to 0, so the first tap always
     * shows the original waveform.
     */
    private void toggleFilter(View filter) {
        if( filterMode == 0 ){
            filterMode = 2;
        } else {
            filterMode = 0;
        }
        updateFilterView();
    }

    /**
     * The inverted field is the only state changed here; updateInvertedView pushes it into the
     * label, the button and the strip.
     */
    private void toggleInverted(View invert) {
        inverted = !inverted;
        updateInvertedView();
    }

    /**
     * The list hides itself again once an item is picked.
     */
    private void showSensitivityList(View view) {
        sensitivityList.setVisibility(View.VISIBLE);
    }

    /**
     * Only mode 0 counts as raw. Every other value selects the enhanced filter, matching the test
     * in toggleFilter.
     */
    private void updateFilterView() {
        if( filterMode == 0 ){
            filterLabel.setText(getString(R.string.ecg_result_waveform_raw));
            filterButton.setImageDrawable(getDrawable(R.drawable.ic_02_ekg_wave_filter_orig_31px));
            rhythmStrip.setFilterType(FilterType.ORIGINAL);
        } else {
            filterLabel.setText(getString(R.string.ecg_result_waveform_filtered));
            filterButton.setImageDrawable(getDrawable(R.drawable.ic_02_ekg_wave_filter_31px));
            rhythmStrip.setFilterType(FilterType.ENHANCED);
        }
    }

    /**
     * Using INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
     * inversion is toggled.
     */
    private void updateInvertedView() {
        if( inverted ) {
            invertedLabel.setVisibility(View.VISIBLE);
            invertButton.setImageDrawable(getDrawable(R.drawable.ic_02_ekg_wave_reverse_active_31px));
        } else {
            invertedLabel.setVisibility(View.INVISIBLE);
            invertButton.setImageDrawable(getDrawable(R.drawable.ic_02_ekg_wave_reverse_31px));
        }
        rhythmStrip.setInverted(inverted);
    }

    /**
     * OHQ equipment saves only the sensitivity, into the aux time. Other equipment saves the
     * filter mode and a 0/1 inverted flag. The caller reads the record from "ecg_measured_info"
     * under RESULT_FIRST_USER. This method does not finish the activity; its callers do that or
     * leave it to the framework.
     */
    private void saveResult() {
        Intent result = new Intent();
        if( EcgUtil.isOhqEcgEquipment(ecgData.getEquipmentCode()) ) {
            ecgData.setAuxTime(sensitivity);
        } else {
            ecgData.setFilterType(filterMode);
            if( inverted ) {
                ecgData.setInvertedFlag(1);
            } else {
                ecgData.setInvertedFlag(0);
            }
        }
        result.putExtra("ecg_measured_info", ecgData);
        setResult(RESULT_FIRST_USER, result);
    }

    /**
     * Sensitivityリストをセットアップする
     *
     */
    private void setupSensitivityList() {
        // Configリストをセットアップ
        List<String> configArray = Arrays.asList(getString(R.string.ecg_now_waveform_scale_10mm),
                getString(R.string.ecg_now_waveform_scale_20mm),
                getString(R.string.ecg_now_waveform_scale_40mm));
        // The three scale labels are listed in the order that the click listener maps to
        // sensitivities 1, 2 and 3; the adapter also receives the current sensitivity.
        SensitivityListAdapter adapter = new SensitivityListAdapter(this, configArray, sensitivity);
        sensitivityList = findViewById(R.id.measurement_chart_sensitivity_list);
        sensitivityList.setAdapter(adapter);
        //  configListのリスナーを作成
        sensitivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks only the tapped row's checkbox and clears the others, so the list behaves
                // as a single choice.
                int count = sensitivityList.getCount();
                for (int i = 0; i < count; i++) {
                    CheckBox checkBox = sensitivityList.getChildAt(i).findViewById(R.id.list_checkbox);
                    checkBox.setChecked(position==i);
                }
                // For example, tapping the 20mm row (position 1) gives sensitivity 2.
                if( position == 0 ) {
                    sensitivity = 1;
                } else if( position == 1 ) {
                    sensitivity = 2;
                } else {
                    sensitivity = 3;
                }
                // The detail view is rescaled first; then the list is hidden and the label and
                // icon are refreshed to the new value.
                detailView.changeScale(sensitivity);
                sensitivityList.setVisibility(View.INVISIBLE);
                updateSensitivityView2();
            }});
    }

    /**
     * 波形表示Viewに測定データと機器設定を渡す
     */
    private void setWaveView2(EcgData ecgData) {
        final String METHOD_NAME = "setWaveView() ";
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "start");
        // Without a record the detail view is left unchanged.
        if(ecgData == null) {
            DebugLog.logWarning(TAG, METHOD_NAME + "ecgData is null");
            return;
        }
        EcgFileManager fileManager = EcgFileManager.getInstance();
        String path = RecordEkgConstants.defaultEcgDir().getPath();
        // The file name is built from the file key, so key "abc" reads ".../ecg-abc.oer" in the
        // default ECG directory.
        path = path + "/" + String.format("ecg-%s.oer", ecgData.getFileKey());
        File file = new File(path);
        ArrayList<VitalParseData> arrayList = fileManager.readEcgWaveformFile2(file);
        // An extra entry is appended after the waveform entries, carrying the record's aux time as
        // its measure count, so the stored sensitivity travels in the same bundle as the waveform.
        VitalParseData data = new VitalParseData();
        data.setEquipmentType(4230);
        data.setMeasureCount(ecgData.getAuxTime());
        data.setMeasureSource(0);
        data.setTimeDiv(0);
        arrayList.add(data);

        Bundle measuredResultBundle = EcgUtil.buildVitalParseBundle(arrayList, ecgData.getSourceType());
        // Device settings are looked up by equipment code and serial id and wrapped in a one-item
        // list, because the bundle builder takes a list.
        EquipmentSettingData settingData = Utility.getEquipmentSettingData(
                this, ecgData.getEquipmentCode(), ecgData.getSerialId(),
                285212678 );
        ArrayList<EquipmentSettingData> settingDataList = new ArrayList<>();
        settingDataList.add(settingData);
        Bundle equipmentSettingBundle = EcgUtil.buildEquipmentSettingBundle(settingDataList);
        detailView.setRecordingResult(measuredResultBundle, equipmentSettingBundle);
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "end");
    }

    /**
     * Builds only the landscape size label, which is the only size label visible on the detail
     * path. It joins the fixed upper scale 25, the sensitivity text and the filter text for the
     * record's waveform type.
     */
    private void updateSensitivityView2() {
        final String METHOD_NAME = "updateSensitivityView() ";
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "start");
        StringBuilder sizeText = new StringBuilder();
        sizeText.append(getString(R.string.ecg_now_waveform_scale_upper, 25));
        sizeText.append(" ");
        sizeText.append(EcgUtil.getSensitivityString(this, sensitivity));
        sizeText.append(" ");
        sizeText.append(EcgUtil.getFilterTypeString(this, ecgData.getWaveformType()));
        sizeLabelLandscape.setText(sizeText);
        // Sensitivities 1 and 3 show the "up" icon; 2, or any other value, shows the "down" icon.
        if( sensitivity == 1 || sensitivity == 3) {
            sensitivityButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_07_ekg_checkup_sensitivity_up_30px, null));
        } else {
            sensitivityButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_07_ekg_checkup_sensitivity_down_30px, null));
        }
        DebugLog.logDebugLogcat(TAG, METHOD_NAME + "end");
    }

    /**
     * Does nothing when there is no record or no EcgRecord. Failures in setEcgRecord or
     * setDisplayMode are only logged, and the rest of the layout is still updated.
     */
    private void updateRhythmView() {
        if( ecgData != null ) {
            rhythmStrip.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
            EvdaBexEcg record = this.ecgData.getEcgRecord();
            if( record != null ) {
                try{
                    rhythmStrip.setEcgRecord(record);
                    rhythmStrip.setDisplayMode(RhythmStripView.DisplayMode.FULL);
                }catch(Exception e){
                    DebugLog.logErrorMessage(TAG, "updateView() chartView init failed");
                }

                // When the determination is in the string map, the icon is made visible. Its image
                // is replaced except for determination 200, which keeps the layout's image.
                Integer[] resourceIds = EcgUtil.determinationStringMap.get(ecgData.getDetermination2());
                if( resourceIds != null ) {
                    Integer imageId = EcgUtil.iconMap.get(ecgData.getDetermination2());
                    if( imageId != null ) {
                        typeIcon.setVisibility(View.VISIBLE);
                        if( 200 != ecgData.getDetermination2() ) {
                            typeIcon.setImageResource(imageId);
                        }
                    }
                    String resultText = EcgUtil.joinResultStrings(this, resourceIds);
                    labelView.setText(resultText);
                }

                // The size text is fixed at upper 25 and lower 10 on this path; sensitivity does
                // not affect it.
                StringBuilder sizeText = new StringBuilder();
                int sizeUpper = 25;
                sizeText.append(getString(R.string.ecg_now_waveform_scale_upper, sizeUpper));
                sizeText.append(" ");
                sizeText.append(getString(R.string.ecg_now_waveform_scale_lower, 10));
                ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams)topBar.getLayoutParams();
                ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams)bottomBar.getLayoutParams();

                // Display rotation decides the layout here, while onConfigurationChanged uses the
                // configuration orientation; both give the compact header when sideways.
                int orientation = getWindowManager().getDefaultDisplay().getRotation();
                if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
                    topParams.height = (int) dpToPx(40);
                    bottomParams.bottomMargin = (int) dpToPx(16);
                    if( ecgData.getLeadConfiguration() == 6 ) {
                        invertButton.setVisibility(View.GONE);
                    } else {
                        invertButton.setVisibility(View.VISIBLE);
                    }
                    sizeLabelLandscape.setVisibility(View.VISIBLE);
                    sizeLabelPortrait.setVisibility(View.GONE);
                    filterLabel.setVisibility(View.VISIBLE);
                } else {
                    // portraitの時は２種類のLayoutを出し分ける
                    if( ecgData.getLeadConfiguration() == 6 ) {
                        topParams.height = (int) dpToPx(40);
                        bottomParams.bottomMargin = (int) dpToPx(16);
                        invertButton.setVisibility(View.GONE);
                        sizeLabelPortrait.setVisibility(View.GONE);
                        sizeLabelLandscape.setVisibility(View.VISIBLE);
                    } else {
                        topParams.height = (int) dpToPx(64);
                        bottomParams.bottomMargin = (int) dpToPx(8);
                        invertButton.setVisibility(View.VISIBLE);
                        sizeLabelPortrait.setVisibility(View.VISIBLE);
                        sizeLabelLandscape.setVisibility(View.GONE);
                    }
                    filterLabel.setVisibility(View.VISIBLE);
                }
                // The changed params are assigned back to the bars so the new height and margin
                // take effect.
                topBar.setLayoutParams(topParams);
                bottomBar.setLayoutParams(bottomParams);

                sizeLabelPortrait.setText(sizeText);
                sizeLabelLandscape.setText(sizeText);

                // Run last so the filter and inversion buttons and labels match the current fields
                // after every refresh.
                updateFilterView();
                updateInvertedView();
            }
        }
    }
    
    /**
     * Detail path for OHQ equipment. It runs on every focus gain, so the waveform is reloaded and
     * a new layout listener is added each time.
     */
    private void updateDetailView() {
        if( ecgData != null ) {
            scrollView.setVisibility(View.VISIBLE);
            // Waveformを表示するViewを生成
            setWaveView2(this.ecgData);

            Integer[] resourceIds = EcgUtil.determinationStringMap.get(ecgData.getDetermination2());
            if( resourceIds != null ) {
                Integer imageId = EcgUtil.iconMap.get(ecgData.getDetermination2());
                if( imageId != null ) {
                    typeIcon.setVisibility(View.VISIBLE);
                    // Unlike the rhythm path, the icon image is left unchanged for determination 0
                    // rather than 200.
                    if( 0 != ecgData.getDetermination2() ) {
                        typeIcon.setImageResource(imageId);
                    }
                }
                String resultText = EcgUtil.joinResultStrings(this, resourceIds);
                labelView.setText(resultText);
                // リスナーを起動し、Messageの行数に合わせて高さを調整
                labelView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed on its first call, so each registration adjusts the
                                // label once, after the text has been laid out and getLineCount is
                                // known.
                                labelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)labelView.getLayoutParams();
                                ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams)typeIcon.getLayoutParams();
                                // Two or more lines give a 60dp label, a 40dp icon and top
                                // alignment; one line gives 40dp and 24dp, centred vertically.
                                if( labelView.getLineCount() >= 2 ) {
                                    params.height = (int)dpToPx(60);
                                    iconParams.height = (int)dpToPx(40);
                                    // 上寄せ設定
                                    labelView.setGravity(Gravity.TOP);
                                } else {
                                    params.height = (int)dpToPx(40);
                                    iconParams.height = (int)dpToPx(24);
                                    // 縦中央寄せ設定
                                    labelView.setGravity(Gravity.CENTER_VERTICAL);
                                }
                                labelView.setLayoutParams(params);
                                typeIcon.setLayoutParams(iconParams);
                            }
                        });

            }
            // The detail path always uses the compact header and footer, whatever the orientation.
            // Filter and invert are hidden and only the sensitivity control is shown.
            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams)topBar.getLayoutParams();
            ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams)bottomBar.getLayoutParams();
            topParams.height = (int) dpToPx(40);
            bottomParams.bottomMargin = (int) dpToPx(16);

            sensitivityButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.GONE);
            invertButton.setVisibility(View.GONE);
            sizeLabelPortrait.setVisibility(View.GONE);
            sizeLabelLandscape.setVisibility(View.VISIBLE);
            filterLabel.setVisibility(View.VISIBLE);
            
            topBar.setLayoutParams(topParams);
            bottomBar.setLayoutParams(bottomParams);
            updateSensitivityView2();
        }
    }
    
    /**
     * dpからpxへ変換するユーティリティ
     */
    private float dpToPx(final float dp){
        float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    // 一度横向きにした後、縦向きに戻したら画面向きの固定を解除する
    private void setupOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if( (rotation > 80 && rotation < 140) || (rotation > 250 && rotation < 310) ) {
                    orientationLocked = true;
                }
                if( orientationLocked && (rotation < 30 || rotation > 320) ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                    orientationListener.disable();
                }
            }
        };
        orientationListener.enable();
    }
    
    /**
     * Must run after setContentView. The update methods and saveResult all assume these fields are
     * bound.
     */
    private void bindViews() {
        rhythmStrip = findViewById(R.id.ecg_waveview);

        detailView = findViewById(R.id.ecg_detail_view);
        scrollView = findViewById(R.id.ecg_waveform_scroll_view);
        
        typeIcon = findViewById(R.id.measurement_chart_icon);
        labelView = findViewById(R.id.measurement_chart_message);
        UIUtil.applyFontStyle(labelView, UIUtil.Weight.Regular, R.dimen.nomal_font_size, R.dimen.sub_font_size);

        invertedLabel = findViewById(R.id.measurement_chart_inversion_diagnosis_message);

        topBar = findViewById(R.id.measurement_chart_header);
        bottomBar = findViewById(R.id.measurement_chart_footer);
        // The inversion label text is set once here; later updates only change its visibility.
        String invertedString = getString(R.string.ecg_result_waveform_inverted) + " " + getString(R.string.ecg_diagnosis_inversion);
        invertedLabel.setText(invertedString);

        filterLabel = findViewById(R.id.measurement_chart_filter);

        sizeLabelPortrait = findViewById(R.id.measurement_chart_size_portrait);
        sizeLabelLandscape = findViewById(R.id.measurement_chart_size_landscape);

        filterButton= findViewById(R.id.measurement_chart_filter_btn);
        filterButton.setOnClickListener(view -> toggleFilter(view));

        invertButton = findViewById(R.id.measurement_chart_invert_btn);
        invertButton.setOnClickListener(view -> toggleInverted(view));

        sensitivityButton = findViewById(R.id.measurement_chart_sensitivity);
        sensitivityButton.setOnClickListener(view -> showSensitivityList(view));
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    //  hide/show SystemUI
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * Adjusts only the header height, footer margin and size labels; button visibility is left as
     * the last update set it. Portrait gets the compact layout for lead configuration 6 or OHQ
     * equipment, and the tall layout otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams)topBar.getLayoutParams();
        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams)bottomBar.getLayoutParams();
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE : {
            sizeLabelPortrait.setVisibility(View.GONE);
            sizeLabelLandscape.setVisibility(View.VISIBLE);
            topParams.height = (int) dpToPx(40);
            bottomParams.bottomMargin = (int) dpToPx(16);
            DebugLog.logVerboseLogcat(TAG, "onConfigurationChanged() display landscape");
            break;
        }
        case Configuration.ORIENTATION_PORTRAIT : {
            // 機器種、PMCHタイプの種類で条件を振り分け
            if( ecgData.getLeadConfiguration() == 6 ||
                    EcgUtil.isOhqEcgEquipment(ecgData.getEquipmentCode()) ) {
                sizeLabelPortrait.setVisibility(View.GONE);
                sizeLabelLandscape.setVisibility(View.VISIBLE);
                topParams.height = (int) dpToPx(40);
                bottomParams.bottomMargin = (int) dpToPx(16);
            } else {
                sizeLabelPortrait.setVisibility(View.VISIBLE);
                sizeLabelLandscape.setVisibility(View.GONE);
                topParams.height = (int) dpToPx(64);
                bottomParams.bottomMargin = (int) dpToPx(8);
            }
            DebugLog.logVerboseLogcat(TAG, "onConfigurationChanged() display portrait");
            break;
        }
        }
        topBar.setLayoutParams(topParams);
        bottomBar.setLayoutParams(bottomParams);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Back saves the current settings as the result and then finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");
                saveResult();
                finish();
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
        
        this.setContentView(R.layout.activity_evdabex_measurement_chart);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        
        bindViews();

        Intent intent = getIntent();
        if( intent != null ) {
            // The record's stored inversion and filter type seed the toggles before any view is
            // drawn.
            this.ecgData = (EcgData)intent.getSerializableExtra("ecg_data_model");
            this.inverted = this.ecgData.getInvertedFlag() == 1;
            this.filterMode = this.ecgData.getFilterType2();

            // PMCHなら必ず反転なし
            if( ecgData.getLeadConfiguration() == 6 ) {
                this.ecgData.setInvertedFlag(0);
                this.inverted = false;
            }

            // 画面向き固定処理
            setupOrientationListener();
        }
        
        //  OHQでは、データ表示部分の初期概要は異なる
        if( this.ecgData != null && EcgUtil.isOhqEcgEquipment(this.ecgData.getEquipmentCode()) ) {
            sensitivity = (int)this.ecgData.getAuxTime();
            setupSensitivityList();
        }
        
        // System UI is hidden at creation regardless of orientation; on later focus gains it is
        // hidden only in landscape.
        hideSystemUI();
    }
    
    @Override
    protected void onDestroy() {
        if( orientationListener != null ) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
        // Home saves the result and then lets the superclass handle the item; nothing finishes the
        // activity here.
        case android.R.id.home :
            saveResult();
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Sticky immersive mode hides the navigation bar; it reappears briefly on a swipe and hides
     * again.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The view content is rebuilt on every focus gain, not only the first, using the detail path
     * for OHQ equipment and the rhythm path otherwise.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ( hasFocus ) {
            if (isLandscape()) {
                hideSystemUI();
            }
            if(EcgUtil.isOhqEcgEquipment(ecgData.getEquipmentCode())) {
                updateDetailView();
            } else {
                updateRhythmView();
            }
        }
    }
}
