/*
 * Empty view model for the video screen that only passes the application to BaseViewModel.
 */
package com.torbedor.shortplay.player.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torbedor.modulep.base.BaseViewModel;

public class VideoViewModel extends BaseViewModel {

    public VideoViewModel(@NonNull Application application) {
        super(application);
    }
}
