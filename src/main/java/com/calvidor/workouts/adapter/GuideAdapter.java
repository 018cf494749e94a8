/*
 * Shows one card per TargetModel, with a background image, a title string resource and either a
 * check icon or an add icon, and lets the user toggle each card on and off. Selection is kept in
 * selectedTargets, and every bind derives the icon state from it, so recycled holders show the
 * right icon. Each toggle passes the target's program ids to the hosting GuideActivity through
 * addSelectedPrograms or removeSelectedPrograms, then calls updateNextButton. The context must
 * therefore be a GuideActivity, or the cast in the click handler throws.
 */
package com.calvidor.workouts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.GuideActivity;
import com.calvidor.workouts.model.TargetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TargetModel> targets;
    private Context context;
    private int selectedPosition = 0;
    /**
     * The set is backed by an IdentityHashMap, so membership is by reference. Two different
     * TargetModel objects count as separate selections even if equals would call them the same, so
     * the list must keep handing back the same instances for selection to persist across binds.
     */
    private final Set<TargetModel> selectedTargets =
            Collections.newSetFromMap(new IdentityHashMap<TargetModel, Boolean>());

    public GuideAdapter(Context context, List<TargetModel> targets) {
        this.context = context;
        this.targets = targets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuideViewHolder(LayoutInflater.from(context).inflate(R.layout.guide_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GuideViewHolder guideHolder = (GuideViewHolder) holder;
        final TargetModel target = targets.get(position);
        // Both icons are set on every bind because a recycled holder may still show the state of
        // the card it held before.
        boolean selected = selectedTargets.contains(target);
        guideHolder.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        guideHolder.addIcon.setVisibility(selected ? View.GONE : View.VISIBLE);
        final ArrayList<String> programId = target.getProgramId();
        // The title is an int passed to setText, which Android treats as a string resource id.
        final int title = target.getTitle();
        Glide.with(context)
                .load(target.getBackGroundDrawable())
                .asBitmap()
                .placeholder(R.drawable.bg_place_holder_white)
                .into(guideHolder.image);
        guideHolder.titleText.setText(title);
        // The listener captures this bind's target and program ids, so a tap acts on the card
        // shown now even after the holder is recycled.
        guideHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = guideHolder.getAdapterPosition();
                // Icon visibility mirrors selectedTargets, set at bind. A GONE check icon
                // means not yet selected, so this tap selects the card and hands all of its
                // program ids to the activity.
                if (guideHolder.checkIcon.getVisibility() == View.GONE) {
                    guideHolder.checkIcon.setVisibility(View.VISIBLE);
                    guideHolder.addIcon.setVisibility(View.GONE);
                    selectedTargets.add(target);
                    ((GuideActivity)context).addSelectedPrograms(programId);
                    ((GuideActivity)context).updateNextButton();
                } else {
                    guideHolder.checkIcon.setVisibility(View.GONE);
                    guideHolder.addIcon.setVisibility(View.VISIBLE);
                    selectedTargets.remove(target);
                    ((GuideActivity)context).removeSelectedPrograms(programId);
                    ((GuideActivity)context).updateNextButton();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return targets.size();
    }

    class GuideViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView titleText;
        RelativeLayout card;
        ImageView checkIcon, addIcon;

        public GuideViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_img);
            titleText = (TextView) itemView.findViewById(R.id.item_tv1);
            card = (RelativeLayout) itemView.findViewById(R.id.guide_card);
            addIcon = (ImageView) itemView.findViewById(R.id.guide_add);
            checkIcon = (ImageView) itemView.findViewById(R.id.guide_check);
        }
    }
}
