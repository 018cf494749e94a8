/*
 * Shows one news article from the extras of an Intent. It inflates its layout once, checks for a
 * network, reads the extras, and then does three things: it loads the article URL into a web view,
 * fills a recommendation list through FeedsDetailPresenter, and sets the like button from
 * PraiseNewsUtil. A loading cover stays up until the web view finishes a page that was not
 * redirected. A runnable then runs 300 ms later and reveals the page and the bottom bar, plus the
 * share row and the recommendations for the quick_view type. The viewType extra chooses between
 * theme-resolved resources and fixed web_view resources throughout. The host has to forward
 * onResume, onPause, onDestroy and back-key events, and onPause reports the stay time and how far
 * the user scrolled.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.BiuConfigHolder;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.adapter.ItemClickCallback;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.PicTextHolder;
import com.daltedex.veeu.main.feedsdetail.FeedsDetailPresenter;
import com.daltedex.veeu.praise.PraiseNewsUtil;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the five views registered in inflateViews, and onClick tells them
 * apart by view id.
 */
public class FeedsDetailView extends RelativeLayout implements View.OnClickListener {

    private FeedsCustomScrollView scrollView;
    private RelativeLayout rootLayout;
    private TextView topTitleView;
    private TextView topSourceView;
    private FeedsWebview webView;
    private TRecyclerView recommendList;
    private RelativeLayout bottomActionArea;
    private LinearLayout likeLayout;
    private ImageView likeImage;
    private TextView likeText;
    private LinearLayout shareRootLayout;
    private TextView facebookShareView;
    private TextView whatsappShareView;
    private TextView shareView;
    private RelativeLayout loadingContainer;
    private ImageView loadingImage;
    private LinearLayout networkErrorView;

    private FeedsListAdapter feedsAdapter;
    private FeedsDetailPresenter recommendPresenter;

    private Context context;
    private Intent intent;
    /**
     * Passed to loadFeeds as offset 0 and page size 4; nothing in this class changes either value,
     * so only one page of recommendations is requested.
     */
    private int recommendPageSize = 4;
    private int recommendOffset = 0;

    private String detailTitle;  //detail title
    private String publishName;  //publish name
    private String docId;  //doc id
    private String contentUrl; //url for webview
    private String shareUrl;
    private String contentType;
    private String viewType;
    private VeeuConstant.FeedsType feedsType;

    /**
     * Milliseconds from onPageStarted to onPageFinished of the latest page load, read by
     * reportPageLoad and reportVideoRate.
     */
    private long bufferTime = 0;
    /**
     * resumeTime is stamped in onResume, and onPause sets stayTime to the time elapsed since then.
     */
    private long stayTime = 0;
    private long resumeTime = 0;

    /**
     * Count taken from the intent, without the current user's like; the UI shows likeCount + 1
     * whenever this doc is praised.
     */
    private int likeCount;
    /**
     * detailWebLoaded is set to true only by the reveal runnable and reset by setUpContent;
     * viewInitialized stops a retry from inflating and adding the layout a second time.
     */
    private boolean detailWebLoaded;
    private boolean viewInitialized;


    public FeedsDetailView(Context context, Intent intent) {
        super(context);
        this.context = context;
        this.intent = intent;
        // Setup runs at once, so the intent must already carry its extras when the view is
        // constructed.
        setUpContent();
    }

