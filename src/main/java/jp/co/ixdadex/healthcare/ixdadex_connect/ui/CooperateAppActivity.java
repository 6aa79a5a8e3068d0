/*
 * Lists the partner health apps the user can link, and on a tap decides whether the chosen app may
 * be linked before opening CooperateAppSwitchActivity. Tapping an app that has a supportedAppFlags
 * entry sends a vital-data request. completeGetVitalData matches the reply against
 * pendingCondition, runs checkEquipment, and shows an error dialog when the code is not zero.
 * Separately, onCreate checks the connection of each enabled fit app: checkPackage starts the
 * Google Fit check through CooperateAppService, and the local broadcast receiver stores the
 * outcome in connectionResults. checkConnectionStatus then moves to the next unconfirmed app, or
 * shows error 3024 if any app failed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppService;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.CooperateAppFragmentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CooperateAppActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    static private final String TAG = DebugLog.describeClass(CooperateAppActivity.class);
    /**
     * Rebuilt in onCreate, in onResume and after a 3024 dialog. onItemClick uses the tapped
     * position as an index into it, so it must be the same list the adapter shows; that is why
     * each rebuild is followed by setupListView.
     */
    private ArrayList<CooperateAppItems> items;
    /**
     * Set by requestVitalData. A reply whose model carries a different condition is ignored. It is
     * cleared once a reply is accepted.
     */
    private Condition pendingCondition = null;
    /**
     * bundleId, appName and termUrl are captured at tap time and read later by startSwitchActivity
     * and checkEquipment, so an asynchronous reply always works on the most recently tapped item.
     */
    private String bundleId = null;
    private String appName = null;
    private String termUrl = null;
    private BroadcastReceiver fitReceiver = null;
    // Key: package name, Value: 0 (connected), 1 (failed) or -1 (unconfirmed)
    private Map<String, Integer> connectionResults = null;
    /**
     * Shared by every error dialog on this screen; only error 3024 does more than dismiss.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            DebugLog.logUser(TAG, "onClick() Start ErrorCode: " + mSystemErrorCode);
            dialog.dismiss();

            // For 3024, each app recorded as failed (1) has its registration cleared. The list is
            // then rebuilt and re-bound so the rows show the new state.
            if (mSystemErrorCode == 3024)
            {
                for (Map.Entry<String, Integer> entry : connectionResults.entrySet())
                {
                    if (entry.getValue() == 1)
                    {
                        // Clear registration status.
                        Utility.updateRegisterState(CooperateAppActivity.this, entry.getKey(), false);
                    }
                }

                items = CooperateAppItems.createItemsList2(CooperateAppActivity.this); // Create a list of the cooperate apps.
                setupListView();
            }

        }
    };

    @Override
    public int getTutorialParam(int tabId) {
		return 0;
	}

    @Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

        // Handle the back key.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first tries backReturnUri, which covers a launch from a deep link. Only
                // when that returns false does the screen leave through returnToTabbar.
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");

                // First of all, check it if request from deep link
                if (backReturnUri(CooperateAppActivity.this, null)) {
                    DebugLog.logVerboseLogcat(TAG, "onBackPressed() from DeepLink launched.");
                }
                else {
                    returnToTabbar();
                }
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        // The callback is added before the mode check, so back also works in mode 2, where no
        // content view is set.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // The screen is not set up in mode 2.
        if ( ConfigManager.getInstance().getRegionalConfig().getMode() == 2 )
        {
            return;
        }

        setPrevFlowId(0);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

    if( getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled( true );
      getSupportActionBar().setDisplayShowTitleEnabled( true );
      getSupportActionBar().setTitle( R.string.IDCMN100 );
    }

    setContentView( R.layout.activity_cooperate );

    // Apply WindowInsets
    Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // Create a list of the cooperate apps.
        items = CooperateAppItems.createItemsList2( this );
        // Holds only the fit apps whose boolean setting is on, each starting as unconfirmed (-1).
        // If none are on, no check runs.
        connectionResults  = new HashMap<String, Integer>( );
        
        // Create a map of the package names and the value is initially set as unchecked status (-1).
        for (String packageName : (java.util.List<String>) CooperateAppFragment.fitPackageNames )
        {
            if (Utility.getBooleanSettingValue( this, packageName ))
            {
                connectionResults.put( packageName, -1 );
            }
        }

        // Confirm the connection of the first app.
        for (String packageName : connectionResults.keySet( ))
        {
            // HashMap iteration order decides which app is checked first. Only one check starts
            // here; the rest follow one at a time from checkConnectionStatus as each result
            // arrives.
            checkPackage(packageName );
            break;
        }

    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflate the menu; this adds items to the action bar.
	    getMenuInflater().inflate(R.menu.tutorial_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}

    private BroadcastReceiver createFitReceiver()
    {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Both extras default to -1 when absent. A broadcast without a request type is
                // ignored, and a type-1 broadcast without a result code counts as a failure,
                // because -1 is not 0.
                int requestType = intent.getIntExtra("extraRequestType", -1);
                int connectionResult = intent.getIntExtra("extraResultCode", -1);

                if (requestType == 1)
                {
                    if (connectionResult == 0)
                    {
                        connectionResults.put("com.google.android.apps.fitness", 0);
                    }
                    else
                    {
                        DebugLog.logErrorMessage(TAG, "onReceive() REQUEST_CONNECT_CHECK_FIT failure. ConnectionResult: " + connectionResult);
                        connectionResults.put( "com.google.android.apps.fitness", 1 );
                    }
                    // Every recorded Google Fit result advances the chain to the next unconfirmed
                    // app.
                    checkConnectionStatus( );
                }
            }
        };
    }

	@Override
	public void onDestroy() {
        // The receiver exists only if connectGoogleFit has run.
        if (fitReceiver != null)
        {
            LocalBroadcastManager.getInstance(this ).unregisterReceiver( fitReceiver );
        }

        super.onDestroy();
    }

    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
        // Temporarily disable the list.
        Utility.disableViewTemporarily(adapterView);

	    CooperateAppItems item = items.get( position );
	    bundleId	= item.getPackageName();
	    appName	= item.getLocalizedName();
	    termUrl		= item.getExtraInfo();

	    // Apps without a supportedAppFlags entry need no device check and open the switch screen
	    // at once. All others wait for vital data and checkEquipment.
	    int[] displayModes = (int[]) CooperateAppFragment.supportedAppFlags.get(bundleId);
        if (displayModes == null)
        {
            startSwitchActivity();
            return;
        }

	    requestVitalData();
	}

    private void setupListView()
    {
        ListView listView = (ListView) findViewById( R.id.cooperate_app_list );

        CooperateAppFragmentAdapter adapter = new CooperateAppFragmentAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void requestVitalData()
    {
        // Each request replaces pendingCondition, so a late reply to an earlier tap no longer
        // matches and is dropped.
        MainController controller = MainController.getInstance2( this );
        pendingCondition = DataUtil.createDeviceCondition();
        controller.getVitalData2(pendingCondition);
    }

    private void startSwitchActivity()
    {
        // Sends the values captured by the last onItemClick, so it must only run after a tap has
        // set them.
        Intent intent = new Intent();
        intent.putExtra( "AppName", appName );
        intent.putExtra( "BundleID", bundleId );
        intent.putExtra( "TERMURL", termUrl );
        intent.setClass(this, CooperateAppSwitchActivity.class );
        intent.putExtra( "flow_id", 15 );

        startActivity( intent );
    }

    private void returnToTabbar()
    {
        int flowId = getFlowId();
        int stackId = -1;

        // Only a positive flow id is looked up. A stack id of -1, meaning no lookup was made or
        // nothing was found, just finishes this activity; any other id reopens that screen as a
        // fresh task with the contents tab selected.
        if (flowId > 0) {
            stackId = mViewController.getMoveToActivity2(mActivity, 197, flowId, 0);
        }

        if (stackId == -1)
        {
            finish();
        }
        else
        {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("tab_index", TabbarFragment.TabbarEnum.CONTENTS);

            mViewController.openScreenWithIntent(mActivity, stackId, intent);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        DebugLog.logUser( TAG, "onOptionsItemSelected() Start" );

        switch (item.getItemId())
        {
        case R.id.menu_tutorial: // Tutorial menu
        	if (isShowingTutorial())
        	{
        		return false; // Prevent tutorial dialog to pop up many times
        	}
        	showTutorialDialog( 4 );
            break;
            
        case android.R.id.home:
        	DebugLog.logUser( TAG, "onOptionsItemSelected() Home(Back) Button Clicked" );
        	// First of all, check it if request from deep link
			if (backReturnUri(this, null)) {
				DebugLog.logVerboseLogcat(TAG, "onOptionsItemSelected() from DeepLink launched.");
			}
			else {
				returnToTabbar();
			}

			// Consume the event without calling super method
			return true;
            
        default:
        	DebugLog.logVerboseLogcat( TAG, "onRequestPermissionsResult() item.getItemId(): default case" );
        	break;
        }

        DebugLog.logUser( TAG, "onOptionsItemSelected() End" );

		return super.onOptionsItemSelected( item );
	}

    @Override
    public void onResume(  )
    {
        // The list is rebuilt on every resume, before super.onResume, so the rows show the current
        // registration state.
        items = CooperateAppItems.createItemsList2( this ); // Create a list of the cooperate apps.
        setupListView();
        
        super.onResume( );
        
        dispAllNotification( this );
    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, DataModel datamodel) {

        // A null result is only logged, and pendingCondition stays set.
        if (resultInfo == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() result is null.");

            return;
        }
        if (datamodel != null)
        {
            // A model with a different condition belongs to an older request. A null model skips
            // this match and is accepted.
            if ((pendingCondition == null) || !pendingCondition.equals( datamodel.getCondition( ) ))
            {
                DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() Condition is different.");
                return;
            }

        }
        // Clearing it here means a second reply carrying a model for the same request fails the
        // match above and is ignored.
        pendingCondition = null;
        final ResultInfo result = resultInfo;
        final DataModel model = datamodel;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() != 0) {
                    DebugLog.logErrorMessage(TAG, "completeGetVitalData() System error. ResultCode: " + result.getResultCode());
                    // Result code 1 is only logged, with no dialog. Every other failure is mapped
                    // through SystemErrorCode.toErrorCode and shown.
                    if (result.getResultCode() != 1) {
                        mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
                        showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(), errorDialogListener, null);
                    }
                } else {
                    // Reads the bundleId field, which holds the latest tap, not necessarily the
                    // tap that sent this request.
                    mSystemErrorCode = checkEquipment(bundleId, model);
                    if (mSystemErrorCode == 0) {
                        startSwitchActivity();

                        return;
                    }
                    showSystemErrorDialog( mSystemErrorCode, null, errorDialogListener, null );
                }
            }
        });
    }

    /**
     * The device check of a partner app with an entry in supportedAppFlags (also the Others tab's
     * Connected apps row, CooperateAppFragment): 0 when the app may be linked, else the error code to show.
     */
    public static int checkEquipment(String bundleId, DataModel model) {
        boolean canProceed = false;
        boolean hasOutOfScope = false;

        // Check whether any of the app's supported display modes matches.
        int[] displayModes = (int[]) CooperateAppFragment.supportedAppFlags.get(bundleId);

        // One supported display mode accepted by Utility.hasMatchingDisplayMode is enough; the
        // equipment list is then not read at all.
        for (int displayMode : displayModes) {
            if (Utility.hasMatchingDisplayMode(displayMode)) {
                canProceed = true;

                break;
            }
        }

        if (!canProceed && (model != null)) {
            // Only selected equipment counts. Types in user index range A set hasOutOfScope and
            // are skipped; every other type is turned into a kind and compared against the same
            // flags array.
            for (RegisteredEquipment equipment : (java.util.List<RegisteredEquipment>) model.getSummaryList()) {
                if (!equipment.isSelected()) {
                    continue;
                }
                if (Utility.isUserIndexRangeA(equipment.getEquipmentType())) {
                    hasOutOfScope = true;

                    continue;
                }

                int kind = DataUtil.getEquipmentKind(equipment.getEquipmentType());

                for (int mode : (int[]) CooperateAppFragment.supportedAppFlags.get(bundleId)) {

                    if (mode == kind) {
                        canProceed = true;
                        break;
                    }
                }
                if (canProceed) {
                    break;
                }
            }
        }

        // Example: for a non-SHealth app with one selected range-A device and no match,
        // hasOutOfScope is true, so the result is 3027; for an SHealth app it is 3028. Without a
        // range-A device the results are 3023 and 3026.
        if (canProceed) {
            return 0;
        }

        DebugLog.logErrorMessage(TAG, "completeGetVitalData() Device is not registered. BundleId: " + bundleId);
        if (Utility.isSHealthPackage(bundleId)) {
            if (hasOutOfScope) {
                return 3028;
            } else {
                return 3026;
            }
        } else {
            if (hasOutOfScope) {
                return 3027;
            } else {
                return 3023;
            }
        }
    }

    private void checkPackage(String packageName )
    {
        // Only the Google Fit package starts a check. Any other name is passed over, and no result
        // is recorded for it.
        if ("com.google.android.apps.fitness".equals( packageName ))
        {
            connectGoogleFit( );
        }
    }

    private void connectGoogleFit()
    {
        // Register the BroadcastReceiver.
        if (fitReceiver == null)
        {
            fitReceiver = createFitReceiver( );
            LocalBroadcastManager.getInstance(this ).registerReceiver(fitReceiver,
                    new IntentFilter("fitNotifyIntent"));
        }

        Intent intent = new Intent( this, CooperateAppService.class );
        // The receiver handles only replies whose extraRequestType is 1, the same value sent here.
        intent.putExtra( "requestType", 1);
        startService(intent );
    }

    private void checkConnectionStatus()
    {
        // If there is an unverified app, perform connection verification for that app.
        String usePackageName = null;

        // Picks the first unconfirmed (-1) entry in HashMap order.
        for (Map.Entry<String, Integer> entry : connectionResults.entrySet())
        {
            if (entry.getValue() == -1 )
            {
                usePackageName = entry.getKey();
                break;
            }
        }

        if (!TextUtils.isEmpty( usePackageName ))
        {
            checkPackage( usePackageName );
        }
        else
        {
            // Errors occurred during connection verification - Show error dialog
            if (connectionResults.containsValue( 1 ))
            {
                mSystemErrorCode = 3024;
                showSystemErrorDialog( mSystemErrorCode, null, errorDialogListener, null );
            }
        }
    }

}
