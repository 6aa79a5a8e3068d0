/*
 * Draws a divider drawable between adjacent children of a RecyclerView. Each divider spans the
 * parent's width inside its horizontal padding, starts at a child's bottom edge plus its bottom
 * margin, and is as tall as the drawable's intrinsic height.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerItemDecorator(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int right;
        int left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // No divider below the last child
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int dividerTop = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, dividerTop, right, dividerTop + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
