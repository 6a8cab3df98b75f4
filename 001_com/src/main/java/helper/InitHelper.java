package helper;

import android.app.Application;
import android.content.Context;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.network.dns.DnsManager;
import com.torbedor.shortplay.ShortPlayApplication;
import com.torbedor.shortplay.ad.init.SdkManager;
import com.torbedor.shortplay.push.UmengPushManager;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.ZYConfig;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderShortTask;

import java.util.concurrent.atomic.AtomicBoolean;

import app.antifraud.AntiFraudManager;
import app.monitor.ApmMonitor;
import app.teltenex.TeltenexReporter;
import app.update.SoftUpdate;
import config.AppConfig;

/**
 * The app's start-up steps. Work that needs the user's consent runs only once the privacy dialog
 * is agreed: on a later start from the Application's background task (initSdk), on the first
 * agree through initAfterAgree, the one path every post-consent entry point
 * (MainProviderImpl, StartupInitializer, PrivacyAgreedInit) ends in.
 */
public class InitHelper {
    public static final String TAG = "InitHelper";

    public static Application sApplication;

    private static final AtomicBoolean sSdkStarted = new AtomicBoolean(false);
    private static final AtomicBoolean sAgreeDone = new AtomicBoolean(false);
    /** Consent was stored at launch, so the Application started push in full. */
    private static boolean sPushStartedAtLaunch;

    /**
     * Runs first in onCreate when the dialog was answered on an earlier start: the crash monitor
     * (it checks consent itself).
     */
    public static void preInit() {
        ApmMonitor.initCrashMonitor(ContextUtils.getContext());
    }

    public static void setup(Application application) {
        sApplication = application;
        sPushStartedAtLaunch = NetwarnConfirm.isAgreePrivacyDialog();
    }

    /**
     * Pool-thread part of onCreate that needs no consent: a debug build takes the environment
     * chosen on the debug config screen.
     */
    public static void initInBackground() {
        if (!APPUtil.IS_DG_CONFIG) {
            return;
        }
        ShortPlayApplication app = ShortPlayApplication.getInstance();
        if (app != null) {
            app.config = AppConfig.dgValue == 1 ? ZYConfig.GRAY : AppConfig.dgValue == 4 ? ZYConfig.SANDBOX : ZYConfig.RELEASE;
        }
    }

    /**
     * Starts, once, the SDKs that need consent: identity, APM, analytics, ads, anti-fraud id, the
     * backup DNS check, the visitor id, the attribution polls and the silent check of a pending app
     * update (its own gates decide whether it downloads). Without consent nothing starts.
     * fromPrivacyDialog: called on the main thread right after the dialog, so the work moves to the
     * pool; analytics starts first on the calling thread, so the dialog's click tracked next is kept.
     */
    public static void initSdk(Context context, boolean fromPrivacyDialog) {
        if (!NetwarnConfirm.isAgreePrivacyDialog() || !sSdkStarted.compareAndSet(false, true)) {
            return;
        }
        final Application app = (Application) context.getApplicationContext();
        AnalyticsInit.init(app);
        Runnable start = () -> {
            LOG.I(TAG, "initSdk");
            IdentityInit.init(app);
            ApmMonitor.init2(app);
            SdkManager.initSdk(app);
            AntiFraudManager.initAntiFraud(app);
            // The device id goes up with the visitor id: at once if there is one, else once
            // tryToGetVisitorId has got it.
            ZYLoginUtil.registerVisitor(() -> AntiFraudManager.uploadBoxIdIfNeeded(ZYLoginUtil.getVisitorId()));
            ZYLoginUtil.tryToGetVisitorId();
            DnsManager.getInstance().startDnsCheck();
            TeltenexReporter.scheduleRetryPolls();
            SoftUpdate.checkUpdateSilently();
        };
        if (fromPrivacyDialog) {
            ThreadPoolTaskHandler.addTask(new ReaderShortTask(start));
        } else {
            start.run();
        }
    }

    /**
     * After the user agreed in this process: the full push set-up (the Application only
     * pre-initialised push while consent was missing), then the SDKs of initSdk.
     */
    public static void initAfterAgree() {
        if (!NetwarnConfirm.isAgreePrivacyDialog() || !sAgreeDone.compareAndSet(false, true)) {
            return;
        }
        Application app = sApplication != null ? sApplication : ContextUtils.getContext();
        if (!sPushStartedAtLaunch) {
            UmengPushManager.initPush(app, Device.CUSTOMER_ID, "com.torbedor.shortplay");
        }
        initSdk(app, true);
    }
}
