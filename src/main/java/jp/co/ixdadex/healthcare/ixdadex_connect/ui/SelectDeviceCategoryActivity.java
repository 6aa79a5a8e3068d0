/*
 * Shows the categories configured for the user's resident area and moves on with the one tapped.
 * onCreate registers a back handler, lays out the list and fills it from loadCategoryIds. The
 * array it returns is kept in categoryIds, where both the adapter and the click listener index it
 * by row position. A tap writes the chosen id into a new intent and into this activity's own
 * intent, then asks mViewController where to go. Back during a partner app's registration sends
 * the result back through UrlSchemeActivity before finishing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DeviceCategoryListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Device registration, screen 6: lists the device categories of the user's resident area. The
 * chosen category goes on to the next screen (SelectDevice or SelectOtherDevice) as the
 * "category_id" extra, which ViewController reads for this screen's transition.
 */
public class SelectDeviceCategoryActivity extends OptionMenuActivity {

    private static final String logTag = DebugLog.describeClass(SelectDeviceCategoryActivity.class);

    /** Category ids in list order. */
    private int[] categoryIds = new int[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this activity as lifecycle owner, so the dispatcher uses it only while
        // the activity is started; being enabled, it takes the place of the default back
        // behaviour.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed()");
                if (!TextUtils.isEmpty(getIntent().getStringExtra("appName"))) {
                    // A partner app's registration: the partner gets its answer, as the device lists' back gives it
                    // (0 with the devices registered for it, 1 with none).
                    Intent intent = new Intent();
                    // NEW_TASK together with CLEAR_TASK starts UrlSchemeActivity in a fresh task,
                    // clearing whatever that task held.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("resultMsg", Utility.buildDeviceQueryParams());
                    int registDevNum = SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();
                    if (registDevNum > 0) {
                        // The count is added only when there is one: for 2 registered devices the
                        // extra is "&registNum=2" and result is 0; with none there is no registNum
                        // and result is 1.
                        intent.putExtra("registNum", "&registNum=" + registDevNum);
                    }
                    intent.putExtra("result", registDevNum > 0 ? 0 : 1);
                    intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
                    startActivity(intent);
                }
                // Runs in both cases; without a partner app name, back only closes this screen.
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        // The other-device screen's layout is reused; only its container and scroll_list_view are
        // touched here.
        setContentView(R.layout.select_other_device);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        if (getSupportActionBar() != null) {
            // Navigation is set up only when the theme supplies an action bar.
            setupNavigation(1);
        }

        // Loaded before the adapter is made, so the adapter and the click listener below read the
        // same array.
        categoryIds = loadCategoryIds();
        ListView listView = (ListView) findViewById(R.id.scroll_list_view);
        listView.setAdapter(new DeviceCategoryListAdapter(this, categoryIds));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DebugLog.logUser(logTag, "onItemClick() position = " + position);
                // The list is disabled for a while through the helper before the screen changes.
                Utility.disableViewTemporarily(adapterView);
                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());
                // position indexes categoryIds directly, so the adapter's rows must stay in the
                // array's order.
                intent.putExtra("category_id", categoryIds[position]);
                Intent current = getIntent();
                intent.putExtra("is_urlscheme", current.getBooleanExtra("is_urlscheme", false));
                intent.putExtra("appName", current.getStringExtra("appName")); // a partner's registration, which the device list answers
                // getMoveToActivity2 reads the chosen category from this activity's intent.
                current.putExtra("category_id", categoryIds[position]);
                // Called only after the category is written to getIntent(), which this call reads;
                // 6 is this screen's number in the flow. A result of -1 means there is no next
                // screen, and this one just closes; otherwise the intent built above opens it.
                int changeViewId = mViewController.getMoveToActivity2(mActivity, 6, getFlowId(), 2);
                if (changeViewId == -1) {
                    finish();
                } else {
                    mViewController.openScreenWithIntent(mActivity, changeViewId, intent);
                }
            }
        });
    }

    /** The categories of the resident area the user chose, in their configured order. */
    private int[] loadCategoryIds() {
        // The area id is whatever getSessionCount() returns. The first area with that id supplies
        // its categories in list order: for categories with ids 5 and 7, row 0 maps to 5 and row 1
        // to 7. With no matching area, the empty array leaves the list empty.
        int areaId = SettingManager.getInstance().getAppManageSetting(getApplicationContext()).getSessionCount();
        ArrayList<ResidentAreaInfo> areas = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();
        for (ResidentAreaInfo area : areas) {
            if (area.getAreaId() == areaId) {
                ArrayList<EquipmentCategoryInfo> categories = area.getCategoryList();
                int[] ids = new int[categories.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = categories.get(i).getId();
                }
                return ids;
            }
        }
        return new int[0];
    }
}
