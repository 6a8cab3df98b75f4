/*
 * Adapter for IHttpJsonEventListener that ignores other HTTP events and passes successful
 * responses through unchanged, so subclasses need to supply only onSuccess and onFail.
 */
package com.torbedor.network.net;

import com.torbedor.net.AbsHttpChannel;

public abstract class HttpJsonListener<T> implements IHttpJsonEventListener<T> {

	@Override
	public void onHttpEvent(AbsHttpChannel channel, int eventType, Object data) {
	}

	@Override
	public HttpJsonResponse<T> onSuccessOnThread(HttpJsonResponse<T> res) {
		return res;
	}
}
