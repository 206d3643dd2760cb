// Stand-in for BaseRecyclerViewAdapterHelper 2.x, written from the app's calls: moves dragged rows in the adapter's data and reports to its OnItemDragListener.
package com.chad.library.adapter.base.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter mAdapter;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    /** Drags are started by the adapter's toggle view (enableDragItem), not by the helper. */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row, the empty-view row too, gets four drag directions and no swipe; the library
        // gives header, footer and empty-view rows no movement.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        List data = mAdapter.getData();
        // Moves rows of any view type; the library's onMove accepts only a target of the source's
        // type.
        data.add(to, data.remove(from));
        mAdapter.notifyItemMoved(from, to);
        OnItemDragListener listener = mAdapter.getOnItemDragListener();
        if (listener != null) {
            listener.onItemDragMoving(source, from, target, to);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        OnItemDragListener listener = mAdapter.getOnItemDragListener();
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && listener != null) {
            listener.onItemDragStart(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        OnItemDragListener listener = mAdapter.getOnItemDragListener();
        if (listener != null) {
            listener.onItemDragEnd(viewHolder, viewHolder.getAdapterPosition());
        }
    }
}
