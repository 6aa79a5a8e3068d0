/*
 * Fragment whose root view is an OgscDashboard, and most of its public methods forward straight to
 * that dashboard. dashboard is created in onCreateView, so the forwarding methods and onResume
 * need that to have run first. While the dashboard is not yet loaded, onResume does the first-load
 * work: analytics tracking, starting the worker in the Japan region, loading data, updating
 * navigation, the version-up check and the information dialog. handleDataModel also purges expired
 * partner apps through CooperateAppItems after each update. Several calls cast the host activity
 * to DashboardActivity or BaseActivity, so the fragment must be hosted by such an activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PanelSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelCache;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.OgscDashboard;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * ダッシュボード画面のFragmentクラス。
 * </pre>
 */
public class DashboardFragment extends BaseFragment {

    /**
     * ダッシュボード表示インスタンス.
     */

    private OgscDashboard dashboard = null;

    /**
     * リソースのロード.
     *
     */
    private Drawable loadResourceDrawable(String sourcePath) {
        // sourcePath is the img src text from the action-bar title markup, parsed as a drawable
        // resource id. Bounds are set to the intrinsic size because drawables returned by an
        // ImageGetter need bounds to be drawn.
        int resId = Integer.parseInt(sourcePath);
        Drawable drawable;
        drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     *
     * @param sectionNumber the section number
     * @return the dashboard fragment
     */
    public static DashboardFragment newInstance(int sectionNumber) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        // Stored in the fragment arguments, so the value survives fragment recreation.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * update panel.
     *
     * @param panelInfo the panel information
     * @param attribute the attribute
     */
    public void updatePanel(int panelInfo, String attribute) {
        // Forwards to the dashboard, which exists only after onCreateView.
        dashboard.updatePanel(panelInfo, attribute);
    }

    /**
     * update panel.
     *
     * @param panelInfo the panel information
     * @param attribute the attribute
     * @param first     the first
     * @param second    the second
     */
    public void updatePanelData(int panelInfo, String attribute,
                                int first, int second) {
        dashboard.updatePanelData(panelInfo, attribute, first, second);
    }

    /**
     * ダッシュボード用データの読込み設定.
     *
     * @param isChecked データの読込みを行うかどうか
     */
    public void setLoaded(boolean isChecked) {
        // onResume and refreshIfNotLoaded act only while loaded is false, so setting it true
        // suppresses their load work.
        dashboard.loaded = isChecked;
    }

    /**
     * ダッシュボードに文字や画像の表示・更新を行う.
     *
     * @param dm the dm
     * @return true  画面反映が成功したか
     */
    public boolean handleDataModel(DataModel dm) {
        // A null model skips the dashboard and reports success, but the expired-app cleanup below
        // still runs and can show dialogs.
        boolean ret = true;
        if (dm != null) {
            ret = dashboard.handleDataModel(dm);
        }
        CooperateAppItems.clearExpiredSettings(getActivity());
        return ret;
    }

    /**
     * ダッシュボードに文字や画像の表示・更新を行う.
     *
     * @param displayInfo the display information
     * @param condition   the condition
     * @return true  表示されているか
     */
    public boolean matchesCondition(DeviceDisplayInfo displayInfo,
                                    Condition condition) {
        return dashboard.matchesCondition(displayInfo, condition);
    }

    /**
     * showVersionUpCheck.
     */
    public void showVersionUpCheck() {
        // Runs after the version-up dialog. It opens the config-update confirmation when that
        // applies; otherwise it shows the last display info and reloads while onboarding is
        // unfinished.
        BaseActivity.DialogCallback callback = new BaseActivity.DialogCallback() {
            @Override
            public void call() {
                Fragment fragment =
                        getFragmentManager().findFragmentById(R.id.container);

                // Taken only when the container still holds a DashboardFragment and a config
                // update is both available and needs confirmation.
                if (fragment != null && fragment instanceof DashboardFragment && Utility.isConfigUpdateAvailable(getActivity()) && Utility.isConfigUpdateConfirmNeeded(getActivity())) {
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), UpdateConfigConfirmActivity.class);
                    intent.putExtra("flow_id", 0);
                    intent.putExtra("first_notice_messege", BaseActivity.sFirstNoticeMessege);
                    startActivity(intent);
                } else {
                    if ((DashboardActivity.displayInfoList != null)
                            && (DashboardActivity.displayInfoList.size() != 0)) {
                        // The last entry of the shared display list is added, and its index is
                        // passed to the activity; a list of size 3 uses index 2.
                        int num = DashboardActivity.displayInfoList.size() - 1;
                        DeviceDisplayInfo displayInfo =
                                (DeviceDisplayInfo) DashboardActivity.displayInfoList.get(num);
                        dashboard.addDisplayInfo(displayInfo);
                        ((DashboardActivity) getActivity())
                                .setDisplayIndex(num);
                    }
                    if (!((DashboardActivity) getActivity())
                            .isOnboardingFinished()) {
                        // Until onboarding is finished, the dashboard is reloaded and the
                        // activity's flow id is set to 3.
                        dashboard.reload();
                        ((DashboardActivity) getActivity())
                                .setFlowId(3);
                    }
                }
            }
        };

