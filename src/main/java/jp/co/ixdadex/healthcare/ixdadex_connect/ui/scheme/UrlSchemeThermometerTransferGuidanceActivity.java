/*
 * Shows the guidance for sending thermometer measurements when the flow starts from a URL scheme.
 * onCreate marks the launch intent with is_urlscheme and looks up the equipment config entry whose
 * id equals the device id from Utility.getRegisteredDeviceIdOfType6. It then picks the battery
 * illustration by scan count, and the instruction text and animation by scan timeout. The
 * animation plays as an AnimatedImageDrawable, or in a WebView showing the GIF when none is
 * returned. The next button forwards that same launch intent to the screen chosen by
 * ViewController; a missing equipment entry ends in a system error dialog that sends -901 back to
 * UrlSchemeActivity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.OptionMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * このクラスでは、URL Schemeから起動される体温計の測定結果転送案内画面の処理を行います。<br>
 */
public class UrlSchemeThermometerTransferGuidanceActivity extends OptionMenuActivity{

    /** ログ出力用TAG名 */
    private static final String logTag = DebugLog.describeClass( UrlSchemeThermometerTransferGuidanceActivity.class );

    /**
     * 起動時のインテント
     */
    private Intent transferIntent = null;

    /**
     * Returns the tag used for the internal log output.
     * @return The log tag value.
     */
    static String getLogTag(){

        return logTag;
    }

    /**
     * エラー画面に遷移する
     */
    private void navigateToError(int errorCode) {
        // Lowers the transfer-active flag and brings UrlSchemeActivity forward with CLEAR_TOP,
        // passing the error code and the launch intent's serialId extra. A missing serialId gives
        // "&serialId=null" through string concatenation. This activity is not finished here.
        Intent notifyIntent = null;
        DebugLog.logVerboseLogcat(logTag, " toError " + errorCode );
        ViewController.setTransferActive( false );

        notifyIntent = new Intent();
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        notifyIntent.setClass(getApplicationContext(),UrlSchemeActivity.class);
        notifyIntent.putExtra("result",    errorCode);
        /* URL Scheme引数設定 */
        /* URL Scheme Argument setting */
        notifyIntent.putExtra("resultMsg", "&serialId=" + transferIntent.getStringExtra("serialId"));
        startActivity(notifyIntent);
    }

    /**
     * 起動時に呼ばれる
     *
     * @param savedInstanceState インスタンスの状態を保存するオブジェクト
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DebugLog.logInfo( logTag, "onCreate() Start" );

        super.onCreate(savedInstanceState);

        //flowIdを初期化
        setPrevFlowId(0);


        // The launch intent itself is kept and edited, so the is_urlscheme flag added below
        // travels with it when the next button forwards it.
        this.transferIntent = getIntent();

        // Startup from URL Scheme flag
        this.transferIntent.putExtra( "is_urlscheme", true );


        // タイトル設定
        if ( getSupportActionBar() != null ) {

            /*アプリ名表示 */
            getSupportActionBar().setTitle(UrlSchemeParam.appName);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_close);
        }

        setContentView(R.layout.thermo_transfer_guidance_screen);


        // Applies top margin for the setting action bar.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        //共通処理
        setOptionMenuVisible( false );

        ImageView imageView = (ImageView) findViewById(R.id.image);

        Integer registeredDeviceIdOfType6 = Utility.getRegisteredDeviceIdOfType6();
        List<EquipmentInfo> eqInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        EquipmentInfo selectedEquipment = null;
        for (EquipmentInfo eqInfo : eqInfos) {
            // A null registered id never matches, so it leads to the error dialog below.
            if (registeredDeviceIdOfType6 != null && registeredDeviceIdOfType6 == eqInfo.getEquipmentId()) {
                selectedEquipment = eqInfo;
                break;
            }
        }

        // Uses dialog code 2001; tapping it calls navigateToError(-901). The early return leaves
        // the image, text, animation and next button unset.
        if (selectedEquipment == null) {
            // 該当する機器情報がない場合
            showSystemErrorDialog(2001, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(getLogTag(), "onClick() showSystemErrorDialog");
                    navigateToError(-901);
                }
            }, null);

            return;
        }

        // A scan count of 3 selects the battery_3 illustration; any other count selects battery_1.
        if (selectedEquipment.getScanCount() == 3) {
            imageView.setImageResource(R.drawable.illust_oc2_power_up_battery_3);
        }else{
            imageView.setImageResource(R.drawable.illust_oc2_power_up_battery_1);
        }

        TextView textView = (TextView) findViewById(R.id.instruction_text_view);
        ImageView gifImageView = (ImageView) findViewById(R.id.gif_image_view);

        // Only the scan timeouts 4865 and 4866 set text and animation. Any other value keeps the
        // layout's own text and leaves imageResourceId at -1.
        int imageResourceId = -1;
        if (selectedEquipment.getScanTimeout() == 4865) {
            textView.setText(R.string.IDS_DL_TEXT_NOTIFY_MEASUREMENT_VALUES_AUTO);
            imageResourceId = R.drawable.illust_te_comm_mode_auto;
        } else if (selectedEquipment.getScanTimeout() == 4866) {
            textView.setText(R.string.IDS_DL_TEXT_NOTIFY_MEASUREMENT_VALUES_PUSH);
            imageResourceId = R.drawable.illust_te_comm_mode_push;
        }

        // When no animated drawable comes back, the GIF for the same timeout is loaded into a
        // WebView, which is shown in place of the image view.
        AnimatedImageDrawable animatedImageDrawable = Utility.getGifAnimationDrawable2(this, gifImageView, imageResourceId);
        if (animatedImageDrawable != null) {
            animatedImageDrawable.start();
        } else {
            WebView webView = findViewById(R.id.gif_web_view);
            Utility.clearWebView(webView);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setAllowFileAccess(true);
            // With a timeout other than 4865 or 4866, nothing is loaded, yet the WebView still
            // replaces the image view.
            if (selectedEquipment.getScanTimeout() == 4865) {
                webView.loadUrl("file:///android_res/drawable/illust_te_comm_mode_auto.gif");
            } else if (selectedEquipment.getScanTimeout() == 4866) {
                webView.loadUrl("file:///android_res/drawable/illust_te_comm_mode_push.gif");
            }
            gifImageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        //次へボタン
        Button nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 次画面に遷移する
                int moveToActivity = mViewController.getMoveToActivity2(mActivity, 169, 77, 2);
                mViewController.openScreenWithIntent(mActivity, moveToActivity, transferIntent);

            }
        });


    }

    /**
     * onResume時に呼ばれる
     *
     */
    @Override
    protected void onResume() {

        super.onResume();
        // Redisplays all current notifications each time the screen returns to the foreground.
        dispAllNotification( this );

    }

}
