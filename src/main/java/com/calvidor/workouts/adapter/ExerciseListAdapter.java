/*
 * Shows exercise beans as rows, each with a total time, a name looked up through SMDataHelper by
 * the bean's id, and an optional drawable loaded with Glide. Tapping a row records an
 * Action_Item_Click event and opens ExerciseDetailActivity with the name, description and id as
 * extras. A view given to setHeaderView sits after the last exercise, at position
 * exercises.size(). There getItemViewType reports type 1, and onCreateViewHolder wraps that view
 * instead of inflating a row.
 */
package com.calvidor.workouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.ExerciseDetailActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;

import java.util.List;

public class ExerciseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AbstractModels.ActionBean> exercises;
    private Context context;
    private View headerView = null;

    public ExerciseListAdapter(Context context, List<AbstractModels.ActionBean> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 is reported only for the slot just past the last exercise.
        // RecyclerView.ViewHolder is abstract, so the given view is wrapped in an empty anonymous
        // subclass.
        if (viewType == 1 && headerView != null) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.exercise_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The trailing view has no data to bind, so this returns before the cast to
        // ExerciseViewHolder, which would fail on the wrapper.
        if (position == exercises.size() && headerView != null) {
            return;
        }

        ExerciseViewHolder viewHolder = (ExerciseViewHolder) holder;
        viewHolder.timeText.setText(""+exercises.get(position).getTotalTime());
        // These values are captured as finals so the click listener uses the id, name and
        // description of the item bound now, not of whatever item the recycled holder shows later.
        final String id = exercises.get(position).get_id();
        final String name = SMDataHelper.getSMName(id, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        final String desc = SMDataHelper.getSMName(id, SMDataHelper.SM_NAME_TYPE.ACTION_DESC);
        viewHolder.nameText.setText(name);
        int resId = SMDataHelper.getSMDrawableId(id, SMDataHelper.SM_NAME_TYPE.ACTION_DRAWABLE);
        // A resource id of 0 means no drawable was found. Clearing with Glide cancels any load
        // still pending for a recycled holder, so an earlier exercise's image cannot land in this
        // row.
        if(resId != 0){
            Glide.with(context)
                    .load(resId)
                    .asBitmap()
                    .placeholder(R.drawable.bg_place_holder_white)
                    .into(viewHolder.image);
        } else {
            Glide.clear(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExerciseDetailActivity.class);
                intent.putExtra("EXERCISE_NAME", name);
                intent.putExtra("EXERCISE_DESC", desc);
                intent.putExtra("EXERCISE_ID", id);
                bbase.usage().record("Action_Item_Click", id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One more than the exercise count for the trailing slot, only when a view was set.
        return exercises.size() + (headerView != null ? 1 : 0);
    }


    @Override
    public int getItemViewType(int position) {
        // With three exercises, position 3 is the trailing slot and gets type 1, while positions 0
        // to 2 fall through to the default type 0.
        if (position == exercises.size())
            return 1;
        return super.getItemViewType(position);
    }

    /**
     * This only stores the view and makes no notify call; getItemCount and onCreateViewHolder read
     * it when RecyclerView next asks.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView image;
        TextView nameText;
        TextView timeText;

        /**
         * Views are looked up once per inflated row, so binding only sets values.
         */
        public ExerciseViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item_container);
            image = (ImageView) itemView.findViewById(R.id.item_img);
            nameText = (TextView) itemView.findViewById(R.id.item_tv1);
            timeText = (TextView) itemView.findViewById(R.id.action_time);
        }
    }
}
