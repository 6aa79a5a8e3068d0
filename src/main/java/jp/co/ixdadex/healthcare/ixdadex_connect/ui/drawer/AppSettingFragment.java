/*
 * Shows the app settings list in the drawer and handles taps on its rows. Each row's list id is an
 * AppSettingItems code. A tap is routed on that code: blood glucose opens a confirmation first,
 * panel setting starts the panel flow, download now opens the config update confirmation, and any
 * other row with a unit array opens a single choice dialog. Choosing an entry stores the value
 * through AppSettingItems.applyValue and redraws the list. For blood glucose, a second
 * confirmation is shown when the unit actually changed. The activity and viewController fields are
 * set in onCreateView, so every handler here depends on that having run first. Each dialog field
 * shows at most one dialog at a time.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.FragmentActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerAppSettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AppSettingFragment extends BaseFragment {

    private static final String TAG = DebugLog.createTag(AppSettingFragment.class);

    /** Single choice dialog of a unit item. */
    private AlertDialog itemDialog = null;

    /** Confirmation dialog shown before changing the blood glucose unit. */
    private AlertDialog priorDialog = null;

    /** Confirmation dialog shown after changing the blood glucose unit. */
    private AlertDialog postDialog = null;

    /**
     * Host activity captured in onCreateView. The dialogs and their listeners use it instead of
     * calling getActivity again.
     */
    private Activity activity;

    /**
     * Created in onCreateView and used by startPanelFlow to pick and open the next screen.
     */
    private ViewController viewController;

    /**
     * Adding a footer view makes ListView wrap the adapter, so this cast only holds because
     * onCreateView adds a footer before setting the adapter.
     */
    private DrawerAppSettingListAdapter getListAdapter(ListView listView) {
        return (DrawerAppSettingListAdapter) ((WrapperListAdapter) listView
                .getAdapter()).getWrappedAdapter();
    }

    /**
     * The section number is stored under "section_number" in the fragment arguments.
     */
    public static AppSettingFragment newInstance(int sectionNumber) {
        AppSettingFragment fragment = new AppSettingFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the panel setting flow.
     */
    private void startPanelFlow() {
        // Screen code 41 is queried with cloud state 2. The flow id comes from the host, which
        // must be a DashboardActivity and which onResume sets to 18.
        final int OFFSET_CLOUD_STATE_NEXT = 2;
        Intent intent = new Intent();
        intent.putExtra("flow_id", ((DashboardActivity)getActivity()).getFlowId());

        int nextFlowId = viewController.getMoveToActivity2(getActivity(), 41, ((DashboardActivity)getActivity()).getFlowId(), OFFSET_CLOUD_STATE_NEXT);

        // When there is no next screen (-1), the host activity is closed.
        if (nextFlowId == -1) {
            getActivity().finish();
        } else {
            // The panel flow state 2 is saved only outside restricted mode, and before the next
            // screen opens.
            if(!ViewController.isRestrictedMode()){
                SettingManager.getInstance().setPanelFlowState(getActivity(), 2);
            }
            Intent startIntent = getActivity().getIntent();
            intent.putExtra("is_urlscheme", (startIntent != null) ? startIntent.getBooleanExtra("is_urlscheme", false) : false);
            viewController.openScreenWithIntent(getActivity(), nextFlowId, intent);
        }
    }

    /**
     * Redraws the setting list.
     */
    private void refreshList() {
        // Needs the fragment's view, so this works only after onCreateView has returned it.
        ListView listView = (ListView) getView().findViewById(R.id.listView1);
        DrawerAppSettingListAdapter adapter = getListAdapter(listView);
        adapter.notifyDataSetChanged();
    };

    public void handleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugLog.trace(TAG, "onCheckedChanged() Start");
        buttonView.getId();

        DebugLog.trace(TAG, "onCheckedChanged() End");
    }

    /**
     * Stores the unit picked in a single choice dialog. Both indexes start equal, so a subclass
     * can tell whether the choice changed.
     */
    protected class SingleChoiceByUnitArrayOnClickListener implements DialogInterface.OnClickListener {

        /** Item being edited */
        protected AppSettingItems items = null;

        /** Index selected when the dialog opened */
        protected int initialIndex = -1;

        /** Index selected last */
        protected int selectedIndex = -1;

        protected SingleChoiceByUnitArrayOnClickListener(AppSettingItems item, int initialIndex) {
            super();
            this.items = item;
            this.initialIndex = initialIndex;
            this.selectedIndex = initialIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(TAG, "onClick() Start - dialog item clicked");

            // Recorded before the activity check, so the subclass sees the tapped index even when
            // this method returns early.
            selectedIndex = which;

            FragmentActivity activity = getActivity();
            if (activity == null) {
                dialog.dismiss();
                DebugLog.error(TAG, new String[]{"onClick() error. getActivity() is null."});
                DebugLog.trace(TAG, "onClick() End - dialog item clicked (activity is null)");
                return;
            }
            // which is the tapped row. ids[which] is that row's resource id, which toSettingValue
            // turns into the value handed to applyValue.
            int[] ids = DataUtil.getResourceIds2(activity, items.getUnitArrayResId());

            // Store the chosen unit
            if (ids != null) {
                int id = DataUtil.toSettingValue(ids[which]);
                items.applyValue(activity, id);
            }
            dialog.dismiss();

            // Redraws the rows so the list shows the new unit's text.
            AppSettingFragment.this.refreshList();
            DebugLog.trace(TAG, "onClick() End - dialog item clicked");
        }

    }

    /**
     * Opens the unit choice after the prior blood glucose confirmation.
     */
    protected class BloodGlucosePiorConfirmationOnClickListener implements DialogInterface.OnClickListener {

        protected AppSettingItems items = null;

        protected BloodGlucosePiorConfirmationOnClickListener(AppSettingItems item) {
            super();
            this.items = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The confirmation is closed before the unit choice opens, so the two dialogs never
            // show together.
            dialog.dismiss();

            if (items != null && items.getUnitArrayResId() != 0) {
                // The initial index is the current stored unit's position, so the subclass can
                // compare it with the new pick.
                if (itemDialog == null || !itemDialog.isShowing()) {
                    itemDialog = DialogHelper.createSingleChoiceDialog(activity, items, new BloodGlucoseSingleChoiceByUnitArrayOnClickListener(items,
                            items.findSelectedPosition(activity)));
                    itemDialog.show();
                }
            }
        }
    }

    /**
     * Unit choice for blood glucose; confirms again when the unit changed.
     */
    public class BloodGlucoseSingleChoiceByUnitArrayOnClickListener extends SingleChoiceByUnitArrayOnClickListener {

        protected BloodGlucoseSingleChoiceByUnitArrayOnClickListener(
                AppSettingItems item, int initialIndex) {
            super(item, initialIndex);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The parent stores the value and refreshes the list before any comparison is made.
            super.onClick(dialog, which);

            // Nothing changed
            if (initialIndex == selectedIndex) {
                return;
            }

            if (items != null && items.getUnitArrayResId() != 0) {
                // A post confirmation is shown only after a real change, and only when no earlier
                // one is still showing. It is created without a listener.
                if (postDialog == null || !postDialog.isShowing()) {
                    postDialog = DialogHelper.createDialog(activity, DialogSeeds.BloodGlucosePostConfirmation, null, null);
                    postDialog.show();
                }
            }
        }
    }

    /**
     * Shows the confirmation before changing the blood glucose unit.
     */
    public void showPriorConfirmation(AppSettingItems item) {
        // Rows without a unit array are ignored, and a second tap while the dialog is up does not
        // stack another one.
        if (item != null && item.getUnitArrayResId() != 0) {
            if (priorDialog == null || !priorDialog.isShowing()) {
                priorDialog = DialogHelper.createDialog(activity, DialogSeeds.BloodGlucosePriorConfirmation, new BloodGlucosePiorConfirmationOnClickListener(item), null);
                priorDialog.show();
            }
        }
    }

    public void startUpdateConfigConfirm() {
        Intent intent = new Intent();
        intent.setClass(activity, UpdateConfigConfirmActivity.class);
        // The update confirmation screen is opened with flow id 30.
        intent.putExtra("flow_id", 30);
        startActivity(intent);
        DebugLog.debug(TAG, new String[]{"[2019-1844] alert dialog show"});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must be set here before any dialog or listener reads the activity field.
        activity = getActivity();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.drawer_app_setting, container, false);
        if (getActionBarOrNull() != null) {
            getActionBarOrNull().setTitle(R.string.msg0000706);
        }
        viewController = new ViewController();

        ListView listView = (ListView) rootView.findViewById(R.id.listView1);
        // The footer is added only once and is not selectable. Adding it is also what makes the
        // adapter wrapped, which getListAdapter relies on.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(inflater.inflate(R.layout.drawer_app_setting_list_footer, null), null, false);
        }
        DrawerAppSettingListAdapter adapter = new DrawerAppSettingListAdapter(this);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DebugLog.trace(TAG, "onItemClick() Start - app setting list clicked");
                DebugLog.trace(TAG, "onItemClick() position : " + position);
                DebugLog.trace(TAG, "onItemClick() id : " + id);

                Utility.handleClick(adapterView);

                // The id is the row's code. fromCode maps it back to an item, or to null when no
                // item has that code.
                AppSettingItems items = AppSettingItems.fromCode(id);

                if (items == AppSettingItems.BLOOD_GLUCOSE) {
                    showPriorConfirmation(items);
                } else if (items == AppSettingItems.PANEL_SETTING) {
                    startPanelFlow();
                } else if(items == AppSettingItems.DOWNLOAD_NOW) {
                    startUpdateConfigConfirm();
                } else {
                    // Unit items open a single choice dialog
                    if (items != null && items.getUnitArrayResId() != 0) {
                        // A dialog that is still showing blocks a new one, so repeated taps open
                        // only one.
                        if (itemDialog == null || !itemDialog.isShowing()) {
                            itemDialog = DialogHelper.createSingleChoiceDialog(activity, items,
                                    new SingleChoiceByUnitArrayOnClickListener(items,
                                            items.findSelectedPosition(activity)));
                            itemDialog.show();
                            DebugLog.trace(TAG, "onItemClick() End - app setting list clicked");
                        }
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).checkInformationDialog(4);

        DashboardActivity drawerActivity = (DashboardActivity)activity;
        // Flow id 18 is what startPanelFlow reads back from the dashboard while this screen is
        // shown.
        drawerActivity.setFlowId(18);
    }
}
