package com.daltedex.veeu.main.community.item;

import com.daltedex.veeu.main.view.items.EmptyItem;

/** The empty row of a center page; the feed's empty row (view type 10). */
public class EmptyOneCenterItem extends EmptyItem {
}
