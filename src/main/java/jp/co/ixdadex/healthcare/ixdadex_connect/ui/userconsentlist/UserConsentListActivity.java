/*
 * Shows the regional consent links as a list and opens HelpMenuActivity for the one tapped. The
 * view model supplies the action bar title and the link list as LiveData. The activity observes
 * both, feeding the list straight into the adapter's submitList. A tap resolves a title string
 * resource from the link's default URL value and, when one exists, starts the help screen with
 * that title and the link's localized URL.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.userconsentlist;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentLinkUrlConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ActivityUserConsentListBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UserConsentListActivity extends BaseActivity {

    private static final String TAG = DebugLog.describeClass(UserConsentListActivity.class);
    private ActivityUserConsentListBinding binding;
    private UserConsentListViewModel viewModel;
    private UserConsentListAdapter adapter;

    private void setAdapterListener() {
        adapter.setItemListener(this::onConsentLinkClick);
    }

    private void observeViewModel() {
        viewModel.getTitleLiveData().observe(this, this::setupTitle);
        // The method reference adapter::submitList reads adapter right away, so setupRecyclerView
        // must run first or this line throws a NullPointerException.
        viewModel.getAnchorLiveData().observe(this, adapter::submitList);
    }

    private void setupRecyclerView() {
        adapter = new UserConsentListAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
    }

    private void onConsentLinkClick(RegionalUserConsentLinkUrlConfig config) {
        // A null result means no matching resource; that case is only logged, and no screen opens.
        Integer titleResource = Utility.getStringResourceId(config.getDefaultLinkUrl());
        if (titleResource != null) {
            this.startHelpMenu(titleResource, config.getLocalizedUrl());
        } else {
            DebugLog.logErrorMessage(TAG, "initListeners() titleResource is null");
        }
    }

    private void startHelpMenu(int titleResource, String anchor) {
        final Intent intent = getIntent();
        boolean isUrlScheme = false;
        // is_urlscheme is copied from the intent that started this activity, and defaults to false
        // when absent, so the help screen inherits it.
        if (intent != null) {
            isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        }
        Intent intentHelp = new Intent(this, HelpMenuActivity.class);
        // Fixed help_menu and help_from_id values are sent with the title resource and with the
        // localized URL under url_anchor_info.
        intentHelp.putExtra("help_menu", 14);
        intentHelp.putExtra("help_from_id", 126);
        intentHelp.putExtra(HelpMenuActivity.EXTRA_TITLE_RES, titleResource);
        intentHelp.putExtra("url_anchor_info", anchor);
        intentHelp.putExtra("is_urlscheme", isUrlScheme);
        startActivity(intentHelp);
    }

    private void setupTitle(String title) {
        // Without an action bar the title is dropped and an error is logged.
        if (this.getSupportActionBar() == null){
            DebugLog.logErrorMessage(TAG, "setupTitle is null");
            return;
        }
        this.getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        binding = ActivityUserConsentListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        viewModel = new ViewModelProvider(this,
                UserConsentListViewModel.FACTORY)
                .get(UserConsentListViewModel.class);
        // The adapter must exist before observeViewModel and setAdapterListener use it.
        setupRecyclerView();
        observeViewModel();
        setAdapterListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the binding drops this activity's reference to the inflated view tree.
        binding = null;
    }
}
