/*
 * Hosts the side navigation drawer: a ListView of DrawerMenuItems built in onCreateView, wired to
 * a DrawerLayout and action-bar toggle in setUp, and reporting choices to the attached activity
 * through NavigationDrawerCallbacks. Taps go to selectItem. While the drawer is open, only
 * OUTPUT_FILE is reported at once; other choices are checked, and onDrawerClosed then reports the
 * checked row. Each open rebuilds the rows through reloadMenuItems and checks the previous item
 * again. setUp must run after onCreateView and before any configuration or options-menu events
 * reach the fragment, because those handlers use the toggle it creates.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.NavigationDrawerMenuAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer.BadgeDrawerArrowDrawable;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ドロワーメニュー表示
 */
public class NavigationDrawerFragment extends BaseFragment {

	/**
	 * ドロワーメニュー通知リスナ
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * 選択したメニューを通知する
		 * 
		 * @param menuItem
		 *            選択したメニュー
		 */
		void onNavigationDrawerItemSelected(DrawerMenuItems menuItem);
	}

	/**
	 * メニュー一覧
	 */
	private ArrayList<DrawerMenuItems> menuItems;

	/**
	 * ドロワーレイアウト
	 */
	private DrawerLayout drawerLayout;

	/**
	 * ドロワービュー
	 */
	private View drawerView;

	/**
	 * メニューリスト表示
	 */
	private ListView drawerListView;

	/**
	 * メニューアダプター
	 */
	private NavigationDrawerMenuAdapter menuAdapter;

	/**
	 * ドロワーメニューコールバックリスナ
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * ドロワーアクション
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * ドロワーメニュー操作の学習済みフラグ
	 */
	private boolean userLearnedDrawer;

	/**
	 * ドロワーメニュー状態のプリファレンスキー
	 */
	private final static String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * ドロワーメニュー状態の保存キー
	 */
	private final static String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * ドロワーメニューを選択する
	 * 
	 * @param menuItemId
	 *            選択するメニューID
	 */
	public void selectItem(DrawerMenuItems menuItemId) {
		// Calls made before onCreateView has built the list do nothing, so neither the check nor
		// the callback happens.
		if (drawerListView != null) {

			// OUTPUT_FILE gets no check mark, so the row checked before it stays checked and is
			// what onDrawerClosed later reports.
			if (menuItemId != DrawerMenuItems.OUTPUT_FILE) {
				drawerListView.setItemChecked(menuItems.indexOf(menuItemId),
						true);
			}
			// While the drawer is open, only OUTPUT_FILE is reported here. Closing the drawer runs
			// onDrawerClosed, which reports the checked row.
			if (isDrawerOpen()) {
				if (menuItemId == DrawerMenuItems.OUTPUT_FILE && callbacks != null) {
					callbacks.onNavigationDrawerItemSelected(menuItemId);
				}
				// Redraws the rows after the checked position changed, then closes the drawer,
				// which leads to onDrawerClosed.
				menuAdapter.notifyDataSetChanged();
				closeDrawer();
			} else {
				// With the drawer already shut no close event follows, so the item is reported
				// straight away, OUTPUT_FILE included.
				if (callbacks != null) {
					callbacks.onNavigationDrawerItemSelected(menuItemId);
				}
			}
		}
	}

	/**
	 * メニュー項目を選択する
	 * 
	 * @param itemId
	 *            選択するメニュー項目
	 */
	public void checkItem(DrawerMenuItems itemId) {
		// リストが生成されていればメニュー項目を選択する
		if (menuItems != null && drawerListView != null) {
			// Items not in the current list, such as OUTPUT_FILE, give -1 and leave the check
			// unchanged; unlike selectItem, this never notifies callbacks.
			int position = menuItems.indexOf(itemId);
			if (position != -1) {
				drawerListView.setItemChecked(position, true);
			}
		}
	}

	/**
	 * ドロワーメニューを閉じる
	 */
	public void closeDrawer() {
		// Before setUp the layout is null and the call does nothing.
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
	}

	/**
	 * メニュー項目を再生成する
	 */
	public void reloadMenuItems() {
		// The checked position and item are kept so they can be restored after the list is rebuilt.
		int position = drawerListView.getCheckedItemPosition();
		// The checked position is used directly as an index into the old list, so a row must be
		// checked when this runs.
		DrawerMenuItems checkedItem = menuItems.get(position);
		// When the checked row is OUTPUT_FILE, the method returns before rebuilding and leaves the
		// list and adapter as they are.
		if (checkedItem == DrawerMenuItems.OUTPUT_FILE) {
			return;
		}
		// The new list can differ in length from the old one, because CONNECTAPPS and CLOUD depend
		// on the current configuration; a new adapter is attached so the rows match it.
		menuItems = DrawerMenuItems.getDefaultItems();
		drawerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						
						Utility.onViewClicked(parent);
						// タップした項目を通知する
						selectItem(menuItems.get(position));
					}
				});
		menuAdapter = new NavigationDrawerMenuAdapter(
				getActivity().getBaseContext(), menuItems);
		drawerListView.setAdapter(menuAdapter);
		// The previously checked item is checked again at its new position. If it is gone and the
		// list shrank past the old position, the last row is checked instead.
		int newPosition = menuItems.indexOf(checkedItem);
		// Example: if old position 9's item is gone and the new count is 8, the second branch
		// checks row 7; if old position 2's item is gone, row 2 stays checked, now holding
		// whatever item moved there.
		if (newPosition != -1) {
			drawerListView.setItemChecked(newPosition, true);
		} else if (position + 1 > menuAdapter.getCount() && position != 0) {
			drawerListView.setItemChecked(menuAdapter.getCount() - 1, true);
		} else {
			drawerListView.setItemChecked(position, true);
		}

	}

	/**
	 * ドロワーメニューが開いているか
	 * 
	 * @return true 開いている<br>
	 *         false 閉じている
	 */
	public boolean isDrawerOpen() {
		// False until setUp has supplied the layout.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	/**
	 * ドロワーメニューを設定する
	 * 
	 * @param fragmentId
	 *            メニューを生成するフラグメントID
	 * @param drawerLayout
	 *            ドロワーレイアウト
	 * @param showBadge
	 *            メニューにバッジを表示するか
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout,
			boolean showBadge) {
		// drawerView is the drawer pane found in the activity by fragmentId; isDrawerOpen and
		// closeDrawer test and close this view.
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// DrawerLayoutに影の画像を設定する
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		// アクションバーのアイコンクリックイベント
		ActionBar actionBar = getActionBarOrNull();
		// Without an action bar the home icon is not set up, but the toggle is still created and
		// registered.
		if (actionBar != null) {
			// アクションバーのリターンアイコン表示をする
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// ドロワーメニュー制御のための設定
		drawerToggle = new ActionBarDrawerToggle(getActivity(),
				drawerLayout, R.string.msg0020234,/*
												 * ナビゲーション ドロワーを開く
												 */
				R.string.msg0020235 /* ナビゲーション ドロワーを閉じる */) {
			@Override
			public void onDrawerOpened(View drawerView) {
				// The menu is rebuilt before the toggle's own open handling runs, while attached.
				if (isAdded()) {
					reloadMenuItems();
				}
				super.onDrawerOpened(drawerView);
				// After the toggle's own handling the fragment may be detached, and getActivity is
				// used below only while it is attached.
				if (!isAdded()) {
					return;
				}

				// Only the first open after onCreate read false enters here; the field becomes
				// true, so later opens skip the preference write.
				if (!userLearnedDrawer) {
					userLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, false)
							.apply();
				}

				// Asks the activity to rebuild its options menu for the open drawer.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {

					return;
				}

				getActivity().invalidateOptionsMenu();
				// Every close reports the checked row, including closes started by selectItem, so
				// a choice made while the drawer is open reaches the activity once it shuts.
				if (callbacks != null) {
					callbacks.onNavigationDrawerItemSelected(menuItems
							.get(drawerListView.getCheckedItemPosition()));
				}
			}
		};

		// ドロワーメニューにバッジ表示の設定
		BadgeDrawerArrowDrawable drawerArrowDrawable = new BadgeDrawerArrowDrawable(
				getActivity());
		// The badge on the drawer icon is set once per setUp call from showBadge.
		drawerArrowDrawable.setBadgeVisible(showBadge);
		drawerToggle.setDrawerArrowDrawable(drawerArrowDrawable);

		// ドロワーメニュー制御に必要なFragmentの準備が完了したらハンバーガーマークを表示する
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posting defers syncState until the layout has run, so the icon matches the
				// drawer's actual open or closed state.
				drawerToggle.syncState();
			}
		});

		// Registering the toggle routes drawer open and close events to the overrides above.
		this.drawerLayout.addDrawerListener(drawerToggle);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the fragment receive options-menu callbacks, so onOptionsItemSelected can pass home
		// taps to the toggle.
		setHasOptionsMenu(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Requires setUp to have created the toggle first.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// A missing key reads as true, so the first-open write in onDrawerOpened runs only if
		// false was stored earlier.
		userLearnedDrawer = sp
				.getBoolean(PREF_USER_LEARNED_DRAWER, true); // isDefault

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The initial rows come from getDefaultItems as the configuration stands now;
		// reloadMenuItems replaces them on each open.
		menuItems = DrawerMenuItems.getDefaultItems();
		drawerListView = (ListView) inflater.inflate(R.layout.drawer_menu,
				container, false);
		drawerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						
						Utility.onViewClicked(parent);
						// タップした項目を通知する
						selectItem(menuItems.get(position));
					}
				});

		menuAdapter = new NavigationDrawerMenuAdapter(getActivity().getBaseContext(), menuItems);
		drawerListView.setAdapter(menuAdapter);
		// getDefaultItems always puts HOME in row 0, so HOME starts checked and onDrawerClosed has
		// a row to report.
		drawerListView.setItemChecked(0, true);
		return drawerListView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener stops selectItem and onDrawerClosed from reporting after detach;
		// both check it for null.
		callbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the tap when it handles the home item; the branch below runs only
		// when it does not.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == android.R.id.home) {
			// drawerListView, the view returned from onCreateView, is used here as the drawer
			// child to test and open.
			if (drawerLayout.isDrawerOpen(drawerListView)) {

				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(drawerListView);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the checked row under STATE_SELECTED_POSITION, or -1 when nothing is checked.
		outState.putInt(STATE_SELECTED_POSITION,
				drawerListView.getCheckedItemPosition());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement NavigationDrawerCallbacks; otherwise attaching
			// fails with a ClassCastException carrying this message.
			callbacks = (NavigationDrawerCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}	
}
