/*
 * Decides whether a view should handle a touch event, using a GestureDetector whose listener is
 * this object. checkTouch feeds each event to the detector when useDetector is true and returns
 * the inverse of the detector's answer, so an event the detector consumes is reported as not to be
 * handled. When useDetector is false, every event passes. Each gesture callback returns a stored
 * flag; all flags start false, and only the double-tap-event flag can be changed, through
 * setDoubleTapEventResult.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class CheckTouchEvent extends GestureDetector.SimpleOnGestureListener {

    private GestureDetector detector;

    private boolean useDetector;

    // 各タッチイベント毎の結果
    private boolean doubleTapResult = false;
    private boolean singleTapUpResult = false;
    private boolean onScrollResult = false;
    private boolean onFlingResult = false;
    private boolean onDownResult = false;
    private boolean onDoubleTapEventResult = false;
    private boolean onSingleTapConfirmedResult = false;

    /**
     * タッチイベント判定コンストラクタ
     * @param context コンテキスト
     * @param useDetector GestureDetector使用可否
     */
    public CheckTouchEvent(Context context, boolean useDetector) {
        this.useDetector = useDetector;
        // Passing this makes the callbacks below decide what detector.onTouchEvent returns. The
        // detector is created even when useDetector is false, but it is then never fed.
        detector = new GestureDetector(context, this);
    }


    /**
     * 本メソッドを利用して対象Viewでのタッチイベント判定を行う
     *
     * @param event タッチイベント
     * @return タッチイベントとして処理されるべきか否かを true/false で返却
     */
    public synchronized boolean checkTouch(MotionEvent event) {
        if (useDetector) {
            // Example: after setDoubleTapEventResult(true), the second tap of a double tap makes
            // onDoubleTapEvent return true, so the detector returns true and checkTouch returns
            // false; with every other flag false, all other events return true.
            return !detector.onTouchEvent(event);
        } else {// 常にtrue
            return true;
        }
    }

    public void setDoubleTapEventResult(boolean result) {
        onDoubleTapEventResult = result;
    }

    /* リスナーの処理中は戻り値に設定されたboolean値をそのまま返すのみ ----------------------- */

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return doubleTapResult;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return onDoubleTapEventResult;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return onDownResult;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return onFlingResult;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return onScrollResult;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return onSingleTapConfirmedResult;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return singleTapUpResult;
    }


}