        int updateType = SettingManager.getInstance().getVersionUpSetting(getActivity()).getConfigUpdateType();
        // Update type 2 starts the config update directly with no dialog, so the callback above is
        // not used in that case.
        if (updateType == 2) {
            Utility.startConfigUpdate(getActivity());
        } else {
            int ver = ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType();
            ((BaseActivity) getActivity()).showVersionUpDialog(ver, callback);
        }
    }

    /**
     * DashboardFragmentメインリストの取得.
     *
     * @return the registered equipments
     */
    public ArrayList<RegisteredEquipment> getRegisteredEquipments() {
        return dashboard.getRegisteredEquipmentList();
    }

    /**
     * check Dashboard view.
     *
     * @return boolean Dashboard view
     */
    public boolean isDashboardReady() {
        return dashboard.isReady();
    }

    /**
     * Check the dashboard has panels.
     *
     * @return boolean
     */

    public boolean hasPanels() {
        return dashboard.hasPanels();
    }



    /**
     * isEditMode.
     * @return boolean edit mode
     */
    public boolean isEditMode() {
        return dashboard.isEditMode();
    }

    /**
     * DashboardFragment._refresh.
     */
    public void refreshDashboard() {
        dashboard.refresh();
    }

    /**
     * DashboardFragment._refresh if not loaded.
     */
    public void refreshIfNotLoaded() {
        if (!dashboard.loaded) {
            dashboard.reload();
        }
    }

    /**
     * DashboardPanel has start.
     */
    public void startDashboard() {
        dashboard.start();
    }

    /**
     * DashboardPanel has stop.
     */
    public void stopDashboard() {
        dashboard.stop();
    }

    /**
     * ダッシュボードのデータをロードする.
     */
    public void loadDashboardData() {
        // ダッシュボードデータのロード
        dashboard.loadData();
    }

    /**
     * onCreateView.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //ActionBar生成
        Spanned title1;
        // API 24 and above use the overload that takes flags, and older versions the one without.
        // Both route each img src through loadResourceDrawable.
        if (Build.VERSION.SDK_INT >= 24) {
            title1 = Html.fromHtml("<img src=2131231256>", Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String sourcePath) {
                    return loadResourceDrawable(sourcePath);
                }
            }, null);
        } else {
            title1 = Html.fromHtml("<img src=2131231256>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String sourcePath) {
                    return loadResourceDrawable(sourcePath);
                }
            }, null);
        }
        if (getActionBarOrNull() != null) {
            getActionBarOrNull().setTitle(title1);
        }

        // On recreation the shared panel cache is cleared, so panels from the previous instance
        // are not reused.
        if (savedInstanceState != null) {
            DashboardPanelCache.getInstance().clear();
        }
        // The dashboard view is created once and returned again whenever the view is recreated.
        if (dashboard == null) {
            dashboard = new OgscDashboard(getActivity());
        }
        ArrayList<PanelInfo> panelInfoList = PanelSettingActivity.panelList;
        // A non-empty shared panel list is replaced with a new empty list; a null or empty one is
        // left as it is.
        if (panelInfoList != null && panelInfoList.size() != 0) {
            panelInfoList = new ArrayList<PanelInfo>();
            PanelSettingActivity.panelList = panelInfoList;
        }

        // Start Dashboard automatically on this flow
        FragmentActivity activity = getActivity();
        // Flow id 26 starts the dashboard automatically.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).getFlowId() == 26) {
            dashboard.autoStart();
        }
        return dashboard;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // All first-load work runs only while the dashboard reports that it is not loaded.
        if (!dashboard.loaded) {
            // Repro tracking happens only when the regional config's mode is 1. The event name is
            // the class name plus a suffix chosen by region and, in Japan, by config type.
            if (ConfigManager.getInstance().getRegionalConfig().getReproMode() == 1) {
                if (Utility.isWsmRegion(getActivity())) {
                    ReproUtility.track2(DashboardFragment.class.getName() + "2", -1, getActivity());
                } else {
                    if (Utility.isJapanRegion(getActivity())) {

                        String configType = SettingManager.getInstance().getConfigTypeSetting(getActivity()).getTypeId();
                        if ("TYPE_FY2018Q4".equals(configType)) {
                            ReproUtility.track2(DashboardFragment.class.getName() + "4", -1, getActivity());
                        } else {
                            ReproUtility.track2(DashboardFragment.class.getName() + "3", -1, getActivity());
                        }
                    }
                }
            }

            // The worker is started only in the Japan region.
            if (Utility.isJapanRegion(getActivity())) {
                MainController.getInstance(getActivity()).startWorker(getActivity());
            }
            loadDashboardData();
            ((DashboardActivity) getActivity()).updateNavigation();

            // The version-up check is skipped while any of the three dialogs is already showing,
            // so dialogs do not stack.
            if (!((DashboardActivity) getActivity()).isNormalVersionUpDialogShowing()
                    && !((DashboardActivity) getActivity()).isForceVersionUpDialogShowing()
                    && !((DashboardActivity) getActivity()).isInformationDialogShowing()) {
                showVersionUpCheck();
            }
            // With no panels and no sync running, the information dialog check is requested with 4
            // and false.
            if (!hasPanels()) {
                if (!DataUtil.isSyncing()) {
                    ((BaseActivity) getActivity()).checkInformationDialog(4, false);
                }
            }

            // The measurement count and the dashboard analytics event are sent on every resume
            // that does the first-load work.
            ReproUtility.getAllMeasurementCount(true, getActivity());

            AmplitudeManager.getInstance(IxdadexConnectApplication.getInstance()).sendDashboardEvent();
        }
    }
}
