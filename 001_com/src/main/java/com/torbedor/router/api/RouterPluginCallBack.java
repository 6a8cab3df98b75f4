package com.torbedor.router.api;

/**
 * The application's hooks for the router: the class loader of a plugin module, and a note of
 * which path a page class was created from (so it can be restored later by class name).
 */
public interface RouterPluginCallBack {
    ClassLoader fetchClassLoaderByName(String name);

    void onSavePluginPage(String hostAction, String pluginPage);
}
