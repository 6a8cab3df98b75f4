/*
 * Forwards cancel() to the wrapped HttpChannel and does nothing when the channel is null.
 */
package com.torbedor.network.net;

import androidx.annotation.Nullable;

public class HttpCancelable implements Cancelable {

	@Nullable
	public HttpChannel channel;

	public HttpCancelable(@Nullable HttpChannel channel) {
		this.channel = channel;
	}

	@Override
	public void cancel() {
		if (channel != null) {
			channel.cancel();
		}
	}
}
