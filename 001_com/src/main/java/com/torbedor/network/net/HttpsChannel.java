/*
 * Sends POST requests through AbsHttpsChannel with an optional file cache. onPost builds a key
 * from the stripped url, gmtValue and parameters, replays a non-empty cached copy to the listener
 * as event 12, then always sends the request. ProxyHttpsEventListener sits between the base
 * channel and the caller's listener. It forwards each event, then, while mIsUseCahce is set, saves
 * finished strings or closes the cache on error.
 */
package com.torbedor.network.net;

import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.ILog;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.utils.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Deprecated
public final class HttpsChannel extends AbsHttpsChannel {

	public boolean mIsUseCahce = false;
	public ProxyHttpsEventListener mProxyHttpEventListener;
	public ICacheFile mCache;

	public HttpsChannel(OnHttpsEventListener eventListener) {
		// The superclass first registers eventListener directly; the next lines replace it with
		// the proxy that wraps it, so events reach the caller only through the proxy.
		super(eventListener);
		mProxyHttpEventListener = new ProxyHttpsEventListener();
		mProxyHttpEventListener.setOriginalHttpEvent(eventListener);
		setOnHttpsEventListener(mProxyHttpEventListener);
	}

	@Override
	public ILog getLogHandler() {
		return new ILog() {

			@Override
			public void I(String tag, String msg) {
				LOG.I(tag, msg);
			}

			@Override
			public void E(String tag, String msg) {
				LOG.E(tag, msg);
			}
		};
	}

	@Override
	public INetWork getNetWorkHandler() {
		return new INetWork() {

			@Override
			public int getNetWorkType() {
				return NetWorkUtil.getNetType();
			}
		};
	}

	public void onPost(String url, HashMap<String, String> parms, boolean useCache, int gmtValue) {
		// Stays set for later events, so the proxy's save and close follow the last onPost call.
		mIsUseCahce = useCache;
		if (mIsUseCahce) {
			String cacheKey = toConversion(url) + gmtValue + getParamsString(parms);
			mCache = new JSONCacheFile(cacheKey);
			if (mCache.exists()) {
				// 先使用缓存
				String data = mCache.load();
				if (!TextUtils.isEmpty(data)) {
					// Delivered before the network request starts, so with useCache the listener
					// may see the cached data first and the live response after it.
					mProxyHttpEventListener.onHttpEvent(12, data);
				}
			}
		}
		// The request is sent even when a cached copy was delivered.
		super.onPost(url, parms);
	}

	public class ProxyHttpsEventListener implements OnHttpsEventListener {

		public OnHttpsEventListener mListener;

		public void setOriginalHttpEvent(OnHttpsEventListener httpEventListener) {
			mListener = httpEventListener;
		}

		@Override
		public void onHttpEvent(int what, Object obj) {
			if (mListener != null) {
				mListener.onHttpEvent(what, obj);
				// Only string results are saved, and the save happens after the caller's listener
				// has run.
				if (mIsUseCahce && what == AbsHttpChannel.EVENT_ON_FINISH_STRING && mCache != null) {
					// 更新缓存
					if (obj instanceof String) {
						mCache.save((String) obj);
					}
				} else if (mIsUseCahce && what == AbsHttpChannel.EVENT_ON_ERROR && mCache != null) {
					mCache.close();
				}
			}
		}

	}

	/**
	 * 去掉用户相关参数，生成缓存key
	 * 
	 * @param url
	 *            -处理前
	 * @return -处理完成
	 */
	private String toConversion(String url) {
		// Unlike HttpChannel.toConversion, timestamp, sign and zysign parameters stay in the key;
		// without a '?' the url is returned unchanged through the catch.
		StringBuilder sb = new StringBuilder();
		try {
			int position = url.indexOf("?");
			int len = url.length();
			sb.append(url.substring(0, position));
			sb.append("?");
			if (position > 0) {
				String[] str = url.substring(position + 1, len).split("&");// 将参数段截出
				for (String string : str) {
					if (!string.startsWith("usr") && !string.startsWith("rgt") && !string.startsWith("zysid")
							&& !string.startsWith("zyeid") && !string.startsWith("p1=") && !string.startsWith("p3=")
							&& !string.startsWith("p21=")) {
						sb.append(string).append("&");
					}
				}
			}

		} catch (Exception e) {
			sb.delete(0, sb.length());
			sb.append(url);
		}
		return sb.toString();
	}

	private String getParamsString(Map<String, String> paramsMap) {
		// Concatenates each key and value with no separator, in the map's iteration order; for
		// example, {id=2} gives "id2", and a null or empty map gives "".
		if (paramsMap != null && paramsMap.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<?> coll = paramsMap.entrySet();
			Iterator<?> it = coll.iterator();
			Map.Entry<String, String> entry = null;
			while (it.hasNext()) {
				entry = (Map.Entry<String, String>) it.next();
				sb.append(entry.getKey() + entry.getValue());
			}
			return sb.toString();
		}
		return "";
	}

	@Override
	public String transformUrl(String url) {
		// Always applies Utils.transformUrl; unlike HttpChannel, there is no ignore flag here.
		return Utils.transformUrl(url);
	}
}
