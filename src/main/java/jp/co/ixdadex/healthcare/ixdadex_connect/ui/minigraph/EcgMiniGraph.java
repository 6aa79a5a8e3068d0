/*
 * Draws one filled circle per slot, centered horizontally in equal slots and vertically in the
 * view. Each circle is colored from the color resource ID stored in the list, and -1 entries leave
 * their slot empty.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgMiniGraph extends View {
    private final Paint       paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Integer> data;
    public EcgMiniGraph(Context context) {
        super(context);
    }

    private void drawDot(Canvas canvas, int idx)
    {
        int   count  = data.size();
        // The dot radius reuses the mini graph column width dimension. The single paint is
        // recolored before every dot.
        float radius = Utility.getPixelDimension(getContext(), R.dimen.mini_graph_column_width);

        int color = ContextCompat.getColor(getContext(), this.data.get(idx));

        paint.setColor(color);

        float posX = ((float)getWidth() / count) * idx + (((float)getWidth() / count) / 2);
        float posY = getHeight() / 2f;

        canvas.drawCircle(posX, posY, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (null == data)
        {
            return;
        }

        for ( int i = 0; i < this.data.size(); ++i )
        {
            // exclude no data section from drawing.
            if (this.data.get(i) != -1)
            {
                this.drawDot(canvas, i);
            }
        }
    }

    /**
     * Only stores the list; it is read on the next draw pass.
     */
    public void setData(List<Integer> data) {
        this.data = data;
    }
}
