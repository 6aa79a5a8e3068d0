/*
 * Shows one guidance page through the shared web view setup of GuidanceBaseView, with the Next
 * button hidden, and moves on only when handleIntent is called from outside. create records the
 * page index on the host activity. handleIntent asks the ViewController for the next screen and
 * opens it with the given intent.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class DeviceSettingGuidanceView extends GuidanceBaseView {
    private static final String logTag54 = DebugLog.describeClass(DeviceSettingGuidanceView.class);

    public static DeviceSettingGuidanceView create(Activity activity, int position) {
        final DeviceSettingGuidanceView dialog = new DeviceSettingGuidanceView();
        // activity must be assigned before setPageIndex, which casts this.activity to
        // AbstractGuidanceActivity and stores the index on it.
        dialog.activity = activity;
        dialog.setPageIndex(position);
        return dialog;
    }

    public void handleIntent(Intent intent) {
        BaseActivity activity = (BaseActivity) this.activity;
        int activityId = 52;
        int flowId = activity.getFlowId();
        int nextActivity = 4;
        int activityResultCode = viewController.getMoveToActivity2(this.activity, activityId, flowId, nextActivity);
        // -1 means the controller returned no destination for this screen, flow and step, so
        // nothing is opened and the intent is dropped.
        if (activityResultCode != -1) {
            viewController.openScreenWithIntent(this.activity, activityResultCode, intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_single_webview, container, false);
        Button nextButton = (Button) rootView.findViewById(R.id.BTN_NEXT);
        nextButton.setVisibility(View.GONE);
        setupWebView(rootView);
        return rootView;
    }
}
