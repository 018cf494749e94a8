/*
 * Builds the home list: a header, a program row at position 1 when
 * AppStateManager.isHealthReport() is true, one row per new badge, an embedded material slot,
 * program rows, muscle-building and power-training sections, and a trailing footer or program row.
 * getItemViewType derives each position's type from that flag, the badge count and the
 * APP_OPEN_DIFF_ADVIEW preference. onBindViewHolder repeats the same arithmetic to turn positions
 * into indices into newBadges and programs. Binding the material slot stores its views in adView
 * and adLayout, which the constructor's three callbacks then show, hide or clear as loading
 * succeeds, fails or is clicked.
 */
package com.calvidor.workouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.ThirtyDaysActivity;
import com.calvidor.workouts.bbase.CustomMaterialView;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.ui.RoundedCornerTransformation;
import com.calvidor.workouts.ui.SectionProgressBar;
import com.calvidor.workouts.utils.StatsHelper;
import com.calvidor.workouts.utils.UsageRecorder;
import com.calvidor.workouts.utils.WorkoutUtils;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProgrameModel> programs;
    /**
     * Badge ids get one row each right after the leading rows, so the size of this list shifts
     * every later position.
     */
    private List<String> newBadges;
    private Context context;
    private View headerView = null;
    private View footerView = null;

    /**
     * The last material delivered to fetchCallback; refreshAdState reuses it until it reports
     * expired.
     */
    private IEmbeddedMaterial adMaterial;
    /**
     * Views of the most recently bound material slot, written in onBindViewHolder and read by the
     * callbacks; both are null until that slot has been bound once.
     */
    private LinearLayout adLayout;
    private BBaseMaterialViewCompat adView;
    /**
     * Read once from the second entry of bbase.account().getMaterial().getOthers(), so that list
     * must hold at least two entries or construction throws.
     */
    private int davinciId;

    /**
     * True while a load started by refreshAdState or the click listener is pending, so rebinding
     * the slot in the meantime does not start a second request.
     */
    private boolean adLoading = false;

    public HomeAdapter(Context context, List<ProgrameModel> programs, List<String> newBadges) {
        this.context = context;
        this.programs = programs;
        this.newBadges = newBadges;
        davinciId = bbase.account().getMaterial().getOthers().get(1).getDavinciId();

        // The show request runs only while isNotPremium() is true. adLoading is cleared after
        // showEmbeddedUseBBase returns and on both failure callbacks, so a later bind can request
        // again.
        canLoadCallback = new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                if (!AppStateManager.getInstance().isNotPremium()) {
                    return;
                }
                try {
                    bbase.hades().showEmbeddedUseBBase(davinciId, adView, new CustomMaterialView(context, R.layout.ad_template_home), materialClickListener, fetchCallback);
                    HomeAdapter.this.adLoading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTokenFail() {
                HomeAdapter.this.adLoading = false;
            }

            @Override
            public void OnError() {
                HomeAdapter.this.adLoading = false;
            }
        };
        // On a click the event is recorded first. Then, for non-premium users only, the slot is
        // hidden and emptied after one second, and a new load is started through canLoadCallback,
        // so a clicked material is replaced rather than shown again.
        materialClickListener = new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                try {
                    bbase.usage().recordADClick(davinciId);
                    if (!AppStateManager.getInstance().isNotPremium()) {
                        return;
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adLayout.setVisibility(View.GONE);
                                adView.setVisibility(View.GONE);
                                if (adView != null) {
                                    adView.removeAllViews();
                                }
                                adLoading = true;
                                bbase.usage().recordADFeaturePv(davinciId);
                                bbase.hades().checkCanLoad(canLoadCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // A fetched material is kept in adMaterial for reuse by refreshAdState, and the slot is
        // made visible. A failed fetch leaves the slot hidden, as refreshAdState left it.
        fetchCallback = new HadesManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial material) {
                adMaterial = material;
                adLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {

            }
        };
    }

    /**
     * These are assigned in the constructor. Java leaves fields without initializers untouched, so
     * declaring them below the constructor does not reset them to null.
     */
    private HadesManager.OnCheckCanLoadCallBack canLoadCallback;
    private OnMaterialClickListener materialClickListener;
    private HadesManager.OnEmbeddedMaterialFetchCallback fetchCallback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types are 0 header, 1 material slot, 2 program, 3 new badge, 4 footer, 6 muscle section
        // and 7 power section. Header and footer are wrapped in empty anonymous subclasses because
        // RecyclerView.ViewHolder is abstract.
        if (viewType == 2) {
            return new ProgramViewHolder(LayoutInflater.from(context).inflate(R.layout.program_item_view, parent, false));
        } else if (viewType == 6) {
            return new MuscleViewHolder(LayoutInflater.from(context).inflate(R.layout.program_item__muscle, parent, false));
        } else if (viewType == 7) {
            return new PowerViewHolder(LayoutInflater.from(context).inflate(R.layout.program_item_power, parent, false));
        } else if (viewType == 1) {
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_adcontainer, parent, false));
        } else if (viewType == 3) {
            return new AchievementViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_new_achievement, parent, false));
        }

        if (viewType == 0 && headerView != null) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == 4 && footerView != null) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return null;
    }

    /**
     * Holds AppStateManager.isHealthReport() as of the last bind past the header. getItemCount,
     * the badge index and the section slices read it, and it is false before the first bind.
     */
    boolean isPremium;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position == 0 && headerView != null) {
            return;
        }
        isPremium = AppStateManager.getInstance().isHealthReport();
        // The footer has no data to bind; the check comes after isPremium is refreshed so the
        // count used here reflects the current flag.
        if (position == getItemCount() - 1 && footerView != null) {
            return;
        }

        if (holder instanceof HomeAdapter.AdViewHolder) {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            // The slot's views become the shared targets of the material callbacks, so rebinding
            // onto a new holder redirects later show and hide calls to that holder.
            adView = viewHolder.adView;
            adLayout = viewHolder.adContainer;

            refreshAdState();
        }

        if (holder instanceof AchievementViewHolder) {
            AchievementViewHolder viewHolder = (AchievementViewHolder) holder;
            // One leading row is subtracted for the health report row when isPremium is true, and
            // one more when a header is set. With a header and isPremium false, position 1 gives
            // index 0 and position 2 gives index 1.
            int index = position;
            if (isPremium) {
                index -= 1;
            }
            if (headerView != null) {
                index -= 1;
            }
            bbase.usage().record("New_Badge_Show", UsageFlags.getEnabled());
            final String achievementId = newBadges.get(index);
            viewHolder.iconView.setImageDrawable(WorkoutUtils.getAchievementDrawable(true, achievementId));
            viewHolder.nameText.setText(WorkoutUtils.getAchievementName(achievementId));
            // Opening the badge tab clears the three new-achievement preference flags and then
            // broadcasts REFRESH_FRAGMENT_BROADCAST. The context must be a MainActivity for the
            // switchTab cast.
            viewHolder.contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bbase.usage().record("New_Badge_Click", UsageFlags.getEnabled());
                    ((MainActivity) context).switchTab(2);
                    SharePreUtils.getInstance().putBoolean("NEW_ACHIEVEMENT_HASCOMBOS", false);
                    SharePreUtils.getInstance().putBoolean("NEW_ACHIEVEMENT_HASDAYS", false);
                    SharePreUtils.getInstance().putBoolean("NEW_ACHIEVEMENT_HASWORKOUTS", false);
                    Intent intent1 = new Intent();
                    intent1.setAction("REFRESH_FRAGMENT_BROADCAST");
                    context.sendBroadcast(intent1);
                }
            });

        }

        if (holder instanceof ProgramViewHolder) {
            final ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
            // Section bounds 0, 10, 20, 30 and 40 give four sections of ten units, which the
            // setCurrent value below fills at ten units per seven days.
            viewHolder.progressBar.setLevelValues(createLevelValues());
            AbstractModels programe;
            // With the flag on, position 1 is always programs.get(0). Later program rows subtract
            // three leading positions and the badge count, then add one to skip programs.get(0).
            // For example, with two badges the program row at position 5 gives 5-3=2, then 2-2=0,
            // so programs.get(1). A negative result falls back to 1, and the index is capped at
            // programs.size()-1.
            if (AppStateManager.getInstance().isHealthReport()) {
                if (position == 1) {
                    programe = programs.get(0);
                } else {
                    position = position - 3;

                    int delt = position - newBadges.size();
                    if (delt < 0) {
                        delt = 1;
                    } else {
                        delt = delt + 1;
                    }
                    bbase.loge("eeee1", "" + delt);
                    if (delt >= programs.size()) {
                        delt = programs.size() - 1;
                    }
                    bbase.loge("eeee2", "" + delt);
                    programe = programs.get(delt);

                }
            } else {
                // Without the flag, program rows subtract 2 and the badge count, and negative
                // results are clamped to 0. With two badges, the program row at position 4 gives
                // 4-2=2, then 2-2=0, so programs.get(0). With APP_OPEN_DIFF_ADVIEW set, that row
                // moves to position 3, which gives -1, clamped to 0.
                int delt = position - 2;
                int tmp = delt - newBadges.size();
                if (tmp < 0) {
                    delt = 0;
                } else {
                    delt = delt - newBadges.size();
                }
                if (delt >= programs.size()) {
                    delt = programs.size() - 1;
                }
                programe = programs.get(delt);
            }
            if (programe == null) {
                return;
            }
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

            bbase.loge("eeee", programe.get_id());

            // Both visibilities are reset on every bind because holders are recycled across
            // program rows; the branches below then override them.
            viewHolder.reportCard.setVisibility(View.GONE);
            viewHolder.startButton.setVisibility(View.VISIBLE);
            /* 28天进度相关 */
            int progress = StatsHelper.getChallengeProgress(programe.get_id());

            // progress is offset by one, and the integer division runs before the float
            // conversion. Progress 9 gives a=10, then 1000/28=35, shown as 35.0%.
            int a = progress + 1;
            float b = a * 100 / 28;
            viewHolder.progressText.setText(b + "%");

            // Each full seven days adds 10 units, and leftover days add a share of 10 by integer
            // math. For example, a=10 gives c=1 and d=3, so the value is 10 + 30/7 = 14.
            int c = a / 7;
            int d = a % 7;
            viewHolder.progressBar.setCurrent(c * 10 + d * 10 / 7);
            /* end of 28天进度*/

            if (programe.get_id().equals("health_report")) {
                // When isPremium is false, the health_report row hides its start button and stops
                // before the name and image are set.
                if (!isPremium) {
                    viewHolder.startButton.setVisibility(View.GONE);
                    return;
                }
                viewHolder.reportCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the flag changes the positions that getItemViewType computes
                        // and the index arithmetic in the bindings, since both read it.
                        AppStateManager.getInstance().setHealthReport(false);
                        ((MainActivity) context).switchTab(1);
                        Intent intent = new Intent();
                        intent.setAction("REFRESH_FRAGMENT_BROADCAST");
                        context.sendBroadcast(intent);
                    }
                });
                viewHolder.reportCard.setVisibility(View.VISIBLE);
                viewHolder.startButton.setVisibility(View.GONE);
            } else if (!programe.isIsUnlock()) {
                final AbstractModels model = programe;
                // The start listener is attached only for programs whose isIsUnlock() is false. It
                // opens ThirtyDaysActivity with the program as the CURRENT_PROGRAM extra and a
                // right-in, left-out transition, which needs the context to be a MainActivity.
                viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(context, ThirtyDaysActivity.class);
                        bbase.usage().record("Program_Item_Click", model.get_id());

                        UsageRecorder.recordEvent("course_28_click");
                        intent.putExtra("CURRENT_PROGRAM", model);
                        context.startActivity(intent);
                        ((MainActivity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                    }
                });
            }
            String id = programe.get_id();
            final String name = SMDataHelper.getSMName(id, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
            int resId = 0;
            // A failed drawable lookup leaves resId at 0, and the image is still requested with
            // that value.
            try {
                resId = SMDataHelper.getSMDrawableId(id, SMDataHelper.SM_NAME_TYPE.PROGRAME_DRAWABLE);
            } catch (Exception e) {
               e.printStackTrace();
            }

            Glide.with(bbase.app())
                    .load(resId)
                    .transform(new RoundedCornerTransformation(context, 8))
                    .crossFade()
                    .into(viewHolder.backgroundImage);
            viewHolder.programName.setText(name);
        }
        if (holder instanceof MuscleViewHolder) {
            MuscleViewHolder viewHolder = (MuscleViewHolder) holder;
            ProgramAdapter programAdapter;
            // Muscle rows take five programs and power rows take the rest. Both slices start one
            // later when isPremium is true, because the extra program row at position 1 takes
            // programs.get(0). programs must hold at least 7 entries with the flag on, or 6 with
            // it off, or subList throws. With ten programs and the flag off, muscle gets indices 1
            // to 5 and power gets 6 to 9.
            if (isPremium) {
                programAdapter = new ProgramAdapter(context, programs.subList(2, 7));
            } else {
                programAdapter = new ProgramAdapter(context, programs.subList(1, 6));
            }
            programAdapter.setTitleResId(R.string.muscle_building);
            viewHolder.muscleList.setLayoutManager(new LinearLayoutManager(context));
            viewHolder.muscleList.setAdapter(programAdapter);
        }
        if (holder instanceof PowerViewHolder) {
            PowerViewHolder viewHolder = (PowerViewHolder) holder;
            ProgramAdapter programAdapter;
            if (isPremium) {
                programAdapter = new ProgramAdapter(context, programs.subList(7, programs.size()));
            } else {
                programAdapter = new ProgramAdapter(context, programs.subList(6, programs.size()));
            }
            programAdapter.setTitleResId(R.string.power_training);
            viewHolder.powerList.setLayoutManager(new LinearLayoutManager(context));
            viewHolder.powerList.setAdapter(programAdapter);
        }

    }

    @Override
    public int getItemCount() {
        // With the flag on, the header, report row, material slot, program row, muscle section,
        // power section and trailing slot add 7 to the badge count. With it off the report row is
        // dropped, leaving 6.
        if (isPremium) {
            return newBadges.size() + 4 + 3;
        }
        return newBadges.size() + 3 + 3;
    }

    private int[] createLevelValues() {
        int[] levelValues = new int[5];
        for (int i = 0; i < levelValues.length; i++) {
            levelValues[i] = i * 10;
        }
        return levelValues;
    }


    @Override
    public int getItemViewType(int position) {
        // Example with two badges, the flag off and the preference unset: 0 is the header, 1 and 2
        // are badges, 3 is the material slot, 4 a program, 5 muscle, 6 power, and 7 the footer if
        // one is set, otherwise a program. With the preference set, 3 becomes a program row and 4
        // the material slot.
        if (position == 0) {
            return 0;
        }
        boolean localPremium = AppStateManager.getInstance().isHealthReport();
        // index is 1 when the report row occupies position 1, shifting every later boundary down
        // the list by one.
        int index = localPremium ? 1 : 0;
        if (position == 1 && localPremium) {
            return 2;
        }
        if (position < 1 + index + newBadges.size()) {
            return 3;
        }
        boolean appOpenDiffadview = SharePreUtils.getInstance().getBoolean("APP_OPEN_DIFF_ADVIEW", false);
        if (appOpenDiffadview && position == index + 2 + newBadges.size()) {
            return 1;
        }
        if (position == 1 + index + newBadges.size() && !appOpenDiffadview) {
            return 1;
        }
        if (position == 3 + index + newBadges.size()) {
            return 6;
        } else if (position == 4 + index + newBadges.size()) {
            return 7;
        } else if (position == getItemCount() - 1 && footerView != null) {
            return 4;
        }
        return 2;
    }

    /**
     * This only stores the view and makes no notify call, so the list picks it up when holders are
     * next created.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundImage;
        TextView programName;

        LinearLayout startButton;
        RelativeLayout reportCard;
        SectionProgressBar progressBar;
        TextView progressText;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            reportCard = (RelativeLayout) itemView.findViewById(R.id.health_report);
            programName = (TextView) itemView.findViewById(R.id.program_name);
            startButton = (LinearLayout) itemView.findViewById(R.id.btn_start);
            backgroundImage = (ImageView) itemView.findViewById(R.id.program_bg);
            progressBar = (SectionProgressBar) itemView.findViewById(R.id.sec_progress);
            progressText = (TextView) itemView.findViewById(R.id.progress);
        }
    }

    class MuscleViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView muscleList;

        public MuscleViewHolder(View itemView) {
            super(itemView);
            muscleList = (RecyclerView) itemView.findViewById(R.id.muscle_item);
        }
    }

    class PowerViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView powerList;

        public PowerViewHolder(View itemView) {
            super(itemView);
            // The power layout uses the same muscle_item id for its nested list.
            powerList = (RecyclerView) itemView.findViewById(R.id.muscle_item);
        }
    }

    class AchievementViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        FrameLayout contentFrame;
        LinearLayout achieveLayout;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.achievement_name);
            iconView = (ImageView) itemView.findViewById(R.id.achievement_icon);
            contentFrame = (FrameLayout) itemView.findViewById(R.id.achievement_content);
            achieveLayout = (LinearLayout) itemView.findViewById(R.id.achieve_layout);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        BBaseMaterialViewCompat adView;
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (BBaseMaterialViewCompat) itemView.findViewById(R.id.ad_container);
            adContainer = (LinearLayout) itemView.findViewById(R.id.ad_layout_container);
        }
    }


    /**
     * Called on each bind of the material slot. The slot starts hidden and stays hidden for
     * premium users, and a held unexpired material is shown again without a request. Otherwise the
     * old content is removed and adLoading is set before checkCanLoad, so a rebind while waiting
     * does not start a second request.
     */
    private void refreshAdState() {
        adLayout.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);

        if (!AppStateManager.getInstance().isNotPremium()) {
            return;
        }

        // Reuse a loaded, unexpired ad; otherwise request a new one unless a load is pending
        if (adLoading || (adMaterial != null && !adMaterial.isExpired())) {
            if (adMaterial != null) {
                adLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (adView != null) {
            adView.removeAllViews();
        }
        adLoading = true;
        bbase.usage().recordADFeaturePv(davinciId);
        bbase.hades().checkCanLoad(canLoadCallback);
    }
}
