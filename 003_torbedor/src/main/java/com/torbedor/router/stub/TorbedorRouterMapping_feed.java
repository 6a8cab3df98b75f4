/*
 * Registers the feed group's fragments and providers with the shared Router. For each route, map()
 * first binds the route to a Class through addFragment or addProvider and then binds the same
 * route to the fully qualified class name through addPath. Every route has the form
 * /plugin/MAIN/feed/<name>, and the group segment matches the _feed suffix of the class. Nothing
 * is kept in this class; all registrations go to the instance returned by Router.getInstance(), so
 * map() has effect only through that object.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.feed.impl.player.player.RedPackageProvider;
import com.torbedor.shortplay.feed.impl.player.provider.FeedProviderApi;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.ContentItemFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.ContentStoreFragment2;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.ContentTabFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.EpisodesDetailsFeedFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.RankingContentFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.RankingFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.RankingHotTabFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.RecommendFeedFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.ShortPlayPreviewFragment;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.TeenagerFeedFragment;

/**
 * <p>Title: TorbedorRouterMapping_feed.java </p> 
 * <p>Description: "feed" group mapping class</p> 
 */
public class TorbedorRouterMapping_feed implements IBinder {

    /**
     * Each pair of calls must keep the class name string in step with the Class passed just before
     * it, since the two registrations are made separately and nothing here checks that they agree;
     * for example RankingContentFragment.class and the string ending in .RankingContentFragment
     * share one route.
     */
    @Override
    public void map() {
		Router.getInstance().addFragment("/plugin/MAIN/feed/RankingContentFragment", RankingContentFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/RankingContentFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.RankingContentFragment");
		Router.getInstance().addFragment("/plugin/MAIN/feed/RecommendFeedFragment", RecommendFeedFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/RecommendFeedFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.RecommendFeedFragment");
		Router.getInstance().addFragment("/plugin/MAIN/feed/ContentStoreFragment2", ContentStoreFragment2.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/ContentStoreFragment2", "com.torbedor.shortplay.feed.impl.player.ui.fragment.ContentStoreFragment2");
		Router.getInstance().addFragment("/plugin/MAIN/feed/RankingHotTabFragment", RankingHotTabFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/RankingHotTabFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.RankingHotTabFragment");
		// The route name here differs from the class name: the VideoDetailFeedFragment route is
		// bound to ShortPlayPreviewFragment, so lookups by route do not follow the simple class
		// name.
		Router.getInstance().addFragment("/plugin/MAIN/feed/VideoDetailFeedFragment", ShortPlayPreviewFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/VideoDetailFeedFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.ShortPlayPreviewFragment");
		Router.getInstance().addFragment("/plugin/MAIN/feed/ContentTabFragment", ContentTabFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/ContentTabFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.ContentTabFragment");
		Router.getInstance().addFragment("/plugin/MAIN/feed/ContentItemFragment", ContentItemFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/ContentItemFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.ContentItemFragment");
		Router.getInstance().addFragment("/plugin/MAIN/feed/TeenagerFeedFragment", TeenagerFeedFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/TeenagerFeedFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.TeenagerFeedFragment");
		Router.getInstance().addFragment("/plugin/MAIN/feed/RankingFragment", RankingFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/RankingFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.RankingFragment");
		// The VideoDetailFeedFragment route is bound again here, now to
		// EpisodesDetailsFeedFragment; both calls go to the same Router, so whatever it keeps for
		// a repeated route decides which class this route yields, and the order of the two pairs
		// matters.
		Router.getInstance().addFragment("/plugin/MAIN/feed/VideoDetailFeedFragment", EpisodesDetailsFeedFragment.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/VideoDetailFeedFragment", "com.torbedor.shortplay.feed.impl.player.ui.fragment.EpisodesDetailsFeedFragment");
		// Providers use addProvider rather than addFragment but follow the same two-step pattern;
		// the PlayerProvider route maps to FeedProviderApi, another case where the route name is
		// not the class name.
		Router.getInstance().addProvider("/plugin/MAIN/feed/PlayerProvider", FeedProviderApi.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/PlayerProvider", "com.torbedor.shortplay.feed.impl.player.provider.FeedProviderApi");
		Router.getInstance().addProvider("/plugin/MAIN/feed/RedPackageProvider", RedPackageProvider.class);
		Router.getInstance().addPath("/plugin/MAIN/feed/RedPackageProvider", "com.torbedor.shortplay.feed.impl.player.player.RedPackageProvider");
	}
}
