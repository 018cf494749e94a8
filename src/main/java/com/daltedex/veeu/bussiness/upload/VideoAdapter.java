/*
 * Binds VideoItem objects to square grid cells that show a cover image and a duration label, and
 * forwards cover taps to an AdapterView.OnItemClickListener. The list is set from outside and only
 * read here, and the owner calls notifyDataSetChanged after setVideos. A cover comes from the
 * indexed thumbnail file when that file exists; otherwise Glide is given the video path.
 */
package com.daltedex.veeu.bussiness.upload;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.sdk.R;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Activity activity;
    private List<VideoItem> videos;
    protected AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Read once in the constructor, so cell sizes do not follow later changes in screen width.
     */
    private int screenWidth;

    public VideoAdapter(Activity activity){
        WindowManager windowManager = (WindowManager) VeeuSdk.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        this.activity = activity;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_video, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TextView durationView = (TextView) holder.itemView.findViewById(R.id.tv_video_duration);
        View videoCoverContainer = holder.itemView.findViewById(R.id.img_video_cover_container);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.img_video_cover);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Covers are square, a third of the screen width each; a 1080-pixel-wide screen gives 360
        // by 360.
        lp.width = screenWidth / 3;
        lp.height = screenWidth / 3;
        imageView.setLayoutParams(lp);

        // Binding is skipped for a position outside the current list, and the recycled view keeps
        // whatever it showed before.
        if (videos != null && videos.size() > 0 && videos.size() > position) {
            // Duration is truncated to whole seconds and shown as mm:ss, with hh: in front only
            // from one hour up; 65000 ms gives 01:05 and 3725000 ms gives 01:02:05.
            int duration = videos.get(position).getDuration() / 1000;
            int hour = duration / 3600;
            int minute = (duration % 3600) / 60;
            int second = duration % 60;
            StringBuffer stringBuffer = new StringBuffer();
            if (hour > 0) {
                // hour / 10 == 0 means a single digit, which gets a leading zero; minutes and
                // seconds below follow the same rule.
                if (hour / 10 == 0) {
                    stringBuffer.append("0" + hour);
                } else {
                    stringBuffer.append(hour);
                }
                stringBuffer.append(":");
            }
            if (minute > 0) {
                if (minute / 10 == 0) {
                    stringBuffer.append("0" + minute);
                } else {
                    stringBuffer.append(minute);
                }
                stringBuffer.append(":");
            } else {
                stringBuffer.append("00:");
            }
            if (second > 0) {
                if (second / 10 == 0) {
                    stringBuffer.append("0" + second);
                } else {
                    stringBuffer.append(second);
                }
            } else {
                stringBuffer.append("00");
            }
            durationView.setText(stringBuffer);
            String path = videos.get(position).getThumb().getThumbPath();
            if(!TextUtils.isEmpty(path)){
                File file = new File(path);
                if(file.exists()){
                    // Clears any pending Glide request on this recycled view so it cannot later
                    // overwrite the thumbnail set directly.
                    Glide.clear(imageView);
                    imageView.setImageURI(Uri.parse(path));
                }else{
                    // The thumbnail file is missing, so Glide loads from the video path instead,
                    // with a cross-fade.
                    Glide.with(VeeuSdk.getContext()).load(videos.get(position).getPath()).crossFade().into(imageView);
                }
            } else{
                Glide.with(VeeuSdk.getContext()).load(videos.get(position).getPath()).crossFade().into(imageView);
            }
        }

        videoCoverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The parent argument is null and position is the value captured at bind time,
                    // which the listener uses to index its own list.
                    onItemClickListener.onItemClick(null, holder.itemView,
                            position, holder.getItemId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero items until setVideos gives a non-null list.
        if (videos != null) {
            return videos.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView)itemView.findViewById(R.id.img_video_cover);
        }
    }
}
