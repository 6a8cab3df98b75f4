// Stand-in for the RePlugin plugin record: name, version and APK file of an installed plugin.
package com.qihoo360.replugin.model;

import java.io.File;

public class PluginInfo {

    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public File getApkFile() {
        return new File(path);
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", path=" + path + "}";
    }
}
