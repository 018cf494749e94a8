/*
 * Extends the clickable list adapter to show LanguageInfo rows followed by one blank 60dp footer.
 * It tracks the chosen row in selectedPosition. Each LanguageItemView reports taps through
 * selectionCallback, and LanguageSettingActivity reads the selection when saving. The base class's
 * click routing is switched off, so selection changes arrive only through that callback.
 */
package com.calvidor.workouts.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvidor.workouts.refactoring.callback.Callbacks;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.presentation.ui.view.LanguageItemView;
import com.calvidor.workouts.utils.ScreenUtils;

public class LanguageListAdapter extends ClickableListAdapter<LanguageInfo> {
    /**
     * -1 means nothing is selected, which the settings screen's save handler treats as out of
     * range.
     */
    private int selectedPosition = -1;

    private Callbacks.TwoArgCallback<LanguageInfo, Integer> selectionCallback =
            new Callbacks.TwoArgCallback<LanguageInfo, Integer>() {

        @Override
        public void accept(LanguageInfo item, Integer position) {
            // A full refresh redraws every row, so the old row loses its selection and the new one
            // gains it.
            selectedPosition = position;
            notifyDataSetChanged();
        }
    };

    public LanguageListAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position, boolean refresh) {
        this.selectedPosition = position;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; with 3 languages the count is 4, so position 3 gets
        // type 1 and 0..2 get type 0.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            LanguageItemView view = new LanguageItemView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {};
        }

        // The footer is a plain view, 60dp high and full width, that holds no item.
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 60.0F)));
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        LanguageInfo item = getItem(position);
        // The footer position is skipped here: getItem(items.size()) returns null, and its view is
        // not a LanguageItemView.
        if (item == null || !(holder.itemView instanceof LanguageItemView)) {
            return;
        }

        LanguageItemView view = (LanguageItemView) holder.itemView;
        view.setLanguageBean(item);
        view.setPosition(position);
        view.setItemSelected(position == selectedPosition);
        view.setCallback(selectionCallback);
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer, so the count is 1 even when the item list is null.
        return super.getItemCount() + 1;
    }

    @Override
    protected boolean isClickEnabled() {
        // Disables the base click wiring; rows report selection through LanguageItemView's
        // callback instead.
        return false;
    }
}
