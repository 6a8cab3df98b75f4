/*
 * Issues HTTP requests through the base channel with a file cache keyed by URL. A request-type bit
 * mask, usually taken from CacheMode, decides whether a cached copy is read, whether the network
 * is called and whether the response is saved. commonCacheStrategy builds mCacheKey and opens
 * mCache. ProxyHttpEventListener, wrapped around every listener set on the channel, forwards each
 * event, then saves finished responses under that key or closes the cache on error. Request urls
 * pass through DnsManager.getFixedUrl, and transformUrl applies Utils.transformUrl unless the
 * ignore flag is set.
 */
package com.torbedor.network.net;

import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.ILog;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.network.dns.DnsManager;
import com.torbedor.utils.LOG;

@Deprecated
public class HttpChannel extends AbsHttpChannel {

	public static final int GET_URL_USE_CACHE = 0x1;//使用缓存
	public static final int GET_URL_REQUEST = 0x2;//接口请求

	public static final int GET_URL_CACHE_INVALID_REQUEST = 0x4;//缓存失效时接口请求
	public static final int GET_URL_SAVE_CACHE = 0x8;//保存缓存

	/**
	 * Opened per request by commonCacheStrategy, or by the proxy when it saves; null until then.
	 */
	public ICacheFile mCache;
	/**
	 * Bit mask from the last cached-request call; the proxy checks its GET_URL_SAVE_CACHE bit when
	 * a response finishes.
	 */
	public int mRequestUrlType = 0;
	/**
	 * The proxy saves under whatever key the most recent cached-request call set.
	 */
	public String mCacheKey = "";
	public OnHttpCacheAvailableListener mHttpCacheAvailableListener;

	public boolean mIsIgnoreHttpsConf = false;

	public ProxyHttpEventListener mProxyHttpEventListener = new ProxyHttpEventListener();

	public enum CacheMode {

		CACHE_THEN_NET, // 缓存优先, =11

		CACHE_ELSE_NET, // 有缓存用缓存,没有缓存取接口, =13

		CACHE_ONLE, // 只读缓存,没有缓存不会取接口, =1

		NET_ONLY; // 只读接口,不读缓存, =10

		public int getRequstType() {
			// For example, CACHE_ELSE_NET reads the cache and calls the network only when no
			// usable copy was found. NET_ONLY skips the read but still calls the network and saves
			// the response.
			switch (this) {
			case CACHE_ONLE:
				return GET_URL_USE_CACHE;
			case CACHE_ELSE_NET:
				return GET_URL_USE_CACHE | //
						GET_URL_SAVE_CACHE |//
						GET_URL_CACHE_INVALID_REQUEST; //13

			case NET_ONLY:
				return GET_URL_SAVE_CACHE | GET_URL_REQUEST;
			default:
				return GET_URL_USE_CACHE | GET_URL_SAVE_CACHE | GET_URL_REQUEST;//11
			}
		}

	}

	/**
	 * 按请求类型读取缓存，返回是否已有可用缓存
	 * 
	 * @param type
	 *            在HttpChannel中定义
	 * @param gmtValue
	 */
	private boolean commonCacheStrategy(String url, int type, int gmtValue,
			String cacheSuffix) {
		mCacheKey = toConversion(url) + gmtValue + cacheSuffix;
		boolean isUse = true;
		boolean isRead = false;
		// Without USE_CACHE this returns false and clears mCache so it is reopened for this key.
		if ((type & GET_URL_USE_CACHE) == GET_URL_USE_CACHE) {
			mCache = new JSONCacheFile(mCacheKey);
			String data = mCache.load();
			// An empty or missing cached string counts as no cache, so isRead stays false.
			if (!TextUtils.isEmpty(data)) {// 先使用缓存
				// With no availability listener, every non-empty cache is accepted; a rejected one
				// is deleted so the next read misses it.
				if (mHttpCacheAvailableListener != null
						&& !mHttpCacheAvailableListener
								.isCacheAvailable(data)) {// 缓存不可用
					isUse = false;
				}
				if (!isUse) {
					mCache.delete();
				}
				isRead = isUse;
			}
		} else {
			mCache = null;
		}
		return isRead;
	}

