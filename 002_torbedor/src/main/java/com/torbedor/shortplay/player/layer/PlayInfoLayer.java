/*
 * Overlay layer on a short-video player that shows the drama title, episode text, tag, like and
 * collect buttons, a next-episode entry and a seek bar, and reacts to playback events. When the
 * layer is bound to a PlaybackController it registers mPlaybackListener, and it removes the
 * listener on unbind. Each event drives progress display, play-time reporting, info visibility and
 * what happens after an episode completes. setVideoItem supplies the current item, the next item,
 * the adapter and the position, and createView inflates the views and fills them through initData.
 * PlayerConfig.IS_PLAY_PAGE splits behaviour between the full player page and the feed, where taps
 * open ShortPlayerActivity through gotoPlayer.
 */
package com.torbedor.shortplay.player.layer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.base.listener.AdProxy;
import com.torbedor.base.router.ICollectProvider;
import com.torbedor.base.router.IMainProvider;
import com.torbedor.iReader.app.hoist.HoistManager;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.adapter.ShortVideoAdapter;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil;
import com.torbedor.shortplay.player.event.Dispatcher;
import com.torbedor.shortplay.player.event.InfoBufferingUpdate;
import com.torbedor.shortplay.player.event.InfoProgressUpdate;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.event.PlayerEvent;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.ui.Const;
import com.torbedor.shortplay.player.ui.PlayerBusBean;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.shortplay.player.ui.dialog.ConfirmDialog;
import com.torbedor.shortplay.player.ui.view.MediaSeekBar;
import com.torbedor.shortplay.player.ui.view.VideoView;
import com.torbedor.shortplay.player.utils.LiveDateUtil;
import com.torbedor.shortplay.player.utils.PlayRecordUtil;
import com.torbedor.shortplay.player.utils.PlayerConfig;
import com.torbedor.shortplay.player.utils.ReportUtils;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.dao.CollectionDramaItem;
import com.torbedor.utils.event.SensorConst;
import com.torbedor.utils.event.SensorEventUtil;
import com.torbedor.utils.livedatabus.LiveDataBus;

import java.util.Iterator;

import org.json.JSONObject;

public class PlayInfoLayer extends BaseLayer implements View.OnClickListener {
    public static final String TAG = "PlayInfoLayer";
    /**
     * Drama and episode ids for which a reward-video preload was last requested;
     * checkPreLoadRewardVideo compares both, so each episode triggers at most one preload, and -1
     * means none has been requested yet.
     */
    private int hasTransactEpisodeId = -1;
    private int hasTransactPlayId = -1;
    private VideoItem videoItem;
    /**
     * Following item in the list; its isCanPlay decides whether the progress listener is told the
     * next episode can play or whether a reward-video preload is considered instead.
     */
    private VideoItem nextItem;
    /**
     * Adapter position of this item, handed to ShortPlayerActivity.gotoNextPlay when an episode
     * completes on the play page.
     */
    private int position;
    /**
     * Play sessions shorter than this many milliseconds are dropped by playEvent without any
     * report.
     */
    private static final int MIN_DURATION = 200;
    /**
     * Zero means no session is open; playEvent returns at once in that case, so repeated pause or
     * stop events report only once.
     */
    private long mStartTime; //每次播放的开始时间
    private long mEndTime;  //每次播放的结束时间


    private TextView tvPlayName;//短剧名字
    private ImageView ivLike;//喜欢或取消喜欢剧集按钮
    private TextView tvLike;//喜欢按钮标题
    private ImageView ivCollect;//收藏按钮
    private TextView tvCollect;//收藏按钮标题
    private TextView tvEpisodeName;//剧集名称
    private TextView tvTag;//短剧标签
    private TextView menuCount; //短剧总集数
    private TextView tvNext; //播放下一集
    private MediaSeekBar mediaSeekBar; //Seekbar
    private LinearLayout seekArea; //Seekbar触摸区域
    private LinearLayout chooseEpisode;  //选集区域
    private RelativeLayout menuView;  //点击“点我播放”区域
    private LinearLayout llLike;  //点击“喜欢”区域
    private LinearLayout llCollect;  //点击“收藏”区域
    private View rootView;
    private ShortVideoAdapter shortVideoAdapter;

    /// Seek 开始与结束标志
    private boolean mIsDragingSeekBar;


