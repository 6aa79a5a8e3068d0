/*
 * Shows, for the category passed in the launching intent, a list of BpDeviceModelClasses and marks
 * which of them have matching equipment, then passes the picked entry on to the next registration
 * screen. onCreate finds the category's equipment through getEquipmentsByCategory and sets a
 * constant to true when an equipment short name equals the constant's name, then gives that map to
 * the list adapter. The item listener is attached only at the very end of onCreate, so onItemClick
 * runs only after categoryId, registrationMode and scanLocalName have been set. If the category
 * has no equipment, error code 2002 is set and a dialog is shown whose OK handler ends the app.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceModelClasses;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceModelClasses.BpDeviceModelClasses;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DeviceModelClassesListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DeviceModelClassesListItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * EquipmentBLEモデルクラス一覧画面クラス
 * 
 * 
 */
public class SelectDeviceModelClassesActivity extends OptionMenuActivity implements AdapterView.OnItemClickListener {

/** ログ用DEBUG_TAG */
    private static final String logTag = DebugLog.describeClass(SelectDeviceModelClassesActivity.class);
/** extras */
    private Bundle extras = null;
/** appName */
    private String appName = null;
/** BLE Local Name */
    private String scanLocalName;
/** カテゴリID */
    private int categoryId;
/** 登録モード */
    private int registrationMode = 0;
/** カテゴリリスト */
    private DeviceModelClassesListAdapter adapter;

