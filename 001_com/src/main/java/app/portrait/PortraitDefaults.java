package app.portrait;

import com.ss.ttvideoengine.portrait.IPortrait;

/**
 * IPortrait 接口默认方法的实现
 *
 */
public final class PortraitDefaults {

    /**
     * IPortrait.getId() 的默认实现
     *
     * @return 固定返回 0
     */
    public static int $default$getId(IPortrait iPortrait) {
        return 0;
    }
}
