/*
 * Test screen that keeps sets of panel ids and two limits in static fields, so the values outlive
 * each activity instance for as long as the process runs. onCreate writes each set into its input
 * field as comma-separated text, and writes each limit only when it is non-negative. onDestroy
 * parses the fields back into the statics. The screen also appends a tappable text row that opens
 * a PanelCheckDialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.Set;
import java.util.TreeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelCheckDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class HelpMenuTestActivity extends BaseActivity {

    /**
     * Static state shared by every instance. TreeSet keeps the ids sorted and unique.
     */
    private static Set<Integer> panelIdsPrimary = new TreeSet<>();
    private static Set<Integer> panelIdsSecondary = new TreeSet<>();
    private static Set<Integer> panelIdsTertiary = new TreeSet<>();
    /**
     * -1 means no limit has been entered, and the matching field is left untouched while the value
     * is negative.
     */
    private static int primaryLimit = -1;
    private static Set<Integer> panelIdsQuaternary = new TreeSet<>();
    private static int secondaryLimit = -1;

    /**
     * Splits on commas, trims each piece, and drops pieces that are empty or not a valid int,
     * including out-of-range numbers. For example, "5, 3,x,,3" yields {3, 5}.
     */
    private Set<Integer> parseIdSet(String src) {
        Set<Integer> result = new TreeSet<>();
        String[] parts = src.split(",");

        for (String part : parts) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }

            try {
                result.add(Integer.valueOf(part));
            } catch (NumberFormatException e) {
                // Not a valid int; skip this part.
            }
        }

        return result;
    }

    private void addPanelCheckEntry() {
        final LinearLayout container = this.findViewById(R.id.test_activity_root_layout);

        TextView dummy = new TextView(this);
        // setPadding takes pixels, so the top padding is 10*16/5 = 32 and the bottom is 20*16/5 =
        // 64.
        dummy.setPadding(0, 10 * 16 / 5, 0, 20 * 16 / 5);
        dummy.setText("パネル重複ツール起動");

        final Activity activity = this;
        dummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);

                new PanelCheckDialog(activity);
            }
        });

        // The row is added after the layout's existing children.
        container.addView(dummy);
    }

    /**
     * Joins ids with commas and no spaces, so {3, 5} becomes "3,5". An empty set gives an empty
     * string.
     */
    private String formatIdSet(Set<Integer> src) {
        StringBuilder res = new StringBuilder();

        for (Integer id : src) {
            if (res.length() != 0) {
                res.append(",");
            }

            res.append(id);
        }

        return res.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558435);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("テスト用(OGSC2018-1767)");
        }

        EditText input;

        input = findViewById(R.id.test_activity_conversion_id_list_1_input);
        input.setText(formatIdSet(panelIdsPrimary));

        input = findViewById(R.id.test_activity_conversion_id_list_3_input);
        input.setText(formatIdSet(panelIdsSecondary));

        input = findViewById(R.id.test_activity_conversion_id_list_2_input);
        input.setText(formatIdSet(panelIdsTertiary));

        if (primaryLimit >= 0) {
            input = findViewById(2131362649);
            input.setText(String.valueOf(primaryLimit));
        }

        input = findViewById(R.id.test_activity_conversion_id_list_5_input);
        input.setText(formatIdSet(panelIdsQuaternary));

        if (secondaryLimit >= 0) {
            input = findViewById(R.id.test_activity_conversion_id_list_4_input);
            input.setText(String.valueOf(secondaryLimit));
        }

        addPanelCheckEntry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EditText input;

        input = findViewById(R.id.test_activity_conversion_id_list_1_input);
        // Each set is replaced wholesale, so clearing a field stores an empty set.
        panelIdsPrimary = parseIdSet(input.getText().toString());

        input = findViewById(R.id.test_activity_conversion_id_list_3_input);
        panelIdsSecondary = parseIdSet(input.getText().toString());

        input = findViewById(R.id.test_activity_conversion_id_list_2_input);
        panelIdsTertiary = parseIdSet(input.getText().toString());

        input = findViewById(2131362649);
        String limitStr = input.getText().toString().trim();
        // Unlike the sets, an empty or unparseable limit keeps the earlier value. Once a limit is
        // set, this screen cannot return it to -1.
        if (!limitStr.isEmpty()) {
            try {
                primaryLimit = Integer.parseInt(limitStr);
            } catch (NumberFormatException e) {
                // Not a valid int; keep the previous value.
            }
        }

        input = findViewById(R.id.test_activity_conversion_id_list_5_input);
        panelIdsQuaternary = parseIdSet(input.getText().toString());

        input = findViewById(R.id.test_activity_conversion_id_list_4_input);
        limitStr = input.getText().toString().trim();
        if (!limitStr.isEmpty()) {
            try {
                secondaryLimit = Integer.parseInt(limitStr);
            } catch (NumberFormatException e) {
                // Not a valid int; keep the previous value.
            }
        }
    }
}
