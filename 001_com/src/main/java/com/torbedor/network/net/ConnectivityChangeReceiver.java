/*
 * Broadcast receiver that runs three steps in a fixed order on each broadcast, inside one try
 * block, so any Throwable is logged and not thrown out of onReceive.
 */
package com.torbedor.network.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.network.NetWorkUtil;
import com.torbedor.utils.LOG;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// 执行原有修改
			onOldReceive(context, intent);
			
			internalOnReceive(context, intent);
			
			//处理批量下载
			batchDownloadOnReceive(context, intent);

		}catch(Throwable e){
			LOG.e(e);
		}
	}
	
	private void internalOnReceive(Context context, Intent intent) {
		
		if(!isTraffic()){
			return;
		}
		
		if (isPlayRemoteMedia()) {
			return;
		}
		if (isPlayAlbumMedia()) {
			return;
		}
	}

	private boolean isPlayAlbumMedia() {
		boolean flag = false;
		return flag;
	}

	private boolean isPlayRemoteMedia() {
		boolean flag = false;
		return flag;
	}

	private boolean isTraffic() {
		boolean flag = false;
		int type = NetWorkUtil.getNetType();
		// True only when NetWorkUtil.getNetType returns neither -1 nor 3; for example, a type of 1
		// gives true.
		if (type != -1 && type != 3) {
			flag = true;
		}
		return flag;
	}

	private void batchDownloadOnReceive(Context context, Intent intent) {
	}

	private void onOldReceive(Context context, Intent intent) {
	}

}
