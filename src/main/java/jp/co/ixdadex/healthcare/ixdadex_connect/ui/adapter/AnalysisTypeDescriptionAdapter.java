/*
 * Supplies a RecyclerView with one description row per analysis type, followed by a single
 * annotation row. The array constructor turns each type into a view-type-0 item and then appends
 * one view-type-1 item. getItemViewType feeds that value to onCreateViewHolder, which inflates the
 * matching binding. onBindViewHolder fills only description rows, looking up icon, description and
 * title resources for the row's type; annotation rows are shown as inflated.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DialogAnalysisAnnotationListItemBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DialogAnalysisDescriptionListItemBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class AnalysisTypeDescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used for the warnings below.
     */
    private final static String TAG = DebugLog.createTag(AnalysisTypeDescriptionAdapter.class);

    // view type 0: description item, view type 1: trailing annotation
    private ArrayList<DescriptionItem> items = new ArrayList<>();

    /**
     * Leaves items empty, so getItemCount is 0 and the list shows nothing.
     */
    public AnalysisTypeDescriptionAdapter() {

    }

    /**
     * For {3, 5} the list becomes [(3,0), (5,0), (-1,1)], so the count is 3. A null or empty array
     * logs a warning and leaves the list empty, with no annotation row. A null element throws
     * NullPointerException when it is unboxed into the int field.
     */
    public AnalysisTypeDescriptionAdapter(Integer[] analysisType) {
        if (analysisType == null || analysisType.length <= 0) {
            DebugLog.logWarn(TAG, "AnalysisTypeDescriptionAdapter() analysisType is null or empty");
            return;
        }

        for (Integer t : analysisType) {
            this.items.add(new DescriptionItem(t, 0));
        }
        this.items.add(new DescriptionItem(-1, 1));
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets an annotation holder. Items are built only with 0 or 1.
        if (viewType == 0) {
            return new AnalysisTypeDescriptionDataItemVH(DialogAnalysisDescriptionListItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        else {
            return new AnalysisTypeAnnotationDataItemVH(DialogAnalysisAnnotationListItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            DebugLog.logWarn(TAG, "onBindViewHolder() DescriptionDataItemList is empty");
            return;
        }

        // The cast below is valid because a view type of 0 always yields a description holder in
        // onCreateViewHolder.
        DescriptionItem data = items.get(position);
        if (data.viewType == 0) {
            // resources: [0] icon, [1] description, [2] title
            Integer[] res = EcgUtil.ANALYSIS_TYPE_RESOURCES.get(data.analysisType);
            // When the type has no resource entry, the holder's views are left as they were.
            if (res != null) {
                int icon = res[0];
                int desc = res[1];
                int title = res[2];

                AnalysisTypeDescriptionDataItemVH vh = ((AnalysisTypeDescriptionDataItemVH) holder);
                vh.binding.iconImage.setImageResource(icon);
                vh.binding.descriptionText.setText(desc);
                vh.binding.titleText.setText(title);
            }
        }
    }



    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Pairs an analysis type with its row kind. The annotation row uses -1 as its type, which
     * onBindViewHolder never reads.
     */
    static class DescriptionItem {
        int analysisType;
        int viewType;

        DescriptionItem(int analysisType, int viewType) {
            this.analysisType = analysisType;
            this.viewType = viewType;
        }
    }

    /**
     * Keeps the row binding so onBindViewHolder can set the icon and texts without new lookups.
     */
    public static class AnalysisTypeDescriptionDataItemVH extends RecyclerView.ViewHolder {
        private final DialogAnalysisDescriptionListItemBinding binding;

        public AnalysisTypeDescriptionDataItemVH(DialogAnalysisDescriptionListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }

    /**
     * Keeps the annotation binding; nothing in this adapter reads it after creation.
     */
    public static class AnalysisTypeAnnotationDataItemVH extends RecyclerView.ViewHolder {
        private final DialogAnalysisAnnotationListItemBinding binding;

        public AnalysisTypeAnnotationDataItemVH(DialogAnalysisAnnotationListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }
}
