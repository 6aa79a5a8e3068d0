/*
 * Shows a configurable list of ECG symptom checkboxes plus a free-entry comment field, and hands
 * the user's choice back to the calling screen as an activity result. onCreate builds the views,
 * creates one checkbox per configured symptom code, then restores the codes and comment passed in
 * the launch intent. Row clicks keep the "no symptoms" option exclusive of every other option, and
 * turn the comment field on or off with the free-entry option. Back and the action-bar item both
 * return the checked codes and the comment with result code 2 and finish. In result mode the
 * screen orientation also follows the device sensor.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgSymptomsSelectActivity extends BaseActivity {

    /** ログ出力用タグ. （変更不可） */
    private static final String TAG = DebugLog.describeClass( EcgSymptomsSelectActivity.class );
    /** 症状項目コード. */
    private String[] symptomCodes;
    /** 症状項目チェックボックスHashMap. */
    private Map checkBoxes;
    /** 症状詳細コメント EditText. */
    private EditText commentInput;
    /** Containerレイアウト*/
    private LinearLayout symptomContainer;
    /** Orientation Listener */
    OrientationEventListener orientationListener;

    /** ログ出力用タグ取得用メソッド */
    static String getLogTag() {
        return TAG;
    }

    /** チェックボックスHashMap取得用メソッド */
    static Map getCheckBoxes(EcgSymptomsSelectActivity activity) {
        return activity.checkBoxes;
    }

    /** 自由入力EditText取得用メソッド */
    static EditText getCommentInput(EcgSymptomsSelectActivity activity) {
        return activity.commentInput;
    }

    /** Check済みのチェックボックス値取得用メソッド */
    static ArrayList getCheckedSymptoms(EcgSymptomsSelectActivity activity) {
        return activity.collectCheckedSymptoms();
    }

    /** 自由入力コメント取得用メソッド */
    static String getCommentText(EcgSymptomsSelectActivity activity) {
        return activity.collectCommentText();
    }

    /**
     * Check済みのチェックボックス値を取得します。
     * @return ArrayList Check済みのチェックボックス値
     */
    private ArrayList collectCheckedSymptoms() {
        // Walks symptomCodes rather than the map, so the result follows config order. For example,
        // config "a,b,c" with c then b clicked gives [b, c].
        ArrayList<String> selectedArray = new ArrayList<>();
        for (String code : symptomCodes) {
            if (((CheckBox)checkBoxes.get(code)).isChecked()) {
                selectedArray.add(code);
            }
        }
        return selectedArray;
    }

    /**
     * 症状項目：自由入力コメントのテキストを取得します
     * @return String 自由入力コメント
     */
    private String collectCommentText() {
        // Returns null when the free-entry box is unchecked, even if text was typed. When it is
        // checked, the text is returned and may be an empty string.
        String symptomText = null;
        if (((CheckBox)checkBoxes.get("msg0000919")).isChecked()) {
            symptomText = commentInput.getText().toString();
        }
        return symptomText;
    }

    /**
     * 症状項目：前回選択されたチェックボックス、コメントを復元します
     */
    private void restoreSelections() {
        if (getIntent() != null) {
            // The caller sets this extra to ask for sensor-driven orientation. If it is absent or
            // false, the screen is locked to portrait below.
            boolean ecgResultMode = getIntent().getBooleanExtra("ecg_result_mode", false);
            if (ecgResultMode == true) {
                Display currentDisplay = getWindowManager().getDefaultDisplay();
                switch (currentDisplay.getRotation()) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        orientationListener = new OrientationEventListener(mActivity) {
                            @Override
                            public void onOrientationChanged(int orientation) {
                                // Orientation is in degrees, and -1 means unknown. A value of 180
                                // sets reverse portrait. Values of 10, 330 or -1 set portrait. A
                                // value of 90 falls inside 30..320 but outside 161..199, so the
                                // orientation is left unchanged.
                                if ((orientation >= 30) && (orientation <= 320)) {
                                    if ((orientation > 160) && (orientation < 200)) {
                                        EcgSymptomsSelectActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    }
                                } else {
                                    EcgSymptomsSelectActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        };
                        orientationListener.enable();
                        break;

                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        // If the display was already landscape at start, the screen stays
                        // landscape but may flip between the two landscape sides.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // 前回選択されたチェックボックス項目覧を取得
            ArrayList<String> selectedSymptomArray = new ArrayList<>();

            // Only an ArrayList extra is accepted, and only its String elements are kept; anything
            // else leaves the restore list empty.
            Object selectedSymptomObject = getIntent().getSerializableExtra("ecg_measurement_symptoms_item");
            if (selectedSymptomObject instanceof ArrayList<?>) {
                for (Object selectedSymptom:(ArrayList<?>)selectedSymptomObject){
                    if (selectedSymptom instanceof String) {
                        selectedSymptomArray.add((String)selectedSymptom);
                    }
                }
            }

            // Each restored code is looked up in checkBoxes, so buildSymptomViews must have run
            // first. The put stores back the same instance.
            for (String selectedSymptomCode : selectedSymptomArray) {
                CheckBox selectedCheckbox = (CheckBox)checkBoxes.get(selectedSymptomCode);
                selectedCheckbox.setChecked(true);
                checkBoxes.put(selectedSymptomCode, selectedCheckbox);

                if (selectedSymptomCode.equals("msg0000919")) {
                    commentInput.setEnabled(true);
                    // The comment is only restored with the free-entry code, and an empty string
                    // leaves the field as the layout set it.
                    String symptomComment = (String)getIntent().getSerializableExtra("ecg_measurement_symptoms_text");
                    if (null != symptomComment && symptomComment.length() > 0) {
                        commentInput.setText(symptomComment);
                    }
                }
            }
        }
    }

    /**
     * 症状項目一覧を作成し、チェックボックスを生成・登録します。
     */
    private void buildSymptomViews() {

        // A new map on each call, so views built earlier are no longer reachable through it.
        checkBoxes = new HashMap<String, CheckBox>();

        ArrayList symptomList = new ArrayList<String>();
        // The configured value is split on commas with no trimming, so each code must match the
        // case labels exactly.
        symptomCodes = ConfigManager.getInstance().getRegionCommonConfig().getEcgSymptomItems().split(",");

        for (String code : symptomCodes) {
            if (code.equals("msg0000920")) {
                // The no-symptoms option uses a fixed row already in the layout, which is only
                // made visible here. Its screen position therefore does not depend on where its
                // code sits in the config list.
                final View row =  findViewById(R.id.symptom_none);
                final ImageView icon = findViewById(R.id.symptom_none_icon);
                final TextView name =  findViewById(R.id.symptom_none_name);
                final CheckBox checkBox =  findViewById(R.id.symptom_none_checkbox);
                row.setVisibility(View.VISIBLE);
                // 画像切り替え
                Drawable drawIcon = ContextCompat.getDrawable(this, R.drawable.icon_no_appearance);
                if (drawIcon != null) {
                    icon.setImageDrawable(drawIcon);
                }
                // 表示項目名設定
                name.setText(getResources().getString(R.string.no_symptoms));
                // 行クリックをセットアップ
                setupRowClick(code, row, checkBox);
                checkBoxes.put(code, checkBox);
            }

            else {
                // Every other code is collected and given an inflated row in the second loop,
                // keeping config order.
                symptomList.add(code);
            }
        }

        for (Object symptom : symptomList) {
            final String code = (String) symptom;
            // The row is inflated without a parent and attached to symptomContainer at the end of
            // the loop.
            LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.item_ecg_symptom, null);
            final ImageView icon = row.findViewById(R.id.symptom_item_icon);
            final TextView name = row.findViewById(R.id.symptom_item_name);
            final CheckBox checkBox = row.findViewById(R.id.checkbox);
            final EditText rowCommentInput = row.findViewById(R.id.comment_input);

            if (code.equals("msg0000919")) {
                final View dividerView = row.findViewById(R.id.custom_divider);
                commentInput = rowCommentInput;
                // enable自由入力コメントEditText
                commentInput.setVisibility(View.VISIBLE);
                // 絵文字入力の除外とコメント文字数の制限
                commentInput.setFilters(new InputFilter[]{EcgUtil.emojiFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.ecg_comment_length))});
                // non display divider
                dividerView.setVisibility(View.GONE);
            } else {
                // （選択）disable自由入力コメントEditText
                rowCommentInput.setVisibility(View.GONE);
            }

            // A code with no case here still gets a checkbox and a click handler, but keeps the
            // icon and label of the inflated layout.
            switch (code) {
                case "msg0000913":
                    // 立ちくらみ / 失神 Lightheadedness / syncope
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_faint));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.lightheadedness));
                    break;
                case "msg0000914":
                    // 胸痛 / 上胸部痛 Chest pain / upper chest pain
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_chest_pain));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.chestpain));
                    break;
                case "msg0000915":
                    // 動悸 Palpitations
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_fast_heartbeat));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.palpitation));
                    break;
                case "msg0000916":
                    // 食欲不振 Loss of appetite
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_no_appetite));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.loss_of_appetite));
                    break;
                case "msg0000917":
                    // 倦怠感 / 疲れやすさ Fatigue
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_over_fatigue));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.fatigue));
                    break;
                case "msg0000918":
                    // 息切れ / 呼吸困難 Tachypnea
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_shortness_breath));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.tachypnea));
                    break;
                case "msg0000919":
                    // 自由入力 Free entry
                    icon.setImageDrawable(mActivity.getDrawable(R.drawable.icon_free_entry));
                    // 表示項目名設定
                    name.setText(mActivity.getString(R.string.free_entry));
                    break;

            }

            // 行クリックをセットアップ
            setupRowClick(code, row, checkBox);
            checkBoxes.put(code, checkBox);

            // Rows are appended in config order, below whatever the container already holds.
            symptomContainer.addView(row);
        }
    }

    /**
     * 画面初期化
     */
    private void initViews() {
        // Must run before buildSymptomViews, which adds rows to symptomContainer assigned here.
        setContentView(R.layout.activity_ecg_symptoms_select);

        /* EdgeToEdge対応 */
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.relativelayout), this, true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.ecg_symptoms));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        symptomContainer = findViewById(R.id.container);
        // The font is loaded from the app's assets and is used only for the precautions text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "DIN_Next_LT_Pro_Regular.ttf");

        // 注釈テキスト設定
        TextView precautionsText = findViewById(R.id.symptom_select_precautions);
        precautionsText.setTypeface(typeface);

    }

    /**
     * 症状選択リストを設定
     */
    private void setupSymptoms() {
        // Build must come first, because restore checks boxes by looking them up in the map the
        // build fills.
        buildSymptomViews();

        // チェックボックス・コメントの復元
        restoreSelections();
    }

    /**
     * 行クリック時のチェック状態切り替えを設定します。
     *
     * @param code 症状項目コード
     * @param row 行ビュー
     * @param checkBox　ターゲットチェックボックス
     */
    private void setupRowClick(final String code, final View row, final CheckBox checkBox) {

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles the row's box. The map entry for this code is the same
                // instance, so the next line sets it to the same state.
                checkBox.setChecked(!checkBox.isChecked());
                ((CheckBox) getCheckBoxes(EcgSymptomsSelectActivity.this).get(code)).setChecked(checkBox.isChecked());

                // コメント項目のEditText enable/disable
                if (code.equals("msg0000919")) {
                    // Checking free entry enables the comment field and clears no-symptoms.
                    // Unchecking disables the field but keeps its text, which collectCommentText
                    // then ignores.
                    if (checkBox.isChecked()) {
                        getCommentInput(EcgSymptomsSelectActivity.this).setEnabled(true);
                        ((CheckBox) getCheckBoxes(EcgSymptomsSelectActivity.this).get("msg0000920")).setChecked(false);
                    } else {
                        getCommentInput(EcgSymptomsSelectActivity.this).setEnabled(false);
                    }
                } else if (code.equals("msg0000920") && checkBox.isChecked()) {
                    // Checking no-symptoms clears every box, including itself, and then re-checks
                    // it. For example, with palpitations and free entry checked, only no-symptoms
                    // stays checked and the comment field is disabled.
                    for (CheckBox box : (Collection<CheckBox>) getCheckBoxes(EcgSymptomsSelectActivity.this).values()) {
                        box.setChecked(false);
                    }
                    getCommentInput(EcgSymptomsSelectActivity.this).setEnabled(false);
                    checkBox.setChecked(true);
                    ((CheckBox) getCheckBoxes(EcgSymptomsSelectActivity.this).get(code)).setChecked(true);
                } else {
                    ((CheckBox) getCheckBoxes(EcgSymptomsSelectActivity.this).get("msg0000920")).setChecked(false);
                }
            }
        });

    }

    // ====================================================================================================
    // Override
    // ====================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 戻るボタン動作オーバーライド
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Registered as enabled, so it replaces the default back behaviour for as long as
                // the activity lives.
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");

                if (orientationListener != null) {
                    orientationListener.disable();
                }

                Intent intent = new Intent();
                // The codes travel as a Serializable ArrayList, the same shape restoreSelections
                // accepts on the next launch.
                intent.putExtra("ecg_measurement_symptoms_item", getCheckedSymptoms(EcgSymptomsSelectActivity.this));
                intent.putExtra("ecg_measurement_symptoms_text", getCommentText(EcgSymptomsSelectActivity.this));
                // 返却する結果値を設定
                setResult(2, intent);
                finish();
                DebugLog.logUser(TAG, "handleOnBackPressed() End" );
            };
        };
        getOnBackPressedDispatcher().addCallback( this, callback);

        // The callback is registered first, but it only reads the fields when back is pressed,
        // after both setup steps have run.
        initViews();

        setupSymptoms();

    }

    @Override
    protected void onDestroy() {
        // Stops sensor callbacks once the activity is destroyed by a path other than back or the
        // action-bar item.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item takes this path and returns the same result as back. The method returns
        // false after finishing.
        if (orientationListener != null) {
            orientationListener.disable();
        }

        //ヘッダーの戻るボタン押下で前画面へ遷移
        Intent intent = new Intent();
        intent.putExtra("ecg_measurement_symptoms_item", collectCheckedSymptoms());
        intent.putExtra("ecg_measurement_symptoms_text", collectCommentText());

        // 返却する結果値を設定
        setResult(2, intent);
        finish();

        return false;
    }

}
