/*
 * Watches the WorkInfo of one WorkManager request, attached by WorkObserverRunnable, which also
 * supplies the activity, the WorkManager and the request. It acts only when the work reaches
 * SUCCEEDED or FAILED, and then removes itself. On success it makes sure the panel list has an
 * entry with category 99999, model "HEALTH-CONNECT" and type 1, adds one if it is missing, and
 * then refreshes the home tab at once or records a pending update code. On failure it deletes that
 * entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

class WorkInfoObserver implements Observer {

	final WorkObserverRunnable runnable;

	/**
	 * Constructor.
	 *
	 * @param runnable Runnable
	 */
	WorkInfoObserver( final WorkObserverRunnable runnable ) {
		this.runnable = runnable;
	}

	/**
	 * A null WorkInfo and every state other than SUCCEEDED and FAILED are ignored, and the
	 * observer stays attached.
	 */
	public void handleWorkInfo( final androidx.work.WorkInfo workInfo ) {
		// Check if the current work has finished
		if( ( workInfo != null )
		    && ( ( workInfo.getState() == androidx.work.WorkInfo.State.SUCCEEDED )
		         || ( workInfo.getState() == androidx.work.WorkInfo.State.FAILED ) ) ) {
			if( workInfo.getState() != androidx.work.WorkInfo.State.FAILED ) {
				// Pull to refresh.
				DebugLog.logDebugLogcat( DashboardActivity.getLogTag(), "onChanged() Start　with Pull to refresh." );

				// Check whether the Health Connect panel already exists.
				boolean existsPanel = false;
				SettingManager settingManager = SettingManager.getInstance();
				// The nested loops stop at the first panel entry that matches all three of
				// category, model name and type.
				for( PanelInfo panelInfo : settingManager.getPanelSetting( runnable.activity ).getPanelInfoList() ) {
					for( DeviceDisplayInfo deviceInfo: (java.util.List<DeviceDisplayInfo>) panelInfo.getDeviceDisplayInfoList() ) {
						if( ( deviceInfo.getDeviceCategory() == 99999 )
						    && deviceInfo.getModelName().equals( "HEALTH-CONNECT" ) && ( deviceInfo.getDeviceType() == 1 ) ) {
							existsPanel = true;
							break;
						}
					}
					if( existsPanel ) {
						break;
					}
				}
				if( ! existsPanel ) {
					StateMachine.getInstance( runnable.activity ).getCommonController().addPanelInfo2( runnable.activity, 99999, "HEALTH-CONNECT", 1 );
					// Get Fragment
					Fragment tabFragment = runnable.activity.getSupportFragmentManager().findFragmentById( R.id.container );
					// The fragment is refreshed directly only when the container shows the home
					// tab; otherwise the update is deferred.
					if( runnable.activity.isHomeTab( tabFragment ) ) {
						( (TabHomeFragment) runnable.activity.mFragmentSelected ).updatePanelInfo();
						( (TabHomeFragment) runnable.activity.mFragmentSelected ).requestLatestVitalData();
					} else {
						// Code 1 marks that a panel was added and is still waiting to be shown on
						// the home tab.
						runnable.activity.pendingHomeTabUpdate = 1;
						DebugLog.logInfo( DashboardActivity.getLogTag(), "onChanged() Add the panel after returning to the home tab." );
					}
				} else {
					// Get Fragment
					Fragment tabFragment = runnable.activity.getSupportFragmentManager().findFragmentById( R.id.container );
					if( runnable.activity.isHomeTab( tabFragment ) ) {
						( (TabHomeFragment) runnable.activity.mFragmentSelected ).requestLatestVitalData();
					} else {
						// Code 2 marks that the panel already existed, so the home tab only needs
						// the latest vital data.
						runnable.activity.pendingHomeTabUpdate = 2;
					}
				}
			} else {
				StateMachine.getInstance( runnable.activity.mActivity ).getCommonController().deletePanelInfo2( runnable.activity.mActivity, 99999, "HEALTH-CONNECT", 1 );
			}

			// Get the current work and remove the observer
			runnable.source.getWorkInfoByIdLiveData( runnable.request.getId() ).removeObserver( this );
		}
	}

	@Override
	public void onChanged( Object changed ) {
		// The raw Observer gets an Object, which is cast to WorkInfo before the checks.
		handleWorkInfo( (WorkInfo) changed );
	}
}
