/*
 * Fills a RecyclerView with suggested program cards showing each program's name and rounded image,
 * optionally followed by one caller-supplied footer view as the last item. Item count, view type
 * and holder creation all check whether a footer is set, and binding skips the footer slot. A
 * card's start button opens ThirtyDaysActivity for programs whose isIsUnlock flag is false and
 * WorkoutPreviewActivity for the others. Either way it records usage and passes the model under
 * CURRENT_PROGRAM. The transition override casts the stored context to HealthReportActivity.
 */
package com.calvidor.workouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.HealthReportActivity;
import com.calvidor.workouts.activity.ThirtyDaysActivity;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.ui.RoundedCornerTransformation;
import com.calvidor.workouts.utils.UsageRecorder;

import java.util.List;

public class SuggestProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProgrameModel> programs;
    /**
     * Stays null until setFooterView is called; while null, the adapter has no footer slot and
     * every position maps to a program.
     */
    private View footerView = null;

    public SuggestProgramAdapter(Context context, List<ProgrameModel> programs) {
        this.context = context;
        this.programs = programs;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is returned by getItemViewType only for the footer slot. The null check still
        // guards it, so without a footer a normal card is inflated.
        if (viewType == 2 && footerView != null) {
            // The footer needs no fields of its own, so an empty anonymous holder simply wraps the
            // supplied view.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return new SuggestViewHolder(LayoutInflater.from(this.context).inflate(R.layout.suggest_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This check runs before the cast below because the footer holder is not a
        // SuggestViewHolder. With 3 programs and a footer, position 3 is skipped here, and
        // positions 0 to 2 read programs.get.
        if (position == getItemCount() - 1 && footerView != null) {
            // 最后一个item设置为footerView
            return;
        }
        SuggestViewHolder viewHolder = (SuggestViewHolder) holder;
        final ProgrameModel program = programs.get(position);
        // A null entry leaves the recycled holder showing whatever it was last bound to, including
        // its old click listener.
        if (program == null) {
            return;
        }

        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);

        // The choice of target screen and usage event depends only on isIsUnlock. Both listeners
        // capture the final program so the click opens the program bound at bind time.
        if (!program.isIsUnlock()) {
            bbase.loge("ssss", program.get_id());
            viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ThirtyDaysActivity.class);
                    bbase.usage().record("Program_Item_Click", program.get_id());
                    UsageRecorder.recordEvent("course_28_click");
                    intent.putExtra("CURRENT_PROGRAM", program);
                    // After starting, the context is cast to HealthReportActivity to override the
                    // transition, so clicks throw ClassCastException under any other context.
                    context.startActivity(intent);
                    ((HealthReportActivity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
            });
        } else {

            viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkoutPreviewActivity.class);
                    bbase.usage().record("Program_Item_Click", program.get_id());
                    UsageRecorder.recordEvent("course_1_click");
                    intent.putExtra("CURRENT_PROGRAM", program);
                    context.startActivity(intent);
                    ((HealthReportActivity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
            });
        }


        String programeId = program.get_id();
        String name = SMDataHelper.getSMName(programeId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        // If the drawable lookup throws, the exception is printed and 0 is what Glide receives.
        int drawable = 0;
        try {
            drawable = SMDataHelper.getSMDrawableId(programeId, SMDataHelper.SM_NAME_TYPE.PROGRAME_DRAWABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(bbase.app())
                .load(drawable)
                .transform(new RoundedCornerTransformation(this.context, 8))
                .crossFade()
                .into(viewHolder.background);
        String kcal = "" + program.getKcal();
        String total = "" + program.getAction().size();
        viewHolder.programName.setText(name);
    }

    @Override
    public int getItemCount() {
        // One slot beyond the programs is counted for the footer once a footer view has been set.
        // For example, 3 programs with a footer give 4 items.
        return programs.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The same footer test as in onBindViewHolder. The last position gets type 2 only while a
        // footer view is set, and every other position, including all of them without a footer,
        // gets type 1.
        if (position == getItemCount() - 1 && footerView != null)
            return 2;
        return 1;
    }

    /**
     * This does not notify the adapter, so it affects only the item count, view types and holders
     * resolved afterwards.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    class SuggestViewHolder extends RecyclerView.ViewHolder {
        TextView programName;
        RelativeLayout startButton;
        ImageView background;

        public SuggestViewHolder(View itemView) {
            super(itemView);
            programName = (TextView) itemView.findViewById(R.id.program_name);
            // The start button is a RelativeLayout rather than a Button, so the click listener is
            // attached to the whole layout.
            startButton = (RelativeLayout) itemView.findViewById(R.id.btn_start);
            background = (ImageView) itemView.findViewById(R.id.program_bg);
        }
    }
}
