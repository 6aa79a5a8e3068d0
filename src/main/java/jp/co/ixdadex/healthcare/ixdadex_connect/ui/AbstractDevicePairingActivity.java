/*
 * Base activity for the device pairing dialog shown during equipment registration. onCreate blocks
 * the back button, picks one of two layouts from useAltLayout, and, for the default layout only,
 * binds the animation, hint and message views and starts the animation. MainController later calls
 * notifyEquipmentConnectState on state changes; the method posts to the UI thread, swaps the
 * animation and message, and may send analytics events. cancelDataTransfer asks MainController to
 * cancel the registration. onResume calls the completion or incompletion hook once DataUtil
 * reports that pairing has finished. Subclasses must set useAltLayout before onCreate reads it,
 * because it decides which views exist.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceDataTransActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 機器登録時のペアリング(デバイス通信)ダイアログ を表示するためのActivity
 */
public abstract class AbstractDevicePairingActivity extends BaseActivity {
    /** TAG */
    private static final String  TAG = DebugLog.describeClass( AbstractDevicePairingActivity.class );

    /** ロガー用のタグを取得 */
    static String getLogTag() {
        return TAG;
    }

    /** devices name */
    protected String deviceName = "";

    /** ダイアログアニメーション */
    protected AnimationDrawable animation;

    /** ダイアログアニメーション画像 */
    protected ImageView animationImage;

    /** ペアリング可否ヒント画像 */
    protected ImageView hintImage;

    /** メッセージテキスト */
    protected TextView  messageText;

    /** 別レイアウトを使用する場合 true */
    protected boolean useAltLayout = false;

    /** auto mode は、Tracker でタグをわける用。フローの区別用の FlowID とは違う。*/
    protected boolean autoMode = false;

    /**
     * タイトルViewのセットアップ
     */
    private void setupTitleView() {
        // Both layouts size a header view to the tab size before drawing. The alternate layout
        // uses the instruction block, and the default layout uses the pairing title.
        if( useAltLayout ) {
            View instructionLayout = findViewById( R.id.equipment_instruction_wt );
            TitleViewHelper titleViewHelper = new TitleViewHelper( this, findViewById( R.id.container ) );
            titleViewHelper.setHeightOnPreDraw( instructionLayout, titleViewHelper.getTabSize() );
        }
        else {
            View titleLayout = findViewById( R.id.equipment_title_device_pairing );
            TitleViewHelper titleViewHelper = new TitleViewHelper( this, findViewById( R.id.container ) );
            titleViewHelper.setHeightOnPreDraw( titleLayout, titleViewHelper.getTabSize() );
        }
    }

    /**
     * データ転送キャンセルの要求をMainControllerに依頼する
     */
    @Override
    public void cancelDataTransfer() {

        DebugLog.logInfo( TAG, "cancelDataTransfer() Start" );
        // システムエラーが発生している場合はダイアログボタン操作回避
        // （エラーダイアログボタン操作で接続中止しようとする場合は何もしない）
        if( mSystemErrorCode == -1 ) {
            DataUtil.setEnabled(true);

            // 情報入力クラスを取得
            InputStruct inputStruct = getInputUserInformation();
            // Without the user's input there is no equipment id to cancel, so neither the cancel
            // request nor the cancel tracking event is sent.
            if( inputStruct != null ) {
                // 接続中止の要求をMainControllerに依頼する
                DebugLog.logUser( getLogTag2(), "cancelDataTransfer()" );
                MainController.getInstance(this.getApplicationContext()).cancelEquipmentRegistration(inputStruct.equipmentId);

                TrackingUtility.getInstance().sendCancelBlePairingEvent();
            }
        }

        DebugLog.logInfo( TAG, "cancelDataTransfer() End" );
    }


    /** ロガー用のタグを取得する */
    protected abstract String getLogTag2();


    /**
     * Pairing Incomplete時に呼ばれる処理.
     * 継承先で必要なら実装します.
     */
    protected void onPairingIncomplete(){
        // nop
    };


