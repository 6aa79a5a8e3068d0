/*
 * Shows a bundled license text as plain text, titled with a license name passed in the launching
 * intent. onCreate reads the extras "license_name" and "license_file_name". If either is missing,
 * it shows a system error dialog whose button closes the activity. Otherwise it reads the named
 * asset under html/Licence/ as UTF-8 and puts the whole text into the TextView. A read failure
 * shows a different error dialog that also finishes the activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class LicenseShowActivity extends BaseActivity {

    /* Constants */
    private static final String logTag = DebugLog.createTag(LicenseShowActivity.class);

    static String getLogTag() {
        return logTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String logTag_Event = null;
        // mActivity is set before either error path below passes it as the dialog and message
        // context.
        mActivity = this;

        setContentView(2131558785);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        String licenseName = null;
        String licenseFileName = null;
        Intent intent = getIntent();
        // Without an intent both names stay null, so the error branch below runs and no title is
        // set.
        if (intent != null) {
            licenseName = intent.getStringExtra("license_name");
            licenseFileName = intent.getStringExtra("license_file_name");
            ActionBar actionBarLocal = getSupportActionBar();
            if (null != actionBarLocal) {
                actionBarLocal.setTitle(licenseName);
            }
        }
        // The title may already hold the license name even when the file name is missing; the
        // dialog then covers an empty text view.
        if (null == licenseName || null == licenseFileName) {
            String errorMessage = SystemErrorCode.getErrorMessage(mActivity, 2001, null);
            DialogHelper.createSystemErrorDialog(mActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(logTag, "onClick() DynamicMessageSystemError");
                    finish();
                }
            }, null, errorMessage).show();
        } else {
            // Show Licence text.
            BufferedReader br=null;
            try {
                // The file name is appended to the asset folder as given, so "mit.txt" opens
                // html/Licence/mit.txt and a name containing "/" reaches a subfolder.
                InputStream is =  getResources().getAssets().open("html/Licence/" + licenseFileName);
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                TextView textView = findViewById(R.id.textView);
                StringBuilder sb = new StringBuilder();
                String str;
                // readLine drops line terminators, so every line gets a '\n' back: CRLF files end
                // up with LF only, and the text always ends with a newline.
                while((str = br.readLine()) != null){
                    sb.append(str).append('\n');
                }
                // setText runs only after the whole file was read, so an IOException partway
                // through leaves the view empty rather than half filled.
                textView.setText(sb.toString());
            } catch (IOException e) {
                logTag_Event = "onCreate ";
                DebugLog.logErrorMessage(logTag, logTag_Event + "IOException");

                // This error uses code 3014, where missing extras use 2001, so the two failures
                // show different messages.
                String errorMessage = SystemErrorCode.getErrorMessage(mActivity, 3014, null);
                DialogHelper.createSystemErrorDialog(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, errorMessage).show();
            }
            finally {
                // br stays null when open or the reader setup threw; a failure while closing is
                // ignored because the text or error dialog is already in place.
                if (null != br) {
                    try {
                        br.close();
                    } catch (IOException exp) {
                    }
                }
            }
        }
    }
}
