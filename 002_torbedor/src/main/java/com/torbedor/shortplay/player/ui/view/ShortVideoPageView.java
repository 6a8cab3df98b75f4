/*
 * Shows a vertical ViewPager2 of short-video episodes and drives one shared PlaybackController, so
 * only the page in view is played. Page selection, events from the Lifecycle given to
 * setLifeCycle, audio-focus changes and the "soft_update_dialog" bus message all lead into play,
 * pause and resume. These check mInterceptStartPlaybackOnResume and isShowAd before togglePlayback
 * binds the controller to the visible VideoView. The adapter's item list is the single source of
 * data, and most methods that edit it also pass it to ShortVideoStrategy so both see the same
 * order. Many methods treat the last item as the locked placeholder. Unlocked episodes that arrive
 * early wait in videoItemsUnLock until refreshData or startPlayByUnlock puts them in its place.
 */
package com.torbedor.shortplay.player.ui.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.shortplay.player.adapter.ShortVideoAdapter;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.player.ShortVideoStrategy;
import com.torbedor.shortplay.player.player.VolcPlayer;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.ui.Const;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.shortplay.player.utils.L;
import com.torbedor.shortplay.player.utils.PlayerConfig;
import com.torbedor.shortplay.player.utils.ReportUtils;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.audio.AudioFocusChangeListener;
import com.torbedor.utils.audio.AudioFocusManager;
import com.torbedor.utils.livedatabus.LiveDataBus;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoPageView extends FrameLayout implements LifecycleEventObserver {
    /**
     * Tag prefix shared by the play, resume and togglePlayback trace lines.
     */
    private static final String TAG_PRE_AD = "前贴广告_";
    private final ViewPager2 mViewPager;
    /**
     * The whole pager shares this one controller. togglePlayback rebinds it to the current page's
     * VideoView, so it is attached to at most one page at a time.
     */
    private final PlaybackController mController = new PlaybackController();
    private final ShortVideoAdapter mShortVideoAdapter;

    /**
     * Set by setLifeCycle. togglePlayback reads its state, and ON_DESTROY unregisters from it and
     * clears it.
     */
    private Lifecycle mLifeCycle;

    /**
     * While true, resume does not start playback. pause sets it to true on a locked page and to
     * false otherwise. resume sets it to true after calling play, so a second resume does not
     * restart playback. startCover clears it before playing.
     */
    private boolean mInterceptStartPlaybackOnResume;

    /**
     * Kept so that ON_DESTROY can unregister the same instance that ON_CREATE registered.
     */
    private AudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * When true, selecting a page does not auto-play, and resume does not clear the intercept flag
     * by itself.
     */
    private boolean isPlayerActivity;
    /**
     * While true, resume never calls play.
     */
    private boolean isShowAd;

    public ShortVideoPageView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mViewPager = new ViewPager2(context);
        this.mViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        this.mShortVideoAdapter = new ShortVideoAdapter();
        this.mViewPager.setAdapter(mShortVideoAdapter);

        // Runs for every page change, whether it comes from a swipe or from setCurrentItem.
        this.mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                // In player-activity mode, selecting a page does not start playback on its own.
                // play, startCover, or setCurrentByPosition with isPlay must start it.
                if (!isPlayerActivity) {
                    togglePlayback(position);
                }
                //未解锁的页面曝光激励广告，可播放的页面隐藏
                if (!PlayerConfig.IS_PLAY_PAGE) return;
                if (isHasData() && isPositionValid(position)) {
                    // The 150 ms delay lets the selection settle before the reward-ad manager is
                    // told. The item is read again inside the runnable because the list may have
                    // changed, and a null item is skipped.
                    postDelayed(() -> {
                        VideoItem item = mShortVideoAdapter.getItem(position);
                        if (item == null) return;
                        if (!mShortVideoAdapter.getItem(position).isCanPlay()) {
                            if (mShortVideoAdapter.getIRewardVideoManager() != null)
                                mShortVideoAdapter.getIRewardVideoManager().onAdExpose();
                        } else {
                            if (mShortVideoAdapter.getIRewardVideoManager() != null)
                                mShortVideoAdapter.getIRewardVideoManager().onAdHide();
                        }
                    }, 150);
                }
            }
        });

        // -1 is MATCH_PARENT, so the pager fills this frame in both directions.
        this.addView(mViewPager, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * 加载更多，追加数据
     *
     * @param videoItems 视频列表
     */
    public void appendItems(final List<VideoItem> videoItems) {
        // Compares the tail of the current list with the head of the batch, so neither list may be
        // empty. A locked tail followed by an unlocked batch drops the placeholder first. When
        // both are locked, the batch is ignored, so only one locked item stays at the end.
        if (!mShortVideoAdapter.getItems().get(mShortVideoAdapter.getItems().size()-1).isCanPlay() && videoItems.get(0).isCanPlay()) {
            //如果当前最后一个是未解锁且要加载的是解锁的则要删除最后一个未解锁item
            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),
                    "appendItems -> notifyItemRemoved position:" + (mShortVideoAdapter.getItems().size() - 1));
            mShortVideoAdapter.getItems().remove(mShortVideoAdapter.getItems().size() - 1);
            // After the removal, size() equals the index that was removed, so this notifies the
            // right position.
            mShortVideoAdapter.notifyItemRemoved(mShortVideoAdapter.getItems().size());
        } else if (!mShortVideoAdapter.getItems().get(mShortVideoAdapter.getItems().size()-1).isCanPlay()
                && !videoItems.get(0).isCanPlay()) {
            return;
        }

        int insertPosition = getInsertPosition(videoItems);
        // getInsertPosition also returns the last index when every episode is lower, so the last
        // index is a middle insert only when its episode is not lower. Example: with episodes
        // 1,2,3, a batch starting at 5 gives 2 and is appended, while a batch starting at 2 gives 1
        // and goes before episode 2.
        if (insertPosition < mShortVideoAdapter.getItemCount() - 1
                || (mShortVideoAdapter.getItemCount() > 0
                && mShortVideoAdapter.getItems().get(insertPosition).getEpisodeId() >= videoItems.get(0).getEpisodeId())) {
            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),
                    "appendItems -> notifyItemRangeInserted position:" + insertPosition);
            mShortVideoAdapter.getItems().addAll(insertPosition, videoItems);
            mShortVideoAdapter.notifyItemRangeInserted(insertPosition, videoItems.size());
            // A middle insert shifts later items, so the whole list is given to the strategy
            // instead of only the new batch.
            ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
        } else {
            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),
                    "appendItems -> appendItems");
            // A plain tail append, so the adapter and the strategy each get only the new batch.
            mShortVideoAdapter.appendItems(videoItems);
            ShortVideoStrategy.appendItems(videoItems);
        }
    }

    public void appendItemsToEnd(final List<VideoItem> videoItems) {
        // Appends with none of the locked-tail or episode-order checks that appendItems makes.
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),
                "appendItemsToEnd");
        mShortVideoAdapter.appendItems(videoItems);
        ShortVideoStrategy.appendItems(videoItems);
    }

    public void appendItemsToFront(final List<VideoItem> videoItems) {
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),
                "appendItemsToFront");
        // Places the batch before the first episode that is not lower than the batch's first
        // episode. Example: with episodes 3,4,5, a batch starting at 1 gives 0 and goes in front.
        int insertPosition = getInsertPosition(videoItems);
        mShortVideoAdapter.getItems().addAll(insertPosition, videoItems);
        mShortVideoAdapter.notifyItemRangeInserted(insertPosition, videoItems.size());
        ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
    }


    /**
     * 清除数据
     */
    public void clearData() {
        if (mShortVideoAdapter != null && mShortVideoAdapter.getItems() != null) {
            // The count is taken before clear() because notifyItemRangeRemoved needs the old size.
            int length = mShortVideoAdapter.getItems().size();
            mShortVideoAdapter.getItems().clear();
            mShortVideoAdapter.notifyItemRangeRemoved(0, length);
        }
    }

    /**
     * 获取当前可以播放的数据，如果当前的不能播放，则从后往前查找最后一条可以播放的数据
     *
     * @return 可以播放的数据，没有则返回null
     */
    public VideoItem getCurrentCanPlayVideoData() {
        if (!isHasData()) {
            return null;
        }
        VideoItem currentPlayVideoData = getCurrentPlayVideoData();
        VideoItem lastCanPlayVideoData = null;
        if (currentPlayVideoData != null && currentPlayVideoData.isCanPlay()) {
            return currentPlayVideoData;
        }
        // Searches from the end, so it returns the playable item with the highest index. Example:
        // playable, playable, locked with the current page on the locked item gives the item at
        // index 1.
        for (int i = mShortVideoAdapter.getItemCount() - 1; i >= 0; i--) {
            if (mShortVideoAdapter.getItem(i) != null && mShortVideoAdapter.getItem(i).isCanPlay()) {
                lastCanPlayVideoData = mShortVideoAdapter.getItem(i);
                break;
            }
        }
        return lastCanPlayVideoData;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public View getCurrentItemView() {
        int currentItem = mViewPager.getCurrentItem();
        // Null when the current page's view is not attached yet.
        return findItemViewByPosition(mViewPager, currentItem);
    }

    /**
     * 获取当前视频数据，包含未解锁的
     *
     * @return 当前位置的数据，位置无效则返回null
     */
    public VideoItem getCurrentPlayVideoData() {
        if (!isPositionValid(getCurrentItem())) {
            return null;
        }
        return mShortVideoAdapter.getItem(getCurrentItem());
    }

    /**
     * 获取指定位置的数据
     *
     * @param position adapter position
     * @return 指定位置的数据，超出范围则返回null
     */
    public VideoItem getItemByPosition(final int position) {
        // A position at or past the count gives null. Any other position goes straight to the
        // adapter.
        if (position >= mShortVideoAdapter.getItemCount()) return null;
        return mShortVideoAdapter.getItem(position);
    }

    public int getItemCount() {
        return mShortVideoAdapter.getItemCount();
    }

    /**
     * 获取指定position数据的集数
     *
     * @param position 数据所在下标
     * @return 集数
     */
    public int getOrderByIndex(int position) {
        // An invalid position, including any position in an empty list, reports episode 1.
        if (!isPositionValid(position)) return 1;
        return mShortVideoAdapter.getItem(position).getEpisodeId();
    }

    public ShortVideoAdapter getShortVideoAdapter() {
        return mShortVideoAdapter;
    }

    public ViewPager2 getViewPager() {
        return mViewPager;
    }

    /**
     * 播放下一个视频
     */
    public void gotoNextPlay(boolean isPlay) {
        if (!isHasData()) {
            return;
        }
        if (mViewPager.getCurrentItem() == mShortVideoAdapter.getItems().size() - 1) {
            //最后一个到头了
            return;
        }
        if (!isPositionValid(mViewPager.getCurrentItem() + 1)) {
            return;
        }
        // Scrolls smoothly one page down. Playback is started here only when isPlay is true,
        // through the delayed toggle in setCurrentByPosition.
        setCurrentByPosition(mViewPager.getCurrentItem() + 1, true, isPlay);
    }

    /**
     * 播放指定集数
     *
     * @param order 集数
     */
    public void gotoPlayByOrder(int order) {
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"gotoPlayByOrder order:" + order);
        int toPosition = -1;
        // Takes the first item with that episode. If none matches, toPosition stays -1, which
        // setCurrentByPosition treats as a jump to the locked last item.
        for (VideoItem item : mShortVideoAdapter.getItems()) {
            if (item.getEpisodeId() == order) {
                toPosition = mShortVideoAdapter.getItems().indexOf(item);
                break;
            }
        }

        // No smooth scroll and no explicit play. Outside player-activity mode, the page callback
        // still starts playback after the jump.
        setCurrentByPosition(toPosition, false, false);
    }

    /**
     * 插入视频到下一个位置
     *
     * @param item 需要插入的视频数据
     */
    public void insertItemToNextPosition(VideoItem item, int position) {
        if (position < 0) return;
        if (!isHasData()) {
            return;
        }
        // A position before the last index inserts right after that position. A position at or
        // beyond the last index inserts just before the last item, so the tail item stays last.
        // Example: with 4 items and position 3, the item goes in at index 3 and the count becomes
        // 5, so 5-2 notifies index 3.
        if (position < mShortVideoAdapter.getItems().size() - 1) {
            // 在中间插入，不在末尾插入
            mShortVideoAdapter.getItems().add(position + 1, item);
            mShortVideoAdapter.notifyItemInserted(position + 1);
        } else {
            // 插入到最后一个之前
            mShortVideoAdapter.getItems().add(mShortVideoAdapter.getItemCount() - 1, item);
            mShortVideoAdapter.notifyItemInserted(mShortVideoAdapter.getItemCount() - 2);
        }
    }

    /**
     * 是否是第一集
     *
     * @param order 集数
     * @return true=第一集
     */
    public boolean isFirstOrder(int order) {
        // True only when the list is non-empty and the first item's episode equals order.
        return mShortVideoAdapter != null && mShortVideoAdapter.getItemCount() > 0 && mShortVideoAdapter.getItem(0) != null && mShortVideoAdapter.getItem(0).getEpisodeId() == order;
    }

    /**
     * 是否有数据
     *
     * @return true=有
     */
    public boolean isHasData() {
        return mShortVideoAdapter != null && mShortVideoAdapter.getItemCount() > 0;
    }

    /**
     * 是否是最后一集
     *
     * @param order 集数
     * @return true=最后一集
     */
    public boolean isLastOrder(int order) {
        // Matches order against the last playable episode. That is the tail item when the tail is
        // playable, or the item before it when the tail is locked. Items further back are not
        // checked.
        if (mShortVideoAdapter != null && mShortVideoAdapter.getItemCount() > 0) {
            try {
                VideoItem videoItem = mShortVideoAdapter.getItem(mShortVideoAdapter.getItemCount() - 1);
                if (videoItem.isCanPlay()) {
                    return videoItem.getEpisodeId() == order;
                }
                //如果最后一个不能播放那么要判断前一个
                if (mShortVideoAdapter.getItemCount() > 1) {
                    videoItem = mShortVideoAdapter.getItem(mShortVideoAdapter.getItemCount() - 2);
                    if (videoItem.isCanPlay() && videoItem.getEpisodeId() == order) return true;
                }
            } catch (Exception e) {
                // Any exception while reading the items, such as a null item, is reported as not
                // the last episode.
                return false;
            }
        }
        return false;
    }


    /**
     * ViewPager2 keeps its pages in an internal RecyclerView as its first child.
     * findViewByPosition finds only attached views, so pages that are not laid out give null.
     */
    @Nullable
    private static View findItemViewByPosition(final ViewPager2 pager, final int position) {
        final RecyclerView recyclerView = (RecyclerView) (pager.getChildAt(0));
        if (recyclerView != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
            return (layoutManager != null) ? (layoutManager.findViewByPosition(position)) : null;
        }
        return null;
    }

    /**
     * Returns the first index whose episode is at least the batch's first episode. Otherwise it
     * returns the last index, or 0 for an empty list. The batch must not be empty. The result is
     * meaningful when the list is sorted by episode.
     */
    private int getInsertPosition(List<VideoItem> videoItems) {

        int orderByIndex = videoItems.get(0).getEpisodeId();
        int position = 0;
        for (int i = 0; i < mShortVideoAdapter.getItems().size(); i++) {

            if (mShortVideoAdapter.getItems().get(i).getEpisodeId() >= orderByIndex) {
                return i;
            }
            position = i;
        }
        return position;

    }

    //当前未解锁且有待播放的解锁数据
    public boolean isNeedStartPlay() {
        VideoItem currentPlayVideoData = getCurrentPlayVideoData();
        if (currentPlayVideoData != null && !currentPlayVideoData.isCanPlay() && videoItemsUnLock != null && videoItemsUnLock.size() > 0)
            return true;
        return false;
    }

    private boolean isPositionValid(int index) {
        return isHasData() && index >= 0 && index < mShortVideoAdapter.getItemCount();
    }

    /**
     * Receives events only while registered through setLifeCycle. ON_DESTROY removes the
     * registration, so no more events arrive after it.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                mAudioFocusChangeListener = new AudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChanged(int focusChange) {
                        switch (focusChange) {
                            // All three kinds of focus loss pause playback, including the ones
                            // where ducking is allowed. Only AUDIOFOCUS_GAIN resumes, and other
                            // focus values are ignored.
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                ShortVideoPageView.this.pause();
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN:
                                ShortVideoPageView.this.resume();
                                break;
                        }
                    }
                };
                AudioFocusManager.Companion.getInstance().registerObserver(mAudioFocusChangeListener);
                ShortVideoStrategy.setEnabled(true);

                break;
            case ON_RESUME:
                // The strategy gets this view's list again before resume, so preloading follows
                // these items.
                ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
                resume();
                break;
            case ON_PAUSE:
                pause();
                break;
            case ON_DESTROY:
                AudioFocusManager.Companion.getInstance().unregisterObserver(mAudioFocusChangeListener);
                AudioFocusManager.Companion.getInstance().abandonAudioFocus();
                VolcPlayer.releasePreReRenderEngines();
                // Safe to dereference here because the event came from this same lifecycle. stop()
                // then ends playback on the controller.
                mLifeCycle.removeObserver(this);
                mLifeCycle = null;
                stop();
                break;

        }
    }

    public void pause() {
        // On a locked page nothing is paused. The flag is set so the next resume does not start
        // playback there.
        VideoItem item = getCurrentPlayVideoData();
        if (item != null && !item.isCanPlay()) {
            mInterceptStartPlaybackOnResume = true;
            return;
        }

        Player player = mController.player();
        // Paused, or completed without looping, counts as already stopped, so only the flag is
        // cleared. A null player or an active one is paused through the controller. Both branches
        // clear the flag so a later resume plays again.
        if (player != null && (player.isPaused() || (!player.isLooping() && player.isCompleted()))) {
            mInterceptStartPlaybackOnResume = false;
        } else {
            mInterceptStartPlaybackOnResume = false;
            mController.pausePlayback();
        }
    }

    //先get再play
    public void play() {
        int currentPosition = mViewPager.getCurrentItem();
        int itemCount = mShortVideoAdapter.getItemCount();
        LOG.D(TAG_PRE_AD,"ShortVideoPageView#play()   " + "currentPosition:" + currentPosition + "    itemCount:" + itemCount);
        // Any non-negative current page in a non-empty list goes to togglePlayback, which makes
        // its own checks.
        if (currentPosition >= 0 && itemCount > 0) {
            togglePlayback(currentPosition);
        }
    }

    public void refreshCurItem(VideoItem videoItem) {
        if (!isHasData()) {
            return;
        }
        if (!isPositionValid(getCurrentItem())) {
            return;
        }
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"refreshCurItem " + getCurrentItem());
        mShortVideoAdapter.replaceItem(getCurrentItem(), videoItem);
        ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
        // Posted to the next main-thread message so the adapter can rebind the replaced item
        // before playback starts.
        post(this::play);
    }

    //按playId替换对应的数据
    public void refreshItemByPlayId(VideoItem videoItem) {
        if (!isHasData()) {
            return;
        }
        // A valid current page is required even though the search below does not use it.
        if (!isPositionValid(getCurrentItem())) {
            return;
        }
        if (videoItem == null) {
            return;
        }
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"refreshItemByPlayId -> " + "eposideId:" + videoItem.getEpisodeId());
        for (int i = 0; i < mShortVideoAdapter.getItems().size(); i++) {
            // Every item with a matching playId is replaced, not just the first, and the strategy
            // is updated after each match.
            if (mShortVideoAdapter.getItem(i) != null && mShortVideoAdapter.getItem(i).getPlayId() == videoItem.getPlayId()) {
                mShortVideoAdapter.replaceItem(i, videoItem);
                ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
            }
        }
    }

    public void refreshItemView() {
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"refreshItemView update");
        // Sends the "update" payload for every item, so the adapter's bind calls receive it in
        // their payload list instead of doing a full rebind.
        mShortVideoAdapter.notifyItemRangeChanged(0, mShortVideoAdapter.getItemCount(), "update");
    }

    public void removeItemByPosition(int position) {
        // Out-of-range positions on either side are ignored.
        if (position > mShortVideoAdapter.getItemCount()-1) {
            return;
        }
        if (position < 0) {
            return;
        }
        mShortVideoAdapter.getItems().remove(position);
        mShortVideoAdapter.notifyItemRemoved(position);
    }

    /**
     * 恢复播放，继续播放
     */
    public void resume() {
        VideoItem item = getCurrentPlayVideoData();
        // Outside player-activity mode, a playable current page clears the intercept, so resuming
        // on that page plays even after a pause. In player-activity mode the flag stays as pause
        // or startCover left it.
        if (!isPlayerActivity && item != null && item.isCanPlay()) {
            mInterceptStartPlaybackOnResume = false;
            LOG.D(TAG_PRE_AD,"ShortVideoPageView#resume()   " + "mInterceptStartPlaybackOnResume:" + "  ----  " + false + "   -----");
        }
        LOG.D(TAG_PRE_AD,"ShortVideoPageView#resume()   " + "mInterceptStartPlaybackOnResume:" + mInterceptStartPlaybackOnResume + "    isShowAd:" + isShowAd);
        // The flag is set after play, so repeated resumes, such as ON_RESUME followed by an
        // audio-focus gain, do not start playback twice until pause clears it.
        if (!mInterceptStartPlaybackOnResume && !isShowAd) {
            play();
            mInterceptStartPlaybackOnResume = true;
        }
    }

    public void setCurrentByPosition(final int position, boolean smoothScroll, boolean isPlay) {
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"setCurrentByPosition -> position:" + position + " smoothScroll:" + smoothScroll);
        //-1 时定位到最后一个未解锁的位置
        if (position == -1) {
            int lastIndex = mShortVideoAdapter.getItemCount() - 1;
            // Moves only when the last item is locked. Otherwise -1 leaves the page where it is.
            // Other negative positions do not move at all.
            if (lastIndex >= 0 && lastIndex < mShortVideoAdapter.getItemCount() && !mShortVideoAdapter.getItems().get(lastIndex).isCanPlay()) {
                setCurrentItem(lastIndex, smoothScroll);
            }
        } else if (position >= 0) {
            if (!isPositionValid(position)) return;
            setCurrentItem(position, smoothScroll);
        }

        // A target item that carries an ad view skips the play step. Position -1 bypasses this
        // check.
        if (position != -1 && mShortVideoAdapter != null && mShortVideoAdapter.getItem(position) != null && mShortVideoAdapter.getItem(position).getAdView() != null) {
            //广告不需要播放了
            return;
        }
        if (isPlay) {
            // The 500 ms delay lets the scroll finish and the target page's view attach before
            // togglePlayback looks it up. The pager's current page at that moment is used, not the
            // requested position.
            postDelayed(() -> {
                togglePlayback(mViewPager.getCurrentItem());
            }, 500);

        }
    }

    public void setCurrentItem(final int index, final boolean smoothScroll) {
        if (!isPositionValid(index)) return;
        mViewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * 设置数据
     *
     * @param videoItems 视频列表
     * @param index 播放集数对应的下标
     */
    public void setItems(final List<VideoItem> videoItems, final int index) {
        setItems(videoItems, index, true);
    }

    /**
     * 设置数据
     *
     * @param videoItems 视频列表
     * @param index      播放集数对应的下标
     */

    public void setItems(final List<VideoItem> videoItems, final int index, boolean needPlay) {
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"setItems index:" + index);
        // The adapter and the strategy are given the same list, then the pager jumps to index
        // without smooth scrolling.
        mShortVideoAdapter.setItems(videoItems);
        ShortVideoStrategy.setItems(videoItems);
        setCurrentByPosition(index, false, needPlay);
    }

    public Lifecycle getLifeCycle() {
        return mLifeCycle;
    }

    public ShortVideoAdapter getAdapter() {
        return mShortVideoAdapter;
    }

    /**
     * True while the current page is a locked (VIP or unlock) episode, which a tap does not play.
     */
    public boolean isVip() {
        VideoItem item = getCurrentPlayVideoData();
        return item != null && !item.isCanPlay();
    }

    /**
     * A tap on the play page: pauses the current episode while it plays, otherwise plays it.
     */
    public void startCover() {
        Player player = mController.player();
        // Pauses only when the controller is playing the view of the current page. A player bound
        // to another page, or one that is not playing, leads to play here.
        if (player != null && player.isPlaying() && mController.videoView() == getCurrentItemView()) {
            pause();
        } else {
            // Cleared so that a flag left by an earlier pause on a locked page does not block a
            // later resume.
            mInterceptStartPlaybackOnResume = false;
            play();
        }
    }

    public void setLifeCycle(Lifecycle lifeCycle) {
        // Switching to a different lifecycle detaches this view from the old one first.
        if (mLifeCycle != lifeCycle) {
            if (mLifeCycle != null) {
                mLifeCycle.removeObserver(this);
            }
            mLifeCycle = lifeCycle;
        }

        if (mLifeCycle != null) {
            // A newly added observer receives the events up to the current state, so ON_CREATE and
            // possibly ON_RESUME run at once in onStateChanged.
            mLifeCycle.addObserver(this);
        }
    }

    public void setOnLockSuccessListener(OnLockSuccessListener onLockSuccessListener) {
        // A null listener is ignored, and the previous one stays on the adapter.
        if (onLockSuccessListener != null)
            mShortVideoAdapter.setOnLockSuccessListener(onLockSuccessListener);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        if (listener != null)
            mShortVideoAdapter.setOnProgressUpdateListener(listener);
    }

    public void setPlayerActivity(boolean playerActivity) {
        isPlayerActivity = playerActivity;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    /**
     * 已解锁但还未加入列表的数据
     */
    List<VideoItem> videoItemsUnLock = new ArrayList<>();

    public void refreshData(List<VideoItem> videoItems, boolean isStartPlay, boolean isVip) {
        if (!isHasData()) {
            return;
        }
        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"refreshData -> " + "isStartPlay:" + isStartPlay + " isVIP:" + isVip);
        // With isVip or isStartPlay set, the batch is applied now. Otherwise it waits in
        // videoItemsUnLock. Example: for list …,5,6L with 7,8 waiting and a batch 9,10L that
        // starts playback, the merged 7,8,9,10L puts 7 in place of 6L and appends 8,9,10L.
        if (isVip || isStartPlay) {
            if (!isVip) {
                // A locked item at the end of the waiting list is dropped before the merge, so
                // only the batch's own locked tail remains.
                if (videoItemsUnLock.size() > 0 && !videoItemsUnLock.get(videoItemsUnLock.size() - 1).isCanPlay()) {
                    // 去掉末尾未解锁的一集，再合并到本次数据前面
                    videoItemsUnLock.remove(videoItemsUnLock.size() - 1);
                }
                // Prepends into the caller's list itself. VIP batches skip the waiting items,
                // which are then cleared.
                videoItems.addAll(0, videoItemsUnLock);
            }
            videoItemsUnLock.clear();
            // The batch must not be empty.
            VideoItem videoItem = videoItems.get(0);
            // 第一条替换掉最后一个未解锁的item
            mShortVideoAdapter.getItems().set(mShortVideoAdapter.getItemCount() - 1, videoItem);
            mShortVideoAdapter.notifyItemChanged(mShortVideoAdapter.getItemCount() - 1);
            if (videoItems.size() > 1) {
                videoItems.remove(0);
                mShortVideoAdapter.appendItems(videoItems);
                ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
            }
            // Posted so the adapter change is applied first. The activity is told only when the
            // top activity is a ShortPlayerActivity.
            post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    if (activity instanceof ShortPlayerActivity) {
                        LOG.I(TAG_PRE_AD,"ShortVideoPageView#refreshData " + "解锁完成 1");
                        ((ShortPlayerActivity) activity).onSelected(getCurrentItem(), videoItem);
                    }
                }
            });
        } else {
            // Same drop rule as above. The waiting list grows across calls until a playing refresh
            // or startPlayByUnlock uses it.
            if (videoItemsUnLock.size() > 0 && !videoItemsUnLock.get(videoItemsUnLock.size() - 1).isCanPlay()) {
                videoItemsUnLock.remove(videoItemsUnLock.size() - 1);
            }
            videoItemsUnLock.addAll(videoItems);
            //不急解锁，只加进解锁的集合
            return;
        }
    }

    /**
     * 使用已解锁的数据开始播放
     */
    public void startPlayByUnlock() {
        if (!isHasData()) {
            return;
        }

        if (videoItemsUnLock.size() == 0) {
            return;
        }

        // Makes the same tail swap as refreshData, using only the waiting items. The first one
        // replaces the last item and the rest are appended.
        VideoItem videoItem = videoItemsUnLock.get(0);

        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"startPlayByUnlock");
            mShortVideoAdapter.getItems().set(mShortVideoAdapter.getItemCount() - 1, videoItem);
        mShortVideoAdapter.notifyItemChanged(mShortVideoAdapter.getItemCount() - 1);
        if (videoItemsUnLock.size() > 1) {
            videoItemsUnLock.remove(0);
            mShortVideoAdapter.appendItems(videoItemsUnLock);
            ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
        }
        // Cleared after use, so a later refreshData starts with an empty waiting list.
        videoItemsUnLock.clear();
        post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity instanceof ShortPlayerActivity) {
                    LOG.I(TAG_PRE_AD,"ShortVideoPageView#startPlayByUnlock " + "解锁完成 2");
                    ((ShortPlayerActivity) activity).onSelected(getCurrentItem(), videoItem);
                }
            }
        });
    }

    public void stop() {
        mController.stopPlayback();
    }

    public void togglePlayback(final int currentPosition) {
        // Makes its checks in order: data present, lifecycle at least RESUMED when one is
        // attached, page view type not 1, and an attached VideoView. Any failed check returns
        // early.
        LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()     " + "currentPosition:" + currentPosition);
        if (!isHasData()) {
            LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()   " + "return   1");
            return;
        }
        // Audio focus is requested before the lifecycle check, so it is asked for even when the
        // call returns early.
        AudioFocusManager.Companion.getInstance().requestAudioFocus();
        Lifecycle lifecycle = this.mLifeCycle;
        if (lifecycle != null && !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()   " + "return   2");
            return;
        }
        if (mShortVideoAdapter.getItemViewType(currentPosition) == 1) {

            LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()   " + "return   3");
            return;
        }
        final View itemVIew = findItemViewByPosition(mViewPager, currentPosition);
        if (!(itemVIew instanceof VideoView)) {
            LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()   " + "return   4");
            return;
        }
        long startTime = System.currentTimeMillis();
        VideoView videoView = (VideoView) itemVIew;
        // The first binding starts playback without the isCanPlay check that the else branch
        // applies to later calls.
        if (mController.videoView() == null) {
            if (videoView != null) {
                LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()   " + "bind() & startPlayback()   1");
                mController.bind(videoView);
                mController.startPlayback();
            }
        } else {
            if (mShortVideoAdapter.getItem(currentPosition) == null || !mShortVideoAdapter.getItem(currentPosition).isCanPlay()) {
                LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()   " + "return   5");
                return;
            }
            if (videoView != null && videoView != mController.videoView()) {
                LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()" + " stopPlayback() &  bind()   2");
                // The old page's playback is stopped before the controller is rebound, so two
                // pages never share it.
                mController.stopPlayback();
                mController.bind(videoView);
            }
            LOG.E(TAG_PRE_AD,"ShortVideoPageView#togglePlayback()" + " startPlayback()   3");
            // Runs even when the target view is already bound, so calling this on the playing page
            // starts it again through the controller.
            mController.startPlayback();
        }
        // After each start, the bus subscription is checked against the current top activity.
        initLiveData();
        long endTime = System.currentTimeMillis();
        L.i(this, "togglePlayback", endTime - startTime);
    }

    public ViewPager2 viewPager() {
        return mViewPager;
    }

    private Observer<String> mSoftUpdateObserver;
    private LifecycleOwner mSoftUpdateOwner;

    private void initLiveData() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof LifecycleOwner) {
            // Subscribes once per top activity. A different LifecycleOwner activity replaces the
            // old observer, and LiveData removes the observer by itself when that owner is
            // destroyed.
            if (activity == mSoftUpdateOwner) return;
            if (mSoftUpdateObserver != null) {
                LiveDataBus.get().with("soft_update_dialog", String.class).removeObserver(mSoftUpdateObserver);
            }
            mSoftUpdateOwner = (LifecycleOwner) activity;
            mSoftUpdateObserver = new Observer<String>() {
                        @Override
                        public void onChanged(String kind) {
                            if (TextUtils.isEmpty(kind)) return;
                            // "show" pauses playback. "dismiss" resumes only when the flag is
                            // false, which pause leaves on a playable page, so a dialog over a
                            // locked page does not start playback. Other values are ignored.
                            if ("show".equals(kind)) {
                                pause();
                            } else if ("dismiss".equals(kind)) {
                                if (!mInterceptStartPlaybackOnResume){
                                    ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
                                    resume();
                                }

                            }
                        }
                    };
            LiveDataBus.get().with("soft_update_dialog", String.class)
                    .observe(mSoftUpdateOwner, mSoftUpdateObserver);
        }
    }

    /**
     * Passed to the adapter through setOnLockSuccessListener. The adapter decides when each method
     * is called.
     */
    public interface OnLockSuccessListener {
        void startPlay();
        void onOpenVipSuccess(int order);
        void onCountDownFinish();

        //dialog的回调
        void onunLockSuccess(int budgetAmount,int type,int count,boolean isVideoMember);

    }

    public interface OnProgressUpdateListener {
        /**
         * Passed to the adapter through setOnProgressUpdateListener. It carries the playback
         * position and duration together with whether the next episode can be played.
         */
        void setProgress(int playId, int episodeId, long position, long duration, boolean nextCanPlay);
    }
}
