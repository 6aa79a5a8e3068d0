/*
 * Builds the FAQ list for one app menu from the regional help config and opens whichever entry the
 * user picks. onCreate reads the "arg_menu" enum and the "arg_category" int, fills helpActions
 * through loadHelpActions, then sets up the action bar, the ListView backed by FaqAdapter and
 * deep-link handling, in that order. Each row is a HelpActionBase subclass that supplies its own
 * view and click listener. Normal rows open HelpMenuActivity with a config URL, the device row
 * opens the device list, the all row opens FaqAllActivity, tutorial rows set a notification flag
 * and close, and separators have no listener. Back, the custom action-bar button and home all
 * close the screen. A deep-linked help page that returns RESULT_OK closes it with RESULT_OK as
 * well.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.HelpMenuInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.FaqAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Displays "FAQ" Screen.
 */
public class FaqActivity extends BaseActivity {
    private static final String LOG_TAG = DebugLog.describeClass(FaqActivity.class);

    /**
     * Raw list of HelpActionBase rows in display order. initFields creates it, loadHelpActions
     * appends to it and FaqAdapter reads it.
     */
    private ArrayList helpActions;
    /**
     * Every row's getView inflates through this, so initFields must run before the adapter asks
     * for any view.
     */
    private LayoutInflater inflater = null;


    /**
     * Each constant's value is the menu id string used both to fetch help entries from the config
     * and to compare against HelpMenuInfo.getMenuId.
     */
    public enum Menu {
        HOME("Home"),
        GRAPH("Graph"),
        CONTENTS("Contents"),
        CONTENTS_LIBRARY("Contents_Library"),
        DEVICES("Devices"),
        ECG("ECGList"),
        ;

        private Menu(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        private String value;
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Results from the deep-linked help page arrive in handleActivityResult.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleActivityResult(result)
    );
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() Start");
                // Back closes the screen through the same dismissFromBack path as the action-bar
                // buttons.
                dismissFromBack();
                finish();
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.activity_faq);

        // setup view
        View containerView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(containerView, this, true);

        // Must run before loadHelpActions, which appends to the list created here.
        initFields();
        Intent intent = getIntent();

