// Stand-in for the plugin framework's cross-plugin router client: all plugins share the host Router, so a lookup from any plugin is the Router's lookup of the full path.
package com.torbedor.modulep.router;

import com.torbedor.router.api.Router;

public class PluginRouterClient {
    public static Object getProvider(String plugin, String path) {
        return Router.getInstance().getProvider(path);
    }
}
