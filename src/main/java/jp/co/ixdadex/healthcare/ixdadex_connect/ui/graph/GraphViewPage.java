/*
 * Holds one page of a graph: an off-screen bitmap with a 20-pixel left margin, a page number, a
 * direction value, a date range and three statistics objects. prepareBitmap creates the bitmap and
 * its canvas once, and onDraw copies the bitmap to the view without the margin. clone builds a new
 * view for the same context and copies each field by reference. The copy therefore shares the
 * bitmap, canvas, statistics objects and dates with the source page.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphViewPage extends View implements Cloneable
{
    private final String    tag        = DebugLog.describeClass(GraphViewPage.class);
    
    private Canvas          canvas     = null;
    private Bitmap          bitmap     = null;
    
    public int              viewNo     = 0;
    public GraphStatisticsData statisticsA = null;
    
    public GraphStatisticsData statisticsB = null;
    
    public GraphStatisticsData statisticsC = null;
    public Date             startDate  = null;
    
    public Date             endDate    = null;
    
    public int              width      = 0;
    public int              height     = 0;
    public int              direction  = 0;
    
    Context                 context;

    public GraphViewPage(Context ctx)
    {
        super(ctx);
        context = ctx;
        
        // All three statistics objects start non-null and stay so unless a caller replaces the
        // public fields.
        statisticsA = new GraphStatisticsData();
        
        statisticsB = new GraphStatisticsData();
        
        statisticsC = new GraphStatisticsData();
    }

    public int prepareBitmap(int w, int h)
    {
        this.width = w;
        this.height = h;
        
        // The size fields change on every call, but a bitmap is made only when none exists, so an
        // existing bitmap keeps its first size.
        if(null == bitmap)
        {
            // 左側に描画用の余白(20px)を持たせる
            bitmap = Bitmap.createBitmap(w + 20, h, Bitmap.Config.ARGB_8888);
            if(null == bitmap)
            {
                DebugLog.logErrorMessage(tag, "create_bitmap() mOffbmp = null Err");
                return -1;
            }
            else
            {
                canvas = new Canvas(bitmap);
            }
        }
        return 0;
    }
    
    public void setDateRange(Date start, Date end)
    {
        startDate = start;
        endDate = end;
    }

    @Override
    public Object clone()
    {
        // The copy is a fresh view, so its layout parameters and parent are not taken from this
        // page.
        GraphViewPage  pagenew = new GraphViewPage(context);                    //new instance
        
        pagenew.canvas = this.getCanvas();
        pagenew.viewNo = this.getViewNo();
        pagenew.direction = this.getDirection();
        pagenew.bitmap = this.bitmap;
        pagenew.viewNo = this.viewNo;
        pagenew.statisticsA = this.statisticsA;
        pagenew.statisticsB = this.statisticsB;
        pagenew.statisticsC = this.statisticsC;
        pagenew.startDate = this.startDate;
        pagenew.endDate = this.endDate;
        pagenew.width = this.width;
        pagenew.height = this.height;
        
        return pagenew;
    }

    public Canvas getCanvas()
    {
        return canvas;
    }

    public int getDirection()
    {
        return direction;
    }

    public int getViewNo()
    {
        return viewNo;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(bitmap != null)
        {
            // With width 300 this copies bitmap columns 20 to 320 onto view columns 0 to 300, one
            // to one, leaving the margin out.
            Rect src = new Rect(20, 0, width + 20, height);
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

    public void setDirection(int iDirection)
    {
        direction = iDirection;
    }

    public void setViewNo(int iViewNo)
    {
        viewNo = iViewNo;
    }

    public void setViewWidth(int val)
    {
        width = val;
        // Only the stored width and the layout width change here; the height follows the parent,
        // and the bitmap keeps the size it was created with.
        setLayoutParams(new FrameLayout.LayoutParams(val, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
