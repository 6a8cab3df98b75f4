/*
 * Registers the main group's providers and its one fragment with the shared Router, pairing each
 * /plugin/MAIN/main/<name> route with a Class through addProvider or addFragment and with the
 * fully qualified class name through addPath. map() holds no state of its own; every call goes
 * through Router.getInstance().
 */
package com.torbedor.router.stub;

import com.torbedor.eva.main.impl.page.MainFragment;
import com.torbedor.eva.main.impl.provider.ComplianceProvider;
import com.torbedor.eva.main.impl.provider.MainProvider;
import com.torbedor.eva.main.impl.provider.MainTabProvider;
import com.torbedor.eva.main.impl.provider.PluginSharedResourceProvider;
import com.torbedor.eva.main.impl.provider.PrivacyProvider;
import com.torbedor.eva.main.impl.provider.RefreshLayoutProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * <p>Title: TorbedorRouterMapping_main.java </p> 
 * <p>Description: "main" group mapping class</p> 
 */
public class TorbedorRouterMapping_main implements IBinder {

    @Override
    public void map() {
		Router.getInstance().addProvider("/plugin/MAIN/main/ComplianceProvider", ComplianceProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/main/ComplianceProvider", "com.torbedor.eva.main.impl.provider.ComplianceProvider");
		Router.getInstance().addProvider("/plugin/MAIN/main/PluginSharedResourceProvider", PluginSharedResourceProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/main/PluginSharedResourceProvider", "com.torbedor.eva.main.impl.provider.PluginSharedResourceProvider");
		Router.getInstance().addProvider("/plugin/MAIN/main/RefreshLayoutProvider", RefreshLayoutProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/main/RefreshLayoutProvider", "com.torbedor.eva.main.impl.provider.RefreshLayoutProvider");
		Router.getInstance().addProvider("/plugin/MAIN/main/MainTabProvider", MainTabProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/main/MainTabProvider", "com.torbedor.eva.main.impl.provider.MainTabProvider");
		Router.getInstance().addProvider("/plugin/MAIN/main/PrivacyProvider", PrivacyProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/main/PrivacyProvider", "com.torbedor.eva.main.impl.provider.PrivacyProvider");
		// This route gets only the name string, with no Class registration, so ABConfigProvider is
		// neither imported nor referenced as a class here; anything the Router does with this
		// route must work from the string alone.
		Router.getInstance().addPath("/plugin/MAIN/main/ABConfigProvider", "com.torbedor.eva.main.impl.provider.ABConfigProvider");
		Router.getInstance().addProvider("/plugin/MAIN/main/MainProvider", MainProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/main/MainProvider", "com.torbedor.eva.main.impl.provider.MainProvider");
		// MainFragment is the only fragment in this group and is registered last, after all the
		// providers.
		Router.getInstance().addFragment("/plugin/MAIN/main/MainFragment", MainFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/main/MainFragment", "com.torbedor.eva.main.impl.page.MainFragment");
	}
}
