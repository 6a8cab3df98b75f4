/*
 * A one-method contract returning an OptionBundle, extended by the range-based name provider.
 */
package reader.list;

import app.config.OptionBundle;

/**
 * @Description: 实现后可返回一个OptionBundle
 *
 */
public interface ItemSupplier {
    OptionBundle getHolder();
}
