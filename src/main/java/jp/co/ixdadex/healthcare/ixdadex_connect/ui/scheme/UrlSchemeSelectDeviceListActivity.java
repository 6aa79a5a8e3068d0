/*
 * Lists the devices of one category named by the URL scheme intent extra "category". The user can
 * pick a device, open number/ID input, or skip the choice, and each path moves on through
 * ViewController navigation. The category string is parsed and matched against the configured
 * category names; the list is filled by category and falls back to devices of that type when
 * empty. Outcomes that end the flow go back to UrlSchemeActivity through finishWithResult: -107
 * when the app update type is 2, -302 for a category that is not numeric or not configured, and 1
 * when the user leaves with appName set. The arrowShown and userScrolled flags decide whether
 * onResume schedules the animated scroll arrow hint.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.animation.ScrollingAnimationArrowHandle;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The launch extras appName and category are read once in onCreate and kept in fields for the
 * back, Up and click handlers.
 */
public class UrlSchemeSelectDeviceListActivity extends BaseActivity
{
    /** Constant for internal log output */
    private static final String logTag = DebugLog.describeClass(UrlSchemeSelectDeviceListActivity.class);
    /** デバイスリスト */
    private SelectDeviceItemList        deviceList;
    /**
     * Raw category extra. It is parsed into categoryId, which stays -1 until parsing succeeds.
     */
    private String                      category;
    private String                      returnUrl;
    /**
     * Read only from the launch extras. When null or empty, the back key and Up button close the
     * screen without reporting, and the default title is used.
     */
    private String                      appName;
    private int                         categoryId = -1;
    private Bundle                      extras;
    /**
     * Set once the arrow has been shown or the user has scrolled; either one stops onResume from
     * scheduling the arrow again. Both are reset to false when the list is built.
     */
    private boolean                     arrowShown, userScrolled;

    /**
     * Passed to scheduleArrowShow so that each visibility change of the arrow reaches
     * onArrowVisibilityChanged.
     */
    private final ScrollingAnimationArrowHandle.OnVisibilityChangedEvent visibilityListener = view -> onArrowVisibilityChanged(view);

    /** Scroll arrow graph animation handler. */
    private void updateScrollArrow() {
        // Null when no layout with the arrow has been set, as on the paths where onCreate ends
        // before setContentView.
        View arrow = (ImageView) findViewById(R.id.scroll_arrow);
        if (arrow == null) {
            return;
        }

        // A visible arrow is recorded and hidden. An invisible one only has its pending show timer
        // cancelled, so it does not appear after the user has already acted.
        if (arrow.getVisibility() == View.VISIBLE) {
            arrowShown = true;
            ScrollingAnimationArrowHandle.hideArrow(arrow);
        } else {
            ScrollingAnimationArrowHandle.cancelTimer();
        }
    }