    /**
     * Pairing Complete時に呼ばれる処理.
     * 継承先で必要なら実装します.
     */
    protected void onPairingComplete(){
        // nop
    };


    /**
     * 機器登録・接続の状態が更新された際に通知を受信する
     * @param equipmentCategoryId 変化時の機器のカテゴリー
     * @param equipmentModel 変化時の機器のモデル名
     * @param oldState 変化前のステータス
     * @param newState 変化後のステータス
     * @param errorDetail エラー発生時のエラー詳細データ
     * @param registerFrom 登録処理の種類
     */
    @Override
    public void notifyEquipmentConnectState(int equipmentCategoryId, String equipmentModel,
                                            int oldState, int newState, ErrorDetail errorDetail, int registerFrom) {
        DebugLog.logInfo( TAG, "notifyEquipmentConnectState() Start" );
        // A null errorDetail is only logged. The state handling below still runs.
        if( errorDetail == null) {
            DebugLog.logWarning(getLogTag2(), "notifyEquipmentConnectState() errorDetail is null");
        }

        // In the alternate layout the animation, hint and message views were never bound and stay
        // null. Returning here keeps the code below from touching them.
        if( useAltLayout ) {
            return;
        }

        // The notification may arrive off the main thread, so all view changes are posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Figure out if the state has changed here.
                if( ( oldState == 0 || oldState == 1 )
                        && newState == 2 ) {
                    animationImage.setImageResource( R.drawable.ic_pairing_animation );
                    // デバイス登録画面の共通部となるので機器に応じたメッセージに変更
                    if (mActivity instanceof UrlSchemeDeviceDataTransActivity) {
                        String message = getResources().getString( R.string.ScreenEasyPairingConnectedMessageMask );
                        messageText.setText( String.format( message, deviceName ) );
                    } else {
                        messageText.setText( R.string.ScreenEasyPairingConnectedMessage );
                    }
                    // ペアリングヒント画像は隠す
                    hintImage.setVisibility( View.INVISIBLE );

                    // Analytics are sent only for registerFrom values 1 and 13. autoMode picks the
                    // "Auto_" variant of the event name.
                    if(registerFrom == 1 ||
                            registerFrom == 13) {
                        // 機器登録画面(イージペアリング/自動登録)を表示[Device Pairing]
                        String actionEvent = autoMode ? "Auto_Device_Pairing" :
                                "Device_Pairing";

                        // isFirstLogin is true only when the flow is not a continued registration
                        // and the flow id is 1.
                        boolean isFirstLogin = !isFlowContinueRegistration() && getFlowId() == 1;

                        FirebaseAnalyticsManager.getInstance( mActivity ).sendRegisterDeviceEvent2( isFirstLogin, equipmentCategoryId,
                                -1, actionEvent, null );
                        // Firebase Analytics用画面遷移イベント送付new
                        TrackingUtility.getInstance().sendFirstRegisterDeviceView(
                                isFirstLogin, equipmentCategoryId,
                                -1, "View %sRegist Device Pairing");
                    }
                }

                // This check is independent of the one above. A single call can match at most one
                // of them, because oldState cannot be both 2 and 0 or 1.
                if( oldState == 2 && newState == 3 ) {
                    animationImage.setImageResource( R.drawable.ic_synchronizing_animation );
                    // デバイス登録画面の共通部となるので機器に応じたメッセージに変更
                    if (mActivity instanceof UrlSchemeDeviceDataTransActivity) {
                        String message = getResources().getString( R.string.ScreenEasyPairingConnectedMessageMask );
                        messageText.setText( String.format( message, deviceName ) );
                    } else {
                        messageText.setText( R.string.ScreenSynchronizingMachineMessage );
                    }
                    // ペアリングヒント画像は隠す
                    hintImage.setVisibility( View.INVISIBLE );

                    if(registerFrom == 1 ||
                            registerFrom == 13) {
                        // 機器登録画面(イージペアリング/自動登録)を表示[Device Sync]
                        String actionEvent = autoMode ? "Auto_Device_Sync" :
                                "Device_Sync";

                        boolean isFirstLogin = !isFlowContinueRegistration() && getFlowId() == 1;

                        FirebaseAnalyticsManager.getInstance( mActivity ).sendRegisterDeviceEvent2( isFirstLogin, equipmentCategoryId,
                                -1, actionEvent, null );
                        // Firebase Analytics用画面遷移イベント送付new
                        TrackingUtility.getInstance().sendFirstRegisterDeviceView(
                                isFirstLogin, equipmentCategoryId,
                                -1, "View %sRegist Device Sync");
                    }
                }
                // setImageResource replaces the drawable, so the animation is fetched again here.
                // Restarting the old reference would animate a drawable that is no longer shown.
                // This also runs when no branch matched and then just restarts the current
                // drawable.
                animation = (AnimationDrawable)animationImage.getDrawable();
                animation.start();
            }
        });
        DebugLog.logInfo( TAG, "notifyEquipmentConnectState() End" );
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        DebugLog.logInfo( TAG, "onCreate() Start" );
        super.onCreate( savedInstanceState );

        // 物理的な「戻る」ボタンのイベント処理を定義.
        // ペアリングダイアログではキャンセルの為.
        OnBackPressedCallback callback = new OnBackPressedCallback( true ) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser( getLogTag(), "handleOnBackPressed() Start" );
                // 何もしない
                DebugLog.logUser( getLogTag(), "handleOnBackPressed() End" );
            }
        };
        getOnBackPressedDispatcher().addCallback( this, callback );

        // useAltLayout is read here, so a subclass must set it before calling super.onCreate of
        // this class.
        if( useAltLayout ) {
            setContentView( R.layout.deviceregist_pairing );
        }
        else {
            setContentView( R.layout.deviceregist_screeneasypairing );
        }
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container),this,true);

        // ActionBarの設定
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Display option 8 is DISPLAY_SHOW_TITLE. Setting it alone clears the other flags, so
            // only the title shows, with no home or up button.
            actionBar.setDisplayOptions(8);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle( R.string.ScreenEasyPairingCenterMessage );
        }

        // Only the default layout has these views. In the alternate layout the fields stay null,
        // which is why notifyEquipmentConnectState and onDestroy guard against that case.
        if( ! useAltLayout ) {
            // ペアリング / データ転送アニメーションの開始
            animationImage = ( ImageView )findViewById( R.id.AnimationImage );
            // The cast assumes the image's drawable in the layout is an AnimationDrawable.
            animation = ( AnimationDrawable )animationImage.getDrawable();
            animation.start();

            // ペアリングヒント画像の取得
            hintImage = ( ImageView )findViewById( R.id.HintImage );

            // メッセージテキストの取得
            messageText = ( TextView )findViewById( R.id.MessageText );
        }

        // タイトルViewのセットアップ
        setupTitleView();

        DebugLog.logInfo( TAG, "onCreate() End" );
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        DebugLog.logInfo( TAG, "onDestroy() Start" );

        // animation is null when the alternate layout was used, because nothing assigned it.
        if (animation != null) {
            animation.stop();
        }

        super.onDestroy();

        DebugLog.logInfo( TAG, "onDestroy() End" );
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        DebugLog.logInfo( TAG, "onResume() Start" );

        // After pairing has finished, a result code of 0 calls onPairingComplete. A null result or
        // any other code calls onPairingIncomplete. Both hooks run before super.onResume.
        if( DataUtil.isPairingFinished() ) {
            if( mResultInfo != null && mResultInfo.getResultCode() == 0 ) {
                onPairingComplete();
            }
            else {
                onPairingIncomplete();
            }
        }

        super.onResume();

        DebugLog.logInfo( TAG, "onResume() End" );
    }
}
