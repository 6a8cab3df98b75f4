/*
 * Maps RePlugin's three fixed plugin process slots to indexes, process names and provider
 * authorities, all filled once in the static block.
 */
package app.process;

import android.util.SparseArray;

import com.qihoo360.replugin.base.IPC;
import com.qihoo360.replugin.component.provider.PluginPitProviderBase;

import java.util.HashMap;
import java.util.Map;

// 进程索引映射
public class ProcessIndex {
    public static final int BASE_PROCESS_INDEX = -100;
    public static final int PROCESS_COUNT = 3;

    public static final Map<String, Integer> PROCESS_INDEX_MAP = new HashMap<String, Integer>();
    public static final Map<String, String> PROCESS_NAME_MAP = new HashMap<String, String>();
    public static final SparseArray<String> PROCESS_AUTHORITY_MAP = new SparseArray<String>();
    public static final String PROCESS_SUFFIX = ":p";
    public static final String PROCESS_SHORT_SUFFIX = "p";

    static {
        for (int i = 0; i < PROCESS_COUNT; i++) {
            // For i = 0 this maps ":p0" to -100, "$p0" to the package name plus ":p0", and -100 to
            // the pit-provider authority prefix plus "0".
            PROCESS_INDEX_MAP.put(PROCESS_SUFFIX + i, BASE_PROCESS_INDEX + i);
            PROCESS_NAME_MAP.put("$p" + i, IPC.getPackageName() + PROCESS_SUFFIX + i);
            PROCESS_AUTHORITY_MAP.put(BASE_PROCESS_INDEX + i, PluginPitProviderBase.AUTHORITY_PREFIX + i);
        }
    }

    /**
     * Returns the lowercased text from the first colon on, so "app:P1" gives ":p1"; a name with no
     * colon comes back unchanged and not lowercased.
     */
    public static String getProcessSuffix(String processName) {
        int index = processName.indexOf(':');
        if (index < 0) return processName;
        String process = processName.toLowerCase();
        return process.substring(index);
    }

    public static boolean isPluginProcessIndex(int index) {
        // True only for -100, -99 and -98.
        boolean res = index >= BASE_PROCESS_INDEX && index < (BASE_PROCESS_INDEX + PROCESS_COUNT);
        return res;
    }
}
