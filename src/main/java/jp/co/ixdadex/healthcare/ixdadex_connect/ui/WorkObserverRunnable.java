package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import androidx.work.c_2;

import work.WorkInfoSource;

/**
 * Each run() registers a new observer for the same request.
 */
class WorkObserverRunnable implements Runnable {

	final DashboardActivity activity;
	final WorkInfoSource source;
	final c_2 request;

	/**
	 * Constructor.
	 *
	 * @param activity DashboardActivity
	 * @param source work info source
	 * @param request work request
	 */
	WorkObserverRunnable( final DashboardActivity activity, final WorkInfoSource source, final c_2 request ) {
		this.activity = activity;
		this.source = source;
		this.request = request;
	}

	@Override
	public void run() {
		// Create the observer
		WorkInfoObserver observer = new WorkInfoObserver( this );
		// Observe the work info of the request
		source.getWorkInfoLiveData( request.a() )
				.observe( (DashboardActivity) activity.mActivity, observer );
	}
}
