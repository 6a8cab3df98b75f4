/*
 * Static fallbacks for IStrategyStateSupplier callbacks, each of which ignores the supplier
 * argument.
 */
package app.strategy;

import com.bytedance.vcloud.strategy.IStrategyStateSupplier;

/**
 * IStrategyStateSupplier 默认方法的实现。
 */
public final class StrategyDefaults {

    public static String defaultSelectBitrateJsonString(IStrategyStateSupplier supplier,
                                                        String unPlayInfoJsonString,
                                                        String playInfoJsonString,
                                                        int bitrate) {
        // No bitrate selection JSON is produced; an empty string is returned for any input.
        return "";
    }

    public static String defaultOnBeforeSelect(IStrategyStateSupplier supplier,
                                               String unPlayMeta,
                                               String playMeta,
                                               int selectType,
                                               Object selectedVideo) {
        // Passes the played-item metadata through unchanged and ignores the other arguments.
        return playMeta;
    }

    public static String defaultOnAfterSelect(IStrategyStateSupplier supplier,
                                              String unPlayMeta,
                                              String playMeta,
                                              int selectType,
                                              Object selectedVideo) {
        // The same pass-through as the before-select default, applied after selection.
        return playMeta;
    }
}
