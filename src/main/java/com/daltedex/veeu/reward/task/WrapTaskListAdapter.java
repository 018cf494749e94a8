/*
 * Adjusts the task list's look on top of the base adapter. After the base binding it hides each
 * row's task icon, and it replaces the state styling so that each state gets its own action
 * background.
 */
package com.daltedex.veeu.reward.task;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.List;

/**
 * Subclass of adapter.TaskListAdapter that hides task icons and restyles the action
 * button for each state.
 */
public class WrapTaskListAdapter extends com.daltedex.veeu.reward.task.adapter.TaskListAdapter{


    public WrapTaskListAdapter(Fragment activity, List<BaseTaskBean> data) {
        super(activity, data);
    }

    @Override
    public void bindTaskViewHolder(BaseTaskViewHolder holder, int position) {
        super.bindTaskViewHolder(holder, position);
        View taskIcon = holder.itemView.findViewById(R.id.task_icon);
        // Rows whose layout has no task_icon view stay as the base adapter bound them.
        if(taskIcon==null)return;
        taskIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onTaskStateChanged(TaskManagerService.TaskState state, TextView action) {
        Log.d("dev", "state");
        switch (state) {
            case STATE_GO:
                action.setText(R.string.task_go);
                action.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_task_go_bg));
                break;
            case STATE_GET:
                action.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_task_get_bg));
                break;
            case STATE_FINISH:
                action.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_completed));
                action.setTextColor(Color.argb(130, 255, 255, 255));
                break;
        }
    }
}
