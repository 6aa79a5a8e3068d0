package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.FragmentTabOthersBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TabOthersAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * その他： 初期画面
 *
 */
public class TabOthersFragment extends BaseFragment {

    private static final String TAG = DebugLog.describeClass(TabOthersFragment.class);

    /**
     * The host activity must implement this, or onAttachContext2 throws ClassCastException.
     */
    public interface NavigationOtherCallbacks {
        void onNavigationOthersSelected(DrawerMenuItems itemType);
    }
    private NavigationOtherCallbacks callbacks;
    private FragmentTabOthersBinding binding;
    protected DashboardActivity activity;
    private ArrayList menuItems;

    public static TabOthersFragment newInstance() {
        TabOthersFragment fragment = new TabOthersFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While this fragment is at least started, back presses are routed to
        // DashboardActivity.onTabBackPressed. The cast assumes a DashboardActivity host.
        OnBackPressedCallback callback = new OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed(){
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");

                //DashboardActivityを呼ぶ
                ((DashboardActivity)getActivity()).onTabBackPressed();

                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        // Because the fragment is passed as lifecycle owner, the callback is removed automatically
        // when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);


        // Captured in onCreate. onCreateView dereferences it for the status bar color, so the host
        // must be a DashboardActivity.
        activity = (DashboardActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utility.setActivityStatusBarColor(activity, ContextCompat.getColor(activity.getApplicationContext(), R.color.common_setting));
        binding = FragmentTabOthersBinding.inflate(inflater, container, false);

        menuItems = DrawerMenuItems.getDefaultItems();
        TabOthersAdapter adapter = new TabOthersAdapter(getActivity(), menuItems);
        binding.listView.setAdapter(adapter);
        // The first row starts out checked.
        binding.listView.setItemChecked(0,true);
        binding.listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        View view = binding.getRoot();

        return view;
    }


    @Override
    public void onViewCreated ( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }

    public void selectItem(DrawerMenuItems itemType) {
        // Choosing OUTPUT_FILE leaves the previously checked row highlighted, but the callback
        // still fires.
        if (itemType != DrawerMenuItems.OUTPUT_FILE) {
            binding.listView.setItemChecked(menuItems.indexOf(itemType), true);
        }
        if (callbacks != null) {
            callbacks.onNavigationOthersSelected(itemType);
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Temporarily disables the list so rapid repeated taps are ignored.
        Utility.disableViewTemporarily(parent);
        DrawerMenuItems othersMenuItems = (DrawerMenuItems) menuItems.get(position);
        selectItem(othersMenuItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view binding. selectItem dereferences binding, so it must not run between
        // here and the next onCreateView.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so selectItem then skips the callback.
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.checkInformationDialog(4);
        baseActivity.dispAllNotification(baseActivity);
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);

        try {
            callbacks = (NavigationOtherCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationOtherCallbacks.");
        }
    }

    private void setupToolbar(View view) {
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_fragment);
        MaterialToolbar toolbar = appBarLayout.findViewById(R.id.common_top_bar);
        toolbar.setTitle(R.string.MSG_MY_MENU);
        toolbar.setNavigationIcon(null);
        //Set menu items visible = false
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            // findItem results are used without null checks, so the toolbar menu must contain all
            // six ids.
            menu.findItem(R.id.option_menu_home_register_userdata).setVisible(false);
            menu.findItem(R.id.option_menu_home_setting_cooperation).setVisible(false);
            menu.findItem(R.id.option_menu_home_setting_reminder).setVisible(false);

            menu.findItem(R.id.option_menu_home_check_all_once).setVisible(false);
            menu.findItem(R.id.option_menu_home_setting_refresh).setVisible(false);
            menu.findItem(R.id.option_menu_set_my_list).setVisible(false);
        }
    }

    private static String getLogTag() {
        return TAG;
    }
}
