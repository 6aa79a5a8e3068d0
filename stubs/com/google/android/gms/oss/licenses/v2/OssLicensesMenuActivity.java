// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity (com.google.android.gms.oss.licenses.v2),
// which no registry serves. Only the members LicenseListActivity calls: a screen that carries the title set before
// it is started.
package com.google.android.gms.oss.licenses.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    private static String activityTitle = null;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        TextView textView = new TextView(this);
        textView.setText(getTitle());
        setContentView(textView);
    }
}
