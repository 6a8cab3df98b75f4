/*
 * Extends the range-based provider with a call that returns the whole name list at once.
 */
package reader.list;

import java.util.List;

/**
 * @Description: 文本数据源
 */
public interface TextListProvider extends RangeListProvider {
    List<String> getNames();
}
