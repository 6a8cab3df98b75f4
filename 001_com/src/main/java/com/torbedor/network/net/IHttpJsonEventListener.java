package com.torbedor.network.net;

import com.torbedor.net.OnHttpEventListener;

/**
 * onSuccessOnThread runs off the main thread, and its return value is what onSuccess later
 * receives on the main thread.
 */
public interface IHttpJsonEventListener<T> extends OnHttpEventListener {

	/**
	 * 请求成功
	 *
	 * @param t
	 */
	void onSuccess(HttpJsonResponse<T> t);

	/**
	 * 请求成功
	 *
	 * @param t
	 */
	HttpJsonResponse<T> onSuccessOnThread(HttpJsonResponse<T> t);

	/**
	 * 请求失败
	 *
	 * @param code
	 * @param reason
	 */
	void onFail(int code, String reason);
}
