package com.torbedor.router.stub;

public final class TorbedorRouterInit {
     /**
      * Runs each module's route mapping once: shortplay, base, the host's main module, the feed,
      * main and mine modules, then the player, collect and ad plugins.
      */
     public static final void init() {
      new TorbedorRouterMapping_shortplay().map();
      new TorbedorRouterMapping_base().map();
      new TorbedorRouterMapping_host().map();
      new TorbedorRouterMapping_feed().map();
      new TorbedorRouterMapping_main().map();
      new TorbedorRouterMapping_mine().map();
      new TorbedorRouterMapping_player().map();
      new TorbedorRouterMapping_collect().map();
      new TorbedorRouterMapping_ad().map();
  }
}