        if (intent != null) {
            // FAQ
            Menu menu = (Menu) intent.getSerializableExtra("arg_menu");
            // Without a menu extra none of the setup below runs, and the bare layout stays on
            // screen with no list.
            if (menu != null) {
                // get Category key
                int category = intent.getIntExtra("arg_category", -1);

                // get FAQ info
                if (!loadHelpActions(menu, category)) {
                    Log.e(LOG_TAG, "cannot get help info");
                    finish();
                    return;
                }

                // setupList must follow loading because the adapter receives the filled list.
                // handleDeepLink runs last so a help page can open over the finished list.
                setupActionBar();
                setupList();
                handleDeepLink();
                return;
            }
        }
    }

    /** initialize fields */
    private void initFields() {
        helpActions = new ArrayList();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** load Help Action Data*/
    private boolean loadHelpActions(Menu actionMenu, int category) {
        String menuValue = actionMenu.getValue();
        // When the config has no entries for this menu, a single synthetic FAQ_ALL entry stands in
        // for them.
        ArrayList<HelpMenuInfo> helps = ConfigManager.getInstance().getRegionCommonConfig().getHelpMenuList(menuValue);
        if (helps == null || helps.size() == 0) {
            helps = new ArrayList<HelpMenuInfo>();
            // set All information
            HelpMenuInfo infoAll = new HelpMenuInfo();
            infoAll.setMenuId(actionMenu.getValue());
            infoAll.setTitle("FAQ_ALL");
            // The url field holds a string resource name that getView uses as the row label.
            infoAll.setUrl("msg0020906");
            infoAll.setSortOrder(1);
            helps.add(infoAll);
        }

        // Set once the separator is added, so at most one separator appears.
        boolean addSeparator = false;
        for (HelpMenuInfo help : helps) {
            // graph: get label hex value as number
            if (help.getMenuId().equals(Menu.GRAPH.getValue())) {
                boolean isTarget;
                int labelHex = Utility.parseHexInt(help.getTitle());
                // A parsed value of -1 keeps the entry for every category. Otherwise it is kept
                // only on an exact match; for example, a title parsing to 16 shows for category 16
                // and is skipped for 17.
                if (labelHex == -1 || labelHex == category) {
                    isTarget = true;
                } else {
                    isTarget = false;
                }
                if (!isTarget) {
                    continue;
                }
            }

            // Add separator once before the first item with sort order 1000 or more
            if (!addSeparator && help.getSortOrder() >= 1000) {
                addSeparator = true;
                helpActions.add(new HelpActionSeparator());
            }

            if (help.getTitle().equals("FAQ_ALL")) {
                // All
                helpActions.add(new HelpActionAll(help));
                continue;
            } else if (help.getTitle().equals("FAQ_DEVICES")) {
                // The device row is added at most once, and only if some registered equipment
                // passes both checks below; break stops after the first match. A null or empty
                // list adds no row.
                ArrayList<EquipmentSettingData> settingDatas = Utility.getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
                if (settingDatas != null) {
                    for (EquipmentSettingData settingData : settingDatas) {
                        if (!Utility.isOcrCategoryName(settingData.getDeviceSerialId())
                                && !Utility.isUserIndexRangeA(settingData.getDeviceType())) {
                            helpActions.add(new HelpActionDevice(help));
                            break;
                        }
                    }
                }
                // FAQ_DEVICES never reaches the normal-row code below, even when no device row was
                // added.
                continue;
            } else {
                boolean isTutorial = false;
                // There is no break, but the keys are distinct, so at most one tutorial row is
                // added per entry.
                for (TutorialItems item : TutorialItems.values()) {
                    if (help.getTitle().equals(item.getKey())) {
                        helpActions.add(new HelpActionTutorial(help, item));
                        isTutorial = true;
                    }
                }
                if (isTutorial) {
                    continue;
                }
            }

            if (help.getTitle().equals("HELP_INDEX")) {
                // HELP_INDEX is listed only when the index status equals 1013. Every other title
                // always gets a normal row.
                if (SettingManager.getInstance().getSettingData(this).getIndexStatus() == 1013) {
                    // create HelpAction
                    helpActions.add(new HelpActionNormal(help));
                }
            } else {
                // create HelpAction
                helpActions.add(new HelpActionNormal(help));
            }
        }

        return true;
    }

    /** Process of Tutorial Panel */
    private enum TutorialItems {
        /**
         * Each constant links a config title key to a tab tutorial type and to the notification id
         * set when that row is chosen.
         */
        HOME_TUTORIAL("HOME_TUTORIAL", TabTutorialType.TAB_TUTORIAL_TYPE_HOME, AppNotificationController.ID.TAB_TUTORIAL_HOME),
        CONTENTS_TUTORIAL("CONTENTS_TUTORIAL", TabTutorialType.TAB_TUTORIAL_TYPE_CONTENTS, AppNotificationController.ID.TAB_TUTORIAL_CONTENTS),
        CONTENTS_LIBRARY_TUTORIAL("CONTENTS_LIBRARY_TUTORIAL", TabTutorialType.TAB_TUTORIAL_TYPE_CONTENTS_LIBRARY, AppNotificationController.ID.TAB_TUTORIAL_CONTENTS_LIB),
        DEVICES_TUTORIAL("DEVICES_TUTORIAL", TabTutorialType.TAB_TUTORIAL_TYPE_DEVICES, AppNotificationController.ID.TAB_TUTORIAL_DEVICES),
        ;

        private String key;
        private TabTutorialType tabTutorialType;
        private AppNotificationController.ID notificationId;

        TutorialItems(String key, TabTutorialType tabTutorialType, AppNotificationController.ID notificationId) {
            this.key = key;
            this.tabTutorialType = tabTutorialType;
            this.notificationId = notificationId;
        }

        public String getKey() {
            return key;
        }

        public AppNotificationController.ID getNotificationId() {
            return notificationId;
        }
    }

    /**
     * A non-static inner class, so rows can reach the activity's inflater and its navigation
     * methods.
     */
    public abstract class HelpActionBase {
        public HelpMenuInfo info;

        public HelpActionBase(HelpMenuInfo info) {
            this.info = info;
        }

        public boolean isSeparator() {
            return false;
        }

        /**
         * The label comes from the string resource named by info.getUrl, not from the title. An
         * unknown name shows that name followed by ":not found".
         */
        public View getView() {
            Context context = IxdadexConnectApplication.getContext();
            View view = inflater.inflate(R.layout.faq_item, null);

            TextView label = (TextView) view.findViewById(R.id.labelText);
            String url = info.getUrl();
            // getIdentifier returns 0 when no resource matches, which selects the fallback text.
            int stringId = context.getResources().getIdentifier(url, "string", context.getPackageName());
            String title = info.getTitle();
            if (stringId != 0) {
                label.setText(stringId);
            } else {
                label.setText(info.getUrl() + ":not found");
            }

            return view;
        }

        public abstract View.OnClickListener getClickListener();
    }

    /**
     * Built with null info. It overrides getView, so the base getView, which reads info, never
     * runs for a separator.
     */
    public class HelpActionSeparator extends HelpActionBase {
        public HelpActionSeparator() {
            super(null);
        }

        @Override
        public View.OnClickListener getClickListener() {
            // No listener, so tapping a separator does nothing.
            return null;
        }

        @Override
        public boolean isSeparator() {
            return true;
        }

        @Override
        public View getView() {
            View view = inflater.inflate(R.layout.faq_item_separator, null);

            return view;
        }
    }

    public class HelpActionNormal extends HelpActionBase {
        public HelpActionNormal(HelpMenuInfo info) {
            super(info);
        }

        @Override
        public View.OnClickListener getClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);
                    HelpMenuInfo info = HelpActionNormal.this.info;
                    // The URL is looked up from config for this entry. An empty result opens
                    // nothing and only logs the menu id and title.
                    final String helpUrl = ConfigManager.getInstance().getRegionCommonConfig().getHelpUrl(info);
                    if (!TextUtils.isEmpty(helpUrl)) {
                        // Help Menu
                        openHelpMenu(helpUrl, HelpActionNormal.this.info.getTitle());
                    } else {
                        Log.e(LOG_TAG, "URL is empty. ID:" + HelpActionNormal.this.info.getMenuId() + ":" + HelpActionNormal.this.info.getTitle());
                    }
                }
            };
        }

        /**
         * Sets flow id 3 on this activity before launching. For HELP_INDEX it adds help_menu 19,
         * the same value handleDeepLink sends.
         */
        private void openHelpMenu(String helpUrl, String title) {
            Intent intent = new Intent();
            setFlowId(3);

            intent.setClass(FaqActivity.this, HelpMenuActivity.class);
            intent.putExtra(HelpMenuActivity.EXTRA_START_URL, helpUrl);

            if ("HELP_INDEX".equals(title)) {
                intent.putExtra("help_menu", 19);
            }

            startActivity(intent);
        }


    }

    public class HelpActionDevice extends HelpActionBase {
        public HelpActionDevice(HelpMenuInfo info) {
            super(info);
        }

        @Override
        public View.OnClickListener getClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);
                    openDevices();
                }
            };
        }

        /**
         * Switches the flow to 22 and asks ViewController for the screen after activity 41. On -1
         * nothing opens, but the flow id has still changed.
         */
        private void openDevices() {
            setFlowId(22);

            Intent intent = new Intent();
            // ListState
            intent.putExtra("list_state", 0);

            intent.putExtra("flow_id", getFlowId());

            // jump to Device list
            int actId = mViewController.getMoveToActivity2(FaqActivity.this, 41, getFlowId(), 2);
            if (actId != -1) {
                Intent currentIntent = getIntent();
                intent.putExtra("is_urlscheme",
                        (currentIntent != null) ? currentIntent.getBooleanExtra("is_urlscheme", false) : false);
                mViewController.openScreenWithIntent(FaqActivity.this, actId, intent);
            }
        }
    }

    public class HelpActionAll extends HelpActionBase {
        public HelpActionAll(HelpMenuInfo info) {
            super(info);
        }

        @Override
        public View.OnClickListener getClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);
                    openAllFaq();
                }
            };
        }

        /**
         * Starts FaqAllActivity with no extras or flags; this screen stays beneath it.
         */
        private void openAllFaq() {
            Intent intent = new Intent();
            intent.setClass(FaqActivity.this, FaqAllActivity.class);
            startActivity(intent);
        }
    }


    public class HelpActionTutorial extends HelpActionBase {
        private TutorialItems tutorialItem;

        public HelpActionTutorial(HelpMenuInfo info, TutorialItems tutorialItem) {
            super(info);
            this.tutorialItem = tutorialItem;
        }

        @Override
        public View.OnClickListener getClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);
                    // Turns on the tutorial's notification id and closes the FAQ. No other screen
                    // is started from here.
                    AppNotificationController.getInstance().setNotification(tutorialItem.getNotificationId(), true);
                    FaqActivity.this.finish();
                }
            };
        }
    }

    /**
     * Runs only when "from_deeplink" is true. RETURN_URI is forwarded only when it is non-empty,
     * while the start URL is copied as is, even if null. The page is launched for a result so that
     * handleActivityResult can react to it.
     */
    private void handleDeepLink() {
        boolean fromDeepLink = getIntent().getBooleanExtra("from_deeplink", false);
        if (fromDeepLink) {
            Intent intent = new Intent(this, HelpMenuActivity.class);
            String backUri = getIntent().getStringExtra("RETURN_URI");
            if (!TextUtils.isEmpty(backUri)) {
                intent.putExtra("RETURN_URI", backUri);
            }
            intent.putExtra(HelpMenuActivity.EXTRA_START_URL, getIntent().getStringExtra(HelpMenuActivity.EXTRA_START_URL));
            intent.putExtra("help_menu", 19);
            activityResultLauncher.launch(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(LOG_TAG, "onOptionsItemSelected() Start");
        // Home finishes the screen and returns false, so the event is not reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home: {
                dismissFromBack();
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any code other than RESULT_OK, such as a cancel, leaves the FAQ list open.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The single exit used by back, home and the custom action-bar button.
     */
    private void dismissFromBack() {
        finish();
    }

    private void setupList() {
        // The adapter also serves as the item click listener, so taps reach the row's own listener
        // through it.
        FaqAdapter listAdapter = new FaqAdapter(helpActions);
        ListView helpList = (ListView) findViewById(R.id.helpList);
        helpList.setAdapter(listAdapter);
        helpList.setOnItemClickListener(listAdapter);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Adds the custom back button, whose taps arrive in customActionBarButtonClickEvent.
            // The standard home-up is turned off so only the custom button shows.
            createCustomActionBarButton(actionBar, R.drawable.util_icon_back, 2);
            actionBar.setTitle(R.string.msgZ9990029_GuideAndSupport);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(LOG_TAG, "customButtonClickEvent() Start");
        dismissFromBack();
        DebugLog.logUser(LOG_TAG, "customButtonClickEvent() End");
    }
}
