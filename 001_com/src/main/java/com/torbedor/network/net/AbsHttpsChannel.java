/*
 * Adapts the base HTTP channel to a two-argument HTTPS event listener. Each POST helper routes its
 * url through DnsManager.getFixedUrl before handing it to the base class's request methods. The
 * constructor first fetches the subclass's log handler, then registers the listener.
 */
package com.torbedor.network.net;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.network.dns.DnsManager;

import java.util.Map;

@Deprecated
public abstract class AbsHttpsChannel extends AbsHttpChannel {
	public OnHttpsEventListener mOnHttpsEventListener;
	public static final String LOG_TAG = "httpschannel";
	
	public AbsHttpsChannel(OnHttpsEventListener eventListener) {
		// getLogHandler is called from the constructor, so a subclass override runs before that
		// subclass's own fields are initialised.
		mLog = getLogHandler();
		setOnHttpsEventListener(eventListener);
	}
	
	public void onPost(String url, Map<String, String> parms) {
		getUrlString(DnsManager.getInstance().getFixedUrl(url), parms);
	}
	
	public void onPostByFormData(String url, Map<String, String> properties, Map<String, String> params) {
		String fixedUrl = DnsManager.getInstance().getFixedUrl(url);
		// Request properties are set before the request starts so they apply to it.
		setRequestProperty(properties);
		getUrlString(fixedUrl, params);
	}
	
	public void onPostImageFile(String url, String filePath, Map<String, String> parms) {
		// Defaults the gzip flag to true.
		getUrlFilePost(DnsManager.getInstance().getFixedUrl(url), parms, filePath, true);
	}
	
	public void onPostImageFile(String url, String filePath, Map<String, String> parms, boolean isGzip) {
		getUrlFilePost(DnsManager.getInstance().getFixedUrl(url), parms, filePath, isGzip);
	}
	
	public void onPostSync(String url, Map<String, String> parms) {
		getUrlStringSync(DnsManager.getInstance().getFixedUrl(url), parms);
	}
	
	public void setOnHttpsEventListener(OnHttpsEventListener httpsEventListener) {
		mOnHttpsEventListener = httpsEventListener;
		// The adapter reads mOnHttpsEventListener when each event arrives and drops the channel
		// argument, so a later call retargets events without registering a new adapter with the
		// base class.
		setOnHttpEventListener(new OnHttpEventListener() {
				
			@Override
			public void onHttpEvent(AbsHttpChannel channel, int what, Object obj) {
				mOnHttpsEventListener.onHttpEvent(what, obj);
			}
		});
	}
}
