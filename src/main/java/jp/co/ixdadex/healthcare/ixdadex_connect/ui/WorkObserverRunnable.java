package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import androidx.work.WorkRequest;

import androidx.work.WorkManager;

/**
 * Each run() registers a new observer for the same request.
 */
class WorkObserverRunnable implements Runnable {

	final DashboardActivity activity;
	final WorkManager source;
	final WorkRequest request;

	/**
	 * Constructor.
	 *
	 * @param activity DashboardActivity
	 * @param source work info source
	 * @param request work request
	 */
	WorkObserverRunnable( final DashboardActivity activity, final WorkManager source, final WorkRequest request ) {
		this.activity = activity;
		this.source = source;
		this.request = request;
	}

	@Override
	public void run() {
		// Create the observer
		WorkInfoObserver observer = new WorkInfoObserver( this );
		// Observe the work info of the request
		source.getWorkInfoByIdLiveData( request.getId() )
				.observe( (DashboardActivity) activity.mActivity, observer );
	}
}
