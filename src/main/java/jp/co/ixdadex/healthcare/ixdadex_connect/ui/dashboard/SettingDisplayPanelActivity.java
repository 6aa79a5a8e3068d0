/*
 * Edits which panels the dashboard shows and in what order: the user drags rows, or opens
 * SettingDisplayMainPanelActivity to pick main panel codes. The launcher sends the adapter's
 * current main codes. A RESULT_OK reply tagged with 1234 passes the returned codes, together with
 * the current list, to the view model's reorderPanelData. The view model's load state refills the
 * adapter. Its save state, reached after the custom action bar button asks for a save, returns
 * RESULT_OK and finishes. onPause copies the list to the view model, and onResume asks it to
 * refresh index names.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ActivitySettingDisplayPanelBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ItemTouchHelperMoveCallback;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SettingDisplayPanelAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel.SettingDisplayPanelViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SettingDisplayPanelActivity extends BaseActivity implements ItemTouchHelperMoveCallback.ItemTouchListener {
    private static final String logTag = DebugLog.describeClass(SettingDisplayPanelActivity.class);

    private ActivitySettingDisplayPanelBinding binding;
    private SettingDisplayPanelViewModel viewModel;
    private SettingDisplayPanelAdapter adapter;

    /**
     * The launcher is registered in a field initializer, which runs during construction.
     * registerForActivityResult requires registration before the activity is started.
     */
    private final ActivityResultLauncher<Intent> mainPanelLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onMainPanelResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingDisplayPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The container is looked up both through the binding root and through the activity, and
        // both results are logged under "@@@". The activity-level lookup is the view that receives
        // the window insets.
        View main = binding.getRoot().findViewById(R.id.container);
        View main2 = findViewById(R.id.container);
        DebugLog.logDebugLogcat("@@@", "binding.getRoot() = " + binding.getRoot());
        DebugLog.logDebugLogcat("@@@", "main = " + main);
        DebugLog.logDebugLogcat("@@@", "main2 = " + main2);
        DebugLog.logDebugLogcat("@@@", "mActivity = " + mActivity);
        Utility.applyWindowInsetsWithActionBar(main2, mActivity, true);
        // setupRecyclerView runs before observeViewModel, so the adapter exists before any
        // observer can call setItems.
        viewModel = new ViewModelProvider(this).get(SettingDisplayPanelViewModel.class);

        setupActionBar();
        setupRecyclerView();
        setupClickListeners();
        observeViewModel();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            DebugLog.logErrorMessage(logTag, "actionBar is null");
            return;
        }
        // Adds a custom text button to the action bar. Its clicks arrive in the
        // customActionBarButtonClickEvent override below.
        createCustomActionBarTextButton(actionBar, 2131953648,
                2131100924, 2131166708);

        actionBar.setTitle(2131954140);
        actionBar.setHomeAsUpIndicator(2131231449);
        actionBar.setElevation(0.0f);

        // Unlike the main-panel screen, this screen shows the up arrow, using a custom indicator
        // icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        super.customActionBarButtonClickEvent();
        // Saves the list without its footer row. The screen closes only when getSaveState emits
        // afterwards.
        viewModel.saveDisplayPanelData(adapter.getNonFooterItems());
    }

    private void setupRecyclerView() {
        ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelperMoveCallback(this));
        dragHelper.attachToRecyclerView(binding.recyclerView);
        adapter = new SettingDisplayPanelAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    private void setupClickListeners() {
        binding.settingButton.setOnClickListener(this::onAddClick);
    }

    private void observeViewModel() {
        viewModel.getLoadState().observe(this, this::onPanelsChanged);
        viewModel.getSaveState().observe(this, this::onFinishRequested);
    }

    @Override
    public boolean isDraggable(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row can be dragged only where the adapter's isPinned returns true for the holder's
        // layout position.
        return adapter.isPinned(viewHolder.getLayoutPosition());
    }

    @Override
    public void onItemSelected(int position) {
        adapter.setFallbackPosition(position);
    }

    @Override
    public void onDragFinished() {
        adapter.setFallbackPosition(RecyclerView.NO_POSITION);
    }

    @Override
    public void onItemMoved(int srcPosition, int dstPosition) {
        adapter.moveItem(srcPosition, dstPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the list, without the footer, into the view model each time the screen leaves the
        // foreground. This includes the moment the main-panel screen is launched.
        viewModel.setDisplayPanelDataList(adapter.getNonFooterItems());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the main-panel screen.
        viewModel.updateIndexNames();
    }

    private void onAddClick(View view) {
        Intent intent = new Intent(this, SettingDisplayMainPanelActivity.class);
        // Sends the current main codes under "oc_index_mains", the key the child screen reads in
        // its onResume.
        intent.putIntegerArrayListExtra("oc_index_mains", adapter.getMainPanelCodes());
        mainPanelLauncher.launch(intent);
    }

    private void onPanelsChanged(Boolean loading) {
        adapter.setItems(viewModel.getDisplayPanelDataList());
    }

    /**
     * The emitted value is ignored. Any emission ends the screen with RESULT_OK and an empty
     * intent.
     */
    private void onFinishRequested(Boolean ignored) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void onMainPanelResult(ActivityResult result) {
        Intent intent = result.getData();
        // When the child finishes without setting a result intent, there is no data. That case is
        // only logged.
        if (intent == null) {
            DebugLog.logWarning(logTag, "intent isNull");
            return;
        }
        int requestCode = intent.getIntExtra("request_code_key", 0);
        // Both RESULT_OK and the 1234 marker set by returnResult must match. Any other reply is
        // ignored.
        if (result.getResultCode() == Activity.RESULT_OK && requestCode == 1234) {
            ArrayList<Integer> codes = intent.getIntegerArrayListExtra("oc_index_mains");
            // A reply without the codes extra is treated as an empty list instead of null.
            if (codes == null) {
                codes = new ArrayList<>();
            }
            // 追加したアイテムをリストに反映 : Add panels to list
            viewModel.reorderPanelData(codes, adapter.getNonFooterItems());
        }
    }
}
