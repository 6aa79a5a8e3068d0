/*
 * A BaseAlertDialog builder for the prompt about transferring recorded data. It sets the alert
 * icon, title, subtitle and a skip checkbox, and gives the checkbox a listener that does nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class TransferMonitorDialogBuilder extends BaseAlertDialog.Builder {

    public TransferMonitorDialogBuilder(final Context context, int numberLayout) {
        super(context);

        // ダイアログ ロゴ
        this.setLogo(R.drawable.icon_alert);

        // ダイアログ タイトル
        this.setTitle(R.string.common_transfer_recorded_data_title);

        // ダイアログ サブタイトル
        this.setSubtitle(R.string.common_transfer_recorded_data_text);

        // チェックボックス 文言
        this.setCheckboxText(R.string.cm_ctrl_transfer_skip_text);

        // チェックボックス 動作
        setCheckListener(new BaseAlertDialog.OnClickListener() {
            // Leaves the checkbox state for the code that reads the dialog to check; no action
            // runs on the click.
            @Override
            public void onClick(BaseAlertDialog baseAlertDialog) {
            }
        });

    }

    public static final String logTag = DebugLog.makeLogTag(TransferMonitorDialogBuilder.class);


}
