/*
 * Shows the help menu list and acts on the tapped row. Row 0 opens a follow-on screen chosen by
 * the ViewController, row 1 composes a contact mail with registered equipment details, and row 2
 * shows the attach-file-type dialog for a help inquiry. The host activity's type steers most
 * steps. DashboardActivity and RegistrationHelpActivity each get their own flow ids and
 * containers. A ContactUsSplashActivity host gets region code 0 and skips the information dialog.
 * A back-press callback registered in onCreate sends the back key to the dashboard first, then to
 * the back stack, and otherwise finishes the activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContactUsActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContactUsSplashActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistrationHelpActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ContactUsMenuAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.MailUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The Contact Us Menu for <i>Other</i> Item Sub-items
 */
public class ContactUsMenuFragment extends BaseFragment {

	/** Log tag string for user log output */
	private static final String logTag78 = DebugLog.describeClass( ContactUsMenuFragment.class );

	/** ViewController instance */
	private ViewController viewController;

	/**
	 * onAttachContext2 binds this interface only for DashboardActivity and
	 * RegistrationHelpActivity hosts, and this class never calls onSectionSelected.
	 */
	public interface DashBoardCallbacks {
		void onSectionSelected( int sectionNumber );
	}

	/**
	 * Stays null when the host is neither DashboardActivity nor RegistrationHelpActivity.
	 */
	public DashBoardCallbacks callbacks = null;

	/**
	 * Holds the same adapter instance that onCreateView attaches to the list.
	 */
	ContactUsMenuAdapter adapter;

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		// Handle the back key
		OnBackPressedCallback backPressedCallback = new OnBackPressedCallback( true ) {

			// Because the dashboard check comes first, a DashboardActivity host always handles the
			// key itself, even when the fragment back stack has entries.
			@Override
			public void handleOnBackPressed() {
				if( getActivity() instanceof DashboardActivity ) {
					((DashboardActivity)getActivity()).handleBackPressed();
					return;
				}
				if( null != getActivity() ) {
					// Popping one entry leaves the activity open; the activity finishes only when
					// the stack is empty.
					if( getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
						getActivity().getSupportFragmentManager().popBackStack();
						return;
					}
					ContactUsMenuFragment.this.finishActivity();
				}
			}
		};
		// With the fragment as lifecycle owner, the dispatcher adds the callback only while the
		// fragment is started and removes it when the fragment is destroyed.
		requireActivity().getOnBackPressedDispatcher().addCallback( this, backPressedCallback );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// get the root View
		View rootView = inflater.inflate( R.layout.fragment_contactus_menu, container, false );

		// A new ViewController is made for each created view; the row 0 path uses it both to pick
		// the next screen and to open it.
		viewController = new ViewController();

		// The action bar may be absent, so the title is set only when one exists.
		ActionBar actionBar = getActionBarOrNull();
		if( null != actionBar ) {
			actionBar.setTitle( R.string.other_menu_help );

			actionBar.show();
		}

		//Set the status bar color
		Utility.setActivityStatusBarColor( requireActivity(),ContextCompat.getColor( requireContext(), R.color.darkmode_statusbar_color ));
		
		// Mapping the columns into the UI
		String[] adapterRows = getResources().getStringArray( R.array.other_menu_help_item );

		// Get the ListView and assign the adapter to the ListView.

		final ContactUsMenuAdapter adapter = new ContactUsMenuAdapter( getActivity(), adapterRows );

		final ListView list = (ListView)rootView.findViewById( R.id.list );
		// Assigns the field and the list in one step, so both hold the same adapter.
		list.setAdapter( this.adapter = adapter );

