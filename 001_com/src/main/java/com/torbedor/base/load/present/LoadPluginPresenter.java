/*
 * Presenter for a plugin-loading fragment. onActivityCreated registers mReceiver with
 * ActionManager for three plugin actions, then reads the url, plugin id and version from the
 * fragment arguments. It finishes the activity when the id is empty. Broadcasts for other plugin
 * ids are dropped. Matching ones are replayed at the front of the current handler's queue, where
 * failures go to onError, download progress updates the view, and install triggers
 * reloadPluginFragment unless mIsFinished is set. onDestroy unregisters the receiver, so the
 * receiver stays active exactly between those two calls.
 */
package com.torbedor.base.load.present;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.torbedor.base.load.LoadPluginFragment;
import com.torbedor.base.mvp.presenter.FragmentPresenter;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.STR;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.action.ActionObservable;

import java.io.IOException;

public class LoadPluginPresenter extends FragmentPresenter<LoadPluginFragment> {

    /**
     * 1 MiB, which is 1,048,576; downloads whose reported totalSize is at or below this never show
     * progress text.
     */
    public static final int TOTAL_SIZE_PROGRESS = (int) (1*1024*1024); //1Mb
    public static final String PLUGIN_ACTION_SUCCESS = "actionSuccess";
    public static final String PLUGIN_ID = "pluginId";
    public static final String PLUGIN_VERSION = "pluginVersion";
    public static final String URL="url";

    public boolean mIsLoaded;
    public String mUrl;
    public String mPluginId;
    public double mPluginVersion;
    public boolean mIsFinished;

    public volatile boolean isReloadPluginFragment;

    public LoadPluginPresenter(LoadPluginFragment view) {
        super(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_download");
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_info");

        ActionManager.registerBroadcastReceiver(mReceiver, filter);

        // Without arguments the three fields keep their defaults (null, null, 0.0), so the
        // empty-id check below finishes the activity.
        if (mView.getArguments() != null){
            mUrl = mView.getArguments().getString(URL);
            mPluginId = mView.getArguments().getString(PLUGIN_ID);
            // Bundle.getDouble returns 0.0 when the key is absent.
            mPluginVersion = mView.getArguments().getDouble(PLUGIN_VERSION);
        }

        // finish() only requests closing; this method carries on, and loadPlugin() still runs.
        if (STR.isEmpty(mPluginId)) {
            mView.getActivity().finish();
        }

        loadPlugin();
    }

    public ActionObservable.ActionReceiver mReceiver = new ActionObservable.ActionReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
             if (intent.getExtras() == null){
                 return;
             }

             String pluginId = intent.getExtras().getString(PLUGIN_ID);
             // Matching ignores case; while mPluginId is null, equalsIgnoreCase returns false, so
             // every broadcast is dropped.
             if (pluginId == null || !pluginId.equalsIgnoreCase(mPluginId)) {
                 return;
             }
            // The work runs later on the handler's thread, ahead of other pending messages; by
            // then destroyUI() may have cleared mView, hence the null check inside.
            HandlerUtil.getCurrHandler().postAtFrontOfQueue(new Runnable() {
                 @Override
                 public void run() {
                     if (mView == null) {
                         return;
                     }
                     // The flag defaults to true, so only an explicit false counts as an error,
                     // whatever the action.
                     if (!intent.getBooleanExtra(PLUGIN_ACTION_SUCCESS, true)) {
                         //action error
                         onError(intent);
                         return;
                     }
                     if ("action_plugin_download".equalsIgnoreCase(intent.getAction())) {
                         if (intent.getExtras() != null) {
                             double process = intent.getExtras().getDouble("downloadProgress");
                             // totalSize is read as an int and widened. With totalSize 2,000,000
                             // and downloadProgress 35.5 the view gets "35.5%", and 40 gives
                             // "40.0%". A size of 500,000 or a progress of 1 or less shows
                             // nothing.
                             long totalSize = intent.getExtras().getInt("totalSize");

                             if (totalSize > TOTAL_SIZE_PROGRESS && process > 1) {
                                 mView.updateProgress(process + "%");
                             }
                         }
                     } else if ("action_plugin_install".equalsIgnoreCase(intent.getAction())) {
                         //install
                         if(mIsFinished)
                         {
                             return;
                         }

                         reloadPluginFragment();

                     }
                 }
             });

        }
    };


    private void loadPlugin(){
    }

    public void downloadPlugin(String url) {
    }

    /**
     * Returns true only if a name in the asset root exactly equals the trimmed fileName. It
     * returns false when the view or activity is gone, the listing is null or listing throws
     * IOException.
     */
    private boolean isFileExists(String fileName) {
        if (getView() == null || getView().getActivity() == null) {
            return false;
        }
        AssetManager assetManager = getView().getActivity().getAssets();
        String[] names;
        try {
            // list("") covers only the top level of the assets, so files in subfolders are never
            // matched.
            names = assetManager.list("");
            if (names == null) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                // Only the query is trimmed, and the comparison is case-sensitive, so "a.apk "
                // matches "a.apk" but "A.apk" does not.
                if (names[i].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
        }
        return false;
    }

    private synchronized void reloadPluginFragment() {
    }

    /**
     * A missing-plugin info failure or an install failure closes the activity, but only when a url
     * was supplied. Every other failure just reaches the view.
     */
    private void onError(Intent intent) {

        String action = intent.getAction();
        if (("action_plugin_info".equalsIgnoreCase(action)
                && intent.getBooleanExtra("noPlugin", false))) {
            if (!STR.isEmpty(mUrl)){
                mView.getActivity().finish();
            }
        } else if ("action_plugin_install".equalsIgnoreCase(action)) {
            if (!STR.isEmpty(mUrl)){
                mView.getActivity().finish();
            }
        }
        // Runs for every error action, after any finish() request above, so the view always learns
        // which action failed.
        mView.onError(action);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further broadcasts from queueing work for this presenter after it is
        // destroyed.
        ActionManager.unregisterBroadcastReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadPlugin() is also called here, so it runs on every resume as well as once from
        // onActivityCreated.
        loadPlugin();
    }

}
