/*
 * Builds a table of configuration file versions loaded from the config database. onCreate sets the
 * layout and title, then populateVersionTable inflates a header row followed by one row per
 * version entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.ConfigVersionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Definition file version screen.
 */
public class HelpMenuConfigVersionActivity extends BaseActivity {
    private static final String TAG = DebugLog.describeClass(HelpMenuConfigVersionActivity.class);

    HashMap versionMap;

    /**
     * Fill the version table.
     */
    public void populateVersionTable() {
        // Each inflate call attaches a new row at the end of the table, and rows are then read
        // back by child index. That index matches only while the table starts out empty before
        // this method runs.
        ConfigDatabaseManager configDbMgr = new ConfigDatabaseManager(this);

        // The first row is a header row, it contains the column titles.
        // Each following row has three fields of one version entry.
        ArrayList<ConfigVersionData> versionDataList = configDbMgr.loadConfigVersionList();

        final ViewGroup fileVersionDisplayTable = (ViewGroup) this.findViewById(R.id.fileVersionTable);
        this.getLayoutInflater().inflate(2131558523, fileVersionDisplayTable);
        // Child 0 is the header row, and its three cells get the column title strings.
        TableRow row = (TableRow) fileVersionDisplayTable.getChildAt(0);
        ((TextView) row.getChildAt(0)).setText(this.getResources().getString(2131951875));
        ((TextView) row.getChildAt(1)).setText(this.getResources().getString(2131951876));
        ((TextView) row.getChildAt(2)).setText(this.getResources().getString(2131951874));

        // A null list leaves only the header row in the table.
        if (versionDataList != null) {
            // Example: with two entries, their rows land at children 1 and 2, because the index
            // advances in step with each inflate.
            int rowIdx = 1;
            for (ConfigVersionData versionData : versionDataList) {
                this.getLayoutInflater().inflate(2131558523, fileVersionDisplayTable);
                row = (TableRow) fileVersionDisplayTable.getChildAt(rowIdx);
                // The three cells are filled from indexes 0 to 2 of the display strings built for
                // this entry.
                String[] versionStrings = Utility.getVersionDisplayStrings(versionData);
                ((TextView) row.getChildAt(0)).setText(versionStrings[0]);
                ((TextView) row.getChildAt(1)).setText(versionStrings[1]);
                ((TextView) row.getChildAt(2)).setText(versionStrings[2]);
                rowIdx++;
            }
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558524);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("定義ファイルバージョン");
        }
        versionMap = Utility.getApiNameMap();
        populateVersionTable();
    }

}
