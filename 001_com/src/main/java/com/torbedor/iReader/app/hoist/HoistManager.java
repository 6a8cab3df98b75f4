/*
 * Fetches a signed delivery record from the server at startup and, when it names a short play and
 * episode, opens the player on it, with timed retries on failure and an analytics event for each
 * outcome. getHoistData runs the request on a pool thread, and the listener parses the body into
 * hoistBean, keeps the raw JSON in baseInfo, and either calls openDuanJu or schedules a retry
 * through responseFinish. All state is static, so handler, runnable and currentIndex form one
 * shared retry cycle that release resets. Every outcome goes through eventReport, which also
 * queues events raised before login so getVisitorId can replay them.
 */
package com.torbedor.iReader.app.hoist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qihoo360.replugin.RePlugin;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.base.router.IPlayerProvider;
import com.torbedor.iReader.app.hoist.bean.HoistBean;
import com.torbedor.iReader.app.hoist.bean.HoistResponse;
import com.torbedor.network.URL;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.request.GetRequest;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.router.api.Router;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.CONSTANT;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.event.SensorDataManager;
import com.torbedor.utils.event.SensorEventUtil;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.utils.monitor.MonitorUtil;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderShortTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投放管理类
 */
public class HoistManager {
	/**
	 * Created lazily on the first failure and reused for every later retry, so each retry reuses
	 * the Activity captured by that first failing call.
	 */
	public static Runnable runnable;
	public static Handler handler;
	/**
	 * Parsed body of the latest response; openDuanJu sets it back to null once a launch has been
	 * attempted.
	 */
	public static HoistBean hoistBean;
	/**
	 * Set only after the player was started through RePlugin or the router fallback.
	 */
	public static boolean toufangStart;
	/**
	 * Copies of events raised while no user name was available, each carrying an extra "eventName"
	 * key so getVisitorId can resend them.
	 */
	public static List<JSONObject> toufangEventList = new ArrayList<>();
	/**
	 * Gates reportCustomErr; retries call getDeliveryData directly, so they keep the value set by
	 * the last getHoistData call.
	 */
	public static boolean firstRequest;
	public static boolean mainReady;
	/**
	 * Base time for every elapsed-time log and for the launch_time and connsum_usetime fields of
	 * reported events.
	 */
	public static long applicationTime;
	/**
	 * Raw response body, forwarded unchanged to the player as EXTRA_BASEINFO.
	 */
	public static String baseInfo;

	// 失败重试的延迟（秒）
	public static int[] timeList = {1, 30, 60};
	/**
	 * Index into timeList of the next retry delay; release resets it to 0.
	 */
	public static int currentIndex = 0;

	public static void setApplicationTime(long time) {
		applicationTime = time;
	}

	public static void setMainReady(boolean ready) {
		mainReady = ready;
	}

	/**
	 * The flag is stored inside the task, right before the request is built, so it takes effect on
	 * the pool thread.
	 */
	public static void getHoistData(final Activity context, final boolean firstRequest) {
		ThreadPoolTaskHandler.addTask(new ReaderShortTask(() -> {
			HoistManager.firstRequest = firstRequest;
			getDeliveryData(context);
		}));
	}

