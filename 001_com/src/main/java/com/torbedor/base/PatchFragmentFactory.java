/*
 * Fragment factory that first lets the default FragmentFactory build a fragment by class name.
 * When that fails with an InstantiationException, it asks the Router for the fragment instead. The
 * route path is looked up in three places in order: the Router's own class-name index, the static
 * fragmentMaps table, then the plugin_page_config entry of CommonConfig keyed by class name. If no
 * path is found, or the Router returns null for it, the original exception is wrapped and
 * rethrown.
 */
package com.torbedor.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;
import com.torbedor.utils.config.CommonConfig;

import java.util.HashMap;

public class PatchFragmentFactory extends FragmentFactory {

    /**
     * Fixed fallback from fragment class names to router paths, used only when the Router has no
     * path for the class.
     */
    public static final HashMap<String, String> fragmentMaps = new HashMap<>();

    static {
        fragmentMaps.put("com.torbedor.shortplay.playstore.ui.PlayStoreMainTabFragment", "/plugin/pluginwebdiff_playstore_shortplay/playstore/storepage");
        fragmentMaps.put("com.torbedor.shortplay.collect.ui.PlayCollectTabFragment", "/plugin/pluginwebdiff_collect_shortplay/collect/collectpage");
        fragmentMaps.put("com.torbedor.shortplay.mine.ui.PlayMineFragment", "/plugin/pluginwebdiff_mine_shortplay/mine/minepage");
        fragmentMaps.put("com.torbedor.shortplay.player.ui.fragment.ShortVideoFragment", "/plugin/pluginwebdiff_player_shortplay/player/playfragmentpage");
        fragmentMaps.put("com.torbedor.shortplay.playstore.ui.commonfragment.CommonFragment", "/plugin/pluginwebdiff_playstore_shortplay/playstore/commonpage");
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        Fragment fragment = null;
        long time = System.currentTimeMillis();
        try {
            fragment = super.instantiate(classLoader, className);
        } catch (Fragment.InstantiationException exception) {
            String msg = " className:" + className;
            LOG.E("PatchFragmentFactory", msg);
            // For example, if PlayMineFragment cannot be loaded and the Router knows no path for
            // it, the fragmentMaps entry for its class name supplies the route. A class found in
            // none of the three sources keeps an empty path and goes straight to the rethrow.
            String path = Router.getInstance().getPathByClassName(className);
            if (TextUtils.isEmpty(path)) {
                path = fragmentMaps.get(className);
            }
            if (TextUtils.isEmpty(path)) {
                path = CommonConfig.getString("plugin_page_config", className, "");
            }
            msg = "path:" + path;
            LOG.E("PatchFragmentFactory", msg);

            if (!TextUtils.isEmpty(path)) {
                fragment = Router.getInstance().getFragment(path);
            }

            if (fragment == null) {
                msg = "PatchFragmentFactory classLoader:" + classLoader
                        + " className:" + className;
                // The rethrown exception keeps the original as its cause, and its message names
                // both the class loader and the class.
                throw new Fragment.InstantiationException(msg, exception);
            }
        }

        long cost = (System.currentTimeMillis() - time);

        String msg = "class:" + className + "  cost:" + cost;
        return fragment;
    }
}
