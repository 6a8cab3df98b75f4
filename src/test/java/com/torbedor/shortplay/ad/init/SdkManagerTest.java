package com.torbedor.shortplay.ad.init;

import android.app.Application;

import com.torbedor.shortplay.ad.init.holder.BDAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.FLAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.GDTAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.KSAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.TTAdManagerHolder;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.HandlerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SdkManagerTest {

    @Test
    public void initFromAWorkerRunsEveryHolderOnceOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        HandlerUtil.setCurrentHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
        Thread worker = new Thread(() -> SdkManager.initSdk(app));
        worker.start();
        worker.join();
        assertFalse(SdkManager.isInit());

        ShadowLooper.idleMainLooper();
        assertTrue(SdkManager.isInit());
        assertTrue(TTAdManagerHolder.sInit && GDTAdManagerHolder.sInit && KSAdManagerHolder.sInit
                && BDAdManagerHolder.sInit && FLAdManagerHolder.sInit);
        assertNotNull(TTAdManagerHolder.get());

        // a second start does not run the holders again
        TTAdManagerHolder.sInit = false;
        SdkManager.initSdk(app);
        assertFalse(TTAdManagerHolder.sInit);
    }
}
