// Stand-in for the RePlugin host config: whether the plugin framework is switched on.
package plugin;

public class PluginConfig {

    private boolean enabled;

    public PluginConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
