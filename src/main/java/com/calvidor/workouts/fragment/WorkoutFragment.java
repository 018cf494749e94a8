/*
 * Builds the workout home screen: a list of programs with a header and footer, and a toolbar whose
 * look follows the scroll position. onCreateView inflates the layout once and calls setupViews,
 * which fills the adapter, chooses one of two headers by whether any SMRecord rows exist, and
 * attaches the touch and scroll listeners. The header's totals come from fillHeaderStats. reload
 * runs setupViews again. The instance is retained, so rootView, adapter and scrollListener persist
 * across view recreation and are reused or replaced, not created twice.
 */
package com.calvidor.workouts.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.adapter.HomeAdapter;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.model.SMRecord;
import com.calvidor.workouts.ui.MyLinearLayoutManager;
import com.calvidor.workouts.ui.TransparentToolBarView;
import com.calvidor.workouts.utils.StatsHelper;
import com.calvidor.workouts.utils.UsageRecorder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WorkoutFragment extends BaseFragment implements TransparentToolBarView.OnScrollStateListener {

    /**
     * Built on the first onCreateView and reused after that; setRetainInstance keeps it alive when
     * the host is recreated.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private TransparentToolBarView toolBarView;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * While true, the recycler's touch listener consumes every event. reload raises it and
     * setupViews clears it.
     */
    private boolean blockTouch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and setup run only once; later calls return the same tree, which keeps its
        // scroll listener and header.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_workout_layout, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.program_recyclerview);
            toolBarView = (TransparentToolBarView) rootView.findViewById(R.id.toolbarView);
            setupViews();
            UsageRecorder.recordEventWithParam("Workout_Fragment_PV", UsageFlags.getEnabled());

        }

        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException. Detaching the retained view from its old container lets the new
        // container take it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UsageRecorder.recordEventWithParam("Workout_Fragment_PV", UsageFlags.getEnabled());
        }
    }

    private void setupViews() {
        recyclerView.setVisibility(View.VISIBLE);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<ProgrameModel> programeDatas = SMDataHelper.getInstance().getProgrameDatas();
        // When the health-report state is off, the first program is dropped with subList. The list
        // must then hold at least one item: with 5 programs the adapter gets indexes 1 to 4.
        // subList is a view backed by the shared list, not a copy.
        if (AppStateManager.getInstance().isHealthReport()) {
            adapter = new HomeAdapter(getActivity(), programeDatas, emptyStringList());
        } else {//除了第一个
            adapter = new HomeAdapter(getActivity(), programeDatas.subList(1, programeDatas.size()), emptyStringList());
        }
        recyclerView.setAdapter(adapter);

        toolBarView.setBgColor(getResources().getColor(R.color.colorPrimary));
        toolBarView.setOnScrollStateListener(this);
        // 80dp is converted to pixels so the toolbar's offset threshold is the same physical size
        // on every screen density.
        toolBarView.setOffset(Utils.dp2px(getActivity(), 80.0F));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (blockTouch) {
                    return true;
                }
                return false;
            }
        });

        // decide welcome logo show or not
        List<SMRecord> list = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        LinearLayout welcomePageNoData = (LinearLayout) rootView.findViewById(R.id.welcome_page_no_data);
        LinearLayout welcomePageHasData = (LinearLayout) rootView.findViewById(R.id.welcome_page_has_data);
        View header;
        if (list == null || list.size() <= 0) {
            header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_blank_welcome, recyclerView, false);
        } else {
            bbase.usage().record("Workout_Overall_Show", UsageFlags.getEnabled());
            header = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_total_header, recyclerView, false);
            fillHeaderStats(header);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Workout_Overall_Click", UsageFlags.getEnabled());
                    ((MainActivity) getActivity()).switchTab(1);
                }
            });
        }

        // Put the background back once the header is laid out, pinning its measured size
        final Drawable background = header.getBackground();
        header.setBackground(null);
        header.post(() -> restoreBackground(header, background));

        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.workout_bottom, recyclerView, false);
        WindowManager manager = getActivity().getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int firstSize = dm.widthPixels / 7;
        adapter.setHeaderView(header);
        adapter.setFooterView(footer);
        blockTouch = false;
        // The old listener is removed first so repeated reload calls do not stack scroll
        // listeners.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                MyLinearLayoutManager layoutMangager = (MyLinearLayoutManager) WorkoutFragment.this.recyclerView.getLayoutManager();
                int position = layoutMangager.findFirstVisibleItemPosition();
                // Skips scroll events when no item is visible (-1) or the position is past the
                // adapter's count, where findViewByPosition has no view to return.
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                View firstVisibleItem = layoutMangager.findViewByPosition(position);
                int itemHeight = firstVisibleItem.getHeight();
                // Estimates the scroll distance by assuming every row is as tall as the first
                // visible one. For example, position 2, height 300 and top -50 give 2*300+50 =
                // 650, which is passed to the toolbar.
                int y = position * itemHeight - firstVisibleItem.getTop();
                toolBarView.setChangeTop(y);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Reads the size measured without the background, then writes that width and height into the
     * layout params, so the restored drawable cannot resize the header.
     */
    private static void restoreBackground(View header, Drawable background) {
        int width = header.getWidth();
        int height = header.getHeight();
        header.setBackground(background);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * Adds up getDuringTime into the minutes figure and kcal into the calorie figure, and counts
     * distinct non-empty getCurrentDay strings as the days figure. The circuits figure comes from
     * StatsHelper.countRecords, not from this list.
     */
    private void fillHeaderStats(View header) {
        long circuitCount = 0L;
        long kcal = 0L;
        HashSet<String> days = new HashSet<>();
        TextView textMinutes = (TextView) header.findViewById(R.id.minutes);
        TextView textCircuits = (TextView) header.findViewById(R.id.circuits);
        TextView textDays = (TextView) header.findViewById(R.id.days);
        TextView textKcal = (TextView) header.findViewById(R.id.kcal);

        List<SMRecord> list = SMDataHelper.getInstance().getDb().query(SMRecord.class);

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SMRecord smRecord = list.get(i);
                circuitCount += smRecord.getDuringTime();
                // Each record's kcal string must parse as a long; otherwise Long.parseLong throws
                // NumberFormatException.
                kcal += Long.parseLong(smRecord.kcal);

                if (!TextUtils.isEmpty(smRecord.getCurrentDay())) {
                    days.add(smRecord.getCurrentDay());
                }
            }
        }

        int totalCount = StatsHelper.countRecords();
        textMinutes.setText("" + circuitCount);
        textCircuits.setText("" + totalCount);
        textDays.setText("" + days.size());
        textKcal.setText("" + kcal);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    private List<String> emptyStringList() {
        return new ArrayList<>();
    }

    /**
     * Rebuilds the list, header and listeners in place, blocking touches while that runs.
     */
    public void reload() {
        blockTouch = true;
        setupViews();
    }

    @Override
    public String getCustomPageName() {
        return "WorkoutFragment";
    }

    @Override
    public void onScrollOffset(float v) {
    }

}
