/*
 * Shows the app settings list and turns each tapped row into an action: a unit choice dialog,
 * another fragment, or another screen. onCreateView inflates the layout and adds a footer that
 * cannot be selected. onResume then installs a fresh AppSettingListAdapter and a click listener
 * that maps the row id to an AppSettingItems constant. Rows backed by an array resource open a
 * single-choice dialog whose listener saves the chosen unit and refreshes the list. Blood glucose
 * goes through a chain of three dialogs: a confirmation, the unit choice, then a second
 * confirmation only when the unit changed. The host activity is cast to DashboardActivity and
 * BaseActivity throughout, so it must be both.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import androidx.core.content.ContextCompat;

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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;


import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.AppSettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AppSettingFragment extends BaseFragment {

    /** ViewController */
    private ViewController viewController = null;

    /**
     * Kept so a tap while this dialog is still showing does not open a second copy; the plain unit
     * choice and the blood glucose unit choice both use this one field.
     */
    private AlertDialog unitDialog = null;
    /**
     * First step of the blood glucose chain; checked by showBloodGlucosePriorConfirm so only one
     * confirmation shows at a time.
     */
    private AlertDialog priorDialog = null;
    /**
     * Last step of the blood glucose chain; it is only created when the unit choice ends on an
     * index different from the stored one.
     */
    private AlertDialog postDialog = null;
    private ListView listView;

    private static final String logTag74 = DebugLog.describeClass(AppSettingFragment.class);
    /**
     * Cached in onCreateView and used later by the click and dialog listeners to build dialogs and
     * intents.
     */
    private Activity activity;

   /**
    * A ListView with a footer wraps its adapter, so getAdapter returns the wrapper and the real
    * adapter must be unwrapped. The footer added in onCreateView guarantees this wrapping.
    */
   private AppSettingListAdapter getListAdapter(ListView listView) {

       WrapperListAdapter wrapperAdapter = (WrapperListAdapter) listView.getAdapter();
       AppSettingListAdapter listAdapter = (AppSettingListAdapter) wrapperAdapter.getWrappedAdapter();
       return listAdapter;
   }

   /**
       * Factory method to create a new instance of the fragment for the given section number.
       *
       * @return A new instance of this.
       */
      public static AppSettingFragment newInstance(int sectionNumber) {

          // The section number is stored in the arguments, not a field, so it survives recreation
          // and can be passed on to ReminderFragment or NotifySettingFragment, e.g. newInstance(3)
          // forwards 3.
          AppSettingFragment fragment = new AppSettingFragment();
          Bundle args = new Bundle();
          args.putInt("section_number", sectionNumber);
          fragment.setArguments(args);

          return fragment;
      }
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Back presses are handed to the dashboard activity rather than popped here; the
          // callback is created enabled.
          OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
              @Override
              public void handleOnBackPressed() {
                  ((DashboardActivity) getActivity()).handleBackPressed();
                  DebugLog.logVerboseLogcat(logTag74, "handleOnBackPressed() End");
              }
          };
          // Registering with the fragment as lifecycle owner makes the dispatcher use this
          // callback only while the fragment is started, and drop it when the fragment is
          // destroyed.
          requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
      }

      /**
           * Called to have the fragment instantiate its user interface view.
           *
           * @param inflater
           *                The LayoutInflater object that can be used to inflate
           *                views in the fragment.
           * @param container
           *                If non-null, this is the parent view that the fragment's
           *                UI will be attached to.
           * @param savedInstanceState
           *                If non-null, this fragment is being re-constructed from a
           *                previous saved state as given here.

           * @return
           *                Return the View for the fragment's UI.
      */
      @Override
      public View onCreateView(
              LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          // Cached here because the listeners created later use this field, not getActivity().
          activity = getActivity();
          View rootView = inflater.inflate(R.layout.app_setting_fragment, container, false);

          final ActionBar actionBar = getActionBarOrNull();
          if (actionBar != null) {
              actionBar.setTitle(R.string.FEME03010_TXT_SETTING);
              actionBar.show();
          }

          // Change the status bar color to match base color
          Utility.setActivityStatusBarColor(activity,
                     ContextCompat.getColor(activity, R.color.blue_background));

          // create interface controller
          viewController = new ViewController();
          this.listView = (ListView)rootView.findViewById(R.id.app_setting_list);
          // A new ListView is inflated on each onCreateView and starts with no footers, so the
          // footer is added once per view. Passing false makes the footer rows unclickable, so its
          // taps never reach the item listener.
          if(this.listView.getFooterViewsCount() == 0) {
              View footerView = inflater.inflate(R.layout.app_app_setting_list_footer, null);
              this.listView.addFooterView(footerView, null, false);
          }

          return rootView;
      }

      @Override
      public void onResume() {

          super.onResume();
          // Pending notifications are shown on each resume; the cast on the next statement still
          // assumes a BaseActivity host.
          if(this.getActivity() instanceof BaseActivity) {
              BaseActivity activity = (BaseActivity)this.getActivity();
              activity.dispAllNotification(activity);
          }
          ((BaseActivity)this.getActivity()).checkInformationDialog(4);

          ((DashboardActivity) activity).setFlowId(18);

          // A new adapter is set on every resume, and the listener below captures it to read
          // profile data for the target value rows.
          final AppSettingListAdapter listAdapter = new AppSettingListAdapter(this);
          listView.setAdapter(listAdapter);
          listView.setOnItemClickListener(new ListView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView parent, View view, int position, long id) {
                  DebugLog.logUser(logTag74,  "loadAppSettingList() Start - app setting list clicked");

                  DebugLog.logUser(logTag74,  "loadAppSettingList() position : " + position);
                  DebugLog.logUser(logTag74,  "loadAppSettingList() id : " + id);

                  // The list is disabled briefly before any dispatch, so a fast second tap is not
                  // handled as another click.
                  Utility.disableViewTemporarily(parent);

                  // Find item
                  final AppSettingItems item = AppSettingItems.fromId(id);
                  // The row id is matched to a constant. An unmatched id gives null, which fails
                  // every branch below, so the tap does nothing. Blood glucose and download are
                  // checked first. Rows with a non-zero array resource then open the choice
                  // dialog. Zero-array rows go to the branches that follow by identity.
                  if (item == AppSettingItems.BLOOD_GLUCOSE) {
                      // special handling for blood glucose
                      showBloodGlucosePriorConfirm(item);
                  } else if (item == AppSettingItems.DOWNLOAD_NOW) {
                      // Opens the confirmation screen for downloading settings; nothing is saved
                      // here.
                      startUpdateConfigConfirm();
                  } else {
                      // validate item
                      if((item != null)
                              && (item.getArrayResId() != 0)
                              && ((unitDialog == null) || (!unitDialog.isShowing()))) {
                          // show dialog by item clicked
                          unitDialog = DialogHelper.createAppSettingChoiceDialog(
                                  activity,
                                  item,
                                  new SingleChoiceByUnitArrayOnClickListener(item,
                                          item.getSelectedIndex(activity)));
                          // For example, tapping WEIGHT (array weight_entry_ids) opens a dialog
                          // whose listener starts with the stored weight unit's index. If the
                          // dialog is already showing, no branch matches, because array-backed
                          // items are none of the later constants.
                          unitDialog.show();
                          DebugLog.logUser(logTag74,  "loadAppSettingList() End - app setting list clicked");
                      } else if (item == AppSettingItems.REMINDER) {
                          ((DashboardActivity) getActivity()).setFlowId(92);
                          // Without arguments (fragment not built by newInstance) the tap does
                          // nothing. The replacement goes on the back stack so back returns to
                          // this list. commitAllowingStateLoss lets the commit run even after the
                          // activity state was saved.
                          if (AppSettingFragment.this.getArguments() != null) {
                              getActivity().getSupportFragmentManager().beginTransaction()
                                      .replace(R.id.container, ReminderFragment.newInstance(
                                              AppSettingFragment.this.getArguments().getInt("section_number")))
                                      .addToBackStack(null).commitAllowingStateLoss();
                          }
                      } else if (item == AppSettingItems.NOTIFY) {
                          ((DashboardActivity) getActivity()).setFlowId(92);
                          if (AppSettingFragment.this.getArguments() != null) {
                              getActivity().getSupportFragmentManager().beginTransaction()
                                      .replace(R.id.container, NotifySettingFragment.newInstance(
                                              AppSettingFragment.this.getArguments().getInt("section_number")))
                                      .addToBackStack(null).commitAllowingStateLoss();
                          }
                      } else if (item == AppSettingItems.COOPERATE_HEALTH_CONNECT) {
                              // Health Connect access is handed to HealthConnectUtility with this
                              // fragment's ViewController; this row only appears when
                              // buildItemList found a range map.
                              HealthConnectUtility.startHealthConnectAccess(viewController, activity);
                      } else if (item == AppSettingItems.TARGET_BP_VALUE ||
                              item == AppSettingItems.TARGET_BP_NOCTURNAL_VALUE ||
                              item == AppSettingItems.TARGET_WEIGHT_VALUE ||
                              item == AppSettingItems.TARGET_STEP_VALUE) {
                          // The four target value rows share one screen. Its intent carries the
                          // tapped item and the adapter's profile data for it. ViewController
                          // picks the transition and opens it.
                          if(activity != null && viewController != null) {
                              ((DashboardActivity) activity)
                                      .setFlowId(31);
                              Intent intent = new Intent();
                              intent.putExtra("extra_app_items", item);
                              intent.putExtra("extra_user_profile_data", listAdapter.getProfileDataFor(item));
                              int transit = viewController.getMoveToActivity2
                                      (activity, 41, 31, 2);
                              viewController.openScreenWithIntent(activity, transit, intent);
                          } else {
                              // Only logs a warning; the tap opens nothing when activity or
                              // viewController is missing.
                              DebugLog.logWarning(logTag74, "activity or ViewController is null");
                          }
                      }
                  }
              }
          });
          notifyListChanged();
      }

      /**
       * Uses the cached activity as the intent's context and passes flow_id 30 as an extra.
       */
      public void startUpdateConfigConfirm() {
          // Open the update configuration confirmation screen
          Intent updateConfigConfirmIntent = new Intent();
          updateConfigConfirmIntent.setClass(activity, UpdateConfigConfirmActivity.class);
          updateConfigConfirmIntent.putExtra("flow_id", 30);
          startActivity(updateConfigConfirmIntent);
          DebugLog.logVerboseLogcat(logTag74, "[2019-1844] alert dialog show");
      }

      public void logCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          DebugLog.logUser(logTag74,  "onCheckedChanged() Start");
          final int id = buttonView.getId();
          DebugLog.logUser(logTag74,  "onCheckedChanged() End");
      }

      /**
       * Entry point of the blood glucose chain. Items without an array resource are ignored, and
       * no new dialog opens while the previous confirmation is showing.
       */
      public void showBloodGlucosePriorConfirm(AppSettingItems items) {
          // Confirm before the blood glucose unit dialog is shown
          if(items != null && (items.getArrayResId() != 0)) {
              if((priorDialog == null) || (!priorDialog.isShowing())) {
                  priorDialog = DialogHelper.createSeedsConfirmDialog(activity,
                          DialogSeeds.BloodGlucosePriorConfirmation,
                          new BloodGlucosePiorConfirmationOnClickListener(items), null);
                  priorDialog.show();
              }
          }
      }

      /**
       * Listener for the first blood glucose confirmation. It keeps the item so the unit dialog
       * can be built after the confirmation closes.
       */
      protected class BloodGlucosePiorConfirmationOnClickListener implements DialogInterface.OnClickListener {

          protected AppSettingItems items;

          protected BloodGlucosePiorConfirmationOnClickListener(AppSettingItems itemsIn) {
              items = itemsIn;
          }

          /**
           * This method will be invoked when a button is clicked.
           *
           * @param dialog the dialog that received the click
           * @param which  the button that was clicked (ex. BUTTON1) or the position
           */
          @Override
          public void onClick(DialogInterface dialog, int which) {
              // The button in which is never checked: any click that reaches this listener
              // dismisses the confirmation and goes on to the unit choice.
              dialog.dismiss();
              // Show the next dialog
              if(items != null && (items.getArrayResId() != 0) &&
                                          ((unitDialog == null) || (!unitDialog.isShowing()))) {
                  // The blood glucose subclass is used here, so after the unit is saved the change
                  // can be confirmed.
                  unitDialog = DialogHelper.createAppSettingChoiceDialog(activity, items,
                          new BloodGlucoseSingleChoiceByUnitArrayOnClickListener(items,
                                  items.getSelectedIndex(activity)));
                  unitDialog.show();
              }
          }
      }

      // Shows a confirmation dialog after the blood glucose unit has been changed
      public class BloodGlucoseSingleChoiceByUnitArrayOnClickListener
              extends SingleChoiceByUnitArrayOnClickListener {

          /**
           * Constructor
           *
           * @param appSettingItems
           * @param initialSelectedIndex
           */
          protected BloodGlucoseSingleChoiceByUnitArrayOnClickListener(AppSettingItems appSettingItems, int initialSelectedIndex) {
              // initialIndex and selectedIndex both start at the stored index, so an unchanged
              // choice is detectable in onClick.
              super(appSettingItems, initialSelectedIndex);
          }

          /**
           * This method will be invoked when a button in the dialog is clicked.
           *
           * @param dialog the dialog that received the click
           * @param which  the button that was clicked (ex.
           *               DialogInterface#BUTTON_POSITIVE) or the position
           *               of the item clicked
           */
          @Override
          public void onClick(DialogInterface dialog, int which) {
              // Call the super methods logic
              super.onClick(dialog, which);

              // Only confirm when the selection has changed
              if(initialIndex != selectedIndex) {
                  // super.onClick has already saved the choice and refreshed the list. For
                  // example, with the stored unit at index 0, picking index 1 shows the post
                  // confirmation, while picking 0 again shows nothing. The post dialog has no
                  // click listener.
                  if(items != null && (items.getArrayResId() != 0) &&
                          ((postDialog == null) || (!postDialog.isShowing()))) {
                      postDialog =
                              DialogHelper.createSeedsConfirmDialog
                                      (activity,
                                              DialogSeeds.BloodGlucosePostConfirmation,
                                              null, null);
                      postDialog.show();
                  }
              }
          }
      }

      /**
       * Handles a tap in a single-choice unit dialog. Each tap is treated as final: it saves the
       * chosen entry and closes the dialog. The subclass overrides onClick to add steps.
       */
      protected class SingleChoiceByUnitArrayOnClickListener implements DialogInterface.OnClickListener {

          protected AppSettingItems items;
          protected int initialIndex;
          protected int selectedIndex;

          /**
           * The same start index goes to both fields; onClick only changes selectedIndex.
           */
          protected SingleChoiceByUnitArrayOnClickListener(AppSettingItems itemsIn, int selectedIndexIn) {
              items = itemsIn;
              initialIndex = selectedIndexIn;
              selectedIndex = selectedIndexIn;
          }

          @Override
          public void onClick(DialogInterface dialog, int which) {
              DebugLog.logUser(logTag74, "onClick() Start - dialog item clicked");
              // 選択された位置を保持する
              selectedIndex = which;
              // getActivity() is read again instead of the cached field, because the dialog can
              // outlive the fragment's attachment. When detached, the dialog closes without saving
              // or refreshing.
              Activity curActivity = getActivity();
              if (null == curActivity) {
                  // activityが破棄されている
                  dialog.dismiss();
                  DebugLog.logErrorMessage(logTag74, "onClick() error. getActivity() is null.");
                  DebugLog.logUser(logTag74, "onClick() End - dialog item clicked (activity is null)");
                  return;
              }
              // The array resource is resolved to resource ids, one per row in the dialog, so the
              // tapped position indexes it directly.
              final int[] resourceIds = DataUtil.getResourceIds2(curActivity, items.getArrayResId());
              // Save only when resource ids are available
              if (resourceIds != null) {
                  // The tapped entry's resource id is converted to the unit value the setting
                  // stores. For example, row 1 gives resourceIds[1], and its unit is passed to the
                  // item's saveValue, which writes it through SettingManager.
                  final int value = DataUtil.getUnitByResId(resourceIds[which]);
                  items.saveValue(curActivity, value);
              }
              // ダイアログを消す
              dialog.dismiss();

              // リスト画面を更新する
              notifyListChanged();

              DebugLog.logUser(logTag74,  "onClick() End - dialog item clicked");
          }
      }

      /**
       * The list is found from the fragment's current view and the wrapped adapter is told to
       * redraw, so rows reread their values. This needs onCreateView to have run and an adapter to
       * be set; onResume sets the adapter before calling this.
       */
      private void notifyListChanged() {
          ListView listView = (ListView) getView().findViewById(R.id.app_setting_list);
          final AppSettingListAdapter listAdapter = getListAdapter(listView);
          listAdapter.notifyDataSetChanged();
      }
}
