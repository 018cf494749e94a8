/*
 * Flattens the records into one row list, inserting a header string each time currentDay changes
 * between neighbours, and serves it as two view types of plain TextViews. setRecords must run
 * before any rows exist. getHeaderPosition walks the same list backwards for the layout manager.
 * Headers mark only changes from one record to the next, so records not grouped by day produce
 * repeated headers for the same day.
 */
package com.calvidor.workouts.stickyheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.workouts.R;
import com.calvidor.workouts.model.SMRecord;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Workout records under a header row for each day (SMRecord.currentDay), in the order given.
 * StickyHeaderLayoutManager keeps the header of the top day pinned.
 */
public class StickyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so StickyHeaderLayoutManager can compare view types against TYPE_HEADER.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_RECORD = 1;
    private final Context context;
    /**
     * A String for a header row, an SMRecord for a record row.
     */
    private final List<Object> rows = new ArrayList<>();

    public StickyHeaderAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<SMRecord> records) {
        rows.clear();
        // Example: days A, A, B give rows "A", r1, r2, "B", r3. A null day becomes an empty
        // header, and since day stays null, each consecutive null-day record gets its own header.
        String day = null;
        for (SMRecord record : records) {
            if (day == null || !day.equals(record.getCurrentDay())) {
                day = record.getCurrentDay();
                rows.add(day == null ? "" : day);
            }
            rows.add(record);
        }
        notifyDataSetChanged();
    }

    /**
     * The header row of the day that holds the row at this position.
     */
    public int getHeaderPosition(int position) {
        // Stops at 0 even if row 0 is not a header; setRecords always puts a header first when
        // there is at least one record.
        while (position > 0 && getItemViewType(position) != TYPE_HEADER) {
            position--;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 12 dp at the sides and 6 dp top and bottom; at density 2.0 that is 24 px and 12 px.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_HEADER) {
            view.setBackgroundColor(0xFFEEEEEE);
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        TextView view = (TextView) holder.itemView;
        if (row instanceof String) {
            view.setText((String) row);
            return;
        }
        SMRecord record = (SMRecord) row;
        // createTime is shown as 24-hour HH:mm in the default locale.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(record.getCreateTime()));
        view.setText(context.getString(R.string.sticky_header_record, WorkoutUtils.getProgrameName(record.getP_id()),
                time, record.getDuringTime(), record.getKcal()));
    }
}
