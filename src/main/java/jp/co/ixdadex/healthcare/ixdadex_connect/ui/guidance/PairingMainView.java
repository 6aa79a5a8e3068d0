/*
 * Pairing tutorial page that shows web guidance and moves the pairing flow forward. onCreateView
 * reads the local name and out-of-range flag from the activity intent. It picks either a dual
 * layout with Finish and Next Page buttons or a single layout with a Next button. The buttons call
 * finishFlow, which ends the tutorial and opens the screen the ViewController resolves, or
 * showNextPage, which raises the page index on the activity and reopens the tutorial screen. Both
 * send a registration analytics event and forward the same equipment and flow extras.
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
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AbstractGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PairingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PairingMainView extends GuidanceBaseView {
    private static final String logTag55 = DebugLog.describeClass(PairingMainView.class);
    private String localName = null;
    /**
     * Set from the activity intent in onCreateView or by onOtherEquipmentFound, and forwarded as
     * is_out_of_range in both outgoing intents.
     */
    protected boolean outOfRange = false;
    /**
     * Numbers the Device_Tutorial analytics label. Only the Next button changes it, adding the
     * current page index on each click, so a value of 2 at page 1 becomes 3.
     */
    private int tutorialIndex = 2;

    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Utility.disableViewTemporarily(view);

            PairingMainView.this.finishFlow();
        }
    };
    private View.OnClickListener nextPageClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Utility.disableViewTemporarily(view);

            PairingMainView.this.showNextPage();
        }
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            DebugLog.logUser(logTag55, "onClick() Start - Next Button Clicked");
            Utility.disableViewTemporarily(view);
            // カウントアップする
            tutorialIndex = tutorialIndex + getPageIndex();
            // Next on the last page finishes: with a page count of 3, index 2 calls finishFlow,
            // while indexes 0 and 1 call showNextPage.
            if (getPageIndex() == getPageCount() - 1) {
                finishFlow();
            } else {
                showNextPage();
            }
            DebugLog.logUser(logTag55, "onClick() End - Next Button Clicked");
        }
    };

    public static PairingMainView create(Activity activity, int position) {
        final PairingMainView dialog = new PairingMainView();
        // activity is assigned before setPageIndex, which stores the index on that activity;
        // onCreateView later replaces the field with getActivity().
        dialog.activity = activity;
        dialog.setPageIndex(position);
        return dialog;
    }

    /** The scan found the equipment being registered: the flow goes on as with the finish button. */
    public void onEquipmentFound() {
        finishFlow();
    }

    /** The scan found equipment of this model whose serial is outside the expected pattern. */
    public void onOtherEquipmentFound() {
        // The flag only reaches the next intent built by finishFlow or showNextPage, and a later
        // onCreateView may overwrite it from the activity intent.
        outOfRange = true;
    }

    public void finishFlow() {
        BaseActivity activity = (BaseActivity) this.activity;
        int flowId = activity.getFlowId();
        int equipmentId = ((PairingGuidanceActivity)this.activity).getEquipmentId();
        boolean bContinueRegistration = ((BaseActivity)this.activity).isFlowContinueRegistration();

        // The activity intent is cleared before the new one is sent, so a later showNextPage on
        // this activity finds no intent and sends is_urlscheme as false.
        this.activity.setIntent(null);

        Intent intent = new Intent();
        intent.putExtra("flow_id", flowId);
        intent.putExtra("input_user_information", ((BaseActivity)this.activity).getInputUserInformation());
        intent.putExtra("device_id", equipmentId);
        intent.putExtra("local_name", localName);
        intent.putExtra("is_out_of_range", outOfRange);
        intent.putExtra("is_urlscheme", ((PairingGuidanceActivity)this.activity).isUrlSchemeLaunch());
        intent.putExtra("reRegisterType", ((PairingGuidanceActivity)this.activity).getReRegisterType());
        intent.putExtra("re_register_from_dashboard", ((PairingGuidanceActivity)this.activity).getReRegisterFromDashboard());

        intent.putExtra("setting_equipment_serial_id", ((PairingGuidanceActivity)this.activity).getEquipmentSerialId());
        intent.putExtra("reset_keep_using_device_flag", ((PairingGuidanceActivity)this.activity).isResetKeepUsingDevice());

        int activityId = 11;
        int activityResultCode = this.viewController.getMoveToActivity2(this.activity, activityId, ((BaseActivity)this.activity).getFlowId(), 2);
        // -1 means the controller returned no destination for this screen, flow and step, which is
        // reported as system error 2001 instead of navigating.
        if (activityResultCode != -1) {
            // The event counts as a first registration only when the flow is 1 and is not a
            // continued registration.
            boolean bFirstRegisterFlag = (!bContinueRegistration && flowId == 1) ? true : false;
            FirebaseAnalyticsManager.getInstance(this.activity).sendRegisterDeviceEvent2(bFirstRegisterFlag, equipmentId, -1, "Device_Tutorial"+tutorialIndex, null);
            viewController.openScreenWithIntent(this.activity, activityResultCode, intent);
        } else {
            AbstractGuidanceActivity dialogActivity = (AbstractGuidanceActivity) getActivity();
            dialogActivity.handleSystemError(2001);
        }
    }

    public void showNextPage() {
        BaseActivity activity = (BaseActivity) this.activity;
        int flowId = activity.getFlowId();
        int equipmentId = ((PairingGuidanceActivity)this.activity).getEquipmentId();
        boolean bContinueRegistration = ((BaseActivity)this.activity).isFlowContinueRegistration();
        // The page index is raised on the activity before the intent is built, so
        // tutorial_page_count carries the new value as a string; index 0 becomes "1".
        setPageIndex(getPageIndex() + 1);
        int activityId = 11;
        Intent intent = new Intent();
        intent.putExtra("tutorial_page_count", Integer.toString(getPageIndex()));
        intent.putExtra("flow_id", flowId);
        intent.putExtra("input_user_information", ((BaseActivity)this.activity).getInputUserInformation());
        intent.putExtra("device_id", equipmentId);
        intent.putExtra("local_name", localName);
        intent.putExtra("is_out_of_range", outOfRange);
        Intent activityIntent = this.activity.getIntent();
        boolean isUrlSchemeLunch = activityIntent!=null?activityIntent.getBooleanExtra("is_urlscheme", false):false;
        intent.putExtra("is_urlscheme", isUrlSchemeLunch);
        boolean bFirstRegisterFlag = (!bContinueRegistration && flowId == 1) ? true : false;
        FirebaseAnalyticsManager.getInstance(this.activity).sendRegisterDeviceEvent2(bFirstRegisterFlag, equipmentId, -1, "Device_Tutorial"+tutorialIndex, null);
        // Unlike finishFlow, this opens screen id 11 directly without asking getMoveToActivity2.
        viewController.openScreenWithIntent(this.activity, activityId, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // activity must be set here before any accessor or setupWebView runs, since they all go
        // through it.
        activity = getActivity();
        Intent intent = activity.getIntent();
        if (intent != null) {
            localName = intent.getStringExtra("local_name");
            outOfRange = intent.getBooleanExtra("is_out_of_range", false);
        }

        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(((PairingGuidanceActivity)this.activity).getEquipmentId());
        // Unknown equipment gets display flag 0, and therefore the single layout with a visible
        // Next button.
        int displayFlag = (equipmentInfo != null ? equipmentInfo.getDisplayFlag() : 0);
        // The dual layout is used only for the first page of a multi-page tutorial whose equipment
        // has display flag 1.
        if ((displayFlag == 1) && (getPageCount() > 1) && (getPageIndex() == 0)) {
            view = inflater.inflate(R.layout.fragment_dual_webview, container, false);
            Button finishButton = (Button)view.findViewById(R.id.BTN_FINISH);
            Button nextPageButton = (Button)view.findViewById(R.id.BTN_NEXT_PAGE);
            finishButton.setOnClickListener(finishClickListener);
            nextPageButton.setOnClickListener(nextPageClickListener);
        } else {
            view = inflater.inflate(R.layout.fragment_single_webview, container, false);
            Button nextButton = (Button)view.findViewById(R.id.BTN_NEXT);
            // ペアリング状態が1または2の場合、Nextボタンを非表示にする
            if (equipmentInfo != null && (equipmentInfo.getPairingState() == 1 || equipmentInfo.getPairingState() == 2)) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(nextClickListener);
            }
        }

        // Loads the page for the index set by create or showNextPage; with no URLs it reports an
        // error, but the inflated view is still returned.
        setupWebView(view);
        return view;
    }
}
