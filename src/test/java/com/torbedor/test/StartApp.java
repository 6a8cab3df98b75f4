/*
 * Drives one launch of the app for a person to inspect, with no assertions. start resolves the
 * LAUNCHER activity of the app's package and opens it. It then runs 40 rounds in which the main
 * looper advances, the privacy dialog's agree view may be clicked, and any activity the app
 * started is opened, so shown ends as the last activity opened. Afterwards it collects the visible
 * texts of that activity and of any dialog still showing, draws both into target/screen.png, and
 * prints the local server's requests and events. open, run and collect are the helpers that start
 * uses.
 */
package com.torbedor.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.Call;

/**
 * The README's start command: starts the manifest's Application and LAUNCHER activity under
 * Robolectric with the local server up, runs the main looper (following the activities the app
 * starts), prints the activity shown and the texts on screen, writes target/screen.png, then prints
 * the local server's log: the requests (method, path, user) and the analytics events it received.
 * Not part of the test run: {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 * With -Dstart.agree=true the privacy dialog is agreed to, as a first-run user would.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match. If the manifest has no LAUNCHER activity for this package, get(0)
        // throws IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity shown = open(launch);
        // 40 rounds of run(250) advance the looper by about 10 s of simulated time (40 × 250 ms).
        // Each round also sleeps 50 ms of real time, so the loop takes about 2 s of wall time.
        for (int round = 0; round < 40; round++) {
            run(250);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Boolean.getBoolean reads the system property start.agree and is true only for the
            // text "true", ignoring case. Without it the dialog is left open.
            if (Boolean.getBoolean("start.agree") && dialog != null && dialog.isShowing()) {
                // The agree id is looked up by name in the app's resources. If the dialog has no
                // such view, agree is null and nothing is clicked.
                int id = app.getResources().getIdentifier("tv_agreement_agree", "id", app.getPackageName());
                View agree = dialog.findViewById(id);
                if (agree != null) agree.performClick();
            }
            // getNextStartedActivity hands back one started intent per call, so at most one
            // activity is opened per round. Intents without a component are not opened.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = open(next);
            }
        }
        System.out.println("ACTIVITY " + shown.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(shown.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG shown");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (String t : texts) System.out.println("TEXT " + t);
        View root = shown.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero width or
        // height, for example when layout gave the decor view no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Centers the dialog over the activity. For a 1080×1920 root and a 900×600 dialog, the
            // canvas moves by (90, 660) before the dialog is drawn.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File out = new File("target/screen.png");
        // The stream is closed even if compress throws. The target directory must already exist,
        // or FileOutputStream fails.
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("SCREEN " + out.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
        for (Call c : AppTestRunner.server().requests()) System.out.println("REQUEST " + c.method + " " + c.path + " usr=" + c.usr());
        for (Map<String, Object> e : AppTestRunner.server().events()) System.out.println("EVENT " + e.get("event") + " " + e.get("properties"));
    }

    /**
     * Loads the class named by the intent's component and runs it through setup (create, start,
     * postCreate, resume, visible), returning the live instance. asSubclass throws
     * ClassCastException if the class is not an Activity.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Lets worker threads answer and the main looper run its due messages. */
    private static void run(long millis) throws InterruptedException {
        Thread.sleep(50);
        // Idling for a duration moves the looper's clock forward by that much and runs every
        // message that falls due on the way.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown is skipped together with
     * its whole subtree. Newlines are replaced by spaces so that each text prints on one TEXT
     * line.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
