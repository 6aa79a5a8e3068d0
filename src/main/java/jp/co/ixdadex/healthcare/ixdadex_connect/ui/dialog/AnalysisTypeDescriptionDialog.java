/*
 * Shows a dialog fragment listing descriptions of the analysis types passed to newInstance. The
 * types travel in the fragment arguments under "key_param". onCreateView reads them back, builds
 * the adapter and inflates the layout, then onViewCreated attaches the adapter to the list and
 * wires the close button to dismiss. onCreateDialog removes the title, disables dismissal by
 * outside touch and, once the dialog shows in landscape, sets a fixed window size.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DialogAnalysisTypeDesicriptionBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.AnalysisTypeDescriptionAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class AnalysisTypeDescriptionDialog extends TutorialDialogFragment {
    private final static String TAG = DebugLog.createTag(AnalysisTypeDescriptionDialog.class);

    private DialogAnalysisTypeDesicriptionBinding binding;
    /**
     * Types read from the arguments in onCreateView; may be null if the bundle lacks the key.
     */
    private Integer[] analysisTypes;
    /**
     * Created in onCreateView and attached in onViewCreated, so onCreateView must run first.
     */
    private AnalysisTypeDescriptionAdapter adapter = null;

    /**
     * Stores the array as a Serializable in the arguments bundle, so it is restored with the
     * fragment.
     */
    public static AnalysisTypeDescriptionDialog newInstance(Integer[] analysisType) {
        AnalysisTypeDescriptionDialog fragment = new AnalysisTypeDescriptionDialog();
        Bundle args = new Bundle();
        args.putSerializable("key_param", analysisType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns {-1} only when the fragment has no arguments bundle; the adapter then builds a -1
     * row plus the annotation row. If a bundle exists but lacks the key, getSerializable gives
     * null, and the adapter logs a warning and shows no rows.
     */
    private Integer[] readArgument(String key) {
        Integer[] defArr = {-1};
        Bundle arguments = getArguments();
        if (arguments != null) {
            return (Integer[]) arguments.getSerializable(key);
        }

        return defArr;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        // The window is captured now, and its size is applied in onShow, after the dialog is
        // displayed.
        Window dialogWindow = dialog.getWindow();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialogWindow != null) {
                    // in landscape, give the dialog a fixed size
                    int orientation = dialogWindow.getWindowManager().getDefaultDisplay().getRotation();
                    if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {

                        DebugLog.logDebug(TAG, "onShow() rotation");
                        WindowManager.LayoutParams params = dialogWindow.getAttributes();
                        params.width = (int)EcgUtil.dpToPx(dialogWindow.getContext(), 343);
                        params.height = (int)EcgUtil.dpToPx(dialogWindow.getContext(), 262);
                        dialogWindow.setAttributes(params);
                    }
                }
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated detached; the fragment framework adds the returned root view.
        binding = DialogAnalysisTypeDesicriptionBinding.inflate(inflater, container, false);

        analysisTypes = readArgument("key_param");
        adapter = new AnalysisTypeDescriptionAdapter(analysisTypes);

        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the destroyed view hierarchy is not held after the view goes away.
        binding = null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so both binding and adapter are set by this point.
        binding.itemList.setAdapter(adapter);
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
    }


    /**
     * Dismissal happens only through this button, since touching outside the dialog does not
     * cancel it.
     */
    private void onCloseClick(View v) {
        dismiss();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
