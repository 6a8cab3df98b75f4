package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.collect.CollectProviderImpl;

// Route mapping of the collect module, called from TorbedorRouterInit: the shelf provider at
// ICollectProvider.PATH.
public class TorbedorRouterMapping_collect implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/plugin/pluginwebdiff_collect_shortplay/enter/collect", CollectProviderImpl.class);
        Router.getInstance().addPath("/plugin/pluginwebdiff_collect_shortplay/enter/collect", "com.torbedor.shortplay.collect.CollectProviderImpl");
    }
}
