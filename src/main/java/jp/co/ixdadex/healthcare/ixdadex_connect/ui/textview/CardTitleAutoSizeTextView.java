/*
 * Shows a card title that starts at the large size and drops to the small size when it wraps. It
 * extends AppCompatTextView directly, so the base-class hooks do not apply. Instead, setText
 * resets the view to the large size and registers a one-shot layout listener that checks the line
 * count once layout has run.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * ｶｰﾄﾞﾀｲﾄﾙ表示とﾌｫﾝﾄｻｲｽﾞ最適化を行うTextView。
 */

public class CardTitleAutoSizeTextView extends AppCompatTextView {
    public CardTitleAutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Package-visible static entry point that forwards to the private applyFontSize.
     */
    static void updateFontSize(CardTitleAutoSizeTextView cardTitleAutoSizeTextView, boolean isLarge) {
        cardTitleAutoSizeTextView.applyFontSize(isLarge);
    }

    private void observeLineCount() {

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the check runs once per setText, instead of
                // on every later layout pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = getLineCount();
                // Example: a title that lays out over 2 lines at the large size is switched to
                // small. It stays small until the next setText resets it to large.
                if (lineCount > 1) {
                    updateFontSize(CardTitleAutoSizeTextView.this, false);
                }
            }
        });

    }

    private void applyFontSize(boolean isLarge) {
        if (isLarge) {
            UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                    R.dimen.card_title_size_large_vertical, R.dimen.card_title_size_large_land);
        } else {
            UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                    R.dimen.card_title_size_small_vertical, R.dimen.card_title_size_small_land);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        setIncludeFontPadding(true);
        // Every new text starts from the large size, so a title that previously wrapped gets a
        // fresh chance to fit on one line.
        applyFontSize(true);
        observeLineCount();
    }
}
