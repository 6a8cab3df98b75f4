/*
 * Parses responses that come in a JSON envelope of code, msg and body, and delivers the result on
 * the main thread. The constructor registers its listener through HttpChannel's setter, so the
 * cache proxy still wraps it. For event 5 with string data, code 0 builds an HttpJsonResponse from
 * the subclass's parseBody result. That response passes through the listener's onSuccessOnThread
 * on the delivering thread, then onSuccess is posted; any other code posts onFail. Event 0 posts
 * onFail, and every other event is reposted unchanged.
 */
package com.torbedor.network.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpJsonChannel<T> extends HttpChannel {
	public static final String TAG = "HttpJsonChannel";

	public IHttpJsonEventListener<T> mListener;

	public Handler mHandler;

	public HttpJsonChannel() {
		// Bound to the main looper, so every callback to mListener runs on the main thread
		// whichever thread delivered the event.
		mHandler = new Handler(Looper.getMainLooper());
		super.setOnHttpEventListener(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(AbsHttpChannel channel, int what, Object data) {
				if (mListener == null) {
					return;
				}
				if (5 == what && data instanceof String) {
					try {
						JSONObject jsonObject = new JSONObject((String) data);
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						if (0 == code) {
							String body = jsonObject.getString("body");
							HttpJsonResponse<T> res = new HttpJsonResponse<T>();
							res.code = code;
							res.msg = msg;
							res.body = parseBody(body);
							// Whatever onSuccessOnThread returns, including null, is what
							// onSuccess receives.
							onSuccess(onSuccessOnThread(res));
						} else {
							onFail(code, msg);
						}
					} catch (JSONException e) {
						// Malformed JSON, a missing code, msg or body field, or a JSONException
						// from parseBody all report code -9999.
						onFail(-9999, "invalid json" + e.getMessage());
					}
				} else if (0 == what) {
					onFail(what, "EVENT_ON_ERROR");
				} else {
					onHttpJsonEvent(channel, what, data);
				}
			}
		});
	}

	public void setOnHttpJsonEventListener(IHttpJsonEventListener<T> listener) {
		mListener = listener;
	}

	public abstract T parseBody(String body) throws JSONException;

	@Override
	public void getUrlString(String url) {
		// Empty or null urls are ignored without any callback.
		if (!TextUtils.isEmpty(url)) {
			super.getUrlString(url);
		}
	}

	@Override
	public void getUrlString(String url, byte[] post) {
		if (!TextUtils.isEmpty(url)) {
			super.getUrlString(url, post);
		}
	}

	private void onSuccess(final HttpJsonResponse<T> resoult) {
		// Checks for a listener before posting; the Runnable reads mListener again when it runs on
		// the main thread.
		if (mListener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onSuccess(resoult);
			}
		});
	}

	private void onFail(final int errorCode, final String msg) {
		if (mListener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onFail(errorCode, msg);
			}
		});
	}

	private void onHttpJsonEvent(final AbsHttpChannel channel, final int eventType, final Object data) {
		if (mListener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onHttpEvent(channel, eventType, data);
			}
		});
	}

	/**
	 * Runs on the thread that delivered the HTTP event, not on the main thread; returns null when
	 * no listener is set.
	 */
	private HttpJsonResponse<T> onSuccessOnThread(HttpJsonResponse<T> res) {
		if (mListener != null) {
			return mListener.onSuccessOnThread(res);
		} else {
			return null;
		}
	}
}
