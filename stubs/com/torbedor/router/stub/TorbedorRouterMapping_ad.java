// Stand-in for the ad plugin's route mapping: registers the ad-service stand-in at ICommercialAdProvider.PATH.
package com.torbedor.router.stub;

import com.torbedor.base.adservice.CommercialAdProviderImpl;
import com.torbedor.base.router.ICommercialAdProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_ad implements IBinder {
    @Override
    public void map() {
        Router.getInstance().addProvider(ICommercialAdProvider.PATH, CommercialAdProviderImpl.class);
        Router.getInstance().addPath(ICommercialAdProvider.PATH, "com.torbedor.base.adservice.CommercialAdProviderImpl");
    }
}
