/*
 * Base activity for information-input screens. onCreate sets the shared layout and fills the
 * action bar: the subclass's title, a cancel icon as the up button, and an extra Next text button
 * when the flow id is 17. On a fresh start it asks FragmentUtil for the fragment that matches
 * getFragmentType and places it in the container through addFragmentToStack2. Subclasses supply
 * only the title, the fragment type and the error log tag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.FragmentUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 情報入力画面の基底クラス
 */
public abstract class AbstractInputBaseActivity extends BaseActivity {

    private static final String TAG = DebugLog.describeClass( AbstractInputBaseActivity.class );

    /**
     * Function of the get the title's resource id.
     *
     * @return タイトルのリソースid
     */
    protected abstract int getTitleResId();

    /**
     * Function of the get the fragment, get fragment type.
     *
     * @return fragmentの種類を表す番号
     */
    protected abstract int getFragmentType();

    /**
     * エラーログタグ取得
     *
     * @return タグ文字列
     */
    protected abstract String getErrorTag();


    /**
     * 入力情報フラグメントをコンテナに設定する。
     */
    protected void addFragmentToStack2( Fragment fragment ) {
        DebugLog.logInfo( TAG, "addFragmentToStack() Start" );

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace( R.id.container, fragment );
        // Transition 0 is TRANSIT_NONE, so the fragment swap is not animated.
        ft.setTransition( 0 );
        // commitAllowingStateLoss can still throw IllegalStateException. The exception is printed
        // and swallowed, and the fragment is then not shown.
        try {
            ft.commitAllowingStateLoss();
        }
        catch( IllegalStateException e ) {
           e.printStackTrace();
        }
        DebugLog.logInfo( TAG, "addFragmentToStack() End" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        DebugLog.logInfo( TAG, "onCreate() Start" );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.measurement_information_base );
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container),this,true);

        // ActionBar の初期化
        ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) {
            actionBar.setTitle( getTitleResId() );
            actionBar.setHomeAsUpIndicator( R.drawable.icon_cancel );
            actionBar.setDisplayHomeAsUpEnabled( true );
            int flowId = getFlowId();
            // Flow id 17 adds a Next text button to the action bar.
            if( flowId == 17 ) {
                createCustomActionBarTextButton(actionBar, R.string.Cmn_Next, R.color.white100,
                        2131166791);
            }
        }

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on a fresh start, which avoids stacking a duplicate.
        if( savedInstanceState == null ) {
            Fragment fragment = FragmentUtil.getInformationInputView2( getFragmentType() );
            // An unknown fragment type yields null. The method logs it and returns before the end
            // log, leaving the container empty.
            if( fragment == null ) {
                DebugLog.logErrorMessage( getErrorTag(), "onCreate() Fragment is null" );
                return;
            }
            addFragmentToStack2( fragment );
        }
        DebugLog.logInfo( TAG, "onCreate() End" );
    }
}
