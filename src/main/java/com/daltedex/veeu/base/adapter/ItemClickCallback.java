package com.daltedex.veeu.base.adapter;

import android.widget.AdapterView;

/** The click callbacks an adapter hands its rows' taps to; a listener takes the ones it needs. */
public interface ItemClickCallback {

    interface OnItemClickListener {
        /** A content row was tapped; position is its place in the adapter's items. */
        default void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        }

        /** An error or empty row was tapped: load again. */
        default void onRetry() {
        }

        default void onCancel() {
        }
    }
}
