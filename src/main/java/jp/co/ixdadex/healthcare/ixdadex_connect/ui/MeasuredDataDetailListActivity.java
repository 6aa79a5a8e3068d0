/*
 * Shows the measured records of one index for one day. onCreate reads the index ID, day and
 * handed-over record from the intent, finds the index's display name for the title, and shows the
 * record's time. Each onResume builds a Condition and starts a time-divided vital data query while
 * a progress bar spins. completeGetVitalDataTimeDiv handles the reply on the UI thread: it shows
 * an error dialog, or it binds the cursor to a new adapter and scrolls to the handed-over record.
 * onPause detaches the cursor, so each resume runs a fresh query. okListener picks what to do
 * after an error, based on the code stored in mSystemErrorCode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataDetailCursorAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Measured data list screen of one index for one day
 *
 */
public class MeasuredDataDetailListActivity extends BaseActivity
{
	/**
	 * Log tag
	 */
	private static final String logTag = DebugLog.describeClass(MeasuredDataDetailListActivity.class);

	/**
	 * Handed over data of last screen
	 */
	private IndexDataInfo measuredInfo;

	/**
	 * Index ID
	 */
	private int indexId;

	/**
	 * Local day
	 */
	private long localDay;

	/**
	 * List adapter
	 */
	private MeasuredDataDetailCursorAdapter adapter;

	/** Process bar */
	private ProgressBar progressBar = null;

