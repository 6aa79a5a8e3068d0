/*
 * Shows one page of a paged tutorial with a Next button. On a page before the last, Next opens
 * screen 18 again with the page index advanced. That intent carries the new index as a string, the
 * flow id, the input user information and the is_urlscheme flag. On the last page it asks
 * viewController for the destination of the current flow and opens it, or finishes the activity
 * when -1 comes back. Flow 1 clears the task only when Utility.hasSpAppSettings is false, while
 * flow 20 also passes the DEVICES tab and clears the task.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * RootView for "Tutorial".
 */
public class TutorialMainView extends GuidanceBaseView
{
	/** The Constant logTag. */
	private static final String	logTag	= DebugLog.describeClass(TutorialMainView.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_guidance_tutorial_main_legacy, container, false);

		// setupWebView, inherited from the base view, prepares the page content before the button
		// is wired.
		setupWebView(view);

		Button nextButton = (Button)view.findViewById(R.id.guidance_button);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(nextClickListener); /* event */

		return view;
	}

	/**
	 * New instance.
	 *
	 * @param activity    : Activity
	 * @param currentPage : Current page
	 *
	 * @return the  root view.
	 */
	public static TutorialMainView newInstance(Activity activity, int currentPage)
	{
		TutorialMainView tutorial = new TutorialMainView();
		tutorial.activity = activity;
		// The activity must be set here because the Next listener casts it to BaseActivity.
		tutorial.setPageIndex(currentPage);

		return tutorial;
	}

	/** Callback for the next button. */
	private View.OnClickListener nextClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			DebugLog.logUser(logTag, "onClick() Start - Next Button Clicked");
			Utility.disableViewTemporarily(v);

			// The last page is reached when the index equals count minus one, for example index 2
			// of a count of 3.
			if (getPageIndex() == (getPageCount() - 1))
			{
				Intent intent = new Intent();
				intent.putExtra("flow_id", ((BaseActivity)activity).getFlowId());

				switch (((BaseActivity)activity).getFlowId())
				{
					case 1:
						// Flow 1 starts a fresh task only when no SP app settings exist; otherwise
						// the intent keeps no flags.
						if (Utility.hasSpAppSettings() == false)
						{
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
					break;

					case 20:
						intent.putExtra("tab_index", TabbarFragment.TabbarEnum.DEVICES);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					break;

					default:
						DebugLog.logVerboseLogcat(logTag, "onClick() ((BaseActivity) mActivity).getFlowId(): default case");
					break;
				}

				// Passes screen 18 with the flow id and 2 to resolve the next screen. A result of
				// -1 means no destination, so the host activity simply finishes.
				int className = viewController.getMoveToActivity2(activity, 18,
						((BaseActivity) activity).getFlowId(), 2);

				if(className == -1)
				{
					activity.finish();
				}
				else
				{
					Intent uRLIntent = activity.getIntent();
					intent.putExtra("is_urlscheme", (uRLIntent != null) ? uRLIntent.getBooleanExtra("is_urlscheme", false) : false);
					viewController.openScreenWithIntent(activity, className, intent);
				}
			}
			else
			{
				// The index is advanced before the intent is built, so the extra holds the new
				// page number: index 0 becomes the string "1".
				setPageIndex(getPageIndex() + 1);
				// This is the same screen id 18 passed to getMoveToActivity2 above, so the
				// tutorial screen is opened again for the next page.
				int className = 18;

				Intent intent = new Intent();
				intent.putExtra("tutorial_page_count", Integer.toString(getPageIndex()));
				intent.putExtra("flow_id", ((BaseActivity)activity).getFlowId());
				intent.putExtra("input_user_information", ((BaseActivity)activity).getInputUserInformation());
				Intent actvIntent = activity.getIntent();
				intent.putExtra("is_urlscheme", (actvIntent != null) ? actvIntent.getBooleanExtra("is_urlscheme", false) : false);
				viewController.openScreenWithIntent(activity, className, intent);
			}

			DebugLog.logUser(logTag, "onClick() End - Next Button Clicked");
		}
	};
}