    /**
     * Runs from createView and from setVideoItem once the views exist, and does nothing until both
     * the item and the root view are present.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        if (videoItem == null || rootView == null) {
            return;
        }
        //1. 设置点赞状态
        refreshLikeStatus();
        //2. 设置收藏状态
        refreshCollectStatus();
        //3. 设置剧名
        tvPlayName.setText(videoItem.getTitle());
        //4. 设置剧集名
        Pair<Integer, String> content = videoItem.getIntroduceFull();
        // getIntroduceFull yields an index and a text; when the index is positive only the one
        // character before it is tinted semi-transparent white, e.g. first = 3 colours the span
        // [2, 3), and the rest keeps the default colour.
        if (content.first > 0) {
            SpannableString str = new SpannableString(content.second);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#A6FFFFFF")), content.first - 1, content.first, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEpisodeName.setText(str);
        } else {
            tvEpisodeName.setText(content.second);
        }
        //5. 设置总集数
        menuCount.setText("共" + videoItem.getTotalCount() + "集");
        // Tags are only handled off the play page; on the play page initViewByConfig has already
        // collapsed the tag.
        if (!PlayerConfig.IS_PLAY_PAGE) {
            //6. 设置标签
            String tags = videoItem.getTags();
            if (!TextUtils.isEmpty(tags)) {
                showTag(true);
                tvTag.setText(tags);
            } else {
                showTag(false);
            }
        }
        //7. 设置下一集是否显示
        if ((PlayerConfig.IS_PLAY_PAGE || videoItem.getTotalCount() >= 2) && !videoItem.isLastEposide()) {
            tvNext.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the tag by setting its height to 0 rather than changing its visibility, so it stays
     * collapsed even when resolveInfoWhenSeek later sets it VISIBLE.
     */
    private void showTag(boolean isShow) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTag.getLayoutParams();
        if (isShow) {
            layoutParams.height = Util.dipToPixel2(21);
        } else {
            layoutParams.height = 0;
        }
        tvTag.setLayoutParams(layoutParams);
    }


    /**
     * Opens ShortPlayerActivity for the current drama after logging a featured click event. With
     * isPlayNext it asks for episode getEpisodeId() + 1 and sets EXTRA_IS_TO_LATEST to false.
     * Otherwise it passes episode 1, sets EXTRA_IS_TO_LATEST to true and attaches the current
     * seek-bar progress. isFromMenu is forwarded unchanged.
     */
    private void gotoPlayer(boolean isFromMenu, boolean isPlayNext) {
        // Repeated quick taps are ignored.
        if (Util.inQuickClick()) {
            return;
        }
        if (videoItem == null) {
            return;
        }
        // Without a plugin context no activity can be started, so the failure is sent to the
        // server monitor and the call ends.
        if (RePlugin.getPluginContext() == null) {
            ReportUtils.INSTANCE.monitorToServer("gotoPlayer RePlugin.getPluginContext() is  null", "startactivity error", null);
            return;
        }
        event(Const.INSTANCE.getEVENT_FEATURED_CONTET_CLICK(), videoItem, Const.INSTANCE.getPAGE_FEATURED(), Const.INSTANCE.getPAGE_TYPE_FEATURED());
        Intent intent = new Intent(RePlugin.getPluginContext(), ShortPlayerActivity.class);
        intent.putExtra("EXTRA_PLAYID", videoItem.getPlayId());
        // For example, if the current episode is 4 and isPlayNext is set, episode 5 is requested.
        intent.putExtra("EXTRA_EPISODEID", isPlayNext ? videoItem.getEpisodeId() + 1 : 1);
        intent.putExtra("EXTRA_PLAYNAME", videoItem.getTitle());
        intent.putExtra("EXTRA_EPISODENAME", videoItem.getEpisodeName());
        intent.putExtra("EXTRA_IS_TO_LATEST", !isPlayNext);
        intent.putExtra("EXTRA_IS_FROM_MENU", isFromMenu);
        if (!isPlayNext) {
            // Only positive progress is passed; at zero, EXTRA_SEEK_TO stays absent.
            if (rootView != null && mediaSeekBar.getOriginalProgress() > 0) {
                intent.putExtra("EXTRA_SEEK_TO", mediaSeekBar.getOriginalProgress());
            }
        }
        // Android requires this flag when the starting Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RePlugin.getPluginContext().startActivity(intent);
    }

    /**
     * 显示收藏的短剧信息
     */
    private void refreshCollectStatus() {
        // Called from initData and after every collect toggle, so the icon and count always follow
        // the item's current state.
        if (rootView == null) return;
        if (videoItem != null) {
            if (videoItem.isCollected()) {
                ivCollect.setImageResource(R.drawable.colleted);
            } else {
                ivCollect.setImageResource(R.drawable.collect);
            }
            tvCollect.setText(videoItem.getShowCollectNum());
        }
    }

    /**
     * 显示点赞的短剧信息
     */
    private void refreshLikeStatus() {
        // Called from initData, the double-tap handler and the like click, each time after the
        // like flag has changed.
        if (rootView == null) return;
        if (videoItem != null) {
            if (videoItem.isLiked()) {
                ivLike.setImageResource(R.drawable.liked);
            } else {
                ivLike.setImageResource(R.drawable.like);
            }
            tvLike.setText(videoItem.getShowLikeNum());

        }
    }

    /**
     * Closes the play session opened on STATE_STARTED and reports how long it lasted. For example,
     * a start at 10000 and a pause at 10150 gives 150 ms, which is under MIN_DURATION, so the
     * session is cleared without a report.
     */
    private void playEvent() {
        if (mStartTime == 0 || videoItem == null)
            return;
        mEndTime = System.currentTimeMillis();
        long duration = mEndTime - mStartTime;

        if (duration < MIN_DURATION) {
            mEndTime = 0;
            mStartTime = 0;
            return;
        }

        // 上次开始播放时间不是今天时发送上报事件
        if (PlayRecordUtil.mLastStartTime == 0 || !DateUtils.isToday(PlayRecordUtil.mLastStartTime)) {
            LOG.D(TAG, "send sm_report_event " + PlayRecordUtil.mLastStartTime);
            // LiveData.setValue must run on the main thread, so other threads use postValue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                LiveDataBus.get().with("sm_report_event").setValue("report");
            } else {
                LiveDataBus.get().with("sm_report_event").postValue("report");
            }
        }
        // Recorded after the check, so later sessions on the same day do not fire the daily report
        // again.
        PlayRecordUtil.mLastStartTime = mStartTime;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Const.INSTANCE.getSTART_TIME(), "" + mStartTime);
            jsonObject.put(Const.INSTANCE.getEND_TIME(), "" + mEndTime);
            jsonObject.put(Const.INSTANCE.getSTAY_TIME(), "" + duration);
            // The times are cleared once copied, so the next STATE_STARTED opens a fresh session.
            mEndTime = 0;
            mStartTime = 0;

            jsonObject.put(SensorConst.INSTANCE.getDUANJU_ID(), "" + videoItem.getPlayId());
            jsonObject.put(SensorConst.INSTANCE.getDUANJU_NAME(), videoItem.getTitle());
            jsonObject.put(SensorConst.INSTANCE.getJUJI_ID(), "" + videoItem.getJuJiId());
            jsonObject.put(SensorConst.INSTANCE.getJUJI_NAME(), "" + videoItem.getEpisodeId());
            if (!PlayerConfig.IS_PLAY_PAGE)
                jsonObject.put(SensorConst.INSTANCE.getBAR_TAB(), Const.INSTANCE.getBAR_TAB_NAME());
            // With no logged-in user name, the event goes to HoistManager as one object with an
            // eventName key plus every collected key; otherwise it is tracked under the play-time
            // event name.
            if (TextUtils.isEmpty(ZYLoginUtil.getUserName())) {
                JSONObject json = new JSONObject();
                json.put("eventName", Const.INSTANCE.getEVENT_PLAY_TIME());

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    json.put(key, jsonObject.get(key));
                }
                HoistManager.toufangEventBuchang(json);
            } else {
                SensorEventUtil.trackEvent(Const.INSTANCE.getEVENT_PLAY_TIME(), jsonObject);
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }


    /**
     * true shows the title, episode, tag, menu, like and collect group and false hides it; the
     * seek bar and tvNext are left as they are, so the seek bar stays visible while dragging.
     */
    private void resolveInfoWhenSeek(boolean isSeek) {
        if (rootView == null) return;
        if (isSeek) {
            menuView.setVisibility(View.VISIBLE);
            llLike.setVisibility(View.VISIBLE);
            llCollect.setVisibility(View.VISIBLE);
            tvEpisodeName.setVisibility(View.VISIBLE);
            tvPlayName.setVisibility(View.VISIBLE);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            menuView.setVisibility(View.GONE);
            llLike.setVisibility(View.GONE);
            llCollect.setVisibility(View.GONE);
            tvEpisodeName.setVisibility(View.GONE);
            tvPlayName.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
        }
    }



    /**
     * 关联eventListener 获取视频播放事件
     */

    private final Dispatcher.EventListener mPlaybackListener = event -> {

        // The user seek codes only toggle the info views: ACTION_USER_SEEK_START hides them and
        // ACTION_USER_SEEK_STOP shows them. ACTION_OPEN_PLAYER opens the player page. Every other
        // code shows the layer before the switch below handles it.
        if (event.code() != PlayerEvent.ACTION_USER_SEEK_START && event.code() != PlayerEvent.ACTION_USER_SEEK_STOP) {
            if (event.code() == PlayerEvent.ACTION_OPEN_PLAYER) {
                gotoPlayer(false, false);
            } else {
                show();
            }
        } else {
            // SEEK_START passes false, which hides the info, and SEEK_STOP passes true, which
            // shows it.
            resolveInfoWhenSeek(event.code() != PlayerEvent.ACTION_USER_SEEK_START);
        }

        switch (event.code()) {
            // Buffering updates change only the cache percent; the -1 values make setProgress skip
            // position and duration.
            case PlayerEvent.INFO_BUFFERING_UPDATE: {
                InfoBufferingUpdate infoBufferingUpdate = event.cast(InfoBufferingUpdate.class);
                setProgress(-1, -1, infoBufferingUpdate.percent);
                break;
            }
            // A double tap only ever likes; once liked, further double taps do nothing, unlike the
            // like button, which toggles.
            case PlayerEvent.ACTION_DOUBLE_TAP: {
                if (!videoItem.isLiked()) {
                    videoItem.setIsLiked(1);
                    PlayerNetWorkUtil.reportLikeOrCollect(videoItem.getPlayId(), "favor", videoItem.getEpisodeId());
                    refreshLikeStatus();
                }
                break;
            }
            case PlayerEvent.STATE_STARTED: {//收到开始播放命令
                // postPlayerBus does nothing off the play page.
                postPlayerBus("getpaly", "success", "");
                if (rootView != null) {
                    // The seek bar drawable is switched with false while playing and true on
                    // pause.
                    mediaSeekBar.setProgressbarDrawable(false);
                }
                // Opens the play session that playEvent closes.
                mStartTime = System.currentTimeMillis();
                if (videoItem != null) {
                    if (PlayerConfig.IS_PLAY_PAGE && ActivityStack.getInstance().getTopActivity() instanceof ShortPlayerActivity)
                        event(Const.INSTANCE.getEVENT_PLAY_CONTET_EXPOSURE(), videoItem, Const.INSTANCE.getPAGE_PLAY(), Const.INSTANCE.getPAGE_TYPE_PLAY());

                    Player player = player();
                    // A stored resume position is applied once, and only when it is positive,
                    // flagged and shorter than the duration. For example, 45000 in a 60000 video
                    // seeks and clears the flag, while 70000 is ignored and the flag stays set.
                    if (player != null && videoItem.getSeekTo() > 0 && videoItem.isNeedSeekTo() && videoItem.getSeekTo() < player.getDuration()) {
                        videoItem.setNeedSeekTo(false);
                        player.seekTo(videoItem.getSeekTo());
                    }
                }
                syncProgress();
                break;
            }
            case PlayerEvent.INFO_FIRST_FRAME: {
                postPlayerBus("fistframeplay", "success", "");
                break;
            }
            case PlayerEvent.ERROR: {
                postPlayerBus("getpaly", "fail", "播放失败");
                break;
            }
            // A pause closes the session; the next STATE_STARTED opens a new one.
            case PlayerEvent.STATE_PAUSED: {
                if (rootView != null) {
                    mediaSeekBar.setProgressbarDrawable(true);
                }
                playEvent();
                break;
            }
            // Stop and release both close the session and hide the layer.
            case PlayerEvent.STATE_STOPPED:
            case PlayerEvent.STATE_RELEASED: {
                playEvent();
                dismiss();
                break;
            }
            case PlayerEvent.INFO_PROGRESS_UPDATE: {
                InfoProgressUpdate infoProgressUpdate = event.cast(InfoProgressUpdate.class);
                setProgress(infoProgressUpdate.currentPosition, infoProgressUpdate.duration, -1);
                if (videoItem != null) {
                    // Keeps the latest position in the item; STATE_STARTED replays it only while
                    // isNeedSeekTo is set.
                    videoItem.setSeekTo(infoProgressUpdate.currentPosition);
                }
                break;
            }
            // Completion closes the session, syncs the final progress and hides the layer unless
            // the player loops a single episode.
            case PlayerEvent.STATE_COMPLETED: {
                playEvent();
                syncProgress();
                Player player = PlayInfoLayer.this.player();
                if (player != null && !player.isLooping()) { //不是单集循环 在完成视频结束后隐藏控制层
                    dismiss();
                }
                if (videoItem != null) {
                    if (PlayerConfig.IS_PLAY_PAGE) {
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (activity instanceof ShortPlayerActivity) {
                            // While the episode-selection dialog is open, playback restarts
                            // instead of moving on.
                            if (((ShortPlayerActivity) activity).isShowSelectionDialog() && player != null) {  //显示剧集选择的时候 不显示弹窗
                                //播放完成了 恢复播放
                                player.start();
                            } else {
                                if (videoItem.isLastEposide()) {//播放完成的是最后一集
                                    // When getTotalCount equals getTargetCount the recommend page
                                    // is shown. Otherwise the item is published on
                                    // REQUEST_GOTO_PLAYER_DATA, the page finishes, the main
                                    // provider opens the featured page and REFRESH_COMMAND
                                    // receives the next-play command.
                                    if (videoItem.getTotalCount() == videoItem.getTargetCount()) { //短剧播完了
                                        ((ShortPlayerActivity) activity).showRecommendPage(videoItem, true);
                                    } else {
                                        LiveDataBus.get().with(Const.INSTANCE.getREQUEST_GOTO_PLAYER_DATA()).setValue(videoItem);
                                        ((ShortPlayerActivity) activity).finish();
                                        Router.getInstance();
                                        ((IMainProvider) PluginRouterClient.getProvider("pluginwebdiff_player_shortplay", "/main/main/MainProviderImpl")).goFeatured(activity);
                                        LiveDataBus.get().with("REFRESH_COMMAND").postValue(Const.INSTANCE.getLIVE_BUS_NEXT_PLAY());
                                    }
                                } else {//播放下一集
                                    ((ShortPlayerActivity) activity).gotoNextPlay(videoItem, position);
                                }
                            }

                        }
                    } else {
                        // In the feed, finishing the last episode asks for a list refresh with the
                        // next-play command; any other episode shows a toast and opens the player
                        // at the following episode.
                        if (videoItem.isLastEposide()) {//播放完成的是最后一集
                            LiveDataBus.get().with("REFRESH_COMMAND").postValue(Const.INSTANCE.getLIVE_BUS_NEXT_PLAY());
                        } else {//提示并播放下一集
                            ToastUtil.centerShow("将为您播放下一集");
                            gotoPlayer(false, true);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    };

    /**
     * 播放页起播、首帧和失败告知 ShortPlayerActivity（投放上报）
     */
    private void postPlayerBus(String type, String status, String msg) {
        // Uses setValue, so unlike playEvent it assumes the caller is on the main thread.
        if (!PlayerConfig.IS_PLAY_PAGE) return;
        LiveDataBus.get().with(LiveDateUtil.PALYEROBSERVE).setValue(new PlayerBusBean(type, status, msg));
    }

    @Override
    protected void onBindPlaybackController(@NonNull PlaybackController controller) {
        controller.addPlaybackListener(mPlaybackListener);
    }

    @Override
    protected void onUnbindPlaybackController(@NonNull PlaybackController controller) {
        // Removing the listener before hiding means no events reach the layer after unbinding.
        controller.removePlaybackListener(mPlaybackListener);
        dismiss();
    }

    @Override
    public void show() {
        // Showing is skipped while the seek bar is dragged or long-press speed-up is active, so
        // the info does not reappear mid-gesture.
        if (isLongPressStatus()) {
            return;
        }
        if (!isLongPressStatus()) {
            resolveInfoWhenSeek(true);
        }
        super.show();
    }

    //是否在拖动进度条或长按加速
    private boolean isLongPressStatus() {
        // The drag flag is set and cleared by the seek listener; the long-press state comes from
        // the video view, and with no video view it counts as not pressed.
        if (mIsDragingSeekBar) {
            return true;
        }
        VideoView videoView = videoView();
        if (null == videoView) {
            return false;
        }
        return videoView.isInLongPressSpeedStatus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public String tag() {
        return "play_info";
    }


    /**
     * Reads the player only while it is in a playback state, so an idle or released player never
     * overwrites the bar.
     */
    private void syncProgress() {
        PlaybackController controller = controller();
        if (controller != null) {
            Player player = controller.player();
            if (player != null && player.isInPlaybackState()) {
                setProgress(player.getCurrentPosition(), player.getDuration(), player.getBufferedPercentage());
            }
        }
    }


    /**
     * A negative argument means "leave unchanged": duration, position and cache percent are each
     * applied only when they are 0 or more. The progress listener is notified on every call.
     * nextCanPlay is true only on the play page when the next item can play.
     */
    private void setProgress(long position, long duration, int percentage) {
        if (rootView == null) return;
        if (duration >= 0) {
            mediaSeekBar.setDuration(duration);
        }
        if (position >= 0) {
            mediaSeekBar.setCurrentPosition(position);
        }
        if (percentage >= 0) {
            mediaSeekBar.setCachePercent(percentage);
        }
        setProgressToListener(position, duration, nextItem != null && nextItem.isCanPlay() && PlayerConfig.IS_PLAY_PAGE);

        // On the play page, a next item that cannot play yet leads to a check for a reward-video
        // preload.
        if (nextItem != null && !nextItem.isCanPlay() && PlayerConfig.IS_PLAY_PAGE) { //预加载激励视频
            checkPreLoadRewardVideo(position, duration);
        }
    }


    private void setProgressToListener(long position, long duration, boolean nextCanPlay) {
        if (shortVideoAdapter != null && shortVideoAdapter.getOnProgressUpdateListener() != null) {
            // Passes the drama and episode ids so the adapter's listener can tell which item the
            // progress belongs to.
            shortVideoAdapter.getOnProgressUpdateListener().setProgress(videoItem.getPlayId(), videoItem.getEpisodeId(), position, duration, nextCanPlay);
        }
    }

    /**
     * For example, a duration of 20000 preloads at once. A duration of 90000 preloads at position
     * 61000, where 29000 remains and that is within 30000, but waits at position 50000, where
     * 40000 remains. The ids are recorded after the preload, so each episode preloads once.
     */
    private void checkPreLoadRewardVideo(long position, long duration) {
        // Buffering updates pass -1 for both values and are skipped here.
        if (position == -1 || duration == -1) {
            return;
        }
        if (videoItem == null) {
            return;
        }
        int episodeId = videoItem.getEpisodeId();
        int playId = videoItem.getPlayId();
        if (hasTransactPlayId == playId && hasTransactEpisodeId == episodeId) {
            return;
        }
        if (duration < 30 * 1000) {
            preloadRewardVideo();
            hasTransactPlayId = playId;
            hasTransactEpisodeId = episodeId;
            LOG.I("ShortPlayerActivity", "checkPreLoadRewardVideo 预加载激励视频  1");
        } else {
            if (duration - position <= 30 * 1000) {
                LOG.I("ShortPlayerActivity", "checkPreLoadRewardVideo 预加载激励视频  2");
                preloadRewardVideo();
                hasTransactPlayId = playId;
                hasTransactEpisodeId = episodeId;
            }
        }
    }

    /**
     * Sends the preload command to the ad proxy as a bundle with no callback.
     */
    private void preloadRewardVideo() {
        Bundle bundle = new Bundle();
        bundle.putString(Const.INSTANCE.getCOMMAND(), Const.INSTANCE.getCOMMAND_PRE_LOAD_REWARD_VIDEO());
        AdProxy.getInstance().transact(bundle, null);
    }

    public void setVideoItem(VideoItem videoItem, ShortVideoAdapter shortVideoAdapter, VideoItem nextItem, int position) {
        this.videoItem = videoItem;
        this.nextItem = nextItem;
        // initData runs only once the views exist; before that, createView fills them from the
        // stored item.
        if (rootView != null && getView() != null) {
            initData();
        }
        this.shortVideoAdapter = shortVideoAdapter;
        this.position = position;
    }

    /**
     * For a collected item, a confirm dialog is shown first, and confirming cancels the collect,
     * removes it from the shelf, resets the player page and flips the flag. For an uncollected
     * item, the collect is reported, a toast is shown, a shelf entry is upserted and the flag is
     * flipped. Both paths refresh the collect view and rebind every adapter item with the "update"
     * payload.
     */
    private void actionCollectClick() {
        if (videoItem == null) return;
        if (videoItem.isCollected()) {
            // 取消收藏
            FragmentActivity activity = activity();
            // The dialog needs a live activity; a finishing or missing one ends the click with no
            // change.
            if (activity == null || activity.isFinishing()) return;
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setOnButtonClickListener(() -> {
                PlayerNetWorkUtil.cancelLikeOrCollect(videoItem.getPlayId(), "collect", 0);
                Router router = Router.getInstance();
                ICollectProvider collectProvider = (ICollectProvider) router.navigation(ICollectProvider.class, "/plugin/pluginwebdiff_collect_shortplay/enter/collect");
                collectProvider.deleteCollectInShelf(videoItem.getPlayId() + "");

                Router router1 = Router.getInstance();
                ICollectProvider collectProvider1 = (ICollectProvider) router1.navigation(ICollectProvider.class, "/plugin/pluginwebdiff_collect_shortplay/enter/collect");
                collectProvider1.inShelf(videoItem.getPlayId() + "");
                if (activity instanceof ShortPlayerActivity)
                    ((ShortPlayerActivity) activity).reset();
                if (videoItem.isCollected()) {
                    videoItem.setIsCollected(0);
                } else {
                    videoItem.setIsCollected(1);
                }
                refreshCollectStatus();
                // The "update" payload lets the adapter do a partial rebind of all items, so other
                // rows of the same drama show the new state.
                shortVideoAdapter.notifyItemRangeChanged(0, shortVideoAdapter.getItemCount(), "update");
            });
            confirmDialog.show();
        } else {
            PlayerNetWorkUtil.reportLikeOrCollect(videoItem.getPlayId(), "collect", 0);
            ToastUtil.centerShow(getView().getResources().getString(R.string.add_shelf_success));
            // The shelf entry uses the current episode as the watch index, the total count as the
            // update watch index and the current time as the last watch time.
            CollectionDramaItem item = new CollectionDramaItem();
            item.collectionId = videoItem.getPlayId() + "";
            item.collectionName = videoItem.getTitle();
            item.coverPath = videoItem.getCoverUrl();
            item.currentWatchIndex = videoItem.getEpisodeId();
            item.totalNum = videoItem.getTotalCount();
            item.updateState = videoItem.getUpdateStatus();
            item.updateWatchIndex = videoItem.getTotalCount();
            item.lastWatchTime = System.currentTimeMillis();
            ICollectProvider collectProvider = (ICollectProvider) Router.getInstance().navigation(ICollectProvider.class, "/plugin/pluginwebdiff_collect_shortplay/enter/collect");
            collectProvider.upsertCollectToShelf(item);
            if (videoItem.isCollected()) {
                videoItem.setIsCollected(0);
            } else {
                videoItem.setIsCollected(1);
            }
            refreshCollectStatus();
            shortVideoAdapter.notifyItemRangeChanged(0, shortVideoAdapter.getItemCount(), "update");
        }
    }

    @Nullable
    @Override
    protected View createView(@NonNull ViewGroup parentView) {
        // Views are looked up once here, and every other method checks rootView before touching
        // them.
        rootView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.play_info_layer, parentView, false);
        llLike = rootView.findViewById(R.id.ll_like);
        llCollect = rootView.findViewById(R.id.ll_collect);
        tvPlayName = rootView.findViewById(R.id.tv_play_name);
        tvEpisodeName = rootView.findViewById(R.id.tv_episode_name);
        tvTag = rootView.findViewById(R.id.tv_episode_tag);
        menuCount = rootView.findViewById(R.id.menu_count);
        tvNext = rootView.findViewById(R.id.tv_next);
        menuView = rootView.findViewById(R.id.menu_view);
        mediaSeekBar = rootView.findViewById(R.id.mediaSeekBar);
        seekArea = rootView.findViewById(R.id.seekArea);
        chooseEpisode = rootView.findViewById(R.id.choose_episode);
        ivLike = rootView.findViewById(R.id.iv_like);
        tvLike = rootView.findViewById(R.id.tv_like);
        tvCollect = rootView.findViewById(R.id.tv_collect);
        ivCollect = rootView.findViewById(R.id.iv_collect);

        // Only like and collect get click listeners here; the rest depend on the mode chosen in
        // initViewByConfig.
        llLike.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        // This runs before initData, so the play page's tag collapse and menu height are in place
        // before the data is applied.
        initViewByConfig();
        initSeekBarListener();
        initData();
        return rootView;
    }

    /**
     * On the play page, seekArea forwards every touch to the seek bar, and the menu area and tag
     * are collapsed to zero height. In the feed, titles, episode choice and next episode open the
     * player, and the 40dp menu area works as either a seek strip or a tap target.
     */
    private void initViewByConfig() {
        if (rootView == null) return;
        RelativeLayout.LayoutParams menuViewParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        if (PlayerConfig.IS_PLAY_PAGE) {
            mediaSeekBar.setBlankViewVisible(true);
            seekArea.setOnTouchListener((v, event) -> {
                mediaSeekBar.dispatchTouchEvent(event);
                return true;
            });
            menuViewParams.height = 0;
            showTag(false);
        } else {
            mediaSeekBar.setBlankViewVisible(false);
            chooseEpisode.setOnClickListener(this);
            tvNext.setOnClickListener(this);
            tvEpisodeName.setOnClickListener(this);
            tvPlayName.setOnClickListener(this);
            menuView.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float mxDistance;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The down event and each move event go to the seek bar, and the largest
                    // horizontal distance from the press point is tracked.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mxDistance = 0;
                        startX = event.getX(); // 按下
                        mediaSeekBar.dispatchTouchEvent(event);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        mediaSeekBar.dispatchTouchEvent(event);
                        float tempDistance = Math.abs(event.getX() - startX);
                        mxDistance = Math.max(mxDistance, tempDistance);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) { // 消抖
                        // For example, a press that moves at most 6 px counts as a tap and opens
                        // the player; in that case the seek bar never receives the up event.
                        if (mxDistance > 10) {// 移动距离大于 10 触发 seek 逻辑
                            mediaSeekBar.dispatchTouchEvent(event);
                            return true;
                        } else {// 点击进入播放页
                            gotoPlayer(false, false);
                            return false;
                        }
                    }
                    return true;
                }
            });
            menuViewParams.height = Util.dipToPixel2(40);
        }
        menuView.setLayoutParams(menuViewParams);
    }


    private void initSeekBarListener() {
        if (rootView == null) return;
        mediaSeekBar.setOnSeekListener(new MediaSeekBar.OnUserSeekListener() {
            @Override
            public void onUserSeekStart(long position) {
                // The drag flag keeps show() from restoring the info until the drag stops.
                mIsDragingSeekBar = true;
                resolveInfoWhenSeek(false);
            }

            //seek拖动停下
            @Override
            public void onUserSeekStop(long position, long lastSeekPosition) {
                mIsDragingSeekBar = false;
                Player player = player();
                if (player == null) {
                    return;
                }
                resolveInfoWhenSeek(true);
                // A completed or paused player is started before seeking, so releasing the bar
                // always resumes playback.
                if (player.isInPlaybackState()) {
                    if (!player.isCompleted() && !player.isPaused()) {
                        player.seekTo(lastSeekPosition);
                    } else {
                        player.start();
                        player.seekTo(lastSeekPosition);
                    }
                }
            }

            @Override
            public void onUserSeekPeeking(long position) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Quick repeated clicks are dropped before any view is checked.
        if (Util.inQuickClick()) return;
        if (rootView == null) return;
        if (v == llLike) {
            if (videoItem == null) {
                return;
            }
            // The like state flips locally first, then the matching request is sent and the view
            // is refreshed.
            if (videoItem.isLiked()) {
                videoItem.setIsLiked(0);
                PlayerNetWorkUtil.cancelLikeOrCollect(videoItem.getPlayId(), "favor", videoItem.getEpisodeId());
            } else {
                videoItem.setIsLiked(1);
                PlayerNetWorkUtil.reportLikeOrCollect(videoItem.getPlayId(), "favor", videoItem.getEpisodeId());
            }
            refreshLikeStatus();
        } else if (v == llCollect) {
            actionCollectClick();
        } else if (v == chooseEpisode) {
            // Choosing an episode and tapping either title open the player with isFromMenu set,
            // while the next button requests the following episode.
            gotoPlayer(true, false);
        } else if (v == tvNext) {
            gotoPlayer(false, true);
        } else if (v == tvEpisodeName || v == tvPlayName) {
            gotoPlayer(true, false);
        }
    }

    /**
     * Static helper that builds the content-tracking event for an item: a feed position, drama and
     * episode ids and names, an optional page and page type skipped when empty, and the bar tab
     * off the play page. A null item sends nothing, and JSON errors are only logged.
     */
    public static void event(String name, VideoItem videoItem, String page, String pageType) {
        if (videoItem == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SensorConst.INSTANCE.getPOSITION(), SensorConst.INSTANCE.getDYNAMIC_FEED_CONTENT());
            jsonObject.put(SensorConst.INSTANCE.getDUANJU_ID(), "" + videoItem.getPlayId());
            jsonObject.put(SensorConst.INSTANCE.getDUANJU_NAME(), videoItem.getTitle());
            jsonObject.put(SensorConst.INSTANCE.getJUJI_ID(), "" + videoItem.getJuJiId());
            jsonObject.put(SensorConst.INSTANCE.getJUJI_NAME(), "" + videoItem.getEpisodeId());
            if (!TextUtils.isEmpty(page))
                jsonObject.put(SensorConst.INSTANCE.getPAGE(), page);
            if (!TextUtils.isEmpty(pageType))
                jsonObject.put(SensorConst.INSTANCE.getPAGE_TYPE(), pageType);

            if (!PlayerConfig.IS_PLAY_PAGE)
                jsonObject.put(SensorConst.INSTANCE.getBAR_TAB(), Const.INSTANCE.getBAR_TAB_NAME());
            SensorEventUtil.trackEvent(name, jsonObject);
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }
}
