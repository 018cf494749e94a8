/*
 * Binds a list of ProgrameModel entries to rounded image cards in a RecyclerView. Each card shows
 * a shared title, the program name, and an image that SMDataHelper looks up by program id.
 * Programs whose isIsUnlock flag is false also get a percentage and a five-level section bar
 * computed from StatsHelper's challenge progress, and their card opens ThirtyDaysActivity. The
 * others hide that bar and open WorkoutPreviewActivity. Both click paths record usage events, pass
 * the model under the CURRENT_PROGRAM extra and override the transition through a MainActivity
 * cast of the stored context.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.ThirtyDaysActivity;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.ui.RoundedCornerTransformation;
import com.calvidor.workouts.ui.SectionProgressBar;
import com.calvidor.workouts.utils.StatsHelper;
import com.calvidor.workouts.utils.UsageRecorder;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProgrameModel> programs;
    /**
     * One title resource is shared by every row. setTitleResId does not notify the adapter, so
     * only rows bound after the change show the new title.
     */
    private int titleResId = R.string.fat_burning;

    public ProgramAdapter(Context context, List<ProgrameModel> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item's layout params resolve against the RecyclerView, while
        // attachToRoot stays false because RecyclerView attaches the view itself.
        return new ProgramViewHolder(LayoutInflater.from(this.context).inflate(R.layout.muscle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
        final ProgrameModel program = programs.get(position);
        String programeId = program.get_id();
        final String name = SMDataHelper.getSMName(programeId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        // If the drawable lookup throws, the exception is only printed and this 0 is what gets
        // handed to Glide.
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
        viewHolder.titleView.setText(titleResId);
        viewHolder.programName.setText(name);
        // Both branches set the container visibility and the click listener, so a recycled holder
        // never keeps the other branch's state.
        if (!program.isIsUnlock()) {
            viewHolder.progressContainer.setVisibility(View.VISIBLE);
            viewHolder.sectionProgress.setLevelValues(createLevelValues());
            // One is added to the stored challenge progress before any display math, so a stored 0
            // already counts as 1.
            int progress = StatsHelper.getChallengeProgress(program.get_id()) + 1;
            // The division is done in int before widening to float, so the fraction is dropped:
            // progress 10 gives 1000 / 28 = 35, shown as "35.0%".
            float scale = progress * 100 / 28;
            viewHolder.progress.setText(scale + "%");
            // Each full block of 7 progress points adds 10 units and the remainder adds a
            // proportional share, again in integer math. For example, progress 10 gives 1 * 10 + 3
            // * 10 / 7 = 10 + 4 = 14, and 28 reaches 40, the top value from createLevelValues.
            int sectionProgress = progress / 7 * 10 + ((progress % 7) * 10 / 7);
            viewHolder.sectionProgress.setCurrent(sectionProgress);

            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ThirtyDaysActivity.class);
                    bbase.usage().record("Program_Item_Click", program.get_id());
                    UsageRecorder.recordEvent("course_28_click");
                    intent.putExtra("CURRENT_PROGRAM", program);
                    // Right after starting, the transition is overridden by casting the context to
                    // MainActivity, so a click throws ClassCastException if this adapter was built
                    // with any other context.
                    context.startActivity(intent);
                    ((MainActivity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
            });
        } else {
            viewHolder.progressContainer.setVisibility(View.GONE);
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkoutPreviewActivity.class);
                    bbase.usage().record("Program_Item_Click", program.get_id());
                    UsageRecorder.recordEvent("course_1_click");
                    intent.putExtra("CURRENT_PROGRAM", program);
                    context.startActivity(intent);
                    ((MainActivity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
            });
        }
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        private TextView programName;
        private RelativeLayout card;
        private ImageView background;
        private LinearLayout progressContainer;
        private TextView progress;
        private SectionProgressBar sectionProgress;
        private TextView titleView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            this.programName = (TextView) itemView.findViewById(R.id.program_name);
            this.card = (RelativeLayout) itemView.findViewById(R.id.program_card);
            this.background = (ImageView) itemView.findViewById(R.id.program_bg);
            this.progressContainer = (LinearLayout) itemView.findViewById(R.id.progress_container);
            this.progress = (TextView) itemView.findViewById(R.id.progress);
            this.sectionProgress = (SectionProgressBar) itemView.findViewById(R.id.sec_progress);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_program_title);
        }
    }

    /**
     * Builds the level marks 0, 10, 20, 30 and 40 that the section bar is given. These match the 0
     * to 40 range that the section progress computed in onBindViewHolder can reach.
     */
    private int[] createLevelValues() {
        int[] levelValue = new int[5];
        for (int i = 0; i < levelValue.length; i++) {
            levelValue[i] = i * 10;
        }
        return levelValue;
    }
}
