package com.torbedor.router.stub;

public final class TorbedorRouterInit {
     /**
      * Runs each module's route mapping once: shortplay, base, the host's main module, then the
      * feed, main and mine modules.
      */
     public static final void init() {
      new TorbedorRouterMapping_shortplay().map();
      new TorbedorRouterMapping_base().map();
      new TorbedorRouterMapping_host().map();
      new TorbedorRouterMapping_feed().map();
      new TorbedorRouterMapping_main().map();
      new TorbedorRouterMapping_mine().map();
  }
}
