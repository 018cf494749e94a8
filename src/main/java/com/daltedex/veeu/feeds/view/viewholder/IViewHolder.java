package com.daltedex.veeu.feeds.view.viewholder;

/** Marks the holders of the feed's post rows. */
public interface IViewHolder {
}
