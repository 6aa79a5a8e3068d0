/*
 * Shows a list of sensitivity labels, checking the row whose label equals the label for the
 * current sensitivity and marking the row whose label equals a default string from resources. The
 * constructor computes the selected label once with EcgUtil.getSensitivityString. getView compares
 * each row's text with it and with the default using TextUtils.equals.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 心拍感度リストのアダプター
 *
 */
public class SensitivityListAdapter extends BaseAdapter {
    private static final String TAG = DebugLog.describeClass(SensitivityListAdapter.class);

    private final LayoutInflater inflater;
    private List               items = null;
    private String               selectedValue = "";

    /**
     * コンストラクタ
     * @param context Context
     * @param selectItems List<String>
     * @param sensitivity int
     */
    public SensitivityListAdapter(Context context, List<String> selectItems, int sensitivity) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = selectItems;
        // The int setting is turned into the same display text as the list entries, because rows
        // are matched by text, not by number.
        this.selectedValue = EcgUtil.getSensitivityString(context, sensitivity);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0, so callers must read the list they
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row use the parent's layout
            // parameters.
            convertView = inflater.inflate(R.layout.item_setting_sensitivity, parent, false);
        }

        TextView tvValue = convertView.findViewById(R.id.sensitivity_text);

        String item = (String)items.get(position);


        CheckBox checkBox = convertView.findViewById(R.id.list_checkbox);
        // 表示文字と選択された値が同じ場合、選択状態とする（チェックつける）
        checkBox.setChecked(TextUtils.equals(item, this.selectedValue));

        // 表示文字をセット
        if (items != null) {
            tvValue.setText((CharSequence) items.get(position));
        }

        // デフォルト値の判定
        TextView txtDefault = convertView.findViewById(R.id.default_text);
        String defaulrSensitivityString = convertView.getResources().getString(R.string.MATC12_052238);
        if (TextUtils.equals(item, defaulrSensitivityString)) {
            txtDefault.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout for rows that are
            // not the default.
            txtDefault.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
