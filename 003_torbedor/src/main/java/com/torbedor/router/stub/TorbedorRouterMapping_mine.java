/*
 * Registers the mine group's fragments and its provider with the shared Router; for each
 * /plugin/MAIN/mine/<name> route, map() first binds a Class through addFragment or addProvider and
 * then binds the fully qualified class name through addPath. The class holds no state, and each
 * registration goes through Router.getInstance().
 */
package com.torbedor.router.stub;

import com.torbedor.eva.mine.MineProvider;
import com.torbedor.eva.mine.ui.fragment.collect.CanEditFragment;
import com.torbedor.eva.mine.ui.fragment.collect.CollectionTabFragment;
import com.torbedor.eva.mine.ui.fragment.message.MessageFragment;
import com.torbedor.eva.mine.ui.fragment.message.MessageListFragment;
import com.torbedor.eva.mine.ui.fragment.mine.MineFragment;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * <p>Title: TorbedorRouterMapping_mine.java </p> 
 * <p>Description: "mine" group mapping class</p> 
 */
public class TorbedorRouterMapping_mine implements IBinder {

    @Override
    public void map() {
		// Here each route name equals the simple class name, and the string passed to addPath must
		// name the same class as the Class argument before it, because the two calls are
		// independent.
		Router.getInstance().addFragment("/plugin/MAIN/mine/MessageListFragment", MessageListFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/mine/MessageListFragment", "com.torbedor.eva.mine.ui.fragment.message.MessageListFragment");
		Router.getInstance().addFragment("/plugin/MAIN/mine/MessageFragment", MessageFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/mine/MessageFragment", "com.torbedor.eva.mine.ui.fragment.message.MessageFragment");
		Router.getInstance().addFragment("/plugin/MAIN/mine/CollectionTabFragment", CollectionTabFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/mine/CollectionTabFragment", "com.torbedor.eva.mine.ui.fragment.collect.CollectionTabFragment");
		Router.getInstance().addFragment("/plugin/MAIN/mine/CanEditFragment", CanEditFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/mine/CanEditFragment", "com.torbedor.eva.mine.ui.fragment.collect.CanEditFragment");
		// MineFragment is bound under its own route, separate from the message and collection
		// fragments registered above it.
		Router.getInstance().addFragment("/plugin/MAIN/mine/MineFragment", MineFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/mine/MineFragment", "com.torbedor.eva.mine.ui.fragment.mine.MineFragment");
		// MineProvider sits directly in com.torbedor.eva.mine, not under ui.fragment, so its name
		// string has a different package from the fragments above.
		Router.getInstance().addProvider("/plugin/MAIN/mine/MineProvider", MineProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/mine/MineProvider", "com.torbedor.eva.mine.MineProvider");
	}
}
