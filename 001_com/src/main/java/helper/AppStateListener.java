package helper;

import android.app.Application;

import com.torbedor.shortplay.push.util.PushUtil;
import com.torbedor.shortplay.service.BackgroundService;
import com.torbedor.utils.AppLifecycleManager;

import static com.torbedor.app.shortvideo.event.InitAppDataKt.getInitAppData;

/**
 * Foreground/background of the whole app: a return to the foreground is a hot start, reported by
 * the push module. In the background the continue-watching notification shows; back in front it goes.
 */
public class AppStateListener implements AppLifecycleManager.Callback {

    public final Application application;

    public AppStateListener(Application application) {
        this.application = application;
    }

    @Override
    public void onForeground() {
        getInitAppData().setStartType("hot");
        PushUtil.onAppForeground();
        BackgroundService.hide(application);
    }

    @Override
    public void onBackground() {
        PushUtil.onAppBackground();
        BackgroundService.show(application);
    }
}
