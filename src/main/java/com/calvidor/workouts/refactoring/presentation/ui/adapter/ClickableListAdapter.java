/*
 * Serves as a base RecyclerView adapter that holds a list of items and routes row clicks to an
 * IndexedCallback. Binding stores each row's item and position as view tags, and one shared
 * listener reads them back on click. Subclasses create the view holders and can turn the click
 * wiring off through isClickEnabled.
 */
package com.calvidor.workouts.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calvidor.workouts.R;
import com.calvidor.workouts.refactoring.callback.IndexedCallback;

import java.util.List;

public abstract class ClickableListAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;

    protected List<V> items;
    private IndexedCallback<V> itemCallback;

    /**
     * One listener serves every row; the tags come from the last bind, so item and position match
     * the row's current content.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             V item = (V) v.getTag(R.id.key_first);
             Integer position = (Integer) v.getTag(R.id.key_second);
             // With no callback set, clicks are ignored.
             if(itemCallback != null) {
                 itemCallback.accept(item, position);
             }
        }
    };

    public ClickableListAdapter(Context context) {
        // A null item list is allowed; getItemCount then reports 0.
        this(context, null);
    }

    public ClickableListAdapter(Context context, List<V> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<V> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When clicks are disabled, no listener or tags are set. Subclasses that override this
        // method must still call super to keep the wiring.
        if (isClickEnabled()) {
            holder.itemView.setOnClickListener(clickListener);
            V item = getItem(position);
            holder.itemView.setTag(R.id.key_first, item);
            holder.itemView.setTag(R.id.key_second, position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public V getItem(int index) {
        // Returns null instead of throwing for a null list or an index outside 0..size-1; for
        // example, index == size gives null.
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    protected boolean isClickEnabled() {
        return true;
    }
}