		list.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView< ? > arg0, View view, int position, long id ) {

				final String methodTag = "onItemClick() ";

				DebugLog.logUser( logTag78, methodTag + "Start - Help Menu List Clicked" );
				DebugLog.logUser( logTag78, methodTag + "position : " + position );
				DebugLog.logUser( logTag78, methodTag + "id : " + id );

				// Disables the list through Utility.disableViewTemporarily before the tap is
				// handled.
				Utility.disableViewTemporarily( arg0 );

				// -1 means there is no screen to open. Only row 0 with a DashboardActivity or
				// RegistrationHelpActivity host replaces it, and those same branches create
				// callIntent, so callIntent is never null when the final open step runs.
				int nextActivityId = -1;
				Intent callIntent = null;

				switch( position ){
					case 0:
						// Both host branches set flow 21 on the host and read it back into the
						// flow_id extra, then ask the ViewController for the target of screen 41
						// in that flow. Any other host leaves row 0 without effect.
						if( getActivity() instanceof DashboardActivity ) {
							((DashboardActivity)getActivity()).setFlowId( 21 );
							callIntent = new Intent();
							callIntent.putExtra( "flow_id", ((DashboardActivity)getActivity()).getFlowId() );
							callIntent.putExtra( "help_menu", position );
							nextActivityId = viewController.getMoveToActivity2( getActivity(), 41,
                                 ((DashboardActivity)getActivity()).getFlowId(), 2);
						}
						else if( getActivity() instanceof RegistrationHelpActivity ) {
							((RegistrationHelpActivity)getActivity()).setFlowId( 21 );
							callIntent = new Intent();
							callIntent.putExtra( "flow_id", ((RegistrationHelpActivity)getActivity()).getFlowId() );
							callIntent.putExtra( "help_menu", position );
							nextActivityId = viewController.getMoveToActivity2( getActivity(), 41,
                                 ((RegistrationHelpActivity)getActivity()).getFlowId(), 2);
						}
						break;
					case 1:
						try {
							// A stored region code of -1 is replaced before mailing. A
							// ContactUsSplashActivity host stores 0, and any other host stores the
							// area code from the regional configuration.
							if( SettingManager.getInstance().getUserSetting( getActivity() ).getRegionCode() == -1 ) {
								int regionCode;
								if( getActivity() instanceof ContactUsSplashActivity ) {
									regionCode = 0;
								}
								else {
									regionCode = ConfigManager.getInstance().getRegionalConfig().getAreaCode();

								}

								// Store the region code
								SettingManager.getInstance().setRegionCode( getActivity(), regionCode );
							}

							// Get the Mailing Contents
							ArrayList< String > mailText = Utility.getRegisteredEquipmentSettings( IxdadexConnectApplication.getContext() );

							// Build Registered Equipment Information
							Utility.buildRegisteredEquipmentInfo( mailText );

							// Find the fragment to pass to the Mailer function

							Fragment fragment = null;
							// The mail is sent from the fragment in the host's main container:
							// R.id.container for dashboard and contact-us hosts,
							// R.id.login_start_container for the registration help host. For any
							// other host, fragment stays null.
							FragmentManager fm = getActivity().getSupportFragmentManager();
							if( ( getActivity() instanceof DashboardActivity )
									|| ( getActivity() instanceof ContactUsActivity )
									|| ( getActivity() instanceof ContactUsSplashActivity ) ) {
								fragment = fm.findFragmentById( R.id.container );
							}
							else if( getActivity() instanceof RegistrationHelpActivity ) {
								fragment = fm.findFragmentById( R.id.login_start_container );
							}
							MailUtil.sendMail( fragment, mailText );

							// Log the contact mail event
							AmplitudeManager.getInstance( getContext() ).sendNoParamEvent( "Set Contact Mail" );
								// The contact mail event goes to both Amplitude and Braze only
								// after sendMail returns; an exception anywhere above skips both.
								BrazeManager.getInstance( getContext() ).sendEvent( "Set Contact Mail" );

						}
						catch( Exception e ) {
							// Any exception in this row is printed and logged rather than
							// propagated, so the tap ends quietly.
							e.printStackTrace();

							DebugLog.logErrorMessage( logTag78, methodTag + "emailIntent Error" );
						}

						break;
					case 2:
						FragmentManager fm = getActivity().getSupportFragmentManager();

						// Unlike row 1, this row tries the registration container first and the
						// main container second, whatever the host type.
						Fragment fragment = fm.findFragmentById( R.id.login_start_container );
						if( null == fragment ) {
							fragment = fm.findFragmentById( R.id.container );
						}

						if( null != fragment ) {
							// The dialog is shown on that fragment's own activity.
							MailUtil.showChangeAttachFileTypeDialog( fragment.getActivity(), DialogSeeds.HelpEmailInquiry );
						}
						else {
							DebugLog.logErrorMessage( logTag78, methodTag + "fragment Error" );
						}

						break;
				}
				if( -1 != nextActivityId ) {
					Intent intent = getActivity().getIntent();
					boolean isUrlScheme = false;
					if( null != intent ) {
						// Copies the host's is_urlscheme launch flag onto the outgoing intent. It
						// defaults to false when the host has no intent or no such extra.
						isUrlScheme = intent.getBooleanExtra( "is_urlscheme", false );
					}
					callIntent.putExtra( "is_urlscheme", isUrlScheme );
					viewController.openScreenWithIntent( getActivity(), nextActivityId, callIntent );
				}
				DebugLog.logUser( logTag78, methodTag + "End - Help Menu List Clicked" );
			}
		} );

		return rootView;
	}

	/**
	 * Constructor.
	 */
	public ContactUsMenuFragment() {
		// NOP
	}

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static ContactUsMenuFragment newInstance( int sectionNumber ) {
		// Stores the section number under section_number in the arguments; this class never reads
		// it back.
		ContactUsMenuFragment fragment = new ContactUsMenuFragment();
		Bundle args = new Bundle();
		args.putInt( "section_number", sectionNumber );
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public void onResume() {

		super.onResume();

		// dispAllNotification is called only for BaseActivity hosts.
		if( getActivity() instanceof BaseActivity ) {
			((BaseActivity)getActivity()).dispAllNotification( ((BaseActivity)getActivity()) );
		}
		// Every host except ContactUsSplashActivity is cast to BaseActivity and asked to check
		// information dialog 4.
		if( !(getActivity() instanceof ContactUsSplashActivity) ) {
			((BaseActivity)getActivity()).checkInformationDialog( 4 );
		}
		// Resets the host's flow id on each resume, to 19 for the dashboard and 69 for
		// registration help. This replaces the 21 that row 0 sets before opening its screen.
		if( getActivity() instanceof DashboardActivity ) {
			((DashboardActivity)getActivity()).setFlowId( 19 );
		}
		else if( getActivity() instanceof RegistrationHelpActivity ) {
			((RegistrationHelpActivity)getActivity()).setFlowId( 69 );
		}

	}

	@Override
	public void onAttachContext2(Context context ) {
		super.onAttachContext2( context );
		try {
			// Both accepted host types are cast to DashBoardCallbacks. A host that lacks the
			// interface gets the ClassCastException rethrown with a clearer message, and any other
			// host type leaves callbacks null.
			if ( context instanceof DashboardActivity ) {
				callbacks = (DashBoardCallbacks) context;
			}
			else if ( context instanceof RegistrationHelpActivity ) {
				callbacks = (DashBoardCallbacks) context;
			}
		}
		catch ( ClassCastException e ) {
			throw new ClassCastException( "Activity must implement DashBoardCallbacks." );
		}
	}

}
