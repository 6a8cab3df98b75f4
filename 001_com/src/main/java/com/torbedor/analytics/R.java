package com.torbedor.analytics;

public final class R {

    public static final class id {
        public static final int zy_analytics_tag_view_tree_observer_listeners = 2131297841;
        public static final int zy_analytics_tag_view_value = 2131297842;

        public static final int zy_analytics_tag_view_activity = 2131297834;
        public static final int zy_analytics_tag_view_fragment_name = 2131297835;
        public static final int zy_analytics_tag_view_fragment_name2 = 2131297836;
        public static final int zy_analytics_tag_view_id = 2131297837;
        public static final int zy_analytics_tag_view_ignored = 2131297838;
        public static final int zy_analytics_tag_view_onclick_timestamp = 2131297839;
        public static final int zy_analytics_tag_view_properties = 2131297840;
        public static final int zy_analytics_tag_view_webview = 2131297843;
        public static final int zy_analytics_tag_view_webview_visual = 2131297844;
    }
}
