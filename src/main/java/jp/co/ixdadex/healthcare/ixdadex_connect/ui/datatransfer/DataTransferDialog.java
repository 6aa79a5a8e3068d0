/*
 * Shows the transfer list in a full-width dialog and ties it to a ViewModel scoped to the host
 * activity, so its state outlives the dialog. Once the view exists, the window and list are set
 * up, click handlers and a transfer callback on DashboardActivity are installed, and the
 * ViewModel's LiveData is observed. New transfer lists refill the adapter, positions redraw single
 * rows, and equipment lists go to buildTransferList. Callback events are moved to the UI thread
 * before they reach the ViewModel. Resuming turns on queue mode and suppresses app notifications,
 * and dismissing stops transfers and undoes both.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DialogDataTransferBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DataTransferDialog extends DialogFragment {
    private static final String TAG = DebugLog.describeClass(DataTransferDialog.class);
    /**
     * Created with the fragment rather than its view, so the same adapter is reattached to each
     * new RecyclerView after the view is recreated.
     */
    private final DataTransferListAdapter adapter = new DataTransferListAdapter();
    /**
     * Valid only between onCreateView and onDestroyView, and null outside that span.
     */
    private DialogDataTransferBinding binding;
    /**
     * Set in onCreate from the activity-scoped provider, so anything else asking the same activity
     * for this ViewModel type gets the same instance.
     */
    private DataTransferViewModel viewModel;
    /**
     * Does nothing unless the host is DashboardActivity; onDismiss undoes the registration by
     * passing null.
     */
    private void registerTransferCallback() {
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setDataTransferCallback(new DataTransferCallback() {

                // Runs on the UI thread and reaches the ViewModel through the static accessor,
                // which reads the field at call time.
                private void postTransferResult(int currentRegistrationId, String currentTransferId, ResultInfo info) {
                    getViewModel(DataTransferDialog.this).onTransferResult(currentRegistrationId, currentTransferId, info);
                }

                private void postTransferStatus(int currentRegistrationId, String currentTransferId, int status) {
                    getViewModel(DataTransferDialog.this).updateItemProgress(currentRegistrationId, currentTransferId, status);
                }

                @Override
                public void onTransferResult(int currentRegistrationId, String currentTransferId, ResultInfo info) {
                    // If the fragment is detached when the event arrives, getActivity() is null
                    // and the event is dropped instead of posted.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> postTransferResult(currentRegistrationId, currentTransferId, info));
                    }
                }

                @Override
                public void onTransferStatus(int currentRegistrationId, String currentTransferId, int status) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> postTransferStatus(currentRegistrationId, currentTransferId, status));
                    }
                }

            });
        }
    }

    /**
     * Needs binding to be inflated; it wires the close icon, row taps and the start-all text, then
     * registers the transfer callback.
     */
    private void setupListeners() {
        binding.imageView.setOnClickListener(this::onCloseClick);
        adapter.setItemListener(this::onItemClick);
        binding.bodyText.setOnClickListener(this::onStartTransferClick);
        registerTransferCallback();
    }

    /**
     * The observers are bound to the view lifecycle, so they detach with the view and are added
     * again with each new one. Position values go straight to notifyItemChanged, which is how a
     * row is redrawn when its item changes in place, because the identity-based diff never reports
     * that.
     */
    private void observeViewModel() {
        viewModel.getTransferListData().observe(getViewLifecycleOwner(), this::updateItems);
        viewModel.getPositionData().observe(getViewLifecycleOwner(), adapter::notifyItemChanged);
        viewModel.getEquipmentListData().observe(getViewLifecycleOwner(), viewModel::buildTransferList);
    }

    private void setupRecyclerView() {
        binding.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        binding.recyclerView.setAdapter(adapter);

        // A divider is added only when the drawable resolves; a null result leaves the list
        // without dividers.
        Drawable divider = ResourcesCompat.getDrawable(this.getResources(), R.drawable.line, null);
        if (divider != null) {
            DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(divider);
            binding.recyclerView.addItemDecoration(dividerItemDecoration);
        }
        // With no item animator, notifyItemChanged replaces row content without the default change
        // animation.
        binding.recyclerView.setItemAnimator(null);
    }

    private void configureDialogWindow() {
        // The window is resized only when a Dialog exists; the style comes from getTheme, and this
        // layout forces full width with the height fitted to the content.
        if (getDialog() != null) {
            //noinspection DataFlowIssue
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setupRecyclerView();
    }

    //
    //  EVENT HANDLER
    //
    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Starts the tapped item's transfer first, then records its position as the ViewModel's
     * current index.
     */
    private void onItemClick(int pos, DataTransferItem item) {
        viewModel.startTransfer(item);
        viewModel.setCurrentIndex(pos);
    }

    private void onStartTransferClick(View v) {
        Utility.disableViewTemporarily(v);
        viewModel.startTransferAll();
    }

    /**
     * The start-all text is shown only for two or more items, so an empty or single-item list
     * hides it.
     */
    private void updateItems(List<DataTransferItem> data) {
        adapter.submitList(data);
        if (data.size() > 1) {
            binding.bodyText.setVisibility(View.VISIBLE);
        } else {
            binding.bodyText.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor for the anonymous callback; it returns null if called before onCreate has
     * set the field.
     */
    static DataTransferViewModel getViewModel(DataTransferDialog dataTransferDialog) {
        return dataTransferDialog.viewModel;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    //
    //  SYSTEM METHOD
    //
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same ViewModel survives dismissal and recreation of this
        // dialog.
        viewModel = new ViewModelProvider(requireActivity()).get(DataTransferViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogDataTransferBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold on to the destroyed view hierarchy.
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        viewModel.stopAllTransfers();
        viewModel.setQueueMode(false);
        viewModel.publishCurrentItem();
        AppNotificationController.getInstance().setSuppressed(false);
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setDataTransferCallback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.setQueueMode(true);
        AppNotificationController.getInstance().setSuppressed(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureDialogWindow();
        setupListeners();
        observeViewModel();
    }

}