    /**
     * ダイアログOKボタンクリック時のリスナーを定義する.
     * 
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        /**
         * ダイアログOKボタンクリック時処理.
         *
         * @param dialog ダイアログオブジェクト
         * @param which OKボタン
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            // Only code 2002 ends the app; any other code just closes the dialog and leaves the
            // screen open.
            if (mSystemErrorCode == 2002) {
                onAppFinish();
            }
            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * カテゴリIDに対応するEquipmentInfoオブジェクトのArrayListを生成・取得する
     * 
     * @param categoryId int
     * @return ArrayList<EquipmentInfo>
     */
    public ArrayList<EquipmentInfo> getEquipmentsByCategory(int categoryId) {
        // Only the first category whose id matches is used. If none matches, equipmentIds stays
        // the empty array, and the empty list this returns is what onCreate treats as error 2002.
        ArrayList<EquipmentCategoryInfo> residentAreaInfoList = DataUtil.getResidentAreaList();
        int[] equipmentIds = new int[0];
        ArrayList<EquipmentInfo> equipmentInfoArrayList = new ArrayList<EquipmentInfo>();

        for (EquipmentCategoryInfo residentAreaInfo : residentAreaInfoList) {
            if (residentAreaInfo.getId() != categoryId) {
                continue;
            }
            // ResidentAreaConfigからEquipmentInfoに対応したEquipmentIDを取得する
            equipmentIds = residentAreaInfo.getIds();
            // The break keeps the first match, so a later category with a duplicate id is ignored.
            break;
        }

        // Each ID adds whatever DataUtil.getEquipmentInfo returns, as it is, so the result has the
        // same order and count as the ID array, repeats included.
        for (int equipmentId : equipmentIds) {
            // 取得したEquipmentIDをもとにEquipmentInfoオブジェクトを取得する
            equipmentInfoArrayList.add(DataUtil.getEquipmentInfo(equipmentId));
        }

        return equipmentInfoArrayList;
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.OptionMenuActivity#onCreate (android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no launching intent there are no extras to read, so the screen closes at once.
        if (intent == null) {
            DebugLog.logWarning(logTag, "onCreate() intent is null");
            finish();
            return;
        }
        // mActivity must be set here because onItemClick passes it to mViewController when it
        // navigates.
        mActivity = this;
        setContentView(R.layout.select_device_model_class);
        View container = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(container, this, true);

        if (getSupportActionBar() != null) {
            extras = intent.getExtras();
            if (extras != null) {
                appName = extras.getString("appName");
            }
            // A null or empty appName falls back to the fixed screen title.
            if (appName != null && !appName.isEmpty()) {
                getSupportActionBar().setTitle(appName);
            } else {
                getSupportActionBar().setTitle(R.string.com_strj_Select_deviceType_title);
            }
        }
        // カテゴリID取得
        scanLocalName = intent.getStringExtra("scan_local_name");
        // A missing category_id gives -1. onCreate then returns with no list, adapter or error
        // dialog, which leaves the screen blank.
        categoryId = intent.getIntExtra("category_id", -1);
        if (categoryId == -1) {
            DebugLog.logWarning(logTag, "Invalid CategoryId");
            return;
        }

        // Only mode 1 changes where onItemClick navigates to; every other value takes the default
        // route.
        registrationMode = intent.getIntExtra("registrationMode", 0);
        // カテゴリ（居住地）からCTLに対応する機器情報を取得する
        ArrayList<EquipmentInfo> equipmenInfoList = getEquipmentsByCategory(categoryId);

        // 機器情報がない場合
        if (equipmenInfoList.isEmpty()) {
            // エラーコードを設定
            mSystemErrorCode = 2002;
            AnalyticsUtil.sendUnexpectedError(2002, logTag, 1);
            // エラーダイアログ表示
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
            DebugLog.logErrorMessage(logTag, "onCreate() This residentArea CategoryId has not Equipment info");
            return;
        }

        // isFine is true only when this is not a continuing registration and the flow id is 1.
        boolean isFine = (!isFlowContinueRegistration() && (getFlowId() == 1));
        TrackingUtility.getInstance().sendFirstRegisterDeviceView(isFine, 
                                                                  -1, 
                                                                  categoryId,
                                                                  "View %sRegist Device Select Type");

        // BPモデルクラスごとに対応機器の有無をMapに設定する
        EnumMap<BpDeviceModelClasses, Boolean> lst = new EnumMap<DeviceModelClasses.BpDeviceModelClasses, Boolean>(
                DeviceModelClasses.BpDeviceModelClasses.class);
        // The four constants start as false, so each of them has an entry even when no equipment
        // matches it.
        lst.put(DeviceModelClasses.BpDeviceModelClasses.BP_UpperArm, false);
        lst.put(DeviceModelClasses.BpDeviceModelClasses.BP_SpotArm, false);
        lst.put(DeviceModelClasses.BpDeviceModelClasses.BP_Wrist, false);
        lst.put(DeviceModelClasses.BpDeviceModelClasses.BP_Wearable, false);

        // The match is an exact, case-sensitive string compare. For example, short names
        // "BP_Wrist" and "bp_upperarm" set only BP_Wrist to true.
        for (BpDeviceModelClasses mc : BpDeviceModelClasses.values()) {
            for (EquipmentInfo equipmentInfo : equipmenInfoList) {
                if (mc.name().equals(equipmentInfo.getShortName())) {
                    lst.put(mc, true);
                    // One match is enough to mark a constant, so the inner loop stops at the first
                    // one.
                    break;
                }
            }
        }

        ListView listView = (ListView)findViewById(R.id.model_classes_list_view);
        // An EnumMap iterates in enum declaration order, so buildItems receives the entries in
        // that fixed order whatever order the equipment came in.
        adapter = new DeviceModelClassesListAdapter(this, DeviceModelClassesListItem.buildItems(lst));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget .AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DebugLog.logUser(logTag, "onItemClick() Start. position = " + position + ", id = " + id);

        Utility.disableViewTemporarily(adapterView);

        // Intentオブジェクトを生成
        Intent intent = new Intent();
        // The flow id and category id are passed on so the next screen continues the same
        // registration flow.
        intent.putExtra("flow_id", getFlowId());

        // カテゴリーIDセット
        intent.putExtra("category_id", categoryId);

        // 登録モードに応じて画面遷移先切替用情報を格納
        int changeId = 2;
        // The default change id is 2. Mode 1 switches to 3 and forwards the scan name only when
        // that name is non-empty; without it, the code logs a warning and keeps 2.
        if (registrationMode == 1) {
            if (!TextUtils.isEmpty(scanLocalName)) {
                changeId = 3;
                intent.putExtra("scan_local_name", scanLocalName);
            } else {
                DebugLog.logWarning(logTag, "onItemClick() scanLocalName is not set");
            }
        }

        // クリックされたListItemの内容を取得
        DeviceModelClassesListItem item = adapter.getItem(position);
        // Only category 0 sends the model class name. BP_SpotArm forces change id 2 even after
        // mode 1 chose 3, and the scan_local_name extra stays in the intent in that case.
        if (categoryId == 0) {
            BpDeviceModelClasses mc = item.getBpModelClass();
            intent.putExtra("modelClassesName", mc.name());
            if (BpDeviceModelClasses.BP_SpotArm == mc) {
                changeId = 2;
            }
        }

        // ActivityChangeクラス変数設定
        int changeViewId = mViewController.getMoveToActivity2(mActivity, 6,
                getFlowId(), changeId);
        // Intentを取得
        Intent intentActivity = this.getIntent();
        // URLSchemeからの遷移かどうか（trueの場合はURLSchemeからの遷移）。Extrasにセット（未定義の場合はfalse）
        intent.putExtra("is_urlscheme",
                (intentActivity != null ? intentActivity.getBooleanExtra("is_urlscheme", false) : false));
        // 次の画面に遷移
        mViewController.openScreenWithIntent(mActivity, changeViewId, intent);

        // The is_urlscheme flag is copied from the launching intent (false when absent) before
        // navigating, so the next screen keeps that origin.
        DebugLog.logUser(logTag, "onItemClick() End - category list clicked");
    }
}
