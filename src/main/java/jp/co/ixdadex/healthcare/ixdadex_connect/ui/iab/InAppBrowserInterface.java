package jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab;

import android.widget.ProgressBar;

/**
 * アプリ内ブラウザ用Activityインタフェース.<br>
 */
public interface InAppBrowserInterface {

    /**
     * ProgressBarをActivityから取得する
     *
     * @return ProgressBar
     */
    ProgressBar getProgressBar();
}
