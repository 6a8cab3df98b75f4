/*
 * Router contract with only a PATH; behaviour comes from IScalableProvider.
 */
package com.torbedor.base.router;

public interface IMineProvider extends IScalableProvider {
    String PATH = "/plugin/pluginwebdiff_mine_shortplay/mine/MineProviderImpl";
}
