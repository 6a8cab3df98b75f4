/*
 * Router contract for the collected-drama shelf. It defines two route paths and the string keys
 * for drama fields. Its methods upsert a CollectionDramaItem, check shelf membership, delete,
 * update with ContentValues, and query items by id or all at once. There are add and remove pairs
 * for delete, event and insert listeners, plus a boolean onBackPressed.
 */
package com.torbedor.base.router;

import android.content.ContentValues;

import com.torbedor.utils.dao.CollectionDramaItem;
import com.torbedor.utils.event.OnShelfItemDeleteListener;
import com.torbedor.utils.event.OnShelfItemEventListener;
import com.torbedor.utils.event.OnShelfItemInsertListener;

import java.util.Collection;
import java.util.List;

public interface ICollectProvider extends IScalableProvider {
    String PATH = "/plugin/pluginwebdiff_collect_shortplay/enter/collect";
    String PLAY_HISTORY = "/plugin/pluginwebdiff_collect_shortplay/collect/historypage";
    // 短剧ID
    String KEY_COLLECTION_DRAMA_ID = "collectiondramaid";
    // 短剧名称
    String KEY_COLLECTION_DRAMA_NAME = "collectiondramaname";
    // 最近一次更新集
    String KEY_COLLECTION_DRAMA_UPDATE_INDEX = "collectionddramaupdateindex";
    // 最近一次观看集次
    String KEY_COLLECTION_DRAMA_CURRENT_WATCH_INDEX = "collectionwatchdramaindex";
    // 剧集封面
    String KEY_COLLECTION_DRAMA_COVER_PATH = "collectiondcoverpath";
    // 短剧总集数
    String KEY_COLLECTION_DRAMA_TOTAL = "collectionddramatotal";
    // 最近观看时间
    String KEY_COLLECTION_DRAMA_LAST_WATCH_TIME = "collectionlastwatchtime";
    // 是否完结
    String KEY_COLLECTION_DRAMA_STATE = "collectionddramastate";

    // 向书架中增加短剧
    long upsertCollectToShelf(CollectionDramaItem collectionDramaItem);

    // 判断是否在书架中
    boolean inShelf(String id);

    // 删除某剧
    int deleteCollectInShelf(String id);

    // 修改剧的信息
    int updateCollectInfoById(String id, ContentValues collectionDramaItem);

    // 查找某剧的信息
    CollectionDramaItem queryShelfCollect(String id);

    // 查找所有的信息
    Collection<CollectionDramaItem> queryAllShelfCollect();
    /**
     * Same data as queryAllShelfCollect, typed as a List for callers that need indexed access.
     */
    List<CollectionDramaItem> queryAllShelfCollectList();

    /**
     * Each listener kind has a matching remove method, so a caller can take out the same instance
     * it registered.
     */
    void addOnShelfDeleteListener(OnShelfItemDeleteListener onShelfItemDeleteListener);
    void removeOnShelfDeleteListener(OnShelfItemDeleteListener onShelfItemDeleteListener);

    void addOnShelfEventListener(OnShelfItemEventListener onShelfItemEventListener);
    void removeOnShelfEventListener(OnShelfItemEventListener onShelfItemEventListener);

    void addOnShelfInsertListener(OnShelfItemInsertListener onShelfItemInsertListener);
    void removeOnShelfInsertListener(OnShelfItemInsertListener onShelfItemInsertListener);

    /**
     * Returns a boolean result for a back press routed to this provider.
     */
    boolean onBackPressed();

}
