/*
 * A TextView that reads a font id, a minimum text size and an auto-resize flag from styled
 * attributes when inflated, then applies the matching asset font. With auto-resize on, each
 * measure pass shrinks the text size until the text fits the width inside the padding or reaches
 * the minimum.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * OGSCプロジェクトで使用するカスタムTextView
 * ・カスタムフォント
 * ・テキスト自動リサイズ
 */
public class OGSCTextView extends AppCompatTextView {

    /**
     * Computed once at class load from the application context as 20 times display density, in
     * pixels, so 40 px at density 2.0.
     */
    private static final float DEFAULT_MIN_TEXT_SIZE = 20 * IxdadexConnectApplication.getContext().getResources().getDisplayMetrics().density;

    private int fontStyle = 0;
    private boolean autoResize = false;

    // テキスト自動リサイズ時に幅を計算するためにインスタンスをキャッシュしておく
    private Paint paint = null;

    private float minTextSize = DEFAULT_MIN_TEXT_SIZE;

    public OGSCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        applyFont();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gaugeAttrs);
        // 0: フォント種別, 1: 最小テキストサイズ, 2: 自動リサイズ
        this.fontStyle = a.getInt(0, 0);
        this.autoResize = a.getBoolean(2, false);
        // A non-zero value is scaled by density like the default, so 12 at density 2.0 gives a 24
        // px minimum; 0 keeps the default.
        float readMinTextSize = a.getFloat(1, 0);
        if (readMinTextSize != 0) {
            minTextSize = readMinTextSize * IxdadexConnectApplication.getContext().getResources().getDisplayMetrics().density;
        }
        a.recycle();
    }

    private float measureTextWidth(float textSize) {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(textSize);
        paint.setTypeface(getTypeface());
        // Measures with a Paint that has the size and this view's typeface set.
        return paint.measureText(getText().toString());
    }

    private void applyFont() {
        // The default fontStyle of 0 matches no font, so the view keeps its inherited typeface.
        OGSCFontSet fontSet = OGSCFontSet.fromId(fontStyle);
        if (fontSet != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontSet.getFileName());
            setTypeface(typeface);
        }
    }

    /**
     * サイズが足りないときにフォントを縮小して表示する処理
     */
    private void resizeText() {
        float nextTextSize = getTextSize();
        // Steps down 1 px per pass, and the size only ever goes down. For example, at 48 px with
        // 200 px of room and text measuring 230, it stops at the first smaller size that fits.
        while (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() < measureTextWidth(nextTextSize)) {
            if (nextTextSize <= minTextSize) {
                // Floors at the minimum, but a current size already below it is kept rather than
                // raised, so 30 px with a 40 px minimum stays 30.
                nextTextSize = Math.min(getTextSize(), minTextSize);
                break;
            }
            nextTextSize--;
        }
        // テキストサイズを設定
        setTextSize(TypedValue.COMPLEX_UNIT_PX, nextTextSize);
        DebugLog.logVerboseLogcat("ogscTextView", "textResize() End" +nextTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 文字列が幅に収まるかを判定
        if (getMeasuredWidth() > 0 && autoResize) {
            // When resizeText changes the size, setTextSize requests a new layout, so measuring
            // can run again starting from the size just set.
            resizeText();
        }
    }

}
