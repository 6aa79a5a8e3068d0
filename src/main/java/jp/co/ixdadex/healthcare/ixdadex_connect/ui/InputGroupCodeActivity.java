/*
 * Lets the user type a group code, checks it, and opens GroupCodeStartActivateActivity with the
 * details of a matching cooperate app. The activity watches its own input field, so every edit and
 * every resume re-evaluate whether the confirm button is enabled. A tap first checks the expiry
 * lookup, then whether the code is already linked, and finally searches the cooperate app config
 * for the code.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class InputGroupCodeActivity extends BaseActivity implements TextWatcher {

    private final static String TAG = DebugLog.describeClass(InputGroupCodeActivity.class);

    private EditText inputField;
    private Button confirmButton;

    private void disableConfirmButton() {
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
            // The disabled state is shown at 30% opacity.
            confirmButton.setAlpha(0.3f);
        }
    }

    private void enableConfirmButton() {
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1f);
        }
    }

    /**
     * Returns the trimmed text, or an empty string when the field is missing, so callers never
     * receive null.
     */
    private String getGroupCode() {
        String groupCode = "";
        if (inputField != null) {
            groupCode = inputField.getText().toString().trim();
        }
        return groupCode;
    }

    private void updateConfirmButton() {
        if (isFinishing()) {
            return;
        }
        String groupCode = getGroupCode();
        // Whitespace-only input trims to empty and leaves the button disabled.
        if (groupCode.length() > 0) {
            enableConfirmButton();
        } else {
            disableConfirmButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558759);

        //inset
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131952789);
        }

        inputField = findViewById(R.id.input_field);

        if (inputField != null) {
            inputField.addTextChangedListener(this);
        }

        TextView additionalNoticeOlcTextView = findViewById(R.id.additional_notice_olc);
        if(additionalNoticeOlcTextView != null) {
            // The notice is visible only while the cooperate app with this key is active;
            // otherwise it is hidden and takes no space.
            additionalNoticeOlcTextView.setVisibility(
                CooperateAppItems.hasActiveCooperateApp(this, "omronconnect_hms") ?
                    View.VISIBLE : View.GONE);
        }

        confirmButton = findViewById(2131362154);
        if (confirmButton != null) {
            final Activity activity = this;
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Utility.disableViewTemporarily(v);
                    String groupCode = getGroupCode();
                    // The result is three-valued: null takes the error path, true the valid path,
                    // and false the expired dialog.
                    Boolean isNotExpired = CooperateAppItems.isNotExpiredGroupCode2(groupCode);
                    // Null must be handled here, before the unboxing test further down, which
                    // would otherwise throw a NullPointerException.
                    if (isNotExpired == null) {
                        // Error case
                        DialogHelper.createGroupCodeError3Dialog(activity).show();
                        return;
                    }

                    // Check if group code linkage already exists
                    final ArrayList<String> groupCodeList =
                            SettingManager.getInstance().getGroupCodeSettings(activity).getGroupCodeList();
                    // This check runs before the expiry branch, so a code that is already in the
                    // list shows the already-linked error even when it is expired.
                    if (groupCodeList.contains(groupCode)) {
                        // Group code already linked. Show error message.
                        DialogHelper.createGroupCodeError1Dialog(activity).show();
                        return;
                    }

                    if (isNotExpired) {
                        ConfigManager configManager = ConfigManager.getInstance();
                        List<CooperateAppInfo> config =
                                configManager.getCooperateAppConfig().getAppInfoList();
                        // Scans each app entry and each of its group codes, using a case-sensitive
                        // match against the trimmed input. Matches whose status fails
                        // requiresGroupCheck are skipped and the search continues. The first
                        // passing match starts the next screen and returns; if nothing matches,
                        // the tap ends with no dialog and no navigation.
                        for (CooperateAppInfo info : config) {
                            List<String> groupCodes = (List<String>) info.getGroupCodes();
                            for (String code : groupCodes) {
                                if (code.equals(groupCode)) {
                                    if (!CooperateAppItems.requiresGroupCheck(info.getStatus())) {
                                        continue;
                                    }
                                    final Intent intent = new Intent(activity, GroupCodeStartActivateActivity.class);
                                    intent.putExtra("cooperate_app_bundle_id", info.getBundleId());
                                    // The app's status is sent as the app type that the next
                                    // screen switches on.
                                    intent.putExtra("cooperate_app_type", info.getStatus());
                                    intent.putExtra("cooperate_app_name", info.getAppName());
                                    intent.putExtra("cooperate_app_group_code", code);
                                    Intent inputIntent = getIntent();
                                    // Forwards this screen's url-scheme flag, defaulting to false
                                    // when the extra or the intent is absent.
                                    boolean isUrlScheme = (inputIntent != null) ? inputIntent.getBooleanExtra("is_urlscheme", false) : false;
                                    intent.putExtra("is_urlscheme", isUrlScheme);
                                    activity.startActivity(intent);
                                    return;
                                }
                            }
                        }
                    } else {
                        DialogHelper.createGroupCodeError2Dialog(activity).show();
                        return;
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on resume, since the field's text may differ from when the button was last
        // updated.
        updateConfirmButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each completed edit re-runs the enable check through updateConfirmButton.
        updateConfirmButton();
    }

}
