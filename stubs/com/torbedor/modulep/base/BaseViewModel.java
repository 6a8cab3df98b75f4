// Stand-in for the plugin framework's ViewModel base: an AndroidViewModel over the application.
package com.torbedor.modulep.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull Application application) {
        super(application);
    }
}
