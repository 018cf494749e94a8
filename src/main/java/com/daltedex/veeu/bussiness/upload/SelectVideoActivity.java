/*
 * Shows a three-column grid of the device's eligible videos. On tap it either opens the post-video
 * page with the chosen item or, in guide mode, offers to open or install the companion app.
 * onCreate builds the views, starts a MediaStoreManager reload behind a loading animation and, in
 * guide mode, asks for storage read permission. A grant triggers a second reload, and a denial
 * swaps the loader for the empty view. Each result arrives through the listener set in loadVideos,
 * which refreshes the adapter and the videoItems list that item clicks index into.
 */
package com.daltedex.veeu.bussiness.upload;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuBaseActivity;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.widget.VeeuDialog;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.AppStateUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.LoadingAnimator;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.PermissionUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoActivity extends VeeuBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VideoAdapter adapter;
    /**
     * The same list object the adapter shows, so a click position indexes the item in that cell;
     * it stays null until the first result arrives.
     */
    private List<VideoItem> videoItems;

    private View loadingLayout;
    private View noVideoLayout;
    private ImageView loadingImage;

    private ViewGroup recordCenterContainer;
    private TextView recordCenterButton;

    private final int minDuration = 3000;
    private final int maxDuration = 20 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);

        initViews();
        loadVideos();
        // Permission is requested only in guide mode, after the first reload has already been
        // submitted.
        if (AppStateUtil.shouldGuideToVeeu()) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        if (!PermissionUtils.hasPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Request code 101; the result handler below does not check it and acts only on the
            // first grant result.
            PermissionUtils.requestPermissions(this, permissionList, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug("UploadVideoActivity", "onRequestPermissionsResult --> requestCode = [%s]", requestCode);
        // An empty grantResults array is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The new result reaches this screen through the listener already set in loadVideos.
            MediaStoreManager.getInstance().reloadVideos();
        } else {
            Logger.debug("UploadVideoActivity", "onRequestPermissionsResult:权限被拒绝了");
            loadingImage.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result with code 100 closes this screen as well, since the request code is not
        // checked.
        if (resultCode == 100) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is a process-wide singleton, so clearing the listener stops it from holding
        // this activity and from updating destroyed views.
        MediaStoreManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_activity_back) {
            finish();
        } else if (id == R.id.tv_record_center) {
            showUploadGuideDialog();
        }
    }

    private void initViews() {
        recordCenterContainer = (ViewGroup) findViewById(R.id.record_center_container);
        // The record-center shortcut is shown only in guide mode.
        recordCenterContainer.setVisibility(AppStateUtil.shouldGuideToVeeu() ? View.VISIBLE : View.GONE);
        recordCenterButton = (TextView) findViewById(R.id.tv_record_center);
        recordCenterButton.setOnClickListener(this);

        findViewById(R.id.ll_comment_title).setBackgroundColor(getResources()
                .getColor(R.color.veeu_black));
        backButton = (ImageView) findViewById(R.id.img_activity_back);
        backButton.setOnClickListener(this);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.veeu_back_white));
        titleView = (TextView) findViewById(R.id.tv_title_name);

        // Outside guide mode the title gets the upload text in white; in guide mode it keeps the
        // layout's default.
        if (!AppStateUtil.shouldGuideToVeeu()) {
            titleView.setText(getResources().getString(R.string.upload_video));
            titleView.setTextColor(getResources().getColor(R.color.veeu_white));
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_video_list);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        noVideoLayout = findViewById(R.id.no_video_layout);

        // Three columns, matching the screenWidth / 3 cell size that VideoAdapter sets.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(this);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppStateUtil.shouldGuideToVeeu()) {
                    showUploadGuideDialog();
                } else {
                    // position comes from VideoAdapter's bind, so it indexes the same list the
                    // grid was bound to.
                    VideoItem videoItem = videoItems.get(position);
                    Intent intent = new Intent("veeu.intent.action.VIEW");
                    intent.setData(Uri.parse("daltedex://veeu/post_video_page"));
                    // The item goes to the next screen as a Gson JSON string under the key
                    // video_item, so the receiver has to parse the same shape.
                    intent.putExtra("video_item", new Gson().toJson(videoItem));
                    // Request code 1000; the outcome comes back through onActivityResult.
                    startActivityForResult(intent, 1000);
                    com.daltedex.veeu.tracker.EventTracker.getInstance().onSelectVideoForUpload(SelectVideoActivity.this.getClass().getName(), System.currentTimeMillis());
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void showUploadGuideDialog() {
        final boolean installVeeu = AppStateUtil.isAppInstalled("veeu.watch.funny.video.vlog.moment");
        // A one-element array lets the anonymous listeners set and read the same flag.
        final boolean[] confirmed = {false};
        VeeuDialog.Builder builder = new VeeuDialog.Builder(this);
        CharSequence msg = getText(R.string.veeu_upload_guide_msg);
        CharSequence cancel = getText(R.string.veeu_tips_no_thanks);
        // The confirm label and action both follow installVeeu: open the app when it is installed,
        // otherwise go to its store page.
        CharSequence confirm = installVeeu ? getText(R.string.veeu_tips_open_veeu) :
                getText(R.string.veeu_tips_install_veeu);

        builder.setMessage(msg).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug("UploadVideoActivity", "onConfirmClicked --> installVeeu = [%s]", installVeeu);
                confirmed[0] = true;
                EventTracker.reportUploadGuideButtonClick(true, installVeeu);
                if (installVeeu) {
                    VeeuIntentMaker.launchVeeu(SelectVideoActivity.this);
                } else {
                    VeeuIntentMaker.openAppStore(getVeeuDownloadUrl());
                }
            }
        }).setNegativeButton(cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A confirm has already reported a positive click, so a dismissal after it
                        // reports nothing more, and any other dismissal counts as declined.
                        if (confirmed[0]) {
                            return;
                        }
                        EventTracker.reportUploadGuideButtonClick(false, installVeeu);
                        Logger.debug("UploadVideoActivity", "onCancelClicked");
                    }
                })
                .setCancelable(false)
                .setAutoDismiss(true)
                .show();
    }

    private void loadVideos() {
        MediaStoreManager.getInstance().reloadVideos();
        // This is the same view as noVideoLayout, captured here for the listener.
        final View view = findViewById(R.id.no_video_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        LoadingAnimator.start(loadingImage);
        // Setting the listener after submitting the reload still works, because the result is
        // handled on the main looper, which cannot run it until this method returns.
        MediaStoreManager.getInstance().setListener((list) -> showVideos(view, list));
    }

    private void showVideos(View view, List videos) {
        // An empty list shows the no-video view, and any items hide it.
        view.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        Logger.info("UploadVideoActivity", "videos.size = [%s]", videos.size());
        // videoItems is updated only together with the adapter, which keeps click positions and
        // visible cells in step.
        if (recyclerView != null && adapter != null) {
            adapter.setVideos(videos);
            adapter.notifyDataSetChanged();
            this.videoItems = videos;
        }
    }

    /**
     * Builds the store page address for the companion app, with this host app's package name as
     * the final referrer value.
     */
    private static String getVeeuDownloadUrl() {
        return "https://play.google.com/store/apps/details?id=veeu.watch.funny.video.vlog.moment&referrer=utm_source%3Dveeu_sdk%26utm_medium%3Dupload_page%26utm_campaign%3D" +
                VeeuSdk.getContext().getPackageName();
    }
}
