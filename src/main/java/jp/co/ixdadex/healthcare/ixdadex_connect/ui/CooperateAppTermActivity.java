package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;
import com.google.android.gms.common.GoogleApiAvailability;

import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This class show the screen for cooperate with other app.
 */
public class CooperateAppTermActivity extends CooperateAppBaseActivity {
	/**
	 * Tag used by every log call here, including those made from the static helpers.
	 */
	private static final String LOG_TAG = DebugLog.describeClass(CooperateAppTermActivity.class);

	// View
	Button agreeButton;
	Button disagreeButton;

	private String  appName;
	/**
	 * Copied from the "isUrlScheme" extra in onCreate; picks between returning a result through
	 * UrlSchemeActivity and a plain finish().
	 */
	private boolean fromUrlScheme = false;
	/**
	 * True only between confirming the Fit or S Health dialog and the matching result callback;
	 * while set, back and the action bar do not close the screen.
	 */
	private boolean connecting    = false;

	/**
	 * Show application name and description.
	 * @param savedInstanceState instance state
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// This callback is always enabled, so it replaces the default back handling: while
		// connecting, a back press is consumed and nothing happens.
		OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback( true ) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.logUser( getLogTag(), "handleOnBackPressed() Start" );

				if( !isConnecting( CooperateAppTermActivity.this ) ) {
					DebugLog.logUser( getLogTag(), "onBackPressed()" );
					if( isFromUrlScheme( CooperateAppTermActivity.this ) ) {
						// Result 3 is the same code the disagree button and the action bar path
						// send; only agreeing sends 0.
						finishWithResultFor( CooperateAppTermActivity.this, 3 );
						return;
					} else {
						finish();
					}
				}
				DebugLog.logUser( getLogTag(), "handleOnBackPressed() End" );
			}
		};
		getOnBackPressedDispatcher().addCallback( this, onBackPressedCallback );

		setContentView( 2131558532 );

		Utility.applyWindowInsetsWithActionBar( findViewById( R.id.container ), this, true );

		// A missing extra leaves appName null, and it is still passed to the title and both format
		// strings.
		appName = getIntent().getStringExtra( "AppName" );
		fromUrlScheme = getIntent().getBooleanExtra( "isUrlScheme", false );

		final View.OnClickListener clickListener;
		// The title is set only when an action bar exists.
		if( null != getSupportActionBar() ) {
			setupNavigationWithTitle( appName );
		}

		// App Name
		TextView textAppName = findViewById( R.id.main_addition_send_data_msg_txt );
		textAppName.setText( getString( 2131953877, appName ) );


		// Message
		final String messageText;
		// Fit and S Health show the same text but only register after their connection succeeds;
		// every other app registers as soon as agree is tapped.
		if( Utility.isGoogleFitPackage( bundleId ) ) {
			messageText = getString( 2131953878, appName )
			              + "\n"
			              + getString( 2131954020 );
			clickListener = fitClickListener;
		} else if( Utility.isSHealthPackage( bundleId ) ) {
			messageText = getString( 2131953878, appName )
			              + "\n"
			              + getString( 2131954020 );
			clickListener = sHealthClickListener;
		} else {
			messageText = getString( 2131953878, appName )
			              + "\n"
			              + getString( 2131953879 );
			clickListener = agreeClickListener;
		}
		TextView textMessage = findViewById( R.id.main_addition_send_data_msg2_txt );
		textMessage.setText( messageText );

		// Agree Button
		agreeButton = findViewById( R.id.button_1 );
		agreeButton.setOnClickListener( clickListener );

		// Disagree Button
		disagreeButton = findViewById( R.id.button_2 );
		disagreeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View clickedView ) {
				DebugLog.logUser( getLogTag(), "onClick() Start - Disagree Button Clicked" );

				// Blocks a second tap from starting a second finish or transition.
				Utility.disableViewTemporarily( clickedView );
				//Close this activity
				if( isFromUrlScheme( CooperateAppTermActivity.this ) ) {
					finishWithResultFor( CooperateAppTermActivity.this, 3 );
				} else {
					finish();
				}
				DebugLog.logUser( getLogTag(), "onClick() End - Disagree Button Clicked" );
			}
		} );
	}

	/**
	 * Back button.
	 *
	 * @param item MenuItem
	 */
	@Override
	public boolean onOptionsItemSelected( final MenuItem item ) {
		// Any selected item, not only home, ends the screen while no connection is in progress;
		// the super call runs in both cases.
		if( !connecting ) {
			DebugLog.logUser( LOG_TAG, "onOptionsItemSelected() - finish()" );
			if( isFromUrlScheme( CooperateAppTermActivity.this ) ) {
				finishWithResultFor( CooperateAppTermActivity.this, 3 );
			} else {
				finish();
			}
		}
		return super.onOptionsItemSelected( item );
	}

