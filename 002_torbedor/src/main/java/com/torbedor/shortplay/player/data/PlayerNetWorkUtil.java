/*
 * Most methods here build signed GET requests against the PHP base URL for the short-play player:
 * episode lists, end-of-play recommendations, feed pages, saved progress and like/collect
 * counters. Each one starts from the common parameter map, adds its own fields, computes a
 * signature header over the path and those fields, then appends the fields as a query string.
 * Replies with business code 0 go to the listener's onSuccess; non-zero codes, empty lists and
 * transport failures are also reported to monitoring and to the player log. Static fields carry
 * feed state across calls: the user type, an in-flight flag, a first-request flag and the play id
 * used as an include or exclude filter. reportPlayRecord posts through a different client, and
 * getBackUpPlayCdnUrl returns a signed URL instead of sending it.
 */
package com.torbedor.shortplay.player.data;

import android.text.TextUtils;

import com.qihoo360.replugin.c;
import com.torbedor.app.shortplay.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.common.business.delivery.bean.JingxuanResponseBean;
import com.torbedor.network.URL;
import com.torbedor.network.ZYNetWorkClient;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean;
import com.torbedor.shortplay.player.bean.PlayRecordResponseBean;
import com.torbedor.shortplay.player.bean.RecommendResponseBean;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.ui.Const;
import com.torbedor.shortplay.player.utils.PlayerConfig;
import com.torbedor.shortplay.player.utils.ReportUtils;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYConfig;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.db.SPHelperTemp;

import java.util.HashMap;
import java.util.Map;

/**
 * The request library answers on its worker thread; the listeners here update views, so every
 * answer is handed to them on the main thread.
 */
public class PlayerNetWorkUtil {
    private static final String TAG = "PlayerNetWorkUtil";
    /**
     * Each path is appended to URL.URL_BASE_PHP and is also the path given to getSignHeader, so a
     * path change here changes both the request and what gets signed.
     */
    public static final String URL_PLAYINFO = "/bookstore/short_play/v1/episode_list";
    public static final String URL_PATH_GET_NETCDN = "/bookstore/short_play/episode_url";
    public static final String URL_PATH_RECORD_GET = "/usercenter/record/progress";
    public static final String URL_PATH_RECORD_REPORT = "/usercenter/record/report";
    public static final String URL_PATH_REPORT = "/usercenter/counter/report";
    public static final String URL_PATH_CANCEL = "/usercenter/counter/cancel";
    /**
     * Shared by getRecommendData and getJingxuanData, which differ in the channel key set, the
     * paging values and the play-id filters they add.
     */
    public static final String URL_JINGXUAN = "/bookstore/frequency_list";
    public static final String URL_END_RECOMMEND = "/bookstore/short_play/ending/recommend";
    /**
     * Values for the action argument of reportLikeOrCollect and cancelLikeOrCollect, sent as the
     * action query field unchanged.
     */
    public static final String ACTION_FAVOR = "favor";
    public static final String ACTION_COLLECT = "collect";
    public static final int CODE_OFFFLINE = 1001001;

    /**
     * Release-environment keys for getRecommendData, chosen by type: 3 picks the mix key, 2 the
     * man key, and any other value the woman key.
     */
    public static final String KEY_RECOMMEND_WOMAN_RELEASE = "channel_24f234ae";
    public static final String KEY_RECOMMEND_MAN_RELEASE = "channel_5ae936ab";
    public static final String KEY_RECOMMEND_MIX_RELEASE = "channel_f720a695";

    /**
     * The sandbox/gray keys are picked the same way by both recommend methods, while the four
     * release feature keys below are read only by getJingxuanData.
     */
    public static final String KEY_FEATURE_SHANBOX_MAN = "channel_bb22b996";
    public static final String KEY_FEATURE_SHANBOX_WOMAN = "channel_be1528f7";
    public static final String KEY_FEATURE_MAN_RELEASE = "channel_49ba0479";
    public static final String KEY_FEATURE_WOMAN_RELEASE = "channel_0c553b37";
    public static final String KEY_FEATURE_SHANBOX = "channel_c427e1e7";
    public static final String KEY_FEATURE_RELEASE = "channel_7f94824b";

