/*
 * Shows ActivityBase's progress dialog on a set-up activity and checks its window width and
 * content text. A second showProgressDialog call must retire the first dialog object. A separately
 * built ZYDialog with window width -1 must come out as MATCH_PARENT, and the activity is then torn
 * down through the rest of its lifecycle.
 */
package com.torbedor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.base.ActivityBase;
import com.torbedor.test.AppTestRunner;
import com.torbedor.ui.R;
import com.torbedor.utils.DeviceInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The progress dialog ActivityBase shows: 55% of the screen wide, its text, one at a time. */
@RunWith(AppTestRunner.class)
public class ProgressDialogTest {

    @Test
    public void progressDialogIsFiftyFivePercentWideAndFullWidthMeansMatchParent() {
        ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class).setup();
        ActivityBase activity = controller.get();
        activity.showProgressDialog("请稍候", false);
        ZYDialog dialog = activity.mProgressDialog.getMDialog();
        assertTrue(dialog.isShowing());
        // The cast truncates: a 1080 px display gives 594 exactly, and a 1081 px display gives
        // 594.55, so 594 as well.
        assertEquals((int) (DeviceInfor.DisplayWidth() * 0.55f), dialog.getWindow().getAttributes().width);
        assertEquals("请稍候", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());

        activity.showProgressDialog();
        // dialog still points at the first ZYDialog, so this passes only if the second call hid it
        // and mProgressDialog now holds a different dialog that is showing.
        assertTrue(!dialog.isShowing() && activity.mProgressDialog.getMDialog().isShowing());
        activity.dismissProgressDialog();

        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, and the assertion expects it to reach the
        // window attributes unchanged.
        ZYDialog full = ZYDialog.newDialog(activity).setWindowWidth(-1).setRootView(new TextView(activity)).create();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getWindow().getAttributes().width);
        controller.pause().stop().destroy();
    }
}
