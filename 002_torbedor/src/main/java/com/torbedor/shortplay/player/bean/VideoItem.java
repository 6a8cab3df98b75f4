package com.torbedor.shortplay.player.bean;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.base.listener.IAdPosManager;
import com.torbedor.common.business.delivery.bean.JingxuanResponseBean;
import com.torbedor.shortplay.player.bean.source.MediaSource;

import java.util.List;
import java.util.Locale;

/**
 * One page of the vertical pager: an episode of a drama, or (with adView set and no url) a feed
 * ad. episodeId is the episode's order in the drama and juJiId its id on the server. Like and
 * collect states are kept as ints (1 = yes), as the server sends them.
 */
public class VideoItem {
    private final String url;
    private String h264Url;
    private int isSupportH265;
    private int playId;
    private int episodeId;
    private int juJiId;
    private int index;
    private String title;
    private String coverUrl;
    private String firstFrameUrl;
    private String episodeName;
    private String introduce;
    private List<JingxuanResponseBean.Tag> tags;
    private int updateStatus;
    private long duration;
    private int likeNum;
    private int collectNum;
    private int isLiked2;
    private int isCollected2;
    private int totalCount;
    private int targetCount;
    private int limitType;
    private int limitPre;
    private int limitCount;
    private long seekTo;
    private boolean canPlay;
    private boolean todayLimit;
    private boolean lastEposide;
    private boolean needSeekTo;
    private View adView;
    private IAdPosManager adPosManager;

    public VideoItem(@Nullable String url) {
        this.url = url;
    }

    /**
     * The source the player opens for item. The media id is the item's vid; useH264 picks the
     * H.264 url over the one the item was built with. The duration from the list (seconds) goes
     * along in milliseconds.
     */
    public static MediaSource toMediaSource(VideoItem item, boolean useH264) {
        String playUrl = useH264 && !TextUtils.isEmpty(item.h264Url) ? item.h264Url : item.url;
        MediaSource source = MediaSource.createUrlSource(item.getVid(), playUrl, null);
        source.setDuration(item.duration * 1000L);
        return source;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The video id: drama id and episode order, e.g. "12_5".
     */
    public String getVid() {
        return playId + "_" + episodeId;
    }

    public String getH264Url() {
        return h264Url;
    }

    public void setH264Url(String h264Url) {
        this.h264Url = h264Url;
    }

    public int getIsSupportH265() {
        return isSupportH265;
    }

    public void setIsSupportH265(int isSupportH265) {
        this.isSupportH265 = isSupportH265;
    }

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public int getJuJiId() {
        return juJiId;
    }

    public void setJuJiId(int juJiId) {
        this.juJiId = juJiId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        this.firstFrameUrl = firstFrameUrl;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * The episode line: the episode name, and when there is an introduction, a muted "|" and the
     * introduction. first is the 1-based position of the "|", or 0 without an introduction.
     */
    public Pair<Integer, String> getIntroduceFull() {
        String name = episodeName == null ? "" : episodeName;
        if (TextUtils.isEmpty(introduce)) {
            return new Pair<>(0, name);
        }
        String text = name + " | " + introduce;
        return new Pair<>(name.length() + 2, text);
    }

    public void setTags(List<JingxuanResponseBean.Tag> tags) {
        this.tags = tags;
    }

    /**
     * The tag values joined by spaces, or "" without tags.
     */
    public String getTags() {
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (JingxuanResponseBean.Tag tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.getTag_value())) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(tag.getTag_value());
        }
        return sb.toString();
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getIsLiked2() {
        return isLiked2;
    }

    public void setIsLiked2(int isLiked2) {
        this.isLiked2 = isLiked2;
    }

    public int getIsCollected2() {
        return isCollected2;
    }

    public void setIsCollected2(int isCollected2) {
        this.isCollected2 = isCollected2;
    }

    public boolean isLiked() {
        return isLiked2 == 1;
    }

    /**
     * A change of state moves the like count with it, never below 0.
     */
    public void setIsLiked(int liked) {
        if (liked == 1 && isLiked2 != 1) {
            likeNum++;
        } else if (liked != 1 && isLiked2 == 1) {
            likeNum = Math.max(0, likeNum - 1);
        }
        isLiked2 = liked;
    }

    public boolean isCollected() {
        return isCollected2 == 1;
    }

    /**
     * A change of state moves the collect count with it, never below 0.
     */
    public void setIsCollected(int collected) {
        if (collected == 1 && isCollected2 != 1) {
            collectNum++;
        } else if (collected != 1 && isCollected2 == 1) {
            collectNum = Math.max(0, collectNum - 1);
        }
        isCollected2 = collected;
    }

    public String getShowLikeNum() {
        return showNum(likeNum);
    }

    public String getShowCollectNum() {
        return showNum(collectNum);
    }

    /**
     * Counts from 10000 up in 万 with one decimal (12345 gives "1.2万"), smaller ones as they are.
     */
    private static String showNum(int num) {
        if (num >= 10000) {
            return String.format(Locale.CHINA, "%.1f万", (num / 1000) / 10f);
        }
        return String.valueOf(Math.max(num, 0));
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getLimitPre() {
        return limitPre;
    }

    public void setLimitPre(int limitPre) {
        this.limitPre = limitPre;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public long getSeekTo() {
        return seekTo;
    }

    public void setSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isTodayLimit() {
        return todayLimit;
    }

    public void setTodayLimit(boolean todayLimit) {
        this.todayLimit = todayLimit;
    }

    public boolean isLastEposide() {
        return lastEposide;
    }

    public void setLastEposide(boolean lastEposide) {
        this.lastEposide = lastEposide;
    }

    public boolean isNeedSeekTo() {
        return needSeekTo;
    }

    /**
     * Same as isNeedSeekTo; Kotlin callers write needSeekTo.
     */
    public boolean getNeedSeekTo() {
        return needSeekTo;
    }

    public void setNeedSeekTo(boolean needSeekTo) {
        this.needSeekTo = needSeekTo;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public IAdPosManager getAdPosManager() {
        return adPosManager;
    }

    public void setAdPosManager(IAdPosManager adPosManager) {
        this.adPosManager = adPosManager;
    }
}
