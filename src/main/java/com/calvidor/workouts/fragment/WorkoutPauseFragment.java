/*
 * Shows a pause screen during a workout: the next action's image and name, its place in the
 * sequence, an optional native ad, and stop and resume buttons. newInstance puts the action, index
 * and total into the arguments; onCreate reads them back; onViewCreated binds them to the views
 * bound by bindViews. Button taps go to the host through PauseActionListener, which is taken from
 * the context in onAttach and cleared in onDetach. The ad is loaded when the view is created and
 * destroyed with the view.
 */
package com.calvidor.workouts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.CustomMaterialView;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.utils.AdHelper;

import java.util.Locale;

public class WorkoutPauseFragment extends BaseFragment implements View.OnClickListener {

    private PauseActionListener listener;
    private FrameLayout adContainer;
    private BBaseMaterialViewCompat adView;
    private ImageView img_btn_stop, img_btn_resume;
    private ImageView actionImage;
    private TextView actionNameText, indexText;
    private AbstractModels.ActionBean actionBean;
    private int currentIndex;
    private int totalActionCount;

    /**
     * Uses the arguments bundle rather than constructor fields, so the framework can restore the
     * values when it recreates the fragment. The ActionBean must be Serializable.
     */
    public static WorkoutPauseFragment newInstance(AbstractModels.ActionBean actionBean, int currentIndex, int totalActionCount) {

        Bundle args = new Bundle();
        args.putSerializable("action", actionBean);
        args.putInt("index", currentIndex);
        args.putInt("totalActionCount", totalActionCount);
        WorkoutPauseFragment fragment = new WorkoutPauseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives the callbacks only if it implements the interface; otherwise
        // listener stays null and taps are only logged.
        if (context instanceof PauseActionListener) {
            listener = (PauseActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionBean = (AbstractModels.ActionBean) getArguments().getSerializable("action");
            currentIndex = getArguments().getInt("index");
            totalActionCount = getArguments().getInt("totalActionCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout_pause, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad loads even when no action was passed; the early return below only skips the
        // action views.
        loadAd();

        if (actionBean == null) {
            return;
        }

        int drawableId = SMDataHelper.getSMDrawableId(actionBean.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_DRAWABLE);
        Glide.with(this)
                .load(drawableId)
                .asBitmap()
                .placeholder(R.drawable.bg_place_holder_white)
                .into(actionImage);

        String actionName = SMDataHelper.getSMName(actionBean.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        actionNameText.setText(getString(R.string.next_action_name, actionName));
        // currentIndex is zero-based, so index 0 of 8 shows "1/8". Locale.US keeps ASCII digits
        // whatever the device locale.
        indexText.setText(String.format(Locale.US, "%d/%d", currentIndex + 1, totalActionCount));
    }

    private void loadAd() {
        // The ad request is made only when AdHelper allows a native ad for slot 2, the same slot
        // passed to showNativeAd.
        if (!AdHelper.isNativeAdAllowed(2)) {
            return;
        }

        AdHelper.showNativeAd(adView, adContainer, 2,
                new CustomMaterialView(getContext(), R.layout.ad_template_pause));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the native ad together with the view; adView is rebound on the next
        // onCreateView.
        AdHelper.destroyNativeAd(adView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference avoids calling into an activity the fragment has already
        // left.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_resume:
                if (listener != null) {
                    listener.onResumeClicked();
                }
                bbase.usage().record("Play_Go_on_Click", UsageFlags.getEnabled());
                break;

            case R.id.img_btn_stop:
                if (listener != null) {
                    listener.onStopClicked();
                }
                bbase.usage().record("pause_exit_click", UsageFlags.getEnabled());
                break;

        }
    }

    private void bindViews(View view) {
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        adView = (BBaseMaterialViewCompat) view.findViewById(R.id.ad_view);
        img_btn_stop = (ImageView) view.findViewById(R.id.img_btn_stop);
        img_btn_resume = (ImageView) view.findViewById(R.id.img_btn_resume);
        actionImage = (ImageView) view.findViewById(R.id.img_action);
        actionNameText = (TextView) view.findViewById(R.id.tv_action_name);
        indexText = (TextView) view.findViewById(R.id.tv_index);

        img_btn_stop.setOnClickListener(this);
        img_btn_resume.setOnClickListener(this);

        // For non-premium users the ad container is visible. INVISIBLE rather than GONE keeps its
        // space in the layout, so the other views do not move for premium users.
        adContainer.setVisibility(AppStateManager.getInstance().isNotPremium() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Implemented by the host activity to act on the two buttons.
     */
    public interface PauseActionListener {
        void onStopClicked();

        void onResumeClicked();
    }
}
