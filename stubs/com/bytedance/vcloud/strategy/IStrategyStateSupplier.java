// Stand-in for the VOD strategy center's state supplier: JSON hooks the strategy calls around bitrate selection.
package com.bytedance.vcloud.strategy;

public interface IStrategyStateSupplier {
    String selectBitrateJsonString(String unPlayInfoJsonString, String playInfoJsonString, int bitrate);

    String onBeforeSelect(String unPlayMeta, String playMeta, int selectType, Object selectedVideo);

    String onAfterSelect(String unPlayMeta, String playMeta, int selectType, Object selectedVideo);
}
