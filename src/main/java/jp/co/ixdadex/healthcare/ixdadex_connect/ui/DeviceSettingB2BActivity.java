/*
 * Shows the settings screen for one registered equipment item. onCreate first installs a back
 * handler that finishes the activity, then runs initialize. initialize reads the
 * RegisteredEquipmentInfo from the intent, looks up a display name in the equipment configuration,
 * sets the action bar title and the layout, and places an EquipmentSettingB2BView fragment in the
 * container. If no name is found, it returns before setting the title, layout or fragment.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentSettingB2BView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DeviceSettingB2BActivity extends BaseActivity {
    private static final String logTag = DebugLog.describeClass(DeviceSettingB2BActivity.class);
    /**
     * Handed to the fragment together with the parameter object; it is created empty here.
     */
    private ArrayList settingItems = new ArrayList();
    private String equipmentName = "";
    private RegisteredEquipmentInfo registeredEquipment = null;
    /**
     * Null here; it is passed as the extras of the fragment parameter.
     */
    private HashMap settingsMap = null;

    private void initialize(Bundle savedInstanceState) {
        ArrayList deviceList;
        Intent intent = getIntent();
        if (intent != null) {
            this.registeredEquipment = (RegisteredEquipmentInfo) intent.getSerializableExtra("setting_equipment_info");
            deviceList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        } else {
            DebugLog.logErrorMessage(logTag, "init() intent null return");
            return;
        }
        // A type of -1 skips the lookup. Otherwise every config entry with a matching equipment id
        // is visited, so the last match wins. Its device code is used, or its description when the
        // code is null or empty.
        if (this.registeredEquipment.getType() != -1) {
            Iterator it = deviceList.iterator();
            while (it.hasNext()) {
                EquipmentInfo info = (EquipmentInfo) it.next();
                if (this.registeredEquipment.getType() == info.getEquipmentId()) {
                    this.equipmentName = info.getDeviceCode();
                    if (this.equipmentName == null || this.equipmentName.isEmpty()) {
                        this.equipmentName = info.getDeviceDescription();
                    }
                }
            }
        }
        String str = this.equipmentName;
        if (str == null || str.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "init() no mEquipmentName return");
            return;
        }
        // The title and back icon go on the action bar only when one is attached.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(this.equipmentName);
            ab.setHomeAsUpIndicator(R.drawable.navigation_back_icon);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.sys_act_device_setting_b2b);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        showSettingFragment();
    }

    /**
     * Builds a new parameter object that copies type, name and count from the registered item,
     * replaces the container's content with the fragment, and adds the transaction to the back
     * stack. commitAllowingStateLoss lets the commit go through even after state has been saved,
     * and any IllegalStateException is only printed.
     */
    protected void showSettingFragment() {
        RegisteredEquipmentInfo fragmentParam = new RegisteredEquipmentInfo();
        fragmentParam.setType(this.registeredEquipment.getType());
        fragmentParam.setName(this.registeredEquipment.getName());
        fragmentParam.setCount(this.registeredEquipment.getCount());
        fragmentParam.setExtras(this.settingsMap);
        EquipmentSettingB2BView settingView = EquipmentSettingB2BView.newInstance(fragmentParam, this.settingItems);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fmTransaction = fm.beginTransaction();
        fmTransaction.replace(R.id.container, settingView);
        fmTransaction.setTransition(0);
        fmTransaction.addToBackStack(null);
        try {
            fmTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back finishes the activity directly instead of popping the back stack entry that
        // showSettingFragment added.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(DeviceSettingB2BActivity.logTag, "handleOnBackPressed() Start");
                DeviceSettingB2BActivity.this.finish();
                DebugLog.logUser(DeviceSettingB2BActivity.logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        initialize(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");
        // Any other item id goes to the superclass; this id finishes the activity and reports the
        // item as handled.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        DebugLog.logUser(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");
        finish();
        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets flow id 11 and registers this activity for controller events.
        setFlowId(11);
        MainController controller = MainController.getInstance2(getApplicationContext());
        controller.registerEventListener2(this);
    }
}
