/*
 * Tests the main shell: switching tabs and the double back press that leaves, the 友情提示 dialog that
 * reports company verification status on login, and the gate that keeps the demand-sheet tab
 * closed under review against both taps and swipes. It also covers the fallback to app settings
 * when the call permission is refused, and the red dot for unread matches. Accounts are put into
 * each state through register, verification, BackendServer.review and session before the app is
 * launched or logged into.
 */
package com.welvitec.enterprise.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.carlist.Trips;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;
import com.welvitec.enterprise.requestbill.HistoryWayBillActivity;
import com.welvitec.enterprise.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

public class MainShellTest extends AppTestBase {

    @Test
    public void verifiedShipperSwitchesTabsOpensHistoryAndLeavesOnSecondBack() {
        // A verified, logged-in shipper starts on the first tab, titled 好多车. The demand-sheet tab
        // is index 1 and shows the history button.
        MainActivity main = loggedIn("13600000001");
        assertEquals("好多车", text(main, R.id.title));
        click(main, R.id.linear_bill);
        assertEquals(1, ((CustomViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("需求单", text(main, R.id.title));
        assertTrue(main.findViewById(R.id.history_waybill).isShown());
        click(main, R.id.history_waybill);
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryWayBillActivity.class.getName(), history.getComponent().getClassName());
        // History is opened with the showBtn extra set to true.
        assertTrue(history.getBooleanExtra("showBtn", false));
        click(main, R.id.linear_myInfo);
        // The profile tab hides the toolbar.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        // The first back press only shows the toast and keeps the activity. The second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次返回键退出！", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void friendlyPromptTellsTheCompanyStatusAndLeadsToVerification() {
        register("13600000002");
        session("13600000002", 1); // saved while under review; the server now has nothing submitted
        // launchApp resumes the saved session straight into MainActivity. Because the server has
        // nothing submitted, the prompt reports that and its button opens MineInFoAuthActivity.
        launchApp();
        next(MainActivity.class);
        Dialog d = dialog("=友情提示");
        assertEquals("认证资料未提交", text(d.findViewById(R.id.tv_content)));
        d.findViewById(R.id.tv_submit).performClick();
        assertEquals(MineInFoAuthActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The three states give three texts. With nothing submitted the prompt offers the
        // verification screen, under review it hides the button, and when not approved it labels
        // the button 去认证.
        verification("13600000003", true);
        d.dismiss();
        login("13600000003");
        d = dialog("=友情提示");
        assertEquals("您的个人资料正在审核当中！", text(d.findViewById(R.id.tv_content)));
        assertFalse(d.findViewById(R.id.tv_submit).isShown());

        verification("13600000004", false);
        BackendServer.review("13600000004");
        d.dismiss();
        ((HdcApplication) app).clearLoginUser();
        login("13600000004");
        d = dialog("=友情提示");
        assertEquals("您的资料审核不通过，请前往认证页面查看", text(d.findViewById(R.id.tv_content)));
        assertEquals("去认证", text(d.findViewById(R.id.tv_submit)));
    }

    @Test
    public void demandSheetTabStaysClosedUnderReviewAndItsDialogCallsTheService() {
        verification("13600000005", true);
        MainActivity main = login("13600000005");
        dialog("=友情提示").dismiss();
        click(main, R.id.linear_bill);
        // The tab does not change and the title still reads 好多车. The gate offers 知道了 to close, and
        // a call button.
        Dialog gate = dialog("=提示");
        assertEquals("资料审核中，审核通过后才能进行该操作！", text(gate.findViewById(R.id.tv_content)));
        assertEquals("知道了", text(gate.findViewById(R.id.tv_cancel)));
        assertEquals("好多车", text(main, R.id.title));
        gate.findViewById(R.id.tv_submit).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(gate.isShowing());
        CustomViewPager pages = main.findViewById(R.id.viewPager); // nor does a swipe reach the tab
        // This is a synthetic leftward drag at y 200: down at x 300, moves to 200 and 20, up at
        // 10, each event 20 ms after the one before. If swiping were allowed it would page to the
        // next tab, so the pager must stay on item 0.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 10}}) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, e[0], e[1], 200, 0));
        }
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void refusedCallPermissionLeadsToTheAppSettings() {
        verification("13600000006", true);
        MainActivity main = login("13600000006");
        // With CALL_PHONE denied, the gate's call button requests it. The test then answers the
        // recorded request itself with PERMISSION_DENIED, using that request's code.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.linear_bill);
        dialog("=提示").findViewById(R.id.tv_submit).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog d = dialog("=授权失败");
        assertEquals("权限授权失败，前往设置页面进行设置", text(d.findViewById(R.id.tv_content)));
        d.findViewById(R.id.tv_submit).performClick();
        // The settings screen is started for a result and targets the app's own package.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.welvitec.enterprise", settings.getDataString());
    }

    @Test
    public void savedVerifiedSessionStartsOnMainWhoseRedDotFollowsUnreadMatches() {
        // One company posts goods and logs in. A second account then publishes a return trip on
        // the same from and to cities, which gives the goods an unread match.
        String goods = Trips.goods(company("13600000007"), "1114368", "1179904", "钢材", "").getString("id");
        login("13600000007");
        String tk = register("13600000008");
        Trips.waiting(tk, vehicle(tk, "京A60008", "3", "9.6", null), "1114368", "1179904", "");

        launchApp();
        // launchApp goes straight to MainActivity for the saved session, so the test waits for
        // that start and builds the activity from the captured intent itself.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        View dot = main.get().findViewById(R.id.view_red_point);
        waitFor(dot::isShown);
        // The match for the goods is marked read on the server. The dot hides only after the
        // screen goes through pause and resume.
        post("/Message/UpdateRedDotStatus", "tk", tk(), "id", goods, "tp", "1");
        main.pause().resume();
        waitFor(() -> !dot.isShown());
    }
}
