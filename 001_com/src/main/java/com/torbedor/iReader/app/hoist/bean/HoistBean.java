/*
 * Holds one short-play record with ad attribution fields, tag ids and names, a nested episode
 * carrying its own favor state, and a collect state; every scalar value, counts and duration
 * included, is kept as a String.
 */
package com.torbedor.iReader.app.hoist.bean;

public class HoistBean {

    public String shortplay_name;
    public String cover;
    public String creative_id;
    public String ad_id;
    public String channel_id;
    public String platform;
    public String advertiser_id;
    public String campaign_id;
    public String user_name;
    /**
     * Like target_count, this is a String, so comparing progress against the target needs parsing
     * first.
     */
    public String current_count;
    public String online_status;
    public String shortplay_id;
    public String url;
    public String click_time;
    public String complete_status;
    public String target_count;
    public String first_tag_name;
    public String first_tag_id;
    public String second_tag_name;
    public String second_tag_id;
    public EpisodeBean episode;
    public CollectBean collect;


    public static class EpisodeBean {
        public String id;
        public String name;
        public String cover;
        public String order;
        public String play_url;
        public String play_url_265;
        public String duration;
        public FavorBean favor;

        /**
         * Kept as text rather than a boolean, so callers must compare the string value.
         */
        public String can_play;
    }

    public static class FavorBean {
        public String count;
        public String status;
    }

    public static class CollectBean {
        public String count;
        public String status;
    }
}
