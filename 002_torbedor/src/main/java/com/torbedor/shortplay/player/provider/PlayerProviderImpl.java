/*
 * Router-registered player provider that lets other modules open the short-play screen, read the
 * watch-time record and call optional functions by name. gotoPlayPage builds an intent against the
 * plugin context and starts ShortPlayerActivity. Callers check a function name with queryFunction
 * before calling transact, which dispatches on that name and casts its arguments by position.
 */
package com.torbedor.shortplay.player.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.base.bean.ReadTimeBean;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.base.router.IPlayerProvider;
import com.torbedor.router.annotation.Module;
import com.torbedor.router.annotation.Route;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.shortplay.player.utils.PlayRecordUtil;
import com.torbedor.shortplay.player.utils.ReportUtils;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;

import java.util.HashSet;

@Route(path = "/player/PlayerProviderImpl")
@Module("pluginwebdiff_player_shortplay")
public class PlayerProviderImpl implements IPlayerProvider {

    /**
     * Names that queryFunction answers true for; transact only acts on FUNC_TEST, which expects a
     * String, an int and a Bundle in that order.
     */
    public static class ExtendFuncKey {
        public static final HashSet<String> sFuncKey = new HashSet<String>();
        public static final String FUNC_TEST = "func_testFunc";

        static {
            sFuncKey.add(FUNC_TEST);
        }
    }

    @Override
    public void gotoPlayPage(int playId, int episodeId, Bundle bundle) {
        // Without the plugin context no intent can be built, so the failure is reported to the
        // server and the page is not opened.
        if (RePlugin.getPluginContext() == null) {
            ReportUtils.INSTANCE.monitorToServer("gotoPlayPage RePlugin.getPluginContext() is  null",
                    "startactivity error", null);
            return;
        }
        Intent intent = new Intent(RePlugin.getPluginContext(), ShortPlayerActivity.class);
        intent.putExtra("EXTRA_PLAYID", playId);
        // A negative episode id falls back to episode 1, so -1 opens the first episode.
        if (episodeId < 0) {
            episodeId = 1;
        }
        intent.putExtra("EXTRA_EPISODEID", episodeId);
        // Extras from the bundle are merged after the two ids, so a bundle carrying EXTRA_PLAYID
        // or EXTRA_EPISODEID overrides the values set above.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK lets a non-activity context start the page; CLEAR_TOP with SINGLE_TOP reuses a
        // player already in the task, clearing pages above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        RePlugin.getPluginContext().startActivity(intent);
    }

    @Override
    public ReadTimeBean getReadTime() {
        return PlayRecordUtil.getReadTime();
    }

    /**
     * The visitor lookup finished for a registered device: the login module gets the visitor id,
     * returning at once when there is one (the main module's getVisitorId would post the lookup again).
     */
    public void getVisitor() {
        ZYLoginUtil.tryToGetVisitorId();
    }

    /**
     * The visitor lookup finished for an unregistered device: the login page is opened over the
     * page on top.
     */
    public void showLogin() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            ZYLoginUtil.login(activity, null);
        }
    }

    @Override
    public boolean queryFunction(String function) {
        return ExtendFuncKey.sFuncKey.contains(function);
    }

    public void testFun(String desc, int code, Bundle bundle) {
        LOG.D("test_extend", "ad desc =" + desc + "  code =" + code + " param = "
                + bundle.getString("param"));
    }

    @Override
    public Object transact(String funcName, Object... objs) {
        if (funcName.equals(ExtendFuncKey.FUNC_TEST)) {
            testFun((String) objs[0], (int) objs[1], (Bundle) objs[2]);
        }
        return null;
    }
}
