package com.torbedor.router.stub;

import com.torbedor.app.shortvideo.provider.AdCfgProvider;
import com.torbedor.app.shortvideo.provider.AdProvider;
import com.torbedor.app.shortvideo.provider.HoistProvider;
import com.torbedor.app.shortvideo.provider.HostCfgProvider;
import com.torbedor.app.shortvideo.provider.PushCfgProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

// Generate class - TorbedorRouterMapping_host.map being called from TorbedorRouterInit - init
// Generate for module - main of the host app (named apart from 003's TorbedorRouterMapping_main).
// The host's @Route paths are full paths and are registered as written. WebProvider is not
// registered: IWebProvider.insOrNull falls back to it when no module provides H5 pages.
public class TorbedorRouterMapping_host implements IBinder {
    @Override
    public void map() {
      Router.getInstance().addPath("/main/main/MainActivity", "com.torbedor.app.shortvideo.main.MainActivity");
      Router.getInstance().addProvider("/main/main/HoistCfgProvider", HostCfgProvider.class);
      Router.getInstance().addPath("/main/main/HoistCfgProvider", "com.torbedor.app.shortvideo.provider.HostCfgProvider");
      Router.getInstance().addProvider("/plugin/plugin/ADCfgProvider", AdCfgProvider.class);
      Router.getInstance().addPath("/plugin/plugin/ADCfgProvider", "com.torbedor.app.shortvideo.provider.AdCfgProvider");
      Router.getInstance().addProvider("/main/main/HoistProvider", HoistProvider.class);
      Router.getInstance().addPath("/main/main/HoistProvider", "com.torbedor.app.shortvideo.provider.HoistProvider");
      Router.getInstance().addProvider("/main/main/AdProvider", AdProvider.class);
      Router.getInstance().addPath("/main/main/AdProvider", "com.torbedor.app.shortvideo.provider.AdProvider");
      Router.getInstance().addProvider("/main/main/PushCfgProvider", PushCfgProvider.class);
      Router.getInstance().addPath("/main/main/PushCfgProvider", "com.torbedor.app.shortvideo.provider.PushCfgProvider");
   }
}
