package com.daltedex.veeu.imppersion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.DismissCallback;
import com.daltedex.veeu.player.ImmersiveVideoPlayer;
import com.daltedex.veeu.player.ProgressListener;
import com.daltedex.veeu.sdk.R;

/**
 * A full-screen video row of the immersive list: the video in the immersive player, with the
 * post's title, author, likes and comments over it. The post's info hides with the player's
 * controls and comes back when the player resets; "Next" scrolls to the following video.
 * Subclasses say what the more-options, follow and title taps do.
 */
public abstract class VeeuItemImmersionVideoHolder extends BaseViewHolder implements ProgressListener {
    protected final VideoListImmersionActivity.ImmersionListView listView;
    protected VeeuVideoItem videoItem;
    protected ImmersiveVideoPlayer player;
    protected View infoArea;
    protected TextView title;
    protected TextView author;
    protected TextView followView;
    protected ImageView optionsView;
    protected View read;
    protected TextView readNum;
    protected View comment;
    protected TextView commentNum;

    public VeeuItemImmersionVideoHolder(View itemView, RecyclerView.Adapter adapter,
                                        VideoListImmersionActivity.ImmersionListView listView) {
        super(itemView, adapter);
        this.listView = listView;
    }

    @Override
    public void initView() {
        player = itemView.findViewById(R.id.immersion_video_player);
        infoArea = itemView.findViewById(R.id.immersion_info_area);
        title = itemView.findViewById(R.id.immersion_title);
        author = itemView.findViewById(R.id.immersion_author);
        followView = itemView.findViewById(R.id.immersion_follow);
        optionsView = itemView.findViewById(R.id.immersion_options);
        read = itemView.findViewById(R.id.immersion_read);
        readNum = itemView.findViewById(R.id.immersion_read_num);
        comment = itemView.findViewById(R.id.immersion_comment);
        commentNum = itemView.findViewById(R.id.immersion_comment_num);
    }

    @Override
    public void bindClickListener() {
        optionsView.setOnClickListener(v -> options(optionsView));
        followView.setOnClickListener(v -> follow(followView));
        title.setOnClickListener(v -> gotoCommentFromTitle());
        player.setVideoItemClickListener(this);
        player.setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                infoArea.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReset() {
                infoArea.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        videoItem = (VeeuVideoItem) item;
        VeeuPostBean bean = videoItem.getPostBean();
        if (bean == null) return;
        videoItem.setVideoPlayer(player);
        player.setTag(bean);
        title.setText(bean.getTitle());
        author.setText(bean.getPublisher_name());
        readNum.setText(String.valueOf(bean.getLike_count()));
        commentNum.setText(String.valueOf(bean.getComment_count()));
        infoArea.setVisibility(View.VISIBLE);
        // Rows follow the list's header row, so the item's index is one less than its row.
        videoItem.setAdapterPos(getAdapterPosition() - 1);
        player.setUp(bean.getDoc_id(), "ImmersionVideo", bean.getVideo_url(), videoItem);
        // The video the page was opened on has the focus: it plays on, from where it was left.
        if (videoItem.hasFocus()) videoItem.setActive();
    }

    /** "Next": the video after item index currentPosition, which sits two rows further (header row first). */
    @Override
    public void onProgressUpdate(int currentPosition) {
        listView.scrollToPosition(currentPosition + 2);
    }

    protected abstract void options(ImageView view);

    protected abstract void follow(TextView view);

    protected abstract void gotoCommentFromTitle();
}
