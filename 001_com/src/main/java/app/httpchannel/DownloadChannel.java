package app.httpchannel;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.INetWork;

/**
 * The channel the video cache downloads chunks and asks content lengths with; it checks the
 * network through the INetWork it is given.
 */
public class DownloadChannel extends AbsHttpChannel {
    public final INetWork netWork;

    public DownloadChannel(INetWork netWork) {
        this.netWork = netWork;
    }

    @Override
    public INetWork getNetWorkHandler() {
        return netWork;
    }
}