	private final View.OnClickListener agreeClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view ) {
			DebugLog.logUser( getLogTag(), "onClick() Start - Agree" );

			// Prevent double-tap.
			Utility.disableViewTemporarily( view );

			//Change the register state to true
			Utility.updateRegisterState( CooperateAppTermActivity.this, bundleId, true );

			// The register state is written before leaving, so the next screen already sees it.
			if( isFromUrlScheme( CooperateAppTermActivity.this ) ) {
				//return callbackUrl
				finishWithResultFor( CooperateAppTermActivity.this, 0 );
			} else {
				//Return to the Cooperate page
				finish();
			}
			DebugLog.logUser( getLogTag(), "onClick() End - Agree" );
		}
	};

	private final View.OnClickListener fitClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view) {
			DebugLog.logUser( getLogTag(), "onClick() Start - Agree for Fit" );

			// Prevent double-tap.
			Utility.disableViewTemporarily( view );

			// The connecting flag is set only after the user confirms this dialog; the flag is
			// raised before the request starts, and the buttons are disabled after it.
			DialogHelper.createSeedsViewDialog( CooperateAppTermActivity.this, DialogSeeds.GoogleFitSetupConnection, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					DebugLog.logUser( getLogTag(), "onClick() Start - OK for Fit" );

					// Set the state of connecting.
					setConnecting( CooperateAppTermActivity.this, true );
					//Request the authentication for fit
					CooperateAppTermActivity.this.requestGoogleFitAuth();
					//disable the buttons
					disableButtons( CooperateAppTermActivity.this );

					DebugLog.logUser( getLogTag(), "onClick() End - OK for Fit" );
				}
			} ).show();
			DebugLog.logUser( getLogTag(), "onClick() End - Agree for Fit" );
		}
	};

	private final View.OnClickListener sHealthClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view ) {
			DebugLog.logUser( getLogTag(), "onClick() Start - Agree for SHealth" );

			// Prevent double-tap.
			Utility.disableViewTemporarily( view );

			DialogHelper.createSeedsViewDialog( CooperateAppTermActivity.this, DialogSeeds.SHealthSetupConnection, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					DebugLog.logUser( getLogTag(), "onClick() Start - OK for SHealth" );

					// Set the state of connecting.
					setConnecting( CooperateAppTermActivity.this, true );
					//Request the authentication for S-Health
					CooperateAppTermActivity.this.connectSHealth();
					//disable the buttons
					disableButtons( CooperateAppTermActivity.this );

					DebugLog.logUser( getLogTag(), "onClick() End - OK for SHealth" );
				}
			} ).show();
			DebugLog.logUser( getLogTag(), "onClick() End - Agree for SHealth" );
		}
	};

	/**
	 * Handles the result of connecting to Google Fit.
	 * {@inheritDoc}
	 */
	@Override
	protected void onAuthenticationResult( final int resultCode ) {
		// Result 0 registers and leaves, 20 shows a system error that ends the app, 1 does nothing
		// more, and any other code goes to the Play services error dialog. Every failure
		// re-enables the buttons.
		DebugLog.logInbound( 1, LOG_TAG, "completeConnectFit() resultCode:" + resultCode );

		// Release the state of connecting.
		connecting = false;
		if( 0 == resultCode ) {
			//Change the register state to true
			Utility.updateRegisterState( CooperateAppTermActivity.this, bundleId, true );

			if( fromUrlScheme ) {
				//return callbackUrl
				returnToUrlScheme( 0 );
			} else {
				// Close this screen
				finish();
			}
		} else {
			if( 20 == resultCode ) {
				String message = SystemErrorCode.getErrorMessage( mActivity, 2001, null );
				mSystemErrorDialog = DialogHelper.createSystemErrorDialog( mActivity, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						onAppFinish();
					}
				}, null, message );
				mSystemErrorDialog.show();
			} else if( 1 != resultCode ) {
				DialogInterface.OnCancelListener dialogOnCancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel( DialogInterface dialog ) {
						DebugLog.logVerboseLogcat( LOG_TAG, "ACTIVITY_REQUEST_LINK_GOOGLE_FIT Error Dialog Close." );
						dialog.dismiss();
					}
				};
				GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
				// 1001 is the request code for the resolution activity; getErrorDialog returns
				// null for codes it cannot resolve, so then only the buttons come back.
				Dialog errorDialog = availability.getErrorDialog( this, resultCode, 1001, dialogOnCancelListener );
				if( null != errorDialog ) {
					errorDialog.show();
				}
			}
			enableButtons();
		}

		DebugLog.logInbound( 2, LOG_TAG, "completeConnectFit()" );
	} // onAuthenticationResult()


	/**
	 * Finish this screen with result as a parameter.
	 *
	 * @param activity   parent Activity
	 * @param resultCode result code
	 */
	static void finishWithResultFor( final CooperateAppTermActivity activity, final int resultCode ) {
		// Static wrapper so the inner listeners and callbacks reach the private method.
		activity.returnToUrlScheme( resultCode );
	}

	/**
	 * Change to a parent screen.
	 */
	private void returnToUrlScheme( final int resultCode ) {
		// Release a signed-in flag.
		ViewController.setSignedIn( false );

		// The message is forwarded from the launching intent; an absent one becomes "".
		String resultMsg = getIntent().getStringExtra( "resultMsg" );
		if( resultMsg == null ) {
			resultMsg = "";
		}

		Intent intent = new Intent();
		// UrlSchemeActivity starts in a fresh task with the existing task cleared, and this screen
		// also finishes itself.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		intent.putExtra( "result", resultCode );
		intent.putExtra( "resultMsg", resultMsg );

		intent.setClass( getApplicationContext(), UrlSchemeActivity.class );

		Intent bootIntent = getIntent();
		// This flag comes from the "is_urlscheme" extra, a different key from the "isUrlScheme"
		// read in onCreate.
		boolean isUrlScheme = ( bootIntent != null ) ? bootIntent.getBooleanExtra( "is_urlscheme", false ) : false;
		intent.putExtra( "is_urlscheme", isUrlScheme );

		startActivity( intent );
		finish();
	}

	/**
	 * enable two buttons
	 */
	private void enableButtons() {
		agreeButton.setEnabled( true );
		disagreeButton.setEnabled( true );
	}

	/**
	 * disable two buttons
	 */
	private void setButtonsDisabled() {
		agreeButton.setEnabled( false );
		disagreeButton.setEnabled( false );
	}

	/**
	 * Handles the result of connecting to S Health.
	 * {@inheritDoc}
	 */
	@Override
	protected void onPermissionResult( final int resultCode, final boolean hasPermission ) {
		// Success needs both result code 0 and granted permission; any other case only re-enables
		// the buttons, with no dialog.
		DebugLog.logInbound( 1, LOG_TAG, "completeConnectSHealth() resultCode:" + resultCode + " hasPermission:" + hasPermission );

		// Release the state of connecting.
		connecting = false;
		//Login and Check the permission of S Health
		if( ( 0 == resultCode ) && hasPermission ) {
			//Change the register state to true
			Utility.updateRegisterState( CooperateAppTermActivity.this, bundleId, true );

			if( fromUrlScheme ) {
				//return callbackUrl
				returnToUrlScheme( 0 );
			} else {
				//Return to the Cooperate page
				finish();
			}
		} else {
			enableButtons();
		}
		DebugLog.logInbound( 2, LOG_TAG, "completeConnectSHealth()" );
	} // onPermissionResult()

	/**
	 * Return a log tag.
	 *
	 * @return log tag
	 */
	static String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * Return a connecting state.
	 *
	 * @param activity parent Activity
	 * @return connecting state
	 */
	static boolean isConnecting( final CooperateAppTermActivity activity ) {
		// Static accessors let the anonymous listeners read and write the instance state through
		// an explicit activity.
		return activity.connecting;
	}

	/**
	 * Set a connecting state.
	 *
	 * @param activity parent Activity
	 * @param b        connecting state
	 */
	static void setConnecting( final CooperateAppTermActivity activity, final boolean b ) {
		activity.connecting = b;
	}

	/**
	 * Return a flag of showing url scheme.
	 *
	 * @param activity parent Activity
	 * @return flag of showing url scheme
	 */
	static boolean isFromUrlScheme( final CooperateAppTermActivity activity ) {
		return activity.fromUrlScheme;
	}

	/**
	 * disable two buttons
	 */
	static void disableButtons( final CooperateAppTermActivity activity ) { activity.setButtonsDisabled(); }
}