    /**
     * Only getJingxuanData reads this field; getRecommendData has a parameter of the same name
     * that hides it there. Any value other than 2 or 3, including the default 0, selects a woman
     * key.
     */
    public static int type;//1女生，2男生 3混合
    /**
     * Requests the episodes of playId from startId to endId, adding the zyeid and zysid values
     * read from ZYUrlParamUtil's static fields at call time.
     */
    public static void getPlayInfoData(final PlayerNetListener<PlayInfoResponseBean> playerNetListener,int playId,int startId,int endId) {
        String url = URL.URL_BASE_PHP + URL_PLAYINFO;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("play_id", String.valueOf(playId));
        params.put("start_id", String.valueOf(startId));
        params.put("end_id", String.valueOf(endId));
        params.put("zyeid", String.valueOf(ZYUrlParamUtil.mZyeid));
        params.put("zysid", String.valueOf(ZYUrlParamUtil.mZysid));
        // Must run after every put above, since the header is computed from this map and a field
        // added later would be sent but not covered by the signature.
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_PLAYINFO, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<com.torbedor.shortplay.player.bean.PlayInfoResponseBean>() {
                    @Override
                    public void onSuccess(NetResponse<com.torbedor.shortplay.player.bean.PlayInfoResponseBean> netResponse) {
                        // A reply without a parsed body fails with the response-level code and msg
                        // and is not reported to monitoring.
                        if (netResponse.body == null) {
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.code,netResponse.msg));
                            return;
                        }
                        // With code 0 the listener is posted first; the validity check below only
                        // reports and logs, so invalid data still reaches onSuccess.
                        if (netResponse.body.code == 0) {
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onSuccess(netResponse.body));
                            if(netResponse.body == null || !netResponse.body.isDataValid()){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("url",finalUrl);
                                params.put("erroMessage","播放器接口返回列表数据为空");
                                ReportUtils.INSTANCE.monitorToServer("getPlayInfoData error","errorbusiness",params);
                                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"播放器接口返回列表数据为空,URL："+finalUrl);
                            }
                        } else {
                            // A non-zero business code is reported under the errorbusiness
                            // category and the listener receives body.code, not the response-level
                            // code.
                            HashMap<String,String> params = new HashMap<>();
                            params.put("url",finalUrl);
                            params.put("erroMessage","code："+netResponse.body.code);
                            ReportUtils.INSTANCE.monitorToServer("getPlayInfoData error","errorbusiness",params);
                            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"server 业务错误，code:"+netResponse.body.code+" URL："+finalUrl);
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.body.code,netResponse.msg));
                        }
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        // Transport failures use the error category here, while the recommend and
                        // feed methods use neterror.
                        HashMap<String,String> params = new HashMap<>();
                        params.put("url",finalUrl);
                        params.put("erroMessage",response.msg+"  "+e.getMessage());
                        ReportUtils.INSTANCE.monitorToServer("getPlayInfoData error","error",params);
                        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"getPlayInfoData error:" + response.msg + "  " + e.getMessage()+" url:"+finalUrl);
                        HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(response.code,response.msg));
                    }
                });
    }

    /**
     * Fetches recommendations shown when a play ends; it alone passes c.getPluginContext() as an
     * extra first argument to buildParamsMap.
     */
    public static void getEndRecommendData(final PlayerNetListener<RecommendResponseBean> playerNetListener, int shortPlayId) {
        String url = URL.URL_BASE_PHP + URL_END_RECOMMEND;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(c.getPluginContext(),ZYUrlParamUtil.getP1());
        params.put("short_play_id", String.valueOf(shortPlayId));

        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_END_RECOMMEND, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<RecommendResponseBean>() {
                    @Override
                    public void onSuccess(NetResponse<RecommendResponseBean> netResponse) {
                        // For example, a body with code 0 and an empty list still reaches
                        // onSuccess and additionally produces one errorbusiness report with the
                        // final URL.
                        if(netResponse.body.code == 0){
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onSuccess(netResponse.body));
                            if(netResponse.body == null || netResponse.body.getBody() == null || netResponse.body.getBody().getList() == null || netResponse.body.getBody().getList().size() == 0){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("url",finalUrl);
                                params.put("erroMessage","推荐返回列表数据为空");
                                ReportUtils.INSTANCE.monitorToServer("getEndRecommendData error","errorbusiness",params);
                                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"推荐返回列表数据为空,URL："+finalUrl);
                            }
                        } else {
                            HashMap<String,String> params = new HashMap<>();
                            params.put("url",finalUrl);
                            params.put("erroMessage","code："+netResponse.body.code);
                            ReportUtils.INSTANCE.monitorToServer("getEndRecommendData error","errorbusiness",params);
                            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"推荐业务返回异常 code:"+netResponse.body.code+"，URL："+finalUrl);
                            // Unlike getPlayInfoData, the listener here gets netResponse.code
                            // rather than the business code that was just logged.
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.code,netResponse.msg));
                        }
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("url",finalUrl);
                        params.put("erroMessage",response.msg+"  "+e.getMessage());
                        // The event name matches the one getRecommendData uses for its transport
                        // failures.
                        ReportUtils.INSTANCE.monitorToServer("getRecommendData error","neterror",params);
                        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"getRecommendData error:" + response.msg + "  " + e.getMessage()+" url:"+finalUrl);

                        HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(response.code,response.msg));
                    }
                });
    }

    /**
     * Fetches the first page of the frequency list for the given type, with no play-id filters and
     * no feed_only flag.
     */
    public static void getRecommendData(final PlayerNetListener<JingxuanResponseBean> playerNetListener,int type) {
        String url = URL.URL_BASE_PHP + URL_JINGXUAN;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        // Only SANDBOX, GRAY and RELEASE add a key; under any other mZyConfig the request goes out
        // without one. For example, RELEASE with type 2 sends KEY_RECOMMEND_MAN_RELEASE.
        if (ZYPlatformUtil.mZyConfig == ZYConfig.SANDBOX || ZYPlatformUtil.mZyConfig == ZYConfig.GRAY){
            if(type == 3){
                params.put("key", KEY_FEATURE_SHANBOX);
            }else if(type == 2){
                params.put("key", KEY_FEATURE_SHANBOX_MAN);
            }else{
                params.put("key", KEY_FEATURE_SHANBOX_WOMAN);
            }
        }else if(ZYPlatformUtil.mZyConfig == ZYConfig.RELEASE){
            if(type == 3){
                params.put("key", KEY_RECOMMEND_MIX_RELEASE);
            }else if(type == 2){
                params.put("key", KEY_RECOMMEND_MAN_RELEASE);
            }else{
                params.put("key", KEY_RECOMMEND_WOMAN_RELEASE);
            }
        }
        // Page and both cursors are fixed, so repeated calls always ask for the same first page.
        params.put("page", "1");
        params.put("start_cursor", "0");
        params.put("current_cursor", "0");
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_JINGXUAN, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<JingxuanResponseBean>() {
                    @Override
                    public void onSuccess(NetResponse<JingxuanResponseBean> netResponse) {
                        if(netResponse.body.code == 0){
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onSuccess(netResponse.body));
                            if(netResponse.body == null || netResponse.body.getBody() == null || netResponse.body.getBody().getList() == null || netResponse.body.getBody().getList().size() == 0){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("url",finalUrl);
                                params.put("erroMessage","推荐返回列表数据为空");
                                ReportUtils.INSTANCE.monitorToServer("getRecommendData error","errorbusiness",params);
                                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"推荐返回列表数据为空,URL："+finalUrl);
                            }
                        } else {
                            HashMap<String,String> params = new HashMap<>();
                            params.put("url",finalUrl);
                            params.put("erroMessage","code："+netResponse.body.code);
                            ReportUtils.INSTANCE.monitorToServer("getRecommendData error","errorbusiness",params);
                            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"推荐业务返回异常 code:"+netResponse.body.code+"，URL："+finalUrl);
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.code,netResponse.msg));
                        }
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("url",finalUrl);
                        params.put("erroMessage",response.msg+"  "+e.getMessage());
                        ReportUtils.INSTANCE.monitorToServer("getRecommendData error","neterror",params);
                        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"getRecommendData error:" + response.msg + "  " + e.getMessage()+" url:"+finalUrl);

                        HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(response.code,response.msg));
                    }
                });
    }

    /**
     * When true, requests after the first skip the exclude_short_play_ids filter, so the current
     * play id is not kept out of the results.
     */
    public static boolean isRefreshBySelf = false;
    /**
     * In-flight guard for getJingxuanData: set before the request is built and cleared in both
     * callbacks.
     */
    public static boolean isJingxuanRequest = false;
    /**
     * True until the first getJingxuanData call that passes the in-flight guard; this class only
     * ever sets it to false.
     */
    public static boolean isFirstRequest = true;
    /**
     * Cached across calls; the fallback lookup only runs while it is empty on a first request, so
     * once filled it is reused as the later exclude filter.
     */
    public static String playId = "";
    /**
     * First fallback source for playId, used only when greater than 0.
     */
    public static int mPlayId;

    /**
     * Pages through the feed with caller-supplied page and cursors; the first call may pin a play
     * id with short_play_ids, and later calls exclude that id.
     */
    public static void getJingxuanData(final PlayerNetListener<JingxuanResponseBean> playerNetListener,int page,int startCursor ,int currentCursor) {
        LOG.D(TAG,"isJingxuanRequest:"+isJingxuanRequest);
        // A call made while another is in flight returns without calling the listener, so the
        // caller gets no callback for a dropped call.
        if(isJingxuanRequest){
            return;
        }
        isJingxuanRequest = true;
        String url = URL.URL_BASE_PHP + URL_JINGXUAN;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        // Same environment and type selection as getRecommendData, but RELEASE uses the feature
        // keys; for example RELEASE with type 3 sends KEY_FEATURE_RELEASE.
        if (ZYPlatformUtil.mZyConfig == ZYConfig.SANDBOX || ZYPlatformUtil.mZyConfig == ZYConfig.GRAY){
            if(type == 3){
                params.put("key", KEY_FEATURE_SHANBOX);
            }else if(type == 2){
                params.put("key", KEY_FEATURE_SHANBOX_MAN);
            }else{
                params.put("key", KEY_FEATURE_SHANBOX_WOMAN);
            }
        }else if(ZYPlatformUtil.mZyConfig == ZYConfig.RELEASE){
            if(type == 3){
                params.put("key", KEY_FEATURE_RELEASE);
            }else if(type == 2){
                params.put("key", KEY_FEATURE_MAN_RELEASE);
            }else{
                params.put("key", KEY_FEATURE_WOMAN_RELEASE);
            }
        }
        params.put("page", String.valueOf(page));
        params.put("start_cursor", String.valueOf(startCursor));
        params.put("current_cursor", String.valueOf(currentCursor));
        // Added on every feed request, and only here.
        params.put("feed_only", "1");
        // Fallback order when playId is empty: mPlayId if positive, else the last comma-separated
        // entry of the playerIds preference, else the key_com_plugin_player_record int if
        // positive. For example, playerIds "12,34,56" gives "56", and "12,34," gives "34" because
        // String.split drops trailing empty strings.
        if(isFirstRequest){
            LOG.D(TAG,"playId:"+playId);
            if(TextUtils.isEmpty(playId)){
                if(mPlayId>0){
                    playId = mPlayId+"";
                    LOG.D(TAG,"mPlayId:"+mPlayId);
                }else{
                    String playerIds = SPHelperTemp.getInstance().getString("playerIds","");
                    LOG.D(TAG,"playerIds:"+playerIds);
                    if(!TextUtils.isEmpty(playerIds)){
                        String[] split = playerIds.split(",");
                        playId = split[split.length-1];
                    }else{
                        int playRecordId = SPHelperTemp.getInstance().getInt("key_com_plugin_player_record",0);
                        LOG.D(TAG,"playRecordId:"+playRecordId);
                        if(playRecordId >0){
                            playId = playRecordId+"";
                        }
                    }
                }
            }
        }
        // The first request sends playId as an include filter and then clears the flag even when
        // playId is empty, so the fallback lookup above is not repeated on later pages.
        if(isFirstRequest){
            if (!TextUtils.isEmpty(playId)) {
                LOG.D(TAG,"short_play_ids:"+playId);
                params.put("short_play_ids", playId);
            }
            isFirstRequest = false;
        }else{
            // Later pages exclude the cached id unless isRefreshBySelf is true; an empty playId
            // adds neither filter.
            if (!isRefreshBySelf) {
                if (!TextUtils.isEmpty(playId)) {
                    LOG.D(TAG,"exclude_short_play_ids:"+playId);
                    params.put("exclude_short_play_ids", playId);
                }
            }
        }

        // Signed after the filters are added so that short_play_ids or exclude_short_play_ids is
        // covered by the header.
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_JINGXUAN, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        LOG.D(TAG,"finalUrl:"+finalUrl);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<JingxuanResponseBean>() {
                    @Override
                    public void onSuccess(NetResponse<JingxuanResponseBean> netResponse) {
                        // Cleared before the listener is posted on every branch, so the next page
                        // can be requested.
                        isJingxuanRequest = false;
                        // A missing body fails with the response-level code; the guard was already
                        // cleared above, so the next call can proceed.
                        if (netResponse.body == null) {
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.code,netResponse.msg));
                            return;
                        }
                        if(netResponse.body.code == 0){
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onSuccess(netResponse.body));
                            // Empty lists only trigger a report after onSuccess is posted; the
                            // listener decides what to show for an empty page.
                            if(netResponse.body == null || netResponse.body.getBody() == null || netResponse.body.getBody().getList() == null || netResponse.body.getBody().getList().size() == 0){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("url",finalUrl);
                                params.put("erroMessage","精选接口返回列表数据为空");
                                ReportUtils.INSTANCE.monitorToServer("getJingxuanData error","errorbusiness",params);
                                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"精选接口返回列表数据为空,URL："+finalUrl);
                            }
                        } else {
                            HashMap<String,String> params = new HashMap<>();
                            params.put("url",finalUrl);
                            params.put("erroMessage","code："+netResponse.body.code);
                            ReportUtils.INSTANCE.monitorToServer("getJingxuanData error","errorbusiness",params);
                            ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"精选业务返回异常 code:"+netResponse.body.code+"，URL："+finalUrl);
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.code,netResponse.msg));
                        }
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("url",finalUrl);
                        params.put("erroMessage",response.msg+"  "+e.getMessage());
                        ReportUtils.INSTANCE.monitorToServer("getJingxuanData error","neterror",params);
                        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"getJingxuanData error:" + response.msg + "  " + e.getMessage()+" url:"+finalUrl);
                        // Cleared on transport failure as well, so a failed page does not block
                        // the next getJingxuanData call.
                        isJingxuanRequest = false;
                        HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(response.code,response.msg));
                    }
                });
    }

    //获取到最终url
    public static String getBackUpPlayCdnUrl(VideoItem video) {
         // Returns null for a null item and sends nothing; otherwise only builds the URL.
         if(video == null){
             return null;
         }
        String url = URL.URL_BASE_PHP + URL_PATH_GET_NETCDN;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("play_id", String.valueOf(video.getPlayId()));
        params.put("order_id", String.valueOf(video.getEpisodeId()));
        // Asks for url_type 1 when PlayerConfig reports H.265 support and 2 otherwise.
        params.put("url_type", PlayerConfig.IS_SUPPORT_H265 ? "1" : "2");
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_PATH_GET_NETCDN, null, params);
        // The signature is computed over the fields before the merge and then carried in the query
        // string, since the returned URL is used without this class attaching headers.
        params.putAll(header);

        return ZYUrlParamUtil.appendUrlQuery(url, params);
    }

    /**
     * Fetches saved progress for one id, sent as a single value under book_ids; there are no
     * empty-data checks and no monitoring reports.
     */
    public static void getRecordProgress(int bookId, final PlayerNetListener<PlayRecordResponseBean> playerNetListener) {
        String url = URL.URL_BASE_PHP + URL_PATH_RECORD_GET;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("book_ids", String.valueOf(bookId));
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_PATH_RECORD_GET, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<PlayRecordResponseBean>() {
                    @Override
                    public void onSuccess(NetResponse<PlayRecordResponseBean> netResponse) {
                        // A non-zero business code fails with the response-level code and msg, not
                        // body.code.
                        if (netResponse.body.code == 0) {
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onSuccess(netResponse.body));
                        } else {
                            HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(netResponse.code,netResponse.msg));
                        }
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        // Transport failures are only logged to the player tag, not reported to
                        // monitoring.
                        ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"getRecordProgress error:" + response.msg + "  " + e.getMessage()+" url:"+finalUrl);
                        HandlerUtil.runOnUiThread(() -> playerNetListener.onFail(response.code,response.msg));
                    }
                });
    }

    /**
     * Saves playback progress by POSTing through ZYNetWorkClient with base and path passed
     * separately; the play and episode are sent under book_id and chapter_id, and the success
     * result is ignored.
     */
    public static void reportPlayRecord(int playId, int selectionId, String selectionName,int progress) {
        HashMap<String, String> param = new HashMap<>();
        param.put("book_id", playId+"");
        param.put("chapter_id", selectionId+"");
        param.put("chapter_name",selectionName);
        param.put("read_progress",progress+"");
        ZYNetWorkClient.postNetWorkData(URL.URL_BASE_PHP, URL_PATH_RECORD_REPORT, param,null, new RequestListener<String>() {
            @Override
            public void onSuccess(NetResponse<String> netResponse) {

            }

            @Override
            public void onFailure(ExceptionResponse response, BaseException e) {
                // The failure log carries all four submitted values, since nothing is reported to
                // the caller.
                ReportUtils.INSTANCE.d(Const.INSTANCE.getTAG_PLAYER(),"reportPlayRecord error:" + response.msg + "  " + e.getMessage()+" book_id:"+ playId + " chapter_id:" + selectionId+ " chapter_name:" + selectionName+ " read_progress:" + progress);
            }
        });
    }

    /**
     * Increments a like or collect counter for a short play; resource_type is fixed to short_play
     * and both callbacks are empty, so the outcome is never seen by the caller.
     */
    public static void reportLikeOrCollect(int resourceId, String action, int subId) {
        String url = URL.URL_BASE_PHP + URL_PATH_REPORT;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("action", action);
        params.put("resource_type", "short_play");
        params.put("resource_id", resourceId+"");
        params.put("sub_id", String.valueOf(subId));
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_PATH_REPORT, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                    }
                });
    }

    /**
     * Mirror of reportLikeOrCollect with the same fields, sent to the cancel path to undo a like
     * or collect; its result is ignored as well.
     */
    public static void cancelLikeOrCollect(int resourceId, String action, int subId) {
        String url = URL.URL_BASE_PHP + URL_PATH_CANCEL;
        Map<String, String> params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("action", action);
        params.put("resource_type", "short_play");
        params.put("resource_id", resourceId+"");
        params.put("sub_id", String.valueOf(subId));
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(URL_PATH_CANCEL, null, params);

        String finalUrl = ZYUrlParamUtil.appendUrlQuery(url, params);
        NetworkClient.get(finalUrl)
                .headers(header)
                .execute(new RequestListener<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                    }
                });
    }

    public static boolean sGetResult = false;
}
