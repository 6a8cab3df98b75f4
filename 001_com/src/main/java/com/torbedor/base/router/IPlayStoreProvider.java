/*
 * Router contract with only a PATH; behaviour comes from IScalableProvider.
 */
package com.torbedor.base.router;

public interface IPlayStoreProvider extends IScalableProvider {
    String PATH = "/plugin/pluginwebdiff_playstore_shortplay/playstore/PlayStoreProviderImpl";
}
