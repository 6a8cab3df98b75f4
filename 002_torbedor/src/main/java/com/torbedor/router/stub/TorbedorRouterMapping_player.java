/*
 * Registers the player module's three routes with the shared Router: two provider implementations
 * and one fragment. Each route maps a path to the class object and, separately, to the class's
 * fully qualified name.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.player.provider.PlayerProviderImpl;
import com.torbedor.shortplay.player.provider.PlayerVideoViewProviderImpl;
import com.torbedor.shortplay.player.ui.fragment.ShortVideoFragment;

/**
 * <p>Title: TorbedorRouterMapping_player.java </p>
 * <p>Description: "pluginwebdiff_player_shortplay" group mapping class</p>
 */
public class TorbedorRouterMapping_player implements IBinder {

    /**
     * Paths are /plugin/pluginwebdiff_player_shortplay plus each class's @Route path; they equal
     * IPlayerProvider.PATH, IPlayerVideoViewProvider.PATH and the ShortVideoFragment entry of
     * PatchFragmentFactory.
     */
    @Override
    public void map() {
		// Each route is a pair of calls: addProvider or addFragment with the class, then addPath
		// with the same path string and the class name. Renaming a class or a path means editing
		// both lines of its pair.
		Router.getInstance().addProvider("/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl", PlayerProviderImpl.class);
		Router.getInstance().addPath("/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl", "com.torbedor.shortplay.player.provider.PlayerProviderImpl");
		Router.getInstance().addProvider("/plugin/pluginwebdiff_player_shortplay/player/PlayerVideoViewProviderImpl", PlayerVideoViewProviderImpl.class);
		Router.getInstance().addPath("/plugin/pluginwebdiff_player_shortplay/player/PlayerVideoViewProviderImpl", "com.torbedor.shortplay.player.provider.PlayerVideoViewProviderImpl");
		// The fragment's route ends in playfragmentpage, not in the class name as the provider
		// routes do.
		Router.getInstance().addFragment("/plugin/pluginwebdiff_player_shortplay/player/playfragmentpage", ShortVideoFragment.class);
		Router.getInstance().addPath("/plugin/pluginwebdiff_player_shortplay/player/playfragmentpage", "com.torbedor.shortplay.player.ui.fragment.ShortVideoFragment");
	}
}
