/*
 * Draws one selectable tab: a white face, a thin grey line along its bottom edge, a coloured bar
 * when active, and a centred label taken from GraphStrings by labelIndex. Every size comes from
 * the view's width and height at draw time, so the tab scales with its layout. setMode and
 * setBandIndex store the value and invalidate so the tab redraws. releasePaints drops the paints
 * and rectangles, after which onDraw returns without drawing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフのTab表示クラス
 */
class GraphTabView extends View {
    /*************************************************************************************************
     * 定数宣言
     *************************************************************************************************/
    private final String TAG = DebugLog.describeClass(GraphTabView.class);

    // 色定数
    private static final int COLOR_GRAY = 0xFF6C6C6C;
    /**
     * The active colour fills the bar and the label in active mode; the grey draws the outline in
     * both modes and is the default inactive label colour.
     */
    private static final int COLOR_ACTIVE = 0xFF025BB8;

    // モード
    static final int MODE_INACTIVE = 0;
    /**
     * Only these two values set colours in onDraw. Any other mode skips both the colour setup and
     * the white fill, so the paints keep whatever colours they last had.
     */
    static final int MODE_ACTIVE = 1;

    // 下部バーの高さ比率
    private static final double TB_BAR_HEIGHT_RATE = 0.1;

    // 文字列描画位置の縦比率
    private static final float TB_STR_DRAW_V_RATE = (float) 0.7;

    // 文字サイズの比率
    private static final float TB_STR_SIZE_H_RATE = (float) 0.4;

    /*************************************************************************************************
     * インスタンス変数
     *************************************************************************************************/

    // 文字列インデックス
    private int labelIndex = 0;

    // Tabのインデックス
    private int bandIndex = 0;

    // 活性/非活性モード
    private int mode = MODE_INACTIVE;

    // 活性色
    private int activeColor = 0;

    // 非活性色
    private int inactiveColor = COLOR_GRAY;

    // 塗りペイント
    private Paint fillPaint = null;

    // 線ペイント
    private Paint strokePaint = null;

    // 文字列ペイント
    private TextPaint textPaint = null;

    // 枠描画矩形
    private Rect frameRect = null;

    // 下部バー描画矩形
    private Rect barRect = null;

    /*************************************************************************************************
     * コンストラクタ
     *************************************************************************************************/

    /**
     * コンストラクタ
     * @param[in] context   コンテキスト
     */
    GraphTabView(Context context, int labelIndex, int barIndex) {
        super(context);

        this.labelIndex = labelIndex;
        this.bandIndex = barIndex;

        this.fillPaint = new Paint();
        this.textPaint = new TextPaint();
        this.strokePaint = new Paint();
        // Placeholder bounds; onDraw resets both rectangles from the view size before each use.
        this.frameRect = new Rect(0, 0, 100, 100);
        this.barRect = new Rect(0, 0, 100, 100);

    }

    /*************************************************************************************************
     * メソッド
     *************************************************************************************************/

    /**
     * 開放
     */
    void releasePaints() {
        // Once any of these is null, onDraw draws nothing, since nothing here creates them again.
        this.fillPaint = null;
        this.textPaint = null;
        this.strokePaint = null;
        this.frameRect = null;
        this.barRect = null;
    }

    /**
     * Tabのインデックス設定
     */
    void setBandIndex(int newIndex) {
        this.bandIndex = newIndex;
        // invalidate schedules onDraw so the change is shown.
        this.invalidate();
    }

    /**
     * モード設定
     */
    void setMode(int newMode) {
        mode = newMode;
        this.invalidate();
    }

    /**
     * (View)描画処理.
     * @param[in/out]   canvas  描画用Canvas
     * @return  なし
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 描画用ペイント未生成はリターン
        if ((this.fillPaint == null)
                || (this.strokePaint == null)
                || (this.textPaint == null)
                || (this.frameRect == null)
                || (this.barRect == null)) {
            return;
        }

        // Set on every draw rather than in the constructor, so activeColor is 0 until the first
        // onDraw.
        activeColor = COLOR_ACTIVE;

        // 描画サイズ取得
        int viewWidth = this.getWidth();
        // Both rectangles hang from the bottom edge. With height 100 the frame spans y 98 to 99
        // across the full width, and the bar is 10% of the height, truncated, spanning y 89 to 99.
        int viewHeight = this.getHeight();

        // 枠描画矩形
        frameRect.set(0, viewHeight - 1 - 1, viewWidth, viewHeight - 1);

        // 下部バー描画矩形
        barRect.set(0, viewHeight - 1 - (int) ((float) viewHeight * TB_BAR_HEIGHT_RATE), viewWidth, viewHeight - 1);

        // モード別の色設定
        switch (mode) {
            // Inactive: white fill and grey label, and the bar is skipped below.
            case MODE_INACTIVE: // 非活性
                fillPaint.setColor(Color.WHITE);
                strokePaint.setColor(COLOR_GRAY);
                textPaint.setColor(inactiveColor);

                canvas.drawColor(Color.WHITE);

                break;

            case MODE_ACTIVE: // 活性
                // Active: the bar and the label both use the active colour.
                fillPaint.setColor(activeColor);
                strokePaint.setColor(COLOR_GRAY);
                textPaint.setColor(activeColor);
                canvas.drawColor(Color.WHITE);
                break;
        }

        // 枠描画
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is stroked in grey in both modes.
        canvas.drawRect(frameRect, strokePaint);

        // 下部バー描画
        if (mode == MODE_ACTIVE) {
            // The bar is filled only in active mode.
            canvas.drawRect(barRect, fillPaint);
        }

        // 文字列描画
        int viewX = getWidth();
        int viewY = getHeight();
        // The baseline sits at 70% of the height and the text size is 40% of that baseline: height
        // 100 gives baseline 70 and size 28, centred at half the width.
        int drawY = (int) (viewY * (double) TB_STR_DRAW_V_RATE);
        int drawX = (int) (viewX * 0.5);
        int textSize = (int) (drawY * (double) TB_STR_SIZE_H_RATE);

        GraphStrings strings = GraphStrings.getInstance4();
        // With no GraphStrings instance the tab draws no label. labelIndex must be a valid index
        // into labels.
        if (strings != null) {
            String label = strings.labels[labelIndex];

            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            canvas.drawText(label, drawX, drawY, textPaint);
        }
    }

}
