/*
 * Base class for the styled text views. Each constructor and every setText call run applyTextStyle
 * and then applyLayout, which subclasses override, and all three skip the hooks in the layout
 * editor preview. Because the hooks run from the base constructor, a subclass override runs before
 * that subclass's own field initializers and constructor body.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 全TextViewクラスの基底となるクラス。
 * <p>このクラスは、スタイル、サイズ、特殊な表示を行うための機能を継承先へ提供する。
 * <p>子クラスで文字のスタイルを操作する場合は、applyTextStyleをオーバライドする。
 * <p>子クラスで表示エリアのレイアウトを設定する場合は、applyLayoutをオーバライドする。
 *
 */
public class NextOCBaseTextView extends AppCompatTextView {

    public NextOCBaseTextView(Context context){
        super(context);

        if (isInEditMode()){//プレビュー表示時は適用しない
            return;
        }

        applyTextStyle();
        applyLayout();
    }

    public NextOCBaseTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        if (isInEditMode()){//プレビュー表示時は適用しない
            return;
        }

        applyTextStyle();
        applyLayout();
    }

    /**
     * 文字の外形を設定するメソッド
     */
    protected void applyTextStyle(){ }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The hooks run after the new text is in place, so any style or layout set elsewhere since
        // the last call is replaced.
        super.setText(text, type);

        if (isInEditMode()){//プレビュー表示時は適用しない
            return;
        }

        applyTextStyle();
        applyLayout();
    }


    /**
     * 表示エリアのレイアウトをまとめて処理するメソッド
     */
    protected void applyLayout(){ }
}
