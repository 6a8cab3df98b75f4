package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.MainProviderImpl;

// Generate class - TorbedorRouterMapping_shortplay.map being called from TorbedorRouterInit - init
// Generate for module - shortplay
public class TorbedorRouterMapping_shortplay implements IBinder {
    @Override
    public void map() {
      // The class and its name are registered under one path, which must equal
      // AppRouterPath.PROVIDER_MAIN_IMPL.
      Router.getInstance().addProvider("/main/main/MainProviderImpl", MainProviderImpl.class);
      Router.getInstance().addPath("/main/main/MainProviderImpl", "com.torbedor.shortplay.MainProviderImpl");
   }
}
