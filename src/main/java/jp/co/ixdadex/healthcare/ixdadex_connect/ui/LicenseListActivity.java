/*
 * Shows the app's open source licenses. onCreate uses loadLicenses to parse an XML resource into
 * an ordered map from license name to the text inside each license element, adds a Firebase entry,
 * and shows the map in a list. A parse failure shows an error dialog that closes the screen.
 * Tapping the Firebase row opens the Play services license screen. Tapping any other row passes
 * the name and its mapped value to the screen found for flow 21.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdabex.alivecorkitlite.R;
import com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity;

import java.io.IOException;
import java.util.LinkedHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.LicenseListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseListActivity extends BaseActivity implements ListView.OnItemClickListener {

	private static final String logTag = DebugLog.describeClass(LicenseListActivity.class);
	/**
	 * onItemClick turns a list position into a key by iterating this map, so its insertion order
	 * decides which row maps to which license.
	 */
	private LinkedHashMap licenseMap;

	/**
	 * Returns null on a parse or read error. The map is created only when a licenseList tag
	 * appears, so a file without one also gives null. A license element adds an entry only if it
	 * has both a name attribute and text. A duplicate name keeps the last value but the first
	 * position.
	 */
	private LinkedHashMap loadLicenses() {
		XmlResourceParser xrp = this.getResources().getXml(2132148226);

		int eventType = 0;
		LinkedHashMap result = null;
		String key = null;
		String value = null;
		try {
			eventType = xrp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					DebugLog.logVerbose(logTag, "Start Document");
				}
				else if (eventType == XmlPullParser.START_TAG) {
					switch (xrp.getName()) {
						case "licenseList":
							result = new LinkedHashMap();
							break;
						case "license":
							key = xrp.getAttributeValue(null, "name"); // the license name attribute
							break;
						default:
							break;
					}
				}
				else if (eventType == XmlPullParser.END_TAG) {
					if (xrp.getName().equals("license")) {
						if (result != null && key != null && value != null) {
							result.put(key, value);
						}
						key = null;
						value = null;
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					if (key != null) {
						// Text is taken only inside a license element. If there are several text
						// events, the last one wins.
						value = xrp.getText();
					}
				}
				eventType = xrp.next();
			}
			DebugLog.logVerbose(logTag, "End Document");
			xrp.close();
		}
		catch (XmlPullParserException e) {
			DebugLog.logErrorMessage(logTag, "xml parse error reason:" + e.getMessage());
			xrp.close();
			return null;
		}
		catch (IOException e) {
			DebugLog.logErrorMessage(logTag, "file io error reason:" + e.getMessage());
			xrp.close();
			return null;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(2131558781);
		Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this,true);
		licenseMap = loadLicenses();

		if (licenseMap == null) {
			// show dialog
			DebugLog.logErrorMessage(logTag, "onCreate() mLicenseList is null");
			String message = SystemErrorCode.getErrorMessage(mActivity, 3014, null);
			DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			};
			DialogHelper.createSystemErrorDialog(mActivity, okButtonListener, null, message).show();
			return;
		}

		// Added last, so Firebase is the final row. Its empty value is never read, because
		// onItemClick handles Firebase separately.
		licenseMap.put("Firebase", "");

		ListView listView = (ListView) findViewById(R.id.licenseList);
		LicenseListAdapter adapter = new LicenseListAdapter(this, licenseMap);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.logUser(logTag, "onItemClick() position = " + position);
		Utility.disableViewTemporarily(parent);

		// Position indexes the keys in map order; for example, position 0 is the first license in
		// the XML.
		String key = (String) licenseMap.keySet().toArray(new String[0])[position];

		if (key.equals("Firebase")) {
			OssLicensesMenuActivity.setActivityTitle("Firebase");
			startActivity(new Intent(this, OssLicensesMenuActivity.class));
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("flow_id", 21);
			intent.putExtra("license_name", key);
			intent.putExtra("license_file_name", (String) licenseMap.get(key));

			int activityId = mViewController.getMoveToActivity2(mActivity,
					167,
					21, 2);

			// -1 means no screen is configured for this flow, so the tap does nothing.
			if (activityId != -1) {
				mViewController.openScreenWithIntent(mActivity, activityId, intent);
			}
		}
	}
}
