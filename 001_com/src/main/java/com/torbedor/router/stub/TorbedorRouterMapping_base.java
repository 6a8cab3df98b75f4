package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;

// Generate class - TorbedorRouterMapping_base.map being called from TorbedorRouterInit - init
// Generate for module - base
public class TorbedorRouterMapping_base implements IBinder {
    @Override
    public void map() {
      // No class of the base module carries @Route or @Provider.
   }
}