	public long getCacheTime() {
		// Returns 0 when this request did not open a cache file.
		return mCache != null ? mCache.getLastModifyTime() : 0;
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
				LOG.E(tag, msg, null);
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

	/**
	 * 以GET的方式请求url
	 * 
	 * @param url
	 * @param type
	 */
	public void getUrlByteArray(String url, int type, int gmtValue) {
		mRequestUrlType = type;
		boolean isRead = commonCacheStrategy(url, type, gmtValue, "");
		// The network call runs when GET_URL_REQUEST is set, or when GET_URL_CACHE_INVALID_REQUEST
		// is set and no usable cache was read, so a type of 1 alone never calls the network.
		if ((type & GET_URL_REQUEST) == GET_URL_REQUEST
				|| (((type & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST) && !isRead)) {
			getUrlByteArray(url);
		}
	}

	@Override
	public void getUrlByteArray(String url) {
		super.getUrlByteArray(DnsManager.getInstance().getFixedUrl(url));
	}

	@Override
	public void getUrlByteArray(String url, byte[] post) {
		super.getUrlByteArray(DnsManager.getInstance().getFixedUrl(url), post);
	}

	@Override
	public void getUrlFilePost(String url, byte[] post, String filepath) {
		super.getUrlFilePost(DnsManager.getInstance().getFixedUrl(url), post,
				filepath);
	}

	@Override
	public void getUrlHead(String url) {
		super.getUrlHead(DnsManager.getInstance().getFixedUrl(url));
	}

	/**
	 * 以GET的方式 在子线程中 请求url
	 * 
	 * @param url
	 * @param type
	 *            在HttpChannel中定义
	 * @param gmtValue
	 */
	public void getUrlString(String url, int type, int gmtValue) {
		mRequestUrlType = type;
		boolean isRead = commonCacheStrategy(url, type, gmtValue, "");
		if ((type & GET_URL_REQUEST) == GET_URL_REQUEST
				|| (((type & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST) && !isRead)) {
			getUrlString(url);
		}
	}

	@Override
	public void getUrlString(String url) {
		super.getUrlString(DnsManager.getInstance().getFixedUrl(url));
	}

	@Override
	public void getUrlString(String url, byte[] post) {
		super.getUrlString(DnsManager.getInstance().getFixedUrl(url), post);
	}

	/**
	 * 以POST的方式 在子线程中请求url
	 * 
	 * @param url
	 * @param post
	 * @param type
	 *            在HttpChannel中定义
	 * @param gmtValue
	 */
	public void getUrlString(String url, byte[] post, int type, int gmtValue) {
		mRequestUrlType = type;
		// The POST body, decoded with the platform default charset, is appended to the key so
		// different bodies are cached separately; post must not be null.
		boolean isRead = commonCacheStrategy(url, type, gmtValue,
				new String(post));
		if ((type & GET_URL_REQUEST) == GET_URL_REQUEST
				|| (((type & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST) && !isRead)) {
			getUrlString(url, post);
		}
	}

	@Override
	public void getUrlStringSync(String url, byte[] post) {
		super.getUrlStringSync(DnsManager.getInstance().getFixedUrl(url), post);
	}

	/**
	 * 是否忽略https配置
	 * 
	 * @param ignoreWhiteCfg
	 *            为true时不转换url
	 */
	public void isIgnoreHttpsConf(boolean ignoreWhiteCfg) {
		mIsIgnoreHttpsConf = ignoreWhiteCfg;
	}

	public void setOnHttpCacheAvailableListener(
			OnHttpCacheAvailableListener listener) {
		mHttpCacheAvailableListener = listener;
	}

	@Override
	public void setOnHttpEventListener(OnHttpEventListener listener) {
		// Every listener, including the one HttpJsonChannel installs through super, is wrapped by
		// the same proxy, so cache saving happens whichever listener the caller set.
		mProxyHttpEventListener.setOriginalHttpEvent(listener);
		super.setOnHttpEventListener(mProxyHttpEventListener);
	}

	public class ProxyHttpEventListener implements OnHttpEventListener {

		public OnHttpEventListener mListener;

		public void setOriginalHttpEvent(OnHttpEventListener httpEventListener) {
			this.mListener = httpEventListener;
		}

		@Override
		public void onHttpEvent(AbsHttpChannel channel, int what, Object obj) {
			if (mListener != null) {
				// The caller's listener sees the event before the cache is written, and nothing is
				// cached when no listener is set.
				mListener.onHttpEvent(channel, what, obj);

				// Cache errors are logged and swallowed here; exceptions thrown by the caller's
				// listener above are not caught by this block.
				try {

					// Finished string and byte events are saved only when the last request type
					// carried GET_URL_SAVE_CACHE; bytes are decoded as UTF-8 first.
					if ((what == AbsHttpChannel.EVENT_ON_FINISH_STRING || what == AbsHttpChannel.EVENT_ON_FINISH_BYTES)
							&& (mRequestUrlType & GET_URL_SAVE_CACHE) == GET_URL_SAVE_CACHE) {
						// 更新缓存
						if (mCache == null) {
							mCache = new JSONCacheFile(mCacheKey);
						}
						if (obj instanceof String) {
							mCache.save((String) obj);
						} else if (obj instanceof byte[]) {
							try {
								String str = new String((byte[])obj, "UTF-8");
								mCache.save(str);
							} catch (Throwable e) {
								LOG.e(e);
							}
						}
					} else if (what == AbsHttpChannel.EVENT_ON_ERROR && mCache != null) {
						mCache.close();
					}
				} catch (Throwable e) {
					LOG.e(e);
				}
			}
		}
	}

	/**
	 * 去掉用户及签名相关参数，生成缓存key
	 * 
	 * @param url
	 *            -处理前
	 * @return -处理完成
	 */
	public String toConversion(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			int position = url.indexOf("?");
			int len = url.length();
			// Without a '?', indexOf gives -1, substring throws, and the catch returns the url
			// unchanged.
			sb.append(url.substring(0, position));
			sb.append("?");
			if (position > 0) {
				String[] str = url.substring(position + 1, len).split("&");// 将参数段截出
				for (String string : str) {
					if (!string.startsWith("usr") && !string.startsWith("rgt")
							&& !string.startsWith("zysid")
							&& !string.startsWith("zyeid")
							&& !string.startsWith("p1=")
							&& !string.startsWith("p3=")
							&& !string.startsWith("p21=")
							&& !string.startsWith("timestamp=")
							&& !string.startsWith("sign=")
							&& !string.startsWith("zysign=")) {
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

	@Override
	public String transformUrl(String url) {
		// Returns the url untouched after isIgnoreHttpsConf(true) was called.
		return mIsIgnoreHttpsConf ? url : Utils.transformUrl(url);
	}
}
