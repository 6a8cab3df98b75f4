/*
 * Base of the router contracts: a string feature query plus a variadic transact keyed by function
 * id.
 */
package com.torbedor.base.router;

import com.torbedor.router.api.IProvider;

public interface IScalableProvider extends IProvider {
    boolean queryFunction(String tag);

    Object transact(String functionId, Object... args);
}