	public static void getDeliveryData(final Activity context) {
		LOG.e("dakaitime 准备获取投放接口=" + (System.currentTimeMillis() - applicationTime));
		String url = URL.URL_BASE_PHP + PATH_BASE_URL;
		HashMap<String, String> params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
		// The signature headers are computed from the path and the params map before those params
		// are appended to the URL as a query string.
		Map<String, String> headers = ZYUrlParamUtil.getSignHeader(PATH_BASE_URL, null, params);
		url = ZYUrlParamUtil.appendUrlQuery(url, params);
		String finalUrl = url;
        ((GetRequest) NetworkClient.get(url).headers(headers))
                .execute(new RequestListener<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
						LOG.e("dakaitime 投放接口获取成功=" + (System.currentTimeMillis() - applicationTime));
						if (response != null && response.body != null) {
                            // A body that is present but cannot be parsed throws inside this
                            // callback rather than taking the empty-response branch.
                            HoistResponse baseResponse = JSON.parseObject(response.body, HoistResponse.class);
							baseInfo = response.body;
                            if (baseResponse != null) {
								hoistBean = baseResponse.getBody();
								// The tag id is cached in CONSTANT and in storage whenever it is
								// present, whether or not the response also names a play to open.
								if (hoistBean != null && !TextUtils.isEmpty(hoistBean.first_tag_id)) {
									CONSTANT.sToufangId = hoistBean.first_tag_id;
									SPHelperTemp.getInstance().setString("preference", hoistBean.first_tag_id);
									LOG.E("PlayStoreMainTabFragment", "hoistBean.first_tag_id == " + hoistBean.first_tag_id);
								}
								// A play id and an episode are both required; without them the
								// cycle is treated as a failure and a retry is scheduled.
								if (hoistBean == null || TextUtils.isEmpty(hoistBean.shortplay_id) || hoistBean.episode == null) {
									responseFinish(false, context);
                                    toufangstart("", "", "", "", "没有投放短剧", "fail");
                                    reportCustomErr("首次进入app，投放接口返回200，但没有返回短剧信", finalUrl);
								} else {
									// Success is recorded before the duplicate check, so a
									// repeated delivery ends the retry cycle without opening
									// anything.
									responseFinish(true, context);  //投放成功，回调
									// Duplicate rule: the play id must equal the stored int as
									// text (0, giving "0", when nothing is stored) and click_time
									// must equal the stored string; only when both match is the
									// launch skipped.
									if (TextUtils.equals(hoistBean.shortplay_id, "" + SPHelperTemp.getInstance().getInt(HoistConstant.EXTRA_PLAYID, 0))
										&& TextUtils.equals(hoistBean.click_time, SPHelperTemp.getInstance().getString(HoistConstant.EXTRA_TOUFANGCLICKTIME, ""))) {
                                        toufangstart(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "已调起数据", "fail");
                                        reportCustomErr("首次进入app，投放接口返回200，但客户端识别为已调起数据", finalUrl);
									} else {
										LOG.e("dakaitime 投放接口获取有效数据=" + (System.currentTimeMillis() - applicationTime));
										// openDuanJu reads the top Activity's class, so it is
										// called only when one exists.
										if (ActivityStack.getInstance().getTopActivity() == null) {
                                            toufangstart(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "当前无活跃页面", "fail");
                                        } else {
                                            // A non-numeric shortplay_id, episode order or
                                            // target_count makes Integer.parseInt throw while the
                                            // RePlugin intent is built, and that ends up here.
                                            try {
                                                openDuanJu(context, hoistBean);
                                            } catch (Exception e) {
                                                toufangstart(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "投放数据返回不合规", "fail");
                                            }
										}
                                    }
								}
							} else {
								responseFinish(false, context);
                                toufangstart("", "", "", "", "没有投放短剧", "fail");
                                reportCustomErr("首次进入app，投放接口返回200，但response为空", finalUrl);
                            }
						} else {
						    // 返回为空
                            toufangstart("", "", "", "", "没有投放短剧", "fail");
                            reportCustomErr("首次进入app，投放接口返回200，但response为空", finalUrl);
                            responseFinish(false, context);
						}
                    }

                    @Override
                    public void onFailure(ExceptionResponse response, BaseException error) {
                        // Both failure branches record a failed start event and then schedule a
                        // retry.
                        if (response != null) {
                            toufangstart("", "", "", "", "投放接口异常," + response.msg, "fail");
                            reportCustomErr("首次进入app，投放接口返回异常为" + response.msg, finalUrl);
                        } else {
                            // 返回为空
                            toufangstart("", "", "", "", "投放接口异常,为空", "fail");
                            reportCustomErr("首次进入app，投放接口返回异常为空", finalUrl);
                        }
                        responseFinish(false, context);
                    }
                });}

	/**
	 * 上报自定义错误信息（仅首次请求）
	 */
	public static void reportCustomErr(String msg, String finalUrl) {
		HashMap<String, String> details = new HashMap<>();
		// The details map is filled only after this check, so nothing is sent for requests made
		// with firstRequest false.
		if (!firstRequest) {
			return;
		}
		if (!TextUtils.isEmpty(finalUrl)) {
			details.put("url", finalUrl);
		}
		MonitorUtil.reportCustomErr(msg, "toufang", details);
	}

	/**
	 * Success ends the cycle at once; each failure waits for the next delay in timeList before
	 * asking again.
	 */
	public static void responseFinish(boolean isSuccess, Activity context) {
		if (isSuccess) {
			release();
		} else {
			LOG.d("DeliveryManager responseFinish currentIndex " + currentIndex);
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			if (runnable == null) {
				runnable = new Runnable() {
					@Override
					public void run() {
						getDeliveryData(context);
					}
				};
			}
			// Trace with {1, 30, 60}: failures one to three post retries after 1 s, 30 s and 60 s,
			// raising currentIndex to 3; a fourth failure finds 3 not below 3 and releases, so the
			// cycle stops after three retries.
			if (currentIndex < timeList.length) {
				int time = timeList[currentIndex];
				// The delay is in seconds, so it is multiplied by 1000 for postDelayed.
				handler.postDelayed(runnable, time * 1000);
				currentIndex++;
			} else {
				release();
			}
		}
	}

	/**
	 * Removes any pending retry and drops the handler and runnable, so the next failure starts a
	 * new cycle from the first delay.
	 */
	public static void release() {
		LOG.d("DeliveryManager release " + currentIndex);
		if (handler != null) {
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}
		}
		runnable = null;
		handler = null;
		currentIndex = 0;
	}

	/**
	 * Takes one of two routes: if the player Activity is already on top, it hands the data over
	 * through LiveDataBus; otherwise it starts that Activity through RePlugin, falling back to the
	 * router's player provider.
	 */
	public static void openDuanJu(Activity context, HoistBean bean) {
		// The class is matched by its fully qualified name string, so renaming or moving the
		// player Activity makes this branch never match.
		if ("com.torbedor.shortplay.player.ui.ShortPlayerActivity".equals(ActivityStack.getInstance().getTopActivity().getClass().getName())) {
			toufangstart(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "", "success");
			HandlerUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The extras are built inside the UI-thread runnable and posted on the
					// "toufangObserve" channel.
					Intent intent = new Intent();
					intent.putExtra(HoistConstant.EXTRA_PLAYID, Integer.parseInt(bean.shortplay_id)); //短剧id
					intent.putExtra(HoistConstant.EXTRA_PLAYNAME, bean.shortplay_name);  //短剧名字
					intent.putExtra(HoistConstant.EXTRA_EPISODEID, Integer.parseInt(bean.episode.order));  //集id
					intent.putExtra(HoistConstant.EXTRA_EPISODENAME, bean.episode.name);  //集名字
					intent.putExtra(HoistConstant.EXTRA_EPISODENO, bean.episode.id);//集号
					intent.putExtra(HoistConstant.EXTRA_PLAYCOVER, bean.cover);  //cover
					intent.putExtra(HoistConstant.EXTRA_TOTALCOUNT, Integer.parseInt(bean.target_count));  //总集数
					intent.putExtra(HoistConstant.EXTRA_TOUFANG, "toufang");  //是否为投放
					intent.putExtra(HoistConstant.EXTRA_LAUNCHTIME, applicationTime); //启动app时间
					intent.putExtra(HoistConstant.EXTRA_TOUFANGCLICKTIME, bean.click_time); //点击时间
					intent.putExtra(HoistConstant.EXTRA_COMPLETESTATUS, bean.complete_status); //完成状态
					intent.putExtra(HoistConstant.EXTRA_BASEINFO, baseInfo);//投放接口ResponseJSON
					LiveDataBus.get().with("toufangObserve").postValue(intent);
				}
			});
		} else {
			// Here the extras are parsed before the try below, so a parse error leaves this method
			// and reaches the caller's catch.
			Intent i = RePlugin.createIntent("pluginwebdiff_player_shortplay", "com.torbedor.shortplay.player.ui.ShortPlayerActivity");
			i.putExtra(HoistConstant.EXTRA_PLAYID, Integer.parseInt(bean.shortplay_id)); //短剧id
			i.putExtra(HoistConstant.EXTRA_PLAYNAME, bean.shortplay_name);  //短剧名字
			i.putExtra(HoistConstant.EXTRA_EPISODEID, Integer.parseInt(bean.episode.order));  //集id
			i.putExtra(HoistConstant.EXTRA_EPISODENAME, bean.episode.name);  //集名字
			i.putExtra(HoistConstant.EXTRA_EPISODENO, bean.episode.id);//集号
			i.putExtra(HoistConstant.EXTRA_PLAYCOVER, bean.cover);  //cover
			i.putExtra(HoistConstant.EXTRA_TOTALCOUNT, Integer.parseInt(bean.target_count));  //总集数
			i.putExtra(HoistConstant.EXTRA_TOUFANG, "toufang");  //是否为投放
			i.putExtra(HoistConstant.EXTRA_LAUNCHTIME, applicationTime); //启动app时间
			i.putExtra(HoistConstant.EXTRA_TOUFANGCLICKTIME, bean.click_time); //点击时间
			i.putExtra(HoistConstant.EXTRA_COMPLETESTATUS, bean.complete_status); //完成状态
			i.putExtra(HoistConstant.EXTRA_BASEINFO, baseInfo);
			//进入播放页成功收集
			toufangstart(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "", "success");
			// If the RePlugin start throws, a failed open is reported and the router provider is
			// tried with the same extras; toufangStart and the start notice follow only a route
			// that did not throw.
			try {
				RePlugin.startActivity(context, i);
				toufangStart = true;
				postTouFangStart();
			} catch (Exception e) {
				openplay(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "插件跳转异常", "fail");  //投放进入播放页失败收集
				HashMap<String, String> details = new HashMap<>();
				details.put("Exception", "Exception log:" + e);
				MonitorUtil.reportCustomErr("首次进入app，投放接口返回200，但插件跳转异常", "toufang", details);
				// The provider cast and call sit in their own try, so a missing provider is
				// reported as a second failure instead of propagating.
				try {
					IPlayerProvider mPlayerProvider = (IPlayerProvider) Router.getInstance().getProvider("/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl");
					mPlayerProvider.gotoPlayPage(Integer.parseInt(bean.shortplay_id), Integer.parseInt(bean.episode.order), i.getExtras());
					toufangStart = true;
					postTouFangStart();
				} catch (Exception ex) {
					openplay(hoistBean.shortplay_id, hoistBean.shortplay_name, hoistBean.episode.id, hoistBean.episode.order, "路由跳转异常", "fail");  //投放进入播放页失败收集
					details.put("Exception", "Exception log:" + ex);
					MonitorUtil.reportCustomErr("首次进入app，投放接口返回200，但路由跳转异常", "toufang", details);
				}
			}
		}
		// Cleared on every route, including after both launch attempts failed.
		hoistBean = null;
		LOG.e("dakaitime 准备打开视频页=" + (System.currentTimeMillis() - applicationTime));
	}

	public static void postTouFangStart() {
		LiveDataBus.get().with("key_toufang_start", String.class).postValue("key_toufang_start");
	}

	/**
	 * Replays events queued while the user had no name: each entry's "eventName" is read and
	 * removed so the remaining fields form the event's properties.
	 */
	public static void getVisitorId(){
		List<JSONObject> toufangEventList = HoistManager.toufangEventList;
		if(toufangEventList != null && toufangEventList.size() > 0) {
			for (int i = 0; i < HoistManager.toufangEventList.size(); i++) {
				try {
					// A malformed entry is skipped with its stack trace printed; the loop goes on
					// with the others.
					String event = HoistManager.toufangEventList.get(i).getString("eventName");
					HoistManager.toufangEventList.get(i).remove("eventName");
					SensorEventUtil.trackEvent(event, HoistManager.toufangEventList.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			SensorDataManager.sendSensorDataNow();
		}
	}

	/**
	 * Reports the outcome of handling the server response under the TASK_TOUFANG_TOUFANGSTART
	 * event name.
	 */
	public static void toufangstart(String id, String name, String eid, String epid, String reason, String isSuccess) {
		eventReport(HoistConstant.TASK_TOUFANG_TOUFANGSTART, id, name, eid, epid, reason, isSuccess);
	}

	public static void openplay(String id, String name, String eid, String epid, String reason, String isSuccess) {
		eventReport(HoistConstant.TASK_TOUFANG_OPENPLAY, id, name, eid, epid, reason, isSuccess);
	}

	private void getplay(String id, String name, String eid, String epid, String reason, String isSuccess) {
		eventReport(HoistConstant.TASK_TOUFANG_GETPLAY, id, name, eid, epid, reason, isSuccess);
	}

	private void startplay(String id, String name, String eid, String epid, String reason, String isSuccess) {
		eventReport(HoistConstant.TASK_TOUFANG_STARTPLAY, id, name, eid, epid, reason, isSuccess);
	}

	private void fistframeplay(String id, String name, String eid, String epid, String reason, String isSuccess) {
		eventReport(HoistConstant.TASK_TOUFANG_FISTFRAMEPLAY, id, name, eid, epid, reason, isSuccess);
	}

	/**
	 * Builds one flat JSON event in which every empty name or id argument is omitted; key00
	 * becomes err_msg and key01 becomes req_result, both also omitted when empty.
	 */
	public static void eventReport(String taskName,
								   String duanjuId,
								   String duanjuName,
								   String jujiId,
								   String jujiName,
								   String key00,
								   String key01) {
		try {
			JSONObject params = new JSONObject();
			if (!TextUtils.isEmpty(duanjuId))
				params.put("duanju_id", duanjuId);
			if (!TextUtils.isEmpty(duanjuName))
				params.put("duanju_name", duanjuName);
			if (!TextUtils.isEmpty(jujiId))
				params.put("juji_id", jujiId);
			if (!TextUtils.isEmpty(jujiName))
				params.put("juji_name", jujiName);
			// Elapsed time is measured from applicationTime at the moment of reporting, for
			// example 1500 ms when it was set 1.5 s earlier.
			params.put("launch_time", applicationTime);
			params.put("connsum_usetime", System.currentTimeMillis() - applicationTime);
			if (!TextUtils.isEmpty(key01))
				params.put("req_result", key01);
			if (!TextUtils.isEmpty(key00))
				params.put("err_msg", key00);
			params.put("tracking_type", "toufang");
			params.put("page", "");
			params.put("page_type", "");
			params.put("from_page", "");
			params.put("from_page_type", "");
			// 未登录时缓存事件，以便之后补报
			if (TextUtils.isEmpty(ZYLoginUtil.getUserName())){
				JSONObject eventName = new JSONObject();
				eventName.put("eventName", taskName);
				Iterator<String> iterator = params.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					eventName.put(key, params.get(key));
				}
				toufangEventList.add(eventName);
			}
			// The event is sent immediately rather than waiting for a batch; any exception along
			// the way is only logged.
			SensorEventUtil.trackEvent(taskName, params);
			SensorDataManager.sendSensorDataNow();
		} catch (Exception e) {
			LOG.E("DeliveryManager", e.getMessage());
		}
	}

	/**
	 * Queued entries should carry an "eventName" key, because getVisitorId reads it to resend
	 * them.
	 */
	public static void toufangEventBuchang(JSONObject params){
		toufangEventList.add(params);
	}

	/**
	 * Appended to URL.URL_BASE_PHP for the request, and also used on its own as the path in the
	 * signature headers.
	 */
	public static String PATH_BASE_URL = "/bookstore/short_play/ad/info";

}
