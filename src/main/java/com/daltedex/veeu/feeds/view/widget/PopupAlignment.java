/*
 * Turns a bit set of alignment flags into x and y offsets for placing a popup next to an anchor
 * view. Horizontal choices use the bits 1, 4, 16, 64 and 256, and vertical choices use the bits 2,
 * 8, 32, 128 and 512. From each series the lowest set bit wins, with a default when none is set.
 * computeOffsets then reads the anchor and popup sizes and maps the two chosen flags to offsets
 * from the anchor's left and bottom edges.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.view.View;
import android.widget.PopupWindow;

public class PopupAlignment {
    private int flags;
    
    public PopupAlignment(int flags) {
        this.flags = flags;
    }

    /**
     * True if any bit of flag is also set in flags, so a mask of several bits passes when just one
     * of them is present.
     */
    public boolean hasFlag(int flag) {
        return (flag & flags) > 0;
    }
    
    // Horizontal flags are 1, 4, 16, 64 and 256
    public int getHorizontalFlag() {
        // Scans 1, 4, 16, 64, 256 and returns the first set bit. For flags 16|8 this returns 16,
        // and if no horizontal bit is set the result is 1 (left edges aligned).
        for (int i = 1 ; i <= 256 ; i = i << 2) {
            if (hasFlag(i)) {
                return i;
            }
        }
        return 1;
    }
    
    // Vertical flags are 2, 8, 32, 128 and 512
    public int getVerticalFlag() {
        // Scans 2, 8, 32, 128, 512 the same way; with no vertical bit set the popup goes below the
        // anchor (128).
        for (int i = 2 ; i <= 512 ; i = i << 2) {
            if (hasFlag(i)) {
                return i;
            }
        }
        return 128;
    }

    public int[] computeOffsets(View relateView, PopupWindow popup) {

        int anchor_width = relateView.getWidth();
        int anchor_height = relateView.getHeight();

        int popup_width = popup.getWidth();
        int popup_height = popup.getHeight();
        View popup_content_view = popup.getContentView();
        // A non-positive popup size, such as WRAP_CONTENT's -2, gives no pixel size, so the
        // content view's current size is used, which stays 0 until that view has been laid out.
        if (popup_width <= 0) {
            popup_width = popup_content_view.getWidth();
        }
        if (popup_height <= 0) {
            popup_height = popup_content_view.getHeight();
        }

        int x = 0;
        int y = 0;

        int horizon = getHorizontalFlag();
        // x is measured from the anchor's left edge. With an anchor 200 wide and a popup 120 wide,
        // centring gives (200 - 120) / 2 = 40.
        if (horizon == 16) {
            // left of the anchor
            x = -popup_width;
        } else if (horizon == 64) {
            // right of the anchor
            x = anchor_width;
        } else if (horizon == 1) {
            // left edges aligned
            x = 0;
        } else if (horizon == 4) {
            // right edges aligned
            x = anchor_width-popup_width;
        } else if (horizon == 256) {
            // centred horizontally
            x = (anchor_width  - popup_width) / 2;
        } 
        
        int vertical = getVerticalFlag();
        // y is measured from the anchor's bottom edge. With an anchor 40 high and a popup 100
        // high, "above" gives -140, and centring gives (-100 - 40) / 2 = -70, which puts the
        // popup's middle at -20, the anchor's middle.
        if (vertical == 32) {
            // above the anchor
            y = -popup_height-anchor_height;
        } else if (vertical == 128) {
            // below the anchor
            y = 0;
        } else if (vertical == 2) {
            // top edges aligned
            y = -anchor_height;
        } else if (vertical == 8) {
            // bottom edges aligned
            y = -popup_height;
        } else if (vertical == 512) {
            // centred vertically
            y = (-popup_height-anchor_height)/2;
        }
        return new int[] {x, y};
    }
}