	/**
	 * Load cursor
	 */
	@Override
	public void completeGetVitalDataTimeDiv(ResultInfo info, Cursor cursor)
	{
		// No adapter will take the cursor once the screen is closing, so it is closed here.
		if(isFinishing())
		{
			DebugLog.logDebugLogcat(logTag, "completeGetVitalDataTimeDiv() isFinishing return");
			if(cursor != null)
			{
				cursor.close();
			}
			return;
		}

		// Without a ResultInfo there is no result code to check, so the UI is left as it is.
		if(info == null)
		{
			DebugLog.logErrorMessage(logTag, "completeGetVitalDataTimeDiv() ResultInfo is null");
			return;
		}

		// Final copies let the anonymous Runnable capture these values.
		final ResultInfo resultInfo = info;
		final Cursor timeDivCursor = cursor;
		final int resultCode = info.getResultCode();
		// runOnUiThread runs the block at once when already on the UI thread; otherwise it posts
		// the block there.
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				// ProgressBar stop
				if(progressBar != null)
				{
					progressBar.setVisibility(View.INVISIBLE);
				}

				if(resultCode != 0)
				{
					//エラーコード取得
					mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
					// The last argument, 1 here and 2 below, tells the two error branches apart in
					// analytics.
					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
					showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), okListener, null);
				}
				else
				{
					// A missing or empty cursor is reported as error 3019; okListener then
					// finishes the screen for that code.
					if(timeDivCursor == null || timeDivCursor.getCount() < 1)
					{
						if(timeDivCursor != null)
						{
							timeDivCursor.close();
						}
						mSystemErrorCode = 3019;
						AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
						showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), okListener, null);
					}
					else
					{
						// Starts at the row count, so if no row qualifies the selection goes past
						// the last row. The loop picks the first row whose START_DATE_LOCAL is at
						// or before timeFrom. For example, with rows 1500, 1200, 900 and timeFrom
						// 1000, index 2 is chosen.
						int position = timeDivCursor.getCount();
						long timeFrom = measuredInfo.getTimeFrom();
						timeDivCursor.moveToFirst();
						for (int i = 0; i < timeDivCursor.getCount(); i++) {
							long dateTime = timeDivCursor.getLong(timeDivCursor.getColumnIndexOrThrow("START_DATE_LOCAL"));
							if (timeFrom >= dateTime) {
								position = i;
								break;
							}

							timeDivCursor.moveToNext();
						}
						// The loop moved the cursor, so it is rewound before the adapter takes it.
						timeDivCursor.moveToFirst();
						adapter = new MeasuredDataDetailCursorAdapter(getApplicationContext(), timeDivCursor, false);
						ListView mListView = (ListView) findViewById(R.id.listview);
						mListView.setAdapter(adapter);
						mListView.setSelection(position);
					}
				}
			}
		});
	}
	/** dialog button pressed listener */
	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
			DebugLog.logUser(logTag,"onClick() error code : " + mSystemErrorCode);

			dialog.dismiss();
			// Codes 2002 and 3004 hand off to app-wide handling, and 3019 closes this screen. Any
			// other code only dismisses the dialog and leaves the list open.
			switch (mSystemErrorCode)
			{
				case 2002:
					onAppFinish();
					break;

				case 3004:
					showVersionUpDialog(2);
					break;

				case 3019:
					finish();
					break;

				default:
					break;
			}
			DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
		}
	};

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// Override BaseActivity
	//
	// //////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Initialize
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null)
		{
			// Callers must supply all three extras; the Integer and Long casts are unboxed, so a
			// missing value throws.
			measuredInfo = (IndexDataInfo)intent.getSerializableExtra("measured_info");
			indexId = (Integer)intent.getSerializableExtra("indicate_index_id");
			localDay = (Long)intent.getSerializableExtra("indicate_local_day");
		}

		// Get index name.
		String vitalDataName = "";
		IndexNameListConfig indexListConf = ConfigManager.getInstance().getIndexNameListConfig();
		// Without the name config the screen closes before any layout is set.
		if(indexListConf == null)
		{
			DebugLog.logErrorMessage(logTag, "onCreate() IndexNameListConfig null error");
			finish();
			return;
		}
		ArrayList<IndexInfo> indexList = indexListConf.getIndexNames();
		// Linear search by index ID; if nothing matches, the title stays empty.
		for(int i = 0; i < indexList.size(); i++)
		{
			if(indexId == indexList.get(i).getIndexId())
			{
				vitalDataName = indexList.get(i).getIndexName2();
				break;
			}
		}

		// display vital data name.
		if(getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(vitalDataName);
		}

		setContentView(R.layout.menstruation_list);

		// Setup for edge to edge
		final View listContainer = findViewById(R.id.container);
		Utility.applyWindowInsetsWithActionBar(listContainer, this, true);

		// Set date and time
		String dateTime = MeasuredDataItemList.formatDateTime(measuredInfo.getTimeFrom());
		TextView txtDate = (TextView)findViewById(R.id.list_datatime_text);
		txtDate.setVisibility(View.VISIBLE);
		txtDate.setText(dateTime);
	}

	/**
	 * Releases the cursor of the list
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (adapter != null)
		{
			// The adapter lets go of its cursor while paused; onResume runs the query again and
			// builds a new adapter.
			adapter.changeCursor(null);
		}
	}

	/**
	 * Reads the database and data
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MainController instance = MainController.getInstance2(mActivity);
		instance.getVitalDataTimeDivWithUri(buildCondition(), null);

		// The bar is looked up on each resume and stays visible until the reply hides it.
		progressBar = (ProgressBar)findViewById(R.id.id_progressBar);

		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * @return Condition
	 */
	private Condition buildCondition()
	{
		Condition condition = new Condition(5);

		// Set visibility value
		condition.setPeriod(0);

		// Get users information
		DeviceInfo deviceinfo = new DeviceInfo();
		// The device fields come from IndexDataInfo getters with different names: equipment ID
		// from getCount, serial ID from getName, user ID from getLevel.
		deviceinfo.setEquipmentId(measuredInfo.getCount());
		deviceinfo.setSerialId(measuredInfo.getName());
		deviceinfo.setUserId(measuredInfo.getLevel());

		ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
		deviceinfo.setIndexList(new int[]{indexId});

		/* Generate start and end time */
		long dateFrom = localDay;
		// The end is one unit past localDay, which limits the query to the single day that was
		// handed over.
		long dateTo = dateFrom + 1L;

		condition.setStartTime(dateFrom);
		condition.setEndTime(dateTo);

		// listed vital data
		deviceList.add(deviceinfo);
		condition.setDeviceList(deviceList);

		// The same value is used for start and end, so only that one index entry is requested.
		condition.setStartIndex(measuredInfo.getExtra());
		condition.setEndIndex(measuredInfo.getExtra());

		// Get current time
		Calendar calendar = Calendar.getInstance();
		// The current local time is formatted as yyyyMMddHHmmss, with Locale.US for ASCII digits.
		// It is read as a long and converted to Unix time in the device's zone.
		SimpleDateFormat toFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		toFormat.setTimeZone(calendar.getTimeZone());
		String dateTime = toFormat.format(calendar.getTime());

		condition.setLastTime(TimeUtil.getUnixTimeWithLongAndZone(Long.valueOf(dateTime),
				calendar.getTimeZone().getID()));

		return condition;
	}

}
