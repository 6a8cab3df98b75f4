/*
 * Feeds a RecyclerView with short-drama episode pages and interleaved feed-ad pages, picking the
 * page type by whether an item carries an ad view. Each video page is a VideoView with a stack of
 * overlay layers. Binding decides, item by item, whether to bind a new media source, keep the
 * current one, or, on the play page, open a reward-unlock window through AdProxy, whose replies go
 * to the lock-success listener. Playback stops when a page detaches or is recycled, and recycling
 * also destroys that holder's unlock window. The "update" payload sent by refresh rebinds only the
 * layers, leaving the bound source alone.
 */
package com.torbedor.shortplay.player.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.base.listener.AdProxy;
import com.torbedor.base.listener.Callback;
import com.torbedor.base.listener.IRewardVideoManager;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.layer.CoverLayer;
import com.torbedor.shortplay.player.layer.LoadingLayer;
import com.torbedor.shortplay.player.layer.PauseLayer;
import com.torbedor.shortplay.player.layer.PlayErrorLayer;
import com.torbedor.shortplay.player.layer.PlayInfoLayer;
import com.torbedor.shortplay.player.layer.PlayShadowLayer;
import com.torbedor.shortplay.player.layer.PlaySpeedUpLayer;
import com.torbedor.shortplay.player.layer.PlayerConfigLayer;
import com.torbedor.shortplay.player.layer.ShortVideoCoverLayer;
import com.torbedor.shortplay.player.layer.VideoLayerHost;
import com.torbedor.shortplay.player.ui.Const;
import com.torbedor.shortplay.player.ui.view.ShortVideoPageView;
import com.torbedor.shortplay.player.ui.view.VideoView;
import com.torbedor.shortplay.player.utils.PlayerConfig;
import com.torbedor.shortplay.player.utils.ReportUtils;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * item类型简介：
 *  1、短视频类型、小剧场视频分集展示 item 0
 *  2、分集中间样式插入的 feed 广告视频 item 1
 */
