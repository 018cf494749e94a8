/*
 * Adapts feed items, including native ad items, to a RecyclerView, leaving view holder creation to
 * a supplied factory and drawing to each item's own render method. The view type comes from the
 * item, and a few types turn a tap into a retry request. Video and ad items are stamped with the
 * adapter's feeds type just before rendering. The notifyPlayer methods forward list events to a
 * player callback, while removeData and removeClearableItems edit the backing list, the first also
 * notifying the RecyclerView with positions shifted by one header row.
 */
package com.daltedex.veeu.feeds.view.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseRecyclerAdapter;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.PlayerCallback;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;

public class FeedsListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, FeedsBaseItem> {

    private ViewHolderFactory viewHolderFactory;
    private Context context;
    private VeeuConstant.FeedsType feedsType;
    private PlayerCallback playerListener;
    /**
     * Kept only for callers through the getter and setter; nothing else in the adapter reads it.
     */
    private VideoPlayer videoPlayer;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FeedsListAdapter(Context context, VeeuConstant.FeedsType type, ViewHolderFactory factory) {
        super(new ArrayList<>());
        this.context = context;
        this.feedsType = type;
        this.viewHolderFactory = factory;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void dispatchItemClick(RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            int type = holder.getItemViewType();
            // With a click listener set, view types 0, 10, 12 and 100 call onRetry and skip the
            // default dispatch; 0 is also what getItemViewType returns for a null item. Without a
            // listener every click goes to the base class.
            if (type == 0
                    || type == 12
                    || type == 10
                    || type == 100) {
                itemClickListener.onRetry();
                return;
            }
        }
        super.dispatchItemClick(holder);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Without a factory each row gets an empty Space view, so nothing is drawn for it.
        if (viewHolderFactory != null) {
            return viewHolderFactory.createViewHolder(viewType, parent, this);
        } else {
            return new DefaultViewHolder(new Space(parent.getContext()), this);
        }
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        FeedsBaseItem item = items.get(position);
        // A null entry is left unbound, so the recycled holder keeps whatever it showed before.
        if (item == null) {
            return;
        }
        // Stamped on every bind, so video and ad items render with the feeds type of the list
        // currently showing them.
        if (item instanceof VeeuVideoItem) {
            ((VeeuVideoItem) item).setPageType(feedsType);
        }
        if (item instanceof AdBaseItem) {
            ((AdBaseItem) item).setType(feedsType);
        }
        item.render(context, holder, position);
    }

    @Override
    public int getItemViewType(int positon) {
        FeedsBaseItem item = items.get(positon);
        if (item == null) {
            return 0;
        }
        return item.getItemViewType();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setPlayerListener(PlayerCallback playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Each notifyPlayer method passes its arguments unchanged to one PlayerCallback method, this
     * one to onItemSelected, and does nothing when no callback is set.
     */
    public void notifyPlayerItemRemoved(int position) {
        if (playerListener != null) {
            playerListener.onItemSelected(position);
        }
    }

    public void notifyPlayerItemInserted(int position, int itemCount) {
        if (playerListener != null) {
            playerListener.onPlayStart(position, itemCount);
        }
    }

    public void notifyPlayerItemMoved(int fromPosition, int toPosition) {
        if (playerListener != null) {
            playerListener.onPlayComplete(fromPosition, toPosition);
        }
    }

    public void notifyPlayerItemChanged(int position, int itemCount) {
        if (playerListener != null) {
            playerListener.onPlayPause(position, itemCount);
        }
    }

    public void notifyPlayerItemRangeChanged(int position, int itemCount) {
        if (playerListener != null) {
            playerListener.onPlayError(position, itemCount);
        }
    }

    public void notifyPlayerItemRangeUpdated(int position, int itemCount, boolean fromUser) {
        if (playerListener != null) {
            playerListener.onSeekStart(position, itemCount, fromUser);
        }
    }

    public void notifyPlayerItemRangeRemoved(int position, int itemCount) {
        if (playerListener != null) {
            playerListener.onPlayResume(position, itemCount);
        }
    }

    public void setClickedHolder(RecyclerView.ViewHolder holder) {
    }

    /** "See all" on the community strip is a tap on that row. */
    public void onSeeAllCommunities(RecyclerView.ViewHolder holder) {
        dispatchItemClick(holder);
    }

    public void removeData(int position) {
        Logger.d("FeedsListAdapter", "removeData(pos = [%s])", position);
        if (position < 0) {
            return;
        }
        // Positions at or past the end are ignored, as negative ones are above; deActivate runs
        // while the item is still in the list.
        if (items != null && items.size() > position) {
            /**
             * call item deActivate
             */
            FeedsBaseItem item = items.get(position);
            item.deActivate();
            items.remove(position);

            // adapter positions are shifted by one header
            int headerCount = 1;
            int start = position + headerCount;
            int end = items.size() + headerCount;

            notifyItemRemoved(start);
            if (start != end) {
                notifyItemRangeChanged(start, end - start);
            }

            // The listener gets the removed position through onItemInserted and the new size
            // through onItemRemoved.
            if (null != listener) {
                listener.onItemInserted(position);
                listener.onItemRemoved(items.size());
            }
        }
    }

    /**
     * Keeps the items before the first clearable one and drops that item and everything after it;
     * e.g. [A, B clearable, C] becomes [A]. The existing list object is cleared and refilled
     * rather than replaced, and a null list becomes a new empty one.
     */
    public void removeClearableItems() {
        if (null != items) {
            ArrayList<FeedsBaseItem> newItems = new ArrayList<FeedsBaseItem>();
            for (FeedsBaseItem item : items) {
                if (item.isClearable()) {
                    break;
                }
                newItems.add(item);
            }

            items.clear();
            items.addAll(newItems);
        } else {
            items = new ArrayList<>();
        }

    }

}
