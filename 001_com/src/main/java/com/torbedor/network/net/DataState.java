/*
 * Tracks whether data is loading and the request in flight; cancelling the state cancels that
 * request through its HttpCancelable when one is set.
 */
package com.torbedor.network.net;

import androidx.annotation.Nullable;

public class DataState implements Cancelable {
	public boolean loading = false;//是否正在加载数据
	@Nullable
	public HttpCancelable cancelable;
	public DataState() {
		
	}

	@Override
	public void cancel() {
		if (cancelable != null) {
			cancelable.cancel();
		}
	}
}
