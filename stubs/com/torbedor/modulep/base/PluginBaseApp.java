// Stand-in for the plugin framework's plugin Application: with plugins built into the host, it is a plain Application.
package com.torbedor.modulep.base;

import android.app.Application;

public class PluginBaseApp extends Application {
}
