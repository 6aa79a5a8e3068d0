package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 
 * Auto sized TextView class.
 */
public class PanelAutoSizeTextView extends TextView {
	
	private Paint measurePaint;
	private String decimalSeparator;	// . or ,
	private boolean downSizeDecimal;	// Decimal Point size down flag
	private boolean resizeEnabled;

	// Bindable layout width
	int widthLimit;

	// Width at the last resize; while the bindable layout keeps this width, the resize measurement does not run again
	private int lastWidth;

	/**
	 * Apply relative size span to decimal characters
	 */
	private void applyDownSizeSpan() {
		String strVal = getText().toString();
		// The separator is looked up from the default locale on every call, so a locale change
		// takes effect on the next resize.
		decimalSeparator = Utility.getDecimalSeparator2(Locale.getDefault());

		if(strVal.contains(decimalSeparator)) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(strVal);

			// Decimal point size makes down size
			ssb.setSpan(
					new RelativeSizeSpan(0.64f), // 0.64f size
					strVal.indexOf(decimalSeparator) + 1,
					strVal.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Calls super.setText on purpose: the override resets lastWidth, which would make
				// the next measure pass resize again.
				super.setText(ssb, BufferType.SPANNABLE);
		}
	}

	/**
	 * Actual measurement of text display width
	 * @param textSize Target text size
	 * @return Text display width
	 */
	public float measureTextWidth(float textSize) {
		final String strVal = getText().toString();

		decimalSeparator = Utility.getDecimalSeparator2(Locale.getDefault());		// Decimal point
		// The part up to and including the separator is measured at full size and the rest at 0.64
		// times. This must stay in step with the 0.64 span in applyDownSizeSpan, or the fit is
		// computed for text that is not what is drawn.
		if(strVal.contains(decimalSeparator)) {	// If there is a decimal point
			// Decimal fixed digits
			String strIntVal = strVal.substring(0, strVal.indexOf(decimalSeparator) + 1);

			Rect bounds = new Rect();
			measurePaint = new Paint(getPaint());
			measurePaint.setTextSize(textSize);

			// Measure width
			measurePaint.getTextBounds(strIntVal, 0, strIntVal.length(), bounds);
			final float widthInt = bounds.width();

			// Decimal part
			String strFloatVal = strVal.substring(strVal.indexOf(decimalSeparator) + 1);
			measurePaint.setTextSize(0.64f * textSize);// Reduce 0.64 times size for decimal point

			// Measure width
			measurePaint.getTextBounds(strFloatVal, 0, strFloatVal.length(), bounds);

			return widthInt + bounds.width();
		} else {
			TextPaint textPaint = getPaint();
			textPaint.setTextSize(textSize);
			return Layout.getDesiredWidth(getText(), textPaint);
		}
	}

	/**
	 * Described resize method
	 */
	public void resizeToFit() {
		// widthLimit is only set in onMeasure, so before the first measure pass it is 0 and no
		// resize happens.
		if (widthLimit <= 0) {
			return;
		}

		// The predetermined text size
		float size = getTextSize();

		// Get width by size
		float width = measureTextWidth(size);

		// Unless it is limited, reduce size
		while (width > widthLimit) {
			// Scales the size by how far the text overshoots. For example, a limit of 200, a width
			// of 250 and a size of 40 give 32. The loop then measures again and shrinks further
			// while the text is still too wide.
			size = (float)widthLimit * size / width;

			// Stop once the size drops below 5
			if (size < 5f) {
				// The size that fell below 5 px is still applied below. The loop only stops
				// shrinking.
				break;
			}
			width = measureTextWidth(size);
		}

		// Set size
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		if (downSizeDecimal) {
			// Size down decimal point
			applyDownSizeSpan();
		}

		// Update display
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width of bindable layout
		widthLimit = MeasureSpec.getSize(widthMeasureSpec);

		// Resize runs once per new width. setText sets lastWidth back to 0, so new text is fitted
		// on the next measure.
		if ((resizeEnabled) && (lastWidth != widthLimit)){
			resizeToFit();
			lastWidth = widthLimit;
		}
	}

	/**
	 * Decimal point size down flag setting process
	 * @param downSize Decimal point size down flag
	 */
	public void setDownSizeDecimal(boolean downSize) {
		downSizeDecimal = downSize;
	}

	/**
	 * Set resize flag
	 * @param flg resize flag
	 */
	public void setResizeFlg(boolean flg){
		resizeEnabled = flg;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Reset lastWidth so the resize runs again once measure is done
		lastWidth = 0;
		super.setText(text, type);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs Attributes from the layout, or null
	 */
	public PanelAutoSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
