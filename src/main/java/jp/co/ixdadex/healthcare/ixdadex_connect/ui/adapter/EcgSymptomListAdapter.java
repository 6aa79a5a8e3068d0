/*
 * Builds a non-clickable list of symptom rows from ECG result codes, each row showing an icon and
 * a label. At construction each code is matched against one of two EcgUtil flag tables, chosen by
 * category, and turned into a SymptomItem. Codes with no match produce no row. During getView the
 * "searching" label can be replaced by caller-supplied text, and after layout the text height is
 * pinned to its measured height.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EcgSymptomListAdapter extends BaseAdapter {

    private static final String TAG;
    private Context context;
    private ArrayList items;
    private final LayoutInflater inflater;
    private final String emptyText;
    private final int category;

    public EcgSymptomListAdapter(Context context, ArrayList result, String emptyText, int category) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.category = category;
        // Runs after context, inflater and category are set, because buildItems reads both
        // category and context.
        this.items = (ArrayList) buildItems(result);
        this.emptyText = emptyText;
    }

    /**
     * In each table row, column 2 holds the result code, column 0 the icon resource and column 1
     * the string resource. The first matching row wins, and its label is resolved to text right
     * away.
     */
    private ArrayList<SymptomItem> buildItems(ArrayList result){
        ArrayList<SymptomItem> symptomResults = new ArrayList<>();
        for (int resultType : (ArrayList<Integer>) result) {
            int[][] flagResource;
            // Only category 1 uses flagResourceTable; 0 and any other value use
            // alternateFlagResourceTable.
            switch (category) {
                case 0:
                    flagResource = EcgUtil.alternateFlagResourceTable;
                    break;
                case 1:
                    flagResource = EcgUtil.flagResourceTable;
                    break;
                default:
                    flagResource = EcgUtil.alternateFlagResourceTable;
            }
            for (int i = 0; i < flagResource.length; i++) {
                if (resultType == flagResource[i][2]) {
                    symptomResults.add(new SymptomItem(flagResource[i][0], context.getString(flagResource[i][1])));
                    break;
                }
            }
        }
        return symptomResults;
    }

    @Override
    public int getCount() {
        // Both branches give items.size(); an empty result list shows no rows.
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object for callers.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_symptom, parent, false);
        }

        if (!items.isEmpty()) {
            final TextView textView = (TextView) convertView.findViewById(R.id.txt_result);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_icon);

            int imageId = SymptomItem.iconOf((SymptomItem) items.get(position));
            String text = SymptomItem.labelOf((SymptomItem) items.get(position));

            imageView.setImageResource(imageId);

            final int minHeight = (int) convertView.getResources().getDimension(R.dimen.ecg_adapter_symptom_text_height);

            // The "searching" label is shown as emptyText when that is non-empty. Its height is
            // fixed to the measured height and never to minHeight.
            if (TextUtils.equals(text, convertView.getResources().getString(R.string.ecg_symptom_searching))) {
                text = !TextUtils.isEmpty(emptyText) ? emptyText : text;
                textView.setText(text);
                // Runs once after the next layout pass, then removes itself, so each bind adds one
                // listener.
                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int currentHeight = textView.getMeasuredHeight();

                        ViewGroup.LayoutParams params = textView.getLayoutParams();
                        params.height = currentHeight;
                        textView.setLayoutParams(params);

                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                return convertView;
            }

            textView.setText(text);
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int currentHeight = textView.getMeasuredHeight();

                    ViewGroup.LayoutParams params = textView.getLayoutParams();
                    // A single row is forced to the ecg_adapter_symptom_text_height dimension;
                    // with more rows each keeps its own measured height.
                    params.height = items.size() == 1 ? minHeight : currentHeight;
                    textView.setLayoutParams(params);

                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list reacts to no taps or selection.
        return false;
    }

    private static class SymptomItem {

        int iconResId;
        String label;

        SymptomItem(int id, String text) {
            this.iconResId = id;
            this.label = text;
        }

        static int iconOf(SymptomItem item) {
            return item.getIconResId();
        }

        static String labelOf(SymptomItem item) {
            return item.getLabelText();
        }

        private int getIconResId() {
            return iconResId;
        }

        private String getLabelText() {
            return label;
        }
    }

    static {
        TAG = DebugLog.describeClass(EcgSymptomListAdapter.class);
    }
}
