// Stand-in for RePlugin's pit content provider: only the authority prefix its per-process providers use.
package com.qihoo360.replugin.component.provider;

import com.qihoo360.replugin.base.IPC;

public abstract class PluginPitProviderBase {

    public static final String AUTHORITY_PREFIX = IPC.getPackageName() + ".loader.p.provider";
}