    /**
     * Marks the arrow as shown the first time it turns visible, so later resumes do not schedule
     * it again.
     */
    private void onArrowVisibilityChanged(View arrow) {
        if (arrow.getVisibility() == View.VISIBLE) {
            if (!arrowShown) {
                arrowShown = true;
            }
        }
    }
    /**
     * Finishes activity with given result code and result message.
     * @param result     result code passed to UrlSchemeActivity
     */
    private void finishWithResult(int result) {
        // Builds the reply for UrlSchemeActivity: the result code, the device query parameters
        // from Utility.buildDeviceQueryParams as resultMsg, and registNum when devices are
        // registered.
        Intent intent = new Intent();
        // Start UrlSchemeActivity in a new, cleared task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("result",    result);
        intent.putExtra("resultMsg", Utility.buildDeviceQueryParams());

        int registNum = SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();
        // registNum is added only when at least one device is registered; for example, 2 devices
        // give "&registNum=2".
        if(registNum > 0) {
            intent.putExtra("registNum", "&registNum=" + registNum);
        }
        intent.setClass(getApplicationContext(),UrlSchemeActivity.class);
        startActivity(intent);
        // Every caller of finishWithResult ends this screen here, including callers that run
        // before any layout is set.
        finish();
    }
    /**
     * Returns the tag used for the internal log output.
     * @return The log tag value.
     */
    static String getLogTag(){

        return logTag;
    }
    /**
     * Initialization process at the time of creating the Activity
     *
     * @param savedInstanceState bundle object related to change before and after activity creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without appName the screen just finishes; with one, result 1 is sent back to
        // UrlSchemeActivity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                 if((appName == null)||(appName.isEmpty())){
                    finish();
                    DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
                    return;
                }
                finishWithResult(1);
            }

        };

        getOnBackPressedDispatcher().addCallback(this, callback);
        final Intent intent = getIntent();

        // Checked before any extras are read, so an update type of 2 reports -107 and leaves
        // without building the list.
        if(ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2){
            finishWithResult(-107);
            return;
        }

        // appName comes only from the extras bundle. When there are no extras it stays null and
        // the default title is shown.
        extras = intent.getExtras();
        if(extras != null ){
             appName= extras.getString("appName");
        }
        this.returnUrl  = getIntent().getStringExtra("returnUrl");
        this.category   = getIntent().getStringExtra("category");

        if ( getSupportActionBar() != null ) {
            if((appName == null)||(appName.isEmpty())){
                getSupportActionBar().setTitle(R.string.IDS_OC_H_DEVICE_REGISTER);
            }else {
                getSupportActionBar().setTitle(appName);
            }
        }
        ArrayList<CategoryInfo> categoryList = ConfigManager.getInstance().getCategoryNameListConfig().getCategoryNames();
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text such as
            // "abc", so a missing category extra also ends with -302.
            this.categoryId = Integer.parseInt(this.category);
        }
        catch (NumberFormatException e){
            /* Category is not a number */
            finishWithResult(-302);
            finish();
            return;
        }
        // The first configured category whose id equals categoryId builds the screen and returns.
        // For category "3", only an entry with id 3 matches.
        for(CategoryInfo tmp: categoryList){
            if(tmp.getId() == this.categoryId){
                deviceList = new SelectDeviceItemList();
                this.deviceList.addDevicesByCategory(this.categoryId);

                // When the category gives no items, a fresh list is filled instead with devices of
                // the type that has the same id.
                if(deviceList.getCount2() < 1){
                    deviceList = null;
                    deviceList = new SelectDeviceItemList();
                    this.deviceList.addDevicesOfType(this.categoryId);
                }
                // When Utility.isModelAllowed() holds, a number/ID input row with deviceId -1 is
                // appended after all device rows.
                if (Utility.isModelAllowed()) {
                    SelectDeviceItem item = new SelectDeviceItem();
                    item.name = getResources().getString(R.string.IDS_DL_H_NUMBER_ID_INPUT);
                    item.deviceId = -1;
                    item.imagePath = "";
                    deviceList.addItem(item);
                }
                arrowShown = false;
                userScrolled = false;

                SelectDeviceListAdapter adapter = new SelectDeviceListAdapter(this, deviceList);
                setContentView(R.layout.device_list_download);

                // Applies top margin for the setting action bar.
                Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

                ListView entries = (ListView) findViewById(R.id.scrollview);
                final View arrowView = findViewById(R.id.scroll_arrow);
                entries.setAdapter(adapter);
                entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        DebugLog.logUser(getLogTag(), "onItemClick() Start - device list clicked");
                        DebugLog.logUser(getLogTag(), "onItemClick() position : " + position);
                        DebugLog.logUser(getLogTag(), "onItemClick() id : " + id);
                        DebugLog.logVerboseLogcat(getLogTag(), "onItemClick() Start - device list clicked");
                        DebugLog.logVerboseLogcat(getLogTag(), "onItemClick() position : " + position);
                        DebugLog.logVerboseLogcat(getLogTag(), "onItemClick() id : " + id);
                        updateScrollArrow();
                        // An id of -1 takes the number/ID input path; any other id is handled as
                        // the device at the clicked position.
                        if (id == -1) {
                            Intent intent = new Intent();
                            /* Post-transition FLOWID is input(use for additional display of message etc.) */
                            intent.putExtra("flow_id", getFlowId());
                            // When getMoveToActivity2 returns -1, the activity just finishes
                            // instead of opening a screen.
                            int moveToActivity = mViewController.getMoveToActivity2(mActivity, 7, getFlowId(), 3);

                            if (moveToActivity == -1) {
                                finish();
                            } else {
                                // Activity遷移
                                /* URL Schemeから遷移したか判定用に、Activities transition */
                                /* Judgement from URL Scheme transition or not */
                                Intent mainIntent = mActivity.getIntent();
                                // Copies is_urlscheme from this screen's launch intent to the next
                                // one. It defaults to false when the launch intent is missing or
                                // lacks the flag.
                                if (mainIntent != null)
                                    intent.putExtra("is_urlscheme", mainIntent.getBooleanExtra("is_urlscheme", false));
                                else
                                    intent.putExtra("is_urlscheme", false);

                                mViewController.openScreenWithIntent(mActivity, moveToActivity, intent);
                            }

                        } else {
                            // Intent生成
                            //Generate Intent
                            Intent intent = new Intent();
                            // Asks MainController to update config data for the single destination
                            // 22, with -1, before the device screen opens.
                            HashSet<Integer> destinations = new HashSet<Integer>();
                            destinations.add(22);
                            MainController.getInstance(getApplicationContext()).updateConfigData(destinations, -1);

                            /* Post-transition FLOWID is input(use for additional display of message etc.) */
                            intent.putExtra("flow_id", getFlowId());
                            // The device id comes from the deviceList entry at the clicked
                            // position.
                            intent.putExtra("device_id", deviceList.getItem(position).deviceId);

                            int moveToActivity = mViewController.getMoveToActivity2(mActivity, 8, getFlowId(), 2);

                            if (moveToActivity == -1) {
                                finish();
                            } else {
                                // Activity遷移
                                /* URL Schemeから遷移したか判定用に、Activities transition */
                                /* Judgement from URL Scheme transition or not */
                                Intent mainIntent = mActivity.getIntent();
                                if (mainIntent != null)
                                    intent.putExtra("is_urlscheme", mainIntent.getBooleanExtra("is_urlscheme", false));
                                else
                                    intent.putExtra("is_urlscheme", false);

                                mViewController.openScreenWithIntent(mActivity, moveToActivity, intent);
                            }
                        }

                        DebugLog.logUser(getLogTag(), "onItemClick() End - devices list clicked");
                    }
                });

                // Any scroll state change counts as user scrolling. The arrow is hidden, and the
                // flag stops onResume from scheduling it again.
                entries.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        userScrolled = true;
                        ScrollingAnimationArrowHandle.hideArrow(arrowView);

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Nothing
                    }
                });

                if(ViewController.getPendingCategory() == 1){
                    setPrevFlowId(0);
                }

                /* デバイス情報選択処理追加 */
                /* Add device information selection processing */
                View nextButton = findViewById(R.id.btn_noselect);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.disableViewTemporarily(view);
                        Intent intent = new Intent();
                        /* Post-transition FLOWID is input(use for additional display of message etc.) */
                        intent.putExtra("flow_id", getFlowId());
                        // Skipping the device choice passes category_id instead of device_id, and
                        // uses 4 as the last argument of getMoveToActivity2.
                        intent.putExtra("category_id", categoryId);

                        updateScrollArrow();
                        int moveToActivity = mViewController.getMoveToActivity2(mActivity, 7, getFlowId(), 4);

                        if (moveToActivity == -1) {
                            finish();
                        } else {
                            // Activity遷移
                            /* URL Schemeから遷移したか判定用に、Activities transition */
                            /* Judgement from URL Scheme transition or not */
                            Intent mainIntent = mActivity.getIntent();
                            if (mainIntent != null)
                                intent.putExtra("is_urlscheme", mainIntent.getBooleanExtra("is_urlscheme", false));
                            else
                                intent.putExtra("is_urlscheme", false);

                            mViewController.openScreenWithIntent(mActivity, moveToActivity, intent);
                        }
                    }
                });
                // Returning here leaves the code below only for the case where no configured
                // category matched.
                return;
            }
        }
        /* Category not found */
        finishWithResult(-302);
        finish();
    }
    /**
     * Sets the process when it is taken as a selection item
     *
     * @param item item selection information
     * @return processing result
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(new String[] {logTag, "onOptionsItemSelected() Start"});

        // With appName set, Up reports result 1 and consumes the event. Without it, the arrow
        // timer is cancelled and the event falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                DebugLog.logUser(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");
                if((appName == null)||(appName.isEmpty())){
                    ScrollingAnimationArrowHandle.cancelTimer();
                }else {
                    finishWithResult(1);
                    return true;
                }
        }
        DebugLog.logUser(logTag, "onOptionsItemSelected() End");

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // ListView (scroll arrow indication is needed only on the taller than screen)
        if ((Utility.isListTallerThanScreen((ListView) findViewById(R.id.scrollview))) && (!arrowShown) && (!userScrolled)) {
            ScrollingAnimationArrowHandle.scheduleArrowShow((ImageView) findViewById(R.id.scroll_arrow), visibilityListener);
        }
    }
}
