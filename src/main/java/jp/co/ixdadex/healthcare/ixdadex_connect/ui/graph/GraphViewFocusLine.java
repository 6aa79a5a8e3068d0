/*
 * Draws a single grey, anti-aliased focus line into an off-screen bitmap and shows it through
 * onDraw. prepareBitmap must run first to create the bitmap and its canvas. drawLine and
 * clearCanvas then repaint that bitmap and call invalidate, and onDraw copies it to the screen
 * without its 20-pixel left margin. releaseBitmap recycles the bitmap, so prepareBitmap has to run
 * again before the next draw.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphViewFocusLine extends View
{
    private final String tag            = DebugLog.describeClass(GraphViewFocusLine.class);
    
    private Canvas              canvas  = null;
    private Bitmap              bitmap  = null;
    
    private Paint               paint   = null;
    
    public int                  width   = 0;
    public int                  height  = 0;

    private static final float  density = GraphDefs.density;
    
    public GraphViewFocusLine(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        
        paint.setColor(0xffb4b4b4);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with density and adds 0.5; at density 2.0 the line is 2.5 pixels
        // wide.
        paint.setStrokeWidth(1f * density + 0.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    public void clearCanvas()
    {
        // Clearing with PorterDuff CLEAR makes every pixel transparent; canvas stays null until
        // prepareBitmap has succeeded.
        canvas.drawColor(0x00, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public int prepareBitmap(int w, int h)
    {
        this.width = w;
        this.height = h;
        
        // Width and height change on each call, but the bitmap is built only when none exists, so
        // its size comes from the first call after construction or releaseBitmap.
        if(null == bitmap)
        {
            // 左側に描画用の余白(20px)を持たせる
            bitmap = Bitmap.createBitmap(w + 20, h, Bitmap.Config.ARGB_8888);
            
            if(null == bitmap)
            {
                DebugLog.logErrorMessage(tag, "createBitmap() mOffBmp = null Err");
                return -1;
            }
            else
            {
                canvas = new Canvas(bitmap);
            }
        }
        return 0;
    }

    public void drawLine(float x0, float y0, float x1, float y1)
    {
        canvas.drawColor(0x00, PorterDuff.Mode.CLEAR);
        // Both x values move right by 20 so that view coordinates land past the margin onDraw
        // leaves out; the bitmap is erased first, so each call leaves exactly one line.
        canvas.drawLine(x0 + 20, y0, x1 + 20, y1, paint);
        invalidate();
    }

    public void releaseBitmap()
    {
        if(bitmap != null){
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(bitmap != null)
        {
            Rect src = new Rect(20, 0, width + 20, height);
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

}
