/*
 * A generic RecyclerView adapter base keeps the backing list of W items and reports its size, with
 * a null list counted as empty. The add methods create the list lazily. Item clicks are routed to
 * one registered listener. The list mutators change only the list and call no notify method, so
 * RecyclerView has to be told about changes separately.
 */
package com.daltedex.veeu.base.adapter;

import android.support.v7.widget.RecyclerView;

import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder, W> extends RecyclerView.Adapter<T> implements ItemClickCallback {
    /**
     * The list passed to the constructor is kept by reference, not copied, so the caller and the
     * adapter share the same list.
     */
    protected ArrayList<W> items;

    protected ItemClickCallback.OnItemClickListener itemClickListener;

    protected PositionListener listener;

    public void setPositionListener(PositionListener listener) {
        this.listener = listener;
    }

    public BaseRecyclerAdapter(ArrayList<W> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickCallback.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Reports the layout position minus one, e.g. a holder at layout position 3 is reported as
     * position 2. The parent argument is always null. With no listener set, it throws only when
     * Logger.enabled and otherwise does nothing.
     */
    public void dispatchItemClick(RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, holder.itemView, holder.getLayoutPosition() - 1,
                                          holder.getItemId());
        } else {
            if (Logger.enabled) {
                throw new IllegalStateException("please call setOnItemClickListener on viewHolder");
            }
        }
    }

    public ArrayList<W> getItems() {
        return items;
    }

    /**
     * A null list is created first; a null argument throws from addAll.
     */
    public void addItems(List<W> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = new ArrayList<>();
            this.items.addAll(items);
        }
    }

    public void addItem(W item) {
        if (items != null) {
            items.add(item);
        } else {
            items = new ArrayList<>();
            items.add(item);
        }
    }

    /**
     * The position must be between 0 and size. On a freshly created list only 0 is valid; anything
     * else throws IndexOutOfBoundsException.
     */
    public void insertItem(int position, W item) {
        if (items != null) {
            items.add(position, item);
        } else {
            items = new ArrayList<>();
            items.add(position, item);
        }
    }

    /** Takes the item at the position out of the list; like the add methods, it does not notify. */
    public void removeItemAt(int position) {
        // A null list or an out-of-range position is ignored silently, unlike insertItem, which
        // throws.
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public interface PositionListener {
        void onItemInserted(int position);
        void onItemRemoved(int position);
    }
}
