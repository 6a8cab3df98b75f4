// Stand-in for the plugin framework's activity proxy: with every plugin built into the host app, a plugin activity is a plain host ActivityBase.
package com.torbedor.modulep.proxy;

import com.torbedor.base.ActivityBase;

public class AppCompatBaseActivityProxy extends ActivityBase {
}