@SuppressLint("NotifyDataSetChanged")
public class ShortVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for all pages; getItems returns this same list, so edits made through it reach
     * the RecyclerView only if the caller sends its own notification.
     */
    private final List<VideoItem> mItems = new ArrayList<>();
    /**
     * Only stored and handed out through getOnProgressUpdateListener; this adapter never calls it
     * itself.
     */
    private ShortVideoPageView.OnProgressUpdateListener mOnProgressUpdateListener;

    /**
     * Receives the unlock-window outcomes (VIP opened, episodes unlocked, countdown finished) from
     * the callback built in addUnlockADView; each call is skipped while this is null.
     */
    private ShortVideoPageView.OnLockSuccessListener mOnLockSuccessListener;
    /**
     * Set together with a holder's own manager and cleared by maybeDestroyUnlockAd only while it
     * still equals that holder's manager, so tearing down an older window never drops a newer one
     * opened by another holder.
     */
    private IRewardVideoManager mIRewardVideoManager;

    /**
     * Returned by getItemViewType: an item with an ad view becomes a feed-ad page, and every other
     * item, including a null one, becomes a video page.
     */
    public static final int ITEM_TYPE_VIDEO = 0;
    public static final int ITEM_TYPE_FEEDAD = 1;

    /**
     * Builds one video page: a VideoView that adapts its aspect ratio, a layer host with eight
     * overlay layers added in a fixed order and attached to it, fixed display, view and scene
     * settings, and an empty full-size RelativeLayout with id paster_ad_container added as a
     * child.
     */
    static VideoView createVideoView(ViewGroup parent) {
        LOG.I("ShortPlayerActivity", " ShortVideoAdapter#createVideoView");
        VideoView videoView = new VideoView(parent.getContext());
        videoView.setAutoAdapterRatio(true);
        VideoLayerHost layerHost = new VideoLayerHost(parent.getContext());
        layerHost.addLayer(new ShortVideoCoverLayer());
        layerHost.addLayer(new LoadingLayer());
        layerHost.addLayer(new PauseLayer());
        layerHost.addLayer(new PlayShadowLayer());
        layerHost.addLayer(new PlayInfoLayer());
        layerHost.addLayer(new PlayErrorLayer());
        layerHost.addLayer(new PlaySpeedUpLayer());
        layerHost.addLayer(new PlayerConfigLayer());
        layerHost.attachToVideoView(videoView);
        videoView.setDisplayMode(4);
        videoView.selectDisplayView(0);
        videoView.setPlayScene(1);
        RelativeLayout vipLayout = new RelativeLayout(videoView.getContext());
        vipLayout.setId(R.id.paster_ad_container);
        vipLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.addView(vipLayout);
        return videoView;
    }

    /**
     * True only for 0 to size - 1; on an empty list every position fails, so getItem returns null
     * instead of throwing.
     */
    private boolean isPositionValid(int position) {
        return getItemCount() > 0 && position >= 0 && position < getItemCount();
    }

    /**
     * Null input is ignored. The old size is read before adding so the insert notice starts at the
     * first new item; for example, 5 items plus 3 gives notifyItemRangeInserted(5, 3).
     */
    public void appendItems(List<VideoItem> items) {
        if (items != null) {
            int size = mItems.size();
            mItems.addAll(items);
            // Off the play page, every non-null item without an ad view in the whole list, old and
            // new, is renumbered from 0 in list order, with ad items skipped; so [video, ad,
            // video] gets indices 0 and 1.
            if (!PlayerConfig.IS_PLAY_PAGE) {
                // 为分集视频分配索引
                int episodeIndex = 0;
                for (int i = 0; i < mItems.size(); i++) {
                    VideoItem videoItem = mItems.get(i);
                    if (videoItem != null && videoItem.getAdView() == null) {
                        videoItem.setIndex(episodeIndex);
                        episodeIndex++;
                    }
                }
            }
            // A list that was empty before the append gets a full data-set change instead of a
            // range insert.
            if (size > 0) {
                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "appendItemsInner -> count > 0");
                notifyItemRangeInserted(size, items.size());
            } else {
                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "appendItemsInner -> count<=0 ");
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Prepends at position 0 and announces the range; unlike appendItems, it reassigns no episode
     * indices.
     */
    public void appendItemsFront(List<VideoItem> items) {
        mItems.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }
    public IRewardVideoManager getIRewardVideoManager() {
        return mIRewardVideoManager;
    }


    /**
     * @param position
     * @return 该位置的 item，位置无效时返回 null
     */
    public VideoItem getItem(int position) {
        if (!isPositionValid(position)) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list with no range check, so it relies on RecyclerView asking only for
        // positions below getItemCount.
        VideoItem item = getItems().get(position);
        if (item != null && item.getAdView() != null) {
            return ITEM_TYPE_FEEDAD;
        }
        return ITEM_TYPE_VIDEO;
    }

    public List<VideoItem> getItems() {
        return mItems;
    }

    public ShortVideoPageView.OnProgressUpdateListener getOnProgressUpdateListener() {
        return mOnProgressUpdateListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind: a video holder gets the data-source decision plus layer binding, and any
        // other holder is a feed holder that reattaches its ad view.
        VideoItem item = mItems.get(position);
        if (holder instanceof ViewHolder) {
            LOG.I("ShortPlayerActivity", " ShortVideoAdapter#onBindViewHolder position-->" + position);
            ((ViewHolder) holder).bind(position, item, this);
        } else {
            ((ViewFeedHolder) holder).bind(position, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only a first payload equal to "update" takes the light path, which rebinds a video
        // holder's layers through bindData without touching its data source; a feed holder does
        // nothing then. Any other payload list goes to the superclass, which runs the full
        // two-argument bind.
        if (payloads.size() > 0 && "update".equals(payloads.get(0))) {
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bindData(getItem(position), position, this);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A feed-ad page is a bare FrameLayout that receives the item's ad view when bound.
        if (viewType == ITEM_TYPE_FEEDAD) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            return new ViewFeedHolder(frameLayout);
        }
        VideoView videoView = createVideoView(parent);
        videoView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new ViewHolder(videoView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // A video page is stopped as soon as it leaves the window; feed pages are left as they
        // are.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).videoView.stopPlayback();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Playback is stopped again on recycling, before the view is reused for another item, and
        // the holder's unlock window ends with it.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).videoView.stopPlayback();
            ((ViewHolder) holder).maybeDestroyUnlockAd();
        }
    }

    /**
     * Rebinds the layers of every page to their items, keeping what plays.
     */
    public void refresh() {
        // With the "update" payload, each bound video page goes only through bindData, so its
        // layers and next-item lookup see the current list.
        notifyItemRangeChanged(0, getItemCount(), "update");
    }

    public void replaceItem(int position, VideoItem videoItem) {
        // Out-of-range positions are ignored. The notice carries no payload, so the page takes the
        // full bind, which compares the new item's vid with the bound source and swaps the source
        // only when they differ.
        if (position >= 0 && position < getItemCount()) {
            mItems.set(position, videoItem);
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the whole list with a full data-set change; unlike appendItems it renumbers no
     * episodes, and items must not be null, since addAll would throw.
     */
    public void setItems(List<VideoItem> items) {
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "setItemsInner");
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnLockSuccessListener(ShortVideoPageView.OnLockSuccessListener listener) {
        mOnLockSuccessListener = listener;
    }

    public void setOnProgressUpdateListener(ShortVideoPageView.OnProgressUpdateListener listener) {
        mOnProgressUpdateListener = listener;
    }

    /**
     * Video page holder; mUnlockManager is the reward window this holder opened itself, kept apart
     * from the adapter-wide field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final VideoView videoView;
        private IRewardVideoManager mUnlockManager;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast means only views built by createVideoView may be passed in.
            videoView = (VideoView) itemView;
            videoView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        }
        public void bind(int position, VideoItem item, ShortVideoAdapter adapter) {
            MediaSource dataSource = videoView.getDataSource();
            // With no source yet, a playable item with a non-empty url gets a fresh media source
            // once any unlock overlay is removed. A locked item not flagged by isTodayLimit is
            // stopped and, on the play page, gets an unlock window. A playable item with an empty
            // url, or a locked one flagged by isTodayLimit, binds nothing.
            if (dataSource == null) {
                if (!TextUtils.isEmpty(item.getUrl()) && item.isCanPlay()) {
                    removeADViewIfNeed();
                    MediaSource mediaSourceIn = VideoItem.toMediaSource(item, false);
                    videoView.bindDataSource(mediaSourceIn);
                } else if (!item.isTodayLimit() && !item.isCanPlay()) {
                    videoView.stopPlayback();
                    if (PlayerConfig.IS_PLAY_PAGE) {
                        addUnlockADView(item);
                    }
                }
            } else {
                // A page reused for a different vid is stopped first and then makes the same
                // choice as above. For the same vid the bound source is kept and only a leftover
                // unlock overlay is removed, so rebinding the playing item does not rebind its
                // source.
                if (!TextUtils.equals(item.getVid(), dataSource.getMediaId())) {
                    videoView.stopPlayback();
                    if (!TextUtils.isEmpty(item.getUrl()) && item.isCanPlay()) {
                        removeADViewIfNeed();
                        MediaSource mediaSourceIn = VideoItem.toMediaSource(item, false);
                        videoView.bindDataSource(mediaSourceIn);
                    } else if (!item.isTodayLimit() && !item.isCanPlay()) {
                        if (PlayerConfig.IS_PLAY_PAGE) {
                            addUnlockADView(item);
                        }
                    }
                } else {
                    removeADViewIfNeed();
                }
            }
            // Layers are rebound in every case, including when nothing was bound to the player.
            bindData(item, position, adapter);
        }


        /**
         * Each holder ends only the window it opened itself. Exceptions from onDestroy are
         * swallowed so that binding goes on even if teardown fails.
         */
        private void maybeDestroyUnlockAd() {
            try {
                if (mUnlockManager != null) {
                    if (mIRewardVideoManager == mUnlockManager) {
                        mIRewardVideoManager = null;
                    }
                    // The field is cleared before onDestroy runs, so a throw from onDestroy still
                    // leaves the holder with no window reference.
                    IRewardVideoManager manager = mUnlockManager;
                    mUnlockManager = null;
                    manager.onDestroy();
                }
            } catch (Exception e) {
            }
        }

        private void addUnlockADView(VideoItem videoItem) {
            // Made fresh for each window but captured by its callback, so it remembers which
            // start-end ranges this window has already passed on.
            Set<String> hasUnLockPlayId = new HashSet<>();
            // An earlier window of this holder is torn down before a new one opens, so that one
            // holder never holds two windows at once.
            maybeDestroyUnlockAd();
            // The window is shown on whatever activity is topmost in ActivityStack.
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            VideoView view = videoView;
            Bundle bundle = new Bundle();
            bundle.putInt("skitId", videoItem.getPlayId());
            bundle.putString("skitName", videoItem.getTitle());
            bundle.putInt("chapterIndex", videoItem.getEpisodeId());
            bundle.putInt("juJiId", videoItem.getJuJiId());
            // The window gets limitCount - 1 when a limit is set, or else the total count; for
            // example, limitCount 10 gives 9, and limitCount 0 with 80 episodes gives 80.
            // chapterName carries the episode id as an int as well.
            int chapterMax = videoItem.getLimitCount() > 0 ? videoItem.getLimitCount() - 1 : videoItem.getTotalCount();
            bundle.putInt("chapterMax", chapterMax);
            bundle.putInt("chapterName", videoItem.getEpisodeId());
            if (view != null) {
                // The window is attached to this holder's VideoView and its manager is kept by this
                // holder; the adapter-level field points to the most recently opened one.
                mIRewardVideoManager = mUnlockManager = AdProxy.getInstance().showUnlockChapterWindow(topActivity, view, bundle, new Callback() {
                    @Override
                    public void onReply(Bundle data, Object... obj) {
                        if (data != null) {
                            // A missing action reads as "", which matches no branch, so such a
                            // reply does nothing.
                            String action = data.getString("action", "");
                            int index = videoItem.getEpisodeId();
                            // The listener hears of a VIP only when the reply's openVIP flag is
                            // true, and it gets this item's episode id.
                            if ("openVIP".equals(action)) {
                                boolean isVipPlay = data.getBoolean("openVIP", false);
                                if (isVipPlay) {
                                    if (mOnLockSuccessListener != null) {
                                        mOnLockSuccessListener.onOpenVipSuccess(index);
                                    }
                                    ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "播放页开通  VIP  成功 playId:" + videoItem.getPlayId() + " chapterIndex:" + videoItem.getEpisodeId() + " chapterMax：" + videoItem.getTotalCount());
                                }
                            } else if ("canPlay".equals(action)) {
                                // A zero or missing rewardAmount is reported to the server and
                                // logged, and no episodes are unlocked.
                                int amout = data.getInt("rewardAmount");
                                if (amout <= 0) {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("playId", String.valueOf(videoItem.getPlayId()));
                                    params.put("chapterIndex", String.valueOf(videoItem.getEpisodeId()));
                                    params.put("chapterMax", String.valueOf(videoItem.getTotalCount()));
                                    ReportUtils.INSTANCE.monitorToServer("播放页获取广告返回 amount 为 0", "getAd", params);
                                    ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "播放页解锁成功，但返回 amount 为 0 playId:" + videoItem.getPlayId() + " chapterIndex:" + videoItem.getEpisodeId() + " chapterMax：" + videoItem.getTotalCount());
                                    return;
                                }
                                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "播放页解锁剧集成功 playId:" + videoItem.getPlayId() + " chapterIndex:" + videoItem.getEpisodeId() + " chapterMax：" + videoItem.getTotalCount() + " amout：" + amout);
                                // A reply chapterIndex of 0, or none at all, falls back to this
                                // item's episode id.
                                int startIndex = data.getInt("chapterIndex", 0);
                                if (startIndex == 0) {
                                    startIndex = videoItem.getEpisodeId();
                                }
                                // The range is capped at 29 episodes: start 5 with amount 3 gives
                                // 5 to 7, while amount 40 becomes 29 and gives 5 to 33.
                                if (amout > 29) {
                                    amout = 29;
                                }
                                int endIndex = startIndex + amout - 1;
                                // real_start_play defaults to true when the reply omits it.
                                boolean realStartPlay = data.getBoolean("real_start_play", true);
                                if (mOnLockSuccessListener != null) {
                                    // A repeated reply for the same "start-end" key unlocks
                                    // nothing again and only starts playback when real_start_play
                                    // is true. The first reply for a range records the key and
                                    // passes the range to onunLockSuccess.
                                    if (hasUnLockPlayId.contains(startIndex + "-" + endIndex)) {
                                        if (realStartPlay) {
                                            mOnLockSuccessListener.startPlay();
                                        }
                                    } else {
                                        hasUnLockPlayId.add(startIndex + "-" + endIndex);
                                        mOnLockSuccessListener.onunLockSuccess(videoItem.getPlayId(), startIndex, endIndex, realStartPlay);
                                    }
                                }
                            } else if ("countdownFinish".equals(action)) {
                                if (mOnLockSuccessListener != null) {
                                    mOnLockSuccessListener.onCountDownFinish();
                                }
                            }
                        } else {
                            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "播放页广告返回 bundle 为 null playId:" + videoItem.getPlayId() + " chapterIndex:" + videoItem.getEpisodeId() + " chapterMax：" + videoItem.getTotalCount());
                        }
                    }
                });
            } else {
                // No window is opened here, so mUnlockManager stays null after the teardown above;
                // the case is only reported to the server and logged.
                HashMap<String, String> params = new HashMap<>();
                params.put("playId", String.valueOf(videoItem.getPlayId()));
                params.put("chapterIndex", String.valueOf(videoItem.getEpisodeId()));
                params.put("chapterMax", String.valueOf(videoItem.getTotalCount()));
                ReportUtils.INSTANCE.monitorToServer("播放页获取广告manager 为 null", "getAd", params);
                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(), "播放页获取广告 manager 为 null playId:" + videoItem.getPlayId() + " chapterIndex:" + videoItem.getEpisodeId() + " chapterMax：" + videoItem.getTotalCount());
            }
        }

        private void removeADViewIfNeed() {
            // Only on the play page: if no child is tagged "VIEW_TAG_AD", it returns early and
            // leaves any open unlock window alive; otherwise it removes that view and destroys
            // this holder's window.
            if (PlayerConfig.IS_PLAY_PAGE) {
                View lockView = videoView.findViewWithTag("VIEW_TAG_AD");
                if (lockView == null) {
                    return;
                }
                videoView.removeView(lockView);
                maybeDestroyUnlockAd();
            }
        }

        private void bindData(VideoItem item, int position, ShortVideoAdapter adapter) {
            VideoLayerHost layerHost = videoView.layerHost();
            // The following item is looked up for PlayInfoLayer; the last page gets null, for
            // example position 4 of 5 items gives nextIndex 5, which is not below 5.
            int nextIndex = position + 1;
            VideoItem nextItem = nextIndex < adapter.getItemCount() ? adapter.getItem(nextIndex) : null;
            // Each layer is updated only if the host holds it, so a missing layer is skipped
            // instead of failing.
            if (layerHost != null) {
                CoverLayer coverLayer = layerHost.findLayer(ShortVideoCoverLayer.class);
                if (coverLayer != null) {
                    coverLayer.setVideoItem(item);
                }
                PlayInfoLayer playInfoLayer = layerHost.findLayer(PlayInfoLayer.class);
                if (playInfoLayer != null) {
                    playInfoLayer.setVideoItem(item, adapter, nextItem, position);
                }
                PauseLayer pauseLayer = layerHost.findLayer(PauseLayer.class);
                if (pauseLayer != null) {
                    pauseLayer.setVideoItem(item);
                }
                PlayErrorLayer errorLayer = layerHost.findLayer(PlayErrorLayer.class);
                if (errorLayer != null){
                    errorLayer.setVideoItem(item);
                }
            }
        }
    }

    /**
     * Feed-ad page holder; the ad view it shows belongs to the item, not to the holder.
     */
    public class ViewFeedHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

            public ViewFeedHolder(@NonNull View itemView) {
                super(itemView);
                frameLayout = (FrameLayout) itemView;
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            }

            public void bind(int position, VideoItem item) {
                addFeedADView(item);
            }

            private void addFeedADView(VideoItem videoItem) {
                // An earlier child tagged "ad_feed_video_view" is removed first. Then the item's
                // ad view is detached from any current parent, such as another holder's frame,
                // because an Android view can have only one parent and addView would throw
                // otherwise.
                removeADViewIfNeed();
                ViewGroup feedAdParent = (ViewGroup) videoItem.getAdView().getParent();
                if (feedAdParent != null) {
                    feedAdParent.removeView(videoItem.getAdView());
                }
                frameLayout.addView(videoItem.getAdView());
            }

            private void removeADViewIfNeed() {
                View adFeedView = frameLayout.findViewWithTag("ad_feed_video_view");
                if (adFeedView == null) {
                    return;
                }
                frameLayout.removeView(adFeedView);
            }
        }
    }
