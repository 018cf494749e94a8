package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view an article's page is shown in, inside the detail page's scroll view. */
public class FeedsWebview extends WebView {
    public FeedsWebview(Context context) {
        super(context);
    }

    public FeedsWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
