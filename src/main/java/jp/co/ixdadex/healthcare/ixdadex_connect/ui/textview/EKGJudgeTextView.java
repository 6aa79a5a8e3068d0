/*
 * Sizes ECG judgment text to fit the view width. onMeasure drives the work: when the measured
 * width or the text changes, it picks a pixel size with fitTextSize, applies it and re-sets the
 * text. It caches the width and text so that the re-layout this causes stops at the cache check.
 * fitTextSize first looks for a one-line fit downward from the primary size, then a two-line fit
 * from the secondary size, and otherwise uses the minimum size.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 心電判定に使用するフォントスタイル・サイズを反映させるTextView。
 * <p> 表示エリアの幅に収まるように動的にフォントサイズを変更する
 * <p> ただし、収まらない場合は表示可能最小フォントサイズとする
 *
 */
public class EKGJudgeTextView extends NextOCBaseTextView {

    /**
     * These two fields hold the width spec size and the text of the last sizing pass. Together
     * they form the cache key checked in onMeasure.
     */
    private int lastMeasuredWidth;
    private CharSequence lastText = "";

    public EKGJudgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFontPadding();
    }

    private int getMinSize() {
        return getResources().getDimensionPixelSize(R.dimen.ekg_judge_size_min);
    }

    /**
     * The size steps down 1 px at a time. Example: with primary 40, min 20 and width 300, if the
     * text measures 320 at 40, 310 at 39 and 296 at 38, the first loop returns 38.
     */
    private int fitTextSize(String text, int maxPxWidth) {

        int penSize = getPrimaryTextSize(text);
        int minTextSize = getMinSize();

        int fitPenSize = 0;

        //1行に全文字が入る場合、横分の制限に合わせて文字サイズを設定する
        for (int size = penSize; size >= minTextSize; size--) {
            if (UIUtil.measureTextWidth(this, text, size) <= maxPxWidth) {
                fitPenSize = size;
                break;
            }
        }

        //1行に全文字が入らない場合、縦横制限に合わせて文字サイズを設定する
        if (fitPenSize <= 0) {
            penSize = getSecondaryTextSize(text);
            int maxLength = getResources().getDimensionPixelSize(R.dimen.ekg_judge_text_size_max_length);

            // In the two-line pass, the width may be up to twice the view width, and the height
            // wrapped at the view width must not exceed the max_length dimension. The loop stops
            // at min + 1, so the minimum itself comes only from the fallback below.
            for (int size = penSize; size >= minTextSize + 1; size--) {
                float textSize = size;
                int maxTextPxWidth = maxPxWidth * 2;

                if (UIUtil.measureTextWidth(this, text, textSize) <= maxTextPxWidth) {
                    if (UIUtil.measureTextHeight(this, text, textSize, maxPxWidth) <= maxLength) {
                        fitPenSize = size;
                        break;
                    }
                }
            }
        }

        //表示最小サイズ
        if (fitPenSize == 0) {
            fitPenSize = minTextSize;
        }

        return fitPenSize;
    }

    private int getPrimaryTextSize(String text) {
        int primaryTextSize;
        // Text that is not all printable ASCII gets the double size resources, and all other text
        // gets the single ones; getSecondaryTextSize makes the same choice.
        if (!UIUtil.isAsciiPrintable(text)) {
            primaryTextSize = getResources().getDimensionPixelSize(R.dimen.ekg_judge_text_size_double_primary);
        } else {
            primaryTextSize = getResources().getDimensionPixelSize(R.dimen.ekg_judge_text_size_single_primary);
        }
        return primaryTextSize;
    }

    private int getSecondaryTextSize(String text) {
        int secondaryTextSize;
        if (!UIUtil.isAsciiPrintable(text)) {
            secondaryTextSize = getResources().getDimensionPixelSize(R.dimen.ekg_judge_text_size_double_secondary);
        } else {
            secondaryTextSize = getResources().getDimensionPixelSize(R.dimen.ekg_judge_text_size_single_secondary);
        }
        return secondaryTextSize;
    }


    private void disableFontPadding() {
        //Androidでは、言語毎にレイアウトデータ・フォントデータから指定フォントの大きさを求めて余白をパディングする
        //この周囲の余白はTextViewの縦幅に影響を与えるので排除して高さを求める
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //既に計測済み？
        if (lastMeasuredWidth == MeasureSpec.getSize(widthMeasureSpec)
                && lastText.equals(getText())) {
            return;
        }

        //計測データ保持
        lastMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        lastText = getText();
        // The new width and text are still cached when the text is empty, but no sizing is done.
        if (lastText == null || lastText.toString().isEmpty()) {
            return;
        }

        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.ekg_judge_text_size_double_primary,
                R.dimen.ekg_judge_text_size_single_primary);

        // The fitted size is passed in pixels, and it is applied after the style call above.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize(lastText.toString(), lastMeasuredWidth));
        // The same text is set again so the new size takes effect. Because it equals lastText, the
        // next onMeasure hits the cache.
        setText(lastText);
    }
}
