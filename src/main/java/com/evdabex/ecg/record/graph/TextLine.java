/*
 * Draws one line of text onto a PDF page canvas, with optional rotation, color, underline,
 * strikeout and a rounded background chip, and reports where the text ends. Callers configure it
 * through setters, several of which return this for chaining, then call drawOn. x and y mark the
 * top-left corner of the text, not its baseline. getWidth and getHeight measure at the current
 * font size and also size the chip.
 */
package com.evdabex.ecg.record.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

public class TextLine {

  static final float density = 1.86f;
  static final float MM_TO_POINTS = 2.8346457f;
  // measurement units in PDF are points (1/72 of an inch) and mm
  // 1/72 * 25.4 = 10/28.346
  protected float x = 0, y = 0;
  protected String text;
  protected Typeface font;
  protected Typeface fallbackFont;
  private int degrees = 0, color = Color.BLACK;

  private Paint.Align textAlign = Paint.Align.LEFT;
  private float fontSize = 10;
  private boolean underline = false, strikeout = false, roundedChip = false;
  private float roundedRadius;
  private Paint roundedPaint;

  public TextLine(Typeface font) {
    this.font = font;
  }

  public float[] drawOn(PdfDocument.Page page) throws Exception {
    return drawOn(page, 3);
  }

  /**
   * Returns the point just past the drawn text. With no canvas, or null or empty text, nothing is
   * drawn and the current position comes back unchanged; margin only pads the chip.
   */
  public float[] drawOn(PdfDocument.Page page, float margin) throws Exception {
    Canvas c = page.getCanvas();
    if (c == null || text == null || text.equals("")) {
      return new float[] {x, y};
    }
    // Saving before rotating and restoring afterwards keeps the rotation from carrying over to
    // later drawing on the same page.
    c.save();
    c.rotate(degrees, x, y);
    Paint appPaint = new Paint();
    appPaint.setTypeface(font);
    appPaint.setColor(color);
    appPaint.setTextSize(getFontSize());
    appPaint.setTextAlign(textAlign);
    // Ascent is negative, so drawing at y - ascent puts the top of the glyphs at y; with an ascent
    // of -9 the baseline lands at y + 9.
    float ascent = appPaint.getFontMetrics().ascent;
    float descent = appPaint.getFontMetrics().descent;
    // Draw Rounded Chip on Global Coordinates (same as rotation center)
    if (roundedChip) {
      RectF rect = new RectF();
      // The chip covers the text box grown by margin on each side; roundedPaint is used as it is,
      // so set it before enabling the chip.
      rect.set(x - margin, y - margin, x + getWidth() + margin, y + getHeight() + margin);
      c.drawRoundRect(rect, roundedRadius, roundedRadius, roundedPaint);
    }
    c.drawText(text, x, y - ascent, appPaint);
    if (underline) {
      appPaint.setStyle(Paint.Style.STROKE);
      appPaint.setStrokeWidth(fontSize / 12f);
      // Baseline plus descent puts the underline at the bottom of the text box; the stroke width
      // scales as fontSize / 12, so it is 1 point at size 12.
      c.drawLine(x, y - ascent + descent, x + appPaint.measureText(text), y - ascent + descent,
          appPaint);
    }
    if (strikeout) {
      appPaint.setStyle(Paint.Style.STROKE);
      appPaint.setStrokeWidth(getFontSize() / 12f);
      // This puts the strike halfway between the top of the glyphs (y) and the baseline (y -
      // ascent).
      c.drawLine(x, y - ascent / 2f, x + appPaint.measureText(text), y - ascent / 2f,
          appPaint);
    }
    c.restore();
    float length = appPaint.measureText(text);
    float width = Math.abs(ascent) + Math.abs(descent);

    // Offsets the start by the text length along the rotated direction plus the line height across
    // it: at 0 degrees the end is (x + length, y + height), at 90 degrees (x + height, y +
    // length).
    float xActual = x + (float) (length * (Math.cos(Math.toRadians(degrees)))
        + width * Math.sin(Math.toRadians(degrees)));

    float yActual = y
        + (float) (length * (Math.sin(Math.toRadians(degrees)))
        + width * Math.cos(Math.toRadians(degrees)));

    return new float[] {xActual, yActual};
  }

  public TextLine setColor(int color) {
    this.color = color;
    return this;
  }

  public TextLine setColor(int[] rgb) {
    // RGB components given; keep the color opaque
    color = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
    return this;
  }

  public TextLine setFont(Typeface font) {
    this.font = font;
    return this;
  }

  public TextLine setFont(Typeface font, float fontSize) {
    this.font = font;
    this.fontSize = fontSize;
    return this;
  }

  public void setPosition(double x, double y) {
    setPosition((float) x, (float) y);
  }

  /**
   * A null size throws NullPointerException when it is unboxed.
   */
  public TextLine(Typeface font, Float size) {
    this.font = font;
    this.fontSize = size;
  }

  public TextLine(Typeface font, String text) {
    this.font = font;
    this.text = text;
  }

  private float getFontSize() {
    return fontSize;
  }

  public void setPosition(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float addX(float moreX) {
    return x += moreX;
  }

  public float addY(float moreY) {
    return y += moreY;
  }

  public int getColor() {
    return color;
  }

  /**
   * Returns y minus the font size; for example, y 100 at size 10 gives 90.
   */
  public float getDestinationY() {
    return y - (getFontSize());
  }

  public Typeface getFallbackFont() {
    return fallbackFont;
  }

  public Typeface getFont() {
    return this.font;
  }

  /**
   * Measured with the default typeface rather than font; negated ascent plus descent gives the
   * full line height.
   */
  public float getHeight() {
    float fontSize = getFontSize();
    Paint paint = new Paint();
    paint.setTextSize(fontSize);
    return -paint.ascent() + paint.descent();
  }

  public Paint getRoundedPaint() {
    return roundedPaint;
  }

  public float getRoundedRadius() {
    return roundedRadius;
  }

  public float getStringWidth(String text) {
    Paint paint = new Paint();
    paint.setTextSize(fontSize);
    return paint.measureText(text);
  }

  public String getText() {
    return text;
  }

  public Paint.Align getTextAlign() {
    return textAlign;
  }

  public int getTextDirection() {
    return degrees;
  }

  public float getWidth() {
    Paint paint = new Paint();
    paint.setTextSize(fontSize);
    return paint.measureText(text);
  }

  public boolean isRoundedChip() {
    return roundedChip;
  }

  public boolean isStrikeout() {
    return strikeout;
  }

  public boolean isUnderline() {
    return underline;
  }

  public void setFallbackFont(Typeface fallbackFont) {
    this.fallbackFont = fallbackFont;
  }

  public void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }

  public void setRoundedChip(boolean roundedChip) {
    this.roundedChip = roundedChip;
  }

  public void setRoundedPaint(Paint roundedPaint) {
    this.roundedPaint = roundedPaint;
  }

  public void setRoundedRadius(float roundedRadius) {
    this.roundedRadius = roundedRadius;
  }

  public void setStrikeout(boolean strikeout) {
    this.strikeout = strikeout;
  }

  public TextLine setText(String text) {
    this.text = text;
    return this;
  }

  public void setTextAlign(Paint.Align textAlign) {
    this.textAlign = textAlign;
  }

  /**
   * Degrees of rotation about (x, y), clockwise on an Android canvas; drawOn uses this value both
   * for drawing and for computing the end point.
   */
  public void setTextDirection(int degrees) {
    this.degrees = degrees;
  }

  public void setUnderline(boolean underline) {
    this.underline = underline;
  }
}
