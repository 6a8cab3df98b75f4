package com.torbedor.router.stub;

public final class TorbedorRouterInit {
     /**
      * Runs each module's route mapping once, shortplay first, then base.
      */
     public static final void init() {
      new TorbedorRouterMapping_shortplay().map();
      new TorbedorRouterMapping_base().map();
  }
}
