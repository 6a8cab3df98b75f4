/*
 * Validates a source's codec strategy, accepting only the integer values 1 and 2 as valid.
 */
package video.codec;

import com.ss.ttvideoengine.source.Source;

public final class CodecStrategy {
    public static boolean $default$isCodecStrategyValid(Source _this) {
        return isValidCodecStrategy(_this.codecStrategy());
    }

    public static boolean isValidCodecStrategy(int strategy) {
        return strategy == 1 || strategy == 2;
    }
}
