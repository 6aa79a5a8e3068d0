/*
 * Shows the guidance screen shown before a sound transfer. It finds the configuration entry of the
 * registered equipment, picks a mode icon from its scan count, and picks a message and an animated
 * illustration from its scan timeout. The button then opens the next screen. If no entry matches,
 * system error 2001 is shown and its button finishes the screen; no other views are set up.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ThermometerTransferGuidanceActivity extends OptionMenuActivity {

    private static final    String  logTag = DebugLog.describeClass(ThermometerTransferGuidanceActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131954312);
            getSupportActionBar().setHomeAsUpIndicator(2131231447);
        }

        setContentView(2131558985);

        Utility.applyWindowInsetsWithActionBar(
                findViewById(R.id.container), this, true);

        setOptionMenuVisible(false);

        ImageView modeButton;
        modeButton = (ImageView) findViewById(2131362942);

        // May be null; the null check in the loop then skips every comparison, so equipment stays
        // null.
        Integer equipmentId = Utility.getRegisteredDeviceIdOfType6();

        EquipmentInfo equipment = null;
        ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance()
                                                              .getEquipmentConfig().getEquipmentInfoList();
        for (EquipmentInfo e : equipmentList) {
            if ((equipmentId != null) && (equipmentId == e.getEquipmentId())) {
                equipment = e;
                break;
            }
        }

        if (equipment == null) {
            showSystemErrorDialog(2001, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface alertDialog, int which) {
                            DebugLog.logUser(logTag, "onClick() showSystemErrorDialog");
                            finish();
                        }
                    }, null);

            return;
        }

        // A scan count of 3 selects one icon; any other value selects the other.
        if (equipment.getScanCount() == 3) {
            modeButton.setImageResource(2131231488);
        } else {
            modeButton.setImageResource(2131231490);
        }

        TextView modeMasage;
        modeMasage = findViewById(2131362855);

        ImageView imageView;
        // resId stays -1 when the scan timeout is neither value, and it is still passed to
        // getGifAnimationDrawable2.
        int resId = -1;
        imageView = (ImageView) findViewById(2131362984);

        if (equipment.getScanTimeout() == 0x1301) {     // Auto Mode
            modeMasage.setText(2131952946);
            resId = 2131231484;
        } else if (equipment.getScanTimeout() == 0x1302) {  // Push Mode
            modeMasage.setText(2131952947);
            resId = 2131231486;
        }

        AnimatedImageDrawable animation = Utility.getGifAnimationDrawable2(this, imageView, resId);
        // If no animated drawable is returned, the WebView is shown instead. With an unknown scan
        // timeout no URL is loaded into it.
        if (animation != null) {
            animation.start();
        } else {
            WebView webView = (WebView) findViewById(2131362941);
            Utility.clearWebView(webView);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setBackgroundColor(0);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setAllowFileAccess(true);

            if (equipment.getScanTimeout() == 0x1301) {     // Auto Mode
                webView.loadUrl("file:///android_res/drawable/illust_te_comm_mode_auto.gif");
            } else if (equipment.getScanTimeout() == 0x1302) {  // Push Mode
                webView.loadUrl("file:///android_res/drawable/illust_te_comm_mode_push.gif");
            }

            imageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        Button btn = (Button) findViewById(2131363995);
        // Opens the screen returned by getMoveToActivity2 with an empty intent. The arguments
        // differ from the transfer screen's return call only in 169 versus 170.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upIntent = new Intent();
                int targetActivity = mViewController.getMoveToActivity2(
                        mActivity,
                        169,
                        77,
                        2);
                mViewController.openScreenWithIntent(mActivity, targetActivity, upIntent);
            }
        });
    }
}
