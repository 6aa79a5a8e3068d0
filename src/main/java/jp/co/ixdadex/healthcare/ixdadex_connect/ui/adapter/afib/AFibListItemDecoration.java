package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.afib;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws headers for a list using RecyclerView.ItemDecoration.
 * Use an AFibListHeaderHandler to handle the types and layouts for headers when drawing.
 *
 */
public class AFibListItemDecoration extends RecyclerView.ItemDecoration {

    private View currentHeader;
    private AFibListHeaderHandler headerHandler;

    public AFibListItemDecoration(AFibListHeaderHandler headerHandler) {
        this.headerHandler = headerHandler;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);

        // topChild is the topmost current list item (could be the header, or one of its child items)
        View topChild = recyclerView.getChildAt(0);

        // No children are laid out when the list is empty, so there is no header to draw.
        if (topChild == null) return;

        int topChildPosition = recyclerView.getChildAdapterPosition(topChild);
        // Skip drawing when the top child has no adapter position, for example while it is being
        // removed or animated.
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // get the header type at this position in the list
        int headerType = headerHandler.getHeaderType(topChildPosition);

        // By the handler's contract, -1 means the top item belongs to no header section.
        if (headerType == -1) return;

        // the top item belongs to a header section. Create the header view
        currentHeader = createHeaderView(topChildPosition, recyclerView);

        if (currentHeader == null) return;

        // The view is detached, so it has no size until it is measured and laid out. getBottom()
        // and getHeight() below depend on this.
        measureAndLayoutHeader((ViewGroup) recyclerView, currentHeader);

        // find the list item lying under the bottom of the current header
        View nextHeader = findChildOverlapping(recyclerView, currentHeader.getBottom());
        // No child spans the header's bottom edge, for example when the list content ends above
        // it.
        if (nextHeader == null) {
            return;
        }
        int nextHeaderPosition = recyclerView.getChildAdapterPosition(nextHeader);
        if (nextHeaderPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if(!headerHandler.isHeaderPosition(nextHeaderPosition)) {
            // the next list item is not a new header, just draw on top
            drawHeaderAtTop(canvas, currentHeader);
        } else {
            // the next item is a header, so push the current header up
            drawPushedHeader(canvas, currentHeader, nextHeader);
        }
    }

    /**
     * Draws the header view at its natural position.
     * Use this if a header is located at its top position so that you can see the full header.
     *
     * @param canvas drawing canvas to draw on
     * @param header view representing the header to draw
     */
    private void drawHeaderAtTop(Canvas canvas, View header) {
        canvas.save();
        // translate to top canvas coordinates, then draw it
        canvas.translate(0, 0);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the header view pushed upward by the presence of a new next header, so that its bottom
     * meets the top of the next header.
     * Use this when the next item is an new header.
     *
     * @param canvas drawing canvas to draw on
     * @param header view representing the header to draw
     * @param next view representing the header that's right below the current header
     */
    private void drawPushedHeader(Canvas canvas, View header, View next) {
        if (header == null) return;

        canvas.save();
        // Shifts the header so its bottom meets the next header's top. For example, with next top
        // 30 and header height 48, it moves by -18 and the header spans -18..30.
        int move = next.getTop() - header.getHeight();
        canvas.translate(0, move);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Measures and lays out the header view.
     * The header takes the parent's width and its own height, and is placed at the top left.
     *
     * @param parent RecyclerView view to attach the header to
     * @param header View representing header to attach to parent RecyclerView
     */
    private void measureAndLayoutHeader(ViewGroup parent, View header) {
        if (header == null) return;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // UNSPECIFIED lets the header take its own full height, whatever the list's height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Horizontal padding is subtracted, so MATCH_PARENT gives the list width minus its left
        // and right padding.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);

        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // Placed at 0,0 so that drawHeaderAtTop needs no translation.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * Creates a new header view and uses the layout to compose it
     *
     * @param headerPosition that represents the current position in the recyclerView data set.
     * @param recyclerView list whose context and parent are used to inflate the header view
     * @return the inflated and bound header view
     */
    private View createHeaderView(int headerPosition, RecyclerView recyclerView) {
        int headerType = headerHandler.getHeaderType(headerPosition);
        int headerLayout = headerHandler.getHeaderLayoutId(headerType);
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        View headerView = inflater.inflate(headerLayout, recyclerView, false);

        headerHandler.bindHeaderView(headerView, headerType);
        return headerView;

    }

    /**
     * Returns the first child of the RecyclerView whose vertical span contains the given coordinate.
     *
     * @param recyclerView is the container for the header view
     * @param headerLeftTopBottom is the bottom portion of the current header.
     * @return the child view that is located at or just below the bottom of the current header.
     */
    private View findChildOverlapping(RecyclerView recyclerView, int headerLeftTopBottom) {

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Top is inclusive and bottom exclusive. With a header bottom of 48, a child spanning
            // 48..120 matches but one spanning 0..48 does not.
            if (child.getBottom() > headerLeftTopBottom && child.getTop() <= headerLeftTopBottom ) {
                return child;
            }
        }

        return null;
    }
}
