package app.plugin.data;

import com.qihoo360.replugin.model.PluginInfo;
import com.torbedor.utils.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The installed plugins as the update check posts them: a JSON array of {name, version}, UTF-8.
 */
public class PluginDataEncoder {
    public static final String TAG = "PluginDataEncoder";

    /**
     * Null when there is no list or it cannot be written.
     */
    public static byte[] encode(List<PluginInfo> plugins) {
        if (plugins == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (PluginInfo plugin : plugins) {
                if (plugin == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("name", plugin.getName());
                item.put("version", plugin.getVersion());
                array.put(item);
            }
            return array.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.E(TAG, "encode: " + e);
            return null;
        }
    }
}
