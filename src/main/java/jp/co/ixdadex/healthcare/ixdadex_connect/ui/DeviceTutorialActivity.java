/*
 * Shows the usage guide for one piece of equipment as a paged tutorial. onCreate reads the
 * guidance page list for the equipment in mInputStruct, copies it into pageList and sets the step
 * count. It then restores the current page from the intent's "tutorial_page_count" string extra,
 * and adds the first TutorialMainView fragment only on a fresh start. createGuidanceView lets the
 * base class build a page view for any page index.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.GuidanceBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.TutorialMainView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DeviceTutorialActivity extends AbstractGuidanceActivity {
    private static final String logTag = DebugLog.describeClass(DeviceTutorialActivity.class);

    @Override
    protected String getGuidanceTag() {
        return logTag;
    }

    @Override
    protected GuidanceBaseView createGuidanceView(int currentPage) {
        TutorialMainView mainView = TutorialMainView.newInstance(this, currentPage);
        return mainView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList technicatSheetList;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_act_device_tutorial);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.idSetting_GuidanceOfUse);
        }
        PairingGuidanceConfig pairingGuidance = null;
        // Without mInputStruct no config is looked up, and setup ends in the error path below.
        if (this.mInputStruct != null) {
            pairingGuidance = ConfigManager.getInstance().getPairingGuidanceConfig(this.mInputStruct.equipmentId);
        }
        if (pairingGuidance != null) {
            technicatSheetList = pairingGuidance.getDeviceGuidanceList();
        } else {
            technicatSheetList = null;
        }
        // A missing or empty page list reports error 3014 and stops setup before any page is
        // added.
        if (technicatSheetList == null || technicatSheetList.size() == 0) {
            DebugLog.logErrorMessage(logTag, "onCreate() getEquipmentTutorialInfo error return");
            handleSystemError(3014);
            return;
        }
        for (int i = 0; i < technicatSheetList.size(); i++) {
            this.pageList.add((String) technicatSheetList.get(i));
        }
        // The step count equals the number of guidance pages; for example, three pages give 3.
        setCurrentGuidanceStep(this.pageList.size());
        Intent intent = getIntent();
        if (intent != null) {
            String pageCount = intent.getStringExtra("tutorial_page_count");
            // The page index travels as a string. When it is absent, "0" is written back into the
            // intent, so later reads of the same intent also get page 0.
            if (pageCount != null) {
                int count = Integer.parseInt(pageCount);
                setWebViewPageCount(count);
            } else {
                intent.putExtra("tutorial_page_count", Integer.toString(0));
                setWebViewPageCount(0);
            }
        }
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            int currentPage = getWebViewPageCount2();
            TutorialMainView tutorialMainView = TutorialMainView.newInstance(this, currentPage);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fmTransaction = fm.beginTransaction();
            fmTransaction.add(R.id.container, tutorialMainView).commitAllowingStateLoss();
        }
    }
}
