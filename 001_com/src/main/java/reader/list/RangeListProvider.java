/*
 * Adds to ItemSupplier a lookup of string names between a start and end given as longs.
 */
package reader.list;

import java.util.List;

/**
 * @Description: 根据范围获取字符串列表
 */
public interface RangeListProvider extends ItemSupplier {
    List<String> getNamesInRange(long start, long end);
}
