package com.torbedor.router;

public class AppRouterPath {
    public static final String shortplay = "shortplay";

    public static final String PROVIDER_DELIVERY_IMPL = "/main/main/DeliveryProviderImpl";
    /**
     * Must equal the path TorbedorRouterMapping_shortplay registers for MainProviderImpl.
     */
    public static final String PROVIDER_MAIN_IMPL = "/main/main/MainProviderImpl";
}
