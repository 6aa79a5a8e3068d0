/*
 * Lets the user reorder a list of panel codes by dragging, and returns the chosen order to the
 * screen that launched it. onResume reads the "oc_index_mains" list from the launching intent and
 * passes it to the view model, whose loading LiveData then triggers an adapter refill. onPause
 * hands the adapter's current order back to the view model. The done button, the home item and
 * back press all ask the view model to save. When the saved-order LiveData emits, returnResult
 * sends the codes with RESULT_OK and finishes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.ActivitySettingDisplayMainPanelBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ItemTouchHelperMoveCallback;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SettingDisplayMainPanelAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel.SettingDisplayMainPanelViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SettingDisplayMainPanelActivity extends BaseActivity implements ItemTouchHelperMoveCallback.ItemTouchListener {
    private static final String logTag = DebugLog.describeClass(SettingDisplayMainPanelActivity.class);

    private ActivitySettingDisplayMainPanelBinding binding;
    private SettingDisplayMainPanelViewModel viewModel;
    private SettingDisplayMainPanelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingDisplayMainPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        View main = binding.getRoot().findViewById(2131362400);
        Utility.applyWindowInsetsWithActionBar(main, mActivity, true);
        // The adapter is created in setupRecyclerView before observeViewModel runs. This order
        // matters because an observer can fire as soon as it is registered, and both observers use
        // the adapter or the view model.
        viewModel = new ViewModelProvider(this).get(SettingDisplayMainPanelViewModel.class);

        setupActionBar();
        setupRecyclerView();
        setupClickListeners();
        observeViewModel();
        registerBackCallback();
    }

    /**
     * Without an action bar, title setup is skipped and the absence is logged. The up arrow is
     * hidden, but android.R.id.home is still handled in onOptionsItemSelected.
     */
    private void setupActionBar() {
        if (getSupportActionBar() == null) {
            DebugLog.logErrorMessage(logTag, "actionBar is null");
            return;
        }
        setupNavigationWithTitle(getString(2131954630));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home does not finish the screen directly. It only starts a save, and the screen closes
        // later in returnResult once the saved order is observed.
        if (item.getItemId() == android.R.id.home) {
            viewModel.saveDisplayPanelData(adapter.getNonDividerItems());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerBackCallback() {
        // The enabled callback replaces the default back behavior, so back never closes the screen
        // on its own. It only starts the save whose result closes it.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {

                viewModel.saveDisplayPanelData(adapter.getNonDividerItems());
            }
        };
        // The callback is registered with this activity as its lifecycle owner, so the dispatcher
        // drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void setupRecyclerView() {
        // The move callback reports drag events to this activity through ItemTouchListener, and
        // the methods below forward them to the adapter.
        ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelperMoveCallback(this));
        dragHelper.attachToRecyclerView(binding.recyclerView);
        adapter = new SettingDisplayMainPanelAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    private void setupClickListeners() {
        binding.settingButton.setOnClickListener(this::onDoneClick);
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::onPanelsChanged);
        viewModel.getSavedOrder().observe(this, this::returnResult);
    }

    private void onDoneClick(View view) {
        viewModel.saveDisplayPanelData(adapter.getNonDividerItems());
    }

    /**
     * The Boolean is not read. Any emission reloads the adapter from the view model's current
     * list.
     */
    private void onPanelsChanged(Boolean loading) {
        adapter.setItems(viewModel.getDisplayPanelList());
    }

    /**
     * Puts the ordered codes under the same key they arrived with, plus the marker 1234 under
     * request_code_key. SettingDisplayPanelActivity checks that marker before it accepts the
     * result.
     */
    private void returnResult(ArrayList<Integer> codes) {
        Intent returnIntent = new Intent();
        returnIntent.putIntegerArrayListExtra("oc_index_mains", codes);
        returnIntent.putExtra("request_code_key", 1234);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean isDraggable(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return adapter.isValidPosition(viewHolder.getLayoutPosition());
    }

    @Override
    public void onItemSelected(int position) {
        // Stores the picked position in the adapter as a fallback while a drag is in progress.
        // onDragFinished clears it with NO_POSITION.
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
        // Hands the adapter's current order, without dividers, to the view model each time the
        // screen leaves the foreground.
        viewModel.updatePanelOrder(adapter.getNonDividerItems());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first. A missing extra becomes an empty list, so
        // initPanelList never receives null.
        ArrayList<Integer> codes = getIntent().getIntegerArrayListExtra("oc_index_mains");
        if (codes == null) {
            codes = new ArrayList<>();
        }
        viewModel.initPanelList(codes);
    }
}
