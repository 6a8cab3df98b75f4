/*
 * Holds the editable values of the debug config screen and writes them back on commit or reset.
 * The constructor seeds them from AppConfig and from DgMkConfig, with built-in defaults. The
 * environment goes to SPHelperTemp and the other values to DgMkConfig. The AppConfig statics are
 * also set, so code in this process reads the new values.
 */
package config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.base.mvp.presenter.FragmentPresenter;
import com.torbedor.network.URL;
import com.torbedor.shortplay.dg.DgConfigFragment;
import com.torbedor.shortplay.dg.DgMkConfig;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.db.SPHelperTemp;

/**
 * Keeps the choices of the debug config screen and stores them on commit. The channel is also
 * written where Device.getSavedChannel reads it; everything takes effect on the next start.
 */
public class DgConfigPresenter extends FragmentPresenter<DgConfigFragment> {

    public int urlType;
    public int checkTopicStatus;
    public boolean jumpBindPhone;
    public String phpBase;
    public String channel;
    public String innerVersion;

    public DgConfigPresenter(DgConfigFragment fragment) {
        super(fragment);
        urlType = AppConfig.dgValue;
        checkTopicStatus = AppConfig.checkTopicStatus;
        jumpBindPhone = AppConfig.jumpBindPhone;
        // Each text field falls back to the built-in URL, channel or version when DgMkConfig holds
        // nothing for it.
        phpBase = DgMkConfig.getString(AppConfig.KEY_HOST, URL.URL_BASE_PHP);
        channel = DgMkConfig.getString(AppConfig.KEY_CHANNEL, Device.CUSTOMER_ID);
        innerVersion = DgMkConfig.getString(AppConfig.KEY_INNER_VERSION, APPUtil.INNER_VERSION_CODE);
    }

    /**
     * Stores the environment and switches plus each non-empty text field.
     */
    public void commitConfig(String channel, String innerVersion, String host) {
        SPHelperTemp.getInstance().setInt(AppConfig.KEY_URL_TYPE, urlType);
        DgMkConfig.setInt(AppConfig.KEY_CHECK_TOPIC_STATUS, checkTopicStatus);
        DgMkConfig.setBoolean(AppConfig.KEY_JUMP_BIND_PHONE, jumpBindPhone);
        // An empty text field leaves both the stored value and the field unchanged.
        if (!TextUtils.isEmpty(channel)) {
            this.channel = channel;
            DgMkConfig.setString(AppConfig.KEY_CHANNEL, channel);
            // apply() writes the channel to that file in the background, without waiting.
            channelPreferences().edit().putString(Device.KEY_CHANNEL, channel).apply();
        }
        if (!TextUtils.isEmpty(innerVersion)) {
            this.innerVersion = innerVersion;
            DgMkConfig.setString(AppConfig.KEY_INNER_VERSION, innerVersion);
        }
        if (!TextUtils.isEmpty(host)) {
            phpBase = host;
            DgMkConfig.setString(AppConfig.KEY_HOST, host);
        }
        // The AppConfig statics are read only once, at class load, so they are set here by hand;
        // otherwise they would keep the old values.
        AppConfig.dgValue = urlType;
        AppConfig.checkTopicStatus = checkTopicStatus;
        AppConfig.jumpBindPhone = jumpBindPhone;
    }

    /**
     * Back to the formal environment and the built-in channel, version and host.
     */
    public void resetConfig() {
        urlType = AppConfig.DEFAULT_URL_TYPE;
        checkTopicStatus = AppConfig.DEFAULT_URL_TYPE;
        jumpBindPhone = false;
        SPHelperTemp.getInstance().setInt(AppConfig.KEY_URL_TYPE, urlType);
        // Clearing DgMkConfig drops the switch, channel, version and host, so later reads get
        // their defaults. The environment is kept in SPHelperTemp, so it is written back to 3
        // separately.
        DgMkConfig.clear();
        channelPreferences().edit().remove(Device.KEY_CHANNEL).apply();
        phpBase = URL.URL_BASE_PHP;
        channel = Device.CUSTOMER_ID;
        innerVersion = APPUtil.INNER_VERSION_CODE;
        AppConfig.dgValue = urlType;
        AppConfig.checkTopicStatus = checkTopicStatus;
        AppConfig.jumpBindPhone = jumpBindPhone;
    }

    /**
     * Mode 0 is MODE_PRIVATE, and the file is the one named by Device.SP_NAME.
     */
    private static SharedPreferences channelPreferences() {
        return ContextUtils.getContext().getSharedPreferences(Device.SP_NAME, 0);
    }
}
