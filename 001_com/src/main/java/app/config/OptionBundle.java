package app.config;

import java.util.HashMap;

/**
 * 选项数据容器
 * 用于存储一组配置选项的启用状态、显示标签和额外参数
 *
 */
public final class OptionBundle {

    /** 选项是否启用 */
    public boolean enabled;
    /** 选项显示标签 */
    public String label;
    /** 选项扩展参数 */
    public HashMap<String, String> extras;

    public OptionBundle(boolean isEnabled, String displayLabel, HashMap<String, String> params) {
        this.enabled = isEnabled;
        this.label = displayLabel;
        this.extras = params;
    }

    /**
     * 创建选项包实例
     * @param isEnabled 是否启用
     * @param displayLabel 显示标签
     * @param params 扩展参数
     * @return OptionBundle 实例
     */
    public static OptionBundle create(boolean isEnabled, String displayLabel, HashMap<String, String> params) {
        return new OptionBundle(isEnabled, displayLabel, params);
    }
}
