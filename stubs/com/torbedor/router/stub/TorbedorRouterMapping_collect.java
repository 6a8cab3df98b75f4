// Stand-in for the collect plugin's route mapping: registers the shelf provider stand-in at ICollectProvider.PATH.
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.collect.CollectProviderImpl;

public class TorbedorRouterMapping_collect implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider("/plugin/pluginwebdiff_collect_shortplay/enter/collect", CollectProviderImpl.class);
        Router.getInstance().addPath("/plugin/pluginwebdiff_collect_shortplay/enter/collect", "com.torbedor.shortplay.collect.CollectProviderImpl");
    }
}
