/*
 * Runs the dashboard's home tab: it inflates the dashboard view, wires the toolbar, notice banner
 * and pull-to-refresh, and forwards the host's data, transfer and sync events to that view. With
 * one input type enabled, the main button opens that type's screen directly. With more, it shows a
 * full-screen dialog menu whose buttons are built whenever an opening finds it empty, and a worker
 * thread fades them in and out by posting to the UI thread. The flags isAnimating, isFabMenuOpen
 * and hasNotification tie the open, close, label and highlight paths together. The host must
 * implement NavigationHomeCallbacks and is cast to DashboardActivity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.braze.models.cards.Card;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.FragmentTabHomeBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.FaqActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ManualInputActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PanelSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelCache;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.NewsInfoViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.OgscDashboard;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.OgscDashboardCallback;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.SettingDisplayPanelActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DataTransferDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DataTransferViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.DashboardActivitySharedViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TalkbackUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The fragment is its own toolbar menu listener; onViewCreated registers it on the toolbar, so
 * every menu tap arrives in onMenuItemClick.
 */
public class TabHomeFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
	private static final String TAG = DebugLog.getTag(TabHomeFragment.class);

	/**
	 * Set from the host context in onAttachContext2 and cleared in onDetach; the news and notice
	 * tap handlers act only while it is non-null.
	 */
	private NavigationHomeCallbacks navigationCallbacks;
	/**
	 * The same object as binding.dashboard, taken in initNewsInfo; callers use either reference,
	 * so initNewsInfo must run before anything that reads this field.
	 */
	private OgscDashboard ogscDashboard = null;
	/**
	 * Set in initViews only when the host is a DashboardActivity; many methods dereference it
	 * without a null check, so they assume that host.
	 */
	private DashboardActivity dashboardActivity;
	/**
	 * onCreateView hands a fresh ViewController to the dashboard view, then initViews replaces
	 * this field with the activity's own controller, so the fragment and the dashboard view may
	 * hold different controllers.
	 */
	private ViewController viewController;
	private FragmentTabHomeBinding binding;
	/**
	 * Created in initViews, so it posts to the looper of the thread that runs onCreateView;
	 * scheduleFabBackgroundReset relies on it being non-null.
	 */
	protected Handler handler;
	/**
	 * Full-screen transparent dialog that hosts the expanded button menu; created in initViews,
	 * dismissed and set to null in onDestroyView, so every use checks it or goes through
	 * isFabDialogShowing.
	 */
	Dialog fabDialog;
	/**
	 * Root of the dialog's menu; the header and footer below are only used as accessibility focus
	 * targets in setContentDescriptionForFabDialog.
	 */
	View fabMenuContainer;
	View fabMenuHeader;
	View fabMenuFooter;

	/**
	 * Action view of the information menu item, holding the count badge; null until onViewCreated,
	 * which is why updateNotificationBadge checks it.
	 */
	private View notificationItemView;
	private NewsInfoViewModel newsInfoViewModel;
	private MaterialToolbar toolbar;
	private FloatingActionButton mainFab;
	private FloatingActionButton ocrFab;
	private FloatingActionButton manualFab;
	private FloatingActionButton sonicFab;
	private FloatingActionButton ecgFab;
	private FloatingActionButton spo2Fab;
	private FloatingActionButton dialogFab;

	/**
	 * Guards the fade threads: set on the UI thread before a thread starts and cleared only by
	 * that thread's final UI post; while true, the start methods return at once and the button and
	 * container taps are ignored.
	 */
	private boolean isAnimating = false;
	/**
	 * True while the notification label is shown over the menu; updateLabelState flips it, and
	 * changeFabBackground(false) clears it after telling the notification controller.
	 */
	private boolean hasNotification = false;
	private TextView labelText;
	private View labelLayout;

	/**
	 * Two groups of three pulsing highlight items in the dialog; updateFabLayoutForCount shows one
	 * group and clears the other's animations.
	 */
	private View menuGroup1, menuItem1, menuItem2, menuItem3;
	private View menuGroup2, menuItem4, menuItem5, menuItem6;
	private OgscDashboardCallback ogscDashboardCallback;
	private DataTransferViewModel dataTransferViewModel;
	private DashboardActivitySharedViewModel sharedViewModel;
	/**
	 * Only drives the TalkBack descriptions: the main fab sets it, the dialog fab toggles it and
	 * dismissing the dialog resets it.
	 */
	private boolean isFabMenuOpen = false;
	/**
	 * Registered in a field initializer, which meets the rule that result launchers exist before
	 * the fragment is created; results arrive in onActivityResult.
	 */
	private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onActivityResult);

	/**
	 * Keeps menuItem1 pulsing: each time a pulse set ends, a new one is started on the same view
	 * with this same listener, so the chain goes on for as long as sets keep reaching their end.
	 */
	private final Animation.AnimationListener tAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// With startFadeScaleAnimation, an offset of 2000 starts the scale at 2000 ms and the
			// fade at 2300 ms, so each repeat waits two seconds and its set ends at 3000 ms.
			int offset6 = 2000;
			AnimationSet set6 = startFadeScaleAnimation(menuItem1, offset6);
			set6.setAnimationListener(tAnimationListener);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}
	};

	/**
	 * Same repeating pulse as above, for menuItem2.
	 */
	private final Animation.AnimationListener uAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			int offset6 = 2000;
			AnimationSet set6 = startFadeScaleAnimation(menuItem2, offset6);
			set6.setAnimationListener(uAnimationListener);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}
	};

	/**
	 * Same repeating pulse, for menuItem3.
	 */
	private final Animation.AnimationListener vAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			int offset6 = 2000;
			AnimationSet set6 = startFadeScaleAnimation(menuItem3, offset6);
			set6.setAnimationListener(vAnimationListener);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}
	};

	/**
	 * Same repeating pulse for the second group, here menuItem4.
	 */
	private final Animation.AnimationListener xAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			int offset = 2000;
			AnimationSet set = startFadeScaleAnimation(menuItem4, offset);
			set.setAnimationListener(xAnimationListener);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}
	};

	/**
	 * Same repeating pulse, for menuItem5.
	 */
	private final Animation.AnimationListener yAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			int offset = 2000;
			AnimationSet set = startFadeScaleAnimation(menuItem5, offset);
			set.setAnimationListener(yAnimationListener);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}
	};

	/**
	 * Same repeating pulse, for menuItem6.
	 */
	private final Animation.AnimationListener zAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			int offset = 2000;
			AnimationSet set = startFadeScaleAnimation(menuItem6, offset);
			set.setAnimationListener(zAnimationListener);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}
	};

	/**
	 * Set Content Description for FAB Dialog.
	 */
	private void setContentDescriptionForFabDialog() {
		// The dialog's views exist only after initViews; before that, there is nothing to
		// describe.
		if (fabMenuContainer == null) {
			DebugLog.error(TAG,"setContentDescriptionForFABDialog() variable is null");
			return;
		}

		LinearLayout container = fabMenuContainer.findViewById(R.id.main_fab_container);
		// An empty or hidden button container means the menu is collapsed: the header is kept out
		// of TalkBack and the dialog fab is announced as an add button.
		if (container.getChildCount() == 0 || container.getVisibility() == View.GONE) {
			fabMenuHeader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			dialogFab.setContentDescription(TalkbackUtil.getAddDescription());
			return;
		}

		// Open menu: the header becomes readable; if the notification label is visible, it is read
		// with a notification prefix and gets focus, otherwise focus goes to the header.
		if (isFabMenuOpen) {
			fabMenuHeader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			String labelTextStr = String.valueOf(labelText.getText());
			if (labelText.getVisibility() == View.VISIBLE) {
				String label = TalkbackUtil.getNotificationLabel();
				labelText.setContentDescription(label + " , " + labelTextStr);
				TalkbackUtil.sendTalkbackFocusEvent(labelText);
			} else {
				labelText.setContentDescription(labelTextStr);
				TalkbackUtil.sendTalkbackFocusEvent(fabMenuHeader);
			}
			// While the menu is open, the dialog fab's action is closing it.
			dialogFab.setContentDescription(TalkbackUtil.getCloseLabel());
		}
		else {
			// Closed menu: the header is hidden from TalkBack and focus moves to the footer below
			// the fab.
			fabMenuHeader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			dialogFab.setContentDescription(Utility.getStringSafe(R.string.s10256));
			TalkbackUtil.sendTalkbackFocusEvent(fabMenuFooter);
		}
	}

	/**
	 * データ連携ボタンの表示
	 */
	private void updateMenuItems() {
		// The device sync item shows only when the cooperation config is enabled and cooperate
		// origin 109 is enabled; both must hold.
		Menu menu = toolbar.getMenu();
		boolean isDataTransferAvailable = ConfigManager.getInstance().getCooperateAppConfig().isEnabled();
		boolean isDataTransfer = Utility.isCooperateOriginEnabled(109);
		if (menu != null) {
			menu.findItem(R.id.action_menu_device_sync).setVisible(isDataTransferAvailable && isDataTransfer);
		}
	}

	private void initNewsInfo() {
		// Scoped to this fragment, not the activity, so the messages and badge count live as long
		// as the fragment does.
		newsInfoViewModel = (new ViewModelProvider(this)).get(NewsInfoViewModel.class);
		ogscDashboard = binding.dashboard;
		// The info header is hidden and the info area shown; observers are bound to the view
		// lifecycle, so they are dropped when the view is destroyed and added again with the next
		// view.
		ogscDashboard.binding.infoHeader.setVisibility(View.GONE);
		ogscDashboard.binding.infoArea.setVisibility(View.VISIBLE);
		// Each message list recomputes the notice banner, and each badge count updates the
		// information item and the system notification.
		newsInfoViewModel.getMessages().observe(getViewLifecycleOwner(), this::updateNoticeVisibility);
		newsInfoViewModel.getBadgeCount().observe(getViewLifecycleOwner(), this::updateNotificationBadge);
		ogscDashboard.binding.noticeLayout.setOnClickListener(this::onNewsInfoClick);
	}

	private void onDataTransferClick () {
		// When a transfer cannot start, the BLE request dialog is shown with the activity's
		// launcher, so its result is handled by the activity rather than this fragment.
		if (Utility.canStartDataTransfer(context)) {
			DataTransferDialog dialog = new DataTransferDialog();
			dialog.show(getChildFragmentManager(), null);
		}
		else {
			showRequestBLEDialog2(null, dashboardActivity.getActivityResultLauncher());
		}
		// The analytics event is sent on both branches, whether the dialog opened or the BLE
		// request was shown.
		FirebaseAnalyticsManager.getInstance(context).sendForegroundDataTransferEvent(0, -1, null, "Home", null);
	}

	/**
	 * Fades the menu buttons out from the first child to the last, 50 ms apart, waits up to 300 ms
	 * for the last fade, then empties the container on the UI thread; with three children, fades
	 * start near 0, 50 and 100 ms and the last ends near 300 ms.
	 */
	private void startFabAnimationClose(){
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		LinearLayout layout = fabMenuContainer.findViewById(R.id.main_fab_container);
		// The waits must not block the UI thread, so the sequencing runs on a plain thread and
		// only the view changes are posted back.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i < layout.getChildCount(); i++) {
					final View v = layout.getChildAt(i);

					// A fresh lock per child; only the last child's lock is waited on, and its
					// animation end is what notifies it.
					final Object lock = new Object();
					final int index = i;

					// requireActivity throws once the fragment is detached, so attachment is
					// checked before every post and the thread ends early if it is gone.
					if (!isAdded()) {
						DebugLog.warn(TAG, "startFabAnimationClose() : Thread return. Fragment not attached to Activity.");
						return;
					}

					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Animation animation;
							AnimationSet set;
							// Any running fade on this child is cleared first so the new set
							// starts from full opacity.
							v.setAnimation(null);
							v.clearAnimation();
							animation = new AlphaAnimation(1.0f, 0.0f);
							animation.setDuration(200);
							set = new AnimationSet(false);
							set.addAnimation(animation);
							set.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// Do nothing
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Only the last child's end releases the waiting thread; the
									// other children just hide themselves.
									if (index == (layout.getChildCount() -1)) {
										synchronized (lock) {
											lock.notifyAll();
										}
									}
									// The child is hidden after its fade so that it does not
									// reappear at full opacity once the animation is removed.
									v.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									// Do nothing
								}
							});
							v.startAnimation(set);
						}
					});
					// The last child gets a bounded wait, so the thread moves on after 300 ms even
					// if the end callback never fires; the other children are spaced by a 50 ms
					// sleep.
					if (i == (layout.getChildCount() -1 )) {
						try {
							synchronized (lock) {
								lock.wait(300);
							}
						} catch(InterruptedException e) {
							DebugLog.error(TAG,"startFabAnimationOpen() InterruptedException");
						}
					}
					else {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e){
							DebugLog.error(TAG,"startFabAnimationOpen() InterruptedException");
						}
					}
				}
				if (isAdded()) {
					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Emptying the container is what makes the next opening rebuild the
							// buttons, because setFabMenuExpanded only calls createFloatingButtons
							// when the container has no children.
							layout.removeAllViews();
							labelText.setVisibility(View.GONE);
							labelLayout.setVisibility(View.GONE);
							// With a label shown, closing goes through updateLabelState(false,
							// -1), which also clears the shared notification because -1 is not -2;
							// otherwise the dialog is closed directly.
							if (hasNotification) {
								updateLabelState(false, -1);
							}
							else {
								changeFabBackground(false);
							}
							// Cleared only here, after the container is emptied, so taps during
							// the whole fade-out are ignored.
							isAnimating = false;
						}
					});
				}else {
					//Fragment not attached to Activity
					DebugLog.warn(TAG,"startFabAnimationClose() : runOnUiThread() no action. Fragment not attached to Activity.");
				}
			}
		});
		thread.start();
	}

	/**
	 * Fades the buttons in from the last child to the first, 50 ms apart, then, with a
	 * notification pending, starts the highlight pulse on the first button that still needs setup.
	 */
	private void startFabAnimationOpen(){
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		LinearLayout layout = fabMenuContainer.findViewById(R.id.main_fab_container);
		// The container is shown with all children hidden and their animations cleared, so each
		// child appears only when its own fade begins.
		layout.setVisibility(View.VISIBLE);
		for(int i = 0; i < layout.getChildCount(); i++){
			View child = layout.getChildAt(i);
			child.setVisibility(View.GONE);
			child.clearAnimation();
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Counts down, so the child with the highest index fades in first and index 0
				// last; index 0's end releases the wait.
				for(int i = (layout.getChildCount() - 1); 0 <= i; i--) {
					final View v = layout.getChildAt(i);

					final Object lock = new Object();
					final int index = i;

					if (!isAdded()) {
						DebugLog.warn(TAG, "startFabAnimationOpen() : Thread return. Fragment not attached to Activity.");
						return;
					}

					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Animation animation;
							AnimationSet set;
							// The child is made visible in the same UI post that starts its fade,
							// so it never shows at full opacity before fading in.
							v.setVisibility(View.VISIBLE);
							v.setAnimation(null);
							v.clearAnimation();
							animation = new AlphaAnimation(0.0f, 1.0f);

							animation.setDuration(200);
							set = new AnimationSet(false);
							set.addAnimation(animation);
							set.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// Do nothing
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									if (index == 0) {
										synchronized (lock) {
											lock.notifyAll();
										}
									}
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
									// Do nothing
								}
							});
							v.startAnimation(set);
						}
					});

					// Index 0 is the last to start, so only it is waited on, for up to 300 ms;
					// earlier children are spaced by 50 ms sleeps.
					if (i == 0) {
						try {
							synchronized (lock) {
								lock.wait(300);
							}
						} catch(InterruptedException e) {
							DebugLog.error(TAG,"startFabAnimationOpen() InterruptedException");
						}
					}else {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e){
							DebugLog.error(TAG,"startFabAnimationOpen() InterruptedException");
						}
					}
				}

				if (!isAdded()) {
					DebugLog.warn(TAG, "startFabAnimationOpen() : Thread return. Fragment not attached to Activity.");
					return;
				}

				requireActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// findFirstUnavailableIndex gives the 1-based position of the first type
						// still to be set up, or -1, and updateFabLayoutForCount uses it to place
						// the highlight group.
						if (hasNotification) {
							int index = findFirstUnavailableIndex();
							updateFabLayoutForCount(index);
						}
						isAnimating = false;
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Disables the input buttons for 100 ms so that a double tap cannot launch a screen twice; the
	 * Handler posts to the calling thread's looper, which is the UI thread for these click paths.
	 */
	private void disableFabsBriefly() {
		if (ocrFab != null) {
			ocrFab.setEnabled(false);
		}
		if (manualFab != null) {
			manualFab.setEnabled(false);
		}
		if (sonicFab != null) {
			sonicFab.setEnabled(false);
		}
		if (ecgFab != null) {
			ecgFab.setEnabled(false);
		}
		if (spo2Fab != null) {
			spo2Fab.setEnabled(false);
		}

		int delay = 100;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ocrFab != null) {
					ocrFab.setEnabled(true);
				}
				if (manualFab != null) {
					manualFab.setEnabled(true);
				}
				if (sonicFab != null) {
					sonicFab.setEnabled(true);
				}
				if (ecgFab != null) {
					ecgFab.setEnabled(true);
				}
				if (spo2Fab != null) {
					spo2Fab.setEnabled(true);
				}
			}
		},delay);
	}

	/**
	 * Scales the view from 1.0 to 1.5 about its centre over 1000 ms after vDelay, and fades it to
	 * transparent over 700 ms starting 300 ms later; with vDelay 500, the scale runs 500–1500 ms
	 * and the fade 800–1500 ms.
	 */
	private AnimationSet startFadeScaleAnimation(View view, int vDelay) {
		Animation alphaAnimation;
		Animation scaleAnimation;
		AnimationSet set;
		alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(700);
		alphaAnimation.setStartOffset(vDelay + 300);
		scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setStartOffset(vDelay);
		// false keeps each animation's own interpolator instead of sharing the set's.
		set = new AnimationSet(false);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		// The set only begins on the view's next drawn frame, so a listener that the caller
		// attaches to the returned set still receives its end.
		view.startAnimation(set);
		return set;
	}

	private void scheduleFabBackgroundReset() {
		int delay = 400;
		// Only an open dialog needs closing; without one, nothing is scheduled.
		if (!isFabDialogShowing()) {
			return;
		}
		// 400 ms after a screen was launched from the single-type path, changeFabBackground(false)
		// hides the groups and dismisses the dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeFabBackground(false);
			}
		}, delay);
	}

	private void updateFabLayoutForCount(int index) {
		// The first group is used when exactly one type is enabled or when the count is below
		// index; otherwise the second group is shown, and it is pushed down when index is above 1.
		int count = Utility.getInputTypeCount(context);
		if (count == 1 || count < index) {
			menuGroup2.setVisibility(View.GONE);
			menuItem4.clearAnimation();
			menuItem5.clearAnimation();
			menuItem6.clearAnimation();
			menuGroup1.setVisibility(View.VISIBLE);
			// Offsets 500, 800 and 1100 ms make the three items pulse one after another, 300 ms
			// apart, after which each listener repeats its own pulse.
			startFadeScaleAnimation(menuItem1, 500).setAnimationListener(tAnimationListener);
			startFadeScaleAnimation(menuItem2, 800).setAnimationListener(uAnimationListener);
			startFadeScaleAnimation(menuItem3, 1100).setAnimationListener(vAnimationListener);
		} else {
			menuGroup1.setVisibility(View.GONE);
			menuItem1.clearAnimation();
			menuItem2.clearAnimation();
			menuItem3.clearAnimation();
			menuGroup2.setVisibility(View.VISIBLE);
			if (1 < index) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// The second group moves down 56 dp for every position after the first; index 3 on
				// a 2.0 density screen gives 56 × 2 × 2 = 224 px. For an index of 1 or less, the
				// margin keeps whatever value was set before.
				int margin = (int) (56 * (index - 1) * metrics.density);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) menuGroup2.getLayoutParams();
				param.topMargin = margin;
				menuGroup2.setLayoutParams(param);
			}
			startFadeScaleAnimation(menuItem4, 500).setAnimationListener(xAnimationListener);
			startFadeScaleAnimation(menuItem5, 800).setAnimationListener(yAnimationListener);
			startFadeScaleAnimation(menuItem6, 1100).setAnimationListener(zAnimationListener);
		}
	}

	private void handleFabAction(){
		// A single enabled type launches directly, checked in the order OCR, manual, sonic, ECG,
		// SpO2, and the first non-zero setting wins; while the tutorial shows nothing is launched,
		// but the method still returns.
		int number = Utility.getInputTypeCount(context);
		if (number == 1) {
			// check and launch to start activity. 'return' should be executed.
			if (SettingManager.getInstance().getInputTypeValue(context, "typeOcr")!=0) {
				if (! (dashboardActivity.isShowingTutorial())) {
					disableFabsBriefly();
					sharedViewModel.startOcr();
				}
				return;
			} else if (SettingManager.getInstance().getInputTypeValue(context, "typeManual")!=0){
				if (! (dashboardActivity.isShowingTutorial())) {
					disableFabsBriefly();
					Intent toManualReg = new Intent(requireActivity(), ManualInputActivity.class);
					// The URL scheme flag of the intent that opened the host is passed on, so the
					// manual input screen knows how the app was entered.
					final Intent intent = requireActivity().getIntent();
					boolean isUrlScheme = false;
					if (intent != null) {
						isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
					}
					toManualReg.putExtra("is_urlscheme", isUrlScheme);
					startActivity(toManualReg);
				}
				return;
			} else if (SettingManager.getInstance().getInputTypeValue(context, "typeSonic")!=0) {
				if (! (dashboardActivity.isShowingTutorial())) {
					disableFabsBriefly();
					FirebaseAnalyticsManager.getInstance(context.getApplicationContext()).logSonicStart();
					int nextActivity = 2;
					Intent intent = new Intent();
					// The literal arguments and default 2 are passed through as given; the
					// controller picks the screen to open.
					nextActivity = viewController.getMoveToActivity2(requireActivity(), 41, 77,
							nextActivity);
					viewController.openScreenWithIntent(requireActivity(), nextActivity, intent);
					scheduleFabBackgroundReset();
				}
				return;
			} else if (SettingManager.getInstance().getInputTypeValue(context, "typeEcg")!=0) {
				if (! (dashboardActivity.isShowingTutorial())) {
					disableFabsBriefly();
					// With a stored ECG token, measurement starts; without one, the setup flow
					// starts instead.
					if (!TextUtils.isEmpty(SettingManager.getInstance().getCloudSetting(context).getEcgToken())) {
						sharedViewModel.startEcg();
					}
					else {
						sharedViewModel.startEcgSetup();
					}
					scheduleFabBackgroundReset();
				}
				return;
			} else if (SettingManager.getInstance().getInputTypeValue(context, "typeSpO2")!=0) {
				if (! (dashboardActivity.isShowingTutorial())) {
					disableFabsBriefly();

					EquipmentSettingData data = Utility.findSettingDataType6();
					// When the registered SpO2 device's communication flag reads 106, a
					// re-register dialog is shown instead of the measurement screen.
					if ((data != null) && (DataTransferManager.checkCommunicationFlag2(context, data.getDeviceId(), data.getSerialId()) == 106)) {
						String deviceName = "";
						ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
						// The display name comes from the equipment config entry with the same id;
						// the last match wins, and it stays empty when none matches.
						for (EquipmentInfo equipmentData : equipmentInfoList) {
							if (data.getDeviceId() == equipmentData.getEquipmentId()) {
								deviceName = equipmentData.getDeviceName();
							}
						}
						DialogHelper.createReRegisterDialog(context, deviceName, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ViewController.setDeviceId(data.getDeviceId());

								Intent intent = new Intent();
								intent.putExtra("flow_id", 20);
								intent.putExtra("device_id", data.getDeviceId());
								intent.putExtra("setting_equipment_serial_id", data.getSerialId());
								intent.putExtra("hide_input_menu", true);
								intent.putExtra("re_register_from_dashboard", true);
								// The flow type is set before screen 10 opens, so that screen
								// starts in that flow.
								SettingManager.getInstance().getFlowSetting().setFlowType(1);

								viewController.openScreenWithIntent(requireActivity(), 10, intent);
							}
						}, null, null).show();
					}
					else {
						FirebaseAnalyticsManager.getInstance(context.getApplicationContext()).logSpO2Start();

						int nextActivity = 2;
						Intent intent = new Intent();
						nextActivity = viewController.getMoveToActivity2(requireActivity(), 41, 78,
								nextActivity);
						viewController.openScreenWithIntent(requireActivity(), nextActivity, intent);
						scheduleFabBackgroundReset();
					}
				}
			}
			// Reached after the SpO2 branch, or when no type has a non-zero setting, in which case
			// a count of one launches nothing.
			return;
		}

		// The container inside the dialog is used while the dialog shows, otherwise the one in the
		// fragment's own frame; an empty or hidden container opens the menu, and a visible one
		// closes it.
		View dashboardFrame = (isFabDialogShowing() ? fabMenuContainer : binding.getRoot().findViewById(R.id.fab_container_frame));
		LinearLayout layout = dashboardFrame.findViewById(R.id.main_fab_container);
		if (layout.getChildCount() == 0) {
			setFabMenuExpanded(true);
		} else {
			if (layout.getVisibility() == View.GONE) {
				setFabMenuExpanded(true);
			} else {
				setFabMenuExpanded(false);
			}
		}
	}

	public void setOcrFabVisible(boolean displayFlag) {
		if (ocrFab == null) {
			return;
		}

		int visibility = View.GONE;
		// Shown only when asked for and when OCR is available; either condition false hides it.
		if (displayFlag && Utility.isOcrAvailable()) {
			visibility = View.VISIBLE;
		}
		ocrFab.setVisibility(visibility);
	}

	private void createFloatingButtons(){
		FloatingActionButton button;
		// A setting of 0 disables a type and hides any button built earlier; the non-zero values
		// also set the order of the buttons.
		long ocr = SettingManager.getInstance().getInputTypeValue(context, "typeOcr");
		long manual = SettingManager.getInstance().getInputTypeValue(context, "typeManual");
		long sound = SettingManager.getInstance().getInputTypeValue(context, "typeSonic");
		long ecg = SettingManager.getInstance().getInputTypeValue(context, "typeEcg");
		long spo2 = SettingManager.getInstance().getInputTypeValue(context, "typeSpO2");
		ArrayList<Long> values = new ArrayList<>();

		if (ocr != 0) {
			values.add(ocr);
		} else {
			if (ocrFab != null) {
				ocrFab.setVisibility(View.GONE);
			}
		}
		if (manual != 0) {
			values.add(manual);
		} else {
			if (manualFab != null) {
				manualFab.setVisibility(View.GONE);
			}
		}
		if (sound != 0) {
			values.add(sound);
		} else {
			if (sonicFab != null) {
				sonicFab.setVisibility(View.GONE);
			}
		}
		if (ecg != 0) {
			values.add(ecg);
		} else {
			if (ecgFab != null) {
				ecgFab.setVisibility(View.GONE);
			}
		}
		if (spo2 != 0) {
			values.add(spo2);
		} else {
			if (spo2Fab != null) {
				spo2Fab.setVisibility(View.GONE);
			}
		}

		int size = values.size();
		Long sortedSortArray[] = new Long[size];
		for (int i=0; i<values.size(); i++) {
			sortedSortArray[i] = values.get(i);
		}

		// Sorted largest first, so the type with the largest setting becomes child 0, the one
		// nearest the top of the container and the last to fade in.
		Arrays.sort(sortedSortArray, Collections.reverseOrder());

		// The binding is null after onDestroyView, and no button is built then.
		if (binding == null) {
			DebugLog.warn(TAG, "createFloatingButton() : return FragmentBinding instance is null.");
			return;
		}
		View dashboardFrame = (isFabDialogShowing() ? fabMenuContainer : binding.getRoot().findViewById(R.id.fab_container_frame));
		LinearLayout layout = dashboardFrame.findViewById(R.id.main_fab_container);

		for(int i = 0 ; i < size ; i++ ){
			long deviceId = sortedSortArray[i];
			int layoutId;
			layoutId = R.layout.fab_container;
			// Each row is inflated with no parent, so the row root's layout attributes are not
			// applied and addView gives it default layout parameters.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			View v = inflater.inflate(layoutId, null);
			LinearLayout container = v.findViewById(R.id.fab_child);
			TextView text = v.findViewById(R.id.fab_label);
			button = v.findViewById(R.id.fab_button);

			// Each sorted value is matched back to its type, and the matched local is zeroed so
			// equal values go to different types; settings ocr 3, manual 5 and sonic 3 sort to 5,
			// 3, 3 and build manual, OCR, sonic.
			if (deviceId == ocr) {
				text.setText(R.string.s1538);
				// The field is replaced with the new button on every rebuild, so the forwarding
				// click handlers always reach the current button.
				ocrFab = button;
				ocrFab.setImageResource(R.drawable.ic_ocr);
				container.setContentDescription(TalkbackUtil.getOcrDescription());
				// A tap on the row forwards to the button through callOnClick, so the row and the
				// button share one handler.
				container.setOnClickListener(this::onOcrClicked);
				ocrFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.handleClick(v);
						disableFabsBriefly();
						setFabMenuExpanded(false);
						sharedViewModel.startOcr();
					}
				});
				setOcrFabVisible(true);
				ocr = 0;
			} else if (deviceId == manual) {
				text.setText(R.string.s1636);
				manualFab = button;
				manualFab.setImageResource(R.drawable.ic_manual);
				container.setContentDescription(TalkbackUtil.getManualDescription());
				container.setOnClickListener(this::onManualClicked);
				manualFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.handleClick(v);
						setFabMenuExpanded(false);
						disableFabsBriefly();
						Intent toManualReg = new Intent(context, ManualInputActivity.class);
						// The listener can fire after detachment, and requireActivity would throw
						// then.
						if (!(isAdded())) {
							DebugLog.warn(TAG, "createFloatingButton() : Thread return. Fragment not attached to Activity.");
							return;
						}
						final Intent intent = requireActivity().getIntent();
						boolean isUrlScheme = false;
						if (intent != null) {
							isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
						}
						toManualReg.putExtra("is_urlscheme", isUrlScheme);
						startActivity(toManualReg);
					}
				});
				// The regional manual input setting decides visibility: 0 hides the manual button
				// even though its row is added.
				manualFab.setVisibility(ConfigManager.getInstance().getRegionalConfig().getManualInputSetting() == 0 ? View.GONE : View.VISIBLE );
				manual = 0;
			} else if (deviceId == sound) {
				text.setText(R.string.s447);
				// With a registered sonic device whose equipment info is found, the label names
				// that device; otherwise the generic sonic label stays.
				if (Utility.hasSonicDevice()) {
					Integer value = Utility.getSonicDeviceId();
					if (value != null) {
						EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(value);
						if (equipmentInfo != null) {
							String deviceName = String.format(getResources().getString(R.string.s4180), equipmentInfo.getDeviceName());
							text.setText(getResources().getString(R.string.s2963, deviceName));
						}
					}
				}
				sonicFab = button;
				sonicFab.setImageResource(R.drawable.bp_ic_big_add_sound);
				container.setContentDescription(TalkbackUtil.getSonicDescription());
				container.setOnClickListener(this::onSonicClicked);
				sonicFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.handleClick(v);
						disableFabsBriefly();
						setFabMenuExpanded(false);
						FirebaseAnalyticsManager.getInstance(context.getApplicationContext()).logSonicStart();
						Intent intent = new Intent();
						if (!(isAdded())) {
							DebugLog.warn(TAG, "createFloatingButton() : Thread return. Fragment not attached to Activity.");
							return;
						}

						int nextActivity = 2;
						nextActivity = viewController.getMoveToActivity2(requireActivity(), 41,
								77, nextActivity);
						viewController.openScreenWithIntent(requireActivity(), nextActivity, intent);
					}
				});
				sonicFab.setVisibility(View.VISIBLE);
				sound = 0;
			}
			// ECG
			else if (deviceId == ecg) {
				text.setText(R.string.s4223);
				ecgFab = button;
				ecgFab.setImageResource(R.drawable.ic_ecg);
				container.setContentDescription(TalkbackUtil.getEcgDescription());
				container.setOnClickListener(this::onEcgClicked);
				ecgFab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.handleClick(v);
						disableFabsBriefly();
						setFabMenuExpanded(false);
						if (!TextUtils.isEmpty(SettingManager.getInstance().getCloudSetting(context).getEcgToken())) {
							sharedViewModel.startEcg();
						}
						else {
							sharedViewModel.startEcgSetup();
						}
					}
				});

				ecgFab.setVisibility(View.VISIBLE);
				ecg = 0;
			} // SpO2
			else if (deviceId == spo2) {
	        	text.setText(R.string.s2424);
	        	spo2Fab = button;
	        	spo2Fab.setImageResource(R.drawable.bp_ic_big_add_bluetooth_noing);
				container.setContentDescription(TalkbackUtil.getSpO2Description());
	        	container.setOnClickListener(this::onSpO2Clicked);
	        	spo2Fab.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
						Utility.handleClick(v);
						disableFabsBriefly();
						setFabMenuExpanded(false);

						EquipmentSettingData data = Utility.findSettingDataType6();
						// Same re-register check as the single-type path: flag 106 on the SpO2
						// device shows the dialog instead of the measurement screen.
						if ((data != null) && (DataTransferManager.checkCommunicationFlag2(context, data.getDeviceId(), data.getSerialId()) == 106)) {
							String deviceName = "";
							ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
							for (EquipmentInfo equipmentData : equipmentInfoList) {
								if (data.getDeviceId() == equipmentData.getEquipmentId()) {
									deviceName = equipmentData.getDeviceName();
								}
							}
							DialogHelper.createReRegisterDialog(context, deviceName, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									ViewController.setDeviceId(data.getDeviceId());
									Intent intent = new Intent();
									intent.putExtra("flow_id", 20);
									intent.putExtra("device_id", data.getDeviceId());
									intent.putExtra("setting_equipment_serial_id", data.getSerialId());
									intent.putExtra("hide_input_menu", true);
									intent.putExtra("re_register_from_dashboard", true);
									SettingManager.getInstance().getFlowSetting().setFlowType(1);

									// The dialog button can be pressed later, so attachment is
									// checked again before requireActivity.
									if (!(isAdded())) {
										DebugLog.warn(TAG, "createFloatingButton() : Thread return. Fragment not attached to Activity.");
										return;
									}
									viewController.openScreenWithIntent(requireActivity(), 10, intent);
								}
							}, null, null).show();
						}
						else {
							FirebaseAnalyticsManager.getInstance(context).logSpO2Start();

							Intent intent = new Intent();
							if (!(isAdded())) {
								DebugLog.warn(TAG, "createFloatingButton() : Thread return. Fragment not attached to Activity.");
								return;
							}

							int nextActivity = 2;
							nextActivity = viewController.getMoveToActivity2(requireActivity(), 41, 78,
									nextActivity);
							viewController.openScreenWithIntent(requireActivity(), nextActivity, intent);
						}
	        		}
	        	});
	        	spo2Fab.setVisibility(View.VISIBLE);
	        	spo2 = 0;
			} else {
				// A value that matches no remaining type adds no row; the inflated view is
				// dropped.
				continue;
			}
			// Rows are added hidden, and startFabAnimationOpen reveals them one by one.
			v.setVisibility(View.GONE);
			layout.addView(v);
		}
 	}

	private void openSettingDisplayPanel(View view) {
		Utility.handleClick(view);
		Intent intent = new Intent(requireActivity(), SettingDisplayPanelActivity.class);
		// The result comes back through the launcher, and RESULT_OK refreshes the panels and the
		// buttons.
		activityResultLauncher.launch(intent);
	}

	private void updateFabVisibility(boolean showDialogFab) {
		if (isAdded()) {
			// Posted to the UI thread because callers may run elsewhere, and the binding is
			// checked inside the post since the view may be gone by then.
			requireActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (binding == null) {
						DebugLog.warn(TAG, "updateFabVisibility() : return. FragmentBinding instance is null.");
						return;
					}
					// With no type enabled, both fabs are hidden, any open menu fades out and the
					// dashboard is told no fab is shown.
					if (Utility.getInputTypeCount(context) == 0) {
						mainFab.setVisibility(View.GONE);
						dialogFab.setVisibility(View.GONE);
						startFabAnimationClose();
						binding.dashboard.setFabShown(false);
					}
					else {
						// Exactly one fab is visible: the dialog's own fab while the dialog is
						// meant to show, otherwise the fab in the fragment's frame.
						if (showDialogFab) {
							mainFab.setVisibility(View.GONE);
							dialogFab.setVisibility(View.VISIBLE);
						} else {
							mainFab.setVisibility(View.VISIBLE);
							dialogFab.setVisibility(View.GONE);
						}
						binding.dashboard.setFabShown(true);
					}
				}
			});
		}
		else {
			//Fragment not attached to Activity
			DebugLog.warn(TAG, "updateFabVisibility() No action. Fragment not attached to Activity.");
		}
	}

	/**
	 * initView
	 */
	private void initViews() {
		if (getActivity() != null && getActivity() instanceof DashboardActivity) {
			dashboardActivity = (DashboardActivity) getActivity();
			viewController = dashboardActivity.mViewController;
		}

		handler = new Handler();
		int number = Utility.getInputTypeCount(context);

		FrameLayout fabFrame = binding.getRoot().findViewById(R.id.fab_container_frame);
		mainFab = fabFrame.findViewById(R.id.main_fab_button);
		mainFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open flag is set before the animation guard, so a tap during a fade still
				// marks the menu open.
				isFabMenuOpen = true;
				Utility.handleClick(v);
				if (isAnimating) {
					return;
				}

				dashboardActivity.notifyUserOperation();
				handleFabAction();
			}
		});

		// The dialog is built once per view and is transparent and full screen, so it overlays the
		// dashboard while holding its own copy of the main fab.
		fabDialog = new Dialog(context, R.style.fab_dialog);
		fabDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fabDialog.setContentView(R.layout.layout_fab_dialog);
		fabDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		fabDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		fabDialog.getWindow().getDecorView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		fabDialog.setOnDismissListener(this::onFabDialogDismiss);
		// The back key is consumed while the dialog shows, so the dialog is closed only through
		// its own taps or changeFabBackground.
		fabDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Disable back press when dialog is shown
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		fabDialog.setOnShowListener(this::onFabDialogShow);
		// This is the dialog layout's own button with the same id, a different view from mainFab.
		dialogFab = fabDialog.findViewById(R.id.main_fab_button);
		dialogFab.setOnClickListener(this::onMainFabClick);
		// The fragment's fab is hidden when no input type is enabled.
		mainFab.setVisibility(number == 0 ? View.GONE : View.VISIBLE );

		menuGroup1 = fabDialog.findViewById(R.id.cg1);
		menuItem1 = fabDialog.findViewById(R.id.c1);
		menuItem2 = fabDialog.findViewById(R.id.c2);
		menuItem3 = fabDialog.findViewById(R.id.c3);
		menuGroup2 = fabDialog.findViewById(R.id.cg2);
		menuItem4 = fabDialog.findViewById(R.id.c4);
		menuItem5 = fabDialog.findViewById(R.id.c5);
		menuItem6 = fabDialog.findViewById(R.id.c6);

		labelText = fabDialog.findViewById(R.id.dashboard_fab_label);
		labelLayout = fabDialog.findViewById(R.id.dashboard_fab_label_layout);
		fabMenuContainer = fabDialog.findViewById(R.id.fab_menu_container);
		fabMenuHeader = fabDialog.findViewById(R.id.dashboard_fab_header);
		fabMenuFooter = fabDialog.findViewById(R.id.dashboard_fab_footer);

		// A tap on the menu background collapses the menu, unless a fade is running.
		fabMenuContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.handleClick(v);
				if (isAnimating) {
					return;
				}

				setFabMenuExpanded(false);
			}
		});
	}

	private void initOgscCallback() {
		// Created once and reused across recreated views; each panel event marks a manual transfer
		// for that origin and serial and disables the sync menu item until the view model enables
		// it again.
		if (ogscDashboardCallback == null) {
			ogscDashboardCallback = new OgscDashboardCallback() {
				@Override
				public void onPanelEvent(int cooperateOrigin, String serial) {
					dataTransferViewModel.markManualTransfer(cooperateOrigin, serial);
					setSyncMenuEnabled(false);
				}
			};
		}
		ogscDashboard.setOgscDashboardCallback(ogscDashboardCallback);
	}

	private void observeViewModels() {
		// Needs sharedViewModel and dataTransferViewModel to be set, which onCreate and
		// onCreateView do before this call.
		sharedViewModel.getNotificationChanged().observe(getViewLifecycleOwner(), this::onConnectionChanged);
		dataTransferViewModel.getEquipmentListData().observe(getViewLifecycleOwner(), this::onDataUpdated);
		dataTransferViewModel.getSyncEnabled().observe(getViewLifecycleOwner(), this::setSyncMenuEnabled);
	}

	private void setSyncMenuEnabled(boolean enabled) {
		Menu menu = toolbar.getMenu();
		if (menu != null) {
			MenuItem syncMenu = menu.findItem(R.id.action_menu_data_sync);
			// The item is only touched when its state actually changes.
			if (enabled != syncMenu.isEnabled()) {
				syncMenu.setEnabled(enabled);
			}
		}
	}

	private void updateSyncMenuVisibility() {
		Menu menu = toolbar.getMenu();
		if (menu != null) {
			MenuItem syncMenu = menu.findItem(R.id.action_menu_data_sync);
			// The data sync item is visible exactly when the view model has equipment to transfer.
			if (dataTransferViewModel.hasEquipmentToTransfer()) {
				syncMenu.setVisible(true);
			} else {
				syncMenu.setVisible(false);
			}
		}
	}

	private boolean hasNoRecentCards(List<Card> cards) {
		if (cards == null) {
			return true;
		}
		// The saved time is in milliseconds and card creation in seconds, so it is divided first;
		// a saved time of 5000 ms gives 5 s, and a card created at 6 s counts as recent.
		long currentTimestampSeconds = BrazeManager.getSavedTime() / 1000;
		for (Card card : cards) {
			if (card.getCreated() > currentTimestampSeconds) {
				return false;
			}
		}
		// A null or empty list, or only older cards, counts as having none.
		return true;
	}

	private boolean updateNoticeState(NewsInfoViewModel.Messages messages) {
		boolean shouldShowNotice = false;
		boolean hasCaution = false;
		boolean hasPairingCaution = false;
		int noticeMessageType = 0;
		// Any unread notice makes the banner show; the first unread important one sets the
		// important type and ends the scan.
		for (NoticeMessageConfig config : messages.noticeMessages) {
			if(!isNoticeDismissed(config)){
				shouldShowNotice = true;
				// An important message takes priority over the others.
				if (config.isImportant()) {
					noticeMessageType = 1;
					break;
				}
			}
		}

		// During a caution state, always make the notice visible.
		AppCautionController controller = AppCautionController.getInstance();
		List<AppCautionController.AppCautionBase> appCautionList = controller.getCautions();
		// An expired pairing that has not been displayed yet forces the banner, and either an
		// expired pairing or low battery sets the devices tab badge.
		for (AppCautionController.AppCautionBase item : appCautionList) {
			AppCautionController.ID	  id		 = item.getCautionId();
			if(id == AppCautionController.ID.PAIRING_EXPIRED) {
				if(item.isDisplayed() == false){
					hasPairingCaution = true;
				}
				hasCaution = true;
			}
			else if(id == AppCautionController.ID.LOW_BATTERY){
				hasCaution = true;
			}
		}

		// The devices badge is updated on every call, whatever the banner decides.
		dashboardActivity.setTabBadgeVisible(TabbarFragment.TabbarEnum.DEVICES, hasCaution);

		if (hasPairingCaution) {
			shouldShowNotice = true;
		}

		// Without notices or a new pairing caution, any caution not yet displayed, and then any
		// recent card, can still show the banner.
		if (!shouldShowNotice) {
			shouldShowNotice = !controller.allDisplayed();
		}
		if (!shouldShowNotice) {
			List<Card> cards = messages.brazeMessages;
			shouldShowNotice = !hasNoRecentCards(cards);
		}

		if (shouldShowNotice) {
			// Three literal ids are passed to setText(int): the first stays for an important
			// notice, and otherwise the pairing one or the third is chosen.
			int msgId = 2131953180;
			if (noticeMessageType == 0) {
				if (hasPairingCaution) {
					msgId = 2131953543;
				} else {
					msgId = 2131953181;
				}
			}
			ogscDashboard.binding.noticeText.setText(msgId);
		}
		return shouldShowNotice;
	}

	private void updateNoticeVisibility(NewsInfoViewModel.Messages messages) {
		if (updateNoticeState(messages)) {
			ogscDashboard.binding.noticeLayout.setVisibility(View.VISIBLE);
		} else {
			ogscDashboard.binding.noticeLayout.setVisibility(View.GONE);
		}
	}

	private void updateNotificationBadge(Integer count) {
		// The system notification gets the count first, whether or not the toolbar item exists
		// yet.
		NotificationUtil.showNewsAndInfoNotification(context, count);
		if (notificationItemView != null) {
			notificationItemView.setContentDescription(TalkbackUtil.getInformationDescription(count));
			TextView badgeView = notificationItemView.findViewById(R.id.info_badge_exist);
			if (count <= 0) {
				if (badgeView != null) {
					badgeView.setVisibility(View.GONE);
				}
			} else {
				// Counts above 99 show as 99+; 42 shows as 42, and 0 or less hides the badge.
				String badgeMsg = "99+";
				if (count <= 99) {
					badgeMsg = String.valueOf(count);
				}
				if (badgeView != null) {
					badgeView.setVisibility(View.VISIBLE);
					badgeView.setText(badgeMsg);
				}
			}
		}
	}

	private boolean isNoticeDismissed(NoticeMessageConfig config) {
		// Read ids are stored as strings, so the config id is converted before the lookup; no
		// stored set means nothing is read.
		Set<String> messageSet = SettingManager.getInstance().getReadNoticeIds();
		String msgId = String.valueOf(config.getId());
		return (messageSet != null && messageSet.contains(msgId));
	}

	private boolean isFabDialogShowing() {
		return fabDialog != null && fabDialog.isShowing();
	}

	private void onActivityResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {
			updatePanelInfo();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Each item is disabled briefly against double taps, and every branch returns false.
		Utility.disableMenuItemTemporarily(item);
		int id = item.getItemId();
		if (id == R.id.action_menu_device_sync) {
			// The false argument goes to the shared view model, which the activity observes.
			sharedViewModel.requestDeviceSync(false);
			return false;
		}
		else if (id == R.id.action_menu_data_sync) {
			onDataTransferClick();
			return false;
		}
		else if (id == R.id.action_menu_help) {
			TrackingUtility.getInstance().trackHelp(getContext());

			Intent intent = new Intent();
			intent.setClass(getContext(), FaqActivity.class);
			intent.putExtra("arg_menu", FaqActivity.Menu.HOME);
			startActivity(intent);
			return false;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Assumes ogscDashboard was set in initNewsInfo, since a view exists whenever the fragment
		// pauses.
		ogscDashboard.pause();
	}

	private void onDataUpdated(ArrayList pairedCooperateAppList) {
		// The list itself is not read; each update only recomputes whether the sync item shows.
		updateSyncMenuVisibility();
	}

	private void onConnectionChanged(Boolean connected) {
		// Only a true value acts; the label text and state come from the shared view model.
		if (connected) {
			updateLabelState(sharedViewModel.hasNotification(), sharedViewModel.getNotificationMode());
		}
	}

	/**
	 * These row handlers forward to the current button built in createFloatingButtons, which holds
	 * the real action.
	 */
	private void onOcrClicked(View view) {
		Utility.handleClick(view);
		ocrFab.callOnClick();
	}

	private void onManualClicked(View view) {
		Utility.handleClick(view);
		manualFab.callOnClick();
	}

	private void onSonicClicked(View view) {
		Utility.handleClick(view);
		sonicFab.callOnClick();
	}

	private void onEcgClicked(View view) {
		Utility.handleClick(view);
		ecgFab.callOnClick();
	}

	private void onSpO2Clicked(View view) {
		Utility.handleClick(view);
		spo2Fab.callOnClick();
	}

	private void onMainFabClick(View view) {
		Utility.handleClick(view);
		if (isAnimating) {
			return;
		}
		// Toggled after the animation guard, so the descriptions set right after handleFabAction
		// match the new state.
		isFabMenuOpen = !isFabMenuOpen;

		dashboardActivity.notifyUserOperation();
		handleFabAction();
		setContentDescriptionForFabDialog();
	}

	private void onFabDialogDismiss(DialogInterface dialog) {
		isFabMenuOpen = false;
		// By the time this runs the dialog is no longer showing, so setFabMenuExpanded rotates the
		// fragment's own fab back and starts the fade-out.
		setFabMenuExpanded(false);
	}

	private void onFabDialogShow(DialogInterface dialog) {
		setContentDescriptionForFabDialog();
	}

	private void onNewsClick(View view) {
		Utility.handleClick(view);
		if (navigationCallbacks != null) {
			// The tap is logged only when a host callback exists.
			navigationCallbacks.onInformationTapped();
			AmplitudeManager.getInstance(context).logEvent("Tap Information");
		}
	}

	private void onNewsInfoClick(View view) {
		Utility.handleClick(view);
		// Assumes the messages value is already set; the notice screen opens only when there are
		// messages.
		if (newsInfoViewModel.getMessages().getValue().hasMessages()) {
			Utility.handleClick(view);
			if (navigationCallbacks != null) {
				navigationCallbacks.onNoticeTapped();
			}
		}
	}

	private void moveMigrationFlow() {
		FragmentActivity activity = getActivity();
		AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(getContext());
		long nowDate;
		long startDateValue;

		boolean isOhcMigration = setting.isOhcMigration();
		// With the migration flag set, the migration screen opens directly; the other checks are
		// skipped.
		if(isOhcMigration) {
			// Call next screen of migration flow
			DebugLog.info(TAG, "moveMigrationFlow() move to ohc migration flow");
			ViewController viewController = new ViewController();
			int nextActivity = 2;
			nextActivity = viewController.getMoveToActivity2(activity, 41, 116, nextActivity);
			viewController.openScreen(activity, nextActivity);
		}else{
			// A pending not-now answer is consumed: the flag is reset, the cloud step skipped and
			// the migration flag cleared, and nothing opens.
			if (IxdadexConnectApplication.migrationNotNow) {
				DebugLog.info(TAG, "moveMigrationFlow() NotNow = true");
				SettingManager.getInstance().setMigrationNotNow(activity, false);
				MainController controller = MainController.getInstance(activity);
				controller.skipCloud();
				SettingManager.getInstance().setMigrationFlag(activity, false);
				return;
			}

			RegionalConfig regonalConfig = ConfigManager.getInstance().getRegionalConfig();
			// Otherwise the regional config must have migration execution set to 1 and the start
			// date reached.
			if (regonalConfig.getMigrationExecution().intValue() != 1) {
				DebugLog.info(TAG, "moveMigrationFlow() MigrationExecution = OFF");
				return;
			}

			nowDate = Calendar.getInstance().getTimeInMillis();
			startDateValue = TimeUtil.parseCompactDateTime(regonalConfig.getMigrationStartDate());
			if (nowDate < startDateValue) {
				DebugLog.info(TAG, "moveMigrationFlow() nowDate < startDateValue");
				return;
			}

			// The status passed on is 2 by default, 3 when the API is connected, and 4 when ECG is
			// logged in with service version -1 or 0.
			int connectStatus = 2;
			if (SettingManager.getInstance().getAppManageSetting(activity).isApiConnected()) {
				connectStatus = 3;
			} else {
				CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(activity);
				if (EcgUtil.isEcgLoggedIn(activity)) {
					int serviceVer = cloudSetting.getServiceVersion();
					if ((serviceVer == -1) || (serviceVer == 0)) {
						connectStatus = 4;
					}
				}
			}

			ViewController viewController = new ViewController();
			int nextActivity = viewController.getMoveToActivity2(activity, 41, 109, connectStatus);
			// -1 from the controller means no screen to open, and the flow stops.
			if (nextActivity == -1) {
				DebugLog.error(TAG, "onResume() toActivity = ACTIVITY_ID_INIT");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("flow_id", 7);
			viewController.openScreenWithIntent(activity, nextActivity, intent);
		}
	}

	public static TabHomeFragment newInstance() {
		return new TabHomeFragment();
	}

	public void updateDashboardData(final int deviceId, final String serialID, final int measurementResult, final int rest, final int data) {
		// Assumes the view exists; binding is null after onDestroyView.
		binding.dashboard.updateData(deviceId, serialID, measurementResult, rest, data);
	}

	public void refreshDashboard() {
		binding.dashboard.refreshCooperateApps();
		binding.dashboard.requestVitalData();
		// a pull's transfers have ended: the home tab leaves edit mode
		if (!isTransferring()) {
			binding.dashboard.binding.swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * A pull on the dashboard transfers the data of each device the transfer dialog's rows hold
	 * (DataTransferViewModel.buildTransferList) and would start (analytics' Transfer_Action
	 * "Pull_To_Refresh"); the home tab is in edit mode while its spinner turns.
	 */
	private void onPullToRefresh() {
		// Holds the concatenated type and serial of devices already handled, so a device listed
		// twice starts once.
		ArrayList<String> started = new ArrayList<>();
		ArrayList<EquipmentSettingData> settings = Utility.getRegisteredEquipmentList(context);
		ArrayList equipments = SettingManager.getInstance().getRegisteredEquipmentSetting(context).getEquipmentList();
		RegisteredEquipmentInfo rows = new RegisteredEquipmentInfo();
		rows.equipmentList = new ArrayList<>();
		// A null list is treated as empty.
		for (EquipmentSettingData setting : settings == null ? new ArrayList<EquipmentSettingData>() : settings) {
			// isTransferRow is given the rows collected so far, so each decision can depend on the
			// earlier rows.
			if (!started.contains(setting.getDeviceType() + setting.getDeviceSerialId()) && DataTransferViewModel.isTransferRow(setting, equipments, rows)) {
				started.add(setting.getDeviceType() + setting.getDeviceSerialId());
				RegisteredInfo row = new RegisteredInfo();
				row.registrationId = setting.getDeviceType();
				rows.equipmentList.add(row);
				// a row whose device's communication is off is not started (DataTransferViewModel.retryIfBusy), nor an SpO2 device's, whose end the dashboard takes no further (completeEquipmentDataTransfer), as transferAll leaves it out
				if (DataTransferManager.checkCommunicationFlag2(context, setting.getDeviceType(), setting.getDeviceSerialId()) != 106 && !Utility.isSpO2Equipment(setting.getDeviceType())) {
					// The panel event comes first, so the manual transfer is marked and the sync
					// item disabled before startDataTransfer sets transferring.
					ogscDashboardCallback.onPanelEvent(setting.getDeviceType(), setting.getDeviceSerialId());
					startDataTransfer(setting.getDeviceType(), setting.getDeviceSerialId(), setting.getUserId(), 0, 0);
				}
			}
		}
		// When nothing was started, the spinner stops at once.
		if (!isTransferring()) {
			ogscDashboard.binding.swipeRefresh.setRefreshing(false);
		}
	}

	public void requestLatestVitalData() {
		// Asks again only when no request is already pending.
		if(!binding.dashboard.isDataRequested) {
			DebugLog.error(TAG, "requestLatestVitalData follow");
			binding.dashboard.requestVitalData();
		}
	}

	public void setDataRequested(boolean state) {
		binding.dashboard.isDataRequested = state;
	}

	public boolean isDisplayInfoAvailable(DeviceDisplayInfo info, Condition condition, boolean hasRegisteredEquip) {
		return binding.dashboard.isDisplayInfoAvailable(info, condition, hasRegisteredEquip);
	}

	public void releaseDashboard() {
		// Null-safe, so it can run before the view exists or after it is gone.
		if (binding != null && binding.dashboard != null) {
			binding.dashboard.release();
		}
        if (dataTransferViewModel != null) {
            dataTransferViewModel.clearManualItems();
        }
    }

	public void updateLabelState(boolean on, int mode) {
		// Calls that do not change the state return at once, so repeated notifications do not
		// reopen the dialog.
		if(hasNotification == on) {
			return;
		}
		hasNotification = on;
		if(on) {
			// Modes 2, 1 and 0 pick the label text; any other mode keeps the previous text but
			// still shows the label.
			switch (mode) {
				case 2:
					labelText.setText(getString(R.string.s3175));
					break;
				case 1:
					labelText.setText(getString(R.string.s4369));
					break;
				case 0 :
					labelText.setText(getString(R.string.s1456));
					break;
				default:
					break;
			}
			labelText.setVisibility(View.VISIBLE);
			labelLayout.setVisibility(View.VISIBLE);
		} else {
			labelText.setVisibility(View.GONE);
			labelLayout.setVisibility(View.GONE);
			// Turning the label off releases the notification controller and asks the activity to
			// show all pending notifications.
			AppNotificationController.getInstance().setDisplaying(false);
			((BaseActivity)getActivity()).dispAllNotification((BaseActivity)getActivity(), true);
		}
		// On opens the dialog with the highlight, and off hides the groups and dismisses the
		// dialog.
		changeFabBackground(hasNotification);

		// Mode -2 keeps the shared notification; any other mode clears it when the label turns
		// off.
		if (!on && mode != -2) {
			sharedViewModel.clearNotification();
		}
	}

	public void changeFabBackground(boolean open) {
		// The fab swap is posted to the UI thread, so it takes effect after the rest of this
		// method.
		updateFabVisibility(open);

		if(open) {
			if (binding == null) {
				DebugLog.warn(TAG, "changeFabBackground() : return 1. FragmentBinding instance is null.");
				return;
			}
			View dashboardFrame = binding.getRoot().findViewById(R.id.fab_container_frame);
			LinearLayout layout = dashboardFrame.findViewById(R.id.main_fab_container);
			// The fragment's inline container stays hidden; the dialog's container holds the menu.
			layout.setVisibility(View.GONE);
			if (fabDialog != null && !(fabDialog.isShowing())) {
				fabDialog.show();
			}

			if(hasNotification){
				// One is added to counts above 1, so count is below index in
				// updateFabLayoutForCount; 3 types give 4, and 3 < 4 picks the first group, as
				// does a count of 1.
				int num = Utility.getInputTypeCount(requireActivity());
				if(num > 1){
					num++;
				}
				updateFabLayoutForCount(num);
			}else {
				menuGroup1.setVisibility(View.GONE);
				menuGroup2.setVisibility(View.GONE);
				menuItem1.clearAnimation();
				menuItem2.clearAnimation();
				menuItem3.clearAnimation();
				menuItem4.clearAnimation();
				menuItem5.clearAnimation();
				menuItem6.clearAnimation();
			}
		} else {
			// Closing ends any notification display and clears hasNotification directly, before
			// the binding check.
			if (hasNotification) {
				AppNotificationController.getInstance().setDisplaying(false);
				((BaseActivity)getActivity()).dispAllNotification((BaseActivity)getActivity(), true);
				hasNotification = false;
			}
			if (binding == null) {
				DebugLog.warn(TAG, "changeFabBackground() : return 2. FragmentBinding instance is null.");
				return;
			}
			View dashboardFrame = binding.getRoot().findViewById(R.id.fab_container_frame);
			LinearLayout layout = dashboardFrame.findViewById(R.id.main_fab_container);

			layout.setVisibility(View.GONE);
			menuGroup1.setVisibility(View.GONE);
			menuGroup2.setVisibility(View.GONE);
			menuItem1.clearAnimation();
			menuItem2.clearAnimation();
			menuItem3.clearAnimation();
			menuItem4.clearAnimation();
			menuItem5.clearAnimation();
			menuItem6.clearAnimation();
			// The dialog is dismissed last; its dismiss listener then runs
			// setFabMenuExpanded(false).
			if (isFabDialogShowing()) {
				fabDialog.dismiss();
			}
		}
	}

	public void setFabMenuExpanded(boolean open) {
		// Both highlight groups are hidden and their pulses cleared first, so a new highlight
		// starts clean.
		menuGroup1.setVisibility(View.GONE);
		menuGroup2.setVisibility(View.GONE);
		menuItem1.clearAnimation();
		menuItem2.clearAnimation();
		menuItem3.clearAnimation();
		menuItem4.clearAnimation();
		menuItem5.clearAnimation();
		menuItem6.clearAnimation();
		if(open){
			// The dialog is shown first, so createFloatingButtons finds it showing and fills the
			// dialog's container, the same one checked below.
			changeFabBackground(true);
			// The dialog's fab turns -45° while open and back to 0 when closed.
			ObjectAnimator anim = ObjectAnimator.ofFloat(dialogFab,"rotation",-45);
			anim.setDuration(200);
			anim.start();
			LinearLayout layout = fabMenuContainer.findViewById(R.id.main_fab_container);
			if (layout.getChildCount() == 0) {
				createFloatingButtons();
			}
			startFabAnimationOpen();
		} else {
			// After a dismissal the dialog is no longer showing, so the fragment's fab is rotated
			// back instead.
			FloatingActionButton targetFab = isFabDialogShowing() ? dialogFab : mainFab;
			ObjectAnimator anim = ObjectAnimator.ofFloat(targetFab,"rotation",0);
			anim.setDuration(200);
			anim.start();
			startFabAnimationClose();
		}
	}

	/*
	 * Panel visibility
	 */
	public void updatePanelVisibility(int deviceId, String serialId) {
		// A panel is hidden when it holds this device and serial and none of its other devices is
		// displayed; a panel with devices A and B, updated for A while B is displayed, stays
		// visible.
		boolean flag = false;
		ArrayList<DeviceDisplayInfo> deviceDisplayInfoList;

		ArrayList<PanelInfo> panelInfoArrayList = SettingManager.getInstance().getPanelSetting(this.getContext()).getPanelInfoList();

		for (PanelInfo panelInfo : panelInfoArrayList) {
			flag = false;
			deviceDisplayInfoList = panelInfo.getDeviceDisplayInfoList();

			for (DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoList) {
				// serialId must not be null, since equals is called on it.
				if (deviceId == deviceDisplayInfo.getDeviceId() && serialId.equals(deviceDisplayInfo.getSerialId())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				// Confirm that all other devices are hidden
				for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDeviceDisplayInfoList()) {
					if (deviceId == deviceDisplayInfo.getDeviceId() &&
							serialId.equals(deviceDisplayInfo.getSerialId())) {
						continue;
					}
					if (DataTransferWorker.isDeviceDisplayed(deviceDisplayInfo.getDeviceId())) {
						flag = false;
						break;
					}
				}
				if(flag) {
					ogscDashboard.setPanelVisible(panelInfo.getPanelId(), false);
				}
			}
		}
	}

	public void updateRegisteredInfo(RegisteredInfo info) {
		ogscDashboard.updateRegisteredInfo(info);
		// The row tapped in the transfer dialog: its device (type, serial, user) is the transfer that
		// permission request 199 replays, and it starts now.
		dashboardActivity.setTransferParams(info.registrationId, info.label, info.kind, 0, 0);
		startDataTransfer(info.registrationId, info.label, info.kind, 0, 0);
	}

	public boolean completeGetVitalData(DataModel dataModel) {
		boolean result = true;
		// Without a view, nothing is shown and the call reports true.
		if(binding == null) {
			return result;
		}

		if (dataModel != null) {
			DataModel newDataModel = null;
			// The first device info entry of the condition and its first index id are read without
			// checks, so the model must carry at least one of each.
			int device = dataModel.getCondition().getDeviceInfoList().get(0).getIndexList()[0];
			// For index id 513, with the steps read permission granted, the health journal data
			// can replace the equipment data.
			if (device == 513) {
				Set<String> permissions = Utility.getGrantedHealthPermissions(context);
				if (permissions != null && !permissions.isEmpty() && permissions.contains("android.permission.health.READ_STEPS")) {
					Calendar todayCalendar = Calendar.getInstance();
					// The range ends ten minutes (600 s) after now and starts at 0.
					todayCalendar.add(Calendar.SECOND, 600);
					long todayTimestamp = todayCalendar.getTimeInMillis();

					HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getAppContext());
					ArrayList<VitalData> healthConnectList = journalDataManager.getJournalDataByRange(device, 0, todayTimestamp, false, false);

					if (dataModel.getVitalDataList() != null && dataModel.getVitalDataList().size() != 0 && healthConnectList != null && healthConnectList.size() != 0) {
						VitalData vitalData = (VitalData) dataModel.getVitalDataList().get(0);
						VitalData healthConnectVitalData = healthConnectList.get(0);
						// The first entries of both lists are compared; if the journal's is later,
						// the journal list is shown instead, keeping the device set and condition.
						if (vitalData.getTimestamp() < healthConnectVitalData.getTimestamp() ) {
							newDataModel = new DataModel();
							newDataModel.setDeviceSet(dataModel.getDeviceSet());
							newDataModel.setCondition(dataModel.getCondition());
							newDataModel.setVitalDataList(healthConnectList);
						}
					} else if ((dataModel.getVitalDataList() == null || dataModel.getVitalDataList().size() == 0) && healthConnectList != null && healthConnectList.size() != 0) {
						newDataModel = new DataModel();
						newDataModel.setDeviceSet(dataModel.getDeviceSet());
						newDataModel.setCondition(dataModel.getCondition());
						newDataModel.setVitalDataList(healthConnectList);
					}
				}
			}
			if (newDataModel != null) {
				DebugLog.debug(TAG, "completeGetVitalData() Set HealthConnect Data.");
				result = binding.dashboard.setVitalData(newDataModel);
			} else {
				DebugLog.debug(TAG, "completeGetVitalData() Set Equipment Data.");
				result = binding.dashboard.setVitalData(dataModel);
			}
		}

		// Called whether or not a model was given, as long as a view exists.
		CooperateAppItems.checkGoogleFitFinish2(getActivity());
		return result;
	}

	/** A data transfer started from this tab is running; DashboardActivity clears it when it ends. */
	private boolean transferring = false;

	public void reload() {
		if (binding != null) {
			binding.dashboard.reload();
		}
	}

	public boolean isEditMode() {
		// False without a view.
		return binding != null && binding.dashboard.isEditMode();
	}

	/** The date, time or time zone changed: the panels show the data of the new day. */
	public void onDateChanged() {
		if (binding != null) {
			binding.dashboard.refresh();
		}
	}

	/** The refresh dialog was answered; the data is asked for again unless a request is pending. */
	public void onRefreshConfirmed(boolean refreshPanels) {
		if (refreshPanels) {
			refreshDashboard();
		} else {
			requestLatestVitalData();
		}
	}

	/** Passes the condition to the panel of the display info; false when no panel takes it. */
	public boolean requestVitalData(DeviceDisplayInfo displayInfo, Condition condition, boolean forceUpdate) {
		// False without a view, and otherwise whatever the dashboard's holder update returns.
		return binding != null && binding.dashboard.updateHolderCondition(displayInfo, condition, forceUpdate);
	}

	public boolean isTransferring() {
		// Either this tab's own transfer or a manual transfer tracked in the view model keeps the
		// pull spinner turning.
		return transferring || (dataTransferViewModel != null && dataTransferViewModel.hasManualTransferring());
	}

	public void setTransferring(boolean transferring) {
		this.transferring = transferring;
	}

	/** A transfer ended: the device counts as registered and its data is read again. */
	public void onTransferFinished(int equipmentId, String serialId) {
		// Goes through updateDashboardEquipment, which is null-safe.
		updateDashboardEquipment(equipmentId, serialId);
	}

	/** The mail address was verified: the header drops its verification notice. */
	public void onEmailVerified() {
		if (binding != null) {
			binding.dashboard.refreshHeader();
		}
	}

	/** A cloud sync ended: the header and the panels' data follow the synced data. */
	public void updateCloudSyncView() {
		if (binding != null) {
			binding.dashboard.refreshHeader();
			requestLatestVitalData();
		}
	}

	public void onCloudSyncCompleted() {
		// Same path as a finished pull: panels' apps and data refreshed, and the spinner stopped
		// unless a transfer is still running.
		refreshDashboard();
	}

	/** Starts the transfer DashboardActivity stored before asking for the BLE permission. */
	public void startDataTransfer(int equipmentId, String serialId, int userId, int category, int transferOption) {
		// -1: the scan lasts the equipment's own scan timeout (State.startScan3), as the first commit's callers pass
		transferring = MainController.getInstance(getActivity()).startEquipmentDataTransfer(equipmentId, serialId, userId, -1, null) == 0;
	}

	/** Resumes the first transfer left pending while the BLE permission was asked for. */
	public void startPendingTransfer() {
		if (dataTransferViewModel != null) {
			// Nothing happens before onCreate has set the view model.
			dataTransferViewModel.publishFirstPending();
		}
	}

	/** A web app or cloud sync result: the dashboard's web panels are built again on success. */
	public void updateWebViewPanel(int result, String applicationId) {
		// Only result 0 rebuilds the web panels, and only while a view exists.
		if (result == 0 && binding != null) {
			binding.dashboard.refreshPanels();
		}
	}

	public void refreshFabVisibility() {
		// The fab shown follows whether the dialog is currently showing.
		updateFabVisibility(isFabDialogShowing());
	}

	public void updateDashboardPanels() {
		if (binding != null) {
			binding.dashboard.refreshPanels();
		}
	}

	public void updateDashboardEquipment(int deviceID, String serial) {
		if (binding != null) {
			binding.dashboard.updateEquipment(deviceID, serial);
		}
	}

	public ArrayList getRegisteredEquipmentList() {
		// Assumes the view exists.
		return binding.dashboard.getRegisteredEquipmentList();
	}

	private static ArrayList getEquipmentSettingDataList(Context context){
		VitalDataManager dataManager = VitalDataManager.getInstance(context);
		EquipmentSettingCondition condition = new EquipmentSettingCondition();
		ArrayList<EquipmentSettingData> equipmentSettingDataList = null;

		// Build EquipmentSettingCondition.
		condition.setUserIndex(-1);
		condition.setSerialId(null);
		condition.setStatus(-1);
		final SparseArray<String> inputDeviceType = new SparseArray<>();
		inputDeviceType.put(0, null);
		inputDeviceType.put(4, null);
		condition.setDeviceTypes(inputDeviceType);

		try {
			equipmentSettingDataList = dataManager.getEquipmentSettingDataList(condition);
		} catch (IllegalArgumentException e) {
			DebugLog.error(TAG, "getEquipmentSettingDataList() : " + e.getMessage());
		} catch (SQLiteException e) {
			DebugLog.error(TAG, "getEquipmentSettingDataList() : " + e.getMessage());
		}

		return equipmentSettingDataList;
	}

	private int findFirstUnavailableIndex() {
		// Returns the 1-based position, in button order, of the first sonic or SpO2 type not yet
		// configured, or ECG type not configured whose device can communicate; -1 when none.
		int index = -1; // If all the functions are available, then return this value.
		long ocr = SettingManager.getInstance().getInputTypeValue(context, "typeOcr");
		long manual = SettingManager.getInstance().getInputTypeValue(context, "typeManual");
		long sound = SettingManager.getInstance().getInputTypeValue(context, "typeSonic");
		long ecg = SettingManager.getInstance().getInputTypeValue(context, "typeEcg");
		long spo2 = SettingManager.getInstance().getInputTypeValue(context, "typeSpO2");
		ArrayList<Long> values = new ArrayList<>();

		// Like createFloatingButtons, this hides buttons of disabled types as a side effect, and
		// it sorts the same way so positions match the built buttons.
		if (ocr != 0) {
			values.add(ocr);
		} else {
			if (ocrFab != null) {
				ocrFab.setVisibility(View.GONE);
			}
		}
		if (manual != 0) {
			values.add(manual);
		} else {
			if (manualFab != null) {
				manualFab.setVisibility(View.GONE);
			}
		}
		if (sound != 0) {
			values.add(sound);
		} else {
			if (sonicFab != null) {
				sonicFab.setVisibility(View.GONE);
			}
		}
		if (ecg != 0) {
			values.add(ecg);
		} else {
			if (ecgFab != null) {
				ecgFab.setVisibility(View.GONE);
			}
		}
		if (spo2 != 0) {
			values.add(spo2);
		} else {
			if (spo2Fab != null) {
				spo2Fab.setVisibility(View.GONE);
			}
		}

		int size = values.size();
		Long sortedSortArray[] = new Long[size];
		for (int i=0; i<values.size(); i++) {
			sortedSortArray[i] = values.get(i);
		}

		Arrays.sort(sortedSortArray, Collections.reverseOrder());

		for(int i = 0 ; i < size ; i++ ) {
			long deviceId = sortedSortArray[i];
			// With manual, sonic and OCR sorted in that order and sonic not configured, the result
			// is 2.
			if ((deviceId == sound) && !SettingManager.getInstance().isSonicConfigured(context)) {
				index = i + 1;
				return index;
			}
			if ((deviceId == ecg) && !SettingManager.getInstance().isEcgConfigured(context)) {
				// An unconfigured ECG counts only when the activity reports that its device can
				// communicate.
				if (dashboardActivity.isEcgDeviceCommunicationPossible()) {
					index = i + 1;
					return index;
				}
			}
			if ((deviceId == spo2) && !SettingManager.getInstance().isSpO2Configured(context)) {
				index = i + 1;
				return index;
			}
		}
		return index;
	}

	public void updatePanelInfo() {
		if (binding == null) {
			DebugLog.warn(TAG, "updatePanelInfo() : return FragmentBinding instance is null.");
			return;
		}
		// Panels are rebuilt first, then the fab visibility, since the enabled types may have
		// changed.
		binding.dashboard.updatePanels();
		// Update FAB buttons
		refreshFabVisibility();
		if(!isAnimating) {
			LinearLayout layout = fabMenuContainer.findViewById(R.id.main_fab_container);
			if (!(isAdded())) {
				DebugLog.warn(TAG, "updatePanelInfo() : Thread return. Fragment not attached to Activity.");
				return;
			}
			int number = Utility.getInputTypeCount(requireActivity());
			// If the number of enabled types matches the built buttons, the menu is left alone.
			if(number == layout.getChildCount()){
				return;
			}

			requireActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A built menu is collapsed, and the fade-out empties it, so the next opening
					// builds buttons for the new set of types.
					if (layout.getChildCount() != 0) {
						setFabMenuExpanded(false);
					}

					// The label text follows the activity's notification mode with the same
					// mapping as updateLabelState.
					int status = dashboardActivity.getNotificationMode();
					switch (status) {
						case 0:
							labelText.setText(getString(R.string.s1456));
							break;
						case 1:
							labelText.setText(getString(R.string.s4369));
							break;
						case 2:
							labelText.setText(getString(R.string.s3175));
							break;
						default:
							break;
					}
				}
			});
		}
	}

	public void refreshNewsInfo(){
		// Assumes initNewsInfo has run.
		newsInfoViewModel.refresh();
	}

	public boolean hasRegisteredPanels(){
		return binding.dashboard.hasPanels();
	}

	public boolean hasRegisteredDevices(){
		return binding.dashboard.hasDevices();
	}

	public void resetDashboard(){
		binding.dashboard.resetPanels();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the fragment's lifecycle, so back presses go to the activity's handler only
		// while this fragment is at least started.
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.trace(TAG, "handleOnBackPressed() Start");
				DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
				dashboardActivity.handleBackPressed();
				DebugLog.trace(TAG, "handleOnBackPressed() End");
			}
		};
		requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
		// Activity-scoped, so this view model outlives the fragment's view and is shared with
		// whatever else uses the same activity scope.
		dataTransferViewModel = (new ViewModelProvider(requireActivity())).get(DataTransferViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The image source is the drawable's resource id as a decimal string, which the getter
		// parses back in loadImageDrawable.
		String xi  = "<img src=" + R.drawable.ic_Iphone + ">";
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return loadImageDrawable(source);
			}
		};

		Spanned spanned = Html.fromHtml(xi, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
		// The title is set but the action bar is hidden at once, since the fragment uses its own
		// toolbar.
		ActionBar actionBar = getActionBarOrNull();
		if( actionBar != null ){
			actionBar.setTitle(spanned);
			actionBar.hide();
			actionBar.setDisplayShowCustomEnabled(false);
		}
		Utility.setActivityStatusBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.cachetteAppColor));

		// A restored state clears the panel cache, so panels are built again.
		if (savedInstanceState != null) {
			DashboardPanelCache.getInstance().clear();
		}
		// Inflate the fragment_tab_home.xml layout for state.
		binding = FragmentTabHomeBinding.inflate(inflater, container, false);
		// set view controller.
		viewController = new ViewController();
		binding.dashboard.setViewController(viewController);

		// A non-empty static panel list is replaced with an empty one.
		if (PanelSettingActivity.panelList != null && PanelSettingActivity.panelList.size() != 0) {
			PanelSettingActivity.panelList = new ArrayList<>();
		}

		FragmentActivity fActivity = getActivity();
		int flowId = -1;
		if (fActivity instanceof BaseActivity) {
			flowId = ((BaseActivity) fActivity).getFlowId();
		}
		// Flow 26 marks this as a first login for the dashboard view.
		if (flowId == 26) {
			binding.dashboard.setFirstLogin();
		}

		// The caution controller's instance is obtained here, before the notice observers read it.
		AppCautionController.getInstance();

		// The order matters: initNewsInfo sets ogscDashboard, initViews sets dashboardActivity and
		// the dialog views, and sharedViewModel must exist before observeViewModels.
		initNewsInfo();
		initViews();
		sharedViewModel = (new ViewModelProvider(requireActivity())).get(DashboardActivitySharedViewModel.class);
		initOgscCallback();
		observeViewModels();

		AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getContext());
		// Each of the two tracking events is sent only while its done flag is unset.
		if (!appManageSetting.isFirstTrackingDone()) {
			TrackingUtility.sendFirebaseEventOne();
		}
		if (!appManageSetting.isSecondTrackingDone()) {
			TrackingUtility.sendFirebaseEventTwo();
		}

		return binding.getRoot();
	}

	private Drawable loadImageDrawable(String source) {
		int resourceId =  Integer.parseInt(source);
		// Html image spans need explicit bounds to take up space, so the drawable gets its
		// intrinsic size.
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), resourceId, null);
		drawable.setBounds(0, 0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is dismissed so its window does not outlive the view, and binding is then set
		// to null, which the posted runnables check.
		sharedViewModel.clear();
		if (fabDialog != null) {
			if (fabDialog.isShowing()) {
				fabDialog.dismiss();
			}
			fabDialog = null;
		}

		// Release Ui binding
		binding = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the tap handlers stop calling the host after detachment.
		navigationCallbacks = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
		// With incomplete terms config, only pending notifications are shown and the rest of the
		// resume work is skipped.
		if (config == null || config.getAppTermsVersion() == null || config.getAppTermsUrl() == null) {
			if (config != null) {
				DebugLog.info(TAG, "regionalConfig.getAppTermsUrl() = "+config.getAppTermsUrl());
				DebugLog.info(TAG, "regionalConfig.getAppTermsVersion() = "+config.getAppTermsVersion());
			}
			BaseActivity activity = (BaseActivity)getActivity();
			activity.dispAllNotification(activity);
			return;
		}
		((DashboardActivity)getActivity()).setFlowId(3);

		// Migration (Execute when the flow is normal)
		moveMigrationFlow();

		// Refresh NewsInfo(bulletin) lists.
		newsInfoViewModel.refresh();

		// Panels and cooperating apps are refreshed on every resume, whether or not a data request
		// is pending.
		binding.dashboard.refreshPanels();
		binding.dashboard.refreshCooperateApps();
		CooperateAppItems.disconnectInactiveApps(getActivity());

		// The refresh, header, panel and tracking work runs only when no data request is pending.
		if(!binding.dashboard.isDataRequested) {
			if (Utility.isRefreshRequired(getActivity())) {
				MainController controller = MainController.getInstance(getActivity());
				controller.refresh();
			}

			binding.dashboard.refreshHeader();
			// A requested panel update is consumed here; otherwise a health journal panel state of
			// 1 also updates the panels.
			if (dashboardActivity.isPanelUpdateRequested()) {
				binding.dashboard.updatePanels();
				dashboardActivity.setNeedsRefresh(false);
			}
			else {
				if (dashboardActivity.healthConnectPanelState == 1) {
					binding.dashboard.updatePanels();
				}
			}
			// States 1 and 2 ask for the latest data and reset the state to 0.
			if (dashboardActivity.healthConnectPanelState == 1
					|| dashboardActivity.healthConnectPanelState == 2) {
				requestLatestVitalData();
				dashboardActivity.healthConnectPanelState = 0;
			}
			binding.dashboard.requestVitalData();
			((DashboardActivity) getActivity()).setFlowId(3);
			BaseActivity activity = (BaseActivity) getActivity();
			activity.dispAllNotification(activity);


			TrackingUtility.getInstance().sendScreenEvent(getActivity(), getActivity().getIntent());

			TrackingUtility.sendPanelOrderCheck();

			BrazeManager.getInstance(IxdadexConnectApplication.getAppContext()).refreshContentCards();
		}

		// Re-enables the buttons that disableFabsBriefly may have left off when the fragment left
		// before its 100 ms post ran.
		if (ocrFab != null) {
			ocrFab.setEnabled(true);
		}
		if (manualFab != null) {
			manualFab.setEnabled(true);
		}
		if (sonicFab != null) {
			sonicFab.setEnabled(true);
		}
		if (ecgFab != null) {
			ecgFab.setEnabled(true);
		}

		refreshFabVisibility();

		// The view model gets the list, which may be null when the query failed.
		ArrayList equipmentSettingList = getEquipmentSettingDataList(requireActivity());
		dataTransferViewModel.setEquipmentList(equipmentSettingList);

		updateMenuItems();

		// With panels present, the panel guide is shown; otherwise the add button and message are
		// hidden.
		if (ogscDashboard.binding.emptyPanelLayout.getVisibility() == View.GONE) {
			ogscDashboard.showPanelGuide();
		}
		else {
			ogscDashboard.binding.addPanelButton.setVisibility(View.GONE);
			ogscDashboard.binding.addPanelMessage.setVisibility(View.GONE);
		}

		TrackingUtility.sendPanelInfo(getContext());
		boolean isManual = false;

		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		// The no-device event is tracked once: it needs regional manual setting 1, an empty
		// registered list and an unset flag, and the flag is stored afterwards.
		if (regionalConfig.getManualInputSetting() == 1) {
			isManual = true;
		}

		ArrayList registeredList = Utility.getRegisteredEquipmentInfoList2(getContext());
		AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(getContext());
		if (isManual && registeredList.isEmpty() && !setting.isNoDeviceTracked()) {
			TrackingUtility.trackNoDevice();
			SettingManager.getInstance().setNoDeviceTracked(getContext(), true);
		}

		// A single-use executor runs the two tracking calls off the UI thread; shutdown lets the
		// task finish and accepts no new ones.
		ExecutorService trackingExecutor = Executors.newSingleThreadExecutor();
		trackingExecutor.submit(() ->	{
			DebugLog.info(TAG, "HomeFragment executorService tracking");
			TrackingUtility.sendTrackUserProfile(IxdadexConnectApplication.getAppContext());
			TrackingUtility.sendTrackingDeferred(IxdadexConnectApplication.getAppContext());
		});
		trackingExecutor.shutdown();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		AppManageSetting appSetting = SettingManager.getInstance().getAppManageSetting(getContext());
		// Only dashboard type 1029 passes the app bar's scroll offset on to the dashboard.
		if (appSetting.getDashboardType() == 1029) {
			AppBarLayout appBarLayout = binding.topBar.getRoot();
			appBarLayout.addOnOffsetChangedListener(
					new AppBarLayout.OnOffsetChangedListener() {
						@Override
						public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
							binding.dashboard.onOffsetChanged(verticalOffset);
						}
					});
		}

		toolbar = binding.topBar.toolbar;
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setNavigationIcon(null);
		Menu menu = toolbar.getMenu();
		if (menu != null) {
            // The information item gets a custom action view holding the badge; the settings,
            // introduction and data sync items start hidden, and updateSyncMenuVisibility later
            // shows the sync item.
            MenuItem menuItem = menu.findItem(R.id.action_menu_infomation);
            menuItem.setActionView(R.layout.menu_item_information);
            notificationItemView = menuItem.getActionView();
            notificationItemView.setOnClickListener(this::onNewsClick);
            menu.findItem(R.id.action_menu_setting).setVisible(false);
			menu.findItem(R.id.action_menu_introduction).setVisible(false);
			menu.findItem(R.id.action_menu_data_sync).setVisible(false);
		}

		// Both buttons open the panel settings screen, and a pull starts onPullToRefresh.
		ogscDashboard.binding.settingButton.setOnClickListener(this::openSettingDisplayPanel);
		ogscDashboard.binding.addPanelButton.setOnClickListener(this::openSettingDisplayPanel);
		ogscDashboard.binding.swipeRefresh.setOnRefreshListener(this::onPullToRefresh);
	}

	/**
	 * The host activity must implement this; onAttachContext2 enforces it.
	 */
	public interface NavigationHomeCallbacks {
		void onInformationTapped();

		void onNoticeTapped();
	}

	@Override
	public void onAttachContext2(Context context) {
		super.onAttachContext2(context);
		try {
			// A host that does not implement the callbacks fails attachment with a clear message.
			navigationCallbacks = (NavigationHomeCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationHomeCallbacks.");
		}
	}
}