    /**
     * Used both at construction and by the retry on the network-error view, so every step here
     * must tolerate running again.
     */
    private void setUpContent() {
        detailWebLoaded = false;
        if (!viewInitialized) {
            inflateViews();
            viewInitialized = true;
        }
        showLoading();

        // When offline, the extras are not read, and the fields keep whatever an earlier attempt
        // stored.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNetworkError();

        } else {
            // parseExtras fails only on an empty content URL, and that case shows the same error
            // view as having no network.
            boolean success = parseExtras(intent);
            if (success) {
                showContent();
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Copies the extras into fields. Absent string extras become null, the like count defaults to
     * 0, and feedsType is null if its extra is missing; only the content URL is required.
     */
    private boolean parseExtras(Intent intent) {
        docId = intent.getStringExtra("DETAIL_EXTRA_DOC_ID");
        detailTitle = intent.getStringExtra("DETAIL_EXTRA_TITLE'");
        publishName = intent.getStringExtra("DETAIL_EXTRA_PUBLISH_NAME");
        contentUrl = intent.getStringExtra("DETAIL_EXTRA_CONTENT_URL");
        shareUrl = intent.getStringExtra("DETAIL_EXTRA_SHARE_URL");
        likeCount = intent.getIntExtra("DETAIL_EXTRA_LIKE_COUNT", 0);
        contentType = intent.getStringExtra("DETAIL_EXTRA_CONTENT_TYPE");
        viewType = intent.getStringExtra("DETAIL_EXTRA_VIEW_TYPE");
        feedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");

        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        }

        return true;
    }

    private void inflateViews() {

        // Inflated without a parent and then added with match_parent params, so the layout fills
        // this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.biu_feeds_detail_layout, null);
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Calling findViewById on this view searches the same tree as rootView, because rootView
        // is its only child.
        scrollView = (FeedsCustomScrollView) findViewById(R.id.detail_feeds_scroll_view);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.feeds_detail_root);
        topTitleView = (TextView) rootView.findViewById(R.id.detail_top_title);
        topSourceView = (TextView) rootView.findViewById(R.id.detail_top_source);
        webView = (FeedsWebview) rootView.findViewById(R.id.detail_webview);
        shareRootLayout = (LinearLayout) rootView.findViewById(R.id.detail_middle_share_root);
        facebookShareView = (TextView) rootView.findViewById(R.id.detail_middle_share_facebook);
        whatsappShareView = (TextView) rootView.findViewById(R.id.detail_middle_share_whatsapp);
        recommendList = (TRecyclerView) rootView.findViewById(R.id.detail_news_recommend);
        bottomActionArea = (RelativeLayout) rootView.findViewById(R.id.rl_feeds_detail_bottom_action_area);
        likeLayout = (LinearLayout) rootView.findViewById(R.id.detail_bottom_like);
        likeImage = (ImageView) rootView.findViewById(R.id.detail_bottom_like_ima);
        likeText = (TextView) rootView.findViewById(R.id.detail_bottom_like_txt);
        shareView = (TextView) rootView.findViewById(R.id.detail_bottom_share);
        loadingContainer = (RelativeLayout) findViewById(R.id.detail_feeds_loading_container);
        loadingImage = (ImageView) findViewById(R.id.detail_iv_feeds_list_loading);
        networkErrorView = (LinearLayout) rootView.findViewById(R.id.network_error);
        // Reads the extra directly because on the first call inflateViews runs before parseExtras
        // has filled viewType.
        if("web_view".equals(intent.getStringExtra("DETAIL_EXTRA_VIEW_TYPE"))){
            networkErrorView.setBackgroundColor(getResources().getColor(R.color.biu_white));
        }

        // Resolves a theme attribute to the drawable that the current theme uses for the loading
        // picture.
        int resLoadingBg = ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_loading_bg_detail_pic);
        loadingImage.setImageResource(resLoadingBg);

        likeLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        facebookShareView.setOnClickListener(this);
        whatsappShareView.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);
    }

    /**
     * The error view is itself clickable, and tapping it starts a retry in onClick.
     */
    private void showNetworkError() {
        networkErrorView.setVisibility(VISIBLE);
        hideLoading();
    }

    /**
     * Runs only after parseExtras succeeded, so contentUrl is non-empty when setupWebView builds
     * the URL.
     */
    private void showContent() {
        topTitleView.setText(detailTitle);
        topSourceView.setText(publishName);
        setupScrollListeners();
        setupWebView();
        setupRecommendList();
        updateLikeState();
    }

    private void setupRecommendList() {

        // The web_view type gets no recommendations, so feedsAdapter and recommendPresenter are
        // never created for it.
        if("web_view".equals(viewType)) {
            return;
        }

        // The list is fixed: there is no pull-to-refresh and no load-more, because only one page
        // is requested.
        recommendList.setPullToRefreshEnable(false);
        recommendList.setLoadingMoreEnable(false);

        // Rows tagged 10 by showRecommendFeeds get PicTextHolder with the recommendation layout;
        // any other type gets an empty Space, so it renders nothing.
        ViewHolderFactory viewHolderFactory = new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                switch (viewType) {
                    case 10: {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.veeu_1_pic_recommend_text_item, parent, false);
                        return new PicTextHolder(view, adapter);
                    }
                    default: {
                        return new DefaultViewHolder(new Space(parent.getContext()), adapter);
                    }
                }
            }
        };

        // The adapter starts without items; they arrive later through showRecommendFeeds.
        feedsAdapter = new FeedsListAdapter(context, null, viewHolderFactory);

        createPresenter(false);

        // With vertical scrolling turned off, the list does not scroll on its own, and the outer
        // scroll view moves it together with the article.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recommendList.setAdapter(feedsAdapter);
        recommendList.setLayoutManager(layoutManager);

        feedsAdapter.setOnItemClickListener(new ItemClickCallback.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(getClass().getSimpleName(), "onItemClick position = [%s], id = [%s], mLayout = [%d]", position, id);
                // Ignores clicks whose position is past the current items, such as a click that
                // arrives before any item has loaded.
                if (feedsAdapter == null || feedsAdapter.getItems() == null ||
                        feedsAdapter.getItems().size() <= position) {
                    return;
                }
                Logger.debug(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", feedsAdapter.getItems().size());
                FeedsBaseItem baseItem = feedsAdapter.getItems().get(position);
                // Only picture-text items open a nested detail screen, tagged detail_recommend and
                // passed this screen's feedsType. The cast requires the view to have been built
                // with an Activity context.
                if (baseItem instanceof VeeuPicTextItem) {
                    Activity activity = (Activity) getContext();
                    VeeuIntentMaker.openNewsDetail(activity, "detail_recommend", (VeeuPicTextItem) baseItem, feedsType);
                }
            }

            @Override
            public void onCancel() {
            }
        });

        // Besides offset and page size, loadFeeds receives a context map whose only entry is this
        // article's doc_id.
        HashMap<String, String> ctx = new HashMap<>();
        ctx.put("doc_id", docId);

        recommendPresenter.loadFeeds(feedsType, "veeusdk_not_login", recommendOffset, recommendPageSize, ctx);
    }

    private void setupWebView() {

        // A transparent background lets the layout behind the web view show through until the page
        // paints.
        webView.setBackgroundColor(0x0);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The style comes from global config, and buildUrl appends it to the URL unless this is
        // the web_view type or the style is empty.
        String style = BiuConfigHolder.getConfig().getNews_detail_style();
        String buildUrl = buildUrl(contentUrl, style);
        webView.loadUrl(buildUrl);
        Logger.debug(getClass().getSimpleName(),  "url = [%s]", buildUrl);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(
                    WebView view, String url, String message, JsResult result) {
                // Cancelling the result and returning true dismisses page alerts without showing
                // any dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.debug(getClass().getSimpleName(),  "newProgress = [%s]", newProgress);
            }
        });

        // Tracks redirects so that the reveal runs once, for the page a navigation finally lands
        // on.
        webView.setWebViewClient(new WebViewClient() {
            boolean isTheFirst = true;
            boolean mIsCurrentPageRedirected = false;

            long postTime = 0;

            // Every navigation loads inside this same web view. Any override after a page has
            // started counts as a redirect. Example: A starts, then overrides to B, which sets the
            // flag; when A finishes, the flag is cleared and nothing is revealed; when B finishes,
            // the page is revealed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isTheFirst) {
                    mIsCurrentPageRedirected = true;
                }
                isTheFirst = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                Logger.debug(getClass().getSimpleName(),  "url = [%s]", url);
                super.onPageStarted(view, url, favicon);
                isTheFirst = false;
                // Start stamp for bufferTime; it is reset on every page start, so each finished
                // leg of a redirect chain measures only itself.
                postTime = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                bufferTime = System.currentTimeMillis() - postTime;
                // Runs on every finished page, including intermediate redirect legs, so one
                // article can report more than once.
                reportPageLoad();

                Logger.debug(getClass().getSimpleName(),  "feeds detail load finished; url = [%s], ready_time = [%s]", url, bufferTime);

                // A page with no pending redirect marks the next navigation as a first load again
                // and qualifies for the reveal below.
                if (!mIsCurrentPageRedirected) {
                    isTheFirst = true;
                }
                if (isTheFirst && !mIsCurrentPageRedirected) {
                    // The reveal waits 300 ms; only then does detailWebLoaded become true and the
                    // loading cover go away.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailWebLoaded = true;
                            hideLoading();
                            webView.setVisibility(VISIBLE);
                            // The web_view type replaces the bottom bar and share backgrounds with
                            // fixed drawables instead of theme resources.
                            if("web_view".equals(viewType)) {
                                bottomActionArea.setBackgroundResource(R.drawable.biu_detail_normal_bg);
                                shareView.setBackgroundResource(R.drawable.home_share);
                            }

                            bottomActionArea.setVisibility(VISIBLE);
                            // The share row and recommendations become visible only for
                            // quick_view; other types leave them as the layout sets them.
                            if("quick_view".equals(viewType)) {
                                shareRootLayout.setVisibility(VISIBLE);
                                recommendList.setVisibility(VISIBLE);
                            }else if("web_view".equals(viewType)) {
                            }
                        }
                    }, 300L);
                } else {
                    // Clears the redirect flag, so the page that finishes next can trigger the
                    // reveal.
                    mIsCurrentPageRedirected = false;
                }
            }
        });
    }

    /**
     * Sets icon, count, colour and selected state from PraiseNewsUtil. The selected state of
     * likeText is what toggleLike later reads as the current like state.
     */
    private void updateLikeState() {
        boolean isPraised = PraiseNewsUtil.isPraised(docId);
        if (isPraised) {
            int iconResLiked = "web_view".equals(viewType)?
                    R.drawable.home_like_selected
                    : ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_like_selected_deail_icon);

            likeImage.setImageResource(iconResLiked);
            // Example: with likeCount 12 and the doc praised, formatCount receives 13.
            likeText.setText(PraiseNewsUtil.formatCount(likeCount + 1));
            likeImage.setSelected(true);
            likeText.setSelected(true);

            int resColor = "web_view".equals(viewType)?

                    R.color.biu_black
                    : ActivityUtils.getThemeResource(likeText.getContext(), R.attr.veeu_feedslist_like_select_detail);

            // resColor is either a fixed colour id or a colour id resolved from the theme; both go
            // through getColor.
            likeText.setTextColor(likeText.getResources().getColor(resColor));
        } else {
            int iconResLiked = "web_view".equals(viewType)?
                    R.drawable.home_like
                    : ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_like_normal_detail_icon);

            likeImage.setImageResource(iconResLiked);
            likeText.setText(PraiseNewsUtil.formatCount(likeCount));
            likeImage.setSelected(false);
            likeText.setSelected(false);

            int resColor = "web_view".equals(viewType)?
                    R.color.biu_black
                    : ActivityUtils.getThemeResource(likeText.getContext(), R.attr.veeu_feedslist_like_detail);

            likeText.setTextColor(likeText.getResources().getColor(resColor));
        }

    }

    /**
     * Lifting the finger asks the scroll view to watch for the end of the fling. Returning false
     * leaves the normal scroll handling in place. The stop callback does nothing here.
     */
    private void setupScrollListeners() {
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    scrollView.awaitScrollStop();
                }

                return false;
            }
        });

        scrollView.setOnScrollStoppedListener(new FeedsCustomScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
            }
        });
    }

    /**
     * Sends the doc id, content type and latest bufferTime under the host activity's class name.
     */
    private void reportPageLoad() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = docId;
        docData.content_type = contentType;
        EventLog.PlayOrPageStayInfo info = new EventLog.PlayOrPageStayInfo();
        info.buffer_time = bufferTime;
        EventTracker.getInstance().onBufferEndAndStartShow(docData, info, getPageName(), System.currentTimeMillis());
    }

    /**
     * Binds a new presenter to this view; setupRecommendList calls it right before loadFeeds.
     */
    private void createPresenter(boolean ca) {
        recommendPresenter = new FeedsDetailPresenter(this);
    }

    // hides the loading image, then shows it again on the next frame unless the page has loaded
    private void hideLoadingImage() {
        if (loadingImage != null) {
            loadingImage.setVisibility(GONE);
            // Runs after the current frame work. Because detailWebLoaded becomes true only in the
            // 300 ms reveal, the image normally comes back.
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(getClass().getSimpleName(), "mDetailWebLoaded = [%s]", detailWebLoaded);
                    if (!detailWebLoaded) {
                        loadingImage.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading container and briefly hides its image, which hideLoadingImage restores on
     * the next pass.
     */
    private void showLoading() {
        loadingContainer.setVisibility(VISIBLE);
        hideLoadingImage();
    }

    /**
     * Hides only the container; the visibility of loadingImage stays as it was.
     */
    private void hideLoading() {
        loadingContainer.setVisibility(GONE);
    }

    /**
     * res compatible with web_view type
     */
    private void toggleLike() {
        // The selected flag on likeText holds the current state, so this flips it and swaps the
        // icon and colour to match.
        boolean isSelected = likeText.isSelected();
        boolean isLiked = false;
        if (isSelected) {
            int iconResChose = "web_view".equals(viewType)?
                    R.drawable.home_like
                    : ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_like_normal_detail_icon);

            likeImage.setImageResource(iconResChose);
            likeImage.setSelected(false);
            likeText.setSelected(false);

            int resColor = "web_view".equals(viewType)?
                    R.color.biu_black
                    : ActivityUtils.getThemeResource(likeText.getContext(), R.attr.veeu_feedslist_like_detail);

            likeText.setTextColor(likeText.getResources().getColor(resColor));
        } else {
            int iconResChose = "web_view".equals(viewType)?
                    R.drawable.home_like_selected
                    : ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_like_selected_deail_icon);

            likeImage.setImageResource(iconResChose);
            likeImage.setSelected(true);
            likeText.setSelected(true);

            int resColor = "web_view".equals(viewType)?
                    R.color.biu_black
                    : ActivityUtils.getThemeResource(likeText.getContext(), R.attr.veeu_feedslist_like_select_detail);

            likeText.setTextColor(likeText.getResources().getColor(resColor));
            isLiked = true;
        }
        // Example: with likeCount 12, liking passes 13 and unliking passes 12, so the displayed
        // count never drifts with repeated taps.
        PraiseNewsUtil.updateLikeView(isLiked, docId, likeText, isLiked ? likeCount + 1 : likeCount);
        // The host activity's class name is used as the page name for the like and undo-like
        // events.
        String page = ActivityUtils.getActivity(this).getClass().getName();
        if (isLiked) {
            EventTracker.getInstance().onLike(getDocData(), page, System.currentTimeMillis());
        } else {
            EventTracker.getInstance().onUndoLike(getDocData(), page, System.currentTimeMillis());
        }
    }

    private EventLog.DocData getDocData() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.content_type = contentType;
        docData.doc_id = docId;
        return docData;
    }

    /**
     * Example: url page?id=1 with style s gives page?id=1&style=s. The style is joined with &, so
     * the URL is expected to already carry a query string.
     */
    private String buildUrl(String url, String style) {
        if("web_view".equals(viewType)){
            return url;
        }
        else if (TextUtils.isEmpty(style)) {
            return url;
        } else {
            return url + "&style=" + style;
        }
    }

    /**
     * Keeps only picture-text items and tags each with type 10 so the factory builds
     * PicTextHolder. Items are appended to the adapter, so later calls add to earlier rows. This
     * relies on setupRecommendList having created feedsAdapter.
     */
    public void showRecommendFeeds(NewsFeedsFlow feedsFlow) {
        ArrayList<FeedsBaseItem> newsItemList = feedsFlow.getNewsItemList();
        ArrayList<FeedsBaseItem> arrayList = new ArrayList<>();
        for (FeedsBaseItem newsItem : newsItemList) {
            if (!(newsItem instanceof VeeuPicTextItem)) {
                continue;
            }
            newsItem.setItemViewType(10);
            arrayList.add(newsItem);
        }
        feedsAdapter.addItems(arrayList);
        feedsAdapter.notifyDataSetChanged();
    }

    /**
     * A failure is only logged; the recommendation list keeps whatever it already shows.
     */
    public void onRecommendFeedsFail() {
        Logger.error(getClass().getSimpleName(), "onRecommendFeedsFail");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each share branch hands the share URL and doc id to FeedsShareUtil and then logs the
        // matching share event.
        if (id == R.id.detail_middle_share_facebook) {
            FeedsShareUtil.shareToFacebook(ActivityUtils.getActivity(v), shareUrl, docId, contentType, false);
            EventLog.ShareInfo info = new EventLog.ShareInfo();
            info.shared_doc_id = docId;
            EventTracker.getInstance().onShareToFacebook(getDocData(), info, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
        } else if (id == R.id.detail_middle_share_whatsapp) {
            FeedsShareUtil.shareToWhatsApp(ActivityUtils.getActivity(v), shareUrl, docId, contentType, false, 1);
            EventLog.ShareInfo info = new EventLog.ShareInfo();
            info.shared_doc_id = docId;
            EventTracker.getInstance().onShareToWhatsApp(getDocData(), info, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
        } else if (id == R.id.detail_bottom_like) {
            toggleLike();
        } else if (id == R.id.network_error) {
            Logger.debug(getClass().getSimpleName(), "initUINetworkError reload");
            networkErrorView.setVisibility(GONE);
            showLoading();
            setUpContent();
        } else if (id == R.id.detail_bottom_share) {
            FeedsShareUtil.share(ActivityUtils.getActivity(v), shareUrl, docId, viewType, contentType, false, null);
            EventLog.ShareInfo info = new EventLog.ShareInfo();
            info.shared_doc_id = docId;
            EventTracker.getInstance().onClickShare(info, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
        }
    }

    public void onResume() {
        Logger.info("FeedsDetailView", "onResume");
        resumeTime = System.currentTimeMillis();
    }

    /**
     * stayTime counts from the latest onResume, so the host must call onResume before onPause.
     */
    public void onPause() {
        Logger.info("FeedsDetailView", "onPause");
        stayTime = System.currentTimeMillis() - resumeTime;
        reportVideoRate();
    }

    /**
     * The presenter exists only when recommendations were set up, which is why it is checked for
     * null.
     */
    public void onDestroy() {
        if (recommendPresenter != null) {
            recommendPresenter.clear();
        }
    }

    private String getPageName() {
        return ActivityUtils.getActivity(this).getClass().getName();
    }

    /**
     * Example: scrollY 1500 and height 1000 give 2500; subtracting a 600 list and a 100 share row
     * gives 1800. Against a web view 3000 tall, that is a read ratio of 0.6. Both trackers receive
     * the result, and nothing is sent without a doc id.
     */
    private void reportVideoRate() {
        if (scrollView == null || webView == null || TextUtils.isEmpty(docId)) {
            return;
        }
        double length = 0;
        double readLength = scrollView.getScrollY() + scrollView.getHeight();
        length = webView.getMeasuredHeight();
        if (recommendList != null) {
            readLength -= recommendList.getMeasuredHeight();
        }
        if (shareRootLayout != null) {
            readLength -= shareRootLayout.getMeasuredHeight();
        }

        Logger.info("FeedsDetailView", "recordVideoRate --> totalHeight = [%s], watchedHeight = [%s]", length,
                readLength);
        com.daltedex.veeu.util.EventTracker.reportReadingRatio(docId, contentType, viewType, stayTime, bufferTime, readLength, length);

        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = docId;
        docData.content_type = contentType;
        docData.article_length = length;

        EventLog.PlayOrPageStayInfo info = new EventLog.PlayOrPageStayInfo();
        info.buffer_time = bufferTime;
        info.stay_time = stayTime;
        info.read_length = readLength;

        EventTracker.getInstance().onClickToStopReadingArticle(docData, info, getPageName(), System.currentTimeMillis());
    }

    /**
     * On a back key press, steps back in the web view's history and consumes the event. It returns
     * false when there is no history or the call throws, so the host handles back.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    if (webView != null
                            && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
