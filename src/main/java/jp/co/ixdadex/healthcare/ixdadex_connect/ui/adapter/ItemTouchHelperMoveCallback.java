/*
 * Drives long-press vertical dragging in a RecyclerView and passes every decision and event to an
 * ItemTouchListener. Swiping is turned off. While a drag runs, the callbacks come in this order:
 * isDraggable via getMovementFlags, onItemSelected when the drag starts, onItemMoved for each step
 * over another row, and onDragFinished when the row is released.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class ItemTouchHelperMoveCallback extends ItemTouchHelper.Callback {
    private static final String logTag = DebugLog.describeClass(ItemTouchHelperMoveCallback.class);

    public interface ItemTouchListener {
        boolean isDraggable(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
        void onItemSelected(final int position);
        void onItemMoved(final int from, final int to);
        void onDragFinished();
    }

    private final ItemTouchListener listener;

    public ItemTouchHelperMoveCallback(final ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {
        // Rows that cannot be dragged get ACTION_STATE_IDLE, which is zero and so sets no drag
        // directions. The swipe flags are always zero.
        final int dragFlags = listener.isDraggable(recyclerView, viewHolder) ?
                (ItemTouchHelper.UP | ItemTouchHelper.DOWN) : ItemTouchHelper.ACTION_STATE_IDLE;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes a null holder when the selection returns to idle, so this branch
        // also runs at the normal end of every drag.
        if (viewHolder == null) {
            DebugLog.logErrorMessage(logTag, "ViewHolder still doesn't set");
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onItemSelected(viewHolder.getLayoutPosition());
        }
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                          final RecyclerView.ViewHolder target) {
        // Always returning true tells the helper the move happened, so the listener has to reorder
        // the data and notify the adapter itself. Both positions are layout positions.
        listener.onItemMoved(viewHolder.getLayoutPosition(), target.getLayoutPosition());
        return true;
    }

    @Override
    public boolean canDropOver(final RecyclerView recyclerView,
                               final RecyclerView.ViewHolder current,
                               final RecyclerView.ViewHolder target) {
        // Only the dragged row is checked; whether the target may be passed over is left to
        // onItemMoved.
        return listener.isDraggable(recyclerView, current);
    }

    @Override
    public void clearView(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder viewHolder){
        super.clearView(recyclerView, viewHolder);
        // Runs after each drag ends, even if the row never moved.
        listener.onDragFinished();
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
    }
}
