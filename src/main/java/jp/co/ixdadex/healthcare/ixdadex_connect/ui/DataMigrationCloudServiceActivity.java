/*
 * Shows a data migration screen that the user can leave only through one clickable view. The back
 * key, the up button and the option menu are all disabled. The click asks ViewController for the
 * next screen for flow 7 and opens it with the flow id and a for_data_migration flag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Screen for data migration to the cloud service.
 */
public class DataMigrationCloudServiceActivity extends OptionMenuActivity {
	private static final String LOG_TAG = DebugLog.describeClass( DataMigrationCloudServiceActivity.class );

	/**
	 * Return a log tag.
	 *
	 * @return log tag
	 */
	static String getLogTag() {
		return LOG_TAG;
	}

	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		DebugLog.logInfo( LOG_TAG, "onCreate() Start" );
		super.onCreate( savedInstanceState );

		// Back key does nothing on this screen.
		OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback( true ) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.logUser( getLogTag(), "handleOnBackPressed() Start" );
				DebugLog.logUser( getLogTag(), "handleOnBackPressed() End" );
			}
		};
		// An enabled callback that does nothing takes the back press, so the screen stays open.
		getOnBackPressedDispatcher().addCallback( this, onBackPressedCallback );

		// The action bar can be null, so the title and up button are set only when it exists.
		if( getSupportActionBar() != null ) {
			getSupportActionBar().setTitle( 2131953030 );
			getSupportActionBar().setDisplayHomeAsUpEnabled( false );
			getSupportActionBar().setHomeButtonEnabled( false );
		}
		setContentView( 2131558570 );

		// This needs the container view, so it runs only after setContentView.
		Utility.applyWindowInsetsWithActionBar( findViewById( R.id.container ), this, true );

		setOptionMenuVisible( false );
		// The flow id set here is read back in the click handler, both for the next-screen lookup
		// and as the flow_id extra.
		setFlowId( 7 );

		findViewById( 2131362134 ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				BaseActivity activity = DataMigrationCloudServiceActivity.this;
				int toActivity = activity.mViewController.getMoveToActivity2( activity.mActivity, 193, activity.getFlowId(), 2 );
				// -1 means there is no destination for this flow; the click is logged and the user
				// stays on this screen.
				if( toActivity == -1 ) {
					DebugLog.logErrorMessage( getLogTag(), "setOnClickListener() toActivity = " + toActivity );
					return;
				}
				Intent intent = new Intent();
				intent.putExtra( "flow_id", DataMigrationCloudServiceActivity.this.getFlowId() );
				intent.putExtra( "for_data_migration", true );
				activity.mViewController.openScreenWithIntent( activity.mActivity, toActivity, intent );
			}
		} );
	}

	@Override
	public boolean onOptionsItemSelected( final MenuItem item ) {
		DebugLog.logUser( LOG_TAG, "onOptionsItemSelected() Start" );
		// Home button does nothing on this screen.
		if( item.getItemId() == android.R.id.home ) {
			// Returning true consumes the up action before super sees it; all other items go on to
			// super.
			return true;
		}
		DebugLog.logUser( LOG_TAG, "onOptionsItemSelected() End" );
		return super.onOptionsItemSelected( item );
	}
}
