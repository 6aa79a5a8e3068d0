/*
 * Lists apps that can be linked with this one and sends a tap to the matching screen: settings,
 * store page, terms, or a device check before the switch screen. On creation it checks the Google
 * Fit link for enabled packages, keeping each package's state in connectionStates. If any package
 * ends as not approved, the host is asked to show error 3024. Confirming that error clears those
 * packages' register state and rebuilds the list. onItemClick stores the tapped app's package,
 * name and terms URL in fields that openAppDetail and onVitalDataLoaded read later.
 * openConnectApps leaves a pending condition that onVitalDataLoaded must match.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.GoogleFitClient;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppTermActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.CooperateAppFragmentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
* CooperateAppFragment Class
* Others Connect apps
*/

public class CooperateAppFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** Log tag string for user log output */
	private static final String logTag79 = DebugLog.describeClass( CooperateAppFragment.class );

	/**
	 * Keyed by package name. The shown code only tests whether a package is present, and presence
	 * sends a tap to the device-check path instead of the terms or settings screen.
	 */
	@SuppressWarnings( "serial" )
	public static final Map supportedAppFlags = new HashMap() {
		{
			put( "com.google.android.apps.fitness", new int[] { 1 } );
			put( "com.sec.android.app.shealth", new int[] { 1, 0 } );
		}
	};

	/**
	 * Packages whose link is checked in onCreate; it holds only the Google Fit package.
	 */
	@SuppressWarnings( "serial" )
	public static final ArrayList fitPackageNames = new ArrayList< String >() {{
		add( "com.google.android.apps.fitness" );
	}};

	/** The error code. */
	protected int errorCode = -1;

	/**
	 * Non-null only between openConnectApps and the onVitalDataLoaded answer that matches it.
	 */
	private Condition condition = null;

	private ArrayList items;
	private String bundleId = null;
	private String appName = null;
	private String termUrl = null;
	private View rootView;
	private BroadcastReceiver receiver = null;
	/**
	 * Maps package name to link state: -1 not yet checked, 0 approved, 1 not approved. It is
	 * created in onCreate.
	 */
	private Map connectionStates = null;

	/**
	 * The Interface DashBoardCallbacks.
	 */
	public interface DashBoardCallbacks {

		/**
		 * Clear error.
		 *
		 * @param id the id
		 */
		void clearError( int id );

		/**
		 * Show error.
		 *
		 * @param errorCode the error code
		 * @param link the link
		 * @param listener the listener
		 */
		void showError( int errorCode, String link, DialogInterface.OnClickListener listener );

	}

	/**
	 * Set in onAttachContext2 only when the host implements the interface; while it is null,
	 * errors are never shown or cleared.
	 */
	private DashBoardCallbacks callbacks = null;

	/**
	 * The error click listener.
	 */
	private DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {

		/**
		 * OnClick function.
		 */
		@Override
		public void onClick( DialogInterface dialog, int which ) {

			final String methodTag = "onClick() ";
			DebugLog.logUser( logTag79, methodTag + "Start ErrorCode: " + errorCode );

			// The dialog is dismissed for every error code; only 3024 has follow-up work.
			dialog.dismiss();

			switch( errorCode ) {
			case 3024:
				// Each package whose Google Fit permission was found missing is marked
				// unregistered. The items are then rebuilt and the list re-attached so the rows
				// show the new state. rootView must already exist from onCreateView.
				Iterator< Map.Entry< String, Integer >> connectionIterator = connectionStates.entrySet().iterator();
				while( connectionIterator.hasNext() ) {
					Map.Entry< String, Integer > connectionEntry = connectionIterator.next();
					if( 1 == connectionEntry.getValue() ) {
						Utility.updateRegisterState( getActivity(), connectionEntry.getKey(), false );
					}
				}
				items = CooperateAppItems.createItemsList2( getActivity() );
				setupList( rootView );
				break;
			default:
				// NOP
				break;
			}
		}
	};

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static CooperateAppFragment newInstance( int sectionNumber ) {

		// Stores the section number under section_number; this class never reads it.
		CooperateAppFragment fragment = new CooperateAppFragment();
		Bundle args = new Bundle();
		args.putInt( "section_number", sectionNumber );
		fragment.setArguments( args );
		return fragment;
	}

	/**
	 * Instantiates a new others connect apps fragment.
	 */
	public CooperateAppFragment() {
		// NOP
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Only packages whose boolean setting is on are checked, and each starts at -1.
		this.connectionStates = new HashMap< String, Integer >();
		for( Object packageName : this.fitPackageNames ) {
			if( Utility.getBooleanSettingValue( getActivity(), (String)packageName ) ) {
				this.connectionStates.put( (String)packageName, -1 );
			}
		}
		Iterator< String > states = this.connectionStates.keySet().iterator();
		// Starts the chain with the first package. checkForPermission then calls checkPendingApps,
		// which checks any further -1 entries one at a time.
		if( states.hasNext() ) {
			checkAppConnection( states.next() );
		}

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		//Set the flow id
		((DashboardActivity)getActivity()).setFlowId( 15 );
		rootView = inflater.inflate( R.layout.fragment_others_connect_apps, container, false );

		// Get the Actionbar
		ActionBar actionBar = getActionBarOrNull();

		if( null != actionBar ) {
			actionBar.setTitle( R.string.other_menu_connectApps );
			actionBar.show();
		}

		setHasOptionsMenu( true );

		Utility.setActivityStatusBarColor( requireActivity(),ContextCompat.getColor( requireContext(), R.color.darkmode_statusbar_color ));
		// The list built here is attached to the ListView only in onResume, which rebuilds it
		// again.
		items = CooperateAppItems.createItemsList2( getActivity() );

		return rootView;
	}

	@Override
	public void onDestroy() {
		if( receiver != null ) {
			LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( receiver );
		}

		if( callbacks != null ) {
			// Asks the host to clear error 3024 before the fragment is destroyed.
			callbacks.clearError( 3024 );
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick( AdapterView parent, View view, int position, long id ) {
		Utility.disableViewTemporarily( parent );
		// The position indexes this.items, the same list setupList gave the adapter; the local
		// name shadows the field.
		CooperateAppItems items = (CooperateAppItems) this.items.get( position );
		bundleId = items.getPackageName();
		appName = items.getLocalizedName();
		termUrl = items.getExtraInfo();

		// An app that is already connected goes straight to its settings screen, with flow id 15
		// like every screen opened here.
		if( items.getConnected() ) {
			Intent intent = new Intent();
			intent.putExtra( "BundleID", bundleId );
			intent.putExtra( "AppName", appName );
			intent.putExtra( "TERMURL", termUrl );
			intent.setClass( getActivity(), CooperateAppSettingActivity.class );
			intent.putExtra( "flow_id", 15 );
			startActivity( intent );
			return;
		}
		// For an auto-connect app that is not selected, its summary is parsed as a URI and opened
		// with ACTION_VIEW.
		if( CooperateAppItems.isAutoConnectType( items.getCategory() ) && !items.getSelected() ) {
			Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( items.getSummary() ) );
			startActivity( marketIntent );
			return;
		}
		// Packages in supportedAppFlags need the device check; any other package goes to its terms
		// or settings screen.
		int[] flags = (int[])supportedAppFlags.get( bundleId );
		if( null == flags ) {
			openAppDetail();
		}
		else {
			openConnectApps();
		}
	}

	/**
	 * Nothing is returned here. getVitalData2 is called with a new device condition, and
	 * onVitalDataLoaded acts on the answer.
	 */
	private void openConnectApps() {
		((DashboardActivity)getActivity()).setCurrentOthersItem( DrawerMenuItems.CONNECTAPPS );

		// Create Condition object for Init Sync
		this.condition = DataUtil.createDeviceCondition();

		// Call initSync of MainController class
		final MainController contro =  MainController.getInstance2( getActivity() );
		contro.getVitalData2( this.condition );
	}

	/**
	 * The answer to openConnectApps' request, handed on by the dashboard (flow 15): the device check of
	 * CooperateAppActivity, then the app's switch screen or the check's error.
	 */
	public void onVitalDataLoaded( DataModel model ) {
		// Ignores the answer when no request is pending or when a non-null model carries a
		// different condition. A null model with a pending request is accepted and passed to
		// checkEquipment.
		if( null == condition || ( null != model && !condition.equals( model.getCondition() ) ) ) {
			return;
		}
		// Clearing the condition first makes any later answer for the same request a no-op.
		condition = null;
		errorCode = CooperateAppActivity.checkEquipment( bundleId, model );
		// A result of 0 from checkEquipment opens the switch screen. Any other code is shown
		// through the host with errorClickListener, which only acts further on 3024.
		if( 0 == errorCode ) {
			Intent intent = new Intent();
			intent.putExtra( "AppName", appName );
			intent.putExtra( "BundleID", bundleId );
			intent.putExtra( "TERMURL", termUrl );
			intent.setClass( getActivity(), CooperateAppSwitchActivity.class );
			intent.putExtra( "flow_id", 15 );
			startActivity( intent );
		}
		else if( null != callbacks ) {
			callbacks.showError( errorCode, null, errorClickListener );
		}
	}

	private void openAppDetail() {
		Intent intent = new Intent();
		intent.putExtra( "AppName", appName );
		intent.putExtra( "BundleID", bundleId );
		intent.putExtra( "TERMURL", termUrl );
		// A package already in the stored cooperate-app map skips the terms and opens its
		// settings.
		if( SettingManager.getInstance().getCooperateAppSettings( getActivity() ).getCooperateAppMap().containsKey( bundleId ) ) {
			intent.setClass( getActivity(), CooperateAppSettingActivity.class );
		}
		else {
			intent.setClass( getActivity(), CooperateAppTermActivity.class );
		}
		intent.putExtra( "flow_id", 15 );
		this.startActivity( intent );
	}

	@Override
	public void onResume() {

		( (BaseActivity)getActivity() ).checkInformationDialog( 4 );

		( (DashboardActivity)getActivity() ).setFlowId( 15 );
		// Each resume resets flow id 15, rebuilds the items and re-attaches the list, so the rows
		// reflect the current state on return.
		items = CooperateAppItems.createItemsList2( getActivity() );
		setupList( rootView );
		super.onResume();
	}

	/**
	 * Adapter takes the data mapped images to be displayed on the ListView
	 *
	 * @param view the view
	 */
	private void setupList( View view ) {
		ListView list = (ListView)view.findViewById( R.id.list );
		// A new adapter is made on each call, and this fragment serves as the click listener.
		list.setAdapter( new CooperateAppFragmentAdapter( this, this.items ) );
		list.setOnItemClickListener( this );
	}

	@Override
	public void onAttachContext2(Context context ) {
		super.onAttachContext2( context );
		// A host without the interface is logged, not rejected, and callbacks stays null.
		if( context instanceof DashBoardCallbacks ) {
			this.callbacks = (DashBoardCallbacks)context;
		}
		else {
			DebugLog.logErrorMessage( logTag79, "onAttachContext() Activity must implement DashBoardCallbacks." );
		}
	}

	private void checkAppConnection( String packageName ) {
		// Only the Google Fit package has a check; for any other package nothing happens and the
		// chain stops there.
		if( "com.google.android.apps.fitness".equals( packageName ) ) {
			// Check connecting to application feature
			checkForPermission();
		}
	}

	/**
	 * Check for Google Fit permissions
	 */
	private void checkForPermission() {
		final GoogleFitClient client = new GoogleFitClient();
		// Only OAuth approval is checked: approved records 0, otherwise 1.
		final boolean connected = client.isOAuthPermissionsApproved(getActivity());
		final String packageName = "com.google.android.apps.fitness";

		DebugLog.logVerboseLogcat(logTag79, "requestConnectCheck() : Connected : " + connected);
		if (connected) {
			connectionStates.put(packageName, 0);
		} else {
			connectionStates.put(packageName, 1);
		}
		// Moves on to the next unchecked package or, when none remain, to the error decision.
		checkPendingApps();
	}

	private void checkPendingApps() {
		String pendingPackage = null;
		Iterator< Map.Entry< String, Integer >> connectionIterator = connectionStates.entrySet().iterator();
		while( connectionIterator.hasNext() ) {
			Map.Entry< String, Integer > connectionEntry = connectionIterator.next();
			// HashMap iteration order is unspecified, so which pending package is checked next is
			// arbitrary.
			if( -1 == connectionEntry.getValue() ) {
				pendingPackage = connectionEntry.getKey();
				break;
			}
		}

		// TextUtils.isEmpty treats a null pendingPackage as empty, so finding no pending package
		// falls through to the error check.
		if( !TextUtils.isEmpty( pendingPackage ) ) {
			checkAppConnection( pendingPackage );
		}
		else if( this.connectionStates.containsValue( 1 ) ) {
			final DashBoardCallbacks callbacks = this.callbacks;
			if( null != callbacks ) {
				this.errorCode = 3024;
				callbacks.showError( this.errorCode, null, this.errorClickListener );
			}
		}
	}
}
